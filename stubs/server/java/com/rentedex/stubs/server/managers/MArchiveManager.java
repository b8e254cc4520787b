// Stand-in for the office server (stubs/server): manager mArchiveManager (document libraries, their
// folders and documents, search). Part docs.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.archive.vo.MArchiveLibrary;
import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MAttachmentContent;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Libraries are rows of "archive_libraries" (docLibID, name, type, ownerId for a member's own
 * library). Folders and documents are rows of "archives" (archiveID, parentId = a library's
 * docLibID or a folder's archiveID, type 1 folder / 2 file / 12 text document, title, keywords,
 * creatorName, createTime, modifyTime, permission 1 no reading / 2 reading only, size, body,
 * attachments as a collaboration keeps them, projectTypeId, collectedBy, recommended, seedFile: a
 * document that is a file, kept in the file store as sourceID; a row without one has its own
 * archiveID as its source id).
 */
public class MArchiveManager {

    static final String LIBRARIES = "archive_libraries";
    static final String ARCHIVES = "archives";

    private static List<Map<String, Object>> children(Store store, long parentId) {
        List<Map<String, Object>> folders = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : store.table(ARCHIVES)) {
            if (Store.same(row.get("parentId"), parentId)) {
                (FlowRows.num(row.get("type")) == 1 ? folders : docs).add(row);
            }
        }
        folders.addAll(docs);
        return folders;
    }

    private static void fill(Store store, MArchiveListItem item, Map<String, Object> row) {
        long id = FlowRows.id(row.get("archiveID"));
        item.setArchiveID(id);
        item.setType(FlowRows.num(row.get("type")));
        item.setTitle((String) row.get("title"));
        item.setCreatorName((String) row.get("creatorName"));
        item.setCreateTime((String) row.get("createTime"));
        item.setModifyTime((String) row.get("modifyTime"));
        item.setPermission(FlowRows.num(row.get("permission")));
        item.setSize(FlowRows.num(row.get("size")));
        item.setProjectTypeId((String) row.get("projectTypeId"));
        item.setFolderType(FlowRows.num(row.get("folderType")));
        item.setSourceID(row.get("sourceID") == null ? id : FlowRows.id(row.get("sourceID")));
        item.setHasAttachments(row.get("attachments") != null && !((List<?>) row.get("attachments")).isEmpty());
        item.setChildrenFileNum(item.getType() == 1 ? children(store, id).size() : 0);
    }

    private static MPageData<MArchiveListItem> page(Store store, List<Map<String, Object>> rows, long start, long size) {
        List<MArchiveListItem> items = new ArrayList<MArchiveListItem>();
        for (Map<String, Object> row : rows) {
            MArchiveListItem item = new MArchiveListItem();
            fill(store, item, row);
            items.add(item);
        }
        return Replies.page(items, start, size);
    }

    /** [deptOrgId, from]: the shared libraries and the member's own. */
    public MList<MArchiveLibrary> getArchiveLibraries(Call call) {
        List<MArchiveLibrary> list = new ArrayList<MArchiveLibrary>();
        for (Map<String, Object> row : call.store().table(LIBRARIES)) {
            if (row.get("ownerId") == null || Store.same(row.get("ownerId"), call.member().get("id"))) {
                list.add(call.store().as(row, MArchiveLibrary.class));
            }
        }
        return Replies.list(list);
    }

    /** [nodeId, from, startIndex, size]: the folders, then the documents, of a library or folder. */
    public MPageData<MArchiveListItem> getArchiveList(Call call) {
        return page(call.store(), children(call.store(), call.num(0)), call.num(2), call.num(3));
    }

    /** [nodeId, from, startIndex, size, projectTypeId]: as getArchiveList, of one project type when given. */
    public MPageData<MArchiveListItem> getArchiveListByProjectType(Call call) {
        String projectType = call.str(4);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : children(call.store(), call.num(0))) {
            if (projectType == null || projectType.isEmpty() || projectType.equals(row.get("projectTypeId"))) {
                rows.add(row);
            }
        }
        return page(call.store(), rows, call.num(2), call.num(3));
    }

    /** [nodeId, updateDirection, rowCount]: the first rows of a library or folder. */
    public MPageData<MArchiveListItem> refreshMArchiveItemList(Call call) {
        return page(call.store(), children(call.store(), call.num(0)), 0, call.num(2));
    }

    /** [archiveId]: a folder or document with its body. */
    public MArchive getArchiveByID(Call call) {
        Store store = call.store();
        Map<String, Object> row = store.find(ARCHIVES, "archiveID", call.num(0));
        if (row == null) {
            throw new ServerError("文档不存在或已被删除");
        }
        MArchive archive = new MArchive();
        fill(store, archive, row);
        if (row.get("sourceID") != null) {
            archive.setContent(fileContent(row, archive.getSourceID()));
        } else if (archive.getType() != 1 && archive.getPermission() != 1) {
            archive.setContent(MCollaborationManager.content(row));
        }
        List<MAttachment> attachments = MCollaborationManager.attachments(store, row);
        for (MAttachment att : attachments) {
            att.setCreateDate(date(archive.getCreateTime()));
            att.setModifyTime(date(archive.getModifyTime()));
        }
        archive.setAttachmentList(attachments);
        archive.setAssociateDocumentList(MCollaborationManager.associates(store, row));
        return archive;
    }

    /** The content of a document that is a file (type 2 content): the kept file. */
    private static MContent fileContent(Map<String, Object> row, long fileId) {
        String title = (String) row.get("title");
        MAttachmentContent file = new MAttachmentContent();
        file.setAttID(fileId);
        file.setTitle(title);
        file.setSuffix(title.substring(title.lastIndexOf('.') + 1));
        file.setSize(FlowRows.num(row.get("size")));
        file.setCreateDate(date((String) row.get("createTime")));
        file.setModifyTime(date((String) row.get("modifyTime")));
        MContent content = new MContent();
        content.setType(2);
        content.setTitle(title);
        content.setAttContent(file);
        return content;
    }

    private static java.util.Date date(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the row lies under the node (a library or folder; 0 any). */
    private static boolean under(Store store, Map<String, Object> row, long node) {
        for (Map<String, Object> r = row; r != null; r = store.find(ARCHIVES, "archiveID", r.get("parentId"))) {
            if (node == 0 || Store.same(r.get("parentId"), node)) {
                return true;
            }
        }
        return false;
    }

    /** [keys, from, searchType 1 title / 5 keyword, nodeId, startIndex, size]: documents under the node. */
    public MPageData<MArchiveListItem> searchArchive(Call call) {
        Store store = call.store();
        List<String> keys = new ArrayList<String>();
        for (org.codehaus.jackson.JsonNode k : call.arg(0)) {
            keys.add(k.getTextValue());
        }
        String field = call.num(2) == 5 ? "keywords" : "title";
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : store.table(ARCHIVES)) {
            String text = row.get(field) == null ? "" : row.get(field).toString();
            boolean hit = FlowRows.num(row.get("type")) != 1 && under(store, row, call.num(3));
            for (String key : keys) {
                hit = hit && text.contains(key);
            }
            if (hit) {
                found.add(row);
            }
        }
        return page(store, found, call.num(4), call.num(5));
    }

    private static List<Map<String, Object>> marked(Call call, String column, boolean byMember) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : call.store().table(ARCHIVES)) {
            Object mark = row.get(column);
            if (byMember ? mark instanceof List && ((List<?>) mark).contains(call.member().get("id")) : FlowRows.flag(mark)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** [pageNumber 1.., pageSize]: the documents the member collected. */
    public MPageData<MArchiveListItem> getCollects(Call call) {
        long size = call.num(1);
        return page(call.store(), marked(call, "collectedBy", true), Math.max(0, call.num(0) - 1) * size, size);
    }

    /** [pageNumber 1.., pageRowCount, dynamicType]: the recommended documents. */
    public MPageData<MArchiveListItem> getDocRecommend(Call call) {
        long size = call.num(1);
        return page(call.store(), marked(call, "recommended", false), Math.max(0, call.num(0) - 1) * size, size);
    }
}
