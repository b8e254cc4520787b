// Stand-in for the office server (stubs/server): mDidicarManager, a unit's car-booking settings.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;

import java.util.Map;

/**
 * Table "didicarConfigs": accountID, config (the settings object the car-booking page reads). The
 * reply is that object as JSON text; a unit without a row has no car booking (an error).
 */
public class MDidicarManager {

    /** getdidiCarConfig(memberID): the settings of the member's unit. */
    public MString getdidiCarConfig(Call call) throws Exception {
        Map<String, Object> member = call.store().find("members", "id", call.num(0));
        if (member == null) {
            throw new ServerError("人员不存在：" + call.num(0));
        }
        Map<String, Object> row = call.store().find("didicarConfigs", "accountID", member.get("accountID"));
        if (row == null) {
            throw new ServerError("本单位未开通企业用车");
        }
        return Replies.string(JSONUtil.writeEntityToJSONString(row.get("config")));
    }
}
