/*
 * Transforms a fetched bitmap before caching; returning null keeps the original.
 */
package com.rentedex.saas.android.model.common.remotImage.image;

import android.graphics.Bitmap;

/**
 * 功能 : 对Bitmap进行处理的接口类
 */
public interface ImageProcessor {
	Bitmap processImage(Bitmap bitmap);
}
