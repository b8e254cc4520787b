package com.rentedex.saas.android.model.uc.widget;

public class XPListView extends android.widget.ListView {
}
