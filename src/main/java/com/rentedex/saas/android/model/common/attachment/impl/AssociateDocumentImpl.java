/*
 * Opens a document linked from another record according to its module type: 1 flow, 3 archive, 4
 * document screen, 6 meeting; other module types do nothing. Archive entries are dispatched again
 * on their archive type code, mostly to the same AttDocUtils screens ArchiveImpl uses, with
 * unlisted codes opened by doc id in ArchiveContentActivity. Apart from the shared instance the
 * class has no fields, so calls keep no state.
 */
package com.rentedex.saas.android.model.common.attachment.impl;

import android.app.Activity;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.service.FunctionLoadControlService;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;

/** 
 * 关联文档
 */
public class AssociateDocumentImpl implements AttDocInterface {
	private static AttDocInterface in;
	
	private AssociateDocumentImpl(){}
	public static synchronized AttDocInterface getInstance() { 
	     if (null == in) 
	    	 in = new AssociateDocumentImpl(); 
	     return in; 
	} 
	
	
	@Override
	public void showContent(Activity baseActivity, String baseObjectID, Object obj){
		// Without an explicit source, 6 is passed on as the from code.
		this.showContent(baseActivity, baseObjectID, obj, 6);
	}
	
	@Override
	public void showContent(Activity baseActivity, String baseObjectID, Object obj, int from) {
		MAssociateDocument ass = (MAssociateDocument)obj;
		if (ass.getModuleType() == 1) { // 协同
			this.showFlow(baseActivity, baseObjectID, ass, from);
		} else if (ass.getModuleType() == 3) {// 归档
			this.showArchive(baseActivity,baseObjectID, ass, from);
		} else if (ass.getModuleType() == 4) {// 公文
			this.showDocument(baseActivity, baseObjectID, ass, from);
		} else if (ass.getModuleType() == 6) {// 会议
			// Meetings use only the source id; neither from nor baseObjectID reaches the meeting
			// screen.
			this.showMeeting(baseActivity, ass.getSourceID());
		}
	}
	
	/**
	 * 显示协同内容
	 * @param baseActivity
	 * @param baseObjectID
	 * @param ass
	 * @param from
	 */ 
    private void showFlow(Activity baseActivity,String baseObjectID, MAssociateDocument ass, int from){
    	AttDocUtils.showFlowForAss(baseActivity, baseObjectID, ass, from);
    }
    
    private void showDocument(Activity baseActivity, String baseObjectID, MAssociateDocument doc, int from){
    	AttDocUtils.showEDocForAss(baseActivity, baseObjectID, doc, from);
    }
    
    private void showMeeting(Activity baseActivity,long id){
    	FunctionLoadControlService service = (FunctionLoadControlService)M1ApplicationContext.getInstance().getM1Service("functionControl");
    	// Linked meetings depend on the function-control service, while archived meetings below
    	// depend on the server version instead.
    	if(!service.hasMeeting()){
    		((BaseActivity)baseActivity).sendNotifacationBroad(baseActivity.getString(R.string.archive_typeDoc_noProvideRead));
		}else{
			AttDocUtils.showConference(baseActivity, id, 0);
		}
    }
    
    private void showArchive(Activity baseActivity,String baseObjectID, MAssociateDocument doc, int form){
    	// Type codes mirror ArchiveImpl: -1 unknown and 0 deleted give notices, 3 and 18 open the
    	// flow screen, 4 and 20 the document screen, 6 a meeting, 9 a bulletin, 10 news.
    	switch(doc.getType()){
    		//未知类型
    		case -1:
    			((BaseActivity)baseActivity).sendNotifacationBroad(baseActivity.getString(R.string.archive_unkownType_noProvideRead));
    			break;
    		//已删除
    		case 0:
    			((BaseActivity)baseActivity).sendNotifacationBroad(baseActivity.getString(R.string.archvie_doc_isDelete));
    			break;
    		//协同
    		case 3:
    		case 18:
    			// Reuses the linked-flow path, so the flow screen gets this doc's source id as the
    			// affair id.
    			this.showFlow(baseActivity,baseObjectID, doc, form);
    			break;
    		//公文
    		case 4:
    			this.showDocument(baseActivity, baseObjectID, doc, form);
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
    			// Opens only when the server version is at least 5.1, compared part by part as numbers.
    			if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1") >=0){
    				AttDocUtils.showConference(baseActivity, doc.getSourceID(), 0);
    			}else{
    				((BaseActivity)baseActivity).sendNotifacationBroad(baseActivity.getString(R.string.archive_typeDoc_noProvideRead));
    			}
    			break;
    			//公告
    		case 9:
    			final int modeule = 3;
    			AttDocUtils.showBulletin(baseActivity, modeule, doc.getSourceID());
    			break;
    			//新闻
    		case 10:
    			AttDocUtils.showNews(baseActivity, 3, doc.getSourceID());
    			break;
    			//只展示正文
    		case 20:
    			// The body-only flag is set on the caller's object before delegating;
    			// showEDocForAss reads it, and it stays set afterwards.
    			doc.setOnlyShowContent(true);
    			this.showDocument(baseActivity, baseObjectID, doc, form);
    			break;
    		// Unlike ArchiveImpl, unlisted codes such as 2 and 12 to 16 open by doc id rather than
    		// with detail JSON.
    		default:
    			//其余类型都用ArchiveContentActivity进行界面跳转
    			AttDocUtils.showArchive(baseActivity, doc.getDocID());
    			break;
    		
    	}
    }
    
    
}
