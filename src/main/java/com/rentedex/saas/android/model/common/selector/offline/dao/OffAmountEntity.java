/*
 * Plain holder with getters and setters for a long id and a vlevelDetail string, both defaulting
 * to 0 and null.
 */
package com.rentedex.saas.android.model.common.selector.offline.dao;

public class OffAmountEntity {
	private long id;
	private String vlevelDetail;


	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public String getVlevelDetail() {
		return vlevelDetail;
	}
	public void setVlevelDetail(String vlevelDetail) {
		this.vlevelDetail = vlevelDetail;
	}

}
