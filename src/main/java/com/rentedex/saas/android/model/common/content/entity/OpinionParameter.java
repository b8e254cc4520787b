/*
 * Carries two long ids, both 0 until set, that the get-more helpers read when they request the
 * next page of replies.
 */
package com.rentedex.saas.android.model.common.content.entity;

/**
 * 意见回复的get more参数实体
 */
public class OpinionParameter {
	
	private long id_a;
	
	private long id_b;

	public long getId_a() {
		return id_a;
	}

	public void setId_a(long id_a) {
		this.id_a = id_a;
	}
	public long getId_b() {
		return id_b;
	}

	public void setId_b(long id_b) {
		this.id_b = id_b;
	}
}
