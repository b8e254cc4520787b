/*
 * Loads member avatar bitmaps on a background executor and reports progress through a Handler.
 * Each loadImage call submits an ImageFetcher, which checks this loader's set of URLs that failed
 * before, then the shared ImageCache keyed by URL, then a saved file in the "personImage" folder,
 * and finally a download that is resized and written back there. The cache, scheduler, executor
 * and decode options are static and filled by the first constructor; the bad-URL set and context
 * belong to each loader. The callback gets a start message, then an end or fail message.
 */
package com.rentedex.saas.android.model.common.remotImage.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.io.IOUtility;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.biz.attachment.AttDownLoadHandItem;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.imageutile.ImageUtile;
import com.rentedex.saas.android.model.common.remotImage.thread.MutipleFileDownloadScheduler;
import com.rentedex.saas.android.model.common.remotImage.util.GDUtils;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 功能 : 从网络上获取Bitmap
 */
public class ImageLoader {
	 /**
     * 日志TAG
     */
    private static final String LOG_TAG = ImageLoader.class.getSimpleName();
    /**
     * Bitmap缓存对象
     */
    private static ImageCache sImageCache;
    /**
     * 多线程控制
     */
    private static MutipleFileDownloadScheduler scheduler;
    /**
     * 线程池
     */
    private static ExecutorService sExecutor;
    /**
     * 注册回掉函数的一些ID
     */
    private static final int ON_START = 0x100;
    private static final int ON_FAIL = 0x101;
    private static final int ON_END = 0x102;
    
    /**
     * URLs whose load gave no bitmap, guarded by lockObj because fetchers run on pool threads.
     */
    private Set<String> badImageSet = new HashSet<String>();
    
    private final Object lockObj = new Object();
    /**
     * BitmapFactory 设置Bitmap显示公共属性对象
     */
    private static BitmapFactory.Options sDefaultOptions;
    
    private Context ctx;
	  /**
	   * Only the first construction fills the static fields; later contexts do not change them.
	   * The context must be a BaseActivity for downloads, since loadImageFromHttpClient casts it.
	   */
	  public ImageLoader(Context context) {
	        if (sImageCache == null) {
	            sImageCache = GDUtils.getImageCache(context);
	        }
	        if(scheduler ==null){
	        	scheduler = new MutipleFileDownloadScheduler();
	        }

	        if (sExecutor == null) {
	            sExecutor = GDUtils.getExecutor();
	        }

	        if (sDefaultOptions == null) {
	            sDefaultOptions = new BitmapFactory.Options();
	            sDefaultOptions.inDither = true;
	            sDefaultOptions.inScaled = true;
	            sDefaultOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	            // With inScaled set, decoding with these options scales from 160 dpi to the
	            // screen; on a 320 dpi screen a 100 px image decodes to 200 px.
	            sDefaultOptions.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
	        }
	        
	        this.ctx = context;
	    }

	    /**
	     * Passes null for the processor and the options.
	     */
	    public Future<?> loadImage(String url, MMemberIcon icon, ImageLoaderCallback callback) {
	        return loadImage(url,icon, callback, null);
	    }

	    public Future<?> loadImage(String url,MMemberIcon icon, ImageLoaderCallback callback, ImageProcessor bitmapProcessor) {
	        return loadImage(url,icon, callback, bitmapProcessor, null);
	    }

	    public Future<?> loadImage(String icturl,MMemberIcon icon, ImageLoaderCallback callback, ImageProcessor bitmapProcessor,
	                               BitmapFactory.Options options) {
	        // The returned Future lets the caller wait on or cancel the fetch.
	        return sExecutor.submit(new ImageFetcher(icturl, icon,callback, bitmapProcessor, options));
	    }
	    /**
	     * 这是执行中耗时步骤
	     * @param icon MMemberIcon
	     * @return
	     */
	    private Bitmap loadImageSorce(MMemberIcon icon) {
			// Only icon types 1 and 2 load anything; a null icon or another type gives null. Both
			// the file and the download are rounded with radius 360.
			Bitmap bitmapSourse = null;
			if(icon!=null){
				if (icon.getIconType() == 1 || icon.getIconType() == 2) {
					File file = getFile(icon);
					if (file != null && file.exists()) {
						Bitmap temp = BitmapFactory.decodeFile(file.getPath());
						// A file that exists but fails to decode falls through to a download.
						if (temp != null) {// 可能会被清理掉
							return ImageUtile.getRoundedCornerBitmap(temp, 360);
						}
					}
					bitmapSourse = ImageUtile.getRoundedCornerBitmap(loadImageFromHttpClient(icon), 360);
				}
			}
			
	        return bitmapSourse;
	    }
	    public Bitmap loadImageFromHttpClient(MMemberIcon icon){
	    	Bitmap result = null;
	    	try {
	    		//loading
				int type = 2;
				// Icon type 1 is requested as download type 3, every other type as 2.
				if (icon.getIconType() == 1) {
					type = 3;
				}
				AttDownLoadHandItem attHandl = new AttDownLoadHandItem(type, icon.getIconPath(), icon.getLastModifyDate(),
						(BaseActivity) ctx);
				InputStream is = attHandl.startDownLoadHandl();
				
				LogM.i("下载头像" + icon.getIconPath());
				if (is == null) {
					return result;
				}
				//end loading
				int size = 100;
				// Sizes outside 1..999 fall back to 100: size 48 gives 48 px, size 0 or 1000 gives
				// 100 px.
				if (icon.getSize() > 0 && icon.getSize() < 1000) {
					size = (int) icon.getSize();
				}
				// Null if reading the stream failed.
				byte[] data = getBytes(is);
				Bitmap head = ImageUtile.createImageThumbnail(data, size, size);
				result = ImageUtile.resizeImage(head, size, size);
				if (result != null) {
					try {
						// Same name that getFile builds, so the next load finds the saved file on
						// disk.
						String filename = getFileName(icon);
						// 将更变的头像写入文件中
						ImageUtile.saveBitmapToFlieBitmapNotClose(result, filename, FilePathUtils.getPath("personImage"));
					} catch (IOException e) {
						LogM.i("error", "save  handerImage  error.");
					}
				}
			} catch (M1Exception e) {
				// Only M1Exception is turned into a null result; other exceptions go to the
				// caller.
				result = null;
			}
	    	return result;
	    }
	    
	    /**
	     * Type 1 uses the last segment of the icon path, other types the whole path, and a
	     * positive size is appended: path "a/b/c.png", type 1, size 48 gives "c.png48".
	     */
	    private String getFileName(MMemberIcon icon){
	    	String filename = null;
			if (icon != null && icon.getIconType() == 1) {
				filename = getDefName(icon.getIconPath());
			}else{
				filename=icon.getIconPath();
			}
			if (icon.getSize() > 0) {
				filename += icon.getSize();
			}
			return filename;
	    }
	    
	    private File getFile(MMemberIcon icon) {
			File file = null;
			String path = FilePathUtils.getPath("personImage");
			String filename = getFileName(icon);
			file = new File(path, filename);
			return file;
		}
	    
	    /**
	     * Null or empty input gives "def"; with no slash lastIndexOf is -1 so the whole string is
	     * kept, and "x/" gives an empty name.
	     */
	    private static String getDefName(String string) {
			String name = "def";
			if (string != null && !"".equals(string)) {
				try {
					int index = string.lastIndexOf("/");
					name = string.substring(index + 1);
				} catch (Exception e) {
					name = "def";
				}
			}
			return name;
		}
	    
	    /**
	     * On a read failure returns null and closes the stream; the stream is closed only on that
	     * path.
	     */
	    private static byte[] getBytes(InputStream in) {
			byte[] body = null;
			try {
				body = IOUtility.toByteArray(in);
			} catch (Exception e) {
				LogM.i("error", "getHander error!!");
				try {
					in.close();
				} catch (IOException e1) {
				}
			}
			return body;
		}
	    
	    /**
	     * One load request; its handler is built on the thread that called loadImage.
	     */
	    private class ImageFetcher implements Runnable {
	        private String mUrl;
	        private MMemberIcon mIcon;
	        private ImageHandler mHandler;
	        private ImageProcessor mBitmapProcessor;
	        private BitmapFactory.Options mOptions;

	        public ImageFetcher(String url, MMemberIcon icon, ImageLoaderCallback callback, ImageProcessor bitmapProcessor,
	                            BitmapFactory.Options options) {
	            mUrl = url;
	            mHandler = new ImageHandler(url, callback);
	            mBitmapProcessor = bitmapProcessor;
	            mOptions = options;
	            mIcon = icon;
	        }

	        @Override
	        public void run() {
	            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
	            ImageHandler handler = mHandler;
	            // Start is sent before any check, so even an empty URL reaches
	            // onImageLoadingStarted before the failure.
	            handler.sendMessage(Message.obtain(handler, ON_START));
	            Bitmap bitmap = null;
	            Throwable error = null;
	            try {
	                if (TextUtils.isEmpty(mUrl)) {
	                    throw new Exception("The given URL cannot be null or empty");
	                }
	                
	                //Loading...
	                scheduler.start(mUrl);
	                
	                synchronized (lockObj) {
						// A known bad URL returns at once, so the callback gets only the start
						// message, with no end or fail.
						if (badImageSet.contains(mUrl)) {
							scheduler.end(mUrl);
							return;
						}
					}

	                // Cached by URL, not by icon, so two icons given the same URL share one
	                // bitmap.
	                bitmap = sImageCache.get(mUrl);
	                if (bitmap == null) {
	                bitmap = loadImageSorce(mIcon);
	                // 对图片进行处理
	                if (mBitmapProcessor != null && bitmap != null) {
	                    Bitmap popBitmap = mBitmapProcessor.processImage(bitmap);
	                    if (popBitmap != null) {
	                        bitmap = popBitmap;
	                    }
	                }

	                // Also stores a null result; the next get for the URL removes that entry.
	                sImageCache.put(mUrl, bitmap);
	                }
	                
	                synchronized (lockObj) {
	                	if (bitmap == null) {
	                		// Later requests for this URL through this loader stop at the bad-URL
	                		// check.
	                		badImageSet.add(mUrl);
	                	}
	                }
	                
	                //Done
	                scheduler.end(mUrl);
	            } catch (Exception t) {
	                // The error is reported only if no bitmap was obtained.
	                error = t;
	                //Done with error
	                scheduler.end(mUrl);
	            }

	            if (bitmap == null) {
	                if (error == null) {
	                    // A null bitmap with no exception still reaches onImageLoadingFailed, with
	                    // a generic error.
	                    error = new Exception("Skia image decoding failed");
	                }
	                handler.sendMessage(Message.obtain(handler, ON_FAIL, error));
	            } else {
	                handler.sendMessage(Message.obtain(handler, ON_END, bitmap));
	            }
	        }
	    }

	    /**
	     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread
	     * that called loadImage; that thread must have one.
	     */
	    private class ImageHandler extends Handler {
	        private String mUrl;
	        private ImageLoaderCallback mCallback;

	        private ImageHandler(String url, ImageLoaderCallback callback) {
	            mUrl = url;
	            mCallback = callback;
	        }

	        @Override
	        public void handleMessage(Message msg) {
	            // Each callback method runs on the handler's thread, and a null callback ignores
	            // the message.
	            switch (msg.what) {
	                case ON_START:
	                    if (mCallback != null) {
	                        mCallback.onImageLoadingStarted(ImageLoader.this);
	                    }
	                    break;
	                case ON_FAIL:
	                    if (mCallback != null) {
	                        mCallback.onImageLoadingFailed(ImageLoader.this, (Throwable) msg.obj);
	                    }
	                    break;
	                case ON_END:
	                    Bitmap bitmap = (Bitmap) msg.obj;
	                    if (mCallback != null) {
	                        mCallback.onImageLoadingEnded(ImageLoader.this, bitmap);
	                    }
	                    break;
	                default:
	                    super.handleMessage(msg);
	                    break;
	            }
	        }
	    }

	    /**
	     * The loader passed in is the one that ran the request, so one callback can serve several
	     * loaders.
	     */
	    public interface ImageLoaderCallback {
	        public void onImageLoadingStarted(ImageLoader loader);

	        public void onImageLoadingEnded(ImageLoader loader, Bitmap bitmap);

	        public void onImageLoadingFailed(ImageLoader loader, Throwable error);
	    }
}
