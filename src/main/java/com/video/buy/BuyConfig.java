/*
 * Holds shared constants: the API host, path and query token, the help line, user and token
 * storage keys, intent extra keys, video setting keys, and payment method ids with their display
 * names.
 */
package com.video.buy;

import java.util.HashMap;
import java.util.Map;

public class BuyConfig {

    public static final String API_HOST = "http://203.0.113.10:6666";
    public static final String API_PATH = "/btcs/service/proxy";
    /**
     * The buy.api.host system property overrides API_HOST; when it is unset, API_URL equals
     * API_HOST. It is read once, at class load.
     */
    public static final String API_URL = System.getProperty("buy.api.host", API_HOST);
    public static final String API_TOKEN = "?t=ANDROID&v=1";

    public static final String HELP_TEL = "400-000-0000";

    public static final String USER_TEL = "key:user_tel";
    public static final String USER_NAME = "key:user_name";
    public static final String TOKEN = "key:token";

    public static final String INTENT_ID = "intent:id";
    public static final String INTENT_TITLE = "intent:title";
    public static final String INTENT_ITEM = "intent:item";
    public static final String INTENT_OTHER = "intent:other";
    public static final String INTENT_LIST = "intent:Abl";
    public static final String VIDEO_WIFI_AUTO_PLAY = "video_wifi_auto_play";
    public static final String VIDEO_NETWORK_IS_WIFI = "video_network_is_wifi";

    public static final String PAY_ALIPAY = "alipay";
    public static final String PAY_WEIXIN = "weixin";

    /**
     * Maps each payment id to its display label; it is filled in the static block below.
     */
    public static final Map<String,String> PAY_MAP = new HashMap<>();

    static {
        PAY_MAP.put(PAY_ALIPAY,"支付宝");
        PAY_MAP.put(PAY_WEIXIN,"微信支付");
    }
}
