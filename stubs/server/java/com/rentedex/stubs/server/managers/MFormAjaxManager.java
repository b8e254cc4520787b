// Stand-in for the office server (stubs/server): manager mFormAjaxManager (form calculations and
// checks while a form is filled in). Part flow-form.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A field of a form (ff_forms) may name in "sumOf" the fields it adds up; the form page sends its
 * values with its hidden field __formID (see MFormManager), and gets the computed fields back as
 * {field: value}. A page of no kept form (no __formID) has no computed field. A member's
 * signature key is a row of ff_signatureKeys (memberId, signatureKey); a form's signatures are
 * those the signature manager keeps.
 */
public class MFormAjaxManager {

    /** [submitParam]: the field values the server sets before submit (the computed fields). */
    public MString preSubmitFormData(Call call) {
        return computed(call, call.arg(0, Map.class));
    }

    /** [hash]: the computed fields of the values sent. */
    public MString calculate(Call call) {
        return computed(call, call.arg(0, Map.class));
    }

    /** [objId]: the signatures kept for the record or summary, as JSON. */
    public MString getSignatureList(Call call) throws Exception {
        return Replies.string(JSONUtil.writeEntityToJSONString(MSignatureManager.signatures(call.store(), call.str(0))));
    }

    /** [{userId}]: the member's signature key; none (null) when the member has no row. */
    public MString getMemberIsignaturKey(Call call) {
        Map<?, ?> params = call.arg(0, Map.class);
        Map<String, Object> row = call.store().find("ff_signatureKeys", "memberId", params == null ? null : params.get("userId"));
        return Replies.string(row == null ? null : (String) row.get("signatureKey"));
    }

    private static MString computed(Call call, Map<?, ?> values) {
        call.member();
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        Object formID = values == null ? null : values.get("__formID");
        if (formID != null && !formID.toString().isEmpty()) {
            for (Map<String, Object> field : MFormManager.fields(MFormManager.form(call.store(), FlowRows.id(formID), -1))) {
                if (field.get("sumOf") instanceof List) {
                    BigDecimal sum = BigDecimal.ZERO;
                    for (Object name : (List<?>) field.get("sumOf")) {
                        Object v = values.get(name);
                        try {
                            sum = sum.add(v == null || v.toString().trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.toString().trim()));
                        } catch (NumberFormatException e) {
                            throw new ServerError(name + "不是数字：" + v);
                        }
                    }
                    result.put((String) field.get("name"), sum.toPlainString());
                }
            }
        }
        try {
            return Replies.string(JSONUtil.writeEntityToJSONString(result));
        } catch (Exception e) {
            throw new ServerError(e.toString());
        }
    }
}
