package com.rentedex.saas.android.model.uc.widget;

public class MyImageView extends android.widget.ImageView {
}
