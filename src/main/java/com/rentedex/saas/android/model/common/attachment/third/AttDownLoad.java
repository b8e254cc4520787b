/*
 * Downloads an attachment described by an AttEntity, keeps a copy of it and opens it in an image
 * activity or an external app. showContent stores the activity, summary ID, attachment and member
 * org ID in fields, then hands the download to AttDownloadManager. The private path
 * downloadAndshow, downlaod, downLaodAndCopy and forChannel checks the AttThridDB cache row,
 * reuses, copies or fetches the file, and copies it to the "pain/copy" folder on a background task
 * before displaying it. When an OndownLoadListener is set, it receives the downloaded path instead
 * of the file being displayed.
 */
package com.rentedex.saas.android.model.common.attachment.third;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.connection.listener.IDownLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.attachment.AttachmentDownLoadItem;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.attachment.download.AttDownloadManager;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.third.db.AttThridDB;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.ui.UCTouchActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;

public class AttDownLoad implements AttDocInterface {
	private static AttDownLoad load;
	/**
	 * activity, att and refColSummaryID are set by showContent and read by every later step, so
	 * showContent must run first.
	 */
	private Activity activity;
	private AttThridDB db;
	private long userID;
	private ProgressDialog pd;
	private AttEntity att;
	private String refColSummaryID;
	private View drawView;
	/**
	 * Set only when a download starts without a listener; cleared on download error, copy failure
	 * or copy completion.
	 */
	private boolean isDownLoading;
	/**
	 * Raw download path recorded by downloadAndshow; it is what a listener receives from the
	 * two-argument display method.
	 */
	private String fileDowloadpath;
	private OndownLoadListener mOndownLoadListener;

	public synchronized static AttDownLoad getInstance() {
		if (load == null) {
			load = new AttDownLoad();
		}
		return load;
	}

	@Override
	public void showContent(Activity activity, String refColSummaryID,
			Object obj,int downLoadType) {
		showContent(activity, refColSummaryID, obj);
		
	}

	@Override
	public void showContent(Activity activity, String refColSummaryID,
			Object obj) {
		// Objects that are not AttEntity are ignored without any message.
		if (obj instanceof AttEntity) {
			att = (AttEntity) obj;
			this.activity = activity;
			this.refColSummaryID = refColSummaryID;
			db = new AttThridDB(activity);
			MOrgMember me = ((M1ApplicationContext) activity.getApplication())
					.getCurrMember();
			// The org ID serves as the user key for AttThridDB rows.
			userID = me.getOrgID();
			AttDownloadManager manager = new AttDownloadManager(activity,
					(AttEntity) obj, refColSummaryID);
			manager.startDownload(mOndownLoadListener);
		}
	}

	/**
	 * 下载并显示
	 * 
	 * @param att
	 */
	private void downloadAndshow(AttEntity att) {
		if (FilePathUtils.judgeIsExistSdCard()) {
			// The file name is id plus "." plus type; for example, id 42 with type "pdf" gives
			// "42.pdf" under the "pain" download folder.
			String path = getPath(att.getId() + "." + att.getAttType());
			fileDowloadpath = path;
			downlaod(path, att);
		} else {

			ShowDifferentTypeDialog
					.createDialogByType(
							(BaseActivity) activity,
							1,
							activity.getString(R.string.AddressBook_Ti),
							activity.getString(R.string.content_noSDcard), null);
		}
	}

	private void downlaod(String path, AttEntity att) {

		LogM.i("下载" + isDownLoading);
		// A second request while a copy is pending returns at once, so two downloads never share
		// the dialog and fields.
		if (isDownLoading) {
			LogM.i("下载未结束");
			return;
		}
		String fileName = att.getId() + "." + att.getAttType();
		db.open();
		Cursor cursor = db.select(att.getId(), userID + "");
		if (cursor.moveToFirst()) {
			// The cache is current when the entity has no modify date, or when it equals the row's
			// "modify" column.
			if (att.getModifyDate() == null
					|| att.getModifyDate().equals(
							cursor.getString(cursor.getColumnIndex("modify")))) {
				// With a raw file present, it is copied to the copy folder first; if the copy
				// already exists, that copy is displayed without copying.
				if (FilePathUtils.checkFileExists(path)) {
					String newpath = getCopyPath(userID, att.getId() + "."
							+ att.getAttType());
					if (!FilePathUtils.checkFileExists(newpath)) {
						forChannel(path, newpath);
					} else {
						displayByThirdPartySoftware(activity, newpath);
					}
				} else {
					downLaodAndCopy(fileName);
				}

			} else {
				// A changed modify date rewrites the row and fetches the file again.
				db.update(att, userID + "", path);
				downLaodAndCopy(fileName);
			}

		} else {
			// A first-time attachment gets a new row before downloading.
			db.insert(att, userID + "", path);
			downLaodAndCopy(fileName);
		}
		db.close();
		cursor.close();
	}

	/**
	 * The dialog and busy flag are used only in display mode; a listener caller manages its own
	 * feedback.
	 */
	private void downLaodAndCopy(String fileName) {
		if (mOndownLoadListener == null) {
			isDownLoading = true;
			pd = new ProgressDialog(activity);
			pd.show();
		}
		final AttachmentDownLoadItem down = new AttachmentDownLoadItem(
				att.getDownLoadType(), att.getId() + "", fileName,
				att.getCreatDate(), att.getvCode(), (BaseActivity) activity);
		LogM.i("下载地址=" + down.getUpLoadUrl());
		// Summary ID "100" routes the fetch through AttDownloadManager and cancels the dialog just
		// shown; refColSummaryID must not be null here.
		if (refColSummaryID.equals("100")) {
			if (pd != null) {
				pd.cancel();
			}
			AttDownloadManager manager = new AttDownloadManager(activity, att,
					refColSummaryID);
			manager.startDownload(mOndownLoadListener);
		} else {
			down.startDownLoad();
			down.setDownLoadListener(new IDownLoadListener() {
				@Override
				public void onStart() {

				}

				@Override
				public void onProgress(int progree) {
					LogM.i("正在下载" + progree);
				}

				@Override
				public void onFinished(String body) {
					// body is taken as the downloaded file's path; it is either passed to the
					// listener or copied and then displayed by forChannel.
					if (mOndownLoadListener != null) {
						mOndownLoadListener.onDownLoad(body);
					} else {
						String newpath = getCopyPath(userID, att.getId() + "."
								+ att.getAttType());
						forChannel(body, newpath);
					}
				}

				@Override
				public void onAbort() {

				}

				@Override
				public void OnError(M1Exception error) {
					// Clearing the flag lets the user retry after the failure toast.
					isDownLoading = false;
					Toast toast = Toast.makeText(activity,
							activity.getString(R.string.content_downFail),
							Toast.LENGTH_LONG);
					toast.show();
					if (pd != null) {
						pd.dismiss();
					}
				}
			});
		}

	}

	/**
	 * Opens a local file by extension: images go to UCTouchActivity, and anything else goes to an
	 * external app through an ACTION_VIEW intent.
	 */
	public void displayByThirdPartySoftware(Activity activity, String type,
			String path) {

		final SharedPreferences share = activity.getSharedPreferences(
				"AttThrid", Activity.MODE_PRIVATE);
		// The hint toast shows once per extension; the flag is stored in the "AttThrid"
		// preferences under the type string.
		boolean flag = share.getBoolean(type, true);
		if (flag) {
			Toast.makeText(activity, activity.getString(R.string.content_othersAppHint),
					Toast.LENGTH_SHORT).show();
			SharedPreferences.Editor editor = share.edit();
			editor.putBoolean(type, false);
			editor.commit();
		}
		if (isImage(type)) {
			Intent showPhotoIntent = new Intent(activity,
					UCTouchActivity.class);
			showPhotoIntent.putExtra("imageUrl", path);
			// picID is the file name without its last extension, so "42.jpg" gives "42" and
			// "a.b.jpg" gives "a.b".
			showPhotoIntent.putExtra("picID", new File(path).getName().replaceFirst("\\.[^.]*$", ""));
			activity.startActivity(showPhotoIntent);
			return;
		}
		String typecontent;
		// CEBX, CEB, WPS and ET get fixed MIME types; other types are looked up in lower case, and
		// AMR is filled in only when the lookup returns null.
		if ("CEBX".equalsIgnoreCase(type) || "CEB".equalsIgnoreCase(type)) {
			typecontent = "application/x-cebx";
		} else if ("WPS".equalsIgnoreCase(type) || "ET".equalsIgnoreCase(type)) {
			typecontent = "application/vnd.ms-works";
		} else {
			typecontent = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					type.toLowerCase());
		}

		// MIME未定义;
		if (typecontent == null) {
			if ("AMR".equalsIgnoreCase(type)) {
				typecontent = "audio/amr";
			}
		}

		Uri uri = Uri.fromFile(new File(path));
		Intent integer = new Intent(Intent.ACTION_VIEW);
		integer.setDataAndType(uri, typecontent);
		integer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// When no installed app can take the intent, the start call throws, and the catch shows an
		// install-an-app dialog instead.
		try {
			activity.startActivityForResult(integer, 10001);
		} catch (Exception e) {
			ShowDifferentTypeDialog.createDialogByType((BaseActivity) activity,
					1, activity.getString(R.string.AddressBook_Ti),
					activity.getString(R.string.content_installApp),
					null);
		}

	}

	/**
	 * With a listener set, this reports fileDowloadpath, not the path argument; otherwise it opens
	 * path using the attachment's own type.
	 */
	public void displayByThirdPartySoftware(Activity activity, String path) {
		if (mOndownLoadListener != null) {
			this.mOndownLoadListener.onDownLoad(fileDowloadpath);
		} else {
			this.displayByThirdPartySoftware(activity, att.getAttType(), path);
		}
	}

	/**
	 * 原始文件存储路径
	 * 
	 * @param id
	 * @return
	 */
	public String getPath(String id) {
		// Raw downloads live in the "pain" folder, named by the id string passed in.
		return FilePathUtils.getDownloadFile("pain", id)
				.getAbsolutePath();
	}

	/**
	 * 调用第三方控件使用拷贝文件路径
	 * 
	 * @param userID
	 * @param id
	 * @return
	 */
	public static String getCopyPath(long userID, String id) {
		// Copies go in the "pain/copy" subfolder under the same file name, and this copy is what
		// gets opened.
		String name = File.separator;
		return FilePathUtils.getDownloadFile(
				"pain" + name + "copy", id)
				.getAbsolutePath();
	}

	/**
	 * Runs the copy off the UI thread. A dialog is shown only if the activity is alive and none is
	 * already showing. A null result signals failure: the busy flag is cleared and a failure toast
	 * appears. Otherwise the copy is displayed or reported.
	 */
	private void forChannel(final String oldfilePath, final String newfilePath) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (!activity.isFinishing()
						&& (pd == null || !pd.isShowing())) {
					pd = new ProgressDialog(activity);
					pd.show();
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					if (Looper.myLooper() == null) {
						Looper.prepare();
					}
					forChannels(new File(oldfilePath), new File(newfilePath));
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				return "";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					isDownLoading = false;
					if (pd != null) {
						pd.dismiss();
					}
					Toast.makeText(activity,
							activity.getString(R.string.content_downFail),
							Toast.LENGTH_LONG).show();
					return;
				}
				displayByThirdPartySoftware(activity, newfilePath);
			}

		};
		task.execute();
	}

	/**
	 * Copies the file in chunks of at most 2097152 bytes (2 MiB), forcing each chunk to disk, and
	 * returns the elapsed milliseconds. For example, a 5 MiB file is copied as 2, 2 and 1 MiB. The
	 * method also dismisses the dialog and clears the busy flag itself.
	 */
	private long forChannels(final File oldfile, final File newlfile)
			throws Exception {
		long currentTime = new Date().getTime();
		int bufferSize = 2097152;
		FileInputStream fis = new FileInputStream(oldfile);
		FileOutputStream fos = null;
		FileChannel ifc = fis.getChannel();
		FileChannel ofc = null;
		try {
		fos = new FileOutputStream(newlfile);
		ofc = fos.getChannel();
		// Each read advances the input position, so the loop ends once everything has been read.
		while (ifc.position() != ifc.size()) {
			if (ifc.size() - ifc.position() < bufferSize) {
				// The last chunk shrinks to the remaining bytes, so the buffer is filled exactly.
				bufferSize = (int) (ifc.size() - ifc.position());
			} else {
				bufferSize = 2097152;
			}
			ByteBuffer bb = ByteBuffer.allocateDirect(bufferSize);
			ifc.read(bb);
			bb.flip();
			ofc.write(bb);
			ofc.force(false);
		}
		} finally {
		fis.close();
		if (fos != null) {
			fos.close();
		}
		ifc.close();
		if (ofc != null) {
			ofc.close();
		}
		}
		if (pd != null) {
			pd.dismiss();
		}
		isDownLoading = false;
		return (new Date().getTime() - currentTime);
	}

	/**
	 * A non-null listener switches from display mode to report mode: paths go to the listener
	 * instead of being opened.
	 */
	public void setOndownLoadListener(OndownLoadListener listener) {
		this.mOndownLoadListener = listener;
	}

	public interface OndownLoadListener {
		public void onDownLoad(String path);
	}

	/**
	 * Matches jpg, png, bmp, gif and jpeg without regard to case.
	 */
	private boolean isImage(String type) {
		String name = type.toLowerCase();
		if (name.equals("jpg") || name.equals("png") || name.equals("bmp")
				|| name.equals("gif") || name.equals("jpeg")) {
			return true;
		} else {
			return false;
		}
	}
}
