// Stand-in for the office server (stubs/server): manager mTemplateManager (collaboration
// templates and their folders, table ff_templates; recently used, ff_recentTemplates). Part
// flow-form. The app's provider for it is still to be written: its calls are read from TemplateBiz.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.template.vo.MTemplateListItem;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

public class MTemplateManager {

    static final String TEMPLATES = "ff_templates";
    private static final String RECENT = "ff_recentTemplates";

    /** A folder (itemType 1) or a template (itemType 2); a folder counts what it holds. */
    private static MTemplateListItem item(Store store, Map<String, Object> row) {
        MTemplateListItem item = new MTemplateListItem();
        item.setTemplateID(FlowRows.id(row.get("templateID")));
        item.setTemplateName((String) row.get("templateName"));
        item.setTitle((String) row.get("templateName"));
        item.setFormName((String) row.get("formName"));
        item.setFormID(FlowRows.id(row.get("formID")));
        item.setItemType(FlowRows.num(row.get("itemType")));
        item.setTemplateType(FlowRows.num(row.get("templateType")));
        // A folder's row opens the folder itself: the app reads its belongFolderID as the one to list.
        item.setBelongFolderID(FlowRows.id(row.get(FlowRows.num(row.get("itemType")) == 1 ? "templateID" : "folderID")));
        item.setParentFolderID(FlowRows.id(row.get("folderID")));
        int folders = 0;
        int templates = 0;
        for (Map<String, Object> child : store.table(TEMPLATES)) {
            if (Store.same(child.get("folderID"), row.get("templateID"))) {
                if (FlowRows.num(child.get("itemType")) == 1) {
                    folders++;
                } else {
                    templates++;
                }
            }
        }
        item.setChildFolderNum(folders);
        item.setChildTemplateNum(templates);
        return item;
    }

    private static MPageData<MTemplateListItem> page(Store store, List<Map<String, Object>> rows, int startIndex, int size) {
        List<MTemplateListItem> items = new ArrayList<MTemplateListItem>();
        for (Map<String, Object> row : rows) {
            items.add(item(store, row));
        }
        return Replies.page(items, startIndex, size);
    }

    /** [templateCategoryId (-1 the top), startIndex, pageSize]: the folders and templates in it. */
    public MPageData<MTemplateListItem> getTemplateList(Call call) {
        long folder = call.num(0);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : call.store().table(TEMPLATES)) {
            if (Store.same(row.get("folderID") == null ? -1 : row.get("folderID"), folder)) {
                rows.add(row);
            }
        }
        return page(call.store(), rows, (int) call.num(1), (int) call.num(2));
    }

    /** [appId, key, startIndex, pageSize]: templates whose name holds the key. */
    public MPageData<MTemplateListItem> searchTemplate(Call call) {
        String key = call.str(1) == null ? "" : call.str(1).trim();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : call.store().table(TEMPLATES)) {
            if (FlowRows.num(row.get("itemType")) == 2 && String.valueOf(row.get("templateName")).contains(key)) {
                rows.add(row);
            }
        }
        return page(call.store(), rows, (int) call.num(2), (int) call.num(3));
    }

    /** [conditions]: the templates the member opened last, newest first. */
    public MPageData<MTemplateListItem> recentTemplateList(Call call) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> recent = call.store().table(RECENT);
        for (int i = recent.size() - 1; i >= 0; i--) {
            Map<String, Object> r = recent.get(i);
            Map<String, Object> row = call.store().find(TEMPLATES, "templateID", r.get("templateID"));
            if (row != null && Store.same(r.get("memberId"), call.member().get("id")) && !rows.contains(row)) {
                rows.add(row);
            }
        }
        return page(call.store(), rows, 0, 0);
    }

    /**
     * The template's form (or a handled flow's) with the values the page sent ({field: value}, as
     * its script gives them): what the flow's handlers are shown. A body that is no such object stays as sent.
     */
    static String filled(Map<String, Object> template, String sent) {
        Map<?, ?> values;
        try {
            values = new ObjectMapper().readValue(sent, LinkedHashMap.class);
        } catch (Exception notData) {
            return sent;
        }
        String html = String.valueOf(template.get("body"));
        for (Map.Entry<?, ?> e : values.entrySet()) {
            String name = Pattern.quote(String.valueOf(e.getKey()));
            String value = Matcher.quoteReplacement(MFormManager.escape(String.valueOf(e.getValue())));
            html = html.replaceAll("(<input\\b[^>]*\\bname=\"" + name + "\"[^>]*\\bvalue=\")[^\"]*\"", "$1" + value + "\"")
                    .replaceAll("(<textarea\\b[^>]*\\bname=\"" + name + "\"[^>]*>)[^<]*<", "$1" + value + "<");
            // a choice: the option sent (by its value, or its text where it has none) is the one selected
            Matcher select = Pattern.compile("<select\\b[^>]*\\bname=\"" + name + "\"[^>]*>(.*?)</select>").matcher(html);
            if (select.find()) {
                String chosen = MFormManager.escape(String.valueOf(e.getValue()));
                String options = select.group(1).replace("<option selected", "<option").replace("<option>" + chosen + "<", "<option selected>" + chosen + "<")
                        .replace("<option value=\"" + chosen + "\"", "<option selected value=\"" + chosen + "\"");
                html = html.substring(0, select.start(1)) + options + html.substring(select.end(1));
            }
        }
        return html;
    }

    /** A waiting flow to send again (summaryID > 0), or a template to fill in (then noted as recent). */
    static MCollaborationTemplate preCreate(Call call, long summaryID, long affairID, long templateID) {
        Store store = call.store();
        MCollaborationTemplate result = new MCollaborationTemplate();
        if (summaryID > 0) {
            Map<String, Object> summary = FlowRows.summary(store, summaryID);
            FlowRows.ownAffair(call, affairID);
            result.setSummaryID(summaryID);
            result.setAffairID(affairID);
            result.setTitle((String) summary.get("title"));
            result.setTemplateID(FlowRows.id(summary.get("templateID")));
            result.setFormName((String) summary.get("title"));
            result.setImportLevel(FlowRows.num(summary.get("importLevel")));
            result.setContent(MCollaborationManager.content(summary));
            result.setContextJson(FlowRows.context(summary));
            return result;
        }
        Map<String, Object> template = store.find(TEMPLATES, "templateID", templateID);
        if (template == null || FlowRows.num(template.get("itemType")) != 2) {
            throw new ServerError("模板不存在或已被删除");
        }
        Map<String, Object> recent = new LinkedHashMap<String, Object>();
        recent.put("memberId", call.member().get("id"));
        recent.put("templateID", templateID);
        store.table(RECENT).add(recent);
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("title", template.get("templateName"));
        body.put("body", template.get("body"));
        body.put("formFlow", true);
        result.setSummaryID(-1);
        result.setAffairID(-1);
        result.setTemplateID(templateID);
        result.setTemplateName((String) template.get("templateName"));
        result.setTitle((String) template.get("templateName"));
        result.setFormName((String) template.get("templateName"));
        result.setFormID(FlowRows.id(template.get("formID")));
        result.setContent(MCollaborationManager.content(body));
        result.setContextJson("{\"templateID\":" + templateID + "}");
        return result;
    }
}
