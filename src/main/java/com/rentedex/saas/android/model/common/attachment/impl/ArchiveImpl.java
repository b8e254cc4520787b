/*
 * Opens an archived item in the screen that matches its type code, or sends a notice through
 * BaseActivity when it cannot be viewed. showContent stores the archive, its JSON form and the
 * calling activity in fields of the shared instance, then showArchiveFile checks permission and
 * dispatches on the type, and the activity field is cleared when dispatch returns. The activity
 * passed in must be a BaseActivity whenever a notice is sent, since notices go through that cast.
 */
package com.rentedex.saas.android.model.common.attachment.impl;

import android.app.Activity;
import android.content.Intent;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.archive.ArchiveContentActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;

/** 
 * 归档
 */ 
public class ArchiveImpl implements AttDocInterface {
	
	/**
	 * One shared instance; each showContent call replaces the stored archive and JSON, and holds the activity only during the call.
	 */
	private static AttDocInterface in;
	private MArchive archiveDetail;
	private String  detailJson;
	private Activity baseActivity;
	
	private ArchiveImpl(){}
	public static synchronized AttDocInterface getInstance() { 
	     if (null == in) 
	    	 in = new ArchiveImpl(); 
	     return in; 
	} 
	
	@Override
	public void showContent(Activity baseActivity,String baseObjectID, Object obj, int from){
		// Delegates to the three-argument form, which supplies its own source codes: 1 for
		// ArchiveContentActivity and 5 for flow and document screens.
		this.showContent(baseActivity, baseObjectID, obj);
	}
	
	
	@Override
	public void showContent(Activity baseActivity, String baseObjectID, Object obj) {
		
		this.archiveDetail = (MArchive)obj;
		this.baseActivity = baseActivity;
		try {
			// This JSON is what ArchiveContentActivity receives as detailStr; if serializing fails
			// an empty string is sent rather than stopping.
			detailJson = JSONUtil.writeEntityToJSONString(archiveDetail);
		} catch (M1Exception e) {
			detailJson = "";
		}
		
		this.showArchiveFile();
		// Every use of baseActivity in showArchiveFile is synchronous, so it can be dropped here.
		this.baseActivity = null;
	}
	
	
	private void showArchiveFile(){
		// Permission is checked before the type, so an item with permission 1 shows only the
		// no-permission notice, even if deleted.
		int permission = archiveDetail.getPermission();
		// 1 表示无查看权限
		if(permission == 1){
	    	((BaseActivity)baseActivity).sendNotifacationBroad(baseActivity.getString(R.string.archive_view_nopermission));
	    	return;
	    }
    	// Type codes: 2, 12 and 13 to 16 open ArchiveContentActivity with the JSON, 3 and 18 the
    	// flow screen, 4 and 20 the document screen (20 body only), 6 a meeting, 9 a bulletin, 10
    	// news; 0 and all others give a notice.
    	switch(archiveDetail.getType()){
    		//已删除
    		case 0:
    			((BaseActivity)baseActivity).sendNotifacationBroad(baseActivity.getString(R.string.archvie_doc_isDelete));
    			break;
    		case 2:
    		case 13:
    		case 14:
    		case 15:
    		case 16:
    			Intent intentFile = new Intent();
    			intentFile.setClass(baseActivity, ArchiveContentActivity.class);
    			intentFile.putExtra("detailStr", detailJson);
    			intentFile.putExtra("from", 1);
    			baseActivity.startActivity(intentFile);
    			break;
    		//协同
    		case 3:
    		case 18:
    			AttDocUtils.showFlowForArchive(baseActivity, archiveDetail, 5);
    			break;
    		//公文
    		case 4:
    			AttDocUtils.showEDocForArchive(baseActivity, archiveDetail, 5, false);
    			break;
    		case 5:
    		case 7:
    		case 8:
    		case 11:
    		case 17:
    			((BaseActivity)baseActivity).sendNotifacationBroad(baseActivity.getString(R.string.archive_typeDoc_noProvideRead));
    			break;
    		//会议
    		case 6:
    			// The server version is compared part by part as numbers against "5.1"; older servers get the
    			// not-supported notice.
    			if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1") >=0){
    				AttDocUtils.showConference(baseActivity, archiveDetail.getSourceID(), 0);
    			}else{
    				((BaseActivity)baseActivity).sendNotifacationBroad(baseActivity.getString(R.string.archive_typeDoc_noProvideRead));
    			}
    			
    			break;
    			//公告
    		case 9:
    			final int modeule = 3;
    			AttDocUtils.showBulletin(baseActivity, modeule, archiveDetail.getSourceID());
    			break;
    			//新闻
    		case 10:
    			AttDocUtils.showNews(baseActivity, 3, archiveDetail.getSourceID());
    			break;
    		case 12:
    			Intent intent = new Intent();
    			intent.setClass(baseActivity, ArchiveContentActivity.class);
    			intent.putExtra("detailStr", detailJson);
    			intent.putExtra("from", 1);
    			baseActivity.startActivity(intent);
    			break;
    		//只展示正文
    		case 20:
    			AttDocUtils.showEDocForArchive(baseActivity, archiveDetail, 5, true);
    			break;
    		default:
    			((BaseActivity)baseActivity).sendNotifacationBroad(baseActivity.getString(R.string.archive_typeDoc_noProvideRead));
    			break;
    	}
    }
}
