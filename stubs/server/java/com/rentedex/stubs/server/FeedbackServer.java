// Stand-in for the feedback server (feedback.example) that the settings' feedback screen posts to:
// pictures over http (port 80), the feedback over https (port 443, with the office stand-in's key),
// on a loopback address of this machine, over the office server's store.
package com.rentedex.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST {@link #UPLOAD_PATH} (multipart): keeps each picture and answers its id ("-1" without a
 * file). POST {@link #FEEDBACK_PATH} (form: name, m1Module, content, email, tel, device and
 * version fields, imageIDList "id|id|"): keeps the feedback in table "feedbacks" with its
 * pictures and answers SUCCESS; without content, or naming a picture it does not have, FAIL.
 * It listens on ports 80 (http, pictures) and 443 (https, feedback) of the first address 127.0.80.N
 * where both are free; {@link #nameHost()} writes that
 * address for the host name into the hosts file the JVM resolves names from (system property
 * jdk.net.hosts.file, set by the build, which also turns off the JVM's cache of names), with
 * localhost beside it.
 */
public class FeedbackServer {

    public static final String HOST = "feedback.example";
    public static final String FEEDBACK_PATH = "/feedback/feedback/feedbackManager.xhtml";
    public static final String UPLOAD_PATH = "/feedback/feedUploadManager.do";

    private final Store store;
    private final HttpServer server;
    private final HttpsServer secure;

    private FeedbackServer(Store store) throws Exception {
        this.store = store;
        HttpServer bound = null;
        HttpsServer boundSecure = null;
        for (int n = 1; boundSecure == null; n++) {
            try {
                bound = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.80." + n), 80), 0);
                boundSecure = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.80." + n), 443), 0);
            } catch (java.net.BindException e) {
                if (bound != null) {
                    bound.stop(0);
                    bound = null;
                }
                if (n == 254) {
                    throw e;
                }
            }
        }
        server = bound;
        secure = boundSecure;
        secure.setHttpsConfigurator(OfficeServer.https());
        secure.createContext(FEEDBACK_PATH, this::feedback);
        server.createContext(UPLOAD_PATH, this::upload);
        server.start();
        secure.start();
    }

    /** Points the host name at this stand-in (each Robolectric sandbox has its own). */
    public void nameHost() throws IOException {
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null) {
            Files.write(new File(hosts).toPath(), ("127.0.0.1 localhost\n"
                    + server.getAddress().getAddress().getHostAddress() + " " + HOST + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    public static FeedbackServer start(Store store) throws Exception {
        return new FeedbackServer(store);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String answer = "-1";
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            for (Object[] part : OfficeServer.multipart(type, readAll(exchange.getRequestBody()))) {
                if (part[0] != null && ((byte[]) part[1]).length > 0) {
                    answer = store.putFile((String) part[0], (byte[]) part[1]);
                }
            }
        }
        send(exchange, answer);
    }

    private void feedback(HttpExchange exchange) throws IOException {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                row.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        List<String> pictures = new java.util.ArrayList<String>();
        boolean ok = !String.valueOf(row.getOrDefault("content", "")).trim().isEmpty();
        for (String id : String.valueOf(row.getOrDefault("imageIDList", "")).split("\\|")) {
            if (!id.isEmpty()) {
                ok &= store.file(id) != null;
                pictures.add(store.fileName(id));
            }
        }
        if (ok) {
            row.put("id", store.nextId());
            row.put("pictures", pictures);
            synchronized (store) {
                store.table("feedbacks").add(row);
            }
        }
        send(exchange, ok ? "SUCCESS" : "FAIL");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String text) throws IOException {
        byte[] data = (text + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        exchange.sendResponseHeaders(200, data.length);
        exchange.getResponseBody().write(data);
        exchange.close();
    }
}
