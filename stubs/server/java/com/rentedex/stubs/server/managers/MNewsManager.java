// Stand-in for the office server (stubs/server): manager mNewsManager (news: the latest, the types
// of a space, the news of a type, search, reading one, its share address). Part docs.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.apps.m1.news.vo.MNews;
import com.rentedex.apps.m1.news.vo.MNewsListItem;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.OfficeServer;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import org.codehaus.jackson.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Types are rows of "news_types", news rows of "news" (newsID, typeID, title, brief, body,
 * startMemberId, createDate, hasAttsFlag, forwordToWeixin, forwordToWork, readBy = member ids),
 * kept as the bulletin manager keeps bulletins. An item is new to a member until he reads it.
 */
public class MNewsManager {

    static final String TYPES = "news_types";
    static final String NEWS = "news";

    private static boolean readBy(Map<String, Object> row, Object memberId) {
        Object readers = row.get("readBy");
        if (readers instanceof List) {
            for (Object r : (List<?>) readers) {
                if (Store.same(r, memberId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static MNewsListItem item(Store store, MNewsListItem item, Map<String, Object> row, Object me) {
        item.setNewsID(FlowRows.id(row.get("newsID")));
        item.setTitle((String) row.get("title"));
        item.setStartMemberName(MBulletinManager.memberName(store, row.get("startMemberId")));
        item.setCreateDate(MBulletinManager.date(row.get("createDate")));
        item.setHasAttsFlag(FlowRows.flag(row.get("hasAttsFlag")));
        item.setNewFlag(!readBy(row, me));
        return item;
    }

    private static MPageData<MNewsListItem> page(Call call, List<Map<String, Object>> rows, long start, long size) {
        List<MNewsListItem> items = new ArrayList<MNewsListItem>();
        for (Map<String, Object> row : rows) {
            items.add(item(call.store(), new MNewsListItem(), row, call.member().get("id")));
        }
        return Replies.page(items, start, size);
    }

    private static List<Map<String, Object>> items(Call call, long spaceType, long typeID) {
        return MBulletinManager.items(call.store(), TYPES, NEWS, spaceType, typeID);
    }

    /** [{startIndex, size}]: the latest news of every space. */
    public MPageData<MNewsListItem> getLatestNewsList(Call call) {
        JsonNode p = call.arg(0);
        return page(call, items(call, 0, 0), MBulletinManager.num(p, "startIndex", 0), MBulletinManager.num(p, "size", 20));
    }

    /** [level]. */
    public MPageData<MPublicInfoType> getNewsTypeList(Call call) {
        return MBulletinManager.types(call.store(), TYPES, call.num(0));
    }

    /** [typeID, lastestID, startIndex, size]. */
    public MPageData<MNewsListItem> loadMoreNewsList(Call call) {
        return page(call, items(call, 0, call.num(0)), call.num(2), call.num(3));
    }

    /** [typeID, lastestID, size]: the first page. */
    public MPageData<MNewsListItem> refreshNewsList(Call call) {
        return page(call, items(call, 0, call.num(0)), 0, call.num(2));
    }

    /** [spaceType, typeID, title, startIndex, size]. */
    public MPageData<MNewsListItem> searchNewsList(Call call) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : items(call, call.num(0), call.num(1))) {
            if (MBulletinManager.matches(call.store(), row, 3, call.str(2), null)) {
                found.add(row);
            }
        }
        return page(call, found, call.num(3), call.num(4));
    }

    private static Map<String, Object> row(Call call, long newsID) {
        Map<String, Object> row = call.store().find(NEWS, "newsID", newsID);
        if (row == null) {
            throw new ServerError("新闻不存在或已被删除");
        }
        return row;
    }

    /** The news item, marked read by the member. */
    @SuppressWarnings("unchecked")
    private static MNews news(Call call, long newsID) {
        Store store = call.store();
        Map<String, Object> row = row(call, newsID);
        Object me = call.member().get("id");
        MNews news = (MNews) item(store, new MNews(), row, me);
        if (!readBy(row, me)) {
            if (!(row.get("readBy") instanceof List)) {
                row.put("readBy", new ArrayList<Object>());
            }
            ((List<Object>) row.get("readBy")).add(me);
        }
        Map<String, Object> type = store.find(TYPES, "typeID", row.get("typeID"));
        news.setTypeName(type == null ? "" : (String) type.get("title"));
        news.setBrief((String) row.get("brief"));
        news.setForwordToWeixin(FlowRows.flag(row.get("forwordToWeixin")));
        news.setForwordToWork(FlowRows.flag(row.get("forwordToWork")));
        news.setContent(MCollaborationManager.content(row));
        news.setNewsAttachment(new ArrayList<MAttachment>());
        news.setNewsAssociateDocument(new ArrayList<MAssociateDocument>());
        return news;
    }

    /** [newsID]. */
    public MNews getNews(Call call) {
        return news(call, call.num(0));
    }

    /** [{from, newsID}]. */
    public MNews getNewsStandard(Call call) {
        return news(call, MBulletinManager.num(call.arg(0), "newsID", 0));
    }

    /**
     * [{from, newsID}]: the item's address on this server, for a shareable one (the stand-in
     * serves no news pages, so the address only names the item).
     */
    public MString getNewsShareURL(Call call) {
        long newsID = MBulletinManager.num(call.arg(0), "newsID", 0);
        Map<String, Object> row = row(call, newsID);
        if (!FlowRows.flag(row.get("forwordToWeixin")) && !FlowRows.flag(row.get("forwordToWork"))) {
            throw new ServerError("该新闻不允许分享");
        }
        return Replies.string("https://127.0.0.1:" + port(call) + OfficeServer.CMP_PATH + "/news/share?newsID=" + newsID);
    }

    /** The port this server answers on (the call knows its server, but has no accessor for it). */
    static int port(Call call) {
        try {
            java.lang.reflect.Field server = Call.class.getDeclaredField("server");
            server.setAccessible(true);
            return ((OfficeServer) server.get(call)).port();
        } catch (ReflectiveOperationException e) {
            throw new ServerError(e.toString());
        }
    }
}
