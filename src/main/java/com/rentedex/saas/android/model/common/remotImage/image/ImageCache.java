/*
 * Keeps bitmaps keyed by string behind soft references, so the garbage collector can reclaim them
 * under memory pressure while a hit spares another fetch. Every access to the map goes through the
 * write lock. The constructor registers the instance with the application as a low-memory
 * listener, and such a notification empties the whole map.
 */
package com.rentedex.saas.android.model.common.remotImage.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.common.remotImage.util.GDUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 功能 : 用于GC回收后，避免重新开启线程进行网络获取，用一个SoftReference缓存对象，避免OOM 
 */
public class ImageCache implements M1ApplicationContext.OnLowMemoryListener {
	/**
	 * 线程锁
	 */
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	/**
	 * 读锁
	 */
	private final Lock readLock = lock.readLock();
	/**
	 * 写锁
	 */
	private final Lock writeLock = lock.writeLock();
	/**
	 * 软引用缓存
	 */
	private final HashMap<String, SoftReference<Bitmap>> mSoftCache;

	/**
	 * Returns the instance GDUtils supplies for the context instead of building a new one.
	 */
	public static ImageCache from(Context ctx) {
		return GDUtils.getImageCache(ctx);
	}

	public ImageCache(Context ctx) {
		super();
		mSoftCache = new HashMap<String, SoftReference<Bitmap>>();
		// Once registered, onLowMemoryReceived can be called at any time after construction.
		GDUtils.getGDApplication(ctx).registerOnLowMemoryListener(this);
	}

	/**
	 * 在软引用获取是否有Bitmap
	 * 
	 * @param key
	 * @return
	 */
	public Bitmap get(String key) {
		Bitmap bmp = null;
		// The write lock is taken, not the read lock, because a lookup may remove a stale entry.
		writeLock.lock();
		try {
			SoftReference<Bitmap> bitmapReference = mSoftCache.get(key);
			if (bitmapReference != null) {
				bmp = bitmapReference.get();

				// The reference exists but its bitmap was reclaimed, so the entry is dropped and
				// the caller sees null, just as on a miss.
				if (bmp == null) {
					mSoftCache.remove(key);
				}
			}
		} finally {
			writeLock.unlock();
		}
		return bmp;
	}

	/**
	 * 存放Bitmap到缓存中
	 * 
	 * @param key
	 * @param bitmap
	 */
	public void put(String key, Bitmap bitmap) {
		writeLock.lock();
		try {
			// Replaces any earlier entry for the key; a null bitmap gives a reference that the
			// next get removes.
			mSoftCache.put(key, new SoftReference<Bitmap>(bitmap));
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * 清除整个软Cache
	 */
	public void flush() {
		writeLock.lock();
		try {
			if (mSoftCache != null) {
				mSoftCache.clear();
			}
		} finally {
			writeLock.unlock();
		}
	}

	@Override
	public void onLowMemoryReceived() {
		// Drops every entry, not only cleared ones.
		flush();
	}

}
