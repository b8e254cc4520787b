/*
 * Callback for a click on a shown workflow node, giving the view and node.
 */
package com.rentedex.saas.android.model.handernode.util;

import android.view.View;

import com.rentedex.saas.android.model.common.view.showNode.entity.NodeItemInformation;

public interface INodeViewOnClickLinsenler {
	public void handerNode(View sender, NodeItemInformation node);
}
