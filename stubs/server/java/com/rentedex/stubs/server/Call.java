// Stand-in for the office server (stubs/server): one request to a manager.
package com.rentedex.stubs.server;

import com.rentedex.m1.utils.json.JSONUtil;

import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.MissingNode;

/**
 * One call managerName.managerMethod with its arguments (a JSON array, by position), and the
 * session it came with.
 */
public class Call {

    private final OfficeServer server;
    private final JsonNode arguments;
    private final Map<String, String> form;
    String sessionId;
    String newCookie;

    Call(OfficeServer server, JsonNode arguments, Map<String, String> form, String sessionId) {
        this.server = server;
        this.arguments = arguments;
        this.form = form;
        this.sessionId = sessionId;
    }

    /** Argument i, or a missing node when the call has fewer arguments. */
    public JsonNode arg(int i) {
        JsonNode node = arguments == null ? null : arguments.get(i);
        return node == null ? MissingNode.getInstance() : node;
    }

    /** Argument i converted to an app type through JSONUtil; null when absent or null. */
    public <T> T arg(int i, Class<T> type) {
        JsonNode node = arg(i);
        if (node.isMissingNode() || node.isNull()) {
            return null;
        }
        try {
            return JSONUtil.parseJSONString(node.toString(), type);
        } catch (Exception e) {
            throw new ServerError("参数格式错误：" + node);
        }
    }

    /** Argument i as text (null when absent or null). */
    public String str(int i) {
        JsonNode node = arg(i);
        if (node.isMissingNode() || node.isNull()) {
            return null;
        }
        return node.isTextual() ? node.getTextValue() : node.toString();
    }

    /** Argument i as a number (numeric text too); 0 when absent, null or empty. */
    public long num(int i) {
        JsonNode node = arg(i);
        if (node.isNumber()) {
            return node.getLongValue();
        }
        String s = str(i);
        if (s == null || s.trim().isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new ServerError("参数不是数字：" + s);
        }
    }

    /** A form field of the request other than the three of the call (null when not sent). */
    public String form(String name) {
        return form.get(name);
    }

    /** The logged-in member of this call's session; a call without a live session is refused. */
    public Map<String, Object> member() {
        Map<String, Object> member = server.sessionMember(sessionId);
        if (member == null) {
            throw new ServerError(ServerError.NO_SESSION, "会话已失效，请重新登录", 401);
        }
        return member;
    }

    /** The account (unit) the session works in: the member's own unless changed at login. */
    public long accountId() {
        member();
        return server.sessionAccount(sessionId);
    }

    /** Opens a new session for the member (sent back as the JSESSIONID cookie) and gives its id. */
    public String openSession(Map<String, Object> member, long accountId) {
        sessionId = server.openSession(member, accountId);
        newCookie = sessionId;
        return sessionId;
    }

    /** Moves this session to another account of the same member. */
    public void changeAccount(long accountId) {
        member();
        server.changeAccount(sessionId, accountId);
    }

    /** The id of this call's session (the JSESSIONID value), or null. */
    public String sessionId() {
        return sessionId;
    }

    /** Ends this call's session. */
    public void closeSession() {
        server.closeSession(sessionId);
    }

    public Store store() {
        return server.store();
    }
}
