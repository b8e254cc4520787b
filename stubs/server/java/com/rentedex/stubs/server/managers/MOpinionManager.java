// Stand-in for the office server (stubs/server): manager mOpinionManager (handling opinions,
// replies to them, supplement notes). Part flow-form.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.parameters.opinion.MCommentParameter;
import com.rentedex.apps.m1.common.parameters.opinion.MSupplementInfoParameter;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.opinion.MComment;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MSupplementInfo;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MOpinionManager {

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static void addOpinion(Store store, long summaryID, long affairID, Map<String, Object> member, int attitude,
            String content, boolean hidden, boolean praise) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", store.nextId());
        row.put("summaryID", summaryID);
        row.put("affairID", affairID);
        row.put("memberId", member.get("id"));
        row.put("memberName", FlowRows.memberName(member));
        row.put("attitude", attitude);
        row.put("content", content);
        row.put("hidden", hidden);
        row.put("praiseSummary", praise);
        row.put("createDate", now());
        row.put("comments", new ArrayList<Object>());
        store.table(FlowRows.OPINIONS).add(row);
    }

    /** The affair's columns of a temporary save, cleared once the affair is handled. */
    static final List<String> DRAFT = Arrays.asList("draft", "draftAttitude", "draftHidden", "draftPraise");

    /** The opinion, attitude, 隐藏 and 赞 a temporary save (暂存待办, wayOfHandle 12) or a take back kept on the affair, or null. */
    static MOpinion draft(Map<String, Object> affair) {
        if (affair.get("draft") == null) {
            return null;
        }
        MOpinion draft = new MOpinion();
        draft.setContent((String) affair.get("draft"));
        draft.setAttitude(FlowRows.num(affair.get("draftAttitude")));
        draft.setHidden(FlowRows.flag(affair.get("draftHidden")));
        draft.setPraiseSummary(FlowRows.flag(affair.get("draftPraise")));
        return draft;
    }

    /**
     * A take back: the affair's latest opinion (of the round taken back) leaves the opinions and
     * comes back as the affair's draft; those of earlier rounds (before a 回退) stay.
     */
    static void takeBack(Store store, Object summaryID, Map<String, Object> affair) {
        List<Map<String, Object>> opinions = store.table(FlowRows.OPINIONS);
        for (int i = opinions.size() - 1; i >= 0; i--) {
            Map<String, Object> row = opinions.get(i);
            if (Store.same(row.get("summaryID"), summaryID) && Store.same(row.get("affairID"), affair.get("id"))) {
                affair.put("draft", row.get("content"));
                affair.put("draftAttitude", row.get("attitude"));
                affair.put("draftHidden", row.get("hidden"));
                affair.put("draftPraise", row.get("praiseSummary"));
                opinions.remove(i);
                return;
            }
        }
    }

    static void addSupplement(Store store, long summaryID, String content, Map<String, Object> member) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", store.nextId());
        row.put("summaryID", summaryID);
        row.put("memberId", member.get("id"));
        row.put("content", content);
        row.put("fromInfo", FlowRows.memberName(member));
        row.put("createDate", System.currentTimeMillis());
        store.table(FlowRows.SUPPLEMENTS).add(row);
    }

    static MPageData<MOpinion> opinions(Store store, long summaryID, int startIndex, int size) {
        return opinions(store, summaryID, startIndex, size, null);
    }

    /**
     * A page of the opinions; praiseStatus tells whether the member (the caller) praised each one.
     * A hidden opinion (意见隐藏) shows marked hidden, its content to its author only.
     */
    @SuppressWarnings("unchecked")
    static MPageData<MOpinion> opinions(Store store, long summaryID, int startIndex, int size, Object memberId) {
        List<MOpinion> all = new ArrayList<MOpinion>();
        for (Map<String, Object> row : store.table(FlowRows.OPINIONS)) {
            if (!Store.same(row.get("summaryID"), summaryID)) {
                continue;
            }
            MOpinion opinion = new MOpinion();
            opinion.setOpinionID(FlowRows.id(row.get("id")));
            opinion.setModuleID(summaryID);
            opinion.setModuleType(1);
            opinion.setAttitude(FlowRows.num(row.get("attitude")));
            opinion.setContent((String) row.get("content"));
            opinion.setHidden(FlowRows.flag(row.get("hidden")) && !Store.same(row.get("memberId"), memberId));
            opinion.setShowHiddenStyle(FlowRows.flag(row.get("hidden")));
            opinion.setPraiseSummary(FlowRows.flag(row.get("praiseSummary")));
            opinion.setCreateDate((String) row.get("createDate"));
            opinion.setStartMemberID(FlowRows.id(row.get("memberId")));
            opinion.setStartMemberName((String) row.get("memberName"));
            List<MComment> comments = new ArrayList<MComment>();
            for (Map<String, Object> c : (List<Map<String, Object>>) row.get("comments")) {
                MComment comment = new MComment();
                comment.setOpinionID(opinion.getOpinionID());
                comment.setContent((String) c.get("content"));
                comment.setCreateDate((String) c.get("createDate"));
                comment.setStartMemberID(FlowRows.id(c.get("memberId")));
                comment.setStartMemberName((String) c.get("memberName"));
                comment.setHidden(FlowRows.flag(c.get("hidden")));
                comments.add(comment);
            }
            opinion.setCommentList(comments);
            List<?> praises = (List<?>) row.get("praises");
            opinion.setPraiseNumber(praises == null ? 0 : praises.size());
            for (Object praiser : praises == null ? new ArrayList<Object>() : praises) {
                opinion.setPraiseStatus(opinion.isPraiseStatus() || Store.same(praiser, memberId));
            }
            all.add(opinion);
        }
        return Replies.page(all, startIndex, size);
    }

    static List<MSupplementInfo> supplements(Store store, long summaryID) {
        List<MSupplementInfo> list = new ArrayList<MSupplementInfo>();
        for (Map<String, Object> row : store.table(FlowRows.SUPPLEMENTS)) {
            if (Store.same(row.get("summaryID"), summaryID)) {
                MSupplementInfo info = new MSupplementInfo();
                info.setContent((String) row.get("content"));
                info.setFromInfo((String) row.get("fromInfo"));
                info.setCreateDate(new Date(FlowRows.id(row.get("createDate"))));
                list.add(info);
            }
        }
        return list;
    }

    /** [MSupplementInfoParameter]: a note on a collaboration the member sent (moduleID = summaryID). */
    public MBoolean addSupplementInfo(Call call) {
        MSupplementInfoParameter param = call.arg(0, MSupplementInfoParameter.class);
        if (param.getContent() == null || param.getContent().trim().isEmpty()) {
            throw new ServerError("补充意见不能为空");
        }
        Map<String, Object> summary = FlowRows.summary(call.store(), param.getModuleID());
        if (!Store.same(summary.get("startMemberID"), call.member().get("id"))) {
            throw new ServerError("只有发起人可以补充意见");
        }
        addSupplement(call.store(), param.getModuleID(), param.getContent(), call.member());
        return Replies.bool(true);
    }

    /** [MCommentParameter]: a reply to an opinion. */
    @SuppressWarnings("unchecked")
    public MBoolean addComment(Call call) {
        MCommentParameter param = call.arg(0, MCommentParameter.class);
        if (param.getModuleType() == 30) {
            return MTaskManager.addComment(call, param);
        }
        Map<String, Object> opinion = call.store().find(FlowRows.OPINIONS, "id", param.getOpinionID());
        if (opinion == null) {
            throw new ServerError("意见不存在");
        }
        if (param.getContent() == null || param.getContent().trim().isEmpty()) {
            throw new ServerError("回复内容不能为空");
        }
        Map<String, Object> comment = new LinkedHashMap<String, Object>();
        comment.put("memberId", call.member().get("id"));
        comment.put("memberName", FlowRows.memberName(call.member()));
        comment.put("content", param.getContent());
        comment.put("hidden", param.getHidden() == 1);
        comment.put("createDate", now());
        ((List<Object>) opinion.get("comments")).add(comment);
        return Replies.bool(true);
    }
}
