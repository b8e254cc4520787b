// Stand-in for the office server (stubs/server): the hybrid (CMP) pages the server hosts.
package com.rentedex.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The server-hosted pages the app shows in its WebViews: the module pages under
 * {@link #APPS_PATH} (meetings, statistics, reports) and the car-booking pages under
 * {@link #DIDICAR_PATH}, served from the folder cmp/pages of the data folder (a .jsp is sent as
 * the HTML it holds). Hooked into OfficeServer's dispatch before its 404.
 */
public final class CmpPages {

    public static final String APPS_PATH = "/rentedex/cmp/apps/";
    public static final String DIDICAR_PATH = "/didicar_new/";

    private CmpPages() {
    }

    /**
     * The body of a page's call to {@code OfficeServer.CMP_PATH}: the app posts the page's request
     * as the page gave it, its JSON (managerName, managerMethod, arguments) URL-encoded twice; that
     * is decoded here to the JSON the dispatch reads. Any other body is kept.
     */
    public static byte[] cmpBody(byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (!text.startsWith("%")) {
            return body;
        }
        text = URLDecoder.decode(URLDecoder.decode(text, "UTF-8"), "UTF-8");
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Whether the path is one of the pages' paths. */
    public static boolean handles(String path) {
        return path.startsWith(APPS_PATH) || path.startsWith(DIDICAR_PATH);
    }

    /** Sends the page of the request's path; a page that is not there answers 404. */
    public static void serve(HttpExchange exchange, File dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File root = new File(dataDir, "cmp/pages").getCanonicalFile();
        File page = new File(root, path.substring(1)).getCanonicalFile();
        if (!page.getPath().startsWith(root.getPath() + File.separator) || !page.isFile()) {
            throw new ServerError("-404", "没有这个页面：" + path, 404);
        }
        byte[] data = Files.readAllBytes(page.toPath());
        String name = page.getName();
        String type = name.endsWith(".html") || name.endsWith(".jsp") ? "text/html;charset=UTF-8"
                : name.endsWith(".js") ? "application/javascript;charset=UTF-8"
                : name.endsWith(".css") ? "text/css;charset=UTF-8" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
        }
    }
}
