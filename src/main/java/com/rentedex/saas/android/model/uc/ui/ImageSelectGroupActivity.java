package com.rentedex.saas.android.model.uc.ui;

public class ImageSelectGroupActivity extends android.app.Activity {
}
