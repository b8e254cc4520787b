/*
 * Downloads one attachment, caches an encrypted copy named by the MD5 of its file name, and then
 * decrypts it to a save folder or to a temporary copy that is opened. The constructor captures the
 * activity, the entity, the mode string and the member's org ID, and startDownload is the entry
 * point. doDownload uses AttThridDB modify dates to choose between the cached copy and a fresh
 * download. handlerFile finishes in an AsyncTask that decrypts off the UI thread, then saves,
 * shows, or passes the path to a listener. The shared waitDialog spans these steps.
 */
package com.rentedex.saas.android.model.common.attachment.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.connection.listener.IDownLoadListener;
import com.rentedex.m1.base.connection.listener.IUpLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.attachment.AttachmentDownLoadItem;
import com.rentedex.saas.android.biz.attachment.AttachmentUpLoadItem;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.attachment.download.utils.CryptoFactory;
import com.rentedex.saas.android.model.common.attachment.download.utils.DownloadItemManager;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.common.attachment.download.utils.ICryptoInterface;
import com.rentedex.saas.android.model.common.attachment.third.AttDownLoad;
import com.rentedex.saas.android.model.common.attachment.third.AttEntity;
import com.rentedex.saas.android.model.common.attachment.third.IAppOfficeUtil;
import com.rentedex.saas.android.model.common.attachment.third.ModifyedContent;
import com.rentedex.saas.android.model.common.attachment.third.db.AttThridDB;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;
import com.rentedex.saas.android.model.uc.ui.UCTouchActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 附件下载器
 * 
 */
public class AttDownloadManager {

	/**
	 * Mode in which handlerFile decrypts into a user save folder, or the camera folder for images,
	 * instead of a temporary copy; any other mode opens the file.
	 */
	public static final String C_sAttDownloadManager_Type_Save = "100";// 文件下载后保存到本地
	/**
	 * Mode that routes opening through displayByJingGeSoftware, whose close callback may upload
	 * the edited file; matched with equals, so the string must be exact.
	 */
	public static final String C_sAttDownloadManager_Type_modify = "1010";//文件下载后打开编辑状态
 
	private Activity activity;
	private AttEntity entity;
	/**
	 * Compared with equals in several methods, so the constructor's type argument must not be
	 * null.
	 */
	private String typeStr = "";
	/**
	 * Org ID of the current member, read once in the constructor; it keys the database rows and
	 * the temporary copy path.
	 */
	private long userID;
 
	/**
	 * When set, a finished open passes the decrypted path to this listener instead of launching
	 * any viewer.
	 */
	AttDownLoad.OndownLoadListener mOndownLoadListener;
	/**
	 * 开始下载文件
	 * 
	 */
	public void startDownload(final AttDownLoad.OndownLoadListener mOnDownLoadListener){
		mOndownLoadListener = mOnDownLoadListener;
		// 首先检查本地磁盘空间是否够用
		if (getAvailableSize() <= 0) {
			Intent intent = new Intent();
			// The message travels in the extra read by NotifacationBroadReciever; both sendNotif
			// methods use this same action.
			intent.setAction("com.rentedex.mobile.notifacation");
			intent.putExtra(
					NotifacationBroadReciever.C_sNotifacationBroad_Content,
					((BaseActivity) activity).getString(R.string.offline_lackofspace));
			activity.sendBroadcast(intent);
		} else {
			// 检查是否有sd卡
			if (FilePathUtils.judgeIsExistSdCard()) {
				if (typeStr.equals(C_sAttDownloadManager_Type_Save)) { // 保存到本地
					startSaveLocal(entity);
				} else {
					doDownload(entity);
				}
			} else {
				ShowDifferentTypeDialog.createDialogByType(
						(BaseActivity) activity,
						1,
						activity.getString(R.string.AddressBook_Ti),
						activity.getString(R.string.content_noSDcard), null);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void startSaveLocal(final AttEntity entity) {
		MOrgMember me = ((M1ApplicationContext)activity.getApplication()).getCurrMember();
		final long userId=me.getOrgID();
		// getFileName also sets isImg, which handlerFile later reads to choose the camera folder.
		String name = getFileName(entity);
		final String path = FileUtils.getSaveFilePath(userId + "", name);
		// Asks before overwriting; on confirm the old file is deleted before downloading, and any
		// other button ends silently.
		if (isFileExist(path)) {
			ShowDifferentTypeDialog.createDialogByType(
					(BaseActivity) activity, 2,
					"", activity.getString(R.string.offline_att_save_overwrite), new ShowDifferentTypeDialog.DialogCallBack() {
						@Override
						public void dialogToDo(int whichButton) {
							switch (whichButton) {
							case DialogInterface.BUTTON_POSITIVE:
								File file = new File(path);
								if (file.exists()) {
									file.delete();
								}
								doDownload(entity);
								break;
							default:
								break;
							}
						}
					});
		} else {
			doDownload(entity);
		}
	}

	/**
	 * 取SD卡的剩余空间
	 * 
	 * @return 可用空间大小，单位 byte
	 */

	private long getAvailableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free bytes equal available blocks times block size, for example 1000 blocks of 4096
		// bytes give 4,096,000 bytes.
		return availableBlocks * blockSize;
	}
	
	/**
	 * Shared progress dialog: built in the constructor, rebuilt when not showing, and dismissed by
	 * sendNotif, onPostExecute and forChannels.
	 */
	private WaitDialog waitDialog = null;
	/**
	 * 执行附件下载操作，对附件是否存在进行了分析
	 */
	private void doDownload(final AttEntity entity) {
		// An entry under this attachment ID means a download for it is already running, so this
		// call returns without doing anything.
		AttachmentDownLoadItem item=DownloadItemManager.getDownloadItem(entity.getId()+"");
		if(item!=null){
			CMPLog.i("该附件正在下载，无线再次下载！");
			return;
		}
		
		final long userId=userID;
		// Plain file named id.type; after handling, only its MD5-named encrypted sibling is kept
		// there.
		String path = FileUtils.getPath(entity.getId() + "." + entity.getAttType());
		final String fileName=entity.getId() + "." + entity.getAttType();
		thridDatabase.open();
		// One row per attachment ID and user, recording the modify date seen at the last download.
		Cursor cursor=thridDatabase.select(entity.getId(),userId+"");
		if(cursor.moveToFirst()) {
			// A null modify date on the entity counts as unchanged, so an existing cache is
			// reused.
			if (entity.getModifyDate() == null
					|| entity.getModifyDate().equals(
							cursor.getString(cursor.getColumnIndex("modify")))) {
				File file = new File(path);
				String tFileName = file.getName();
				File fp = file.getParentFile();
				String encryptFileName = FileUtils.generateMD5(tFileName);// 加密文件名
				File dest = new File(fp, encryptFileName);
				// A cache hit is the encrypted sibling named by the MD5 of the plain file name;
				// when it exists, no network call is made.
				if (dest.exists() && dest.isFile()) {
					handlerFile(path);
				} else {
					downLaodAndCopy(fileName);
				}
			} else {
				// 更新数据库,下载文件
				thridDatabase.update(entity,userId+"", path);
				downLaodAndCopy(fileName);
			}
		} else {
			// First time this attachment is seen for this user: record it, then download.
			thridDatabase.insert(entity, userId+"", path);
			downLaodAndCopy(fileName);
		}
		thridDatabase.close();
		cursor.close();
	}
	
	//当前下载项
	private AttachmentDownLoadItem downloadItem;
	
	/**
	 * 下载文件并复制
	 * @param fileName
	 */
	private void downLaodAndCopy(final String fileName) {
		if(downloadItem==null){
			downloadItem=getDownloadItem(fileName);
		}
		
		if ((!activity.isFinishing())) {
			// Shows a dialog only if none is visible, so dialogs are never stacked.
			if(waitDialog == null || (waitDialog != null && !waitDialog.isShowing())){
				waitDialog = new WaitDialog(activity).setContext(activity.getResources().getString(R.string.common_downloading));
				waitDialog.show();
			}
		}
		// Registered before the download starts so a concurrent doDownload for the same ID returns
		// early; onFinished, onAbort and OnError all remove it.
		DownloadItemManager.putDownloadItem(entity.getId()+"", downloadItem);
		downloadItem.startDownLoad();
		downloadItem.setDownLoadListener(new IDownLoadListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onProgress(int percent) {
			}
			
			@Override
			public void onFinished(String filePath) {
				DownloadItemManager.removeDownloadItem(entity.getId()+"");
				CMPLog.i("===============================================================下载完成");
				// An empty path means no file was produced, so nothing further happens.
				if(!filePath.equals("")) {
					// 执行加密拷贝
					File file = new File(filePath);
					String tFileName = file.getName();
					File fp = file.getParentFile();
					String encryptFileName = FileUtils.generateMD5(tFileName);// 加密文件名
					File dest = new File(fp, encryptFileName);
					if (dest.exists() && dest.isFile()) {
						// Removes any stale encrypted copy so handlerFile takes the branch that
						// encrypts the freshly downloaded file.
						dest.delete();
					}
					handlerFile(filePath);
				}
			}
			
			@Override
			public void onAbort() {
				DownloadItemManager.removeDownloadItem(entity.getId()+"");
			}
			

			
			@Override
			public void OnError(M1Exception exception) {
				// Dismisses the wait dialog and broadcasts the error text.
				sendNotif(exception.getMessage());
				DownloadItemManager.removeDownloadItem(entity.getId()+"");
			}
		});
	}
	
	/**
	 * 创建附件下载项
	 * @param fileName
	 * @return
	 */
	private AttachmentDownLoadItem getDownloadItem(String fileName) {
		return new AttachmentDownLoadItem(entity.getDownLoadType(),
				entity.getId()+"", fileName, entity.getCreatDate(), entity.getvCode(), activity);
	}

	/**
	 * 发送通知
	 * @param msg
	 */
	
	private void sendNotif(String msg) {
		// The dialog is dismissed only while the activity is alive; the broadcast is sent either
		// way.
		if (activity != null && !activity.isFinishing()) {
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
		}
		Intent intent = new Intent();
		intent.setAction("com.rentedex.mobile.notifacation");
		intent.putExtra(
				NotifacationBroadReciever.C_sNotifacationBroad_Content,msg);
		activity.sendBroadcast(intent);
	}
	
	/**
	 * 对文件的处理：若是保存到本地，则从加密路径取出文件，拷贝(解密)到保存路径；
	 * 若是用三方打开，则从加密路径取出文件解密拷贝到临时目录,若是金格模式打开不同于第三方；
	 * @param srcPath
	 */
	
	private void handlerFile(final String srcPath) {
		// Picks the destination on the calling thread, then works on files in the background. With
		// a cached encrypted file it decrypts straight to the destination. With only the plain
		// download it encrypts, decrypts, and then deletes the plain file.
		String destPath = "";
		String fileName = "";
		long userId = 0;
		if (typeStr.equals(C_sAttDownloadManager_Type_Save)) { // 保存到本地
			MOrgMember me = ((M1ApplicationContext)activity.getApplication()).getCurrMember();
			userId=me.getOrgID();
			fileName = getFileName(entity);
			if (isImg) {
				// Saved images go to the camera folder on external storage so gallery apps can
				// find them.
				File bf = new File(Environment.getExternalStorageDirectory(),"DCIM/Camera");
				if (!bf.exists()) {
					bf.mkdir();
				}
				File fl = new File(bf, fileName);
				destPath = fl.getAbsolutePath();
			} else {
				destPath = FileUtils.getSaveFilePath(userId + "", fileName);
			}
		} else {
			// Temporary copy under the user's directory, whose parent folder is cleared before
			// writing.
			destPath = FileUtils.getCopyPath(userID, entity.getId() + "."
					+ entity.getAttType());
		}
		final String dest = destPath;
		
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if ((!activity.isFinishing())) {
					if(waitDialog == null || (waitDialog != null && !waitDialog.isShowing())){
						waitDialog = new WaitDialog(activity).setContext(activity.getResources().getString(R.string.common_downloading));
						waitDialog.show();
					}
				}
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean result = false;
				try {
					if (Looper.myLooper() == null) {
						Looper.prepare();
					}
					File file = new File(dest);
					File fp = file.getParentFile();
					// Only the temporary folder is cleared; the save folder keeps the user's other
					// files.
					if (!typeStr.equals(C_sAttDownloadManager_Type_Save)) {
						FilePathUtils.deleteTopFile(fp);// 先删除文件路径下的所有文件
					}
					fp.mkdirs(); // 检查文件夹是否存在，不存在则创建
					ICryptoInterface cry = CryptoFactory.getCryto(activity);
					File src = new File(srcPath);
					String tFileName = src.getName();
					File fp1 = src.getParentFile();
					String encryptFileName = FileUtils.generateMD5(tFileName);// 加密文件名
					File encryptFile = new File(fp1, encryptFileName);
					if (encryptFile.exists() && encryptFile.isFile()) { // 加密文件存在，则从加密文件中解密出
						
						
						boolean isSucess = cry.decryption(encryptFile.getAbsolutePath(), dest,activity);
						// A failed decryption deletes the encrypted cache, so the next doDownload
						// finds no cache and downloads again.
						if (!isSucess) {
							encryptFile.delete();
						}
						result = isSucess;
					} else {
						if (src.exists() && src.isFile()) {// 加密文件不存在，源文件存在，则从源文件加密到加密文件，并解密出
							// 优先采取加密方法拷贝
							boolean isSucess=cry.encryption(srcPath, encryptFile.getAbsolutePath(),activity);
							boolean copied = true;
							if (isSucess) {
								copied = cry.decryption(encryptFile.getAbsolutePath(), dest,activity);
							} else {
								forChannels(src, new File(dest));
							}
							// The plain download is deleted in both cases.
							src.delete();
							result = copied;
						}
					}
				} catch (Exception ex) {

					ex.printStackTrace();
					// Any exception yields false, which onPostExecute reports as an operation
					// failure.
					result = false;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean isSucess) {
				super.onPostExecute(isSucess);
				if (activity != null && !activity.isFinishing()) {
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
					}
				}
				if (isSucess) {
					if (typeStr.equals(C_sAttDownloadManager_Type_Save)) {
						// The static overload only broadcasts; the dialog was already dismissed
						// above.
						sendNotif(activity, activity.getString(R.string.uc_save_success));
						if (isImg) {
							// Asks the media scanner to index the new image so it shows up in
							// gallery apps.
							Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							File f = new File(dest);
							Uri contentUri = Uri.fromFile(f);
							mediaScanIntent.setData(contentUri);
							activity.sendBroadcast(mediaScanIntent);
						}
					} else {
						displayByThirdPartySoftware(activity, entity.getAttType(), dest);
					}
				} else {
					sendNotif(activity.getString(R.string.content_operatingFail));
				}
			}
		};
		task.execute();
	}
	
	/**
	 * Copies src to dest through file channels in chunks of at most 2 MiB, forcing each chunk to
	 * disk, and returns the elapsed milliseconds; for example, a 5 MiB file goes as 2 MiB, 2 MiB,
	 * then a final 1 MiB chunk.
	 */
	private long forChannels(File src, File dest) throws Exception {
		long time = new Date().getTime();
		int bl = 1024 * 1024 * 2;
		FileInputStream in = new FileInputStream(src);
		FileOutputStream out = new FileOutputStream(dest);
		FileChannel inC = in.getChannel();
		FileChannel outC = out.getChannel();
		while (inC.position() != inC.size()) {
			if ((inC.size() - inC.position()) < bl) {
				bl = (int) (inC.size() - inC.position());
			} else
				bl = 1024 * 1024 * 2;
			ByteBuffer b = ByteBuffer.allocateDirect(bl);
			inC.read(b);
			b.flip();
			outC.write(b);
			outC.force(false);
		}
		inC.close();
		outC.close();
		in.close();
		out.close();
		waitDialog.dismiss();
		return new Date().getTime() - time;

	}

	private AttThridDB thridDatabase;
	/**
	 * The activity's Application must be M1ApplicationContext with a current member, because the
	 * org ID is read at once; the dialog is built here but shown later.
	 */
	public AttDownloadManager(Activity activity, AttEntity entity,
			String type) {
		this.activity = activity;
		this.entity = entity;
		this.typeStr = type;
		MOrgMember me = ((M1ApplicationContext) activity.getApplication())
				.getCurrMember();
		userID = me.getOrgID();
		waitDialog = new WaitDialog(activity).setContext(activity
				.getResources().getString(R.string.common_downloading));
		thridDatabase = new AttThridDB(activity);
	}

	/**
	 * 调用第三方／金格方应用打开
	 * @param type
	 * @param path
	 */
	public void displayByThirdPartySoftware(final Activity activity,
			final String type, final String path) {
		CMPLog.i("===============================================================打开");
		// A registered listener takes over completely: no viewer is launched and the modify mode
		// is not checked.
		if(mOndownLoadListener!=null){
			mOndownLoadListener.onDownLoad(path);
		}else {
			if (typeStr.equals(AttDownloadManager.C_sAttDownloadManager_Type_modify)) {
				displayByJingGeSoftware(activity,type,path);
			}else {
				// Images open in UCTouchActivity with the picture ID, not in an external app.
				if(isImage(type)){

					Intent intent = new Intent(activity,UCTouchActivity.class);
					intent.putExtra("isDelelt",false);
					intent.putExtra("imageUrl",path);
					intent.putExtra("picID",entity.getId()+"");
					activity.startActivity(intent);
					return;
				}
				
				// Per-type flag in the AttThrid preferences, so the hint toast appears only on the
				// first open of each type string; keys are case-sensitive, so "PDF" and "pdf"
				// count separately.
				SharedPreferences share = activity.getSharedPreferences("AttThrid", Activity.MODE_PRIVATE);  
				boolean flag = share.getBoolean(type, true);   
				if(flag){   
					Toast.makeText(activity, activity.getString(R.string.content_othersAppHint), Toast.LENGTH_SHORT).show(); 
					SharedPreferences.Editor editor = share.edit();   
					editor.putBoolean(type, false);   
					editor.commit();   
				}
				
				String mimeType = "";
				// These types get fixed MIME values; all others are looked up by lowercase
				// extension.
				if ("CEBX".equalsIgnoreCase(type) || "CEB".equalsIgnoreCase(type)){
					mimeType = "application/x-cebx";
				} else if ("WPS".equalsIgnoreCase(type) || "ET".equalsIgnoreCase(type)) {
					mimeType = "application/vnd.ms-works";
				} else {
					mimeType=MimeTypeMap.getSingleton().getMimeTypeFromExtension(
								type.toLowerCase(Locale.ENGLISH));
				}
				// AMR is used only when the lookup above returned null.
				if (mimeType == null && "AMR".equalsIgnoreCase(type)) {
					mimeType = "audio/amr";
				}
				
				Uri uri = Uri.fromFile(new File(path));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, mimeType); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);    
		        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
				try {
					// If no app can take the intent, a dialog asks the user to install one.
					activity.startActivityForResult(intent, 10001);
				} catch (Exception e) {
					ShowDifferentTypeDialog.createDialogByType((BaseActivity) activity,
								1, 
								activity.getString(R.string.AddressBook_Ti),
								activity.getString(R.string.content_installApp), 
								null);
				}
			}
		}
	}
	
	
	/**
	 * Opens the file in the IAppOfficeUtil editor; on an open error it falls back to
	 * displayByThirdPartySoftware with the same arguments.
	 */
	private void displayByJingGeSoftware(final Activity activity,final String type, final String path) {
		IAppOfficeUtil util = IAppOfficeUtil.getInstance(activity);
		util.open(activity, "", path, true,
				new IAppOfficeUtil.Errors() {
					@Override
					public void onError() {
						displayByThirdPartySoftware(activity,  type, path);
					}
					
					@Override
					public void onClose(int code) {
						// The versions are compared part by part as numbers, so "5.1.10"
						// counts as higher than "5.1.3".
						if (code == 2 || HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") < 0 ){
							LogM.i("开始上传" +path);
							// A blank ModifyedContent goes onto the activity first, which must be
							// an ActionBarBaseActivity, and stays there until a parsed upload
							// result replaces it.
							final ModifyedContent mContent =new ModifyedContent();
							((ActionBarBaseActivity) activity).setModifyedContent(mContent);
	 						AttachmentUpLoadItem item = new AttachmentUpLoadItem(path, 0, 6, (BaseActivity)activity);
							item.startUpLoad();
							item.setUpLoadListener(new IUpLoadListener() {
						
								@Override
								public void onStart() {
									
								}
								
								@Override
								public void onProgress(int persent) {
									
								}
								
								@Override
								public void onFinished(String result) {
									LogM.i("upload" + result);
									ObjectMapper mapper = new ObjectMapper();
									LinkedHashMap<String, Object> map;
									ModifyedContent mContent = new ModifyedContent();
									try {
										// Expects JSON whose value array's first object carries
										// fileUrl, parsed as the new attachment ID, and size; for
										// example {"value":[{"fileUrl":"123","size":"4096"}]}
										// gives ID 123 and size 4096.
										map = mapper.readValue(result, LinkedHashMap.class);
										LinkedHashMap<String, Object> aLinkedHashMap=((ArrayList<LinkedHashMap<String,Object>>)map.get("value")).get(0);
										mContent.setAttID(Long.valueOf(aLinkedHashMap.get("fileUrl").toString()));
										mContent.setSize(Integer.valueOf(aLinkedHashMap.get("size").toString()));
										mContent.setModify(true);
										((ActionBarBaseActivity) activity).setModifyedContent(mContent);			
									} catch (JsonParseException e) {
										e.printStackTrace();
									} catch (JsonMappingException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
									// The toast shows whether or not the parse above succeeded.
									if(!activity.isFinishing()) {
										Toast toast = Toast.makeText(activity, "上传成功", Toast.LENGTH_LONG);
										toast.show();
									}
									
								}
								
								@Override
								public void onAbort() {
									
								}
								
								@Override
								public void OnError(M1Exception exception) {
									
								}
							});
						} else {
							// With neither condition met, the ModifyInfo preferences are read and
							// then cleared entirely.
							SharedPreferences preff = activity.getSharedPreferences("ModifyInfo", Activity.MODE_PRIVATE);
							long summeryID=preff.getLong("ModifyInfo_summeryID", -1);
							long affairId = preff.getLong("ModifyInfo_affairId", -1);

							SharedPreferences.Editor editor = preff.edit();
							editor.clear().commit();
						}
					}
				});
	}
	

	/**
	 * Only broadcasts; unlike the instance sendNotif, it leaves the wait dialog alone.
	 */
	private static void sendNotif(Activity activity, String msg) {
		Intent intent = new Intent();
		intent.setAction("com.rentedex.mobile.notifacation");
		intent.putExtra(
				NotifacationBroadReciever.C_sNotifacationBroad_Content,
				msg);
		activity.sendBroadcast(intent);
	}
	
	/**
	 * 检查文件类型是否是图片	
	 */
	private boolean isImage(String type) {
		// Case-insensitive check; unlike getFileName's list, it also accepts jpeg.
		type = type.toLowerCase(Locale.ENGLISH);
		if (type.equals("jpg") || type.equals("png")
				|| type.equals("bmp") || type.equals("gif")
				|| type.equals("jpeg")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set only by getFileName and never reset; since the entity is fixed, it holds once
	 * getFileName has run.
	 */
	private boolean isImg = false;
	/**
	 * 为文件加上后缀,保存文件时调用
	 * @param entity
	 * @return
	 */
	
	private String getFileName(AttEntity entity) {
		String fileName = entity.getName();
		// Keeps only the part after the last slash or backslash, for example "docs\a.txt" becomes
		// "a.txt".
		int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		if (separator >= 0) {
			fileName = fileName.substring(separator + 1);
		}
		String attType = entity.getAttType();
		if (attType.equalsIgnoreCase("jpg") || attType.equalsIgnoreCase("png")
				|| attType.equalsIgnoreCase("gif")
				|| attType.equalsIgnoreCase("bmp")) {
			isImg = true;
		}
		// Adds the type when the name has no extension or a different one: "report" with pdf
		// becomes "report.pdf", "report.doc" with pdf becomes "report.doc.pdf", and "photo.JPG"
		// with jpg stays as it is.
		if (!fileName.contains(".")) {
			fileName = fileName + "." + attType;
		} else {
			String nameType = fileName
					.substring(fileName.lastIndexOf(".") + 1);
			if (!nameType.equalsIgnoreCase(attType)) {
				fileName = fileName + "." + attType;
			}
		}
		return fileName;
	}
	
	private boolean isFileExist(String path){
		File file = new File(path);
		return file.exists();
	}
}
