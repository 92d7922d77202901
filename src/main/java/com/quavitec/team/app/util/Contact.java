package com.quavitec.team.app.util;

public class Contact {
    /**
     * The int codes in this group (0, 3, 4, 5, 2, 1) are all distinct, so one int can carry any of
     * them.
     */
    public static final int LOGIN_SECCESS = 0;
    public static final int LOGIN_ERROR_ACCOUNT_PASS = 3;
    public static final int SERVER_UNAVAILABLE = 4;
    public static final int LOGIN_ERROR = 5;
    public static final int MSG_TIME_OUT = 15000;
    public static final int HTTP_TIME_OUT = 15000;
    public static final int IS_NEW_VERSION = 2;
    public static final int HAS_NEW_VERSION = 1;

    /**
     * Changing any of these key strings makes values saved under the old string unreachable
     * through the new one.
     */
    public static final String LOGIN_SET = "eim_login_set";
    public static final String IS_FIRSTSTART = "isFirstStart";
    public static final String LOGIN = "login";
    public static final String IS_REMEMBER = "isRemember";
    public static final String IS_AUTOLOGIN = "isAutoLogin";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String XMPP_CONNECTION_CLOSED = "xmpp_connection_closed";
    public static final String XMPP_HOST = "xmpp_host";
    public static final String XMPP_PORT = "xmpp_port";
    public static final String XMPP_SEIVICE_NAME = "xmpp_service_name";
    public static final String RELOGIN = "relogin";
    /**
     * Date pattern in SimpleDateFormat syntax; a moment formats like "2012-07-02 16:45:00".
     */
    public static final String MS_FORMART = "yyyy-MM-dd HH:mm:ss";
    public static final String DbName = "linjia";
    //朋友隐身标识
    public static final String IS_NOVISIBLE = "isNovisible";
    public static final boolean OUTSIDE_WIBE = false;

    //分享下载地址
    public static final String API_SHARE_URL = "http://www.school-app.example/download.html";

    //一次查询返回数据条数
    public static final int MSG_PAGE_COUNT = 30;
    public static final int RECONNTIME = 30000;

    //XMPP host设置
    public static final String CONN_IP = "www.school-app.example";
    //链接端口
    public static final int CONN_PORT = 5222;
    /**
     * Service names; CONN_SERVICE below starts as CONN_SERVICENAME.
     */
    public static final String CONN_SERVICENAME = "stg";
    public static final String CONN_SERVICENAMEGROUP = "muc.chat";
    public static final String CONN_SERVICENAMEBUY = "buy.chat";
    public static final String CONN_SERVICENAMEATY = "aty.chat";
    public static final String CONN_SERVICENAMETASK = "task.chat";
    /**
     * Non-final, so it can be reassigned at run time and readers see the current value, unlike the
     * final names above.
     */
    public static String CONN_SERVICE = CONN_SERVICENAME;


    //API服务接口地址
    public static final String API_URL = "http://" + CONN_IP ;

    //图片上传地址
    public static final String UPLOAD_URL = "http://" + CONN_IP + "/stgupload/upload/pic";
    //帖子缩略图片上传地址
    public static String UPLOAD_Forum_URL = UPLOAD_URL + "/thumb";

    //聊天图片上传地址
    public static final String UPLOAD_CHAT_URL = "http://" + CONN_IP + "/stgupload/upload/pic";
    //聊天缩略图上传地址
    public static String UPLOAD_CHAT_THUMB_URL = "http://" + CONN_IP + "/stgupload/upload/pic" + "/chat";

    //修改头像上传地址
    public static String UPLOAD_MINE_HEAD = "http://" + CONN_IP + "/api/upload";

}
