/*
 * Caches and asynchronously downloads bitmaps keyed by path. A cache hit goes straight to an
 * ImageView, while a miss queues a download whose completion refreshes a list adapter. A map
 * ordered by access holds up to 10 bitmaps, and entries pushed out of it move into a
 * soft-reference map that the runtime may reclaim. A background thread started in the constructor
 * drains the task queue, and a semaphore with 10 permits caps how many downloads are in flight;
 * each permit is returned when its task finishes. Every loadImage call restarts a 10-second timer
 * that empties both caches if no further load arrives.
 */
package com.rentedex.saas.android.model.uc.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.remotImage.image.ImageLoader;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * 个人设置中加载通讯录头像执行加载的util类
 */
public class HeaderImageLoader {
    private final static String TAG = "ImageLoader";

    /**
     * Bounds both the first-level cache size and, through mSemaphore, the number of downloads
     * running at once.
     */
    private final static int MAX_CAPACITY = 10;

    private BaseActivity context;

    private ImageLoader imageLoader;

    private static final long DELAY_BEFORE_PURGE = 10 * 1000;
    /**
     * The accessOrder flag is true, so iteration runs from least to most recently used and
     * removeEldestEntry sees the LRU entry; callers guard it by synchronizing on the map itself.
     */
    private HashMap<String, Bitmap> mFirstLevelCache = new LinkedHashMap<String, Bitmap>(5, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(java.util.Map.Entry<String, Bitmap> eldest) {
            // This runs after each put, so when an 11th entry arrives the eldest is demoted and
            // the map returns to 10.
            if (size() > MAX_CAPACITY) {// 超过一级缓存最大数则把LRU放入二级缓存
                mSecondLevelCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
                return true;
            } else {
                return false;
            }
        };
    };
    // 二级缓存保存从一级缓存中移出的图片
    // 为了防止把大量废图片保持到二级缓存中导致OOM，二级缓存里面存软引用图片
    private ConcurrentHashMap<String, SoftReference<Bitmap>> mSecondLevelCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
            5);

    private Runnable mClearCache = new Runnable() {

        @Override
        public void run() {
            clear();
        };

    };

    /**
     * The Handler binds to the Looper of the thread that constructs the loader, so construction
     * must happen on a thread that has one, such as the main thread.
     */
    private Handler mPurgeHandler = new Handler();

    private void resetPurgeTimer() {
        // 经过10秒后再清空缓存
        mPurgeHandler.removeCallbacks(mClearCache);
        // Removing first keeps at most one purge pending, so the clear fires 10 seconds after the
        // last load rather than after the first.
        mPurgeHandler.postDelayed(mClearCache, DELAY_BEFORE_PURGE);
    }

    private void clear() {
        mFirstLevelCache.clear();
        mSecondLevelCache.clear();
    }

    public HeaderImageLoader(BaseActivity context) {
        this.context = context;

        imageLoader = new ImageLoader(context);

        // Starts the consumer thread; its loop has no exit condition, so it keeps taking tasks for
        // as long as the process runs.
        mExecutor.start();
    }

    /**
     * Checks the strong LRU cache before the soft one; a second-level hit is returned but not
     * promoted back to the first level.
     */
    public Bitmap getBitmapFromCache(String path) {
        Bitmap cacheB = getFromFirstLevelCache(path);
        if (cacheB == null) {
            cacheB = getFromSecondLevelCache(path);
        }
        return cacheB;
    }

    private Bitmap getFromSecondLevelCache(String path) {
        SoftReference<Bitmap> reference = mSecondLevelCache.get(path);
        if (reference != null) {
            Bitmap bitmap = reference.get();
            if (bitmap == null) {// 该图片内存被系统回收掉
                // Drops the cleared reference so later lookups skip it; the null bitmap is still
                // returned to signal a miss.
                mSecondLevelCache.remove(path);
            }
            return bitmap;
        }
        return null;
    }

    private Bitmap getFromFirstLevelCache(String path) {
        // 先从一级缓存中取
        Bitmap cacheB;
        synchronized (mFirstLevelCache) {
            cacheB = mFirstLevelCache.get(path);
            if (cacheB != null) {// 一级缓存取到了把保持到一级缓存尾部
                mFirstLevelCache.remove(path);
                mFirstLevelCache.put(path, cacheB);
            }
        }
        return cacheB;
    }

    /** 执行图片加载消息队列 */
    private final BlockingQueue<ImageLoadTask> mTasks = new LinkedBlockingQueue<ImageLoadTask>();

    /**
     * 加载一张图片资源
     * 
     * @param path
     * @param adapter
     *            根据头像加载情况通知adapter刷新listview
     * @param imageView
     */
    public void loadImage(final String path, final BaseAdapter adapter, final ImageView imageView) {
        resetPurgeTimer();

        Bitmap decodedBitmap = getBitmapFromCache(path);

        // Each miss enqueues its own task, so two requests for one path before it loads start two
        // downloads. The ImageView is left untouched here and gets filled on a later call, after
        // the adapter refresh.
        if (decodedBitmap == null) {// 缓存中没有图片，加入到消息队列（加载+通知adapter刷新显示最新图片）
            ImageLoadTask task = new ImageLoadTask(path, adapter);

            try {
                mTasks.put(task);// 消息队列被占满时阻塞
            } catch (InterruptedException e) {
                // If interrupted, the task is dropped and this image loads only on a later call.
                e.printStackTrace();
            }

        } else {// 缓存中有图片
            imageView.setImageBitmap(decodedBitmap);
        }
    }

    private void addImage2Cache(String path, Bitmap c) {
        // A null bitmap or path is skipped, so a failed download leaves no cache entry.
        if (c != null && path != null) {
            synchronized (mFirstLevelCache) {
                mFirstLevelCache.put(path, c);
            }
        }
    }

    class Executor extends Thread {
        @Override
        public void run() {
            while (true) {
                try {
                    // mTasks belongs to this loader, so only its own Executor takes from it.
                    // take() blocks until a task exists.
                    ImageLoadTask task = mTasks.take();
                    if (task != null) {
                        // The permit is only returned in onPostExecute, so with 10 tasks running
                        // the 11th waits here until one of them finishes.
                        mSemaphore.acquire();// 同一时间最多允许10个请求通过
                        task.execute();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    Executor mExecutor = new Executor();

    public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
        String url;

        BaseAdapter adapter;

        public ImageLoadTask(String url, BaseAdapter adapter) {
            super();
            this.url = url;
            this.adapter = adapter;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            LogM.i(TAG, "func doInBackground-----");
            return UCJumpUtils.getInstance().getDownloadImage(url, context);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // This is released before the null check, so every completed task, whether successful
            // or not, frees its slot for the Executor.
            mSemaphore.release();
            if (result != null) {
                addImage2Cache(url, result);
                // Refreshing the adapter makes the list rebind its views, and the next loadImage
                // for this path then hits the cache.
                adapter.notifyDataSetChanged();
            }

        }
    }

    Semaphore mSemaphore = new Semaphore(MAX_CAPACITY);

    int i = 0;
}
