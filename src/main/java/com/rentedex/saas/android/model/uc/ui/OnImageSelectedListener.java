package com.rentedex.saas.android.model.uc.ui;

/** Told when a picture of the picker is checked or unchecked. */
public interface OnImageSelectedListener {
	void onImageSeleted(String path, boolean seleted);
}
