/*
 * Process-wide, mutable table of server endpoints. The defaults are built once at class load from
 * one host, with a separate port for each service, and can be replaced through static setters. The
 * lowercase-valued constants are key names that spell the matching private fields, so a lookup by
 * key can be paired with the right setter. CHECK_APP_SERVER_VERSION_URL is a relative path
 * starting with "/", so it joins MAIN_SERVER_URL, which has no trailing slash, into one URL.
 */
package com.syvirix.dt.china.moms;

public class NetworkInfo {

    public static int HTTPCLIENT_CONNECTION_DEFAULT_TIMEOUT = 5000;
    
    public static final String DOMAIN_NAME = "203.0.113.10";
    /**
     * Public and non-final, with a setter but no getter, so callers read the field directly. The
     * service URLs below were concatenated from DOMAIN_NAME, not from this field, so changing it
     * leaves them as they were.
     */
    public static String MAIN_SERVER_URL = "http://" + DOMAIN_NAME + ":8580";
    
    public static final String CHECK_APP_SERVER_VERSION_URL = "/download/momsAppInfo";

    public static final String MOMS_SERVER_URL = "moms_server_url";
    public static final String LCMS_SERVER_URL = "lcms_server_url";
    public static final String PCM_SERVER_URL = "pcm_server_url";
    public static final String LMS_SERVER_URL = "lms_server_url";
    public static final String STAT_SERVER_URL = "stat_server_url";
    public static final String CLASS_NODE_URL = "class_node_url";
    public static final String APP_NODE_URL = "app_node_url";

    /**
     * Unlike MAIN_SERVER_URL, each service default ends in "/", so a relative path can be appended
     * without adding a separator.
     */
    private static String lcms_server_url = "http://"+DOMAIN_NAME+":6060/CLASS/";
    private static String lms_server_url = "http://"+DOMAIN_NAME+":5050/";
    private static String moms_server_url = "http://"+DOMAIN_NAME+":4040/";
    private static String pcm_server_url = "http://"+DOMAIN_NAME+":8580/";
    private static String stat_server_url = "http://"+DOMAIN_NAME+":6767/";
    private static String class_node_url = "http://"+DOMAIN_NAME+":8999/";
    private static String app_node_url = "http://it_is_not_for_class....";

    
    public static String getLms_server_url() {
        return lms_server_url;
    }
    /**
     * The setters are plain static assignments without synchronization. A value set on one thread
     * is therefore only guaranteed visible to another thread if something else orders the two
     * accesses.
     */
    public static void setLms_server_url(String lms_server_url) {
        NetworkInfo.lms_server_url = lms_server_url;
    }
    public static String getPcm_server_url() {
        return pcm_server_url;
    }
    public static void setPcm_server_url(String pcm_server_url) {
        NetworkInfo.pcm_server_url = pcm_server_url;
    }
    public static String getClass_node_url() {
        return class_node_url;
    }
    public static void setClass_node_url(String class_node_url) {
        NetworkInfo.class_node_url = class_node_url;
    }
    public static String getApp_node_url() {
        return app_node_url;
    }
    public static void setApp_node_url(String app_node_url) {
        NetworkInfo.app_node_url = app_node_url;
    }
    public static String getLcms_server_url() {
        return lcms_server_url;
    }
    public static void setLcms_server_url(String lcms_server_url) {
        NetworkInfo.lcms_server_url = lcms_server_url;
    }
    
    public static void setMAIN_SERVER_URL(String mAIN_SERVER_URL) {
        MAIN_SERVER_URL = mAIN_SERVER_URL;
    }
    public static String getMoms_server_url() {
        return moms_server_url;
    }
    public static void setMoms_server_url(String moms_server_url) {
        NetworkInfo.moms_server_url = moms_server_url;
    }
    public static String getStat_server_url() {
        return stat_server_url;
    }
    public static void setStat_server_url(String stat_server_url) {
        NetworkInfo.stat_server_url = stat_server_url;
    }
}
