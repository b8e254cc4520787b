package com.rentedex.saas.android.model.uc.adapter;

public class UCImageAsyncLoader {
}
