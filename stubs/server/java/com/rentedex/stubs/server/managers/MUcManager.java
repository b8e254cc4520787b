// Stand-in for the office server (stubs/server): mUcManager, the chat login info and chat permission.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.uc.vo.MUcLoginInfo;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table "uc_accounts" (memberId, username, password, chatEnabled): the chat account of a member.
 * Table "uc_server" holds the address of the chat server of the run (host, port), written by the
 * chat server stand-in when it starts. Table "uc_tokens": the push tokens sent by the app.
 */
public class MUcManager {
    public static final String DEFAULT_IMAGE = "/apps_res/v3xmain/images/personal/pic.gif";

    /** getUCLoginInfo(memberID). */
    public MUcLoginInfo getUCLoginInfo(Call call) {
        long memberId = call.num(0);
        Map<String, Object> account = account(call, memberId);
        List<Map<String, Object>> servers = call.store().table("uc_server");
        if (servers.isEmpty()) {
            throw new ServerError("聊天服务器未启动");
        }
        Map<String, Object> server = servers.get(0);
        String host = String.valueOf(server.get("host"));
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("jid", account.get("username") + "@" + server.get("serviceName"));
        info.put("memberId", memberId);
        info.put("username", account.get("username"));
        info.put("password", account.get("password"));
        info.put("token", call.sessionId());
        info.put("host", host);
        info.put("port", server.get("port"));
        info.put("serviceName", server.get("serviceName"));
        info.put("innerIP", host);
        info.put("outerIP", host);
        return call.store().as(info, MUcLoginInfo.class);
    }

    /** getChatAuthority(fromUserId, toUserId): both have a chat account, and the other takes chats. */
    public MBoolean getChatAuthority(Call call) {
        Map<String, Object> from = call.store().find("uc_accounts", "memberId", call.num(0));
        Map<String, Object> to = call.store().find("uc_accounts", "memberId", call.num(1));
        return Replies.bool(from != null && to != null && !Boolean.FALSE.equals(to.get("chatEnabled")));
    }

    /** getMemberImageUrl(memberId): the member's avatar path (the default picture when none). */
    public String getMemberImageUrl(Call call) {
        Map<String, Object> member = call.store().find("members", "id", call.num(0));
        if (member == null) {
            throw new ServerError("人员不存在：" + call.num(0));
        }
        Object url = member.get("imageUrl");
        return url == null ? DEFAULT_IMAGE : url.toString();
    }

    /** updateUserToken(userID, deviceID, notificationToken, noticeNormal, osType). */
    public MResultMessage updateUserToken(Call call) {
        String userId = call.str(0);
        Map<String, Object> row = call.store().find("uc_tokens", "userID", userId);
        if (row == null) {
            row = new LinkedHashMap<String, Object>();
            row.put("userID", userId);
            call.store().table("uc_tokens").add(row);
        }
        row.put("deviceID", call.str(1));
        row.put("notificationToken", call.str(2));
        row.put("noticeNormal", call.str(3) == null ? null : call.num(3));
        row.put("osType", call.str(4));
        return Replies.result(true, "");
    }

    private static Map<String, Object> account(Call call, long memberId) {
        Map<String, Object> account = call.store().find("uc_accounts", "memberId", memberId);
        if (account == null) {
            throw new ServerError("该人员没有聊天账号：" + memberId);
        }
        return account;
    }
}
