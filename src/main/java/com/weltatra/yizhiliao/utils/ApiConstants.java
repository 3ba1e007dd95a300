package com.weltatra.yizhiliao.utils;

import android.text.TextUtils;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.MyApplication;

/**
 * Server addresses. The base URL is a setting: the System property "haya.server" when set, else
 * the string resource server_url. The *_URL fields are full URLs taken when this class is first
 * loaded; the get*Url() methods read the setting on each call. The other constants are endpoint
 * paths under the base URL, used by ApiClient.
 */
public class ApiConstants {

    public static String getBaseUrl() {
        String url = System.getProperty("haya.server");
        return url != null ? url : MyApplication.getInstance().getString(R.string.server_url);
    }

    /** A media path as the server gives it (relative to the base URL) as a full URL; full URLs, local paths and empty values stay. */
    public static String getFullUrl(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://") || path.startsWith("/")) {
            return path;
        }
        return getBaseUrl() + path;
    }

    public static final String CITY_URL = getBaseUrl() + "config/city";
    public static final String COUNTY_CODE_LIST = getBaseUrl() + "config/country-codes";
    public static final String LOGOUT_URL = getBaseUrl() + "user/logout";
    public static final String SAFE_URL = getBaseUrl() + "page/safe";
    public static final String AUTH_VIDEO_UPLOAD_URL = getBaseUrl() + "auth/video";

    public static String getAgreementUrl(String localeCode) {
        return getBaseUrl() + "page/agreement?lang=" + localeCode;
    }

    public static String getQaUrl() {
        return getBaseUrl() + "page/qa";
    }

    public static String getAuthCheckUrl() {
        return getBaseUrl() + "auth/check";
    }

    public static String getUpdateInfoUrl() {
        return getBaseUrl() + USER_UPDATE;
    }

    public static String getMatchUrl(String isContinue) {
        return getBaseUrl() + "match?continue=" + isContinue;
    }

    /** Actions of ApiClient.updateMedia. */
    public static final String ACTION_SET_COVER = "cover";
    public static final String ACTION_DELETE = "delete";

    // Endpoint paths (served by the stand-in server in stubs/server/standin/).
    public static final String CONFIG = "config";
    public static final String GIFT_LIST = "gift/list";
    public static final String GIFT_INFO = "gift/info";
    public static final String GIFT_SEND = "gift/send";
    public static final String LOGIN_THIRD = "login/third";
    public static final String LOGIN_REGISTER = "login/register";
    public static final String LOGIN_PHONE = "login/phone";
    public static final String LOGIN_PASSWORD = "login/password";
    public static final String SMS_SEND = "sms/send";
    public static final String SMS_CHECK = "sms/check";
    public static final String USER_INFO = "user/info";
    public static final String USER_UPDATE = "user/update";
    public static final String USER_AVATAR = "user/avatar";
    public static final String USER_CHARGE = "user/charge";
    public static final String USER_ONLINE = "user/online";
    public static final String USER_SEARCH = "user/search";
    public static final String ANCHOR_HOT = "anchor/hot";
    public static final String ANCHOR_ONLINE = "anchor/online";
    public static final String FOLLOW = "follow";
    public static final String FOLLOW_LIST = "follow/list";
    public static final String FOLLOW_FANS = "follow/fans";
    public static final String BLACKLIST_ADD = "blacklist/add";
    public static final String REPORT = "report";
    public static final String COMPLAINT = "complaint";
    public static final String MATCH_STATUS = "match/status";
    public static final String ROBOT_MESSAGES = "robot/messages";
    public static final String USER_HEARTBEAT = "user/heartbeat";
    public static final String MEDIA_LIST = "media/list";
    public static final String MEDIA_ADD = "media/add";
    public static final String MEDIA_UPDATE = "media/update";
    public static final String MEDIA_LOCK = "media/lock";
    public static final String MEDIA_PAY = "media/pay";
    public static final String MEDIA_UNLOCKED = "media/unlocked";
    public static final String MEDIA_VIEW = "media/view";
    public static final String STORAGE_KEY = "media/storage-key";
    /** File storage: POST upload?path=P (OssUploader); the file is then served under files/P. */
    public static final String UPLOAD = "upload";
    public static final String INVITE_BIND = "invite/bind";
    public static final String CALL_CHANNEL = "call/channel";
    public static final String CALL_JOIN_KEY = "call/join-key";
    public static final String CALL_JOIN = "call/join";
    public static final String CALL_RENEW = "call/renew";
    public static final String CALL_CHARGE_NEW_USER = "call/charge-new-user";
    public static final String CALL_END = "call/end";
    public static final String CALL_CANCEL = "call/cancel";
    public static final String CALL_RECORDS = "call/records";
    public static final String CALL_END_UNFINISHED = "call/end-unfinished";
    public static final String PAY_INFO = "pay/info";
    public static final String PAY_ORDER = "pay/order";
    public static final String PAY_VERIFY = "pay/verify";
    public static final String VIP_COMMODITIES = "vip/commodities";
    public static final String VIP_ORDER = "vip/order";
}
