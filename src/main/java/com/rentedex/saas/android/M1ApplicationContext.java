/*
 * Serves as the app-wide Application object that holds session, login and server-address state for
 * the rest of the app. onCreate publishes the instance for getInstance, builds the connection info
 * and configures the shared image loader. The HTTP layer reaches the session through the handler
 * from getHttpSessionHandler: saveSession stores cookie strings in memory, saveSessionForLogin
 * (run by setLoginResult) picks one and persists it, and getSession reloads it from preferences
 * when it is missing. URL getters derive addresses from the static connection info and rebuild
 * that info first when it is null. Login data, server ID and the image cache are loaded lazily,
 * and clearCurrMemberInfo clears login, session and image cache together.
 */
package com.rentedex.saas.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.connection.IHttpSessionHandler;
import com.rentedex.m1.base.handler.MAsyncTask;
import com.rentedex.saas.android.biz.utile.IDataRequstExecutorUtileInterface;
import com.rentedex.saas.android.model.base.service.FunctionLoadControlService;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.base.service.RemindService;
import com.rentedex.saas.android.model.common.androidpn.client.Constants;
import com.rentedex.saas.android.model.common.remotImage.image.ImageCache;
import com.rentedex.saas.android.model.common.updatedversion.UpdatedVersion;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.provider_local.setting.entity.MConnectionInfo;
import com.rentedex.saas.android.provider_local.utile.M1SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class M1ApplicationContext extends Application implements IDataRequstExecutorUtileInterface {
    /**
     * Form result string kept only in memory through setFormResult and getFormResult, so it is
     * lost when the process ends.
     */
    private String                                           result;
    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static M1ApplicationContext                      instance;
    /**
     * Codes accepted by getM1Service; each one maps to a single service singleton.
     */
    public final static String                               RBAC_SERVICE = "rbac";
    public final static String                               REMIND_SERVICE = "remind";
    public final static String                               UPDAtAVERSION_SERVICE = "updataversion";
    public final static String                               FUNCONTROL_SERVICE = "functionControl";

    private ImageCache                                       mImageCache;
    /**
     * Cached session cookie; null or empty makes getSession read it again from shared preferences.
     */
    private String                                           session      = null;
    private MLoginResult                                     loginResult  = null;
    /**
     * Raw cookie strings last handed to saveSession; saveSessionForLogin chooses one of them.
     */
    private List<String>                                     listSession  = null;
    /**
     * Handler returned by getHttpSessionHandler; its three methods share session and listSession
     * with saveSessionForLogin.
     */
    private IHttpSessionHandler                              httpSession  = new IHttpSessionHandler() {
                                                                              @Override
                                                                              public boolean saveSession(List<String> sessionID) {
                                                                                  // Keeps the list reference in memory only; nothing
                                                                                  // is persisted until saveSessionForLogin runs.
                                                                                  listSession = sessionID;
                                                                                  return true;
                                                                              }

                                                                              @Override
                                                                              public String getSession() {
                                                                                  // An empty string counts as missing, so after
                                                                                  // clearSession the next call reads preferences
                                                                                  // again.
                                                                                  if (session == null
                                                                                          || "".equals(session)) {
                                                                                      session = M1SharedPreferencesUtil.getSession(M1ApplicationContext.this);
                                                                                  }
                                                                                  return session;
                                                                              }

                                                                              @Override
                                                                              public boolean clearSession() {
                                                                                  // Clears both the memory copy and the stored copy,
                                                                                  // so getSession cannot bring the old value back.
                                                                                  session = null;
                                                                                  M1SharedPreferencesUtil.saveSession(
                                                                                          "",
                                                                                          M1ApplicationContext.this);

                                                                                  return true;
                                                                              }
                                                                          };

    /**
     * Static and shared; getBaseUrl overwrites it on every call, so a value from setBaseUrl lasts
     * only until the next getBaseUrl.
     */
    private static String                                    baseUrl;

    /**
     * Static connection settings; only getConnectionInfo fills it, and the URL getters rebuild it
     * when it is null.
     */
    private static MConnectionInfo                           connectionInfo;

    public static String                                     userId       = "";

    public static String                                     channelId    = "";

    /**
     * "-1" is the not-loaded marker that makes getServerID read preferences.
     */
    private String                                           serverID     = "-1";

    /** 记录serverid的文件名 */
    private static final String                              ServerIdFile = "ServerId";

    /**
     * Weak references let registered listeners still be garbage-collected; cleared entries are
     * pruned during unregister and onLowMemory.
     */
    private ArrayList<WeakReference<OnLowMemoryListener>>    mLowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();

    public static M1ApplicationContext getInstance() {
        return instance;
    }

    public ImageCache getImageCache() {
        if (mImageCache == null) {
            mImageCache = new ImageCache(this);
        }

        return mImageCache;
    }

    public void registerOnLowMemoryListener(OnLowMemoryListener mMemoryListener) {
        if (mMemoryListener != null) {
            mLowMemoryListeners.add(new WeakReference<OnLowMemoryListener>(mMemoryListener));
        }
    }

    public void unregisterOnLowMemoryListener(OnLowMemoryListener mMemoryListener) {
        if (mMemoryListener != null) {
            // The index advances only when nothing is removed, because a removal shifts the next
            // entry into slot i; every match and every cleared reference is removed, so duplicate
            // registrations all go.
            for (int i = 0; i < mLowMemoryListeners.size();) {
                OnLowMemoryListener mListener = mLowMemoryListeners.get(i).get();
                if (mListener == null || mListener == mMemoryListener) {
                    mLowMemoryListeners.remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Same removal loop as unregister: cleared references are dropped and live listeners are
        // notified in registration order.
        for (int i = 0; i < mLowMemoryListeners.size();) {
            OnLowMemoryListener mMemoryListener = mLowMemoryListeners.get(i).get();
            if (mMemoryListener == null) {
                mLowMemoryListeners.remove(i);
            } else {
                mMemoryListener.onLowMemoryReceived();
                i++;
            }
        }
    }

    /**
     * Picks the cookie for the logged-in user from listSession and persists it. With exactly one
     * cookie that cookie is taken as is. Otherwise each cookie's first ';' part, minus as many
     * leading characters as "JSESSIONID=" has, is matched against loginName; e.g.
     * "JSESSIONID=ab12; Path=/" yields "ab12", which matches a loginName containing "ab12". Later
     * matches overwrite earlier ones. A null loginName does nothing, and a null list stores "".
     */
    public void saveSessionForLogin(String loginName) {
        if (loginName != null) {
            if (listSession != null) {
                if (listSession.size() == 1) {
                    session = listSession.get(0);
                } else {
                    for (String msession : listSession) {
                        String cSession = "";
                        // The first part is not checked for the JSESSIONID prefix; it only needs
                        // at least as many characters as that prefix before they are cut off.
                        String cookieParts[] = msession.split(";");
                        if (cookieParts != null && cookieParts.length != 0
                                && cookieParts[0].length() >= "JSESSIONID=".length()) {
                            cSession = cookieParts[0].substring("JSESSIONID=".length());
                        }
                        // An empty cSession is excluded, but an empty loginName is contained in
                        // every cookie, so the last cookie would win.
                        if ((loginName.contains(cSession) && !cSession.equals("")) || msession.contains(loginName)) {
                            session = msession;
                        }
                    }
                }
            } else {
                session = "";
            }
            // With a non-null but empty listSession no branch assigns session, so its previous
            // value is saved again.
            M1SharedPreferencesUtil.saveSession(session, this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The background task only logs and does not hold up the steps below.
        MAsyncTask<Integer, Integer, Integer> task = new MAsyncTask<Integer, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                LogM.i("info", "先初始化");
                return null;
            }
        };
        task.execute(1);
        // Set before getConnectionInfo and initImageLoader, so anything they reach through
        // getInstance sees this object.
        instance = this;
        getConnectionInfo();
        initImageLoader(this);

    }

    @Override
    public IHttpSessionHandler getHttpSessionHandler() {
        return httpSession;
    }

    public String getBaseUrl() {
        if (connectionInfo == null) {
            getConnectionInfo();
        }

        if (connectionInfo == null) {
            return null;
        }
        if (connectionInfo.getConnectType() == MConnectionInfo.C_iConnectionType_Safa) {
            baseUrl = "https://" + connectionInfo.getUrl() + ":" + connectionInfo.getPort();
        } else {
            baseUrl = "http://" + connectionInfo.getUrl() + ":" + connectionInfo.getPort();
        }
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        M1ApplicationContext.baseUrl = baseUrl;
    }

    /** 业务服务器根地址 */
    @Override
    public String getBizUrl() {
        // Formats host and port into the secure or plain string resource chosen by the connection
        // type; returns null only if the connection info is still missing.
        if (connectionInfo == null) {
            getConnectionInfo();
        }

        if (connectionInfo == null) {
            return null;
        }

        return connectionInfo.getConnectType() == MConnectionInfo.C_iConnectionType_Safa ? String.format(getResources().getString(R.string.url_safa),
                connectionInfo.getUrl(), connectionInfo.getPort()) : String.format(getResources().getString(
                R.string.url_un), connectionInfo.getUrl(), connectionInfo.getPort());
    }

    /** 文件下载根地址 */
    @Override
    public String getFileUrl() {
        if (connectionInfo == null) {
            getConnectionInfo();
        }

        if (connectionInfo == null) {
            return null;
        }

        return connectionInfo.getConnectType() == MConnectionInfo.C_iConnectionType_Safa ? String.format(getResources().getString(
                R.string.url_download_safa), connectionInfo.getUrl(), connectionInfo.getPort()) : String.format(
                getResources().getString(R.string.url_download), connectionInfo.getUrl(), connectionInfo.getPort());
    }

    /** CMP业务服务器根地址 */
    @Override
    public String getCMPBizUrl() {
        if (connectionInfo == null) {
            getConnectionInfo();
        }

        if (connectionInfo == null) {
            // Only this variant shows a toast.
            Toast.makeText(this, "加载 地址信息出错", Toast.LENGTH_SHORT).show();
            return null;
        }

        // Uses the CMP pair of string resources, with the same secure/plain choice as getBizUrl.
        return connectionInfo.getConnectType() == MConnectionInfo.C_iConnectionType_Safa ? String.format(getResources().getString(R.string.url_cmp_https),
                connectionInfo.getUrl(), connectionInfo.getPort()) : String.format(getResources().getString(
                R.string.url_cmp), connectionInfo.getUrl(), connectionInfo.getPort());
    }

    /** 获取连接地址信息 */
    public void getConnectionInfo() {
        // Replaces the static info with a fresh object built from Constants, dropping any earlier
        // values, and rewrites the two page addresses in Constants, so every call refreshes them.
        connectionInfo = new MConnectionInfo();
        // With this secure type set, the URL getters take their https or secure-resource branch.
        connectionInfo.setConnectType(MConnectionInfo.C_iConnectionType_Safa);
        connectionInfo.setUrl(Constants.SERVER_IP);
        connectionInfo.setPort(Constants.SERVER_POST);
        connectionInfo.setServiceMarkValue(Constants.SERVER_MARKVALUE);
        Constants.APPLY_TRAIL = Constants.page("applyTrial.html");
        Constants.MODIFY_PWD = Constants.page("modifyPassword.html");
    }

    /** 清除保存的地址信息 */
    public void clearConnectionInfo() {
        // The null is followed at once by a rebuild, so connectionInfo is non-null afterwards.
        connectionInfo = null;
        getConnectionInfo();
    }

    public String getConnectionServer() {
        // Returns an empty string, not null, when no connection info exists; getProductTags
        // returns null in the same case.
        return connectionInfo != null ? connectionInfo.getServiceMarkValue() : "";
    }

    public String getProductTags() {
        return connectionInfo != null ? connectionInfo.getExpandFild4() : null;
    }

    public MLoginResult getLoginResult() {
        // Loads the stored member lazily; if preferences hold none it stays null and the next call
        // tries again.
        if (loginResult == null) {
            loginResult = M1SharedPreferencesUtil.getCurrMember(this);
        }

        return loginResult;
    }

    public void setLoginResult(MLoginResult loginResult) {
        this.loginResult = loginResult;
        // loginResult must be non-null; its token is the name that saveSessionForLogin matches
        // against the cookies.
        saveSessionForLogin(loginResult.getToken());
    }

    public void setLoginResultForPhoto(MLoginResult loginResult) {
        // Replaces the login data without touching the stored session.
        this.loginResult = loginResult;
    }

    /** 清除已登录用户的信息，例如：离线、登出的情况 */
    public void clearCurrMemberInfo() {
        // Clears the stored member, then the session through the handler so both the memory and
        // preference copies are emptied, then the cached login and the image cache.
        M1SharedPreferencesUtil.cleanCurrMemberInfo(this);
        httpSession.clearSession();
        loginResult = null;
        if (mImageCache != null) {
            mImageCache.flush();
        }
    }

    public MOrgMember getCurrMember() {
        if (loginResult == null) {
            loginResult = getLoginResult();
        }
        // Null when no login is stored.
        return loginResult == null ? null : loginResult.getCurrentUser();
    }

    public String getLoginName() {
        // Reads a separate "settingShared" file; "default" comes back when no name was saved.
        return getSharedPreferences("settingShared", MODE_PRIVATE).getString("loginName", "default");
    }

    public long getUserID() {
        MOrgMember member = getCurrMember();
        // -1 signals no logged-in member; otherwise the value returned is the member's getOrgID.
        return member == null ? -1 : member.getOrgID();
    }

    public String getServerID() {
        // Cached after the first successful read; while the stored value is "-1" or missing, every
        // call reads preferences again.
        if (serverID == null || "-1".equals(serverID)) {
            SharedPreferences sp = this.getSharedPreferences(ServerIdFile, MODE_PRIVATE);
            serverID = sp.getString("server_id", "-1");
        }

        return serverID;
    }

    /**
     * Unknown codes return null; a null code also returns null, since equals(null) is false.
     */
    public Object getM1Service(String code) {
        if (REMIND_SERVICE.equals(code))
            return RemindService.getInstance(this);
        if (RBAC_SERVICE.equals(code))
            return RBACControlService.getInstance(this);
        if (UPDAtAVERSION_SERVICE.equals(code))
            return UpdatedVersion.getInstance(this);
        if (FUNCONTROL_SERVICE.equals(code))
            return FunctionLoadControlService.getInstance(this);
        return null;
    }

    // 获取当前应用中语言的设置
    public String localLanguage() {
        Locale locale = this.getResources().getConfiguration().locale;
        // Language code only, e.g. "zh" for a Chinese locale, with no region.
        return locale.getLanguage();
    }

    public static interface OnLowMemoryListener {
        public void onLowMemoryReceived();
    }

    // 初始化ImageLoader
    public static void initImageLoader(Context context) {
        // Priority NORM_PRIORITY - 2 is 3; the memory cache is a 2 MB (2097152 bytes) LRU, the
        // disc cache is 8 MB with MD5-named files, and LIFO order loads the newest request first.
        // ImageLoader must be initialised before it is used, hence this call in onCreate.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .discCacheSize(8 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO);
        // BuildConfig.DEBUG is the constant true, so debug logs are always written.
        if (BuildConfig.DEBUG) {
            config.writeDebugLogs();
        }
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    public void setFormResult(String result) {
        this.result = result;
    }

    public String getFormResult() {
        return result;
    }
}
