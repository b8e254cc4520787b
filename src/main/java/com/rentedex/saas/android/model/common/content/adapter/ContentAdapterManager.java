/*
 * Declares the factories a detail page uses to get one ArrayListAdapter per kind of sub-list:
 * opinion replies and their calendar form, redirected opinions, attachments, supplement info,
 * associated documents, meeting attendee feedback, meeting replies and calendar associated
 * content. Each method returns an adapter built from the data passed in, and the interface holds
 * no data of its own. Implementations decide how the flowFrom arguments and the value given to
 * setFrom are used.
 */
package com.rentedex.saas.android.model.common.content.adapter;

import com.rentedex.apps.m1.calendar.vo.MCalEvent;
import com.rentedex.apps.m1.calendar.vo.MCalReply;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MSupplementInfo;
import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.apps.m1.meeting.vo.MMeetingReply;
import com.rentedex.apps.m1.meeting.vo.MMeetingReplySate;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.meeting.pojo.MeetingAttendeeInfo;

import java.util.List;

/**
 * 详细页面中各子adapter的实例管理类
 * replyAdapter        意见回复
 * redirectAdapter    子类自定义adapter 
 */
public interface ContentAdapterManager{
	
    /**
     * 外抄的adapter
     */
    public abstract ArrayListAdapter<MOpinion>  getRedirectAdapter(String operationID,List<MOpinion> listMOpinion, int flowFrom);

    /**
     * 意见回复的adapter
     */
	public abstract ArrayListAdapter<MOpinion> getReplyAdapter(Object listMOpinion,BaseActivity activity);
    /**
     * Calendar counterpart of getReplyAdapter; the data argument is typed Object, so its element
     * type is not checked at compile time.
     */
    public abstract ArrayListAdapter<MCalReply> getReplyAdapterForCal(Object listMOpinion,BaseActivity activity);

    /**
     * 附件，附言的adapter
     */
    public abstract ArrayListAdapter<MAttachment>  getAttAdapter(String operationID,List<MAttachment> listMAttachment, int flowFrom);
    
    
    /**
     * Takes no flowFrom, unlike the attachment and associated-document factories.
     */
    public abstract ArrayListAdapter<MSupplementInfo>  getSuppAdapter(String operationID,List<MSupplementInfo> listMSuppInfo);
    
    public abstract ArrayListAdapter<MAssociateDocument>  getAssoAdapter(String operationID,List<MAssociateDocument> listMAssociateDocument, int flowFrom);
 
    /**
     * 参会人员反馈adapter,meetingAdapter
     */
    public abstract ArrayListAdapter<MeetingAttendeeInfo> getAttendeeInfoAdapter(List<MeetingAttendeeInfo> list, List<MMeetingReplySate> meetingReplySates, int flowFrom);
	/**
	 * Builds from a whole meeting detail object rather than from a ready list.
	 */
	public abstract ArrayListAdapter<MMeetingReply> getMeetingReplyAdapter(MMeetingDetail meetingDetail, int flowFrom, BaseActivity context);
	public abstract void setFrom(int from);
    public abstract ArrayListAdapter<MCalEvent> getAssContentAdapterForCal(MCalEvent mCalEvent, BaseActivity activity);
}
