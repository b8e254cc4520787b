// Stand-in for the office server (stubs/server): a small https server on 127.0.0.1 that answers
// the app's managerName/managerMethod calls from an in-memory store loaded from seed data.
package com.rentedex.stubs.server;

import com.rentedex.m1.utils.json.JSONUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;

/**
 * The office server's stand-in. Paths (the app's URL string resources format host and port into
 * them): {@link #BIZ_PATH} for the managers' calls, {@link #FILE_PATH} for upload and download,
 * {@link #CMP_PATH} for the hybrid pages' calls. A call is the form managerName, managerMethod,
 * arguments (a JSON array); it is dispatched to
 * {@code com.rentedex.stubs.server.managers.<ManagerName>.<managerMethod>(Call)} and the result is
 * written with the app's JSONUtil. Every call but those marked {@link Public} needs a live session
 * (the JSESSIONID cookie that login opens). An error reply (a {@link ServerError}) has status 500,
 * or 401 without a live session, the JSON body {"code", "message"} (what the app's M1Exception
 * reads) and the code also in header errorCode.
 */
public class OfficeServer {

    public static final String BIZ_PATH = "/servlet/biz";
    public static final String FILE_PATH = "/servlet/file";
    public static final String CMP_PATH = "/servlet/cmp";

    /** Marks a manager method that is answered without a session (login and what comes before it). */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Public {
    }

    private static final String MANAGERS = "com.rentedex.stubs.server.managers.";
    private static final char[] KEY_PASSWORD = "officeserver".toCharArray();
    private static final Pattern SESSION_COOKIE = Pattern.compile("JSESSIONID=([^;,\\s]+)");
    private static KeyStore keys;
    private static X509Certificate certificate;

    private final Store store;
    private File dataDir;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<Class<?>, Object> managers = new HashMap<Class<?>, Object>();
    private final Map<String, long[]> sessions = new HashMap<String, long[]>();
    private HttpsServer server;
    private ExecutorService threads;

    private OfficeServer(Store store) {
        this.store = store;
    }

    /** Loads the seed files of dataDir and serves https on 127.0.0.1 on a free port. */
    public static OfficeServer start(File dataDir) throws Exception {
        OfficeServer office = new OfficeServer(new Store(dataDir));
        office.dataDir = dataDir;
        office.server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        office.server.setHttpsConfigurator(https());
        office.server.createContext("/", office::handle);
        office.threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "office-server");
            t.setDaemon(true);
            return t;
        });
        office.server.setExecutor(office.threads);
        office.server.start();
        return office;
    }

    /** Serves https with the run's key (the feedback stand-in uses it too). */
    static HttpsConfigurator https() throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys(), KEY_PASSWORD);
        ssl.init(kmf.getKeyManagers(), null, new SecureRandom());
        return new HttpsConfigurator(ssl);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        threads.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /**
     * Makes this JVM's https clients trust the stand-in's certificate (made for the run): the
     * default SSL context, HttpsURLConnection and the default trust store that clients building
     * their own context read. Returns a context that trusts it.
     */
    public static synchronized SSLContext trustAll() throws Exception {
        keys();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("office-server", certificate);
        File file = File.createTempFile("office-server-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, KEY_PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(KEY_PASSWORD));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), new SecureRandom());
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }

    /**
     * A key pair and a self-signed certificate for 127.0.0.1 (and the feedback stand-in's host
     * name, which serves https with it), made once per run. Each Robolectric
     * sandbox loads this class anew while the JVM's default SSL context (trustAll) is one, so a
     * later load takes the key the first one kept (its file is named by a system property).
     */
    private static synchronized KeyStore keys() throws Exception {
        String kept = System.getProperty("office-server.keystore");
        if (keys == null && kept != null) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new java.io.FileInputStream(kept)) {
                store.load(in, KEY_PASSWORD);
            }
            certificate = (X509Certificate) store.getCertificate("office-server");
            keys = store;
        }
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            X500Name name = new X500Name("CN=127.0.0.1, O=office-server stand-in");
            long now = System.currentTimeMillis();
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
                    new Date(now - 86400000L), new Date(now + 365 * 86400000L), name, pair.getPublic());
            builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
                    new GeneralName(GeneralName.iPAddress, "127.0.0.1"), new GeneralName(GeneralName.dNSName, "localhost"),
                    new GeneralName(GeneralName.dNSName, FeedbackServer.HOST) }));
            certificate = new JcaX509CertificateConverter().getCertificate(
                    builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setKeyEntry("office-server", pair.getPrivate(), KEY_PASSWORD, new Certificate[] { certificate });
            keys = store;
            File file = File.createTempFile("office-server-key", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, KEY_PASSWORD);
            }
            System.setProperty("office-server.keystore", file.getAbsolutePath());
        }
        return keys;
    }

    // ---- sessions

    synchronized String openSession(Map<String, Object> member, long accountId) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(id, new long[] { ((Number) member.get("id")).longValue(), accountId });
        return id;
    }

    synchronized Map<String, Object> sessionMember(String sessionId) {
        long[] session = sessionId == null ? null : sessions.get(sessionId);
        return session == null ? null : store.find("members", "id", session[0]);
    }

    synchronized long sessionAccount(String sessionId) {
        return sessions.get(sessionId)[1];
    }

    synchronized void changeAccount(String sessionId, long accountId) {
        sessions.get(sessionId)[1] = accountId;
    }

    synchronized void closeSession(String sessionId) {
        if (sessionId != null) {
            sessions.remove(sessionId);
        }
    }

    // ---- requests

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            String sessionId = null;
            List<String> cookies = exchange.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String cookie : cookies) {
                    Matcher m = SESSION_COOKIE.matcher(cookie);
                    while (m.find()) {
                        if (sessions.containsKey(m.group(1)) || sessionId == null) {
                            sessionId = m.group(1);
                        }
                    }
                }
            }
            try {
                if (path.startsWith(FILE_PATH)) {
                    handleFile(exchange, body, sessionId);
                } else if (path.startsWith(BIZ_PATH) || path.startsWith(CMP_PATH)) {
                    if (path.startsWith(CMP_PATH)) {
                        body = CmpPages.cmpBody(body);
                    }
                    handleCall(exchange, body, sessionId);
                } else if (CmpPages.handles(path)) {
                    CmpPages.serve(exchange, dataDir);
                } else if (LoginPages.handles(path)) {
                    LoginPages.serve(exchange, body, store);
                } else {
                    throw new ServerError("-404", "没有这个地址：" + path, 404);
                }
            } catch (ServerError e) {
                exchange.getResponseHeaders().set("errorCode", e.code());
                Map<String, String> reply = new LinkedHashMap<String, String>();
                reply.put("code", e.code());
                reply.put("message", e.getMessage());
                send(exchange, e.status(), "application/json;charset=UTF-8", new ObjectMapper().writeValueAsBytes(reply), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            exchange.close();
        }
    }

    private void handleCall(HttpExchange exchange, byte[] body, String sessionId) throws Exception {
        Map<String, String> form = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), form);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            Iterator<Map.Entry<String, JsonNode>> fields = mapper.readTree(text).getFields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> f = fields.next();
                form.put(f.getKey(), f.getValue().isTextual() ? f.getValue().getTextValue() : f.getValue().toString());
            }
        } else {
            parseForm(text, form);
        }
        String managerName = form.remove("managerName");
        String managerMethod = form.remove("managerMethod");
        String arguments = form.remove("arguments");
        if (managerName == null || managerName.isEmpty() || managerMethod == null) {
            throw new ServerError("-2", "请求缺少managerName或managerMethod");
        }
        JsonNode args = arguments == null || arguments.trim().isEmpty() ? mapper.createArrayNode() : mapper.readTree(arguments);
        if (!args.isArray()) {
            ArrayNode one = mapper.createArrayNode();
            one.add(args);
            args = one;
        }
        Method method;
        Object manager;
        try {
            Class<?> type = Class.forName(MANAGERS + Character.toUpperCase(managerName.charAt(0)) + managerName.substring(1));
            method = type.getMethod(managerMethod, Call.class);
            manager = manager(type);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            throw new ServerError("-2", "服务器没有这个接口：" + managerName + "." + managerMethod);
        }
        Call call = new Call(this, args, form, sessionId);
        Object result;
        synchronized (store) {
            if (!method.isAnnotationPresent(Public.class)) {
                call.member();
            }
            try {
                result = method.invoke(manager, call);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof ServerError) {
                    throw (ServerError) e.getCause();
                }
                throw new Exception(managerName + "." + managerMethod, e.getCause());
            }
        }
        String json = result == null ? "null" : JSONUtil.writeEntityToJSONString(result);
        send(exchange, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8), call.newCookie);
    }

    private synchronized Object manager(Class<?> type) throws Exception {
        Object manager = managers.get(type);
        if (manager == null) {
            manager = type.getConstructor().newInstance();
            managers.put(type, manager);
        }
        return manager;
    }

    /**
     * Upload: a POST (multipart, or the raw file with a name parameter) keeps each file and
     * answers one line, the JSON list of the stored attachments ({"value":[{fileUrl: id, name,
     * size, mimeType, createDate, reference, subReference, type}]}). Download: the file of the
     * id parameter (fileId, attId, id or the last path segment).
     */
    private void handleFile(HttpExchange exchange, byte[] body, String sessionId) throws Exception {
        Map<String, String> form = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), form);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = contentType != null && contentType.toLowerCase().startsWith("multipart/");
        if (multipart || ("POST".equalsIgnoreCase(exchange.getRequestMethod()) && fileId(exchange, form) == null)) {
            if (sessionMember(sessionId) == null) {
                throw new ServerError(ServerError.NO_SESSION, "会话已失效，请重新登录", 401);
            }
            List<Object[]> parts = multipart ? multipart(contentType, body)
                    : java.util.Collections.<Object[]>singletonList(new Object[] { first(form, "fileName", "filename", "name", "file"), body });
            List<Map<String, Object>> stored = new ArrayList<Map<String, Object>>();
            synchronized (store) {
                for (Object[] part : parts) {
                    String name = part[0] == null ? "file" : (String) part[0];
                    byte[] data = (byte[]) part[1];
                    String id = store.putFile(name, data);
                    Map<String, Object> att = new LinkedHashMap<String, Object>();
                    att.put("fileUrl", id);
                    att.put("name", name);
                    att.put("size", data.length);
                    att.put("mimeType", mimeType(name));
                    att.put("createDate", System.currentTimeMillis());
                    // Not yet attached to any record (the record that takes it sets these); the
                    // type is the one the upload asked for (the type parameter of its address).
                    att.put("reference", 0L);
                    att.put("subReference", 0L);
                    att.put("type", first(form, "type") == null ? 0 : Integer.valueOf(first(form, "type")));
                    stored.add(att);
                    Map<String, Object> row = new LinkedHashMap<String, Object>(att);
                    row.put("id", Long.valueOf(id));
                    row.put("memberId", sessionMember(sessionId).get("id"));
                    store.table("attachments").add(row);
                }
            }
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            reply.put("value", stored);
            send(exchange, 200, "text/plain;charset=UTF-8",
                    (JSONUtil.writeEntityToJSONString(reply) + "\n").getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        String id = fileId(exchange, form);
        byte[] data = id == null ? null : store.file(id);
        if (data == null) {
            throw new ServerError("-404", "附件不存在：" + id, 404);
        }
        exchange.getResponseHeaders().set("Content-Disposition",
                "attachment; filename=\"" + java.net.URLEncoder.encode(store.fileName(id), "UTF-8") + "\"");
        send(exchange, 200, mimeType(store.fileName(id)), data, null);
    }

    private static String fileId(HttpExchange exchange, Map<String, String> form) {
        String id = first(form, "fileId", "fileID", "fileid", "attId", "attID", "attid", "id");
        if (id == null) {
            String path = exchange.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            id = last.matches("-?\\d+") ? last : null;
        }
        return id;
    }

    private static String first(Map<String, String> form, String... names) {
        for (String name : names) {
            if (form.get(name) != null && !form.get(name).isEmpty()) {
                return form.get(name);
            }
        }
        return null;
    }

    private static String mimeType(String name) {
        String type = name == null ? null : URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    /** The file parts (name, bytes) of a multipart body; with no file part, every part. */
    static List<Object[]> multipart(String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            throw new ServerError("上传格式错误");
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Object[]> files = new ArrayList<Object[]>();
        List<Object[]> all = new ArrayList<Object[]>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            byte[] crlfcrlf = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int headersEnd = indexOf(body, crlfcrlf, start);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int dataStart = headersEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2);
                byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                String field = n.find() ? n.group(1) : null;
                if (fn.find()) {
                    String name = fn.group(1);
                    files.add(new Object[] { name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1), data });
                }
                all.add(new Object[] { field, data });
            }
            at = next;
        }
        return files.isEmpty() ? all : files;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void parseForm(String encoded, Map<String, String> form) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data, String newSession)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (newSession != null) {
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + newSession + "; Path=/");
        }
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            exchange.getResponseBody().write(data);
        }
    }
}
