// Stand-in for the office server (stubs/server): mBindApplyManager, requests to bind a phone to an
// account, kept for the administrator.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.bind.vo.MBindApplyResult;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.OfficeServer;
import com.rentedex.stubs.server.Store;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Table "bindApplies": loginName, clientName, clientNum, clientType, locale, state ("待审核").
 * resultCode 1: request stored; 2: this phone has already asked; 0: no such user.
 */
public class MBindApplyManager {

    @OfficeServer.Public
    public MBindApplyResult bindApplyByUserNew(Call call) {
        return apply(call, call.str(4));
    }

    @OfficeServer.Public
    public MBindApplyResult bindApplyByUser(Call call) {
        return apply(call, null);
    }

    private static MBindApplyResult apply(Call call, String locale) {
        MBindApplyResult result = new MBindApplyResult();
        String loginName = call.str(0);
        if (call.store().find("members", "loginName", loginName) == null) {
            result.setResultCode(0);
            result.setResultMessage("用户不存在：" + loginName);
            return result;
        }
        for (Map<String, Object> row : call.store().table("bindApplies")) {
            if (Store.same(row.get("loginName"), loginName) && Store.same(row.get("clientNum"), call.str(2))) {
                result.setResultCode(2);
                result.setResultMessage("该设备已提交过绑定申请，请等待管理员审核");
                return result;
            }
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", call.store().nextId());
        row.put("loginName", loginName);
        row.put("clientName", call.str(1));
        row.put("clientNum", call.str(2));
        row.put("clientType", call.str(3));
        row.put("locale", locale);
        row.put("state", "待审核");
        call.store().table("bindApplies").add(row);
        result.setResultCode(1);
        result.setResultMessage("绑定申请已提交，请等待管理员审核");
        return result;
    }
}
