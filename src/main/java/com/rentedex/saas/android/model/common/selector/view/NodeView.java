/*
 * Square tile showing one NodeEntity: an inflated view_select_node layout sized by the
 * nodeview_height dimension, showing the entity's name and an icon chosen by its type.
 * setNodeContent stores the entity that getNodeContent later hands back to ContainLayout and
 * NodeHorizontalScrollView.
 */
package com.rentedex.saas.android.model.common.selector.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;

public class NodeView extends RelativeLayout {
	private View v;

	public NodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		v = LayoutInflater.from(context).inflate(R.layout.view_select_node,
				null);
		int dim = (int) getResources().getDimension(R.dimen.nodeview_height);
		// The inner view is fixed at nodeview_height on both sides, whatever slot size
		// ContainLayout gives the tile.
		this.addView(v, dim, dim);
	}

	public NodeView(Context context) {
		this(context, null);
	}

	/**
	 * 加载node内容
	 * 
	 * @param org
	 */
	public void setNodeContent(NodeEntity org) {
		this.org = org;
		TextView tvName = (TextView) v.findViewById(R.id.tv_selectorbar_name);
		AsyncImageView iv = (AsyncImageView) v
				.findViewById(R.id.iv_selectorbar_pic);
		String name = org.getName();
		// Long names stay on one line and end in an ellipsis.
		tvName.setSingleLine();
		tvName.setEllipsize(TextUtils.TruncateAt.END);
		tvName.setText(name);
		int Type = org.getType();
		// Types 1, 2 and 3 each get their own drawable, as do types 4 and 7.
		if (Type == 2 || Type == 3 || Type == 1) {
			if (Type == 2)
				iv.setImageResource(R.drawable.ic_group2);
			else if(Type == 3)
				iv.setImageResource(R.drawable.ic_bloc);
			else
				iv.setImageResource(R.drawable.ic_unit_png);
		} else if (Type == 4) {
			iv.setImageResource(R.drawable.ic_job_level);
		}else if (Type == 7) {
			iv.setImageResource(R.drawable.ic_post);
		}else if (Type == 5) {
			// Type 5 sets ic_head_img as the default and then hands the id and icon to
			// AsyncImageView; any other type shows ic_head_img directly.
			iv.setDefaultImageResource(R.drawable.ic_head_img);
			iv.setHandlerInfo(org.getId()+"", org.getIcon());
		}else{
			iv.setImageResource(R.drawable.ic_head_img);
		}
		invalidate();
	}

	/**
	 * Null until setNodeContent is called.
	 */
	private NodeEntity org;

	public NodeEntity getNodeContent() {
		return org;
	}

}
