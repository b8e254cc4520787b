/*
 * Builds the explicit Intents that open each kind of attachment or linked item and starts them at
 * once from the caller's activity. Flow and document screens get a Bundle under the extra data,
 * keyed by constants of their fragments; archive, bulletin, news, meeting and calendar screens get
 * plain extras such as id, module and from. The ForAss methods read ids from an MAssociateDocument
 * plus the caller's base object id, and the ForArchive methods read them from an MArchiveListItem.
 */
package com.rentedex.saas.android.model.common.attachment.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.saas.android.model.archive.ArchiveContentActivity;
import com.rentedex.saas.android.model.carlendar.ShowCalendarActivity;
import com.rentedex.saas.android.model.edoc.EdocShowActivity;
import com.rentedex.saas.android.model.edoc.fragment.EdocShowFragment;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;
import com.rentedex.saas.android.model.meeting.MeetingShowActivity;
import com.rentedex.saas.android.model.publicinfo.bulletin.BulletinContentActivity;
import com.rentedex.saas.android.model.publicinfo.news.NewsContentActivity;

/** 
 * 附件显示内容公用类，主要处理显示的内容
 */ 
public class AttDocUtils {
    /**
     * 跳转至公文
     *
     * @param context
     * @param baseObjectID 所属于哪个模块的主键
     * @param doc          附件信息
     * @param from         来源(从哪个地方点击进去的)
     */
    public static void showEDocForAss(Activity context, String baseObjectID, MAssociateDocument doc, int from){

        Intent intent = new Intent();
        intent.setClass(context, EdocShowActivity.class);
        Bundle b = new Bundle();
        // The linked doc's source id is sent as the affair id; no EdocID key is set, unlike
        // showEDocForArchive.
        b.putLong(EdocShowFragment.C_iEdoc_AffairID, doc.getSourceID());
        b.putString(EdocShowFragment.C_iEdoc_BaseObjectID, baseObjectID);
        // Ids go as strings through concatenation, so docID 123 becomes "123".
        b.putString(EdocShowFragment.C_iEdoc_ArchiveID, doc.getDocID() + "");
        b.putString(EdocShowFragment.C_iEdoc_Title, doc.getName());
        b.putInt(EdocShowFragment.C_iEdoc_From, from);
        // Taken from the document, where AssociateDocumentImpl sets it for archive type 20.
        b.putBoolean(EdocShowFragment.C_sEdoc_isOnlyShowContent, doc.isOnlyShowContent());
        // Flow and document screens expect everything inside this one Bundle under data, not as
        // separate extras.
        intent.putExtra("data", b);
        context.startActivity(intent);
    }

    /**
     * 归档中的公文显示
     *
     * @param baseActivity
     * @param archive
     * @param from
     * @param isOnlyShowContent
     */
    public static void showEDocForArchive(Activity baseActivity, MArchiveListItem archive, int from, boolean isOnlyShowContent) {

        Intent intent = new Intent();
        intent.setClass(baseActivity, EdocShowActivity.class);
        Bundle b = new Bundle();
        b.putLong(EdocShowFragment.C_iEdoc_AffairID, archive.getAffairID());
        // For archives the source id travels as the document id, next to the archive's own affair
        // id.
        b.putLong(EdocShowFragment.C_iEdoc_EdocID, archive.getSourceID());
        // An archive view has no owning object, so "-1" is sent as the base object id.
        b.putString(EdocShowFragment.C_iEdoc_BaseObjectID, "-1");
        b.putString(EdocShowFragment.C_iEdoc_ArchiveID, archive.getArchiveID() + "");
        b.putString(EdocShowFragment.C_iEdoc_Title, archive.getTitle());
        b.putInt(EdocShowFragment.C_iEdoc_From, from);
        b.putBoolean(EdocShowFragment.C_sEdoc_isOnlyShowContent, isOnlyShowContent);
        intent.putExtra("data", b);
        baseActivity.startActivity(intent);
    }

    /**
     * 关联文档中的协同显示
     *
     * @param baseActivity
     * @param baseObjectID
     * @param ass
     * @param from
     */ 
    public static void showFlowForAss(Activity baseActivity,String baseObjectID, MAssociateDocument ass, int from){

    	Intent intent = new Intent();
        intent.setClass(baseActivity, FlowShowActivity.class);
        Bundle b = new Bundle();
        b.putString(FlowShowFragment.C_iFlow_BaseObjectID, baseObjectID);
        b.putLong(FlowShowFragment.C_iFlow_AffairID, ass.getSourceID());
        // A linked flow sends summary id -1 and relies on the affair id taken from its source id.
        b.putLong(FlowShowFragment.C_iFlow_SummaryID, -1L);
        b.putString(FlowShowFragment.C_iFlow_ArchiveID, ass.getDocID()+"");
        b.putString(FlowShowFragment.C_iFlow_Title, ass.getName());
        b.putInt(FlowShowFragment.C_iFlow_From, from);
        intent.putExtra("data", b);
        baseActivity.startActivity(intent);
    }

    /**
     * 归档中的协同附件显示
     *
     * @param baseActivity
     * @param archive
     * @param from
     */
    public static void showFlowForArchive(Activity baseActivity, MArchiveListItem archive, int from){
        Intent intent = new Intent();
        intent.setClass(baseActivity, FlowShowActivity.class);
        Bundle b = new Bundle();
        b.putLong(FlowShowFragment.C_iFlow_AffairID, archive.getAffairID());
        // Archive flows send their source id as the summary id and no base object id.
        b.putLong(FlowShowFragment.C_iFlow_SummaryID, archive.getSourceID());
        b.putString(FlowShowFragment.C_iFlow_ArchiveID, archive.getArchiveID() + "");
        b.putString(FlowShowFragment.C_iFlow_Title, archive.getTitle());
        b.putInt(FlowShowFragment.C_iFlow_From, from);
        intent.putExtra("data", b);
        baseActivity.startActivity(intent);
    }

    /**
     * @param baseActivity
     * @param id
     */ 
    public static void showArchive(Activity baseActivity,long id){
    	Intent intent = new Intent();
        intent.setClass(baseActivity, ArchiveContentActivity.class);
        // The archive is opened by id alone with from -1, whereas ArchiveImpl sends the whole
        // detail as detailStr with from 1.
        intent.putExtra("id", id);
        intent.putExtra("from", -1);
        baseActivity.startActivity(intent);
    }


    /**
     * @param baseActivity
     * @param module
     * @param id    
     */ 
    public static void showBulletin(Activity baseActivity,int module, long id){
    	Intent intent = new Intent();
        intent.setClass(baseActivity, BulletinContentActivity.class);
        intent.putExtra("id", id);
        // Both archive dispatchers pass module 3 here and to showNews.
        intent.putExtra("module", module);
        baseActivity.startActivity(intent);
    }

    /**
     * @param baseActivity
     * @param module
     * @param id
     */ 
    public static void showNews(Activity baseActivity, int module, long id){
    	  Intent intent = new Intent();
          intent.setClass(baseActivity, NewsContentActivity.class);
          intent.putExtra("id", id);
          intent.putExtra("module", module);
          baseActivity.startActivity(intent);
    }

    /**
     * @param baseActivity
     * @param id
     * @param meetingSource
     */ 
    public static void showConference(Activity baseActivity,long id, int meetingSource){
    	Intent intent = new Intent();
        intent.setClass(baseActivity, MeetingShowActivity.class);
        // The meeting screen reads meetingId, not id, and both callers pass source 0 as from.
        intent.putExtra("meetingId", id);
        intent.putExtra("from", meetingSource);
        baseActivity.startActivity(intent);
    }

    /**
     * @param baseActivity
     * @param id
     */ 
    public static void showSurvey(Activity baseActivity,long id){
    	Intent intent = new Intent();
	    // This opens ShowCalendarActivity with the id as its only extra.
	    intent.setClass(baseActivity, ShowCalendarActivity.class);
	    intent.putExtra("id", id);
	    baseActivity.startActivity(intent);
    }

    public static void showPlan(Activity baseActivity ,long id){

    }

    public static void showDiscussion(Activity baseActivity,long id){

    }
}
