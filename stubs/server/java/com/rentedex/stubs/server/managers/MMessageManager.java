// Stand-in for the office server (stubs/server): mMessageManager, a member's messages and how they
// are pushed to the phone.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.message.vo.MMessageListItem;
import com.rentedex.apps.m1.message.vo.MPushMessageListItem;
import com.rentedex.apps.m1.message.vo.pushconfig.MMessageConfig;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;
import com.rentedex.stubs.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Table "messages": MMessageListItem rows for receiverID. getMessageList hands each new message
 * of the member over once, with its sender's photo (the client stores every message it gets, so
 * one handed over again would show twice), then marks it delivered. The push settings of
 * a member are kept in "messagePushConfigs" (memberId, config), else "messagePushDefaults".
 */
public class MMessageManager {

    public MList<MMessageListItem> getMessageList(Call call) {
        List<MMessageListItem> items = new ArrayList<MMessageListItem>();
        for (Map<String, Object> row : call.store().table("messages")) {
            if (Store.same(row.get("receiverID"), call.member().get("id")) && !Boolean.TRUE.equals(row.get("delivered"))) {
                Map<String, Object> message = new LinkedHashMap<String, Object>(row);
                message.remove("delivered");
                message.putIfAbsent("icon", icon(call.store().find("members", "id", row.get("senderID"))));
                items.add(call.store().as(message, MMessageListItem.class));
                row.put("delivered", true);
            }
        }
        return Replies.list(items);
    }

    /** The member's photo as a message or the address book carries it (none set: an empty icon). */
    static Object icon(Map<String, Object> sender) {
        Object icon = sender == null ? null : sender.get("icon");
        if (icon != null) {
            return icon;
        }
        Map<String, Object> none = new LinkedHashMap<String, Object>();
        none.put("iconPath", "");
        none.put("iconType", 0);
        none.put("lastModifyDate", "");
        none.put("size", 0);
        return none;
    }

    /** The server's message settings (table messageServerConfig: key, value). */
    public Map<String, String> getConfig(Call call) {
        Map<String, String> config = new LinkedHashMap<String, String>();
        for (Map<String, Object> row : call.store().table("messageServerConfig")) {
            config.put(String.valueOf(row.get("key")), String.valueOf(row.get("value")));
        }
        return config;
    }

    /** The member's messages still waiting to be pushed (table pushMessages), handed over once. */
    public List<MPushMessageListItem> getPushMessageList(Call call) {
        List<MPushMessageListItem> items = new ArrayList<MPushMessageListItem>();
        List<Map<String, Object>> rows = call.store().table("pushMessages");
        for (Map<String, Object> row : new ArrayList<Map<String, Object>>(rows)) {
            if (Store.same(row.get("receiverID"), call.member().get("id"))) {
                items.add(call.store().as(row, MPushMessageListItem.class));
                rows.remove(row);
            }
        }
        return items;
    }

    /** getMessagePushConfig(memberId): the member's own settings, else the defaults. */
    public MMessageConfig getMessagePushConfig(Call call) {
        long memberId = call.num(0) == 0 ? ((Number) call.member().get("id")).longValue() : call.num(0);
        call.member();
        Map<String, Object> own = call.store().find("messagePushConfigs", "memberId", memberId);
        if (own != null) {
            return call.store().as(own.get("config"), MMessageConfig.class);
        }
        List<Map<String, Object>> defaults = call.store().table("messagePushDefaults");
        if (defaults.isEmpty()) {
            throw new ServerError("服务器未配置消息推送设置");
        }
        return call.store().as(defaults.get(0), MMessageConfig.class);
    }

    /** Keeps the logged-in member's settings (an MMessageConfig). */
    @SuppressWarnings("unchecked")
    public MResultMessage transSaveMessagePushConfig(Call call) {
        if (call.arg(0).isMissingNode() || call.arg(0).isNull()) {
            throw new ServerError("消息设置为空");
        }
        Object memberId = call.member().get("id");
        Map<String, Object> row = call.store().find("messagePushConfigs", "memberId", memberId);
        if (row == null) {
            row = new LinkedHashMap<String, Object>();
            row.put("memberId", memberId);
            call.store().table("messagePushConfigs").add(row);
        }
        row.put("config", new ObjectMapper().convertValue(call.arg(0), Map.class));
        return Replies.result(true, "保存成功");
    }
}
