/*
 * Shows one image full screen with zoom, fetching it first when the given path is not an existing
 * local file. In that case onCreate sends a request tagged download_imageurl_flag over the app's
 * XMPP connection, update() picks the matching reply from the shared packet listener, and
 * ImageViewHandler downloads the file on a task, displays it and stores the new path in imgUrl.
 * Tapping the image toggles the header bar, whose save and more buttons copy imgUrl into the
 * gallery folder or share it through Share2Wechat. The activity adds itself as an observer in
 * onCreate and removes itself in onDestroy.
 */
package com.rentedex.saas.android.model.uc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SyncImageLoadingListener;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.Filetrans;
import com.rentedex.saas.android.model.uc.common.DomXMLReader;
import com.rentedex.saas.android.model.uc.common.FileUtil;
import com.rentedex.saas.android.model.uc.common.ScreenUtil;
import com.rentedex.saas.android.model.uc.common.SendPacket;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.common.UCImageUtil;
import com.rentedex.saas.android.model.uc.common.UploadUtil;
import com.rentedex.saas.android.model.uc.lib.MyLinearLayout;
import com.rentedex.saas.android.model.uc.task.ImageDownloadTask;
import com.rentedex.saas.android.wxapi.utils.Share2Wechat;

import java.io.File;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class UCTouchActivity extends BaseActivity implements Observer, View.OnClickListener{

	private static final String TAG = "UCTouchActivity";
	private AppContext app;
	private MyPacketListener listener;
	/** 任务栏 */
	private RelativeLayout rlHeaderView;
	private MyLinearLayout showImageContainer;
	private ImageView imageExit;
	private ImageView imageMore;
	private RelativeLayout rl_progress;
	private TextView tvSave;
	/**
	 * Local path of the shown image; replaced by handler message 5 after a download, so save and
	 * share use the downloaded file.
	 */
	private String imgUrl;
	/**
	 * Only decides whether the header offers the more menu (non-null) or the plain save button
	 * (null).
	 */
	private String thumbUrl;
	/**
	 * Used both as the file id in the download request and as the name of the copy saved to the
	 * gallery.
	 */
	private String picID;
	private PopupWindow popup;
	/**
	 * Packet ID sent with the request and matched in update(); replies with any other ID are
	 * ignored.
	 */
	public static final String DOWNLOAD_IMAGEURL_FLAG = "download_imageurl_flag";
	/**
	 * Message codes: 2 download failed, 3 file expired, 4 start download with fileName and
	 * downloadUrl, 5 store the new local path in imgUrl.
	 */
	public Handler thandler;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_scale);
		thandler = new ImageViewHandler();
		app = (AppContext) getApplication();
		// 任务栏
		rlHeaderView = (RelativeLayout) findViewById(R.id.uc_rl_head);
		rlHeaderView.setVisibility(View.GONE);
		showImageContainer = (MyLinearLayout) findViewById(R.id.ll_show_image);
		//关闭
		imageExit = (ImageView) findViewById(R.id.image_exit);
		imageMore = (ImageView) findViewById(R.id.iv_head_more);
		tvSave = (TextView) findViewById(R.id.tv_head_save);
		findViewById(R.id.btn_save).setVisibility(View.GONE);
		rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
		context = this;
		Intent intent = getIntent();
		// getExtras() must be non-null and imageUrl must be set, since new File(null) below throws
		// NullPointerException.
		imgUrl = intent.getExtras().getString("imageUrl");
		thumbUrl = intent.getExtras().getString("thumbImage");
		picID = intent.getExtras().getString("picID");
		if (thumbUrl==null) {
			imageMore.setVisibility(View.GONE);
			tvSave.setVisibility(View.VISIBLE);
		}else{
			imageMore.setVisibility(View.VISIBLE);
			tvSave.setVisibility(View.GONE);
		}
		LogM.i(TAG, "UCTouchActivity.imgUrl="+imgUrl+",picID="+picID);
		// With no listener no reply ever reaches update(), so the progress view stays shown for a
		// missing file.
		listener = app.packetListener;
		if (listener != null) {
			listener.addObserver(this);
		}
		File file = new File(imgUrl);
		if (file.exists()) {
			rl_progress.setVisibility(View.GONE);
			if (thumbUrl==null) {
				showPhotoView(imgUrl, context);
			}else{
				showPhotoView(imgUrl, context);
			}
		}else{
			// If there is no connection nothing is requested and the progress view stays visible.
			XMPPConnection conn = app.connection();
			if (conn!=null) {
				SendPacket.getImageFileDownloadUrl(conn, AppContext.JID,picID, "download_imageurl_flag");
			}
		}
		imageExit.setOnClickListener(this);
		imageMore.setOnClickListener(this);
		tvSave.setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		app.setModuleUITag(UCTouchActivity.class.getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listener != null) {
			listener.deleteObserver(this);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// View work is posted to thandler, which was created on the main thread in onCreate,
		// instead of being done here.
		if (data instanceof IQ) {
			IQ iq = (IQ) data;
			LogM.i(TAG, "UCTouchActivity.receiveXML="+iq.toXML());
			if (DOWNLOAD_IMAGEURL_FLAG.equals(iq.getPacketID())) {
				// 请求的文件已过期
				if (iq.toXML().contains("code=\"" + AppContext.FILE_OVERTIME + "\"")) {
					thandler.sendEmptyMessage(3);
				} else {
					if (IQ.Type.ERROR == iq.getType()) {
						thandler.sendEmptyMessage(2);
					} else {
						Filetrans file = DomXMLReader.getNewFiletrans(iq);
						// Target path is the images download directory plus the file id and
						// ".jpg", e.g. id 42 gives <dir>42.jpg.
						String fileName = UploadUtil.getDownloadFileDirByType("images")+file.getId()+".jpg";
						Message msg = Message.obtain();
						msg.what = 4;
						Bundle b=msg.getData();
						b.putString("fileName",fileName);
						String downloadUrl = file.getDownloadUrl();
						downloadUrl="http://"+app.getMemCache("ip")+ downloadUrl.substring(downloadUrl.lastIndexOf(":"),downloadUrl.length());
						b.putString("downloadUrl",downloadUrl);
						msg.setData(b);
						thandler.sendMessage(msg);
					}
				}
			}
		}
	}
	
	class ImageViewHandler extends Handler {    
	    public void handleMessage(Message msg) {   
	         switch (msg.what) { 
	         case 2:
	        	rl_progress.setVisibility(View.GONE);
				Toast.makeText(UCTouchActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				break;
	         case 3:
	        	rl_progress.setVisibility(View.GONE);
	        	Toast.makeText(UCTouchActivity.this, "文件已过期", Toast.LENGTH_SHORT).show();
	        	break;
	         case 4:
	        	 Bundle b=msg.getData();
	        	 String fileName=b.getString("fileName");
	        	 String downloadUrl=b.getString("downloadUrl");
	        	 LogM.i(TAG, "UCTouchActivity.fileName="+fileName+",downloadUrl="+downloadUrl);
	        	 // The callback gets either the saved file path or the literal "error"; the
	        	 // progress view is hidden in both cases.
	        	 ImageDownloadTask task = new ImageDownloadTask(new ImageDownloadTask.ImageCallback() {
	        			@Override
	        			public void onSuccess(String imagePath) {
	        				rl_progress.setVisibility(View.GONE);
	        				if ("error".equals(imagePath)) {
	        					thandler.sendEmptyMessage(2);
	        				}else{
								// The image is shown first, then message 5 records its path so
								// later save and share calls use the downloaded file.
								showPhotoView(imagePath, context);
								Message msg= Message.obtain(thandler, 5,imagePath);
								thandler.sendMessage(msg);
	        				}
	        			}

	        			@Override
	        			public void onProgressUpdate(int value) {

	        			}
	        		});
	        		// Arguments are the local target path, then the URL to fetch.
	        		task.execute(fileName, downloadUrl);
	        	 break;
	        case 5:
	        	imgUrl = (String) msg.obj;
	            break;
	         }    
	    }    
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_exit:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// The popup save item and the header save text share this path; the gallery copy is named
		// after picID.
		case R.id.iv_uc_head_more_save:
		case R.id.tv_head_save:
			if (popup!=null&&popup.isShowing()) {
				popup.dismiss();
			}
			// flag 1 copied, 2 target already exists or source file missing, -1 no SD card or
			// empty path.
			int flag = saveFile(imgUrl,picID+".jpg");
			StringBuilder content = new StringBuilder();
			switch (flag) {
			case 1:
				content.append(getString(R.string.uc_save_success));
				break;
			case 2:
				content.append(getString(R.string.uc_save_unmodify));
				break;
			default:
				content.append(getString(R.string.uc_save_fail));
				break;
			}
			Toast.makeText(this, content.toString(), Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_head_more:
			// 弹出更多按钮界面
			View moreView = LayoutInflater.from(this).inflate(R.layout.view_uc_scale_more, null);
			setMoreViewClick(moreView);
			if (popup==null) {
				popup = new PopupWindow(moreView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
				// A background drawable is set so that touches outside the popup dismiss it.
				popup.setBackgroundDrawable(new BitmapDrawable());
				popup.setOutsideTouchable(true);
			}
			if (popup.isShowing()) {
				popup.dismiss();
			}else{
				popup.showAsDropDown(v,30, 20);
			}
			break;
		case R.id.iv_uc_head_more_wechat://分享到微信好友
			popup.dismiss();
			share2WechatOrCircle(Share2Wechat.C_iShare2Wechat_Wechat);
			break;
		case R.id.iv_uc_head_more_circle://分享到微信朋友圈
			popup.dismiss();
			share2WechatOrCircle(Share2Wechat.C_iShare2Wechat_WechatCircle);
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the file scaled to the screen size, wraps it in a zoomable PhotoView and appends it
	 * to the container; each call adds another view.
	 */
	private void showPhotoView(String imagePath,Context context) {
		Bitmap bitmap=UCImageUtil.getBitmap(imagePath, ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
		final PhotoView photoView = new PhotoView(context);
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// 切换任务栏的可见状态
				switch (rlHeaderView.getVisibility()) {
				// Only VISIBLE and GONE are toggled; an INVISIBLE header is left as it is.
				case View.VISIBLE: // 可见
					rlHeaderView.setVisibility(View.GONE);
					break;
				case View.GONE: // 消失
					rlHeaderView.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		photoView.setImageBitmap(bitmap);
		showImageContainer.addView(photoView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Copies go to DCIM/Camera under external storage so the gallery can find them.
	 */
	private static String DIRECTORY_DCIM = "DCIM";
	private static String DIRECTORY_CAMERA = "Camera";

	/**
	 * 保存文件到相册
	 */
	private int saveFile(String imgUrl,String fileName) {
		// Stays -1 when there is no SD card or imgUrl is empty.
		int flag = -1;
		// 文件的存入路径和文件名称
		if (FileUtil.checkSDCard()) {
			File dirFile = new File(Environment.getExternalStorageDirectory(), DIRECTORY_DCIM + "/" + DIRECTORY_CAMERA);
			if (!dirFile.exists()) {
				// mkdir creates only the last level, so this relies on DCIM already existing.
				dirFile.mkdir();
			}
			if (!StringUtils.isEmpty(imgUrl)) {
				File file = new File(imgUrl);
				if (file.exists()) {
					File myCaptureFile = new File(dirFile, fileName);
					// An existing file of the same name is never overwritten; that case returns 2.
					if (!myCaptureFile.exists()) {
						FileUtil.copyfile(file.getAbsolutePath(), myCaptureFile.getAbsolutePath(), true);
						//设置广播集扫描到相册
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(myCaptureFile);
						mediaScanIntent.setData(contentUri);
						this.sendBroadcast(mediaScanIntent);
						flag = 1;
					}else{
						flag = 2;
					}
				}else{
					flag = 2;
				}
			}
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press (repeat count 0) closes the screen with the slide-out
		// animation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	/**
	 * Shows both share rows of the popup and routes its save and two share items to onClick.
	 */
	private void setMoreViewClick(View view){
		TextView save = (TextView) view.findViewById(R.id.iv_uc_head_more_save);
		save.setOnClickListener(this);
		LinearLayout llWechat=(LinearLayout) view.findViewById(R.id.ll_uc_head_more_wechat);
		llWechat.setVisibility(View.VISIBLE);
		TextView share2Wechat = (TextView) view.findViewById(R.id.iv_uc_head_more_wechat);
		share2Wechat.setOnClickListener(this);
		LinearLayout llCircle=(LinearLayout) view.findViewById(R.id.ll_uc_head_more_circle);
		llCircle.setVisibility(View.VISIBLE);
		TextView share2Circle = (TextView) view.findViewById(R.id.iv_uc_head_more_circle);
		share2Circle.setOnClickListener(this);
	}
	/**
	 * Shares the local imgUrl as an image; shareDes picks between the two targets.
	 */
	private void share2WechatOrCircle(int shareDes){
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(Share2Wechat.C_sShare2Wechat_Param_ShareType, Share2Wechat.C_iShare2WechatType_Img);
		paramMap.put(Share2Wechat.C_sShare2Wechat_Param_ShareDes, shareDes);
		paramMap.put(Share2Wechat.C_sShare2Wechat_Param_TextOrUrl, imgUrl);
		new Share2Wechat(this).share2WechatOrCircle(paramMap);
	}
	
	/**
	 * Loads through ImageLoader with pic_thumb as placeholder for loading, empty and failed
	 * states, caching in memory and on disk, and sets the bitmap again once loading completes.
	 */
	private void showPhotoView2(String imagePath,Context context) {
		final PhotoView photoView = new PhotoView(context);
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// 切换任务栏的可见状态
				switch (rlHeaderView.getVisibility()) {
				case View.VISIBLE: // 可见
					rlHeaderView.setVisibility(View.GONE);
					break;
				case View.GONE: // 消失
					rlHeaderView.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		showImageContainer.addView(photoView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ImageLoader mImageLoader=ImageLoader.getInstance();
		
		DisplayImageOptions mOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_thumb)
		.showImageForEmptyUri(R.drawable.pic_thumb)
		.showImageOnFail(R.drawable.pic_thumb)
		.cacheInMemory(true)
		.cacheOnDisc(true).build();
		mImageLoader.displayImage(com.rentedex.saas.android.model.uc.utils.FileUtil.getFormatFilePath(imagePath), photoView,mOptions,new SyncImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				photoView.setImageBitmap(loadedImage);
			}
		});  
	}

}
