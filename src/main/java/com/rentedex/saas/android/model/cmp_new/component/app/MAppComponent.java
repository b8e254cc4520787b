/*
 * Exposes facts about the running app and the logged-in user to CMP pages, each read from the
 * M1ApplicationContext reached through the component's activity. The single-value getters return
 * strings directly, with the user and the account serialized to JSON. getMAppInfo calls all of
 * them on a background task, packs the results into one MAppInfo, serializes it and delivers a
 * ResponseEntity to the callback.
 */
package com.rentedex.saas.android.model.cmp_new.component.app;

import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.component.IComponent;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.entity.communications.ResponseEntity;
import com.rentedex.cmp.entity.error.ErrorObj;
import com.rentedex.cmp.utils.aysnctask.AsyncTaskForCMP;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.cmp_new.component.app.entity.MAppInfo;

import java.util.Locale;

/**
 * 移动App信息组件类
 *
 */

public class MAppComponent extends IComponent {
    public MAppComponent(IComponentInterface componentInterfacace) {
        super(componentInterfacace);
    }


    /**
     * Returns the value part of the stored session string: the text after the first "=" up to the
     * first ";". For example, "JSESSIONID=abc; Path=/" gives "abc". A null or blank session gives
     * "", and a non-blank one needs a ";" after its "=" for the substring bounds to be valid.
     */
    public String getSessionID() {
        String jessionID = ((M1ApplicationContext) componentInterfacace.getActivity().getApplication()).getHttpSessionHandler().getSession();
        if (jessionID != null && !"".equals(jessionID.trim())) {
            int start = jessionID.indexOf("=") + 1;
            int end = jessionID.indexOf(";");
            jessionID = jessionID.substring(start, end);
        } else {
            jessionID = "";
        }
        return jessionID;
    }

    /**
     * Returns null when no member is logged in or when JSON serialization fails; a failure is only
     * logged.
     */
    public String getCurrentUser() {
        M1ApplicationContext app = ((M1ApplicationContext) componentInterfacace.getActivity().getApplication());
        MOrgMember currUser = app.getCurrMember();
        String json = null;
        if (currUser != null) {
            try {
                json = JSONUtil.writeEntityToJSONStringCMP(currUser);
            } catch (M1Exception e) {
                CMPLog.d("获取当前用户错误" + e.toString());
            }
        }
        return json;
    }

    /**
     * Returns null unless there is a current member, that member has an account, and the account
     * serializes.
     */
    public String getCurrentAccount() {
        String json = null;
        M1ApplicationContext app = ((M1ApplicationContext) componentInterfacace.getActivity().getApplication());
        MOrgMember currUser = app.getCurrMember();
        if (currUser != null) {
            MOrgAccount currAccount = currUser.getAccount();
            if (currAccount != null) {
                try {
                    json = JSONUtil.writeEntityToJSONStringCMP(currAccount);
                } catch (M1Exception e) {
                    CMPLog.d("获取当前单位错误" + e.toString());
                }
            }
        }
        return json;
    }

    public String getDefaultBizService() {
        M1ApplicationContext app = ((M1ApplicationContext) componentInterfacace.getActivity().getApplication());
        return app.getBizUrl();
    }

    public String getDefaultFileUploadService() {
        M1ApplicationContext app = ((M1ApplicationContext) componentInterfacace.getActivity().getApplication());
        return app.getFileUrl();
    }

    /**
     * Upload and download both read the application's file URL, so they always return the same
     * address.
     */
    public String getDefaultFileDownloadService() {
        M1ApplicationContext app = ((M1ApplicationContext) componentInterfacace.getActivity().getApplication());
        return app.getFileUrl();
    }

    /**
     * Locale.equals compares the full locale. So zh_CN maps to "zh-CN" and zh_TW to "zh-TW", while
     * plain zh, zh_HK or any other locale falls back to "en".
     */
    public String getCurrentLanguage() {
        String localLanguage = null;
        Locale language = Locale.getDefault();
        if (Locale.SIMPLIFIED_CHINESE.equals(language)) {
            localLanguage = "zh-CN";
        } else if (Locale.TRADITIONAL_CHINESE.equals(language)) {
            localLanguage = "zh-TW";
        } else {
            localLanguage = "en";
        }
        return localLanguage;
    }

    public String getBaseUrl() {
        M1ApplicationContext app = ((M1ApplicationContext) componentInterfacace
                .getActivity().getApplication());
        return app.getBaseUrl();
    }

    /**
     * Returns before the work is done; the result reaches callback only from onPostExecute.
     */
    public void getMAppInfo(final IRequestCallBackInterface callback) {
        AsyncTaskForCMP<Void, Void, ResponseEntity> async = new AsyncTaskForCMP<Void, Void, ResponseEntity>("MAppComponent") {
            @Override
            protected ResponseEntity doInBackgroundCMP(Void... params) {

                //当前登录用户所属的单位
                String currentAccount = MAppComponent.this.getCurrentAccount();
                //当前登录用户
                String currentUser = getCurrentUser();
                //默认的文件下载地址
                String defaultFileDownloadService = getDefaultFileDownloadService();
                //默认的文件上传地址
                String defaultFileUploadService = getDefaultFileUploadService();
                //默认的业务服务地址
                String defaultBizService = getDefaultBizService();
                //当前系统所使用的语言
                String currentLanguage = getCurrentLanguage();
                //当前登录用户的会话id
                String sessionID = getSessionID();
                //基础地址
                String baseUrl = getBaseUrl();

                // Missing values, such as a null user or account, are stored as null fields in
                // MAppInfo rather than stopping the task.
                MAppInfo mAppInfo = new MAppInfo();
                mAppInfo.setCurrentAccount(currentAccount);
                mAppInfo.setCurrentUser(currentUser);
                mAppInfo.setDefaultFileDownloadServiceURL(defaultFileDownloadService);
                mAppInfo.setDefaultFileUploadServiceURL(defaultFileUploadService);
                mAppInfo.setDefaultServiceURL(defaultBizService);
                mAppInfo.setLanguage(currentLanguage);
                mAppInfo.setSessionID(sessionID);
                mAppInfo.setBaseURL(baseUrl);

                // A serialization failure still yields a response. Its data is an ErrorObj JSON
                // carrying the exception text and code "111", and its state is the error state, so
                // the callback fires in both cases.
                ResponseEntity returnValue = new ResponseEntity();
                try {
                    String result = JSONUtil.writeEntityToJSONStringCMP(mAppInfo);
                    returnValue.setData(result);
                    returnValue.setState(ResponseEntity.C_iState_Success);
                } catch (M1Exception e) {
                    CMPLog.d(e.toString());
                    ErrorObj error = new ErrorObj(e.toString(), "111", "");
                    String sError = error.toJson();
                    returnValue.setData(sError);
                    returnValue.setState(ResponseEntity.C_iState_Error);
                }
                return returnValue;
            }

            @Override
            protected void onPostExecute(ResponseEntity result) {
                super.onPostExecute(result);
                // The callback is skipped for a null result. doInBackgroundCMP as written returns
                // a response object on both its success path and its M1Exception path.
                if (result != null) {
                    callback.callback(result);
                }
            }
        };
        async.execute();
    }
}
