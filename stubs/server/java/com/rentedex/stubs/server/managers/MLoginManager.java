// Stand-in for the office server (stubs/server): mLoginManager, login and logout.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.OfficeServer;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * Login checks the name and password of the MLoginParameter against the seed's members (the
 * client sends both DES-encoded through its AndroidDesUtil from server version 5.6.0, or plain)
 * and opens a session (the JSESSIONID cookie). A member marked "bindDevice" logs in only from a
 * device in table "boundDevices" (else code -3010, and the app offers to ask for the binding).
 */
public class MLoginManager {

    private static final String DES_UTIL = "com.rentedex.saas.android.model.common.utils.AndroidDesUtil";

    @OfficeServer.Public
    public Object transLogin(Call call) throws Exception {
        JsonNode parameter = call.arg(0);
        String name = text(parameter.get("username"));
        String password = text(parameter.get("password"));
        Map<String, Object> member = null;
        for (String n : new String[] { name, decode(name) }) {
            if (n != null && member == null) {
                member = call.store().find("members", "loginName", n);
            }
        }
        if (member == null || !(same(member.get("password"), password)
                || same(member.get("password"), decode(password)))) {
            throw new ServerError("-3001", "用户名或密码错误");
        }
        if (Boolean.TRUE.equals(member.get("bindDevice")) && !bound(call, member, text(parameter.get("deviceCode")))) {
            throw new ServerError("-3010", "该账号只能在绑定的手机上登录，本机尚未绑定");
        }
        call.openSession(member, ((Number) member.get("accountID")).longValue());
        return result(call, text(parameter.path("extAttrs").get("ticket")));
    }

    public MBoolean transLogout(Call call) {
        call.member();
        call.store().table("pushTokens").removeIf(t -> Store.same(t.get("memberId"), call.member().get("id")));
        call.closeSession();
        return Replies.bool(true);
    }

    public MBoolean registerPushServiceByToken(Call call) {
        long memberId = call.num(0);
        if (!Store.same(memberId, call.member().get("id"))) {
            throw new ServerError("只能为当前登录人员注册推送");
        }
        List<Map<String, Object>> tokens = call.store().table("pushTokens");
        tokens.removeIf(t -> Store.same(t.get("memberId"), memberId));
        Map<String, Object> token = new LinkedHashMap<String, Object>();
        token.put("memberId", memberId);
        token.put("token", call.str(1));
        token.put("protocolType", call.str(2));
        tokens.add(token);
        return Replies.bool(true);
    }

    /** The token is "userId|serverId" (the push service's user id); it drops that registration. */
    public MBoolean unregisterPushServiceByToken(Call call) {
        String token = call.str(0);
        String userId = token == null ? "" : token.split("\\|")[0];
        boolean removed = call.store().table("pushTokens").removeIf(
                t -> Store.same(t.get("memberId"), call.member().get("id"))
                        && (userId.isEmpty() || userId.equals(t.get("token")) || Store.same(t.get("memberId"), userId)));
        return Replies.bool(removed);
    }

    /** Switches the session to another account the member works in (a concurrent account). */
    public MLoginResult changeLoginAccount(Call call) throws Exception {
        long accountId = call.num(0);
        if (!MOrganizationManager.accountIds(call.member()).contains(accountId)) {
            throw new ServerError("您不在该单位任职，无法切换");
        }
        call.changeAccount(accountId);
        return result(call, null);
    }

    /** The login's result; ticket: the one the login brought (from the app that started the client), handed on. */
    private static MLoginResult result(Call call, String ticket) throws Exception {
        Map<String, Object> member = call.member();
        MLoginResult result = new MLoginResult();
        result.setToken(call.sessionId());
        result.setCurrentUser(MOrganizationManager.member(call.store(), member, call.accountId()));
        result.setGroupVer(MOrganizationManager.accountIds(member).size() > 1);
        // The server's edition and office plugin are settings of its profile (seed: "profile".govVer, hasOfficePlugin).
        List<Map<String, Object>> profile = call.store().table("profile");
        result.setGovVer(!profile.isEmpty() && Boolean.TRUE.equals(profile.get(0).get("govVer")));
        result.setHasOfficePlugin(!profile.isEmpty() && Boolean.TRUE.equals(profile.get(0).get("hasOfficePlugin")));
        Map<String, Object> ext = new LinkedHashMap<String, Object>();
        ext.put("ticket", ticket == null ? "" : ticket);
        // the car-booking pages are served by this server (CmpPages.DIDICAR_PATH)
        ext.put("didicar.cloud.url", "https://127.0.0.1:" + MNewsManager.port(call));
        // the unit's car-booking settings (table didicarConfigs), as JSON text with its isAuth
        Map<String, Object> car = call.store().find("didicarConfigs", "accountID", call.accountId());
        if (car != null) {
            ext.put("didicarConfig", JSONUtil.writeEntityToJSONString(car.get("config")));
        }
        result.setExtAttrs(ext);
        return result;
    }

    /** Whether the device code is one of the member's bound devices (table "boundDevices": loginName, deviceCode). */
    private static boolean bound(Call call, Map<String, Object> member, String deviceCode) {
        for (Map<String, Object> row : call.store().table("boundDevices")) {
            if (Store.same(row.get("loginName"), member.get("loginName")) && same(row.get("deviceCode"), deviceCode)) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonNode node) {
        return node == null || node.isNull() ? null : node.asText();
    }

    private static boolean same(Object expected, String given) {
        return expected != null && given != null && expected.toString().equals(given);
    }

    /** Undoes the client's AndroidDesUtil encoding; null when the text is not so encoded. */
    private static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return (String) Class.forName(DES_UTIL).getMethod("decode", String.class).invoke(null, text);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
