package com.rentedex.saas.android.model.uc.widget;

public class XListView extends android.widget.ListView {
}
