/*
 * Inflates a side-menu layout holding a profile photo and a SaBaseLunchLayout child, and sizes
 * those regions from the height measured in onMeasure. When a logged-in user exists and the server
 * version is above 5.1.2, tapping the photo opens a popup that offers picking a local image or
 * taking a photo. The camera path stores the output file in imgPath and starts request 114. The
 * activity-result listener then sends that file to CropImageActivity under request 100. A later
 * result code of 106 loads header.jpg, shows it, updates the user's icon fields and saves them.
 * The popup is shared through pw between the photo click and MyOnClickListener.
 */
package com.rentedex.saas.android.model.common.menu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.listener.OnActivityResultListener;
import com.rentedex.saas.android.model.common.imageutile.ImageUtile;
import com.rentedex.saas.android.model.common.menu.activity.CropImageActivity;
import com.rentedex.saas.android.model.common.menu.activity.FileUtils;
import com.rentedex.saas.android.model.common.menu.activity.HeaderImageSelectActivity;
import com.rentedex.saas.android.model.common.remotImage.util.GDUtils;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.common.FileUtil;
import com.rentedex.saas.android.provider_local.utile.M1SharedPreferencesUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaBaseMenuLayout extends FrameLayout {

	private int layoutHeight;
	/**
	 * Starts at 1000 and is lowered to the measured height whenever that is smaller, so it never
	 * ends up above it.
	 */
	private int viewHeight = 1000;
	private int menuHeight;
	private View view;
	private SaBaseLunchLayout lunch;
	private boolean flag;
	private AsyncImageView ivPhoto;
	private FileUtils fileUtiles;
	private String old_url;
	private LayoutInflater inflater;
	private Context context;
	public String imgPath;
	private MLoginResult loginR;
	private MOrgMember me;
	private PopupWindow pw;
	protected String localSelectImage;
	
	private Handler handler = new Handler();

	private Runnable run = new Runnable() {

		@Override
		public void run() {

			// Resizing runs only when the lunch area isn't already 7/10 of menuHeight, so a layout
			// already at the target size is left alone. For menuHeight 1000 the top block gets
			// 300, the photo a 270x270 square (1000/11 = 90, times 3) and the lunch area 700;
			// dividing first truncates each share.
			if (findViewById(R.id.fac_menu_lunch).getHeight() != menuHeight / 10 * 7) {

				findViewById(R.id.rl_menu1).setLayoutParams(
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								menuHeight / 10 * 3));
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						menuHeight / 11 * 3, menuHeight / 11 * 3);
				ll.gravity = Gravity.CENTER;
				findViewById(R.id.iv_menu_photo)
						.setLayoutParams(ll);
				findViewById(R.id.fac_menu_lunch).setLayoutParams(
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								menuHeight / 10 * 7));
				
			}

		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Records the height offered by the parent's spec, which the runnable splits between the
		// photo row and the lunch area.
		menuHeight = height;
		LogM.i("SaBaseMenuLayout="+height);
		if (viewHeight > height) {
			viewHeight = height;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Keeps the height actually assigned at layout, which can differ from the spec size saved
		// in onMeasure.
		layoutHeight = bottom - top;
	}

	public SaBaseMenuLayout(Context context) {
		this(context, null);
	}

	public SaBaseMenuLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflated without a parent, then added as this FrameLayout's only child.
		view = LayoutInflater.from(context).inflate(R.layout.view_base_menu,
				null);
		addView(view);
		lunch = (SaBaseLunchLayout) view.findViewById(R.id.fac_menu_lunch);
		lunch.setParentLayout(this);
		// The context must be a BaseActivity, and later also an ActionBarBaseActivity, or these
		// casts throw ClassCastException.
		BaseActivity activity = (BaseActivity)this.getContext();
		loginR = ((M1ApplicationContext)activity.getApplication()).getLoginResult();
		// Returning here leaves ivPhoto, fileUtiles and both listeners unset, so without a
		// logged-in user the photo can't be changed.
		if(loginR==null){
			return ;
		}
		me = loginR.getCurrentUser();
		if(me==null){
			return ;
		}
		fileUtiles = new FileUtils(context);

		inflater = ((ActionBarBaseActivity) context).getLayoutInflater();
		ivPhoto = (AsyncImageView) view.findViewById(R.id.iv_menu_photo);
		// Asks for a 300-pixel icon, matching the 300x300 resize applied after cropping.
		me.getIcon().setSize(300);
		ivPhoto.setHandlerInfo(me.getOrgID() + "x", me.getIcon());
		// old_url holds the same key handed to the image view.
		old_url = me.getOrgID() + "x";
		// The version is compared part by part as numbers: "5.2", "5.1.3" and "10.0" pass,
		// "5.1.2" does not.
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.2")>0){
		ivPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 用弹出框展示出上传框
				View mainview = inflater.inflate(R.layout.popup_window_menu, null);
				// A new popup is built on each tap and replaces pw, which the button handler later
				// dismisses.
				pw = new PopupWindow(mainview);
				final LinearLayout ll = (LinearLayout) mainview.findViewById(R.id.ll_menu);
				Animation annimation = AnimationUtils.loadAnimation(context, R.anim.header_icon_menu_push_bottom_in);
				annimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// The button panel is made visible only as the slide-in animation begins.
						ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				ll.setAnimation(annimation);
				pw.setWidth(LayoutParams.FILL_PARENT);
				pw.setHeight(LayoutParams.FILL_PARENT);
				pw.setFocusable(true);
				pw.setBackgroundDrawable(new ColorDrawable());
				pw.showAtLocation(ivPhoto, Gravity.TOP, 0, 0);
				Button btn_local_picture = (Button) mainview.findViewById(R.id.btn_local_picture);
				Button btn_take_photo = (Button) mainview.findViewById(R.id.btn_take_photo);
				Button btn_cancel = (Button) mainview.findViewById(R.id.btn_cancel);
				btn_local_picture.setOnClickListener(new MyOnClickListener());
				btn_take_photo.setOnClickListener(new MyOnClickListener());
				btn_cancel.setOnClickListener(new MyOnClickListener());
			}
		});

		((ActionBarBaseActivity) context).setOnActivityResultListener(new OnActivityResultListener() {

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// 头像裁剪上传完成后刷新显示并保存到本地
				if(resultCode == 106){
					// This branch checks only the result code, so any request that returns 106
					// reloads header.jpg.
					Bitmap bitmap = fileUtiles.getBitmap("header.jpg");
					if (bitmap != null) {
						//用户头像为正方形 需要宽高皆一致 否则图片显示会出现变形
						bitmap =  ImageUtile.resizeImage(bitmap, 300, 300);
						// The bitmap is first squared to 300x300 and then given rounded corners
						// before display.
						bitmap = ImageUtile.getRoundedCornerBitmap(bitmap,360);
						ivPhoto.setImageBitmap(bitmap);
						// The image cache is flushed so the new header isn't replaced by a cached
						// copy.
						GDUtils.getImageCache(context).flush();

				
						// Re-reads the login result from the application singleton; a null result
						// stops here after the image has already been shown.
						loginR = M1ApplicationContext.getInstance().getLoginResult();
						if(loginR==null){
							return ;
						}
						me = loginR.getCurrentUser();
						MMemberIcon icon = me.getIcon();
						// The icon's path and modify date come from static fields of FileUtils,
						// and are then persisted with the current member.
						icon.setIconPath(FileUtils.attID+"");
						icon.setLastModifyDate(FileUtils.createTime);

						M1SharedPreferencesUtil.saveCurrMemberForPhoto(loginR, (BaseActivity)SaBaseMenuLayout.this.getContext());
					}
				}
			
				// 拍照完成后进入裁剪
				if(requestCode == 114 && resultCode == Activity.RESULT_OK){
					// imgPath was set by the camera button just before request 114 was started, so
					// it names the file the camera wrote.
					localSelectImage = imgPath;
					// Cropping uses request 100, the same code as the local-picture path.
					Intent intent1 = new Intent(context, CropImageActivity.class);
					intent1.putExtra("path", localSelectImage);
					((ActionBarBaseActivity) context).startActivityForResult(intent1, 100);
				}
			
			}
		});
		}
	}

	private class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 本地选择
			case R.id.btn_local_picture:
				Intent intent = new Intent(context, HeaderImageSelectActivity.class);
				// Marks the selector as opened with source 1.
				intent.putExtra("source", 1);
				((ActionBarBaseActivity) context).startActivityForResult(intent, 100);
				pw.dismiss();
				break;
			// 拍照
			case R.id.btn_take_photo:
				pw.dismiss();

				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 将拍照的信息放入到指定文件中
				String strImgPath = FileUtil.getImagePath(context);
				// Names the file by a second-precision timestamp in the pattern yyyyMMddHHmmss
				// with .jpg added.
				String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
				File out = new File(strImgPath);
				if (!out.exists()) {
					out.mkdirs();
				}
				File tempFile = new File(strImgPath, fileName);
				// Saved so the result listener can find the photo once request 114 returns.
				imgPath = strImgPath + fileName;
				Uri imageUri = Uri.fromFile(tempFile);
				// EXTRA_OUTPUT asks the camera app to write the full image to this file.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				((ActionBarBaseActivity) context).startActivityForResult(openCameraIntent, 114);

				break;
			// 取消
			case R.id.btn_cancel:
				pw.dismiss();
				break;
			}
		}
	};
	/**
	 * Exposes the lunch child, which also holds a reference back to this layout through
	 * setParentLayout.
	 */
	public SaBaseLunchLayout getLunchFlipper() {
		return lunch;
	}

}
