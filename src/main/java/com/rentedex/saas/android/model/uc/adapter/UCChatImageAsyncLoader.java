package com.rentedex.saas.android.model.uc.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a downloaded chat picture from its file off the main thread and keeps it by id: a
 * cached one is returned at once, else the callback gets it on the main thread.
 */
public class UCChatImageAsyncLoader {

	public interface ImageChatCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	private final Activity activity;
	private final HashMap<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public UCChatImageAsyncLoader(Activity activity) {
		this.activity = activity;
	}

	public Drawable loadDrawable(final String path, final String id, final ImageChatCallback callback) {
		synchronized (cache) {
			SoftReference<Drawable> ref = cache.get(id);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = Drawable.createFromPath(path);
				if (drawable != null) {
					synchronized (cache) {
						cache.put(id, new SoftReference<Drawable>(drawable));
					}
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(drawable, path);
					}
				});
			}
		});
		return null;
	}
}
