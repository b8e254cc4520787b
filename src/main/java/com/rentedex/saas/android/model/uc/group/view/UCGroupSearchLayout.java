package com.rentedex.saas.android.model.uc.group.view;

public class UCGroupSearchLayout extends android.widget.LinearLayout {
}
