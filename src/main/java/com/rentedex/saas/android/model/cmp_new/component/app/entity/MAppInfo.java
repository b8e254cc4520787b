/*
 * Stores eight string settings as plain get/set pairs, with no validation, defaults or derived
 * values. Each getter returns exactly what its matching setter last stored, or null if it was
 * never set.
 */
package com.rentedex.saas.android.model.cmp_new.component.app.entity;

public class MAppInfo {

    /**
     * All fields start as null. No setter checks format, trims or rejects empty text, so any check
     * on these values falls to the code that reads them.
     */
    private String baseURL;
    private String language;
    private String sessionID;
    private String currentUser;// 当前用户ID
    /**
     * 用户登录的服务URL
     */
    private String defaultServiceURL;
    /**
     * 登录账号（用户名）
     */
    private String currentAccount;
    /**
     * 附件上传的URL路径
     */
    private String defaultFileUploadServiceURL;
    /**
     * 附件下载的URL路径
     */
    private String defaultFileDownloadServiceURL;

    /**
     * The value is returned as stored, so an unset base URL comes back as null and not as an empty
     * string.
     */
    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The session ID is only held here. Nothing in this class links it to the user or account
     * fields or clears it when they change.
     */
    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public String getDefaultServiceURL() {
        return defaultServiceURL;
    }

    public void setDefaultServiceURL(String defaultServiceURL) {
        this.defaultServiceURL = defaultServiceURL;
    }

    public String getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(String currentAccount) {
        this.currentAccount = currentAccount;
    }

    public String getDefaultFileUploadServiceURL() {
        return defaultFileUploadServiceURL;
    }

    public void setDefaultFileUploadServiceURL(String defaultFileUploadServiceURL) {
        this.defaultFileUploadServiceURL = defaultFileUploadServiceURL;
    }

    public String getDefaultFileDownloadServiceURL() {
        return defaultFileDownloadServiceURL;
    }

    public void setDefaultFileDownloadServiceURL(
            String defaultFileDownloadServiceURL) {
        this.defaultFileDownloadServiceURL = defaultFileDownloadServiceURL;
    }
}
