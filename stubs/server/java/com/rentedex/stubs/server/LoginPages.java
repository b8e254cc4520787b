// Stand-in for the office server (stubs/server): the two web pages the login screen opens in its
// WebView (Constants.APPLY_TRAIL, Constants.MODIFY_PWD).
package com.rentedex.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@link #APPLY_TRIAL}: a GET shows the form (name, mobile number, password); its POST adds a
 * member (login name = the mobile number) made from the seed row "trialMember" (unit, department,
 * post, level...). {@link #MODIFY_PWD}: the form (login name, mobile number on record, new
 * password); its POST sets the member's new password. Both end with the link the app's WebView
 * takes back (saassycmpandroidphone://androidsaassycm?username=&password=), which logs that
 * account in; a rejected form is shown again with the reason.
 */
public final class LoginPages {

    public static final String APPLY_TRIAL = "/rentedex/applyTrial.html";
    public static final String MODIFY_PWD = "/rentedex/modifyPassword.html";
    public static final String CALLBACK = "saassycmpandroidphone://androidsaassycm";

    private LoginPages() {
    }

    public static boolean handles(String path) {
        return APPLY_TRIAL.equals(path) || MODIFY_PWD.equals(path);
    }

    public static void serve(HttpExchange exchange, byte[] body, Store store) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean trial = APPLY_TRIAL.equals(path);
        String error = null;
        String done = null;
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
            String mobile = form.getOrDefault("mobile", "").trim();
            String password = form.getOrDefault("password", "");
            synchronized (store) {
                if (mobile.isEmpty() || password.isEmpty()) {
                    error = "请填写手机号和密码";
                } else if (trial) {
                    String name = form.getOrDefault("name", "").trim();
                    if (name.isEmpty()) {
                        error = "请填写姓名";
                    } else if (store.find("members", "loginName", mobile) != null) {
                        error = "该手机号已注册，请直接登录";
                    } else {
                        Map<String, Object> member = new LinkedHashMap<String, Object>(store.table("trialMember").get(0));
                        long id = store.nextId();
                        member.put("id", id);
                        member.put("orgID", id);
                        member.put("orgName", name);
                        member.put("loginName", mobile);
                        member.put("password", password);
                        member.put("telNum", mobile);
                        member.put("mobilePhone", mobile);
                        store.table("members").add(member);
                        done = mobile;
                    }
                } else {
                    String loginName = form.getOrDefault("loginName", "").trim();
                    Map<String, Object> member = store.find("members", "loginName", loginName);
                    if (member == null || !mobile.equals(member.get("mobilePhone"))) {
                        error = "登录名与预留手机号不符";
                    } else {
                        member.put("password", password);
                        done = loginName;
                    }
                }
            }
            if (done != null) {
                String back = CALLBACK + "?username=" + URLEncoder.encode(done, "UTF-8") + "&password="
                        + URLEncoder.encode(password, "UTF-8");
                send(exchange, page(trial ? "申请成功" : "密码已修改", "<p>" + (trial ? "试用账号已开通：" + esc(done) : "新密码已生效")
                        + "</p><p><a id=\"back\" href=\"" + esc(back) + "\">进入应用</a></p><script>location.href=\""
                        + back + "\";</script>"));
                return;
            }
        }
        String fields = trial
                ? field("姓名", "name", "text") + field("手机号", "mobile", "tel") + field("密码", "password", "password")
                : field("登录名", "loginName", "text") + field("预留手机号", "mobile", "tel") + field("新密码", "password", "password");
        send(exchange, page(trial ? "申请试用" : "找回密码", (error == null ? "" : "<p class=\"error\">" + esc(error) + "</p>")
                + "<form method=\"post\" action=\"" + path + "\">" + fields + "<button type=\"submit\">"
                + (trial ? "申请" : "修改密码") + "</button></form>"));
    }

    private static String field(String label, String name, String type) {
        return "<p><label>" + label + " <input name=\"" + name + "\" type=\"" + type + "\"></label></p>";
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + content + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, String html) throws IOException {
        byte[] data = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        exchange.sendResponseHeaders(200, data.length);
        exchange.getResponseBody().write(data);
    }
}
