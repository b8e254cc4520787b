package com.rentedex.saas.android.model.uc.ui;

public interface OnImageSelectedListener {
}
