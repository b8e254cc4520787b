/*
 * Drives attachment picking and uploading for one BaseActivity. forwordAction launches a camera,
 * picker or recorder activity with a request code, and OnViewResult receives the matching result,
 * builds a LocalAttachment or MAssociateDocument entry, starts the upload at once and adds the
 * entry to the AssFileAdapter. State is shared across that round trip: the camera temp file, the
 * last file-picker directory and the associated-document map in AssDocumentUtils. The adapter
 * exists only after getAssFileAdapter is called; before that, results still start uploads but
 * nothing is listed. checkAttCompleteUpload then summarizes the upload state of the listed local
 * files.
 */
package com.rentedex.saas.android.model.common.updownload.upload.utile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.m1.utils.sdcard.SdcardUtils;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.attachment.AttachmentUpLoadItem;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.assdocument.AssDocumentActivity;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.menu.activity.FileUtils;
import com.rentedex.saas.android.model.common.menu.activity.HeaderImageSelectActivity;
import com.rentedex.saas.android.model.common.recod.RecordVoiceActivity;
import com.rentedex.saas.android.model.common.selectfile.FileSelectActivity;
import com.rentedex.saas.android.model.common.updownload.upload.adapter.AssFileAdapter;
import com.rentedex.saas.android.model.common.updownload.upload.entity.AssFileEntity;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;
import com.rentedex.saas.android.model.common.updownload.upload.entity.UpLoadOperEntity;
import com.rentedex.saas.android.model.common.utils.ImageCompressUtil;
import com.rentedex.saas.android.model.common.utils.UserPermissionUtil;
import com.rentedex.saas.android.model.common.view.listener.OnViewResultListener;
import com.rentedex.saas.android.model.lbs.utils.ExifPhotoUitl;
import com.rentedex.saas.android.model.uc.ui.VideoSelectActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadUtile  implements OnViewResultListener{
	/**
	 * Status codes returned by checkAttCompleteUpload.
	 */
	public static int C_iUpload_Result_UN         = -1;//未上传
	public static int C_iUpload_Result_Sucess     = 1; //上传成功
	public static int C_iUpload_Result_UPING      = 2; //上传中..
	public static int C_iUpload_Result_UPFAIL     = 3; //上传失败
	
	
	
	private BaseActivity   context;
	private OnViewResultListener onViewResultListener;
	//系统回调编码
	private  int C_iRequestCode_PZ                   = 100;//拍照
	private  int C_iRequestCode_LOCAL_PIC            = 101;//本地照片
	private  int C_iRequestCode_Ass                  = 102;//关联文档
	private  int C_iRequestCode_Recode               = 103;//语音
	private  int C_iRequestCode_LOCAL_File           = 104;//本地文件
	private  int C_iRequestCode_LOCAL_VIDEO          = 105;//本地视频
	/**
	 * Set by the camera case of forwordAction and read back by the camera case of OnViewResult, so
	 * a photo result is only valid on the same instance that launched the camera.
	 */
	private File     imagePathFile;
	private String   imageNameTemp;
	private File     imageFileTemp;
	private FileUtils fileUtils;
	
	private AssFileAdapter assFileAdapter;
	//上次选择文件路径
	private String lastSelectDir = "";
	/**
	 * Bytes in a megabyte, used for the 10 MB and 50 MB size limits: 10 * mega is 10,485,760
	 * bytes.
	 */
	private long   mega          = 1024*1024;
	/**
	 * Created lazily. OnViewResult and checkAttCompleteUpload skip the adapter while it is null,
	 * so the host must call this before results arrive for entries to be shown.
	 */
	public AssFileAdapter getAssFileAdapter() {
		if(assFileAdapter == null) {
			assFileAdapter = new AssFileAdapter(context);
		}
		return assFileAdapter;
	}
	
	public OnViewResultListener getOnViewResultListener() {
		return onViewResultListener;
	}
	public void setOnViewResultListener(OnViewResultListener onViewResultListener) {
		this.onViewResultListener = onViewResultListener;
	}
	/**
	 * Registers itself as the result listener and keeps the default request codes 100 to 105.
	 */
	public UploadUtile(BaseActivity context){
		this.context  = context;
		setOnViewResultListener(this);
		fileUtils = new FileUtils(context);
	}
	/**
	 * 多图上传时使用
	 * @param context
	 * @param baseCount
	 */
	public UploadUtile(BaseActivity context,int baseCount) {
		this.context  = context;
		setOnViewResultListener(this);
		C_iRequestCode_PZ                = 10 * baseCount + 100;//拍照
		C_iRequestCode_LOCAL_PIC         = 10 * baseCount + 101;//本地照片
		C_iRequestCode_Ass               = 10 * baseCount + 102;//关联文档
		C_iRequestCode_Recode            = 10 * baseCount + 103;//语音
		C_iRequestCode_LOCAL_File        = 10 * baseCount + 104;//本地文件
		C_iRequestCode_LOCAL_VIDEO       = 10 * baseCount + 105;//本地视频
		fileUtils = new FileUtils(context);
		
	}
	
	/**
	 * Handles one activity result. A matching request code builds an entry, starts its upload,
	 * lists it and returns true. An unknown code, an unexpected result code (the voice case checks
	 * none), missing data or a rejected file returns false.
	 */
	@Override
	public boolean OnViewResult(int requestCode, int resultCode, Intent data) {
		boolean earlierDone = false;//不继续处理
		if(requestCode == C_iRequestCode_PZ) {//拍照
			if(resultCode == Activity.RESULT_OK) {
				// imageFileTemp is the camera's output file set in forwordAction; it must not be
				// null here.
				String fileUrl =  imageFileTemp.toString();
				String fileName = imageFileTemp.getName();
				// The compressed image is turned by its EXIF rotation, so the copy saved next is
				// upright.
				int degree = ExifPhotoUitl.readPictureDegree(fileUrl);
				Bitmap bitmap = 
						ExifPhotoUitl.rotateBitmap(ImageCompressUtil.getimage(fileUrl), degree);
				//-------生成正确方向的照片----
				try {
					// If the save fails, it is logged and the original photo is kept and
					// uploaded instead.
					fileUtils.savaBitmap(fileName, bitmap);
					// savaBitmap writes nothing for a null bitmap, so the original is kept then too.
					if(bitmap != null) {
						// The corrected copy is written under the FileUtils storage directory with
						// the same name.
						String savedUrl = fileUtils.getStorageDirectory()+File.separator+fileName;
						//--------删除原始照片--------
						if(imageFileTemp.exists() && !new File(savedUrl).getAbsolutePath().equals(imageFileTemp.getAbsolutePath())) imageFileTemp.delete();
						fileUrl = savedUrl;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// From here on fileUrl is the file that gets uploaded.
				LocalAttachment attItem = new LocalAttachment();
				attItem.setName(fileName);
				// Size is read from the file actually uploaded, which may be the corrected copy.
				attItem.setSize(new File(fileUrl).length());
				AttachmentUpLoadItem uploadItem = new AttachmentUpLoadItem(fileUrl,0,1,context);
				// Attached before startUpLoad, so this attachment is already the item's listener
				// when the upload starts.
				attItem.setUploadItem(uploadItem);
				uploadItem.startUpLoad();
				
			   //---------构造上传项---------------------------
				AssFileEntity fileEntity = 
						new AssFileEntity(attItem);
				// Without an adapter the upload still runs, but the entry is not listed.
				if(assFileAdapter != null) {
					assFileAdapter.add(fileEntity);
					assFileAdapter.loadFilsh();
				}
				earlierDone = true;
			}
		}
		else if(requestCode == C_iRequestCode_LOCAL_PIC) {//本地图片上传
			if (resultCode == Activity.RESULT_OK) {
				if(data == null) return earlierDone;
				String filePaht = data.getStringExtra("path");
				// The file name is the part after the last slash, e.g. /sdcard/DCIM/a.jpg gives
				// a.jpg; the path extra must be non-null.
				String fileName = filePaht.substring(filePaht.lastIndexOf("/")+1);
				int degree = ExifPhotoUitl.readPictureDegree(filePaht);
				Bitmap bitmap = 
						ExifPhotoUitl.rotateBitmap(ImageCompressUtil.getimage(filePaht), degree);
				try {
					fileUtils.savaBitmap(fileName, bitmap);
					// The path switches to the corrected copy only when a bitmap was produced;
					// unlike the camera case, the picked source file is kept.
					if(bitmap != null) filePaht = fileUtils.getStorageDirectory()+File.separator+fileName;
				} catch (IOException e) {
					e.printStackTrace();
				}
				long size = new File(filePaht).length();
			    LocalAttachment attItem = new LocalAttachment();
				attItem.setName(fileName);
				attItem.setSize(size);
				AttachmentUpLoadItem uploadItem = new AttachmentUpLoadItem(filePaht,0,1,context);
				attItem.setUploadItem(uploadItem);
			    uploadItem.startUpLoad();
				   //---------构造上传项---------------------------
					AssFileEntity fileEntity = 
							new AssFileEntity(attItem);
					if(assFileAdapter != null) {
						assFileAdapter.add(fileEntity);
						assFileAdapter.loadFilsh();
					}
					earlierDone = true;
			}
		}
		//----本地文件上传-------
		else if(requestCode == C_iRequestCode_LOCAL_File) {
		 if (resultCode == Activity.RESULT_OK) {
			if(data == null) return earlierDone;
	        String filePaht = data.getStringExtra(FileSelectActivity.C_sFileSelect_RESULT_Path);
	        // Keeps the directory part for the next file picker, e.g. /sdcard/Download/a.pdf gives
	        // /sdcard/Download.
	        lastSelectDir = filePaht.substring(0, filePaht.lastIndexOf("/"));
	        File file = new File(filePaht);
	        // A missing path or a directory shows a toast and adds nothing.
	        if(file.exists() && file.isFile()) {
	        	long    size  = file.length();
	        	String  fileName = filePaht.substring(filePaht.lastIndexOf("/")+1);
				// Files from 10 MB up to below 50 MB only raise a notice and still upload; 50 MB
				// or more is rejected. For example, 20 MB uploads with a warning, and 60 MB
				// returns false.
				if (size >= 10 * mega && size < 50 * mega) {// 大于10M 小于50M
					context.sendNotifacationBroad(context.getString(R.string.common_selectfile_tip_5));
				} else if(size >= 50 * mega) {// 大于50M
					context.sendNotifacationBroad(context.getString(R.string.common_selectfile_tip_6));
					return earlierDone;
				}
				LocalAttachment attItem = new LocalAttachment();
				attItem.setName(fileName);
				attItem.setSize(size);
				AttachmentUpLoadItem uploadItem = new AttachmentUpLoadItem(filePaht,0,1,context);
				attItem.setUploadItem(uploadItem);
			    uploadItem.startUpLoad();
				   //---------构造上传项---------------------------
				AssFileEntity fileEntity = 
						new AssFileEntity(attItem);
				if(assFileAdapter != null) {
					assFileAdapter.add(fileEntity);
					assFileAdapter.loadFilsh();
				}
				earlierDone = true;
			}
			else {
				Toast.makeText(context, context.getString(R.string.common_selectfile_tip_3), Toast.LENGTH_SHORT).show();
			}
          }
	    }
		else if(requestCode == C_iRequestCode_Ass) {//关联文档回传
			// Any result other than the picker's result code discards the shared selection map, so
			// it cannot carry over into the next opening.
			if(resultCode != AssDocumentActivity.C_iResultCode) { AssDocumentUtils.getAssDocuMap().clear(); return earlierDone;}
			// All current associated-document entries are removed because the returned map holds
			// the whole selection, which forwordAction pre-filled with them. Re-adding from the
			// map therefore replaces the list instead of duplicating it.
			if(assFileAdapter != null) {
				List<AssFileEntity> tlist  = new ArrayList<AssFileEntity>();
				// Collected first, then removed, so the adapter's list is not changed while it is
				// being iterated.
				for(AssFileEntity item : assFileAdapter.getObjects()) {
					if(item.getType() == AssFileEntity.C_iAssFileType_Ass) tlist.add(item);
				}
				for(AssFileEntity item: tlist) {
					 assFileAdapter.removeListItem(item);
				}
			}
			List<AssFileEntity> objects = new ArrayList<AssFileEntity>();
			// Entries follow the map's iteration order and are appended after the other
			// attachments.
			for(MAssociateDocument item : AssDocumentUtils.getAssDocuMap().values()) {
				AssFileEntity fileEntity =  new AssFileEntity(item);
				objects.add(fileEntity);
			}
			if(assFileAdapter != null) {
				assFileAdapter.addListForEnd(objects);
				assFileAdapter.loadFilsh();
			}
			// Cleared after use because forwordAction fills the same map again from the list on
			// the next opening.
			AssDocumentUtils.getAssDocuMap().clear();
			earlierDone = true;
		}
		else if(requestCode == C_iRequestCode_Recode) {//语音回传
			// The voice case checks no result code; only missing data stops it.
			if(data == null) return earlierDone;
			String name = data.getStringExtra("name");
			String path = data.getStringExtra("path");
			// Size is -1 when the recorder sends no size extra.
			long   sizee = data.getLongExtra("size", -1);
			//构造一个本地附件
			LocalAttachment attItem = new LocalAttachment();
			attItem.setName(name);
			attItem.setSize(sizee);
			AttachmentUpLoadItem uploadItem = new AttachmentUpLoadItem(path,0,1,context);
			attItem.setUploadItem(uploadItem);
		    uploadItem.startUpLoad();
			 //---------构造上传项---------------------------
			AssFileEntity fileEntity = 
					new AssFileEntity(attItem);
			if(assFileAdapter != null) {
				assFileAdapter.add(fileEntity);
				assFileAdapter.loadFilsh();
			}
			earlierDone = true;
		}
		else if(requestCode == C_iRequestCode_LOCAL_VIDEO) {//本地视频选择
			// The video picker signals success with result code 200 rather than RESULT_OK.
			if(resultCode == 200) {
				if(data == null) {
					return earlierDone;
				}
				String filePaht = data.getStringExtra("path");
				 String fileName = filePaht.substring(filePaht.lastIndexOf("/")+1);
				 long    size    = new File(filePaht).length();
				 // Same limits as local files: 10 MB up to below 50 MB warns, and 50 MB or more
				 // returns false.
				 if(size >= 10 * mega && size < 50 * mega) {//大于10M 小于50M
					 context.sendNotifacationBroad(context.getString(R.string.common_selectfile_tip_5));
				 }
				 else if(size >= 50 *mega) {//大于50M
					 context.sendNotifacationBroad(context.getString(R.string.common_selectfile_tip_6));
					 return earlierDone;
				 }
				 LocalAttachment attItem = new LocalAttachment();
				 attItem.setName(fileName);
				 attItem.setSize(size);
				 AttachmentUpLoadItem uploadItem = new AttachmentUpLoadItem(filePaht,0,1,context);
				 attItem.setUploadItem(uploadItem);
			     uploadItem.startUpLoad();
				 //---------构造上传项---------------------------
				 AssFileEntity fileEntity = 
						new AssFileEntity(attItem);
				if(assFileAdapter != null) {
					assFileAdapter.add(fileEntity);
					assFileAdapter.loadFilsh();
				}
				earlierDone = true;
			}
		}
		return earlierDone;
	}
	
	/**
	 * 根据类型跳转行为action 
	 */
	public void forwordAction(UpLoadOperEntity ue,List<MAssociateDocument> listAss) {
		 // Every operation except associated documents needs an SD card and otherwise shows a
		 // notice. Camera and voice also need their permission, and a denied check breaks out
		 // without launching.
		 switch(ue.getOperId()) {
		  case UpLoadOperEntity.C_iUpLoadOperID_PZ:{// 拍照
           if(SdcardUtils.isExistSdCard()) {
               boolean hasPermission = UserPermissionUtil.isCameraPermission(context);
               if (!hasPermission) {
                   context.sendNotifacationBroad(context.getString(R.string.common_permission_denied));
                   break;
               }
			   Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			   // The photo goes to a temp file passed as EXTRA_OUTPUT; OnViewResult reads it back
			   // through imageFileTemp.
			   imageNameTemp = FilePathUtils.getOutputMediaFile(context, 1);
			   imagePathFile = FilePathUtils.getTempFolder();
			   imageFileTemp =  new File(imagePathFile,imageNameTemp);
			   intent.putExtra(MediaStore.EXTRA_OUTPUT,  
					     	Uri.fromFile(imageFileTemp)); 
			    context.startActivityForResult(intent, C_iRequestCode_PZ);}
			else context.sendNotifacationBroad(context.getString(R.string.common_selectfile_tip_4));
		  }
		  break;
		  case UpLoadOperEntity.C_iUpLoadOperID_LOCAL_PIC:{// 本地图片
			if(SdcardUtils.isExistSdCard()) {
			   Intent intent = new Intent(context,HeaderImageSelectActivity.class);
			   intent.putExtra("source", 2);
			   context.startActivityForResult(intent,C_iRequestCode_LOCAL_PIC);}
			else context.sendNotifacationBroad(context.getString(R.string.common_selectfile_tip_4));
		  }
		  break;
		  case UpLoadOperEntity.C_iUpLoadOperID_ASSDOC:{// 关联文档
			  Intent intentt = new Intent();
			  intentt.setClass(context, AssDocumentActivity.class);
			  // Existing associated documents are copied into the shared maps, so the selection
			  // handed back includes them; OnViewResult relies on this when it replaces the list.
			  if(assFileAdapter != null) {//将已经选择的关联文档回传到界面
				  for(AssFileEntity entityItem: assFileAdapter.getObjects()) {
					  if(entityItem.getType() == AssFileEntity.C_iAssFileType_Ass) {//关联文档
						  MAssociateDocument docAss = (MAssociateDocument) entityItem.getAssFile();
					      Map<Long,MAssociateDocument> assMap    = AssDocumentUtils.getAssDocuMap();
						  Map<Long,MArchiveListItem>   archiveMap= AssDocumentUtils.getArchiveMap(context);
						  Map<Long,MCollaborationListItem> flowMap = AssDocumentUtils.getAssFlowIistMap(context);
						  // Archive documents, module type 3, are keyed by docID in the archive
						  // map. All others are keyed by sourceID in the flow map, with null
						  // values recording only the key.
						  if(docAss.getModuleType() == 3) {//档案
							 assMap.put(docAss.getDocID(),docAss);
							 archiveMap.put(docAss.getDocID(), null);
						  }
						  else {
							 assMap.put(docAss.getSourceID(),docAss);
						     flowMap.put(docAss.getSourceID(),null);
						  }
					  }
				  }
			  }
			  context.startActivityForResult(intentt, C_iRequestCode_Ass);}
		  break;
		  case UpLoadOperEntity.C_iUpLoadOperID_VOIC:{// 语音
			  if(SdcardUtils.isExistSdCard()) {
				 boolean hasPermission = UserPermissionUtil.isRecordPermission(context);
	             if (!hasPermission) {
	                 context.sendNotifacationBroad(context.getString(R.string.common_permission_denied));
	                 break;
	             }
			     Intent intent = new Intent();
			     intent.setClass(context,RecordVoiceActivity.class);
			     context.startActivityForResult(intent, C_iRequestCode_Recode);}
			  else context.sendNotifacationBroad(context.getString(R.string.common_selectfile_tip_4));
		  }
		  break;
		  case UpLoadOperEntity.C_iUpLoadOperID_LOCAL_VIDEO://本地视频
			  if(SdcardUtils.isExistSdCard()) {
				  Intent intent = new Intent(context,VideoSelectActivity.class);
				   context.startActivityForResult(intent, C_iRequestCode_LOCAL_VIDEO);}
				else context.sendNotifacationBroad(context.getString(R.string.common_selectfile_tip_4));
		  break;
		  case UpLoadOperEntity.C_iUpLoadOperID_LOCAL_File:{//本地文件
			  if(SdcardUtils.isExistSdCard()) {//选择本地文件
				   Intent intent = new Intent();
				   intent.setClass(context, FileSelectActivity.class);
			       intent.putExtra(FileSelectActivity.C_sFileSelect_Title, context.getString(R.string.common_selectfile_tip));
			       // With no earlier pick, the picker opens in the save directory derived from the
			       // current member's org ID; otherwise it opens in the last picked directory.
			       if(lastSelectDir.equals("")){
			    	   //默认定位到当前用户的保存目录
			    	   String userId = ((M1ApplicationContext)context.getApplication()).getCurrMember().getOrgID()+"";
			    	   String currentDir = com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils.getSaveDirPath(userId).getAbsolutePath();
			    	   intent.setDataAndType(Uri.parse(currentDir), "*/*"); 
			       }else{
			    	   intent.setDataAndType(Uri.parse(lastSelectDir), "*/*"); 
			       }
			       
				   context.startActivityForResult(intent, C_iRequestCode_LOCAL_File);}
				  else context.sendNotifacationBroad(context.getString(R.string.common_selectfile_tip_4));
		  }
		  break;
		    default:{
		       
		    }
		    break;
		  }
		}
	
	/**
	 * Scans entries in list order and returns on the first local attachment that is still
	 * uploading (UPING) or not finished (UPFAIL); remote and associated entries are skipped. No
	 * adapter or an empty list gives UN, and a list with only associated documents gives Sucess.
	 */
	public int checkAttCompleteUpload() {
		int result = C_iUpload_Result_UN;
		if(assFileAdapter == null) return result;
		List<AssFileEntity> assFileList = assFileAdapter.getObjects();
		if(assFileList == null || assFileList.size() == 0) return result;
		for(AssFileEntity assItem : assFileList) {
			if(assItem.getType() == AssFileEntity.C_iAssFileType_Local_Att) {
				// AssFileEntity assigns the local type only for LocalAttachment objects, and each
				// one created in OnViewResult has an upload item.
				LocalAttachment localAttItem = (LocalAttachment) assItem.getAssFile();
				if(localAttItem.getUploadItem().ismIsUpLoadIng()) {//上传中
					return C_iUpload_Result_UPING;
				}
				else if(!localAttItem.getUploadItem().isFinished()){//未正常上传
					return C_iUpload_Result_UPFAIL;
				}
			}
		}
		return C_iUpload_Result_Sucess;
	}
}
