/*
 * Implements the meeting contract as remote calls. Every method builds a form of three name/value
 * pairs: the remote manager name, the remote method name and a serialized arguments array. It
 * hands the form, with a string response handler, to the executor inherited from
 * BaseProviderHttpImpl, then parses the returned text with JSONUtil into the declared result type.
 * The constructor's executor is the only state, so methods neither depend on each other nor
 * require any call order. Generic results are parsed through Jackson TypeReference, plain ones
 * through a class literal.
 */
package com.rentedex.saas.android.provider.meeting.impl;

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
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.meeting.MMeetingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * Holds no fields of its own; each call is independent and builds a fresh parameter list.
 */
public class MMeetingManagerImpl extends BaseProviderHttpImpl implements MMeetingManager {

    /**
     * 构造函数
     * @param executor IDataRequestExecutor
     */
    public MMeetingManagerImpl(IDataRequestExecutor executor) {
        // The base class keeps the executor that every method below uses to send its form.
        super(executor);
    }

    @Override
    public MPageData<MMeetingListItem> getMMeetingList(Map<String, Object> params) throws M1Exception {
        // A new local list per call, so concurrent calls never share form state.
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        // The managerName and managerMethod literals identify the remote target, not the Java
        // method names. Renaming a Java method therefore leaves the request unchanged, and
        // changing a literal changes what is called.
        formParamList.add(new BasicNameValuePair("managerName", "mMeetingManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "getMMeetingList"));
        // The caller's map is wrapped as the only element of an array, so the serialized arguments
        // hold exactly one entry: the whole map.
        Object[] arguments = {params};
        // The whole arguments array becomes one form value, rather than one pair per parameter.
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
        // The executor sends the form, and the StringHttpResponseHandler makes the result come
        // back as a String, ready for JSON parsing.
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        // A TypeReference subclass is needed because MPageData<MMeetingListItem>.class cannot be
        // written. The anonymous subclass keeps the element type, so Jackson builds
        // MMeetingListItem objects instead of generic maps.
        MPageData<MMeetingListItem> info = JSONUtil.parseJSONString(result,
            new TypeReference<MPageData<MMeetingListItem>>() {
            });
        return info;
    }

    @Override
    public MPageData<MMeetingListItem> refreshMMeetingList(Map<String, Object> params) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mMeetingManager"));
        // Identical to getMMeetingList except for this method string, so any difference between
        // listing and refreshing comes only from how the remote side handles this name.
        formParamList.add(new BasicNameValuePair("managerMethod", "refreshMMeetingList"));
        Object[] arguments = {params};
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        MPageData<MMeetingListItem> info = JSONUtil.parseJSONString(result,
            new TypeReference<MPageData<MMeetingListItem>>() {
            });
        return info;
    }

    @Override
    public MMeetingDetail getMMeetingDetail(Map<String, Object> params) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mMeetingManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "getMMeetingDetail"));
        Object[] arguments = {params};
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        // A non-generic result can be parsed directly with its class literal.
        MMeetingDetail info = JSONUtil.parseJSONString(result, MMeetingDetail.class);
        return info;
    }

    @Override
    public MPageData<MMeetingReply> getMMeetingOpinions(Map<String, Object> params) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mMeetingManager"));
        // Opinions come back as MPageData of MMeetingReply, paged the same way as the meeting
        // list.
        formParamList.add(new BasicNameValuePair("managerMethod", "getMMeetingOpinions"));
        Object[] arguments = {params};
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        // Again a TypeReference, here so the page's elements are built as MMeetingReply.
        MPageData<MMeetingReply> info = JSONUtil.parseJSONString(result,
            new TypeReference<MPageData<MMeetingReply>>() {
            });
        return info;
    }

    @Override
    public MMeetingSummInfo getMMeetingSummary(Map<String, Object> params) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mMeetingManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "getMMeetingSummary"));
        Object[] arguments = {params};
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        MMeetingSummInfo info = JSONUtil.parseJSONString(result, MMeetingSummInfo.class);
        return info;
    }

    @Override
    public MMeetingResultMessage replyMMeeting(MMeetingReplyParameter mReplyMeeting) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mMeetingManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "replyMMeeting"));
        // The reply parameter object, not a map, is the single array element, so its fields as
        // serialized by JSONUtil form the whole payload.
        Object[] arguments = {mReplyMeeting};
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        // The reply's outcome is parsed into a dedicated MMeetingResultMessage, not a shared
        // result type.
        MMeetingResultMessage info = JSONUtil.parseJSONString(result, MMeetingResultMessage.class);
        return info;
    }

    @Override
    public MMeetingCommentMessage replyCommentMMeeting(MMeetingReplyCommentParameter mReplyCommentMMeeting) throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mMeetingManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "replyCommentMMeeting"));
        // Same pattern as replyMMeeting, with the comment parameter object as the sole argument.
        Object[] arguments = {mReplyCommentMMeeting};
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        // Parsed into MMeetingCommentMessage, a separate type from the reply result.
        MMeetingCommentMessage info = JSONUtil.parseJSONString(result, MMeetingCommentMessage.class);
        return info;
    }

    @Override
    public MInteger getMMeetingCount() throws M1Exception {
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", "mMeetingManager"));
        formParamList.add(new BasicNameValuePair("managerMethod", "getMMeetingCount"));
        // An empty array is still serialized and sent as the arguments value, keeping the same
        // three-pair form even though this method takes no parameters.
        Object[] arguments = {};
        formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
        String result = executor.execute(formParamList, new StringHttpResponseHandler());
        // The count arrives wrapped in MInteger rather than as a primitive, and is parsed like any
        // other object result.
        MInteger info = JSONUtil.parseJSONString(result, MInteger.class);
        return info;
    }

}
