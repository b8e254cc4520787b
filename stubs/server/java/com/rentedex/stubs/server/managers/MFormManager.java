// Stand-in for the office server (stubs/server): manager mFormManager (no-flow form records of
// the business menus, tables ff_forms and ff_formData, and the flow records of a form for the
// related-form picker). Part flow-form.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.form.vo.MEnumDesc;
import com.rentedex.apps.m1.form.vo.MFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MFormBindAuth;
import com.rentedex.apps.m1.form.vo.MFormFieldDesc;
import com.rentedex.apps.m1.form.vo.MFormQueryOperator;
import com.rentedex.apps.m1.form.vo.MNoFlowForm;
import com.rentedex.apps.m1.form.vo.MNoFlowFormAuth;
import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoFlowFormColumnItem;
import com.rentedex.apps.m1.form.vo.MNoflowFormDataItem;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * A form (ff_forms) has its fields (name, display, inputType, required, enumList,
 * queryOperatorList), the fields it can be searched by, its rights (bindAuth, newAuthList,
 * editAuthList and the right strings: a right ending ".3" is read-only). A record (ff_formData)
 * has dataID, formID, startMemberID, state ("3" locked) and values by field name. The form page
 * carries the record in the hidden fields __formID and __dataID (empty for a new record), which
 * come back with the page's data on save.
 */
public class MFormManager {

    static final String FORMS = "ff_forms";
    static final String DATA = "ff_formData";

    /** The form by id, or by its template id. */
    static Map<String, Object> form(Store store, long formID, long templateID) {
        Map<String, Object> form = store.find(FORMS, "formID", formID);
        if (form == null) {
            form = store.find(FORMS, "formTemplateID", templateID);
        }
        if (form == null) {
            throw new ServerError("表单不存在或已被删除");
        }
        return form;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> fields(Map<String, Object> form) {
        return (List<Map<String, Object>>) form.get("fields");
    }

    private static boolean auth(Map<String, Object> form, String name) {
        return FlowRows.flag(((Map<?, ?>) form.get("bindAuth")).get(name));
    }

    private static List<MNoFlowFormAuth> auths(Store store, Object rows) {
        return rows == null ? new ArrayList<MNoFlowFormAuth>() : Replies.as(store, (List<?>) rows, MNoFlowFormAuth.class);
    }

    private static String bean(Map<String, Object> form) {
        return "{\"id\":\"" + form.get("formID") + "\",\"name\":\"" + form.get("name") + "\"}";
    }

    @SuppressWarnings("unchecked")
    private static MNoFlowFormBasicInfo basicInfo(Store store, Map<String, Object> form) {
        MNoFlowFormBasicInfo info = new MNoFlowFormBasicInfo();
        info.setFormID(FlowRows.id(form.get("formID")));
        info.setFormTemplateID(FlowRows.id(form.get("formTemplateID")));
        info.setModuleType(FlowRows.num(form.get("moduleType")));
        info.setSortStr((String) form.get("sortStr"));
        MFormBindAuth bind = new MFormBindAuth();
        bind.setEnableNew(auth(form, "enableNew"));
        bind.setEnableUpdate(auth(form, "enableUpdate"));
        bind.setEnableDelete(auth(form, "enableDelete"));
        info.setBindAuth(bind);
        info.setNewAuthList(auths(store, form.get("newAuthList")));
        info.setEditAuthList(auths(store, form.get("editAuthList")));
        info.setNewAuthStr((String) form.get("newAuthStr"));
        info.setEditAuthStr((String) form.get("editAuthStr"));
        info.setReadOnlyAuthStr((String) form.get("readOnlyAuthStr"));
        List<MNoFlowFormColumnItem> columns = new ArrayList<MNoFlowFormColumnItem>();
        List<MFormFieldDesc> search = new ArrayList<MFormFieldDesc>();
        List<Object> searchable = (List<Object>) form.get("searchFields");
        for (Map<String, Object> field : fields(form)) {
            MNoFlowFormColumnItem column = new MNoFlowFormColumnItem();
            column.setName((String) field.get("name"));
            column.setDisplayName((String) field.get("display"));
            columns.add(column);
            if (searchable != null && searchable.contains(field.get("name"))) {
                MFormFieldDesc desc = new MFormFieldDesc();
                desc.setName((String) field.get("name"));
                desc.setDisplay((String) field.get("display"));
                desc.setInputType((String) field.get("inputType"));
                if (field.get("enumList") != null) {
                    desc.setEnumList(Replies.as(store, (List<?>) field.get("enumList"), MEnumDesc.class));
                }
                if (field.get("queryOperatorList") != null) {
                    desc.setQueryOperatorList(Replies.as(store, (List<?>) field.get("queryOperatorList"), MFormQueryOperator.class));
                }
                search.add(desc);
            }
        }
        info.setColumnList(columns);
        info.setSearchFieldList(search);
        info.setMultiSelect(FlowRows.flag(form.get("multiSelect")));
        info.setToFormBean(bean(form));
        info.setRelationInitParam("");
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("formID", info.getFormID());
        request.put("formTemplateID", info.getFormTemplateID());
        request.put("sortStr", info.getSortStr());
        info.setListDateRequestParams(request);
        return info;
    }

    /** [formID, templateID]. */
    public MNoFlowFormBasicInfo getBasicInfo(Call call) {
        call.member();
        return basicInfo(call.store(), form(call.store(), call.num(0), call.num(1)));
    }

    /** [params]: the form the related-form field points at (toFormID), single or multi select. */
    public MNoFlowFormBasicInfo getNoFlowRelationFormBasicInfo(Call call) {
        call.member();
        JsonNode p = call.arg(0);
        MNoFlowFormBasicInfo info = basicInfo(call.store(), form(call.store(), toForm(p), -1));
        info.setMultiSelect(p.path("multiSelect").asBoolean(info.isMultiSelect()));
        return info;
    }

    /** [params]: the flow form the related-form field points at (toFormID). */
    public MFlowFormBasicInfo getFlowRelationFormBasicInfo(Call call) {
        call.member();
        JsonNode p = call.arg(0);
        long formID = toForm(p);
        MFlowFormBasicInfo info = new MFlowFormBasicInfo();
        info.setToFormBean("{\"id\":\"" + formID + "\"}");
        info.setMultiSelect(p.path("multiSelect").asBoolean(false));
        info.setRelationInitParam("");
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("formID", formID);
        info.setListDateRequestParams(request);
        return info;
    }

    private static long toForm(JsonNode p) {
        String id = p.has("toFormID") ? p.path("toFormID").asText() : p.path("formID").asText();
        if (id.isEmpty()) {
            throw new ServerError("关联表单参数缺失");
        }
        return Long.parseLong(id);
    }

    // ---- records ----

    /** The form's records matching the conditions (field name -> {operation, fieldValue} or [from, to]), newest first. */
    private static List<Map<String, Object>> records(Store store, Map<String, Object> form, JsonNode conditions) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : store.table(DATA)) {
            if (Store.same(row.get("formID"), form.get("formID")) && matches(row, form, conditions)) {
                found.add(0, row);
            }
        }
        return found;
    }

    private static boolean matches(Map<String, Object> row, Map<String, Object> form, JsonNode conditions) {
        if (conditions == null) {
            return true;
        }
        Map<?, ?> values = (Map<?, ?>) row.get("values");
        for (Map<String, Object> field : fields(form)) {
            JsonNode c = conditions.get((String) field.get("name"));
            if (c == null || c.isNull()) {
                continue;
            }
            String value = values.get(field.get("name")) == null ? "" : values.get(field.get("name")).toString();
            if (c.isArray()) {
                String from = c.path(0).asText().trim();
                String to = c.path(1).asText().trim();
                String day = value.length() >= 10 ? value.substring(0, 10) : value;
                if (!from.isEmpty() && day.compareTo(from.substring(0, Math.min(10, from.length()))) < 0
                        || !to.isEmpty() && day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0) {
                    return false;
                }
            } else {
                String wanted = c.isObject() ? c.path("fieldValue").asText() : c.asText();
                String operation = c.isObject() && c.has("operation") && !c.get("operation").isNull() ? c.get("operation").asText() : "like";
                if ("like".equals(operation) ? !value.contains(wanted) : !value.equals(wanted)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static MPageData<MNoflowFormDataItem> page(List<Map<String, Object>> rows, long start, long size) {
        List<MNoflowFormDataItem> items = new ArrayList<MNoflowFormDataItem>();
        for (Map<String, Object> row : rows) {
            MNoflowFormDataItem item = new MNoflowFormDataItem();
            item.setDataID(String.valueOf(row.get("dataID")));
            item.setStartMemberID(String.valueOf(row.get("startMemberID")));
            item.setState(row.get("state") == null ? "0" : row.get("state").toString());
            @SuppressWarnings("unchecked")
            Map<String, Object> values = new LinkedHashMap<String, Object>((Map<String, Object>) row.get("values"));
            item.setFieldDataMapper(values);
            items.add(item);
        }
        return Replies.page(items, start, size);
    }

    /** [formID, templateID, sortStr, lastDataID, startIndex, size]. */
    public MPageData<MNoflowFormDataItem> loadMoreFormData(Call call) {
        call.member();
        return page(records(call.store(), form(call.store(), call.num(0), call.num(1)), null), call.num(4), call.num(5));
    }

    /** [formID, templateID, sortStr, lastDataID, size]. */
    public MPageData<MNoflowFormDataItem> refreshFormData(Call call) {
        call.member();
        return page(records(call.store(), form(call.store(), call.num(0), call.num(1)), null), 0, call.num(4));
    }

    /** [formID, templateID, sortStr, conditions, startIndex, size]. */
    public MPageData<MNoflowFormDataItem> searchFormData(Call call) {
        call.member();
        return page(records(call.store(), form(call.store(), call.num(0), call.num(1)), call.arg(3)), call.num(4), call.num(5));
    }

    /** [params]: the list's request params (formID, formTemplateID), Number (start), size and the search conditions. */
    public MPageData<MNoflowFormDataItem> loadMoreFormDataForLatestVersion(Call call) {
        call.member();
        JsonNode p = call.arg(0);
        Map<String, Object> form = form(call.store(), p.path("formID").asLong(), p.path("formTemplateID").asLong());
        return page(records(call.store(), form, p), p.path("Number").asLong(), p.path("size").asLong());
    }

    /** [formID, delIDList, templateID]. */
    public MResultMessage transDelFormData(Call call) {
        call.member();
        Store store = call.store();
        Map<String, Object> form = form(store, call.num(0), call.num(2));
        if (!auth(form, "enableDelete")) {
            return Replies.result(false, "没有删除权限");
        }
        List<Map<String, Object>> rows = store.table(DATA);
        for (JsonNode id : call.arg(1)) {
            Map<String, Object> row = store.find(DATA, "dataID", id.asLong());
            if (row != null && Store.same(row.get("formID"), form.get("formID"))) {
                rows.remove(row);
            }
        }
        return Replies.result(true, "删除成功");
    }

    // ---- one record ----

    /** [moduleID (the record, or the form template for a new one), moduleType, rightID, viewState, isNew]. */
    public MNoFlowForm getNoFlowForm(Call call) {
        return show(call, call.num(0), call.str(2), (int) call.num(3), call.arg(4).asBoolean());
    }

    /** [{moduleID, moduleType, rightID, viewState, isNew, style}]. */
    public MNoFlowForm getNoFlowLightForm(Call call) {
        JsonNode p = call.arg(0);
        return show(call, p.path("moduleID").asLong(), p.path("rightID").asText(), p.path("viewState").asInt(),
                p.path("isNew").asBoolean());
    }

    @SuppressWarnings("unchecked")
    private MNoFlowForm show(Call call, long moduleID, String rightID, int viewState, boolean isNew) {
        call.member();
        Store store = call.store();
        Map<String, Object> form;
        Map<String, Object> values;
        String dataID;
        if (isNew) {
            form = form(store, -1, moduleID);
            if (!auth(form, "enableNew")) {
                throw new ServerError("没有新建权限");
            }
            values = new LinkedHashMap<String, Object>();
            dataID = "";
        } else {
            Map<String, Object> row = store.find(DATA, "dataID", moduleID);
            if (row == null) {
                throw new ServerError("数据不存在或已被删除");
            }
            form = form(store, FlowRows.id(row.get("formID")), -1);
            values = (Map<String, Object>) row.get("values");
            dataID = String.valueOf(row.get("dataID"));
        }
        boolean readOnly = viewState == 2 || rightID == null || rightID.endsWith(".3");
        StringBuilder html = new StringBuilder("<form id=\"m1form\">");
        html.append("<input type=\"hidden\" name=\"__formID\" value=\"").append(form.get("formID")).append("\">");
        html.append("<input type=\"hidden\" name=\"__dataID\" value=\"").append(dataID).append("\">");
        for (Map<String, Object> field : fields(form)) {
            String name = (String) field.get("name");
            String value = values.get(name) == null ? "" : values.get(name).toString();
            html.append("<label>").append(escape((String) field.get("display"))).append("</label>");
            String attrs = " name=\"" + name + "\" data-display=\"" + escape((String) field.get("display")) + "\""
                    + (FlowRows.flag(field.get("required")) ? " data-required=\"true\"" : "");
            if (field.get("enumList") != null) {
                html.append("<select").append(attrs).append(readOnly ? " disabled" : "").append(">");
                for (Map<String, Object> e : (List<Map<String, Object>>) field.get("enumList")) {
                    String v = String.valueOf(e.get("value"));
                    html.append("<option value=\"").append(escape(v)).append("\"").append(v.equals(value) ? " selected" : "")
                            .append(">").append(escape(String.valueOf(e.get("name")))).append("</option>");
                }
                html.append("</select>");
            } else if ("date".equals(field.get("inputType")) && !readOnly) {
                html.append("<input").append(attrs).append(" readonly value=\"").append(escape(value))
                        .append("\" data-command=\"2\" data-param='{\"fieldName\":\"").append(name).append("\",\"type\":1}'>");
            } else {
                html.append("<input").append(attrs).append(readOnly ? " readonly" : "").append(" value=\"").append(escape(value)).append("\">");
            }
        }
        html.append("</form>");
        MFormContent formContent = new MFormContent();
        formContent.setFormContent(html.toString());
        Map<String, Object> lock = isNew ? null : store.find("ff_locks", "key", "form:" + dataID);
        if (lock != null && !Store.same(lock.get("memberId"), call.member().get("id"))) {
            formContent.setLocked(true);
            formContent.setLockMassage(lock.get("memberName") + "正在编辑此数据");
        }
        MContent content = new MContent();
        content.setType(5);
        content.setTitle((String) form.get("name"));
        content.setFormContent(formContent);
        List<MContent> contents = new ArrayList<MContent>();
        contents.add(content);
        MNoFlowForm result = new MNoFlowForm();
        result.setContent(contents);
        return result;
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** [formDataStrList]: each the data of one form page ({__formID, __dataID, field: value...}). */
    @SuppressWarnings("unchecked")
    public MResultMessage saveNoFlowForm(Call call) {
        Map<String, Object> me = call.member();
        Store store = call.store();
        for (JsonNode page : call.arg(0)) {
            Map<String, Object> data;
            try {
                data = JSONUtil.parseJSONString(page.isTextual() ? page.getTextValue() : page.toString(), Map.class);
            } catch (Exception e) {
                throw new ServerError("表单数据格式错误");
            }
            Map<String, Object> form = form(store, FlowRows.id(data.get("__formID")), -1);
            Object dataID = data.get("__dataID");
            Map<String, Object> row;
            if (dataID == null || dataID.toString().isEmpty()) {
                if (!auth(form, "enableNew")) {
                    return Replies.result(false, "没有新建权限");
                }
                row = new LinkedHashMap<String, Object>();
                row.put("dataID", store.nextId());
                row.put("formID", form.get("formID"));
                row.put("startMemberID", me.get("id"));
                row.put("state", "0");
                row.put("values", new LinkedHashMap<String, Object>());
            } else {
                row = store.find(DATA, "dataID", dataID);
                if (row == null) {
                    return Replies.result(false, "数据不存在或已被删除");
                }
                if (!auth(form, "enableUpdate") && !Store.same(row.get("startMemberID"), me.get("id"))) {
                    return Replies.result(false, "没有修改权限");
                }
                Map<String, Object> lock = store.find("ff_locks", "key", "form:" + dataID);
                if ("3".equals(row.get("state")) || lock != null && !Store.same(lock.get("memberId"), me.get("id"))) {
                    return Replies.result(false, "数据已锁定，不能保存");
                }
            }
            for (Map<String, Object> field : fields(form)) {
                Object v = data.get(field.get("name"));
                if (FlowRows.flag(field.get("required")) && (v == null || v.toString().trim().isEmpty())) {
                    return Replies.result(false, field.get("display") + "不能为空");
                }
            }
            Map<String, Object> values = (Map<String, Object>) row.get("values");
            for (Map<String, Object> field : fields(form)) {
                if (data.containsKey(field.get("name"))) {
                    values.put((String) field.get("name"), data.get(field.get("name")));
                }
            }
            if (!store.table(DATA).contains(row)) {
                store.table(DATA).add(row);
            }
        }
        return Replies.result(true, "保存成功");
    }

    // ---- flow records of a form (related-form picker) ----

    /** The member's collaborations of the form: colType 1 those the member sent, 2 those sent to the member. */
    private static List<Map<String, Object>> relation(Call call, long formID, int colType) {
        Store store = call.store();
        Object me = call.member().get("id");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> affair : store.table(FlowRows.AFFAIRS)) {
            Map<String, Object> summary = store.find(FlowRows.SUMMARIES, "id", affair.get("summaryID"));
            int state = FlowRows.num(affair.get("state"));
            if (!Store.same(affair.get("memberId"), me) || summary == null || !Store.same(summary.get("formID"), formID)
                    || state == FlowRows.WAIT_SEND || (colType == 1) != (state == FlowRows.SENT)) {
                continue;
            }
            list.add(0, affair);
        }
        return list;
    }

    /** [formID, colType, size]. */
    public MPageData<MCollaborationListItem> refreshRelationCollaborationForForm(Call call) {
        return FlowRows.page(call.store(), relation(call, call.num(0), (int) call.num(1)), 0, (int) call.num(2));
    }

    /** [formID, colType, startIndex, size]. */
    public MPageData<MCollaborationListItem> loadMoreRelationCollaborationForForm(Call call) {
        return FlowRows.page(call.store(), relation(call, call.num(0), (int) call.num(1)), (int) call.num(2), (int) call.num(3));
    }

    /** [{formID, colType, Number, size}]. */
    public MPageData<MCollaborationListItem> loadRelationCollForLatestVersion(Call call) {
        JsonNode p = call.arg(0);
        return FlowRows.page(call.store(), relation(call, p.path("formID").asLong(), p.path("colType").asInt(1)),
                p.path("Number").asInt(), p.path("size").asInt());
    }

    /** [formID, colType, searchMethod (1 sender, 2 date, 3 title), condition, startIndex, size]. */
    public MPageData<MCollaborationListItem> searchRelationCollaborationForForm(Call call) {
        List<Map<String, Object>> found = FlowRows.search(call.store(), relation(call, call.num(0), (int) call.num(1)),
                (int) call.num(2), call.str(3));
        return FlowRows.page(call.store(), found, (int) call.num(4), (int) call.num(5));
    }
}
