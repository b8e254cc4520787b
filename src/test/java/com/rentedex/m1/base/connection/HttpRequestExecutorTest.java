/*
 * Runs HttpRequestExecutor against a JDK HttpServer on a free loopback port and checks what
 * reaches the server and what comes back. Each test starts one server through start, whose handler
 * records every request's Cookie header and body in order and answers with a fixed status, body
 * and optional Set-Cookie; the After method stops it. JUnit makes a new instance per test, so the
 * recorded lists start empty each time.
 */
package com.rentedex.m1.base.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.rentedex.m1.base.error.M1Exception;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * HttpRequestExecutor against a small HTTP server on 127.0.0.1: the session cookie round trip and
 * the error replies (https is taken by every job test against the server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestExecutorTest {

	private HttpServer server;
	/**
	 * Index i holds what the i-th request sent; a request with no Cookie header records null.
	 */
	private final List<String> cookiesSeen = new ArrayList<String>();
	private final List<String> bodiesSeen = new ArrayList<String>();

	/** Session handler as M1ApplicationContext keeps it: the chosen Set-Cookie string. */
	private static class SessionHolder implements IHttpSessionHandler {
		String session;
		List<String> saved;

		@Override
		public boolean saveSession(List<String> sessionID) {
			// Keeps the full list so a test can check what the executor passed, and takes its
			// first entry as the session; an empty list would throw here.
			saved = sessionID;
			session = sessionID.get(0);
			return true;
		}

		@Override
		public String getSession() {
			return session;
		}

		@Override
		public boolean clearSession() {
			session = null;
			return true;
		}
	}

	@After
	public void stop() {
		// Null when a test never started a server, as the unreachable-server test does; stop(0)
		// closes at once.
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Returns the address without its scheme, so the caller puts "http" in front; the port is the
	 * one the system chose for port 0.
	 */
	private String start(HttpServer s, final int status, final String replyBody, final String setCookie) {
		server = s;
		server.createContext("/biz", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				cookiesSeen.add(exchange.getRequestHeaders().getFirst("Cookie"));
				bodiesSeen.add(read(exchange.getRequestBody()));
				if (setCookie != null) {
					exchange.getResponseHeaders().add("Set-Cookie", setCookie);
				}
				byte[] out = replyBody.getBytes(StandardCharsets.UTF_8);
				// The length is given up front; HttpServer treats 0 as chunked, so an empty reply
				// body would need -1 instead.
				exchange.sendResponseHeaders(status, out.length);
				OutputStream os = exchange.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		return "://127.0.0.1:" + server.getAddress().getPort() + "/biz";
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static List<NameValuePair> form(String method) {
		// Copied into an ArrayList so the list can grow or shrink, which Arrays.asList alone does
		// not allow; the Chinese argument tests UTF-8 form encoding.
		return new ArrayList<NameValuePair>(Arrays.asList(
				new BasicNameValuePair("managerName", "mTaskManager"),
				new BasicNameValuePair("managerMethod", method),
				new BasicNameValuePair("arguments", "[\"任务\"]")));
	}

	private static HttpServer http() throws IOException {
		return HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
	}

	@Test
	public void savesTheReplyCookieAndSendsItWithTheNextCall() throws Exception {
		String url = "http" + start(http(), 200, "{\"value\":true}", "JSESSIONID=abc123; Path=/; HttpOnly");
		SessionHolder session = new SessionHolder();

		// Two executors share one session holder, so the first reply's cookie can reach the second
		// call only through the holder.
		String first = new HttpRequestExecutor(url, session).execute(form("transLogin"), new StringHttpResponseHandler());
		new HttpRequestExecutor(url, session).execute(form("getMTaskDetailById"), new StringHttpResponseHandler());

		assertEquals("{\"value\":true}", first);
		// The holder receives the header with its attributes, yet the second request must send
		// only the name=value pair, so the executor has to cut the attributes before sending.
		assertEquals(Arrays.asList("JSESSIONID=abc123; Path=/; HttpOnly"), session.saved);
		assertNull(cookiesSeen.get(0));
		assertEquals("JSESSIONID=abc123", cookiesSeen.get(1));
		assertEquals("managerName=mTaskManager&managerMethod=transLogin&arguments=[\"任务\"]",
				URLDecoder.decode(bodiesSeen.get(0), "UTF-8"));
	}

	@Test
	public void nonOkReplyBecomesM1ExceptionCarryingTheBody() throws Exception {
		String url = "http" + start(http(), 500, "服务器内部错误", null);
		try {
			new HttpRequestExecutor(url, new SessionHolder()).execute(form("getMTaskDetailById"),
					new StringHttpResponseHandler());
			fail("expected M1Exception");
		} catch (M1Exception e) {
			assertEquals("服务器内部错误", e.getMessage());
		}
	}

	@Test
	public void jsonErrorReplyGivesItsCodeAndMessage() throws Exception {
		String url = "http" + start(http(), 401, "{\"code\":\"-1001\",\"message\":\"会话已失效，请重新登录\"}", null);
		try {
			// Built without a session handler; the JSON body's code must come back both as the
			// string and as the number -1001.
			new HttpRequestExecutor(url).execute(form("getMTaskDetailById"), new StringHttpResponseHandler());
			fail("expected M1Exception");
		} catch (M1Exception e) {
			assertEquals("-1001", e.getCode());
			assertEquals(-1001, e.getErrorType());
			assertEquals("会话已失效，请重新登录", e.getMessage());
		}
	}

	@Test
	public void unreachableServerGivesTheConnectionErrorCode() throws Exception {
		// Binding a socket and then closing it yields a port that nothing listens on, so the
		// connection is refused.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		try {
			new HttpRequestExecutor("http://127.0.0.1:" + port + "/biz").execute(form("getMTaskDetailById"),
					new StringHttpResponseHandler());
			fail("expected M1Exception");
		} catch (M1Exception e) {
			assertEquals(-1000, e.getErrorCode());
		}
	}

}
