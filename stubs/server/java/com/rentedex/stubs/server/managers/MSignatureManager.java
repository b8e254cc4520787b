// Stand-in for the office server (stubs/server): manager mSignatureManager (hand-written signatures
// of form fields and their history). Part docs.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.signature.MJINGESignature;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Signatures are rows of "signatures" (recordID, summaryID, fieldName, fieldValue, picData,
 * width, height, version, memberId, saved = ms); a field keeps its latest row, the earlier ones
 * stay as its history in "signature_history".
 */
public class MSignatureManager {

    static final String SIGNATURES = "signatures";
    static final String HISTORY = "signature_history";

    /** ["id,id,..."]: the latest signatures of the records (or summaries) named. */
    public MList<MJINGESignature> getJINGESignatureList(Call call) {
        return Replies.list(signatures(call.store(), call.str(0)));
    }

    /** The latest signatures of the records (or summaries) named in ids ("id,id,..."). */
    static List<MJINGESignature> signatures(Store store, String ids) {
        List<String> wanted = ids == null ? new ArrayList<String>() : Arrays.asList(ids.split("\\s*,\\s*"));
        List<MJINGESignature> list = new ArrayList<MJINGESignature>();
        for (Map<String, Object> row : store.table(SIGNATURES)) {
            if (wanted.contains(String.valueOf(row.get("recordID"))) || wanted.contains(String.valueOf(row.get("summaryID")))) {
                list.add(store.as(row, MJINGESignature.class));
            }
        }
        return list;
    }

    /** ["{recordID, summaryID, fieldName, fieldValue, picData, width, height}"]: saves a field's signature. */
    @SuppressWarnings("unchecked")
    public MBoolean transSaveSignatureAndHistory(Call call) {
        Map<String, Object> sent;
        try {
            sent = new org.codehaus.jackson.map.ObjectMapper().readValue(call.str(0), LinkedHashMap.class);
        } catch (Exception e) {
            throw new ServerError("签章数据格式错误");
        }
        MJINGESignature sig = call.store().as(sent, MJINGESignature.class);
        if (sig.getRecordID() == null || sig.getFieldName() == null || sig.getPicData() == null) {
            throw new ServerError("签章数据不完整");
        }
        List<Map<String, Object>> rows = call.store().table(SIGNATURES);
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> old = rows.get(i);
            if (sig.getRecordID().equals(String.valueOf(old.get("recordID"))) && sig.getFieldName().equals(old.get("fieldName"))) {
                call.store().table(HISTORY).add(rows.remove(i));
            }
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("recordID", sig.getRecordID());
        row.put("summaryID", sig.getSummaryID());
        row.put("fieldName", sig.getFieldName());
        row.put("fieldValue", sig.getFieldValue());
        row.put("picData", sig.getPicData());
        row.put("width", sig.getWidth());
        row.put("height", sig.getHeight());
        row.put("version", sig.getVersion());
        row.put("memberId", call.member().get("id"));
        row.put("saved", System.currentTimeMillis());
        rows.add(row);
        return Replies.bool(true);
    }
}
