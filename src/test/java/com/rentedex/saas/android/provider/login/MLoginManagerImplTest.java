package com.rentedex.saas.android.provider.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.pending.MPendingListItem;
import com.rentedex.apps.m1.login.parameters.MLoginParameter;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.m1.base.connection.HttpRequestExecutor;
import com.rentedex.m1.base.connection.IHttpSessionHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.provider.common.pending.impl.MPendingManagerImpl;
import com.rentedex.saas.android.provider.login.impl.MLoginManagerImpl;
import com.rentedex.stubs.server.OfficeServer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Login through the app's provider and executor against the office server's stand-in (https on
 * 127.0.0.1), then the pending list of the member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLoginManagerImplTest {

    private OfficeServer server;
    private final Session session = new Session();

    /** The session cookie, kept as M1ApplicationContext keeps it. */
    private static class Session implements IHttpSessionHandler {
        String cookie;

        @Override
        public boolean saveSession(List<String> sessionID) {
            cookie = sessionID.get(0);
            return true;
        }

        @Override
        public String getSession() {
            return cookie;
        }

        @Override
        public boolean clearSession() {
            cookie = null;
            return true;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = OfficeServer.start(new File(System.getProperty("server.data", "stubs/server/data")));
        OfficeServer.trustAll();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private HttpRequestExecutor executor() {
        return new HttpRequestExecutor("https://127.0.0.1:" + server.port() + OfficeServer.BIZ_PATH, session);
    }

    private static MLoginParameter login(String name, String password) {
        MLoginParameter parameter = new MLoginParameter();
        parameter.setUsername(name);
        parameter.setPassword(password);
        parameter.setLoginType(5);
        parameter.setProtocolType("android");
        return parameter;
    }

    private MPageData<MPendingListItem> pending() throws M1Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("index", 0);
        params.put("size", 20);
        params.put("condition", "all");
        return new MPendingManagerImpl(executor()).getMPendingList(params);
    }

    @Test
    public void loginOpensSessionAndListsThePendingItems() throws Exception {
        MLoginResult result = new MLoginManagerImpl(executor()).transLogin(login("zhangwei", "123456"));

        assertEquals("张伟", result.getCurrentUser().getOrgName());
        assertEquals("瑞德科技", result.getCurrentUser().getAccount().getAccountShortname());
        assertNotNull(session.cookie);
        assertTrue(session.cookie.startsWith("JSESSIONID=" + result.getToken()));

        MPageData<MPendingListItem> page = pending();
        assertEquals(6, page.getTotal());
        assertEquals("华东区销售合同审批（发文）", page.getDataList().get(0).getName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            new MLoginManagerImpl(executor()).transLogin(login("zhangwei", "654321"));
            fail("a wrong password must not log in");
        } catch (M1Exception e) {
            assertEquals("用户名或密码错误", e.getMessage());
        }
        assertEquals(null, session.cookie);
    }

    @Test
    public void callWithoutSessionIsRefused() throws Exception {
        try {
            pending();
            fail("a call without a session must be refused");
        } catch (M1Exception e) {
            assertEquals("会话已失效，请重新登录", e.getMessage());
        }
    }
}
