package com.rentedex.saas.android.model.uc.widget;

public class LoadingLayout extends android.widget.FrameLayout {
}
