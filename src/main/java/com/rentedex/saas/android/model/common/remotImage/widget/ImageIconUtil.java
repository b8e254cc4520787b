package com.rentedex.saas.android.model.common.remotImage.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.saas.android.model.common.remotImage.image.ImageLoader;

/**
 * Loads a member's avatar without a view and hands the bitmap to a listener; the index tells the
 * caller which of its items the avatar belongs to.
 */
public class ImageIconUtil implements ImageLoader.ImageLoaderCallback {

	public interface OnImageViewLoadListener {
		void onLoadingStarted(ImageIconUtil imageView);

		void onLoadingFailed(ImageIconUtil imageView, Throwable e);

		void onLoadingEnded(ImageIconUtil imageView, Bitmap image);
	}

	private final ImageLoader loader;
	private OnImageViewLoadListener listener;
	private int index;

	public ImageIconUtil(Context context) {
		loader = new ImageLoader(context);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setOnImageViewLoadListener(OnImageViewLoadListener listener) {
		this.listener = listener;
	}

	/** Starts loading the avatar; a null icon or one without a path loads nothing. */
	public void setHandlerInfo(String memberId, MMemberIcon icon) {
		if (icon == null || icon.getIconPath() == null || icon.getIconPath().length() == 0) {
			return;
		}
		String url = (memberId == null ? "" : memberId) + "_" + icon.getIconPath() + "_"
				+ icon.getLastModifyDate() + "_" + icon.getSize();
		loader.loadImage(url, icon, this);
	}

	@Override
	public void onImageLoadingStarted(ImageLoader l) {
		if (listener != null) {
			listener.onLoadingStarted(this);
		}
	}

	@Override
	public void onImageLoadingEnded(ImageLoader l, Bitmap bitmap) {
		if (listener != null) {
			listener.onLoadingEnded(this, bitmap);
		}
	}

	@Override
	public void onImageLoadingFailed(ImageLoader l, Throwable error) {
		if (listener != null) {
			listener.onLoadingFailed(this, error);
		}
	}
}
