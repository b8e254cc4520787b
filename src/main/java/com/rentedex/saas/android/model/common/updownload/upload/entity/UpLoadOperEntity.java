/*
 * Describes one entry of the upload menu: an operation ID matching one of the constants below, an
 * optional attachment type, and the Resources used to turn the ID into a localized label.
 * UploadUtile.forwordAction switches on getOperId to launch the matching screen.
 */
package com.rentedex.saas.android.model.common.updownload.upload.entity;

import android.content.res.Resources;

import com.rentedex.saas.android.R;

/**
 * 上传操作类型
 */
public class UpLoadOperEntity {
	//上传操作类型
	public final static int C_iUpLoadOperID_PZ              = 1;//拍照
	public final static int C_iUpLoadOperID_LOCAL_PIC       = 2;//本地图片
	public final static int C_iUpLoadOperID_VOIC            = 3;//语音
	public final static int C_iUpLoadOperID_ASSDOC          = 4;//关联文档
	public final static int C_iUpLoadOperID_LOCAL_VIDEO     = 5;//本地视频
	public final static int C_iUpLoadOperID_LOCAL_File      = 6;//本地文件
	private int operId;
	private Resources resources;
	/**
	 * Stays 0 when the two-argument constructor is used.
	 */
	private int assFiletype ;
	
	public int getAssFiletype() {
		return assFiletype;
	}
	public UpLoadOperEntity(int id,Resources resources) {
		operId = id;
		this.resources = resources;
	}
	public UpLoadOperEntity(int id,int assFiletype,Resources resources) {
		operId = id;
		this.assFiletype = assFiletype;
		this.resources = resources;
	}
	/**
	 * Looks up the string resource for the operation ID. An ID that matches no constant returns an
	 * empty string, e.g. 7 gives "". Resources must be non-null for any known ID.
	 */
	public String getOperName() {
		String operName = "";
		switch(operId) {
		  case C_iUpLoadOperID_PZ:{
			  operName = resources.getString(R.string.common_photo);
		  }
		  break;
		  case C_iUpLoadOperID_LOCAL_PIC:{
			  operName = resources.getString(R.string.common_localPicture);
		  }		  
		  break;
		  case C_iUpLoadOperID_ASSDOC:{
			  operName = resources.getString(R.string.common_assdocument);
		  }
		  break;
		  case C_iUpLoadOperID_VOIC:{
			  operName = resources.getString(R.string.common_voice);
		  }
		  break;
		  case C_iUpLoadOperID_LOCAL_VIDEO:{
			  operName = resources.getString(R.string.common_localVideo);
		  }
		  break;
		  case C_iUpLoadOperID_LOCAL_File:{
			  operName = resources.getString(R.string.common_local_file);
		  }
		  break;
		}
		return operName;
	}
	public int getOperId() {
		return operId;
	}
	
	
	
}
