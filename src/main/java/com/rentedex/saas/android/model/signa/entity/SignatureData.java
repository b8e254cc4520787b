package com.rentedex.saas.android.model.signa.entity;

/**
 * A signature picture worked out from a form's signature field: the picture as base64 PNG and
 * its type (2 is the merged picture of all signers).
 */
public class SignatureData {
	private int type;
	private String picData;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPicData() {
		return picData;
	}

	public void setPicData(String picData) {
		this.picData = picData;
	}
}
