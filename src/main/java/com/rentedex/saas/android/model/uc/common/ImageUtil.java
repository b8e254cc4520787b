package com.rentedex.saas.android.model.uc.common;

public class ImageUtil {
}
