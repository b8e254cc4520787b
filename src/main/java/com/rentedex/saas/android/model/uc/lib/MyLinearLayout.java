package com.rentedex.saas.android.model.uc.lib;

public class MyLinearLayout extends android.widget.LinearLayout {
}
