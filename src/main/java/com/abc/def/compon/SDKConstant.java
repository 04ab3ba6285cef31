/*
 * Public static fields act as process-wide settings for the SDK. The id and key strings start
 * empty and hold whatever is assigned to them later. The URLs are built once, when the class
 * loads, by appending a fixed path to SERVER. Authorization carries the current session's token
 * between requests.
 */
package com.abc.def.compon;

/**
 * Ids and keys the SDK learns at start (from its settings and the server's configuration), the
 * session's Authorization token, and the account server's URLs.
 */
public class SDKConstant {
    /**
     * Plain mutable statics with no locking, so a value assigned on one thread is read without
     * synchronization on another.
     */
    public static String APP_ID = "";
    public static String CHANNEL_ID = "";
    public static String Active_ID = "";
    /** The logged-in user's server token, sent as the Authorization header; "" when logged out. */
    public static String Authorization = "";

    public static String ADJUST = "";
    public static String ADJUST_LOGIN = "";
    public static String ADJUST_ACTIVE = "";
    public static String ADJUST_START = "";
    public static String ADJUST_LOGIN_CLICK = "";
    public static String ADJUST_CREATE_ACCOUNT = "";
    public static String ADJUST_PAY_MONEY = "";
    public static String ADJUST_PAY_FIRST = "";
    public static String APPSPLYER = "";
    public static String JIYAN_APPID = "";
    public static String PAGE_ID = "";
    public static String PAGE_NAME = "";
    public static String PUBLIC_KEY = "";
    public static String SHARE_URL = "";
    public static String USER_HELP_URL = "";
    public static String USER_PROTOCOL_URL = "";

    /** The account server's base address, set by the system property "ldsdk.server". */
    public static final String SERVER = System.getProperty("ldsdk.server", "http://127.0.0.1:18080/");

    /**
     * Example: LOGIN is SERVER followed by user/login, so SERVER must end with a slash. These
     * strings are computed when the class loads, so the system property must be set before
     * SDKConstant is first used. Changing it later has no effect, though each field can still be
     * reassigned.
     */
    public static String INSTALLATION_URL = SERVER + "device/activate";
    public static String GET_CONFIGURATION = SERVER + "package/config";
    public static String CUSTOM_EVENT_REPORT = SERVER + "event/custom";
    public static String SUBMIT_ROLE_DATA = SERVER + "character/submit";
    public static String antiTrumpetUpload = SERVER + "antispam/upload";
    public static String REGISTER = SERVER + "user/register";
    public static String LOGIN = SERVER + "user/login";
    public static String GoogleLogin = SERVER + "user/google/login";
    public static String FacebookLogin = SERVER + "user/facebook/login";
    public static String bindGoogle = SERVER + "user/google/bind";
    public static String bindFacebook = SERVER + "user/facebook/bind";
    public static String GET_NAME_PWD = SERVER + "user/name";
    public static String GET_ORDER_ID = SERVER + "order/create";
    public static String NOTIFY = SERVER + "order/notify";
    public static String RESET_PWD = SERVER + "user/password";
    public static String USER_TOKEN = SERVER + "user/token";
}
