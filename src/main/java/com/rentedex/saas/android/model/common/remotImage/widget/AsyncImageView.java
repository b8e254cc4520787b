package com.rentedex.saas.android.model.common.remotImage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.remotImage.image.ImageLoader;

import java.util.concurrent.Future;

/**
 * ImageView showing a colleague's avatar: it shows the default image, loads the member's icon
 * (from the local copy or the server) on the shared ImageLoader and shows it when it arrives.
 */
public class AsyncImageView extends ImageView implements ImageLoader.ImageLoaderCallback {

	private static ImageLoader sImageLoader;

	private int defaultImageResource;
	private String url;
	private Future<?> request;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDefaultImageResource(int resId) {
		this.defaultImageResource = resId;
		if (url == null) {
			showDefault();
		}
	}

	/**
	 * Shows the avatar of the member: memberId names it (may be null or ""), icon says where the
	 * picture is. A null icon or one without a path keeps the default image.
	 */
	public void setHandlerInfo(String memberId, MMemberIcon icon) {
		cancel();
		showDefault();
		if (icon == null || icon.getIconPath() == null || icon.getIconPath().length() == 0) {
			url = null;
			return;
		}
		url = new StringBuilder().append(memberId == null ? "" : memberId).append('_')
				.append(icon.getIconPath()).append('_').append(icon.getLastModifyDate())
				.append('_').append(icon.getSize()).toString();
		request = getLoader().loadImage(url, icon, this);
	}

	/** Names the picture without an icon to load: the default image stays. */
	public void setUrl(String url) {
		cancel();
		this.url = url;
		showDefault();
	}

	public String getUrl() {
		return url;
	}

	private ImageLoader getLoader() {
		if (sImageLoader == null) {
			sImageLoader = new ImageLoader(getContext());
		}
		return sImageLoader;
	}

	private void cancel() {
		if (request != null) {
			request.cancel(false);
			request = null;
		}
	}

	private void showDefault() {
		setImageResource(defaultImageResource != 0 ? defaultImageResource : R.drawable.ic_head_img);
	}

	@Override
	public void onImageLoadingStarted(ImageLoader loader) {
	}

	@Override
	public void onImageLoadingEnded(ImageLoader loader, Bitmap bitmap) {
		request = null;
		setImageBitmap(bitmap);
	}

	@Override
	public void onImageLoadingFailed(ImageLoader loader, Throwable error) {
		request = null;
	}
}
