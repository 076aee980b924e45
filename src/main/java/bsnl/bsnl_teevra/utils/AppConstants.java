/*
 * Holds shared constant values: string keys and store names for saved login, profile, service, ONT
 * configuration, FMS and permission data, plus integer request codes for permission prompts.
 * Fields of an interface are implicitly public, static and final, and with literal values they are
 * compile-time constants, so each is inlined into every class that reads it.
 */
package bsnl.bsnl_teevra.utils;

public interface AppConstants {

    /**
     * Stored entries are found by these string values, not by the constant names, so a constant
     * can be renamed freely, but editing a value leaves data saved under the old string
     * unreadable.
     */
    String MY_LOGIN_PREFRENCES = "myloginpreference";
    String PREF_USERNAME = "username_Key";
    String PREF_PASSWORD = "password_Key";
    String PREF_NAME = "name_key";
    String PREF_MOBILE = "mobile_Key";
    String PREF_EMAIL = "email_Key";
    /**
     * Key suffixes mix _Key and _key; lookups are case-sensitive, so each value must be kept
     * exactly as written.
     */
    String PREF_Is_LOGGEDIN = "isloggedin_key";
    String PREF_CIRCLE = "circle_Key";
    String PREF_ROLE = "role_Key";
    String PREF_RAND_KEY = "rand_Key";
    String PREF_DEMO_VIDEOID = "DemoVideoID_key";

    String PREF_SERVICE_SETTING = "setting_Key";
    String PREF_SERVICE_NWGLANCE = "nw_glance_Key";
    String PREF_SERVICE_NMS_TIP = "nms_tpartyolt_Key";
    String PREF_SERVICE_NMS_OLT = "nms_olt_Key";
    String PREF_SERVICE_NMS_DSLAM = "nms_dslam_Key";
    String PREF_SERVICE_FMS = "fms_Key";
    String PREF_SERVICE_PMS = "pms_Key";
    String PREF_SERVICE_PORT_VERIFY = "portverify_Key";
    String PREF_SERVICE_DETAIL_TIP = "detail_tip_Key";
    String PREF_SERVICE_DETAIL_BB = "detail_bb_Key";
    String PREF_SERVICE_DETAIL_FTTH = "detail_ftth_Key";
    String PREF_SERVICE_REPORT = "report_Key";
    String PREF_SERVICE_ACCOUNT = "Account_status_Key";


    String PREF_DEMO_VIEWED = "isDemoViewed_key";
    String PREF_SSACODE = "ssacode_Key";
    String PREF_SSA = "ssa_Key";
    String PREF_BA = "ba_key";
    String PREF_UNIT = "unit_Key";
    String PREF_DESG = "designation_Key";
    // ONT configuration keys for SharedPreferences
    String PRO_ACS_RESPONSE_PREF = "ont_config_prefs";
    String PRO_ACS_RESPONSE_KEY_STATUS = "status";
    String PRO_ACS_RESPONSE_KEY_MSG = "message";
    String PRO_ACS_RESPONSE_KEY_SSSID = "wifissid";
    String PRO_ACS_RESPONSE_KEY_SSSID_PWD = "wifipwd";
    String PRO_ACS_RESPONSE_KEY_PENDING_MSG = "has_pending_msg";
    String PRO_ACS_RESPONSE_KEY_TELEPHONE = "telephone";


    String PREF_FMS_USERNAME   = "fms_username_Key";
    String PREF_FMS_PASSWORD   = "fms_password_Key";
    String PREF_FMS_FIRM       = "fms_firm_Key";
    String PREF_FMS_TEAMID     = "fms_teamid_key";
    String PREF_FMS_ROLE       = "fms_role_key";
    String PREF_FMS_USERID     = "fms_userid_key";

    String PREF_FMS_USER_ZONE  = "fms_user_zone_Key";



    String PREF_ACCESS_LEVEL = "access_level_Key";
    String KEY_DND_POST_NOTIFICATION = "DndPostNotification";




    //permission constants

    String PERMISSION_MANAGER_PREFS = "PermissionManagerPref";
    /**
     * One flag key per kind of permission prompt; like the other keys, the values must stay
     * unchanged for earlier saved flags to be read back.
     */
    String KEY_FIRST_REQUEST_LOCATION = "isFirstRequestLocation";
    String KEY_FIRST_REQUEST_CODE_CAMERA = "isFirstRequestCamera";
    String KEY_FIRST_REQUEST_CODE_READ_EXTERNAL_STORAGE =
            "isFirstRequestReadExternalStorage";
    String KEY_FIRST_REQUEST_CODE_READ_MEDIA_IMAGE = "isFirstRequestReadMediaImage";
    String KEY_FIRST_REQUEST_POST_NOTIFICATIONS = "isFirstRequestPostNotifications";



    /**
     * Request codes are matched in permission result callbacks, so each must stay distinct from
     * the others; 101, 102, 103, 201 and 202 currently are.
     */
    int REQUEST_CODE_LOCATION = 101;
    int REQUEST_CODE_CAMERA = 102;
    int REQUEST_CODE_READ_EXTERNAL_STORAGE = 103;
    int REQUEST_CODE_POST_NOTIFICATIONS = 201;
    int REQUEST_CODE_READ_MEDIA_IMAGE = 202;



}
