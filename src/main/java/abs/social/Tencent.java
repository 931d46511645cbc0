/*
 * Wraps the QQ SDK in one process-wide instance that shares content to QQ and Qzone and runs QQ
 * login that ends in a user profile. The first get builds the instance from manifest meta-data and
 * creates the SDK object; later calls only rebind the Activity. The share methods build a Bundle
 * of SDK keys and pass it, with the current Activity, to shareToQQ or shareToQzone. auth installs
 * a login listener and starts login; the host Activity must forward its result through
 * activityResult or authResult so the SDK reaches that listener. The listener then stores the
 * token, fetches the profile and reports a User whose code is 0 on success.
 */
package abs.social;

import abs.tencent.BuildConfig;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public final static String TAG = "Tencent";
    public final static String TENCENT_ID_START = "ti";
    /**
     * The single shared instance; volatile so a reference written by one thread is seen by others.
     */
    public volatile static Tencent sTencent = null;
    protected com.tencent.tauth.Tencent tencentApi;
    /**
     * get() returns null once the Activity has been collected, and every share and login reads it
     * at call time.
     */
    private WeakReference<Activity> activity;
    protected String tencentId;
    /**
     * Null when the Tencent.Key meta-data entry is absent.
     */
    protected String tencentKey;
    /**
     * Replaced on each auth call; activityResult and authResult always dispatch to the most
     * recently installed listener.
     */
    private IUiListener authListener;

    /**
     * Every call rebinds the stored Activity, so later shares and logins use the most recent
     * caller's activity. It is held weakly, so the shared instance keeps no destroyed Activity.
     */
    public static synchronized Tencent get(Activity activity) {
        if (sTencent == null) {
            synchronized (Tencent.class) {
                if (sTencent == null) {
                    sTencent = new Tencent(activity);
                } else {
                    sTencent.setActivity(activity);
                }
            }
        } else {
            sTencent.setActivity(activity);
        }
        return sTencent;
    }

    protected Tencent(Activity activity) {
        this.activity = new WeakReference<>(activity);

        Bundle bundle;
        try {
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            bundle = applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is rethrown unchecked, so get fails at once instead of returning a
            // half-built instance.
            throw new RuntimeException(e.getMessage());
        }
        // With an empty bundle getString returns null, so a manifest with no meta-data at all
        // reaches the id check below and its explanatory message.
        if (bundle == null) bundle = Bundle.EMPTY;

        this.tencentId = bundle.getString("Tencent.Id");
        // isEmpty rejects null, "" and the literal text "null".
        if (isEmpty(this.tencentId)) {
            throw new RuntimeException("您需要在 AndroidManifest.xml application节点下配置 腾讯 Id (ti 开头，ti 为固定值,meta-data只支持int大小的数据，为了变成String）),例：" +
                    "<meta-data android:name=\"Tencent.Id\" android:value=\"ti123456\" />");
        }
        // The prefix is required because meta-data written as plain digits is stored as an
        // integer, which getString reads back as null.
        if (!this.tencentId.startsWith(TENCENT_ID_START)) {
            throw new RuntimeException("您需要在 AndroidManifest.xml application节点下配置 腾讯 Id (（ti 开头，ti 为固定值,meta-data只支持int大小的数据，为了变成String）),例：" +
                    "<meta-data android:name=\"Tencent.Id\" android:value=\"ti123456\" />");
        }
        this.tencentKey = bundle.getString("Tencent.Key");
        // Logged only in debug builds.
        if (BuildConfig.DEBUG) {
            Log.e(TAG, "Tencent>>Id:" + tencentId);
        }

        // The prefix is stripped before it reaches the SDK, so "ti123456" becomes "123456". The SDK
        // instance lives as long as this one, so it gets the application, not the first Activity.
        this.tencentApi = com.tencent.tauth.Tencent.createInstance(this.tencentId.replace(TENCENT_ID_START, ""), activity.getApplicationContext());
    }

    private void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public com.tencent.tauth.Tencent getApi() {
        return this.tencentApi;
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed to the listener set by the last auth call.
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
    }

    /**
     * url is always sent as a local path; each share method sets its own req_type (image 5, music
     * 2, web 1).
     */
    public void image(String url, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", url);
        params.putInt("req_type", 5);
        share2QQ(params, listener);
    }

    public void music(String audioUrl, String thumb, String title, String des, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("audio_url", audioUrl);
        // thumb must be non-null here, since unlike web there is no empty check; any value
        // starting with "http" (which includes "https") is sent as a remote URL and anything else
        // as a local path.
        if (thumb.startsWith("http")) {
            params.putString("imageUrl", thumb);
        } else {
            params.putString("imageLocalUrl", thumb);
        }
        params.putString("title", title);
        params.putString("summary", des);
        params.putInt("req_type", 2);
        share2QQ(params, listener);
    }

    public void web(String url, String thumb, String title, String des, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("targetUrl", url);
        // A null or empty thumb leaves out the image key entirely.
        if(!TextUtils.isEmpty(thumb)) {
            if (thumb.startsWith("http")) {
                params.putString("imageUrl", thumb);
            } else {
                params.putString("imageLocalUrl", thumb);
            }
        }
        params.putString("title", title);
        params.putString("summary", des);
        params.putInt("req_type", 1);
        share2QQ(params, listener);
    }

    private void share2QQ(Bundle params, IUiListener listener) {
        // cflag 0 is added to every QQ share; the Qzone path does not set it.
        params.putInt("cflag", 0);
        tencentApi.shareToQQ(activity.get(), params, listener);
    }

    public void web2Qzone(String url, String thumb, String title, String des, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("targetUrl", url);
        if(!TextUtils.isEmpty(thumb)) {
            if (thumb.startsWith("http")) {
                // Qzone takes imageUrl as a string list, so a single remote thumb is wrapped in a
                // list of one, while a local path stays a plain string.
                ArrayList<String> thumbs = new ArrayList<>();
                thumbs.add(thumb);
                params.putStringArrayList("imageUrl", thumbs);
            } else {
                params.putString("imageLocalUrl", thumb);
            }
        }
        params.putString("title", title);
        params.putString("summary", des);
        params.putInt("req_type", 1);
        share2Qzone(params, listener);
    }

    private void share2Qzone(Bundle params, IUiListener listener) {
        tencentApi.shareToQzone(activity.get(), params, listener);
    }

    /**
     * Builds the listener without starting anything; auth calls this before login so the listener
     * exists when the result is delivered.
     */
    private void checkAuth(final Callback<User> cb) {
        this.authListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    // A null or empty login response is reported as code 1000.
                    if (response == null) {
                        cb.completed(new User(1000, "授权失败"));
                        return;
                    }
                    JSONObject jsonResponse = (JSONObject) response;
                    if (jsonResponse != null && jsonResponse.length() == 0) {
                        cb.completed(new User(1000, "授权失败"));
                        return;
                    } else {
                        // getString throws JSONException when any of the three keys is missing,
                        // which the outer catch reports as code 1000.
                        String accessToken = jsonResponse.getString("access_token");
                        String expires = jsonResponse.getString("expires_in");
                        String openId = jsonResponse.getString("openid");
                        // The token is stored only when all three values are present; the profile
                        // request below runs either way.
                        if (!isEmpty(accessToken) && !isEmpty(expires)
                                && !isEmpty(openId)) {
                            tencentApi.setAccessToken(accessToken, expires);
                            tencentApi.setOpenId(openId);
                        }

                        // A second round trip, signed with the SDK's current QQ token, fetches the
                        // profile.
                        UserInfo qqUserInfo = new UserInfo(activity.get(), tencentApi.getQQToken());
                        qqUserInfo.getUserInfo(new IUiListener() {
                            @Override
                            public void onComplete(Object object) {
                                try {
                                    JSONObject response = (JSONObject) object;
                                    // The result's code comes from the response's "ret" field, and
                                    // openId and token are taken from the SDK's state rather than
                                    // from the profile.
                                    User user = User.parse(response);
                                    user.openId = tencentApi.getOpenId();
                                    user.token = tencentApi.getAccessToken();
                                    cb.completed(user);
                                } catch (Exception e) {
                                    cb.completed(new User(1000, "授权失败:" + e.getMessage()));
                                }
                            }

                            @Override
                            public void onError(UiError uiError) {
                                // Codes: 1000 when a response or profile step fails, 1001 when the
                                // login itself errors, and 1002 when the user cancels at either
                                // step.
                                cb.completed(new User(1000, "授权失败:" + uiError.errorMessage));
                            }

                            @Override
                            public void onCancel() {
                                cb.completed(new User(1002, "授权取消"));
                            }
                        });
                    }
                } catch (JSONException e) {
                    cb.completed(new User(1000, "授权失败"));
                }
            }

            @Override
            public void onError(UiError uiError) {
                cb.completed(new User(1001, "授权失败:" + uiError.errorMessage));
            }

            @Override
            public void onCancel() {
                cb.completed(new User(1002, "授权取消"));
            }
        };
    }

    public void auth(Callback<User> cb) {
        checkAuth(cb);
        // The login asks for the "get_user_info,add_t" scope, and its result goes to the listener
        // just installed.
        tencentApi.login(activity.get(), "get_user_info,add_t", authListener);
    }

    public void authResult(Intent data) {
        // Takes only the result Intent, unlike activityResult, and dispatches to the same
        // listener.
        com.tencent.tauth.Tencent.handleResultData(data, authListener);
    }

    private boolean isEmpty(String s) {
        // org.json getString turns a JSON null into the text "null", so that text also counts as
        // empty.
        return s == null || s.length() == 0 || s.equals("null");
    }

    public interface Callback<T extends Value> {
        void completed(T value);
    }

    /**
     * A status with code 0 meaning success; failures built here use 1000, 1001 or 1002, and parsed
     * users carry the server's ret value.
     */
    public static class Value {
        protected int code;
        protected String msg;

        public Value(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public boolean success() {
            return this.code == 0;
        }

        public String msg() {
            return this.msg;
        }

        public int code() {
            return this.code;
        }
    }

    public static class User extends Value {
        public String nickname;
        public String openId;
        public String token;
        public String gender;
        public String province;
        public String city;
        public String figureurl;
        public String figureurl_1;
        public String figureurl_2;
        public String figureurl_qq_1;
        public String figureurl_qq_2;
        public String is_lost;
        public String vip;
        public String level;
        public String is_yellow_vip;
        public String is_yellow_year_vip;
        public String yellow_vip_level;


        public User(int code, String msg) {
            super(code, msg);
        }

        public static User parse(String jsonString) {
            try {
                return parse(new JSONObject(jsonString));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        public static User parse(JSONObject item) {
            if (item == null) {
                return null;
            }
            // optInt gives 0 when "ret" is absent, so such a response counts as success; optString
            // gives "" for each missing field.
            User user = new User(item.optInt("ret"), item.optString("msg"));
            user.nickname = item.optString("nickname");
            user.gender = item.optString("gender");
            user.province = item.optString("province");
            user.city = item.optString("city");
            user.figureurl = item.optString("figureurl");
            user.figureurl_1 = item.optString("figureurl_1");
            user.figureurl_2 = item.optString("figureurl_2");
            user.figureurl_qq_1 = item.optString("figureurl_qq_1");
            user.figureurl_qq_2 = item.optString("figureurl_qq_2");
            user.is_lost = item.optString("is_lost");
            user.vip = item.optString("vip");
            user.level = item.optString("level");
            user.is_yellow_vip = item.optString("is_yellow_vip");
            user.is_yellow_year_vip = item.optString("is_yellow_year_vip");
            user.yellow_vip_level = item.optString("yellow_vip_level");
            return user;
        }
    }
}
