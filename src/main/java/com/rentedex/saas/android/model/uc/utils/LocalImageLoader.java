/*
 * Returns a cached picture at once, or returns null and decodes it at view size on one of two
 * worker threads. The decoded picture is cached and handed to the callback on the main thread. The
 * cache, pool and handler belong to one shared instance.
 */
package com.rentedex.saas.android.model.uc.utils;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import com.rentedex.saas.android.model.uc.common.UCImageUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads the picker's pictures scaled to their view, off the main thread, with a memory cache. */
public class LocalImageLoader {

	public interface ImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	private static final LocalImageLoader INSTANCE = new LocalImageLoader();
	/**
	 * The budget is an eighth of the heap limit, in bytes; sizeOf counts rows times row bytes,
	 * e.g. 200 rows of 800 bytes count 160000.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static LocalImageLoader getInstance() {
		return INSTANCE;
	}

	/** The cached picture, or null while it loads (the callback gets it then). */
	public Bitmap loadImage(final String path, final Point size, final ImageCallBack callback) {
		Bitmap cached = cache.get(path);
		if (cached != null) {
			return cached;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// A missing size, or one not yet measured (zero before layout), falls back to 200
				// pixels per side.
				int w = size == null || size.x <= 0 ? 200 : size.x;
				int h = size == null || size.y <= 0 ? 200 : size.y;
				final Bitmap bitmap = UCImageUtil.getBitmap(path, w, h);
				// A failed decode is not cached, so a later request tries again; the callback
				// still runs, with null.
				if (bitmap != null) {
					cache.put(path, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoader(bitmap, path);
					}
				});
			}
		});
		return null;
	}
}
