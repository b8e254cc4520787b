/*
 * Lets a caller attach a new file by taking a photo, recording audio or picking a file, then
 * uploads it and reports progress back as JSON. execute stores the callback and starts the
 * matching activity for result. The host must forward that result to onResult, which resolves a
 * local path, builds an attachment entity and starts the upload. Progress goes through
 * callback.updateProgress at most once per two seconds. On completion the server's file URL
 * becomes the entity's server ID, and a final 100% update is followed by callback(""). execute
 * must run before onResult, since the callback and the camera URI are fields it sets.
 */
package com.rentedex.saas.android.model.cmp.component.local.att;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.m1.base.connection.listener.IUpLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.biz.attachment.AttachmentUpLoadItem;
import com.rentedex.saas.android.model.cmp.common.IRequestCallBackInterface;
import com.rentedex.saas.android.model.cmp.component.local.ILocalComponent;
import com.rentedex.saas.android.model.cmp.component.local.att.entity.AttachmentEntityForCMP;
import com.rentedex.saas.android.model.cmp.component.local.att.utile.Utility;
import com.rentedex.saas.android.model.common.recod.RecordVoiceActivity;
import com.rentedex.saas.android.model.common.selectfile.FileSelectActivity;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.io.File;

import org.codehaus.jackson.type.TypeReference;

/**
 * att 附件选择组件 doType 为 1： 拍照，2：录音，3：选择文件
 */
public class AttSelectComponent extends ILocalComponent {
	/**
	 * Request codes passed to startActivityForResult and matched again in onResult to tell which
	 * screen returned.
	 */
	private static final int CAMERA_RESULT = 0;
	private static final int PIC_RESULT = 1;
	private static final int PIC_RESULT_KK = 2;
	private static final int FILE_RESULT = 3;
	private static final int RECODE_RESULT = 4;
	/**
	 * Content URI of the MediaStore row created before the camera starts; the camera writes the
	 * photo there, and the row is deleted if the capture is cancelled.
	 */
	private Uri imageFileUri = null;

	
	/**
	 * The upload listener reads this field when it fires, so a later execute changes where reports
	 * from an upload still running are sent.
	 */
	private IRequestCallBackInterface callback;
	/**
	 * Time of the last forwarded progress report, used to limit updates to one per two seconds.
	 */
	private long tempMillis;

	public AttSelectComponent(Activity activity) {
		super(activity);
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent intent) {
		String picPath = "";
		// With RESULT_OK the path comes from the camera URI, the gallery URI or the file picker's
		// extra; other request codes keep the empty path.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case CAMERA_RESULT:
				picPath = Utility.getPicPathFromUri(imageFileUri, activity);
				break;
			case PIC_RESULT:
				picPath = Utility.getPicPathFromUri(intent.getData(), activity);
				break;
			case FILE_RESULT:
				if (intent != null) {
					picPath = intent.getStringExtra(FileSelectActivity.C_sFileSelect_RESULT_Path);
				} else {
					return;
				}
				break;
			}
		} else {
			// A cancelled capture leaves the empty MediaStore row made by camera(), so the row is
			// removed and the URI cleared.
			if (requestCode == CAMERA_RESULT && imageFileUri != null) {
				activity.getContentResolver().delete(imageFileUri, null, null);
				imageFileUri = null;
			}
			// Outside RESULT_OK only the recorder's result is used, and only when it returned an
			// intent carrying the "path" extra.
			if (requestCode != RECODE_RESULT || intent == null) {
				return;
			}
			picPath = intent.getStringExtra("path");
		}

		// new File("") never exists, so an unresolved path reaches the "file not found" toast
		// below.
		File file = new File(picPath);
		if (file.exists() && file.isFile()) {
			final AttachmentEntityForCMP attItem = new AttachmentEntityForCMP();
			// The current time in milliseconds serves as a local attachment ID. Type 1 is the same
			// value AttOpenComponent treats as a path item.
			attItem.setAttID(System.currentTimeMillis());
			attItem.setName(file.getName());
			attItem.setPath(picPath);
			attItem.setSize(file.length());
			attItem.setAttType(1);

			// The listener must be attached before startUpLoad below begins the transfer, since
			// every report to the caller goes through it.
			AttachmentUpLoadItem upLoadItem = new AttachmentUpLoadItem(attItem.getPath(), 0, 1, activity);
			upLoadItem.setUpLoadListener(new IUpLoadListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onProgress(int progress) {
					long cMillis = System.currentTimeMillis();
					// Example: with the last report at 10,000 ms, a call at 11,500 ms is dropped,
					// while one at 12,000 ms is sent and becomes the new reference. Progress 100
					// is always sent.
					if (cMillis - tempMillis >= 2000 || progress == 100) {
						tempMillis = cMillis;
						attItem.setProgress(progress);
						String result = "";
						try {
							// If serialization fails, the stack trace is printed and an empty
							// string is still forwarded.
							result = JSONUtil.writeEntityToJSONString(attItem);
						} catch (M1Exception e) {
							e.printStackTrace();
						}
						callback.updateProgress(result);
					}
				}

				@Override
				public void onFinished(String attID) {
					// 返回成功的json数据

					if (attID != null && !"".equals(attID)) {
						MList<MAttachmentParameter> attListItem;
						try {
							attListItem = JSONUtil.parseJSONString(attID, new TypeReference<MList<MAttachmentParameter>>() {
							});
							if (attListItem.getValue() != null && attListItem.getValue().size() > 0) {
								MAttachmentParameter itemAtt = attListItem.getValue().get(0);
								String conType = FilePathUtils.getMimeTypeForName(attItem.getName());
								attItem.setMimeType(conType);
								attItem.setServerID(itemAtt.getFileUrl());
							}
						} catch (M1Exception e) {
							Toast.makeText(activity, "获取附件ID转化错误", Toast.LENGTH_SHORT).show();
							// A parse failure still falls through to the final progress and
							// callback(""), so the caller is told the upload finished.
						}
					} else {
						Toast.makeText(activity, "id 为空", Toast.LENGTH_SHORT).show();
					}
					// Progress is forced to 100 even after an empty ID, so the caller always
					// receives a final update before callback("").
					attItem.setProgress(100);
					String result = "";
					try {
						result = JSONUtil.writeEntityToJSONString(attItem);
					} catch (M1Exception e) {
						Toast.makeText(activity, "转化传递对象出错", Toast.LENGTH_SHORT).show();
					}
					callback.updateProgress(result);
					callback.callback("");
					LogM.i("vvv", result);
				}

				@Override
				public void onAbort() {
					
				}

				// Errors only show a toast; no callback is made, so the caller gets no final
				// update.
				@Override
				public void OnError(M1Exception error) {
					Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
			upLoadItem.startUpLoad();
		} else {
			Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void execute(String doType, String parm, IRequestCallBackInterface callback) {
		// Kept in a field because results arrive later through onResult, after this method has
		// returned. Unknown doType values do nothing.
		this.callback = callback;
		if ("1".equals(doType)) {
			camera();
		} else if ("2".equals(doType)) {
			recod();
		} else if ("3".equals(doType)) {
			selectFile();
		}
	}

	private void camera() {
		ContentValues values = new ContentValues();
		// The row is created before capture so that EXTRA_OUTPUT can give the camera app a URI to
		// write into.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "aaaaaaa");
		values.put(MediaStore.Images.Media.TITLE, "aaaaaaa");
		imageFileUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// insert returns null when the row cannot be created, which is reported by the toast
		// below.
		if (imageFileUri != null) {
			Intent myIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			myIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
			// Launch depends on Utility.isIntentSafe; when it returns false, the toast reports
			// that there is no camera app.
			if (Utility.isIntentSafe(activity, myIntent)) {
				activity.startActivityForResult(myIntent, CAMERA_RESULT);
			} else {
				Toast.makeText(activity, "该设备没有拍照应用！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, "发生意外，无法写入相册", Toast.LENGTH_SHORT).show();
		}
	}

	private void gallery() {
		if (Utility.isKK()) {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			activity.startActivityForResult(intent, PIC_RESULT_KK);
		} else {
			Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(choosePictureIntent, PIC_RESULT);
		}
	}

	/**
	 * onResult reads the recorder's result in its non-OK branch, from the "path" extra.
	 */
	private void recod() {
		Intent intent = new Intent();
		intent.setClass(activity, RecordVoiceActivity.class);
		activity.startActivityForResult(intent, RECODE_RESULT);
	}

	private void selectFile() {
		Intent intent = new Intent();
		intent.setClass(activity, FileSelectActivity.class);
		// The picker returns the chosen path in the C_sFileSelect_RESULT_Path extra, which
		// onResult reads under FILE_RESULT.
		intent.putExtra(FileSelectActivity.C_sFileSelect_Title, "选择文件");
		activity.startActivityForResult(intent, FILE_RESULT);
	}
}
