/*
 * Checks how saveSessionForLogin picks the cookie that becomes the stored session from those saved
 * into the application's session handler. setUp clears the handler first, so each test starts with
 * no stored session. The tests cover a single cookie, several cookies matched against the login
 * token, no match, and no cookies at all.
 */
package com.rentedex.saas.android;

import com.rentedex.m1.base.connection.IHttpSessionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the connection rests on: which cookie becomes the session, and the server URLs. */
@RunWith(RobolectricTestRunner.class)
public class M1ApplicationContextTest {

	private M1ApplicationContext	app;
	private IHttpSessionHandler		session;

	@Before
	public void setUp() {
		app = (M1ApplicationContext) RuntimeEnvironment.getApplication();
		session = app.getHttpSessionHandler();
		session.clearSession();
	}

	@Test
	public void aSingleCookieIsTakenAsItIs() {
		session.saveSession(Collections.singletonList("JSESSIONID=ONLY1; Path=/"));
		// With one cookie, the token's text plays no part: "anything" names nothing, yet the
		// cookie is kept whole, path included.
		app.saveSessionForLogin("anything");
		assertEquals("JSESSIONID=ONLY1; Path=/", session.getSession());
	}

	@Test
	public void ofSeveralCookiesTheOneTheLoginTokenNamesWins() {
		session.saveSession(Arrays.asList("JSESSIONID=AAA111; Path=/", "JSESSIONID=BBB222; Path=/"));
		// The token "token-BBB222" contains the value BBB222, so the second cookie is kept over
		// the first, AAA111.
		app.saveSessionForLogin("token-BBB222");
		assertEquals("JSESSIONID=BBB222; Path=/", session.getSession());
	}

	@Test
	public void whenNoCookieMatchesThePreviousSessionStays() {
		session.saveSession(Collections.singletonList("JSESSIONID=FIRST; Path=/"));
		app.saveSessionForLogin("x");
		session.saveSession(Arrays.asList("JSESSIONID=CCC; Path=/", "JSESSIONID=DDD; Path=/"));
		// Neither CCC nor DDD appears in "token-EEE", so nothing is replaced and FIRST, saved by
		// the earlier call, is still read back.
		app.saveSessionForLogin("token-EEE");
		assertEquals("JSESSIONID=FIRST; Path=/", session.getSession());
	}

	@Test
	public void noCookiesStoreAnEmptySession() {
		session.saveSession(null);
		app.saveSessionForLogin("token");
		// The empty value is checked in the preferences file "M1" under the key "M1.session", not
		// through the handler.
		assertEquals("", app.getSharedPreferences("M1", 0).getString("M1.session", null));
		// An empty stored session reads back as none.
		assertNull(session.getSession());
	}

}
