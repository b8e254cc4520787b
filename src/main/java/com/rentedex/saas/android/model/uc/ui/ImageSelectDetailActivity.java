package com.rentedex.saas.android.model.uc.ui;

public class ImageSelectDetailActivity extends android.app.Activity {
}
