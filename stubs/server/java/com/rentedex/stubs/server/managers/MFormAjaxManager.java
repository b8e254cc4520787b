// Stand-in for the office server (stubs/server): manager mFormAjaxManager (form calculations and
// checks while a form is filled in). Part flow-form. The seed forms carry no formulas, no
// signatures and no signature keys, so the answers below are what such forms give.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.stubs.server.Call;

public class MFormAjaxManager {

    private static MString of(String value) {
        MString result = new MString();
        result.setValue(value);
        return result;
    }

    /** [submitParam]: the field values the server changes before submit (none without formulas). */
    public MString preSubmitFormData(Call call) {
        call.arg(0, java.util.Map.class);
        return of("{}");
    }

    /** [hash]: the computed fields (none without formulas). */
    public MString calculate(Call call) {
        return of("{}");
    }

    /** [objId]: the signatures kept for the form (none). */
    public MString getSignatureList(Call call) {
        return of("[]");
    }

    /** [{userId}]: the member's signature key; members here have none. */
    public MString getMemberIsignaturKey(Call call) {
        return of(null);
    }
}
