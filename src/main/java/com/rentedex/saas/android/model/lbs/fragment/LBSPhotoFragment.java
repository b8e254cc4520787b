/*
 * Takes a photo with the system camera, shrinks and rotates it upright, then gets a location,
 * stamps the date and address under the image, and hands the result back as JSON. onCreateView
 * launches the camera and registers this fragment as the host activity's result listener. The
 * photo comes back through onActivityResult, which calls getThumbnail, shows the image, records
 * its path and starts lacation. A location success calls compoundPic and stores the date and geo
 * point. Save serializes mLBSPhotoEntity into the result intent. Every step reads and overwrites
 * the same file, imageFileTemp.
 */
package com.rentedex.saas.android.model.lbs.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.m1.utils.sdcard.SdcardUtils;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.listener.OnActivityResultListener;
import com.rentedex.saas.android.model.common.utils.UserPermissionUtil;
import com.rentedex.saas.android.model.lbs.entity.LBSPhotoEntity;
import com.rentedex.saas.android.provider_local.lbs.amap.base.LocationCallback;
import com.rentedex.saas.android.provider_local.lbs.amap.domain.AMapLocationInfo;
import com.rentedex.saas.android.provider_local.lbs.amap.implamap.AmapUtilImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照定位
 */
public class LBSPhotoFragment extends BaseFragment implements OnActivityResultListener {
	public static final String C_sLBSPhoto_formKEY = "formKEY";
	public static final String C_sLBSPhoto_key = "photoKEY";
	/**
	 * Used both to start the camera and as the result code of setResult on save, so the caller
	 * sees 1109 rather than RESULT_OK.
	 */
	public static final int C_iRequestCode_Photo = 1109;
	/**
	 * Scales the watermark strip height and the text baselines; at density 1.5 the strip is 60 px
	 * tall.
	 */
	private float density;// 屏幕密度（0.75  1 1.5）
	/**
	 * Stays null when there is no SD card. Otherwise the camera writes the full image here, and
	 * getThumbnail and compoundPic each overwrite it in place.
	 */
	private File imageFileTemp;
	/**
	 * Set by the first watermark, so a later location success does not add a second strip to an
	 * already stamped file.
	 */
	private boolean isfalg;
	private View v;
	private LBSPhotoEntity mLBSPhotoEntity = new LBSPhotoEntity();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// v must be inflated before locationLBS, which looks up the location row in it. If
		// photoForLBS finishes the activity, the steps after it still run.
		v = inflater.inflate(R.layout.fragment_lbs_photo, null);
		// 去拍照
		photoForLBS();
		// 去定位
		locationLBS();
		// 初始化布局
		initLayout();
		// 回调
		((ActionBarBaseActivity) getActivity()).setOnActivityResultListener(this);
		return v;
	}

	private void initLayout() {
		// 获取屏幕密度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		ActionBarBaseActivity.M1ActionBar m1Bar = ((ActionBarBaseActivity) getActivity()).getM1Bar();
		m1Bar.cleanAllView();
		m1Bar.setHeadTextViewContent("");
		m1Bar.showNavigation(false);

		ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_delete_default);
		Button ivSave = m1Bar.addRightButton(getString(R.string.coll_new_save));
		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// 保存
		ivSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The path is set only after the camera returns RESULT_OK, so saving before a
				// photo exists only shows a notice.
				if (mLBSPhotoEntity == null || mLBSPhotoEntity.getFileUrl() == null || "".equals(mLBSPhotoEntity.getFileUrl())) {
					((BaseActivity) getActivity()).sendNotifacationBroad("照片信息为空！！");
				} else {
					Intent data = new Intent();
					// When the caller marks the launch as coming from a form, a location is also
					// required. Other callers may get an entity with no geo point.
					if (getActivity().getIntent().getBooleanExtra(C_sLBSPhoto_formKEY, false)) {// 来自表单
						if (mLBSPhotoEntity.getGeoPoint() == null) {
							((ActionBarBaseActivity) getActivity()).sendNotifacationBroad(getActivity().getString(R.string.lbs_cannotlocation));
							return;
						}
					}
					// If serialization throws, the trace is printed and the intent is returned
					// without the photo extra.
					try {
						data.putExtra(C_sLBSPhoto_key, JSONUtil.writeEntityToJSONString(mLBSPhotoEntity));
					} catch (M1Exception e) {
						e.printStackTrace();
					}
					getActivity().setResult(C_iRequestCode_Photo, data);
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * 1，去拍照
	 */
	private void photoForLBS() {
		// Without an SD card only a notice is shown. The camera is not launched, imageFileTemp
		// stays null and the screen stays open.
		if (SdcardUtils.isExistSdCard()) {
			// 获取拍照权限
			boolean permission = UserPermissionUtil.isCameraPermission(getActivity());
			if (!permission) {
				((BaseActivity) getActivity()).sendNotifacationBroad(getActivity().getString(R.string.common_permission_denied));
				getActivity().finish();
			} else {
				// EXTRA_OUTPUT makes the camera write into imageFileTemp, so the returned data
				// intent is never read. The result reaches this fragment through the listener set
				// in onCreateView.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String imageNameTemp = FilePathUtils.getOutputMediaFile(getActivity(), 1);
				File imagePathFile = FilePathUtils.getTempFolder();
				imageFileTemp = new File(imagePathFile, imageNameTemp);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFileTemp));
				((BaseActivity) getActivity()).startActivityForResult(intent, C_iRequestCode_Photo);
			}
		} else {
			((BaseActivity) getActivity()).sendNotifacationBroad(getActivity().getString(R.string.common_selectfile_tip_4));
		}
	}

	/**
	 * 2,去定位
	 */
	private void locationLBS() {
		// Tapping the location row retries after a failure. A success hides the row.
		v.findViewById(R.id.ll_lbs_photo_location).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lacation();
			}
		});
	}

	/**
	 * Becomes true once the progress dialog is dismissed in any way, so a location result that
	 * arrives after the user closed the dialog is ignored.
	 */
	private boolean isOndialogDismiss;

	private void lacation() {
		final TextView tvShowLocation = ((TextView) v.findViewById(R.id.tv_lbs_photo_showlocation));
		final LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_lbs_photo_location);

		// Reset for each attempt, because the previous dialog's dismissal left it true.
		isOndialogDismiss = false;
		final ProgressDialog dialog = new ProgressDialog(baseActivity);

		dialog.setMessage(getString(R.string.lbs_locating));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		dialog.setOnDismissListener(new ProgressDialog.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				isOndialogDismiss = true;
			}
		});

		AmapUtilImpl amapUtilImpl = new AmapUtilImpl();
		amapUtilImpl.location(getActivity(), new LocationCallback() {

			@Override
			public void onSuccess(AMapLocationInfo aMapLocationInfo) {
				if (!isOndialogDismiss) {
					// 展现地址
					ll.setVisibility(View.GONE);
					tvShowLocation.setVisibility(View.VISIBLE);
					// The same date feeds the on-screen text, the watermark and the entity.
					String date = aMapLocationInfo.getDate();
					String text = getString(R.string.lbs_photodate) + date + "\n" + getString(R.string.lbs_photoaddress) + aMapLocationInfo.getAddress();
					tvShowLocation.setText(text);
					// 进行水印处理
					compoundPic(aMapLocationInfo.getAddress(), date);
					// The geo point is stored here, and the form check on save depends on it.
					mLBSPhotoEntity.setDate(date);
					mLBSPhotoEntity.setGeoPoint(aMapLocationInfo);

					dialog.dismiss();
				}
			}

			@Override
			public void onFail() {

				// The location row stays visible, so the user can tap it to try again.
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == C_iRequestCode_Photo) {
			// A cancelled capture finishes the whole screen.
			if (resultCode == Activity.RESULT_OK) {
				// getThumbnail rewrites the file before it is displayed, so the preview shows the
				// shrunk, upright image.
				String fileUrl = imageFileTemp.toString();
				// 进行压缩处理
				getThumbnail(fileUrl);
				// 显示照片
				Drawable drawable = BitmapDrawable.createFromPath(fileUrl);
				v.findViewById(R.id.iv_lbs_photo).setBackgroundDrawable(drawable);
				// 保存照片
				mLBSPhotoEntity.setFileUrl(imageFileTemp.toString());
				lacation();
			} else {
				getActivity().finish();
			}
		}
	}

	/**
	 * @param address
	 *            需要处理的地址
	 * @param date
	 *            时间
	 */
	@SuppressWarnings("resource")
	private void compoundPic(String address, String date) {
		// Runs once per fragment and only when a photo file exists.
		if (!isfalg && imageFileTemp != null) {
			isfalg = true;
			Bitmap bitmap = BitmapFactory.decodeFile(imageFileTemp.toString());
			if (bitmap != null) {
				// For example, a 480x800 image at density 1.5 gets height 860, so the new bitmap
				// is 480x860 with a 60 px strip at the bottom.
				int height = bitmap.getHeight() + (int) (40 * density);
				Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), height, bitmap.getConfig());

				Canvas canvas = new Canvas(b);
				// 画笔
				Paint pb = new Paint();
				pb.setColor(Color.WHITE);

				Paint p = new Paint();
				p.setAntiAlias(true);
				p.setTextSize(14);
				p.setColor(Color.BLACK);

				// The original goes at the top, and the area below it is filled white before the
				// text is drawn.
				canvas.drawBitmap(bitmap, 0, 0, p);
				Rect r = new Rect(0, bitmap.getHeight(), bitmap.getWidth(), height);
				canvas.drawRect(r, pb);
				// Baselines sit 16*density and 6*density above the bottom, for example at 836 and
				// 851 when the height is 860. The text size stays 14 px whatever the density.
				canvas.drawText(getString(R.string.lbs_photodate) + date, 10, height - 16 * density, p);
				canvas.drawText(getString(R.string.lbs_photoaddress) + address, 10, height - 6 * density, p);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();

				try {
					FileOutputStream fileOutputStream = new FileOutputStream(imageFileTemp.toString());
					// Re-encodes at quality 80 over the file that getThumbnail already wrote at
					// quality 100.
					b.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @param path
	 *            照片路径
	 */
	private void getThumbnail(String path) {
		// Orientation is read before the file is replaced by the re-encoded bitmap, which is
		// already rotated.
		int degrees = readPictureDegree(path);
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without loading any pixels.
		newOpts.inJustDecodeBounds = true;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFile(path, newOpts);// 此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 设置想要的大小
		float hh = 800f;
		float ww = 480f;
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;
		// 如果宽度大的话根据宽度固定大小缩放
		if (w >= h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
			// 如果高度高的话根据高度固定大小缩放
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;
		Bitmap bitmap1 = BitmapFactory.decodeFile(path, newOpts);
		// If decoding fails, the file is left as the camera wrote it.
		if (bitmap1 == null) {
			return;
		}
		// When degrees is 0 this returns bitmap1 itself, so in the finally block the isRecycled
		// check keeps the same bitmap from being recycled twice.
		Bitmap rotatedBitmap = rotateBitmap(bitmap1, degrees);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(imageFileTemp.toString());
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (!bitmap1.isRecycled() ) {  
				bitmap1.recycle() ;  
	         }  
			if (!rotatedBitmap.isRecycled() ) {  
				rotatedBitmap.recycle() ;  
	         }  
		}

	}

	/**
	 * Maps the EXIF orientation to clockwise degrees. Any other value, including mirrored
	 * orientations, or a read failure gives 0.
	 */
	public int readPictureDegree(String path) {
		ExifInterface exifInterface;
		int bucket = 0;
		try {
			exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				bucket = 0;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bucket;
	}

	/**
	 * Rotates about the centre with filtering. The output takes the rotated bounds, so a 480x640
	 * bitmap turned 90 degrees becomes 640x480.
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		if (rotate == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(rotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

}
