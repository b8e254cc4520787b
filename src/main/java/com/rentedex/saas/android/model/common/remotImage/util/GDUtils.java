/*
 * Gives the avatar loader its shared pieces: the application object reached from any context, the
 * bitmap cache that object holds, and one lazily built pool of five named daemon threads that
 * getExecutor hands to each caller.
 */
package com.rentedex.saas.android.model.common.remotImage.util;

import android.content.Context;

import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.common.remotImage.image.ImageCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The avatar loader's shared parts: the application, its bitmap cache and one thread pool.
 */
public class GDUtils {

	private static final int CORE_POOL_SIZE = 5;
	private static ExecutorService sExecutor;

	private GDUtils() {
	}

	public static M1ApplicationContext getGDApplication(Context context) {
		// Throws ClassCastException unless the application object is an M1ApplicationContext.
		return (M1ApplicationContext) context.getApplicationContext();
	}

	/** The application's one bitmap cache. */
	public static ImageCache getImageCache(Context context) {
		return getGDApplication(context).getImageCache();
	}

	/**
	 * Synchronized so that two threads making the first call still create only one pool.
	 */
	public static synchronized ExecutorService getExecutor() {
		if (sExecutor == null) {
			sExecutor = Executors.newFixedThreadPool(CORE_POOL_SIZE, new ThreadFactory() {
				private final AtomicInteger count = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable r) {
					// Names run ImageLoader #1, #2 and so on, one for each thread the pool
					// creates.
					Thread t = new Thread(r, "ImageLoader #" + count.getAndIncrement());
					t.setDaemon(true);
					return t;
				}
			});
		}
		return sExecutor;
	}
}
