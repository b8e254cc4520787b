// Stand-in for the office server (stubs/server): manager mLockManager (who is editing a flow or
// a form record, table ff_locks). Part flow-form.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.Store;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MLockManager {

    private static final String LOCKS = "ff_locks";

    /** Locks key for the member; refused while another member holds it. */
    private MResultMessage lock(Call call, String key) {
        Map<String, Object> held = call.store().find(LOCKS, "key", key);
        if (held != null && !Store.same(held.get("memberId"), call.member().get("id"))) {
            return Replies.result(false, held.get("memberName") + "正在处理，请稍后再试");
        }
        if (held == null) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("key", key);
            row.put("memberId", call.member().get("id"));
            row.put("memberName", FlowRows.memberName(call.member()));
            call.store().table(LOCKS).add(row);
        }
        return Replies.result(true, null);
    }

    private MResultMessage unlock(Call call, String key) {
        for (Iterator<Map<String, Object>> it = call.store().table(LOCKS).iterator(); it.hasNext();) {
            Map<String, Object> row = it.next();
            if (key.equals(row.get("key")) && Store.same(row.get("memberId"), call.member().get("id"))) {
                it.remove();
            }
        }
        return Replies.result(true, null);
    }

    /** [module, summaryId, fromType]. */
    public MResultMessage lockWorkflowProcess(Call call) {
        return lock(call, "flow:" + call.num(1));
    }

    /** [module, summaryId, actions]. */
    public MResultMessage unlockWorkFlowProcess(Call call) {
        return unlock(call, "flow:" + call.num(1));
    }

    /** [summaryId]. */
    public MResultMessage unlockCollaboration(Call call) {
        return unlock(call, "flow:" + call.num(0));
    }

    /** [summaryId, from]: a document being issued. */
    public MResultMessage lockEdocIssuing(Call call) {
        return lock(call, "edoc:" + call.num(0));
    }

    /** [summaryId, from]. */
    public MResultMessage unLockEdoc(Call call) {
        return unlock(call, "edoc:" + call.num(0));
    }

    /** [dataId]. */
    public MResultMessage lockFormData(Call call) {
        return lock(call, "form:" + call.num(0));
    }

    /** [dataId]. */
    public MResultMessage unlockFormData(Call call) {
        return unlock(call, "form:" + call.num(0));
    }
}
