/*
 * Fills the content view inherited from BaseContentFragment2 for one item of each kind:
 * collaboration, official document, bulletin, news, calendar event, meeting and archive. Most
 * setters first decide whether any extra sections exist and pass that as isHasOthers to
 * setContentText. They then render the body, then the attachment and associated-document sections,
 * each given the other list's size. Opinion and supplement sections follow where the kind has
 * them. Finally the JavaScript bridge is pointed at the item id and a model type. The bridge is
 * reached either directly through getJavaScript() or through the cached script field.
 */
package com.rentedex.saas.android.model.common.content;

import android.view.View;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.bulletin.vo.MBulletin;
import com.rentedex.apps.m1.calendar.vo.MCalEvent;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.common.vo.opinion.MForwardComment;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.apps.m1.meeting.vo.MMeetingReply;
import com.rentedex.apps.m1.meeting.vo.MMeetingReplySate;
import com.rentedex.apps.m1.meeting.vo.MMeetingSummInfo;
import com.rentedex.apps.m1.news.vo.MNews;
import com.rentedex.saas.android.model.common.content.utils.ContentUtils;
import com.rentedex.saas.android.model.common.content.utils.ShowWebContent;
import com.rentedex.saas.android.model.common.form.BaseRunJavaScript;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.meeting.pojo.MeetingAttendeeInfo;

import java.util.List;

public class ContentFragment extends BaseContentFragment2 {
	/**
	 * Filled lazily from getJavaScript() by the bulletin, news, meeting and archive setters and
	 * reused on later calls. The collaboration and document setters call getJavaScript() directly
	 * instead.
	 */
	private RunJavaScript script;

	/**
	 *********************** 协同 ********************************
	 */
	public ShowWebContent setFlowContentAdapter(MCollaboration flow, String relationInitParam) {
		// Only the collaboration setter clears the fragment before filling it.
		clearFragment();
		setSummeryID(flow.getSummaryID());
		setAffairId(flow.getAffairID());
		setOperationID(flow.getRightID());

		// isHasOthers becomes false only when there are no opinions (a null page or a total of 0)
		// and ContentUtils.isAllNone reports all four lists as none.
		boolean isHasOthers = true;
		MPageData<MOpinion> opinion = flow.getOpinionList();
		if ((opinion == null || opinion.getTotal() == 0)
				&& ContentUtils.isAllNone(flow.getAttachmentList(), flow.getAssociateDocumentList(),
						flow.getSupplementInfoList(), flow.getOriginalColOpinionList())) {
			isHasOthers = false;
		}
		ShowWebContent webContent;
		// Both null and "" take the two-argument path. Only a non-empty relationInitParam, for
		// example "a=1", reaches the three-argument overload.
		if(relationInitParam == null)
			webContent = setContentText(flow.getContent(), isHasOthers);
		else if ("".equals(relationInitParam)) {
			webContent = setContentText(flow.getContent(), isHasOthers);
		} else {
			webContent = setContentText(flow.getContent(), isHasOthers, relationInitParam);
		}
		getJavaScript().setCurrentModelID(flow.getSummaryID());

		// The attachment section gets the associated-document count, and the associated section
		// gets the attachment count. A missing list counts as 0.
		int assCount = flow.getAssociateDocumentList() == null ? 0 : flow
				.getAssociateDocumentList().size();
		int attCount = flow.getAttachmentList() == null ? 0 : flow.getAttachmentList().size();
		setContentAtt("" + flow.getSummaryID(), flow.getAttachmentList(), assCount);
		setContentAss("" + flow.getSummaryID(), flow.getAssociateDocumentList(), attCount);
		List<MForwardComment> originalOpinionList = flow.getOriginalColOpinionList();
		// The forwarded-opinion section is added only for a non-null list, while setContentSupp is
		// called even when the supplement list is null.
		if (originalOpinionList != null) {
			setContentReOpinion("" + flow.getSummaryID(), originalOpinionList, flow.getFlowState());
		}
		setContentSupp("" + flow.getSummaryID(), flow.getSupplementInfoList());
		MPageData<MOpinion> flowOpinion = flow.getOpinionList();
		// A non-null page with a total of 0 still calls setContentOpinion, passing 0.
		if (flowOpinion != null) {
			setContentOpinion(flow, flowOpinion.getTotal());
		}
		return webContent;
	}

	/**
	 *********************** 公文 ********************************
	 */
	public void setEdocContentAdapter(MEdocSummary edoc) {
		// Unlike the collaboration setter, this one neither clears the fragment nor sets an
		// operation id.
		setSummeryID(edoc.getEdocID());
		setAffairId(edoc.getAffairID());
		// 判断是否所有的内容都为空,这样做的目的是为了没有多于的分割线被出现.
		boolean isHasOthers = true;
		if ((edoc.getOpinionList() == null || edoc.getOpinionList().getTotal() == 0)
				&& ContentUtils.isAllNone(edoc.getAttachmentList(), edoc.getAssociateDocumentList(),
						edoc.getSupplementInfoList())) {
			isHasOthers = false;
		}

		// When the form is hidden, the item's own content object is changed in place so its form
		// content holds the show message. This requires getContent() to be non-null.
		if(edoc.isNotShowEdocForm()){
			MFormContent mf = new MFormContent();
			mf.setFormContent(edoc.getShowMessage());
			edoc.getContent().setFormContent(mf);
		}
		setContentText(edoc.getContent(), isHasOthers);

		// The model type is set before the id, using the document constant from BaseRunJavaScript
		// rather than a literal.
		getJavaScript().setModelType(BaseRunJavaScript.C_iModelType_doc);
		getJavaScript().setCurrentModelID(edoc.getEdocID());
		int assCount = edoc.getAssociateDocumentList() == null ? 0 : edoc
				.getAssociateDocumentList().size();
		setContentAtt("" + edoc.getEdocID(), edoc.getAttachmentList(), assCount);

		// As in the collaboration setter, the associated section receives the attachment count.
		int i = edoc.getAttachmentList() == null ? 0 : edoc.getAttachmentList().size();
		setContentAss("" + edoc.getEdocID(), edoc.getAssociateDocumentList(), i);
		setContentSupp("" + edoc.getEdocID(), edoc.getSupplementInfoList());
		MPageData<MOpinion> edocOpinion = edoc.getOpinionList();
		if (edocOpinion != null) {
			setContentOpinion(edoc, edocOpinion.getTotal());
		}
	}

	/**
	 *********************** 通知 ********************************
	 */

	protected void setBulletinContent(MBulletin bulletin) {
		boolean isHasOthers = true;
		// Only the attachment and associated lists decide isHasOthers here; bulletins get no
		// opinion or supplement section.
		if (ContentUtils.isAllNone(bulletin.getBulletinAttachment(), bulletin.getBulletinAssociateDocument())) {
			isHasOthers = false;
		}
		setContentText(bulletin.getContent(), isHasOthers);
		if (script == null)
			script = getJavaScript();
		script.setCurrentModelID(bulletin.getBulletinID());
		script.setModelType(15);
		int assCount = bulletin.getBulletinAssociateDocument() == null ? 0 : bulletin
				.getBulletinAssociateDocument().size();
		int i = bulletin.getBulletinAttachment() == null ? 0 : bulletin.getBulletinAttachment()
				.size();
		setContentAtt("" + bulletin.getBulletinID(), bulletin.getBulletinAttachment(), assCount);
		setContentAss("" + bulletin.getBulletinID(), bulletin.getBulletinAssociateDocument(), i);
	}

	/**
	 *********************** 新闻 ********************************
	 */

	protected void setNewsContent(MNews news) {
		boolean isHasOthers = true;
		if (ContentUtils.isAllNone(news.getNewsAttachment(), news.getNewsAssociateDocument())) {
			isHasOthers = false;
		}

		int assCount = news.getNewsAssociateDocument() == null ? 0 : news
				.getNewsAssociateDocument().size();

		int i = news.getNewsAttachment() == null ? 0 : news.getNewsAttachment().size();
		// For news the navigation is hidden and all sections are rendered before the bridge is
		// configured, which is the reverse of the bulletin order.
		setContentNavigationVisiable(View.GONE);
		setContentText(news.getContent(), isHasOthers);
		setContentAtt("" + news.getNewsID(), news.getNewsAttachment(), assCount);
		setContentAss("" + news.getNewsID(), news.getNewsAssociateDocument(), i);

		if (script == null)
			script = getJavaScript();
		script.setCurrentModelID(news.getNewsID());
		script.setModelType(16);
	}

	/**
	 *********************** 日程 ***********************************
	 */

	protected void setSchduelContent(MCalEvent cal) {
		// There is no isHasOthers decision here; the body goes through the calendar-specific
		// setter.
		setContentTextForCalendar(cal);
		int assCount = cal.getAssociateDocumentList() == null ? 0 : cal.getAssociateDocumentList()
				.size();
		int i = cal.getAttachments() == null ? 0 : cal.getAttachments().size();
		setContentAtt("" + cal.getCalEventId(), cal.getAttachments(), assCount);
		setContentAss("" + cal.getCalEventId(), cal.getAssociateDocumentList(), i);
		setCalendarAssContent(cal);
		// Requires getCalReplies() to be non-null; its total sizes the reply section.
		setContentOpinionForCal(cal, cal.getCalReplies().getTotal());
	}

	/**
	 *********************** 会议 ******************************
	 */
	protected void setConferenceContent(Object meetingObj, int meetingFrom, List<MeetingAttendeeInfo> attendeeInfoList, List<MMeetingReplySate> replyStateList) {
		// Only MMeetingDetail and MMeetingSummInfo are handled; any other object leaves the view
		// untouched.
		if(meetingObj instanceof MMeetingDetail){
			MMeetingDetail meetingDetail = (MMeetingDetail)meetingObj;
			boolean isHasOthers = true;
			// The attendee list counts as an extra section alongside attachments and associated
			// documents.
			if (ContentUtils.isAllNone(meetingDetail.getAssociateDocumentList(), meetingDetail.getAttachmentList(),attendeeInfoList)) {
				isHasOthers = false;
			}
			setContentNavigationVisiable(View.GONE);
			int assCount = meetingDetail.getAssociateDocumentList() == null ? 0 : meetingDetail
					.getAssociateDocumentList().size();
			int attCount = meetingDetail.getAttachmentList() == null ? 0 : meetingDetail
					.getAttachmentList().size();
			setContentText(meetingDetail.getContent(), isHasOthers);
			// The detail branch passes 1 as the last argument, and the summary branch passes 2.
			setMeetingAttendee(attendeeInfoList, replyStateList, 1);
			setContentAtt("" + meetingDetail.getMeetingId(),
					meetingDetail.getAttachmentList(),
					assCount);
			setContentAss("" + meetingDetail.getMeetingId(),
					meetingDetail.getAssociateDocumentList(),
					attCount);
			MPageData<MMeetingReply> replyData = meetingDetail.getmMeetingReplys();
			// The reply section is added only when the reply page is non-null; meetingFrom is
			// forwarded unchanged.
			if (replyData != null) {
				setMeetingOpinion(meetingDetail, meetingFrom);
			}
			if (script == null)
				script = getJavaScript();
			script.setCurrentModelID(meetingDetail.getMeetingId());
			script.setModelType(13);
		}else if(meetingObj instanceof MMeetingSummInfo){
			MMeetingSummInfo meetingSumInfo = (MMeetingSummInfo)meetingObj;
			boolean isHasOthers = true;
			if (ContentUtils.isAllNone(meetingSumInfo.getSummaryAssociateDocumentList(), meetingSumInfo.getSummaryAttachmentList(),attendeeInfoList)) {
				isHasOthers = false;
			}
			int assCount = meetingSumInfo.getSummaryAssociateDocumentList() == null ? 0 : meetingSumInfo
					.getSummaryAssociateDocumentList().size();
			int i = meetingSumInfo.getSummaryAttachmentList() == null ? 0 : meetingSumInfo.getSummaryAttachmentList().size();
			setContentNavigationVisiable(View.GONE);
			setContentText(meetingSumInfo.getContent(), isHasOthers);
			setMeetingAttendee(attendeeInfoList, replyStateList, 2);
			setContentAtt("" + meetingSumInfo.getSummaryId(), meetingSumInfo.getSummaryAttachmentList(), assCount);
			setContentAss("" + meetingSumInfo.getSummaryId(), meetingSumInfo.getSummaryAssociateDocumentList(), i);

			if (script == null)
				script = getJavaScript();
			// The sections are keyed by the summary id, but the bridge gets the meeting id. Both
			// branches use model type 13.
			script.setCurrentModelID(meetingSumInfo.getMeetingId());
			script.setModelType(13);
		}
	}

	/**
	 * An empty no-argument overload, separate from the calendar setter above.
	 */
	protected void setSchduelContent() {
	}

	/**
	 *********************** 文档 *************************
	 */
	protected void setArchiveContent(MArchive archive) {
		boolean isHasOthers = true;
		if (ContentUtils.isAllNone(archive.getAttachmentList(), archive.getAssociateDocumentList())) {
			isHasOthers = false;
		}
		int assCount = archive.getAssociateDocumentList() == null ? 0 : archive
				.getAssociateDocumentList().size();
		int i = archive.getAttachmentList() == null ? 0 : archive.getAttachmentList().size();
		setContentNavigationVisiable(View.GONE);
		setContentText(archive.getContent(), isHasOthers);
		// The attachment section is keyed by the affair id, and the associated section by the
		// archive id. setFrom(5) runs between the two calls.
		setContentAtt("" + archive.getAffairID(), archive.getAttachmentList(), assCount);
		setFrom(5);
		setContentAss("" + archive.getArchiveID(), archive.getAssociateDocumentList(), i);

		if (script == null)
			script = getJavaScript();
		script.setCurrentModelID(archive.getArchiveID());
		script.setModelType(5);
	}
}
