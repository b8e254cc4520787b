/*
 * Holds one contact row for the indexed list: an organization ID, a nickname, an icon, a post name
 * and a compare name. Through ContactItemInterface, the compare name decides where the row sorts.
 */
package com.rentedex.saas.android.model.common.selector.offline.view.ngohung.example.models;

import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.saas.android.model.common.selector.offline.view.ngohung.widget.ContactItemInterface;

public class ExampleContactItem implements ContactItemInterface {

	private long orgID;
	private String nickName;
	private MMemberIcon icon;
	private String postName;
	private String compareName;

	/**
	 * Only the nickname is stored here. Every other field keeps its default until a setter runs.
	 */
	public ExampleContactItem(String nickName, String fullName) {
		this.nickName = nickName;
	}

	public ExampleContactItem() {

	}

	/**
	 * Returns compareName, so items sort by whatever setCompareName stored. Until it is set this
	 * is null, and ContactItemComparator then puts the item after all others.
	 */
	@Override
	public String getItemForIndex() {
		

		return this.compareName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getOrgID() {
		return orgID;
	}

	public void setOrgID(long orgID) {
		this.orgID = orgID;
	}

	public MMemberIcon getIcon() {
		return icon;
	}

	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	/**
	 *名字的拼音
	 */
	public String getCompareName() {
		return compareName;
	}

	/**
	 *传入名字的拼音
	 */
	public void setCompareName(String compareName) {
		this.compareName = compareName;
	}

}
