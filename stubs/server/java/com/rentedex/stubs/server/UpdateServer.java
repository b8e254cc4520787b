// Stand-in for the office server (stubs/server): its client update service (HttpConfigration.C_sHttpURL); answers
// GET /validateversion?serverversion&clienttype&clientversion&ServerAddress&accountType with the
// <rentedex> XML the app reads. Runs on 127.0.0.1 (plain http, a free port), from the store's
// table "clientVersions" (clienttype, lastversion, minversion, downloadurl, message,
// updatestrategy, aeskey): msgcode 3 = must update (client below minversion), 4 = update allowed
// (client below lastversion), 5 = up to date. The download address (a path is taken on this
// server) goes out AES-encrypted under the row's aeskey, the key the app reads from raw/aes_key.
// Its own address goes to the "updateUrl" of table "updateServerInfo", which the office server
// sends the app encrypted (mMOneProfileManager.getUpdateServerInfo).
package com.rentedex.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateServer {
    private final HttpServer server;
    private final Store store;

    private UpdateServer(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/validateversion", this::handle);
        server.start();
        synchronized (store) {
            store.table("updateServerInfo").get(0).put("updateUrl", url());
        }
    }

    /** Starts it over the office server's store. */
    public static UpdateServer start(Store store) throws IOException {
        return new UpdateServer(store);
    }

    /** The base URL the app's HttpConfigration.C_sHttpURL is set to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String xml = reply(q.get("clienttype"), q.get("clientversion"));
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String reply(String clientType, String clientVersion) {
        Map<String, Object> row = null;
        List<Map<String, Object>> rows = store.table("clientVersions");
        for (Map<String, Object> r : rows) {
            if (String.valueOf(r.get("clienttype")).equals(clientType)) {
                row = r;
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><rentedex>");
        if (row == null) {
            tag(sb, "msgcode", "5");
            tag(sb, "message", "没有这个客户端类型的版本信息");
        } else {
            String code = compare(clientVersion, str(row.get("minversion"))) < 0 ? "3"
                    : compare(clientVersion, str(row.get("lastversion"))) < 0 ? "4" : "5";
            tag(sb, "msgcode", code);
            tag(sb, "message", str(row.get("message")));
            String download = str(row.get("downloadurl"));
            tag(sb, "downloadurl", encrypt(download.startsWith("/") ? url() + download : download, str(row.get("aeskey"))));
            tag(sb, "lastversion", str(row.get("lastversion")));
            tag(sb, "updatestrategy", str(row.get("updatestrategy")));
            tag(sb, "usable", "true");
        }
        return sb.append("</rentedex></root>").toString();
    }

    /** The update protocol's encryption: AES/ECB/PKCS5 under the key's first 16 bytes (0-padded), as hex. */
    public static String encrypt(String text, String key) {
        try {
            byte[] k = java.util.Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(k, "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Numeric compare of dotted versions ("5.6.10" > "5.6.4"); an empty version is lowest. */
    static int compare(String a, String b) {
        String[] x = a == null || a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b == null || b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length ? parse(x[i]) : 0;
            int yi = i < y.length ? parse(y[i]) : 0;
            if (xi != yi) {
                return Integer.compare(xi, yi);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static void tag(StringBuilder sb, String name, String value) {
        if (value != null && !value.isEmpty()) {
            sb.append('<').append(name).append('>')
                    .append(value.replace("&", "&amp;").replace("<", "&lt;")).append("</").append(name).append('>');
        }
    }
}
