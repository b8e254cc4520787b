/*
 * Declares the client-side contract for reading and answering meetings. The read methods take a
 * loosely typed map of query parameters and return paged lists, a single detail object or a
 * summary. The two reply methods take dedicated parameter objects instead, and a no-argument
 * method returns a count. Every method declares M1Exception, so callers must handle failures from
 * whatever implementation backs it.
 */
package com.rentedex.saas.android.provider.meeting;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MInteger;
import com.rentedex.apps.m1.meeting.parameters.MMeetingReplyCommentParameter;
import com.rentedex.apps.m1.meeting.parameters.MMeetingReplyParameter;
import com.rentedex.apps.m1.meeting.vo.MMeetingCommentMessage;
import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.apps.m1.meeting.vo.MMeetingListItem;
import com.rentedex.apps.m1.meeting.vo.MMeetingReply;
import com.rentedex.apps.m1.meeting.vo.MMeetingResultMessage;
import com.rentedex.apps.m1.meeting.vo.MMeetingSummInfo;
import com.rentedex.m1.base.error.M1Exception;

import java.util.Map;

/**
 * Listing and refreshing both return MPageData over the same item type, so callers can treat both
 * results alike. The map keys each method expects are not fixed here; they are left to the
 * implementation and to the side it talks to.
 */
public interface MMeetingManager {

    /**
     *
     * @param params arguments
     * @return MPageData<MMeetingListItem>
     */
    public MPageData<MMeetingListItem> getMMeetingList(Map<String, Object> params) throws M1Exception;

    /**
     *
     * @param params arguments
     * @return MPageData<MMeetingListItem>
     */
    public MPageData<MMeetingListItem> refreshMMeetingList(Map<String, Object> params) throws M1Exception;

    /**
     *
     * @param params arguments
     * @return MMeetingDetail
     */
    public MMeetingDetail getMMeetingDetail(Map<String, Object> params) throws M1Exception;

    /**
     *
     * @param params arguments
     * @return MPageData<MMeetingReply>
     */
    public MPageData<MMeetingReply> getMMeetingOpinions(Map<String, Object> params) throws M1Exception;

    /**
     *
     * @param params arguments
     * @return MMeetingSummInfo
     */
    public MMeetingSummInfo getMMeetingSummary(Map<String, Object> params) throws M1Exception;

    /**
     * @param mReplyMeeting reply parameter
     * @return MMeetingResultMessage
     */
    public MMeetingResultMessage replyMMeeting(MMeetingReplyParameter mReplyMeeting) throws M1Exception;

    /**
     *
     * @param mReplyCommentMMeeting reply comment parameter
     * @return MMeetingCommentMessage
     */
    public MMeetingCommentMessage replyCommentMMeeting(MMeetingReplyCommentParameter mReplyCommentMMeeting) throws M1Exception;

    /**
     *
     * @return MInteger
     */
    public MInteger getMMeetingCount() throws M1Exception;

}
