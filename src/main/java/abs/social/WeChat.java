/*
 * Wraps the WeChat Android SDK behind one process-wide instance. The constructor reads the app id,
 * secret, partner id and key from the manifest meta-data, registers the app, and prepares an
 * OkHttp client and a preferences file. Share methods build a WXMediaMessage and send it through
 * share(); pay methods build a PayReq; auth sends a SendAuth request. Each of these stores its
 * caller's callback in a field, and the package-level notifyShare, notifyPay and notifyAuth
 * complete that field when called, so only the latest request of each kind gets a result. After
 * sign-in, setTokenCode exchanges the returned code for a token over HTTP, caches it in
 * preferences as JSON, and then fetches the user profile, which Token and User parse.
 */
package abs.social;

import abs.wechat.BuildConfig;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信SDK的门面类
 *
 * <p><br/>
 * <b>AndroidManifest.xml:</b>
 * <div style="font-family:微软雅黑;font-size:12px;">
 * <pre>
 * &lt;application ...&gt;
 *      &lt;meta-data android:name="WeChat.Id" android:value="微信分配的appId" /&gt;
 *      &lt;meta-data android:name="WeChat.Secret" android:value="微信分配的appSecret（登录使用）" /&gt;
 *      &lt;meta-data android:name="WeChat.PartnerId" android:value="微信商家账号（wp开头，wp为固定值,为了支付使用）" /&gt;
 *      &lt;meta-data android:name="WeChat.Key" android:value="微信支付秘钥（为了支付使用）" /&gt;
 *      ...
 * &lt;/application&gt;
 * </pre></div>
 */
public class WeChat {
    private static final String TAG = WeChat.class.getSimpleName();

    /**
     * Required prefix of the WeChat.PartnerId value. checkPay rejects ids without it, and both pay
     * methods strip it before sending, so "wp12345678" goes out as "12345678".
     */
    public static final String WECHAT_PARTNER_ID_START = "wp";

    /**
     * Lowest value of getWXAppSupportAPI() at which isSupportMoment reports timeline sharing as
     * available.
     */
    private static final int    WECHAT_TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * Edge length in pixels of the square thumbnails the image shares scale to. The aspect ratio
     * is not kept, so a 600x300 bitmap becomes 150x150.
     */
    private static final int    WECHAT_THUMB_SIZE                 = 150;
    /**
     * Preferences key holding the last token as the JSON text of Token.toString(). Storing an
     * empty string here means no token is cached, because isEmpty treats it as absent.
     */
    private static final String WECHAT_ACCESS_TOKEN               = "WeChat_access_token";

    /**
     * Volatile, so the first null check in get(), made before entering the class lock, sees a
     * fully built object.
     */
    private static volatile WeChat sWeChat;

    /**
     * Creates the instance on the first call and returns it afterwards. Later calls ignore their
     * context and get an instance built from the first caller's package meta-data.
     */
    public static synchronized WeChat get(Context context)
    {
        if (sWeChat == null)
        {
            synchronized (WeChat.class)
            {
                if (sWeChat == null)
                {
                    sWeChat = new WeChat(context);
                }
            }
        }
        return sWeChat;
    }

    private Context                                 context;

    /**
     * Shared client for every sign-in request. Requests are queued asynchronously, so their
     * callbacks run on OkHttp worker threads, not the caller's thread.
     */
    private OkHttpClient                            okHttpClient;

    /**
     * Holds only the cached token string under WECHAT_ACCESS_TOKEN.
     */
    private SharedPreferences                       sharedPreferences;

    /**
     * Callback of the most recent share. Each share() overwrites it and it may be null, which
     * notifyShare tolerates.
     */
    private Callback<Value>                         shareCallback;

    /**
     * Callback of the most recent pay call, set just before the request is sent. notifyPay expects
     * pay() to have set it.
     */
    private Callback<Pay>                           payCallback;
    /**
     * Callback of the latest auth call. notifyAuth, setTokenCode and getOAuthUser all report to
     * it, so sign-in results need auth() to have run in this process.
     */
    private Callback<User>                          userCallback;

    /**
     * Manifest values read once in the constructor. Only wcId is required there; the others are
     * checked when sign-in or pay needs them.
     */
    protected String                                wcId;
    protected String                                wcSecret;
    protected String                                wcPartnerId;
    protected String                                wcKey;
    /**
     * SDK handle created and registered for wcId. Every share, pay and auth request is sent
     * through its sendReq.
     */
    protected IWXAPI                                wcApi;

    protected WeChat(Context context) {
        // Kept for this instance's whole life, so the application, not the Activity passed to get()
        this.context = context.getApplicationContext();
        Bundle metaData;
        try
        {
            // Reads the application's meta-data. The checked NameNotFoundException is rethrown
            // unchecked, keeping its message but not its cause.
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException(e.getMessage());
        }
        // getApplicationInfo gives null meta-data when the manifest declares none. Bundle.EMPTY
        // makes the reads below yield null instead of throwing, so the Id check reports the real
        // problem.
        if (metaData == null) metaData = Bundle.EMPTY;

        wcId = metaData.getString("WeChat.Id");
        wcSecret = metaData.getString("WeChat.Secret");
        wcPartnerId = metaData.getString("WeChat.PartnerId");
        wcKey = metaData.getString("WeChat.Key");

        if(BuildConfig.DEBUG)
        {
            // Secret 与 Key 不写入日志，只标明是否已配置
            Log.e(TAG, "WeChat>>Id:" + wcId + ";Secret:" + (isEmpty(wcSecret) ? "" : "***") + ";PartnerId:" + wcPartnerId
                    + ";wcKey:" + (isEmpty(wcKey) ? "" : "***"));
        }

        // Fails fast because the SDK handle below cannot be created without the app id.
        if (isEmpty(wcId))
        {
            throw new RuntimeException("您需要在 AndroidManifest.xml application节点下配置 微信 Id ,例：<meta-data android:name=\"WeChat.Id\" android:value=\"a1b2c3d4e5\" />");
        }

        wcApi = WXAPIFactory.createWXAPI(context, wcId);
        // Registers the id before any request is sent through wcApi.
        wcApi.registerApp(wcId);

        // The cached token and its web calls work before auth(), e.g. after a restart
        okHttpClient = new OkHttpClient();
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
        okHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        // Preferences file named after the class. setTokenCode and renewalToken write the Token
        // JSON here.
        sharedPreferences = context.getSharedPreferences(WeChat.class.getSimpleName(), Context.MODE_APPEND);
    }

    public boolean isInstalled() {
        return wcApi.isWXAppInstalled();
    }

    public boolean isSupport() {
        return wcApi.isWXAppSupportAPI();
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler iHandler) {
        wcApi.handleIntent(intent, iHandler);
    }

    /**
     * Timeline sharing needs three things: the app installed, API support, and a supported API
     * level of at least WECHAT_TIMELINE_SUPPORTED_VERSION. The && chain stops at the first false,
     * so the level is only queried when the first two hold.
     */
    public boolean isSupportMoment() {
        return wcApi.isWXAppInstalled() && wcApi.isWXAppSupportAPI() && wcApi.getWXAppSupportAPI() >= WECHAT_TIMELINE_SUPPORTED_VERSION;
    }

    /**
     * Passes a caller-supplied code and message to the last share's callback, if one was given.
     * Code 0 counts as success per Value.success().
     */
    void notifyShare(int code, String msg) {
        if (shareCallback != null)
        {
            shareCallback.completed(new Value(code, msg));
        }
    }

    /**
     * timeline true sends to the timeline scene and false to a chat session. No result callback is
     * attached.
     */
    public boolean text(String text, boolean timeline) {
        return text(text, timeline, null);
    }

    public boolean text(String text, boolean timeline, Callback<Value> cb) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage(textObj);
        // The same text doubles as the message description.
        msg.description = text;
        return share(msg, timeline, cb);
    }

    /**
     * Shares an image and caption to the timeline by launching WeChat's share activity directly,
     * so no SDK request is made and no callback fires. The caption goes in the "Kdescription"
     * extra, and the read-URI grant lets WeChat open the content Uri. NEW_TASK is needed because
     * context is the application context. startActivity throws ActivityNotFoundException if that
     * activity is not present.
     */
    public void graphic2Moment(Uri image,String text) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("Kdescription",text);
        intent.putExtra(Intent.EXTRA_STREAM, image);
        context.startActivity(intent);
    }

    public boolean image(Bitmap bitmap, boolean timeline) {
        return image(bitmap, timeline, null);
    }

    /**
     * Returns at once because loading happens on a background thread, so unlike the Bitmap
     * overloads it gives no send result.
     */
    public void image(final String data, boolean timeline) {
        image(data, timeline, null);
    }

    /**
     * Sends the full image as PNG bytes without recycling the caller's bitmap. It then scales a
     * 150x150 copy for the thumbnail, which bitmap2Bytes recycles after encoding.
     */
    public boolean image(Bitmap bitmap, boolean timeline, Callback<Value> cb) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.imageData = bitmap2Bytes(bitmap, false);

        WXMediaMessage msg = new WXMediaMessage(imgObj);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, WECHAT_THUMB_SIZE, WECHAT_THUMB_SIZE, true);
        msg.thumbData = bitmap2Bytes(thumbBmp, true);
        return share(msg, timeline, cb);
    }

    /**
     * Runs on a new thread. Any failure, such as a bad URL, a network error or an undecodable
     * file, is swallowed, so neither the caller nor cb is told.
     */
    public void image(final String data, final boolean timeline, final Callback<Value> cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WXImageObject imgObj = new WXImageObject();
                    Bitmap thumbBmp;
                    // Strings starting with "http", which includes "https", are remote images.
                    // WeChat gets the URL itself, and the bitmap is downloaded only to build the
                    // thumbnail. Anything else is treated as a local file path.
                    if (data.startsWith("http"))
                    {
                        imgObj.imageUrl = data;
                        Bitmap bmp = BitmapFactory.decodeStream(new URL(data).openStream());
                        thumbBmp = Bitmap.createScaledBitmap(bmp, WECHAT_THUMB_SIZE, WECHAT_THUMB_SIZE, true);
                        // The decoded full image is only needed for the thumbnail, so it is
                        // recycled right after scaling.
                        bmp.recycle();
                    }
                    else
                    {
                        imgObj.imagePath = data;
                        Bitmap bmp = BitmapFactory.decodeFile(data);
                        thumbBmp = Bitmap.createScaledBitmap(bmp, WECHAT_THUMB_SIZE, WECHAT_THUMB_SIZE, true);
                        bmp.recycle();
                    }

                    WXMediaMessage msg = new WXMediaMessage(imgObj);
                    msg.thumbData = bitmap2Bytes(thumbBmp, true);
                    share(msg, timeline, cb);
                } catch (Exception ignore) {
                }
            }
        }).start();
    }

    /**
     * Encodes the thumbnail to PNG and recycles the passed bitmap, so the caller must not use it
     * afterwards. The same holds for every Bitmap overload of music and video below, while the
     * byte[] overloads pass the bytes through unchanged.
     */
    public boolean web(String url, Bitmap thumb, String title, String des, boolean timeline) {
        return web(url, bitmap2Bytes(thumb, true), title, des, timeline, null);
    }

    public boolean web(String url, byte[] thumb, String title, String des, boolean timeline, Callback<Value> cb) {
        return media(url, "web", thumb, title, des, timeline, cb);
    }

    public boolean music(String url, Bitmap thumb, String title, String des, boolean timeline) {
        return music(url, bitmap2Bytes(thumb, true), title, des, timeline, null);
    }

    public boolean music(String url, Bitmap thumb, String title, String des, boolean timeline, Callback<Value> cb) {
        return music(url, bitmap2Bytes(thumb, true), title, des, timeline, cb);
    }

    public boolean music(String url, byte[] thumb, String title, String des, boolean timeline) {
        return media(url, "music", thumb, title, des, timeline, null);
    }

    public boolean music(String url, byte[] thumb, String title, String des, boolean timeline, Callback<Value> cb) {
        return media(url, "music", thumb, title, des, timeline, cb);
    }

    public boolean video(String url, Bitmap thumb, String title, String des, boolean timeline) {
        return video(url, bitmap2Bytes(thumb, true), title, des, timeline, null);
    }

    public boolean video(String url, Bitmap thumb, String title, String des, boolean timeline, Callback<Value> cb) {
        return video(url, bitmap2Bytes(thumb, true), title, des, timeline, cb);
    }

    public boolean video(String url, byte[] thumb, String title, String des, boolean timeline) {
        return media(url, "video", thumb, title, des, timeline, null);
    }

    public boolean video(String url, byte[] thumb, String title, String des, boolean timeline, Callback<Value> cb) {
        return media(url, "video", thumb, title, des, timeline, cb);
    }

    /**
     * Picks the SDK object by the type string and puts url into its matching field; for example,
     * type "music" sets musicUrl. Only "web", "music" and "video" are accepted, and any other
     * string throws before anything is sent.
     */
    private boolean media(String url, String type, byte[] thumb, String title, String des, boolean timeline, Callback<Value> cb) {
        WXMediaMessage msg;
        if ("web".equals(type)) {
            WXWebpageObject webObj = new WXWebpageObject();
            webObj.webpageUrl = url;
            msg = new WXMediaMessage(webObj);
        } else if ("music".equals(type)) {
            WXMusicObject musicObj = new WXMusicObject();
            musicObj.musicUrl = url;
            msg = new WXMediaMessage(musicObj);
        } else if ("video".equals(type)) {
            WXVideoObject videoObj = new WXVideoObject();
            videoObj.videoUrl = url;
            msg = new WXMediaMessage(videoObj);
        } else {
            throw new RuntimeException("type:'" + type + "' is not support,only support 'web','music','video'");
        }
        msg.title = title;
        msg.description = des;
        msg.thumbData = thumb;
        return share(msg, timeline, cb);
    }

    /**
     * Every share path ends here. The callback replaces any earlier one before sending, so
     * overlapping shares report only to the last. The transaction id is the message type followed
     * by the current milliseconds. The boolean is sendReq's return value; the share's outcome
     * arrives later through notifyShare.
     */
    private boolean share(WXMediaMessage wxMsg, boolean timeline, Callback<Value> cb) {
        shareCallback = cb;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = wxMsg.getType() + "" + System.currentTimeMillis();
        req.message = wxMsg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return wcApi.sendReq(req);
    }

    /**
     * Validates that the partner id is present and carries the prefix. checkKey is true only for
     * the overload that signs locally, the one place wcKey is used.
     */
    private void checkPay(boolean checkKey) {
        if (isEmpty(wcPartnerId))
        {
            throw new RuntimeException("您需要在 AndroidManifest.xml application节点下配置 微信 支付商家账号 （wp开头，" + WECHAT_PARTNER_ID_START + "为固定值,meta-data只支持int大小的数据，为了变成" +
                    "String）,例：<meta-data android:name=\"WeChat.PartnerId\" android:value=\"wp12345678\" />");
        }

        if (!wcPartnerId.startsWith(WECHAT_PARTNER_ID_START))
        {
            throw new RuntimeException("您需要在 AndroidManifest.xml application节点下配置 微信 支付商家账号 （" + WECHAT_PARTNER_ID_START + "开头，" + WECHAT_PARTNER_ID_START + " 为固定值," +
                    "meta-data只支持int大小的数据，为了变成String）,例：<meta-data android:name=\"WeChat.PartnerId\" android:value=\"wp12345678\" />");
        }

        if (checkKey && isEmpty(wcKey))
        {
            throw new RuntimeException("您需要在 AndroidManifest.xml application节点下配置 微信 支付迷匙 ,例：<meta-data android:name=\"WeChat.Key\" android:value=\"12345678\" />");
        }
    }

    /**
     * Gives the pay outcome to the callback stored by the latest pay() call.
     */
    void notifyPay(int code, String msg, String extData, String prepayId, String returnKey) {
        payCallback.completed(new Pay(code, msg, extData, prepayId, returnKey));
    }

    public void pay(String prepayId, Callback<Pay> cb) {
        pay(prepayId, null, cb);
    }

    /**
     * Builds and signs the payment request on the client with the manifest key. checkPay runs
     * first, so a missing or unprefixed partner id, or a missing key, throws before anything is
     * sent.
     */
    public void pay(String prepayId, String extData, Callback<Pay> cb) {
        checkPay(true);

        PayReq req = new PayReq();
        req.appId = wcId;
        req.partnerId = wcPartnerId.replace(WECHAT_PARTNER_ID_START, "");
        req.packageValue = "Sign=WXPay";
        // Integer division drops the milliseconds, so 12345 ms becomes "12".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        // The nonce is the MD5 hex of 16 random bytes, always 32 lowercase characters.
        req.nonceStr = genMessageDigest(nonce);
        req.prepayId = prepayId;
        req.extData = extData;

        // 签名参数需按参数名字典序排列
        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        // extdata joins the signed fields only when non-empty per isEmpty, which also treats the
        // text "null" as empty.
        if (!isEmpty(req.extData)) params.put("extdata", req.extData);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        req.sign = genPaySign(params);

        // The callback is stored before sendReq so a result arriving afterwards finds it.
        payCallback = cb;
        wcApi.sendReq(req);
    }

    /**
     * Sends a request whose package, timestamp, nonce and sign were prepared by the caller. Only
     * the partner id is checked, because no local signing needs the key.
     */
    public void pay(String prepayId, String pcValue, String timeStamp, String nonceStr, String extData, String sign, Callback<Pay> cb) {
        checkPay(false);

        PayReq req = new PayReq();
        req.appId = wcId;
        req.partnerId = wcPartnerId.replace(WECHAT_PARTNER_ID_START, "");
        req.packageValue = pcValue;
        req.timeStamp = timeStamp;
        req.nonceStr = nonceStr;
        req.prepayId = prepayId;
        req.extData = extData;
        req.sign = sign;

        payCallback = cb;
        wcApi.sendReq(req);
    }

    /**
     * Joins the sorted params as key=value& pairs, appends key=wcKey, and returns the upper-case
     * MD5 hex of the platform-charset bytes. For example, {appid:"a", noncestr:"n"} hashes
     * "appid=a&noncestr=n&key=K". Values are not URL-encoded.
     */
    private String genPaySign(Map<String, String> params) {
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet())
            sign.append(param.getKey()).append('=').append(param.getValue()).append('&');
        sign.append("key=").append(wcKey);
        return genMessageDigest(sign.toString().getBytes()).toUpperCase();
    }

    /**
     * Returns the MD5 of buffer as 32 lowercase hex characters, two per byte with the high nibble
     * first, so byte 0x3C yields "3c". Returns null only if MD5 is unavailable.
     */
    private String genMessageDigest(byte[] buffer) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char strOut[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md)
            {
                // The byte is sign-extended to int before the shift, and & 0xf keeps the right
                // nibble. For byte -1, 0xFFFFFFFF >>> 4 is 0x0FFFFFFF, and masking gives 0xf, so
                // the output is "f".
                strOut[k++] = hexDigits[byte0 >>> 4 & 0xf];
                strOut[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(strOut);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Sign-in requires the secret because setTokenCode sends it when exchanging the code.
     */
    private void checkOAuth() {
        if (isEmpty(wcSecret)) throw new RuntimeException("您需要在 AndroidManifest.xml application节点下配置 微信 Secret ,例：<meta-data android:name=\"WeChat.Secret\" android:value=\"a1b2c3d4e5\" />");
    }

    /** WeChat's web sign-in service; the system property buy.wechat.host points it at another host. */
    private static String webHost() {
        return System.getProperty("buy.wechat.host", "https://api.weixin.qq.com");
    }

    /**
     * Builds a GET for url and queues it on OkHttp's dispatcher, so the callback runs off the
     * calling thread.
     */
    private Call enqueue(String url, com.squareup.okhttp.Callback responseCallback) {
        Call call = okHttpClient.newCall(new Request.Builder().url(url).build());
        call.enqueue(responseCallback);
        return call;
    }

    public void auth(Callback<User> cb) {
        // "abs" is sent as the state value of the sign-in request.
        auth("abs", cb);
    }

    /**
     * Requests the snsapi_userinfo scope. checkOAuth runs first, so a missing secret throws before
     * the callback is replaced.
     */
    public void auth(String state, Callback<User> cb) {
        checkOAuth();

        userCallback = cb;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        wcApi.sendReq(req);
    }

    /**
     * Passes a caller-supplied auth outcome to the latest auth callback.
     */
    void notifyAuth(int code, String msg) {
        userCallback.completed(new User(code, msg));
    }

    /**
     * Returns the cached token without checking its age or validity. Returns null when nothing is
     * cached or the entry was cleared.
     */
    public Token getOAuthToken() {
        String accessData = sharedPreferences.getString(WECHAT_ACCESS_TOKEN, null);
        if (!isEmpty(accessData)) return Token.parse(accessData);
        return null;
    }

    /**
     * Turns a sign-in code into a user profile delivered to userCallback. If a cached token is
     * still within expires_in seconds of its accessMs, the exchange is skipped and code is
     * ignored. An expired cache is cleared and the method re-enters once, now taking the exchange
     * branch because the entry is empty.
     */
    public void setTokenCode(String code) {
        final String url = webHost() + "/sns/oauth2/access_token?appid=" + wcId + "&secret=" + wcSecret + "&code=" + code + "&grant_type=authorization_code";
        String accessData = sharedPreferences.getString(WECHAT_ACCESS_TOKEN, null);
        if (!isEmpty(accessData))
        {
            Token token = Token.parse(accessData);
            // The deadline is accessMs plus expires_in converted to ms. For example, accessMs
            // 1,000,000 and expires_in 7200 give 1,000,000 + 7,200,000 = 8,200,000.
            if (System.currentTimeMillis() < token.accessMs + token.expires_in * 1000)
            {
                getOAuthUser(token.access_token, token.openid);
            } else
            {
                sharedPreferences.edit().putString(WECHAT_ACCESS_TOKEN, "").commit();
                setTokenCode(code);
            }
        }
        else
        {
            // The time is taken before the request, so the computed expiry falls slightly early by
            // the round-trip time.
            final long accessMs = System.currentTimeMillis();
            enqueue(url, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    userCallback.completed(new User(3, "获取Token失败"));
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful())
                    {
                        // success() means code 0, and optInt yields 0 when the reply has no
                        // errcode, so a plain token reply counts as success.
                        Token token = Token.parse(response.body().charStream());
                        token.accessMs = accessMs;
                        if (token.success())
                        {
                            // Cached before the profile fetch, so the next setTokenCode can reuse
                            // it. commit writes synchronously on this OkHttp thread.
                            sharedPreferences.edit().putString(WECHAT_ACCESS_TOKEN, token.toString()).commit();
                            getOAuthUser(token.access_token, token.openid);
                        } else
                        {
                            userCallback.completed(new User(token.code(), token.msg()));
                        }
                    } else
                    {
                        userCallback.completed(new User(3, "获取Token失败"));
                    }
                }
            });
        }
    }

    /**
     * Refreshes a token with only the app id and the refresh token. A good reply is stamped with
     * the request time and replaces the cache; a reply carrying an error code clears it; both are
     * passed to cb. Transport or HTTP failures leave the cache untouched and report code 3.
     */
    public void renewalToken(String refreshToken, final Callback<Token> cb) {
        final String url = webHost() + "/sns/oauth2/refresh_token?appid=" + wcId + "&grant_type=refresh_token&refresh_token=" + refreshToken;
        final long accessMs = System.currentTimeMillis();
        enqueue(url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                cb.completed(new Token(3, "检验微信Token失败"));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful())
                {
                    Token token = Token.parse(response.body().charStream());
                    if (token.success())
                    {
                        token.accessMs = accessMs;
                        sharedPreferences.edit().putString(WECHAT_ACCESS_TOKEN, token.toString()).commit();
                    }
                    else
                    {
                        sharedPreferences.edit().putString(WECHAT_ACCESS_TOKEN, "").commit();
                    }
                    cb.completed(token);
                } else
                {
                    cb.completed(new Token(3, "检验微信Token失败"));
                }
            }
        });
    }

    /**
     * 检验access_token是否有效
     *
     * @param accessToken 拉取access_token 时所获得的access_token
     * @param openId      拉取access_token 时所获得的用户标识
     * @param cb          执行结果回调 {@link Callback}
     */
    public void isTokenInvalid(final String accessToken, final String openId, final Callback<Token> cb) {
        // Asks the server about this token and openid pair and passes the parsed reply to cb,
        // whose success() is true when the reply has no error code. The cache is not touched.
        final String url = webHost() + "/sns/auth?access_token=" + accessToken + "&openid=" + openId;
        enqueue(url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                cb.completed(new Token(3, "检验微信Token失败"));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful())
                {
                    Token token = Token.parse(response.body().charStream());
                    cb.completed(token);
                } else
                {
                    cb.completed(new Token(3, "检验微信Token失败"));
                }
            }
        });
    }

    /**
     * Fetches the profile for a token. A reply with an error code clears the cached token, so the
     * next setTokenCode does a fresh exchange. Every outcome reaches userCallback.
     */
    private void getOAuthUser(String accessToken, final String openId) {
        String url = webHost() + "/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        enqueue(url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                userCallback.completed(new User(3, "获取微信用户信息失败"));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful())
                {
                    User weChatUser = User.parse(response.body().charStream());
                    if (!weChatUser.success())
                    {
                        sharedPreferences.edit().putString(WECHAT_ACCESS_TOKEN, "").commit();
                    }
                    userCallback.completed(weChatUser);
                } else
                {
                    userCallback.completed(new User(3, "获取微信用户信息失败"));
                }
            }
        });
    }

    /**
     * Encodes as PNG, which is lossless, so the quality argument 100 has no effect. bmp is
     * recycled only when needRecycle is true, so callers that still need their bitmap must pass
     * false.
     */
    protected byte[] bitmap2Bytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Treats null, "" and the literal text "null" as empty. So isEmpty("null") is true, while
     * isEmpty(" ") is false.
     */
    private boolean isEmpty(String text) {
        return text == null || text.length() == 0 || text.equals("null");
    }

    /**
     * Single-method result listener. T is bounded by Value, so every result carries a code and a
     * message.
     */
    public interface Callback<T extends Value> {
        void completed(T v);
    }

    /**
     * Base result: code 0 means success and any other code means failure. In this class, code 3 is
     * used only for network or HTTP failures, never for a server reply.
     */
    public static class Value {
        protected int    code;
        protected String msg;

        public Value(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public boolean success() {
            return code == 0;
        }

        public String msg() {
            return msg;
        }

        public int code()
        {
            return code;
        }
    }

    /**
     * Pay result. The two-argument constructor leaves extData, prepayId and returnKey null.
     */
    public static class Pay extends Value {
        public String extData;
        public String prepayId;
        public String returnKey;

        public Pay(int code, String msg) {
            super(code, msg);
        }

        public Pay(int code, String msg, String extData, String prepayId, String returnKey) {
            super(code, msg);
            this.extData = extData;
            this.prepayId = prepayId;
            this.returnKey = returnKey;
        }
    }

    /**
     * Server token reply plus accessMs, the local time in ms when the request was made. accessMs
     * is stored with the reply so expiry can be computed; expires_in is in seconds.
     */
    public static class Token extends Value {
        public String access_token;
        public String refresh_token;
        public String openid;
        public String scope;

        public long accessMs;
        public int  expires_in;

        public Token(int code, String msg) {
            super(code, msg);
        }

        /**
         * Joins the lines without separators, which leaves valid JSON text intact. Returns null if
         * reading fails.
         */
        public static Token parse(Reader reader) {
            try {
                BufferedReader in = new BufferedReader(reader);
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }

                return parse(buffer.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Returns null for text that is not a JSON object, so every caller of parse may receive
         * null.
         */
        public static Token parse(String jsonString) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                return parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Missing fields become 0 or "" through the opt methods. A reply with only errcode and
         * errmsg still yields a Token, and accessMs is 0 unless it was read back from the cache.
         */
        public static Token parse(JSONObject jsonObject) {
            if (jsonObject == null)
            {
                return null;
            }

            Token token = new Token(jsonObject.optInt("errcode"), jsonObject.optString("errmsg"));
            token.access_token = jsonObject.optString("access_token");
            token.expires_in = jsonObject.optInt("expires_in");
            token.accessMs = jsonObject.optLong("accessMs");
            token.refresh_token = jsonObject.optString("refresh_token");
            token.openid = jsonObject.optString("openid");
            token.scope = jsonObject.optString("scope");

            return token;
        }

        /**
         * Writes every field, including accessMs, so parse(String) can rebuild the cached token.
         * org.json's put with a null value removes the key, so unset string fields are simply left
         * out.
         */
        @Override
        public String toString() {
            JSONObject json = new JSONObject();
            try {
                json.put("errcode", code);
                json.put("errmsg", msg);
                json.put("access_token", access_token);
                json.put("expires_in", expires_in);
                json.put("refresh_token", refresh_token);
                json.put("openid", openid);
                json.put("scope", scope);
                json.put("accessMs", accessMs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }

    /**
     * Profile reply. sex is kept as the integer the server sends, and privilege stays null when
     * the list is missing or empty.
     */
    public static class User extends Value {
        public String       openid;
        public String       nickname;
        public int          sex;
        public String       province;
        public String       city;
        public String       country;
        public String       headimgurl;
        public List<String> privilege;
        public String       unionid;

        public User(int code,String msg)
        {
            super(code,msg);
        }

        /**
         * Joins the lines the same way as Token.parse(Reader), returning null if reading fails.
         */
        public static User parse(Reader reader) {
            try {
                BufferedReader in = new BufferedReader(reader);
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }

                return parse(buffer.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static User parse(String jsonString) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                return parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Scalar fields default the same way as in Token. The privilege read uses getJSONArray,
         * which throws when the key is missing; the catch logs it and still returns the user, with
         * privilege null.
         */
        public static User parse(JSONObject jsonObject) {
            if (jsonObject == null)
            {
                return null;
            }

            User user = new User(jsonObject.optInt("errcode"), jsonObject.optString("errmsg"));
            user.openid = jsonObject.optString("openid");
            user.nickname = jsonObject.optString("nickname");
            user.headimgurl = jsonObject.optString("headimgurl");
            user.sex = jsonObject.optInt("sex");
            user.country = jsonObject.optString("country");
            user.province = jsonObject.optString("province");
            user.city = jsonObject.optString("city");
            user.unionid = jsonObject.optString("unionid");

            try {
                JSONArray pArray = jsonObject.getJSONArray("privilege");
                if (pArray != null && pArray.length() > 0) {
                    user.privilege = new ArrayList<>();
                    for (int i = 0; i < pArray.length(); i++) {
                        user.privilege.add(pArray.getString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return user;
        }
    }
}
