/*
 * Holds the path constants for CMP web pages, each module path built by joining onto the shared
 * base suffix at compile time, plus a local asset location and a menu type code.
 */
package com.rentedex.saas.android.model.cmp.utile;

public class CMPConfig {

    //目前设计M1页面/rentedex/cmp/apps/
    public static final String PAGE_BASE_URL_SUFFIX = "/rentedex/cmp/apps/";

    /**
     * Module paths extend PAGE_BASE_URL_SUFFIX, e.g. the meeting one becomes
     * /rentedex/cmp/apps/meeting/phone/.
     */
    public static final String CARTOGRAM_URL_SUFFIX = PAGE_BASE_URL_SUFFIX + "statistical/phone/";
    public static final String CARTOGRAM_URL_SUFFIX_5_6 = PAGE_BASE_URL_SUFFIX + "statistical_v5.6/phone/";
    public static final String MEETING_URL_SUFFIX = PAGE_BASE_URL_SUFFIX + "meeting/phone/";
    public static final String REPORT_URL_SUFFIX = PAGE_BASE_URL_SUFFIX + "report/phone/";


    /**
     * Uses the Android asset scheme, so these pages load from files packaged with the app instead
     * of from a server.
     */
    public static final String BASE_HTML_URL = "file:///android_asset/apps/meeting/phone/";

    public static final int MENU_TYPE_REPORT = -1005;

}
