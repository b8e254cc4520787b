// Stand-in for the chat (XMPP) server with its plugins (stubs/xmpp): a small XMPP server on 127.0.0.1.
package com.rentedex.stubs.xmpp;

import com.rentedex.stubs.server.Store;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * A chat server for the app's Smack client: legacy stream (no TLS, no SASL) with jabber:iq:auth
 * login against the office server's "uc_accounts"; routes messages between logged-in members and
 * to the members of a group (table "uc_groups", jids ...@group.localhost), keeps every message
 * ("uc_history") and the messages of members not logged in ("uc_offline", delivered at login),
 * and answers the plugins' IQ namespaces (recent conversations, history, staff info, groups, push
 * status, voice and file transfer addresses) from the store. Its address goes to table
 * "uc_server", where mUcManager.getUCLoginInfo reads it.
 */
public class XmppServer {
    public static final String DOMAIN = "localhost";
    public static final String GROUP_DOMAIN = "group." + DOMAIN;

    private final Store store;
    private final ServerSocket socket;
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private final Map<String, String> pushStatus = new ConcurrentHashMap<String, String>();
    private final FileServer files;
    private volatile boolean running = true;

    private XmppServer(Store store) throws IOException {
        this.store = store;
        this.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        this.files = new FileServer();
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("host", "127.0.0.1");
        row.put("port", socket.getLocalPort());
        row.put("serviceName", DOMAIN);
        synchronized (store) {
            store.table("uc_server").clear();
            store.table("uc_server").add(row);
        }
        Thread t = new Thread(this::acceptLoop, "xmpp-accept");
        t.setDaemon(true);
        t.start();
    }

    public static XmppServer start(Store store) throws IOException {
        return new XmppServer(store);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException e) {
        }
        for (Session s : sessions) {
            s.close();
        }
        files.stop();
    }

    /** The push setting a member last sent (status/pushmsg), null when none. */
    public String pushStatus(String bareJid) {
        return pushStatus.get(bareJid);
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = socket.accept();
                Session session = new Session(s);
                Thread t = new Thread(session, "xmpp-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ------------------------------------------------------------------ one client

    private class Session implements Runnable {
        final Socket s;
        OutputStream out;
        String bare;
        String full;

        Session(Socket s) {
            this.s = s;
        }

        public void run() {
            try {
                out = s.getOutputStream();
                Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
                StanzaReader reader = new StanzaReader(in);
                String stanza;
                while ((stanza = reader.next()) != null) {
                    if (stanza.startsWith("<stream:stream")) {
                        send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' "
                                + "xmlns:stream='http://etherx.jabber.org/streams' from='" + DOMAIN + "' id='"
                                + Long.toHexString(System.nanoTime()) + "'>");
                    } else if (stanza.startsWith("</stream:stream")) {
                        break;
                    } else {
                        handle(parse(stanza));
                    }
                }
            } catch (Exception e) {
                // connection ends
            } finally {
                close();
            }
        }

        synchronized void send(String xml) {
            try {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                s.close();
            } catch (IOException e) {
            }
        }

        void handle(Element e) throws IOException {
            String name = e.getTagName();
            if ("iq".equals(name)) {
                iq(this, e);
            } else if ("message".equals(name) && bare != null) {
                message(this, e);
            } else if ("presence".equals(name) && "unavailable".equals(e.getAttribute("type"))) {
                // The clients send it only as they disconnect. Smack 3.2.1's writer can miss its
                // shutdown wake-up and never send </stream:stream>, and its disconnect then waits
                // for a reader that reads on: its messages go offline now, and the session ends
                // when the stream closes or half a second passes.
                sessions.remove(this);
                s.setSoTimeout(500);
            }
            // other presence: nothing to do (no roster)
        }
    }

    // ------------------------------------------------------------------ messages

    private void message(Session from, Element m) {
        String to = bareOf(m.getAttribute("to"));
        String type = m.getAttribute("type");
        if (type.isEmpty()) {
            type = "normal";
        }
        String id = m.getAttribute("id");
        String name = text(m, "name");
        String toname = text(m, "toname");
        // a group's messages carry its name as the server keeps it (set at its creation or rename)
        Map<String, Object> group = to.endsWith("@" + GROUP_DOMAIN) ? store.find("uc_groups", "jid", to) : null;
        String groupname = group != null ? str(group.get("name")) : text(m, "groupname");
        String body = text(m, "body");
        StringBuilder payload = new StringBuilder();
        for (Element c : children(m)) {
            String n = c.getTagName();
            if (!n.equals("name") && !n.equals("toname") && !n.equals("groupname") && !n.equals("body")) {
                payload.append(xml(c));
            }
        }
        String stamp = now();
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", store.nextId());
        row.put("from", from.bare);
        row.put("to", to);
        row.put("type", type);
        row.put("packetId", id);
        row.put("name", name);
        row.put("toname", toname);
        row.put("groupname", groupname);
        row.put("body", body);
        row.put("payload", payload.toString());
        row.put("timestamp", stamp);
        synchronized (store) {
            store.table("uc_history").add(row);
        }
        if (to.endsWith("@" + GROUP_DOMAIN)) {
            if (group == null || !members(group).contains(from.bare)) {
                return;
            }
            for (String member : members(group)) {
                if (!member.equals(from.bare)) {
                    deliver(member, live(row, to, member));
                }
            }
        } else {
            deliver(to, live(row, from.full, to));
        }
    }

    /** The message as a receiver gets it: names, time and sender in an extension element. */
    private String live(Map<String, Object> row, String from, String to) {
        StringBuilder b = new StringBuilder("<message");
        attr(b, "id", str(row.get("packetId")));
        attr(b, "from", from);
        attr(b, "to", to);
        attr(b, "type", str(row.get("type")));
        b.append('>');
        String body = str(row.get("body"));
        if (!body.isEmpty()) {
            b.append("<body>").append(esc(body)).append("</body>");
        }
        b.append("<extension xmlns=\"\">");
        elem(b, "name", str(row.get("name")));
        elem(b, "toname", str(row.get("toname")));
        elem(b, "groupname", str(row.get("groupname")));
        elem(b, "timestamp", str(row.get("timestamp")));
        elem(b, "user", str(row.get("from")));
        b.append("</extension>");
        b.append(str(row.get("payload")));
        return b.append("</message>").toString();
    }

    private void deliver(String bareJid, String xml) {
        boolean sent = false;
        for (Session s : sessions) {
            if (bareJid.equals(s.bare)) {
                s.send(xml);
                sent = true;
            }
        }
        if (!sent) {
            Map<String, Object> off = new LinkedHashMap<String, Object>();
            off.put("to", bareJid);
            off.put("xml", xml);
            synchronized (store) {
                store.table("uc_offline").add(off);
            }
        }
    }

    // ------------------------------------------------------------------ IQs

    private void iq(Session s, Element iq) {
        String id = iq.getAttribute("id");
        if ("result".equals(iq.getAttribute("type")) || "error".equals(iq.getAttribute("type"))) {
            return;
        }
        Element q = first(iq);
        String ns = q == null ? "" : q.getAttribute("xmlns");
        if ("jabber:iq:auth".equals(ns)) {
            auth(s, iq, q);
            return;
        }
        if (s.bare == null) {
            s.send(error(id, ns, "not-authorized"));
            return;
        }
        String reply;
        switch (ns) {
            case "recently:msg:query": reply = recent(s, q); break;
            case "delete:recently:msg:query": reply = deleteRecent(s, q); break;
            case "history:msg:query": reply = history(s, bareOf(iq.getAttribute("to")), q); break;
            case "jabber:iq:rentedex:office-auto": reply = staff(q); break;
            case "jabber:iq:rentedex:m1:setpushmsgstatus":
                pushStatus.put(s.bare, text(q, "status") + "/" + text(q, "pushmsg"));
                reply = "<query xmlns=\"" + ns + "\"><result>success</result></query>";
                break;
            case "microtalk": reply = transfer(ns, q, "microtalk"); break;
            case "filetrans": reply = transfer(ns, q, "filetrans"); break;
            default:
                if (ns.startsWith("rentedex:group:")) {
                    reply = group(s, ns, bareOf(iq.getAttribute("to")), q);
                } else {
                    reply = null;
                }
        }
        if (reply == null) {
            s.send(error(id, ns, "feature-not-implemented"));
        } else {
            s.send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(s.full) + "\" from=\"" + DOMAIN + "\">"
                    + reply + "</iq>");
        }
    }

    private void auth(Session s, Element iq, Element q) {
        String id = iq.getAttribute("id");
        if ("get".equals(iq.getAttribute("type"))) {
            s.send("<iq type=\"result\" id=\"" + esc(id) + "\"><query xmlns=\"jabber:iq:auth\"><username>"
                    + esc(text(q, "username")) + "</username><password/><resource/></query></iq>");
            return;
        }
        String user = text(q, "username");
        Map<String, Object> account = store.find("uc_accounts", "username", user);
        if (account == null || !str(account.get("password")).equals(text(q, "password"))) {
            s.send("<iq type=\"error\" id=\"" + esc(id) + "\"><error code=\"401\" type=\"auth\">"
                    + "<not-authorized xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
            return;
        }
        s.bare = user + "@" + DOMAIN;
        s.full = s.bare + "/" + (text(q, "resource").isEmpty() ? "mobile" : text(q, "resource"));
        sessions.add(s);
        s.send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(s.full) + "\"/>");
        List<Map<String, Object>> waiting = new ArrayList<Map<String, Object>>();
        synchronized (store) {
            for (Map<String, Object> off : new ArrayList<Map<String, Object>>(store.table("uc_offline"))) {
                if (s.bare.equals(off.get("to"))) {
                    waiting.add(off);
                    store.table("uc_offline").remove(off);
                }
            }
        }
        for (Map<String, Object> off : waiting) {
            s.send(str(off.get("xml")));
        }
    }

    /** The last message of each conversation of the member, newest first (count per page). */
    private String recent(Session s, Element q) {
        Map<String, Map<String, Object>> last = new LinkedHashMap<String, Map<String, Object>>();
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        String end = text(q, "end_time");
        for (Map<String, Object> m : history()) {
            String peer = peerOf(s.bare, m);
            if (peer == null || deleted(s.bare, peer, str(m.get("timestamp")))) {
                continue;
            }
            last.remove(peer);
            last.put(peer, m);
            counts.put(peer, counts.getOrDefault(peer, 0) + 1);
        }
        List<String> peers = new ArrayList<String>(last.keySet());
        java.util.Collections.reverse(peers);
        int count = num(text(q, "count"), 20);
        StringBuilder b = new StringBuilder("<query xmlns=\"recently:msg:query\"><totalnum>" + peers.size()
                + "</totalnum><messages>");
        int n = 0;
        for (String peer : peers) {
            Map<String, Object> m = last.get(peer);
            if (!end.isEmpty() && str(m.get("timestamp")).compareTo(end) >= 0) {
                continue;
            }
            if (n++ >= count) {
                break;
            }
            b.append(stored(m, "count", String.valueOf(counts.get(peer))));
        }
        return b.append("</messages></query>").toString();
    }

    /**
     * The app names the conversation by the time of its last message and its kind (type "person"
     * or "group"): the conversation of the member with a message of that time is hidden up to it.
     */
    private String deleteRecent(Session s, Element q) {
        String stamp = text(q, "delete_record_time");
        boolean group = "group".equals(text(q, "type"));
        String peer = null;
        for (Map<String, Object> m : history()) {
            String p = peerOf(s.bare, m);
            if (p != null && stamp.equals(str(m.get("timestamp"))) && group == p.endsWith("@" + GROUP_DOMAIN)) {
                peer = p;
            }
        }
        if (peer == null) {
            return "<query xmlns=\"delete:recently:msg:query\"><result>error</result></query>";
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("member", s.bare);
        row.put("peer", peer);
        row.put("before", stamp);
        synchronized (store) {
            store.table("uc_recent_deleted").add(row);
        }
        return "<query xmlns=\"delete:recently:msg:query\"><result>success</result></query>";
    }

    private boolean deleted(String member, String peer, String stamp) {
        for (Map<String, Object> d : store.table("uc_recent_deleted")) {
            if (member.equals(d.get("member")) && (peer.equals(d.get("peer")) || str(d.get("peer")).isEmpty())
                    && stamp.compareTo(str(d.get("before"))) <= 0) {
                return true;
            }
        }
        return false;
    }

    /** The messages between the member and peer (or of the group), the last count before end_time. */
    private String history(Session s, String peer, Element q) {
        String end = text(q, "end_time");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : history()) {
            if (peer.equals(peerOf(s.bare, m)) && (end.isEmpty() || str(m.get("timestamp")).compareTo(end) < 0)) {
                found.add(m);
            }
        }
        int count = num(text(q, "count"), 20);
        List<Map<String, Object>> page = found.subList(Math.max(0, found.size() - count), found.size());
        StringBuilder b = new StringBuilder("<query xmlns=\"history:msg:query\"><totalnum>" + found.size()
                + "</totalnum><messages>");
        for (Map<String, Object> m : page) {
            b.append(stored(m, null, null));
        }
        return b.append("</messages></query>").toString();
    }

    private String stored(Map<String, Object> m, String extraName, String extraValue) {
        StringBuilder b = new StringBuilder("<message");
        attr(b, "from", str(m.get("from")) + "/mobile");
        attr(b, "to", str(m.get("to")));
        attr(b, "timestamp", str(m.get("timestamp")));
        attr(b, "type", str(m.get("type")));
        b.append('>');
        elem(b, "name", str(m.get("name")));
        elem(b, "toname", str(m.get("toname")));
        elem(b, "groupname", str(m.get("groupname")));
        elem(b, "body", str(m.get("body")));
        if (extraName != null) {
            elem(b, extraName, extraValue);
        }
        b.append(str(m.get("payload")).replace("<vcardlist", "<vcard").replace("</vcardlist>", "</vcard>"));
        return b.append("</message>").toString();
    }

    /** The other side of a stored message seen by member (the group for group messages), or null. */
    private String peerOf(String member, Map<String, Object> m) {
        String from = str(m.get("from"));
        String to = str(m.get("to"));
        if (to.endsWith("@" + GROUP_DOMAIN)) {
            Map<String, Object> g = store.find("uc_groups", "jid", to);
            return g != null && members(g).contains(member) ? to : null;
        }
        if (member.equals(from)) {
            return to;
        }
        return member.equals(to) ? from : null;
    }

    private List<Map<String, Object>> history() {
        synchronized (store) {
            return new ArrayList<Map<String, Object>>(store.table("uc_history"));
        }
    }

    /** Staff info (jid → member), getjid (member id → jid) and getmemberid (jid → member id). */
    private String staff(Element q) {
        Element org = first(q);
        String ns = org == null ? "" : org.getAttribute("xmlns");
        StringBuilder b = new StringBuilder("<query xmlns=\"jabber:iq:rentedex:office-auto\"><organization xmlns=\""
                + esc(ns) + "\">");
        if ("organization:staff:getjid:query".equals(ns)) {
            b.append("<jids>");
            for (Element e : all(org, "memberid")) {
                Map<String, Object> a = store.find("uc_accounts", "memberId", e.getTextContent().trim());
                if (a != null) {
                    b.append("<jid memberid=\"").append(esc(e.getTextContent().trim())).append("\">")
                            .append(esc(a.get("username") + "@" + DOMAIN)).append("</jid>");
                }
            }
            b.append("</jids>");
        } else {
            b.append("<staff>");
            for (Element e : all(org, "jid")) {
                String jid = bareOf(e.getTextContent().trim());
                Map<String, Object> a = store.find("uc_accounts", "username", jid.split("@")[0]);
                if (a == null) {
                    continue;
                }
                Map<String, Object> member = store.find("members", "id", a.get("memberId"));
                b.append("<jid");
                attr(b, "J", jid);
                attr(b, "I", str(a.get("memberId")));
                attr(b, "N", member == null ? "" : str(member.get("orgName")));
                attr(b, "H", member == null || member.get("imageUrl") == null
                        ? "/apps_res/v3xmain/images/personal/pic.gif" : str(member.get("imageUrl")));
                attr(b, "M", str(a.get("mood")));
                b.append(">").append(esc(jid)).append("</jid>");
            }
            b.append("</staff>");
        }
        return b.append("</organization></query>").toString();
    }

    /** Voice and file transfer: a new file id with its upload address, or a file's download address. */
    private String transfer(String ns, Element q, String kind) {
        String type = q.getAttribute("type");
        StringBuilder b = new StringBuilder("<query xmlns=\"" + ns + "\"");
        attr(b, "type", type);
        b.append('>');
        if (type.isEmpty()) {
            return b.append("<result>ok</result></query>").toString();
        }
        if (type.contains("upload")) {
            String id = String.valueOf(store.nextId());
            // the app posts to the upload address followed by the file id
            elem(b, "id", id);
            elem(b, "uploadurl", files.url(""));
            if (type.contains("picture")) {
                String thumb = String.valueOf(store.nextId());
                elem(b, "id_1", thumb);
                elem(b, "uploadurl_1", files.url(""));
            }
        } else {
            String id = text(q, "id");
            if (!files.has(id)) {
                elem(b, "error", "notfound");
            } else {
                elem(b, "id", id);
                elem(b, "downloadurl", files.url(id));
            }
        }
        return b.append("</query>").toString();
    }

    // ------------------------------------------------------------------ groups

    private String group(Session s, String ns, String to, Element q) {
        String op = ns.substring("rentedex:group:".length());
        StringBuilder b = new StringBuilder("<query xmlns=\"" + ns + "\">");
        if (op.equals("create")) {
            Map<String, Object> g = new LinkedHashMap<String, Object>();
            String jid = "g" + store.nextId() + "@" + GROUP_DOMAIN;
            List<String> members = new ArrayList<String>();
            members.add(s.bare);
            for (Element e : all(q, "group_member")) {
                String m = bareOf(e.getTextContent().trim());
                if (!members.contains(m)) {
                    members.add(m);
                }
            }
            g.put("jid", jid);
            g.put("name", text(q, "group_name"));
            g.put("type", text(q, "group_type").isEmpty() ? "1" : text(q, "group_type"));
            g.put("owner", s.bare);
            g.put("members", members);
            synchronized (store) {
                store.table("uc_groups").add(g);
            }
            return b.append(groupInfo(g)).append("</query>").toString();
        }
        if (op.equals("query:info") && !to.endsWith("@" + GROUP_DOMAIN)) {
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> g : store.table("uc_groups")) {
                if (members(g).contains(s.bare)) {
                    mine.add(g);
                }
            }
            b.append("<groups total=\"").append(mine.size()).append("\" current=\"").append(mine.size()).append("\">");
            for (Map<String, Object> g : mine) {
                b.append(groupInfo(g));
            }
            return b.append("</groups></query>").toString();
        }
        Map<String, Object> g = store.find("uc_groups", "jid", to);
        if (g == null || !members(g).contains(s.bare)) {
            return b.append("<result>fail</result></query>").toString();
        }
        List<String> members = members(g);
        switch (op) {
            case "query:info":
                b.append(groupInfo(g));
                break;
            case "query:member":
                for (String m : members) {
                    b.append("<jid");
                    attr(b, "J", m);
                    Map<String, Object> a = store.find("uc_accounts", "username", m.split("@")[0]);
                    Map<String, Object> member = a == null ? null : store.find("members", "id", a.get("memberId"));
                    attr(b, "N", member == null ? "" : str(member.get("orgName")));
                    b.append('>').append(esc(m)).append("</jid>");
                }
                break;
            case "add":
                for (Element e : all(q, "group_member")) {
                    String m = bareOf(e.getTextContent().trim());
                    if (!members.contains(m)) {
                        members.add(m);
                    }
                }
                b.append("<result>success</result>");
                break;
            case "remove":
                for (Element e : all(q, "group_member")) {
                    members.remove(bareOf(e.getTextContent().trim()));
                }
                b.append("<result>success</result>");
                break;
            case "rename":
            case "modify:info":
                g.put("name", text(q, "group_name"));
                b.append(groupInfo(g));
                break;
            case "exit":
                members.remove(s.bare);
                b.append("<result>success</result>");
                break;
            case "destroy":
                if (!s.bare.equals(g.get("owner"))) {
                    return b.append("<result>fail</result></query>").toString();
                }
                synchronized (store) {
                    store.table("uc_groups").remove(g);
                }
                b.append("<result>success</result>");
                break;
            default:
                return null;
        }
        return b.append("</query>").toString();
    }

    private String groupInfo(Map<String, Object> g) {
        StringBuilder b = new StringBuilder("<group_info");
        attr(b, "I", str(g.get("jid")));
        attr(b, "T", str(g.get("type")));
        attr(b, "NA", str(g.get("name")));
        attr(b, "NI", str(g.get("owner")));
        attr(b, "M", String.valueOf(members(g).size()));
        b.append('>');
        elem(b, "group_name", str(g.get("name")));
        b.append("<group_members>");
        for (String m : members(g)) {
            elem(b, "group_member", m);
        }
        return b.append("</group_members></group_info>").toString();
    }

    @SuppressWarnings("unchecked")
    private static List<String> members(Map<String, Object> g) {
        Object m = g.get("members");
        if (!(m instanceof List)) {
            m = new ArrayList<String>();
            g.put("members", m);
        }
        return (List<String>) m;
    }

    // ------------------------------------------------------------------ XML helpers

    private static String error(String id, String ns, String condition) {
        return "<iq type=\"error\" id=\"" + esc(id) + "\"><query xmlns=\"" + esc(ns) + "\"/><error type=\"cancel\"><"
                + condition + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>";
    }

    static Element parse(String stanza) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(stanza.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement();
    }

    private static String xml(Element e) {
        try {
            StringWriter w = new StringWriter();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(e), new StreamResult(w));
            return w.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static List<Element> children(Element e) {
        List<Element> r = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                r.add((Element) n);
            }
        }
        return r;
    }

    private static Element first(Element e) {
        List<Element> c = children(e);
        return c.isEmpty() ? null : c.get(0);
    }

    private static List<Element> all(Element e, String tag) {
        List<Element> r = new ArrayList<Element>();
        if (e == null) {
            return r;
        }
        NodeList l = e.getElementsByTagName(tag);
        for (int i = 0; i < l.getLength(); i++) {
            r.add((Element) l.item(i));
        }
        return r;
    }

    private static String text(Element e, String tag) {
        for (Element c : children(e)) {
            if (c.getTagName().equals(tag)) {
                return c.getTextContent();
            }
        }
        List<Element> deep = all(e, tag);
        return deep.isEmpty() ? "" : deep.get(0).getTextContent();
    }

    static String bareOf(String jid) {
        if (jid == null) {
            return "";
        }
        int slash = jid.lastIndexOf('/');
        return slash > jid.lastIndexOf('@') && slash >= 0 ? jid.substring(0, slash) : jid;
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static void attr(StringBuilder b, String name, String value) {
        if (value != null && !value.isEmpty()) {
            b.append(' ').append(name).append("=\"").append(esc(value)).append('"');
        }
    }

    private static void elem(StringBuilder b, String name, String value) {
        b.append('<').append(name).append('>').append(esc(value == null ? "" : value)).append("</").append(name).append('>');
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
