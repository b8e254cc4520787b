/*
 * Builds a group avatar by downloading member avatars and tiling four of them into a 2x2 grid the
 * size of the default head image. It then rounds the corners and caches the result on disk.
 * params[0] holds the avatar URLs, and the first entry of params[1] names the cache file. The
 * callback's beforeImageLoad runs before the work, and afterImageLoad receives the final bitmap on
 * the UI thread.
 */
package com.rentedex.saas.android.model.uc.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.imageutile.ImageUtile;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *         <p>
 *         Title: GroupHeadImageTask.java
 *         </p>
 *         <p>
 *         Description: 更换群图片
 *         </p>
 */
public class GroupHeadImageTask extends AsyncTask<List<String>, Void, Bitmap> {
	private BaseActivity context;
	private LoadImageCallBack mLoadImageCallBack;
	/**
	 * Number of tiles in the composite. doInBackground pads the downloaded list up to this count.
	 */
	private static final int SHOW_PIC_COUNT = 4;
	public GroupHeadImageTask(BaseActivity context, LoadImageCallBack mLoadImageCallBack) {
		this.context = context;
		this.mLoadImageCallBack = mLoadImageCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mLoadImageCallBack.beforeImageLoad();
	}

	@Override
	protected Bitmap doInBackground(List<String>... params) {
		final List<String> imageUrlList = params[0];
		final List<String> jidList = params[1];
		List<Bitmap> bitMapList = new ArrayList<Bitmap>();
		// Null results are dropped, so the list holds only usable bitmaps. Every URL is
		// downloaded, but only the first four bitmaps are drawn.
		for (String imageUrl : imageUrlList) {
			Bitmap bitmap = UCJumpUtils.getInstance().getDownloadImage(imageUrl, context);
			if(bitmap!=null){
				bitMapList.add(bitmap);
			}
		}
		for (String imageUrl : imageUrlList) {
			LogM.i("group", "imageUrl="+imageUrl);
		}
		File file = null;
		
		Bitmap bitmap = null;
		// With no usable avatar at all, the stock group icon is returned directly and nothing is
		// written to the cache.
		if(bitMapList.isEmpty()){
			return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_group);
		}else{
			//如果群里的人员头像少于4个用默认头像补齐
				int loden = SHOW_PIC_COUNT - bitMapList.size();
				// With two downloaded avatars, loden = 4 - 2 = 2, so two default head images are
				// appended. With four or more, loden is zero or negative and nothing is added.
				if(loden>0){
					for(int i=0;i<loden;i++){
						bitMapList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_head_img));
					}
				}
		}
			
		// The padding guarantees at least four entries, so indexes 0 to 3 always exist here.
		Bitmap firstBitmap = bitMapList.get(0);
		Bitmap secondBitmap = bitMapList.get(1);
		Bitmap thirdBitmap = bitMapList.get(2);
		Bitmap forthBitmap = bitMapList.get(3);
		bitmap = add2Bitmap(firstBitmap, secondBitmap, thirdBitmap, forthBitmap);
		String cacheImgDirName = "personImage";
		// The file is the first jid inside the personImage directory. This handle is used only to
		// delete a partly written file when saving fails.
		file = new File(FilePathUtils.getPath(cacheImgDirName),jidList.get(0));
    	if(bitmap!=null){
    		try {
    			// A save failure removes the file, but the composed bitmap is still returned to
    			// the callback.
    			ImageUtile.saveBitmapToFlieBitmapNotClose(bitmap, jidList.get(0), FilePathUtils.getPath(cacheImgDirName));
    		} catch (IOException e) {
    			if(file!=null && file.exists()){
    				file.delete();
    			}
    			e.printStackTrace();
    		} 
    	}
		
		return bitmap;
	}
	
	/**
	 * The canvas size comes from the default head image, which is decoded only to read its width
	 * and height and then recycled. Each non-null source is scaled to a half-size tile and drawn
	 * top-left, top-right, bottom-left, then bottom-right. A 100x100 default gives 50x50 tiles at
	 * (0,0), (50,0), (0,50) and (50,50). Each source is recycled after drawing, so callers must
	 * not reuse it.
	 */
	private Bitmap add2Bitmap(Bitmap first, Bitmap second, Bitmap three, Bitmap four) {
		Bitmap bitmapDef = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_head_img);
		int wT = bitmapDef.getWidth();
		int hT = bitmapDef.getHeight();
		bitmapDef.recycle();
		Bitmap result = Bitmap.createBitmap(wT, hT, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		if (first != null) {
			Bitmap bit = zoomOutImage(first, wT / 2, hT / 2);
			mCanvas.drawBitmap(bit, 0, 0, null);
			first.recycle();
		}
		if (second != null) {
			Bitmap bit = zoomOutImage(second, wT / 2, hT / 2);
			mCanvas.drawBitmap(bit, wT / 2, 0, null);
			second.recycle();
		}
		if (three != null) {
			Bitmap bit = zoomOutImage(three, wT / 2, hT / 2);
			mCanvas.drawBitmap(bit, 0, hT / 2, null);
			three.recycle();
		}
		if (four != null) {
			Bitmap bit = zoomOutImage(four, wT / 2, hT / 2);
			mCanvas.drawBitmap(bit, wT / 2, hT / 2, null);
			four.recycle();
		}
		
		return ImageUtile.getRoundedCornerBitmap(result,10);
	}
	
	
	/**
	 * Scales each axis independently, so the aspect ratio is not kept. A 200x100 source scaled to
	 * 50x50 uses factors 0.25 and 0.5, with filtering on.
	 */
	private Bitmap zoomOutImage(final Bitmap periodBitmap, final int newWidth, final int newHeight) {
        Matrix matrix = new Matrix();
        int srcWidth = periodBitmap.getWidth();
        int srcHeight = periodBitmap.getHeight();
        float scaleWidth = ((float) newWidth ) / srcWidth;
        float scaleHeight = ((float) newHeight ) / srcHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(periodBitmap, 0, 0, srcWidth, srcHeight,matrix,true);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		mLoadImageCallBack.afterImageLoad(result);
	}

	public interface LoadImageCallBack {
		public void beforeImageLoad();

		public void afterImageLoad(Bitmap bitmap);
	}

}
