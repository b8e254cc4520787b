/*
 * Lists video entries from the media store on the calling thread. Thumbnails are made one at a
 * time on a single worker thread, and each is delivered to its callback on the main thread.
 */
package com.rentedex.saas.android.model.uc.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.rentedex.saas.android.model.uc.bean.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The phone's videos (media store), newest first, and their thumbnails. */
public class VideoInfoUtils {

	public interface ImageCallBack {
		void loadImage(Bitmap bitmap, String path);
	}

	private final Context context;
	/**
	 * One thread, so thumbnails are made in the order they are requested.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public VideoInfoUtils(Context context) {
		this.context = context;
	}

	public List<Video> getVideoList() {
		List<Video> list = new ArrayList<Video>();
		// The projection order DATA, DISPLAY_NAME, SIZE, DURATION must match the indexes 0 to 3
		// read into Video below.
		Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
						MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION },
				null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		// A null cursor gives an empty list instead of an exception.
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				list.add(new Video(c.getString(0), c.getString(1), c.getLong(2), c.getLong(3)));
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading a row throws.
			c.close();
		}
		return list;
	}

	public void loadBitbap(final String path, final ImageCallBack callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// createVideoThumbnail can return null for an unreadable file; the callback then
				// receives null with the path.
				final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.loadImage(bitmap, path);
					}
				});
			}
		});
	}
}
