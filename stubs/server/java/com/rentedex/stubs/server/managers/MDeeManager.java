// Stand-in for the office server (stubs/server): manager mDeeManager (DEE data sources a form
// field queries or exchanges with, table ff_dee; exchange events before handling, table
// ff_deeTasks). Part flow-form.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.dee.vo.MDeeData;
import com.rentedex.apps.m1.dee.vo.MDeeDataField;
import com.rentedex.apps.m1.dee.vo.MDeeTaskResult;
import com.rentedex.apps.m1.dee.vo.MFormDevTaskResult;
import com.rentedex.apps.m1.dee.vo.MSubDeeData;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A row of ff_dee: {formID, formFieldName, fields:[{name, disPlayName}], data:[{dataID, datas,
 * extendFlag, formValues, sub:[{column, displaySubTableName, datas}]}]}.
 */
public class MDeeManager {

    private Map<String, Object> source(Call call, Map<?, ?> params) {
        for (Map<String, Object> row : call.store().table("ff_dee")) {
            if (Store.same(row.get("formID"), params.get("formID"))
                    && Store.same(row.get("formFieldName"), params.get("formFieldName"))) {
                return row;
            }
        }
        throw new ServerError("DEE数据源不存在");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> data(Map<String, Object> source) {
        return (List<Map<String, Object>>) source.get("data");
    }

    /** [{formID, formFieldName}]: the columns. */
    public MList<MDeeDataField> getMDeeDataFieldList(Call call) {
        Map<String, Object> source = source(call, call.arg(0, Map.class));
        return Replies.list(Replies.as(call.store(), (List<?>) source.get("fields"), MDeeDataField.class));
    }

    /** [{formID, formFieldName}]: the ids of the rows the member may see, comma separated. */
    public MString getMDeeMasterIds(Call call) {
        StringBuilder ids = new StringBuilder();
        for (Map<String, Object> row : data(source(call, call.arg(0, Map.class)))) {
            ids.append(ids.length() == 0 ? "" : ",").append(row.get("dataID"));
        }
        return Replies.string(ids.toString());
    }

    /** [{masterIds, Number (start), size, conditionType, condition, ...}]: one page of rows. */
    @SuppressWarnings("unchecked")
    public MPageData<MDeeData> getMDeeDataList(Call call) {
        Map<?, ?> params = call.arg(0, Map.class);
        List<String> ids = Arrays.asList(String.valueOf(params.get("masterIds")).split(","));
        Object column = params.get("conditionType");
        String condition = params.get("condition") == null ? null : params.get("condition").toString();
        List<MDeeData> rows = new ArrayList<MDeeData>();
        for (Map<String, Object> row : data(source(call, params))) {
            if (!ids.contains(String.valueOf(row.get("dataID")))) {
                continue;
            }
            Map<String, Object> datas = (Map<String, Object>) row.get("datas");
            if (column != null && condition != null && !String.valueOf(datas.get(column)).contains(condition)) {
                continue;
            }
            MDeeData d = new MDeeData();
            d.setDataID(FlowRows.id(row.get("dataID")));
            d.setExtendFlag(FlowRows.flag(row.get("extendFlag")));
            d.setDatas((Map<String, String>) (Map<?, ?>) datas);
            rows.add(d);
        }
        return Replies.page(rows, FlowRows.id(params.get("Number")), params.get("size") == null ? 20 : FlowRows.num(params.get("size")));
    }

    private Map<String, Object> row(Call call, Map<?, ?> params) {
        for (Map<String, Object> row : data(source(call, params))) {
            if (Store.same(row.get("dataID"), params.get("masterId"))) {
                return row;
            }
        }
        throw new ServerError("DEE数据不存在");
    }

    /** [{masterId, formID, formFieldName}]: the extended (sub-table) rows of one row. */
    public MList<MSubDeeData> getMSubDeeDataList(Call call) {
        Map<String, Object> row = row(call, call.arg(0, Map.class));
        List<?> subs = row.get("sub") == null ? new ArrayList<Object>() : (List<?>) row.get("sub");
        return Replies.list(Replies.as(call.store(), subs, MSubDeeData.class));
    }

    /** [{masterId, formID, formFieldName, ...}]: the form values the chosen row fills, as JSON. */
    public MString getMDeeFormData(Call call) {
        Map<String, Object> row = row(call, call.arg(0, Map.class));
        try {
            return Replies.string(JSONUtil.writeEntityToJSONString(row.get("formValues") != null ? row.get("formValues") : row.get("datas")));
        } catch (Exception e) {
            throw new ServerError(e.getMessage());
        }
    }

    /**
     * The exchange events (table ff_deeTasks: {formID, handleWay, eventId, msgType, reason,
     * writeBack}) bound to the form of the affair's collaboration for a way of handling, in order.
     */
    private List<Map<String, Object>> events(Call call, Map<?, ?> params) {
        List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
        Map<String, Object> affair = call.store().find(FlowRows.AFFAIRS, "id", params.get("affairID"));
        Map<String, Object> summary = affair == null ? null : call.store().find(FlowRows.SUMMARIES, "id", affair.get("summaryID"));
        if (summary == null || summary.get("formID") == null) {
            return events;
        }
        for (Map<String, Object> event : call.store().table("ff_deeTasks")) {
            if (Store.same(event.get("formID"), summary.get("formID")) && Store.same(event.get("handleWay"), params.get("handleWay"))) {
                events.add(event);
            }
        }
        return events;
    }

    /** [{contentDataId, rightId, affairID, opinionContent, handleWay}]: the first event's outcome (task type 2), or 0 without one. */
    public MFormDevTaskResult beforeHandleFormColl(Call call) {
        List<Map<String, Object>> events = events(call, call.arg(0, Map.class));
        MFormDevTaskResult result = new MFormDevTaskResult();
        result.setTaskType(events.isEmpty() ? 0 : 2);
        result.setFlowState(!events.isEmpty() && "error".equals(events.get(0).get("msgType")) ? "C" : "R");
        result.setResultReason(events.isEmpty() || events.get(0).get("reason") == null ? "" : (String) events.get(0).get("reason"));
        return result;
    }

    /**
     * [{..., handleWay, currentEventId}]: the event after currentEventId (the first when it is
     * null), with whether another follows; hasNaxtEvent is empty when none is left.
     */
    public MDeeTaskResult executeTaskbeforeHandleColl(Call call) {
        Map<?, ?> params = call.arg(0, Map.class);
        List<Map<String, Object>> events = events(call, params);
        int at = 0;
        for (int i = 0; params.get("currentEventId") != null && i < events.size(); i++) {
            if (Store.same(events.get(i).get("eventId"), params.get("currentEventId"))) {
                at = i + 1;
            }
        }
        MDeeTaskResult result = new MDeeTaskResult();
        result.setHasNaxtEvent("");
        result.setBlockFormWriteBackJson("");
        if (at < events.size()) {
            Map<String, Object> event = events.get(at);
            result.setCurrentEventId(String.valueOf(event.get("eventId")));
            result.setBlockInfoMsgType((String) event.get("msgType"));
            result.setBlockInfoReason((String) event.get("reason"));
            result.setBlockFormWriteBackJson(event.get("writeBack") == null ? "" : (String) event.get("writeBack"));
            result.setHasNaxtEvent(String.valueOf(at + 1 < events.size()));
        }
        return result;
    }
}
