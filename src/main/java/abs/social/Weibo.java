/*
 * Wraps the Weibo SDK for sharing and login around one process-wide instance that reads its app
 * key, redirect URL and scope from the manifest meta-data at construction. Every public share
 * method funnels into share(text, imgPath, imgBitmap, media), which builds one multi-message and
 * sends it with the token saved in shared preferences. Sign-in goes through auth, which either
 * reuses a saved unexpired token or runs SSO, then fetches the user profile asynchronously. Token
 * uid, value and expiry are shared through one preferences file, written by the share and login
 * listeners and read by share, auth and getAuthUser. get must run before any other call, and
 * WeiboUI feeds share results back through shareResult.
 */
package abs.social;

import abs.weibo.BuildConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 微博登陆分享工具类
 */
public class Weibo {

    /**
     * Required prefix on the manifest key value; the constructor rejects keys without it and
     * strips it before use, so "wk123456" becomes the app key "123456".
     */
    public static final String WEIBO_KEY_START = "wk";
    /**
     * Preference keys for the saved token; WEIBO_NAME is the preferences file name itself, not a
     * key.
     */
    private static final String WEIBO_UID="weibo_uid";
    private static final String WEIBO_ACCESS_TOKEN="weibo_access_token";
    private static final String WEIBO_EXPIRES_IN ="weibo_expires_in";
    private static final String WEIBO_NAME="weibo_name";
    public static final String TAG = "Weibo";
    /**
     * Volatile so the double-checked creation in get publishes a fully built instance.
     */
    public static volatile Weibo sWeibo;
    protected String wbKey;
    protected String wbRUrl;
    protected String wbScope;
    /**
     * Replaced on every get call, so share and auth always use the Activity most recently passed
     * to get.
     */
    protected Activity activity;
    private IWeiboShareAPI wbApi;
    private SsoHandler ssoHandler;

    /**
     * Returns the one shared instance, bound to the Activity passed in.
     */
    public static synchronized Weibo get(Activity activity) {
        // The outer null check skips the inner lock once the instance exists.
        if (sWeibo == null) {
            synchronized (Weibo.class) {
                if (sWeibo == null) {
                    sWeibo = new Weibo(activity);
                }
            }
        }
        // Rebinding happens even when the instance already existed, e.g. a first call from A then
        // a call from B leaves activity as B while wbApi keeps the application context.
        sWeibo.activity = activity;
        return sWeibo;
    }

    protected Weibo(Activity activity) {
        this.activity = activity;
        Bundle bundle;
        try {
            // Meta-data is only filled in because GET_META_DATA is requested.
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            bundle = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is turned into an unchecked exception, so construction never
            // returns half-built.
            throw new RuntimeException(e.getMessage());
        }
        // Falling back to an empty bundle makes a manifest without meta-data fail on the key check
        // below with its configuration message instead of a null dereference.
        if (bundle == null) bundle = Bundle.EMPTY;
        wbKey = bundle.getString("Weibo.Key");
        wbRUrl = bundle.getString("Weibo.RUrl");
        wbScope = bundle.getString("Weibo.Scope");
        if(BuildConfig.DEBUG)Log.e(TAG, "Weibo>>Key:" + wbKey + ";RUrl:" + wbRUrl + ";Scope:" + wbScope);
        // The messages below tell the developer which meta-data entry to add; the key needs the
        // prefix because a purely numeric meta-data value would not come back as a String.
        if (isEmpty(wbKey)) {
            throw new RuntimeException("您需要在 AndroidManifest.xml application节点下配置 微博 KEY （wk开头，wk 为固定值,meta-data只支持int大小的数据，为了变成String）,例：<meta-data android:name=\"Weibo.Key\" android:value=\"wk123456\" />");
        }
        if (!wbKey.startsWith(WEIBO_KEY_START)) {
            throw new RuntimeException("您需要在 AndroidManifest.xml application节点下配置 微博 KEY（wk开头，wk 为固定值,meta-data只支持int大小的数据，为了变成String） ,例：<meta-data android:name=\"Weibo.Key\" android:value=\"wk123456\" />  ");
        }
        // replace drops every occurrence of the prefix, not only the leading one.
        wbKey = wbKey.replace(WEIBO_KEY_START, "");
        if (isEmpty(wbRUrl)) {
            throw new RuntimeException("您需要在 AndroidManifest.xml application节点下配置 微博 REDIRECT_URL ,例：<meta-data android:name=\"Weibo.RUrl\" android:value=\"a1b2c3d4e5\" />");
        }
        if (isEmpty(wbScope)) {
            throw new RuntimeException("您需要在 AndroidManifest.xml application节点下配置 微博 SCOPE ,例：<meta-data android:name=\"Weibo,Scope\" android:value=\"a1b2c3d4e5\" />");
        }

        // The share API must be created and registered before any share or shareResult call uses
        // wbApi.
        // It lives as long as this instance, so it gets the application, not the first Activity.
        wbApi = WeiboShareSDK.createWeiboAPI(activity.getApplicationContext(), wbKey);
        wbApi.registerApp();
    }

    /**
     * Hands a result Intent back to the SDK, which calls the given Response handler; WeiboUI calls
     * this from onCreate and onNewIntent.
     */
    public void shareResult(Intent data, IWeiboHandler.Response callBack) {
        wbApi.handleWeiboResponse(data, callBack);
    }

    public boolean shareText(String text) {
        return share(text, null, null, null);
    }

    public boolean shareImage(Bitmap imgBitmap) {
        return share(null, null, imgBitmap, null);
    }

    public boolean shareImage(String path) {
        return share(null, path, null, null);
    }

    public boolean shareGraphic(Bitmap imgBitmap, String text) {
        return share(text, null, imgBitmap, null);
    }

    public boolean shareGraphic(String path, String text) {
        return share(text, path, null, null);
    }

    public boolean shareImage(String path, String text) {
        return share(text, path, null, null);
    }

    public boolean shareWeb(String text, Bitmap imgBitmap, String webUrl, Bitmap webThumb, String webTitle, String webDes) {
        return shareWeb(text, null, imgBitmap, webUrl, webThumb, webTitle, webDes);
    }

    public boolean shareWeb(String text, String imgPath, String webUrl, Bitmap webThumb, String webTitle, String webDes) {
        return shareWeb(text, imgPath, null, webUrl, webThumb, webTitle, webDes);
    }

    public boolean shareWeb(String webUrl, Bitmap webThumb, String webTitle, String webDes) {
        return shareWeb(null, null, null, webUrl, webThumb, webTitle, webDes);
    }

    /**
     * Each call gets a fresh GUID as identify; the thumbnail is set only when given, and the title
     * doubles as defaultText.
     */
    private boolean shareWeb(String text, String imgPath, Bitmap imgBitmap, String webUrl, Bitmap webThumb, String webTitle, String webDes) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.actionUrl = webUrl;
        mediaObject.title = webTitle;
        mediaObject.description = webDes;
        if (webThumb != null) {
            mediaObject.setThumbImage(webThumb);
        }
        mediaObject.defaultText = webTitle;
        return share(text, imgPath, imgBitmap, mediaObject);
    }


    private boolean shareMusic(String text, String imgPath, String musicUrl, Bitmap musicThumb, String musicTitle, String musicDes) {
        return shareMusic(text, imgPath, null, musicUrl, musicThumb, musicTitle, musicDes);
    }

    private boolean shareMusic(String text, Bitmap imgBitmap, String musicUrl, Bitmap musicThumb, String musicTitle, String musicDes) {
        return shareMusic(text, null, imgBitmap, musicUrl, musicThumb, musicTitle, musicDes);
    }

    private boolean shareMusic(String musicUrl, Bitmap musicThumb, String musicTitle, String musicDes) {
        return shareMusic(null, null, null, musicUrl, musicThumb, musicTitle, musicDes);
    }

    /**
     * The data URLs and duration are fixed values here, whatever the caller's musicUrl is;
     * musicUrl only becomes actionUrl.
     */
    private boolean shareMusic(String text, String imgPath, Bitmap imgBitmap, String musicUrl, Bitmap musicThumb, String musicTitle, String musicDes) {
        MusicObject music = new MusicObject();
        music.identify = Utility.generateGUID();
        music.actionUrl = musicUrl;
        music.title = musicTitle;
        music.description = musicDes;
        if (musicThumb != null) {
            music.setThumbImage(musicThumb);
        }
        music.defaultText = musicTitle;
        music.dataUrl = "www.weibo.com";
        music.dataHdUrl = "www.weibo.com";
        music.duration = 10;
        return share(text, imgPath, imgBitmap, music);
    }

    public boolean shareVideo(String text, String imgPath, String videoUrl, Bitmap videoThumb, String videoTitle, String videoDes) {
        return shareVideo(text, imgPath, null, videoUrl, videoThumb, videoTitle, videoDes);
    }

    public boolean shareVideo(String text, Bitmap imgBitmap, String videoUrl, Bitmap videoThumb, String videoTitle, String videoDes) {
        return shareVideo(text, null, imgBitmap, videoUrl, videoThumb, videoTitle, videoDes);
    }

    public boolean shareVideo(String videoUrl, Bitmap videoThumb, String videoTitle, String videoDes) {
        return shareVideo(null, null, null, videoUrl, videoThumb, videoTitle, videoDes);
    }

    /**
     * Built like shareMusic, with the same fixed data URLs and duration.
     */
    private boolean shareVideo(String text, String imgPath, Bitmap imgBitmap, String videoUrl, Bitmap videoThumb, String videoTitle, String videoDes) {
        VideoObject video = new VideoObject();
        video.identify = Utility.generateGUID();
        video.actionUrl = videoUrl;
        video.title = videoTitle;
        video.description = videoDes;
        if (videoThumb != null) {
            video.setThumbImage(videoThumb);
        }
        video.defaultText = videoTitle;
        video.dataUrl = "www.weibo.com";
        video.dataHdUrl = "www.weibo.com";
        video.duration = 10;
        return share(text, imgPath, imgBitmap, video);
    }

    public boolean shareVoice(String text, String imgPath, String voiceUrl, Bitmap voiceThumb, String voiceTitle, String voiceDes) {
        return shareVoice(text, imgPath, null, voiceUrl, voiceThumb, voiceTitle, voiceDes);
    }

    public boolean shareVoice(String text, Bitmap imgBitmap, String voiceUrl, Bitmap voiceThumb, String voiceTitle, String voiceDes) {
        return shareVoice(text, null, imgBitmap, voiceUrl, voiceThumb, voiceTitle, voiceDes);
    }

    public boolean shareVoice(String voiceUrl, Bitmap voiceThumb, String voiceTitle, String voiceDes) {
        return shareVoice(null, null, null, voiceUrl, voiceThumb, voiceTitle, voiceDes);
    }

    /**
     * Built like shareVideo; unlike the music and video builders this seven-argument form is
     * public.
     */
    public boolean shareVoice(String text, String imgPath, Bitmap imgBitmap, String voiceUrl, Bitmap voiceThumb, String voiceTitle, String voiceDes) {
        VoiceObject voice = new VoiceObject();
        voice.identify = Utility.generateGUID();
        voice.actionUrl = voiceUrl;
        voice.title = voiceTitle;
        voice.description = voiceDes;
        if (voiceThumb != null) {
            voice.setThumbImage(voiceThumb);
        }
        voice.defaultText = voiceTitle;
        voice.dataUrl = "www.weibo.com";
        voice.dataHdUrl = "www.weibo.com";
        voice.duration = 10;
        return share(text, imgPath, imgBitmap, voice);
    }

    /**
     * @param text      文字
     * @param imgPath   图片的本地路径
     * @param imgBitmap 图片
     * @param media     多媒体
     */
    private boolean share(String text, String imgPath, Bitmap imgBitmap, BaseMediaObject media) {
        // Each part is added only when present, so an empty text, path or media leaves that field
        // of the message null.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // The literal string "null" counts as empty too, so shareText("null") sends no text
        // object.
        if (!isEmpty(text)) {
            TextObject textObject = new TextObject();
            textObject.text = text;
            weiboMessage.textObject = textObject;
        }

        // A path wins over a bitmap: with both a path and a bitmap given, only the path is
        // attached.
        if (!isEmpty(imgPath)) {
            weiboMessage.imageObject = new ImageObject();
            weiboMessage.imageObject.imagePath = imgPath;
        } else if (imgBitmap != null) {
            weiboMessage.imageObject = new ImageObject();
            weiboMessage.imageObject.setImageObject(imgBitmap);
        }

        if (media != null) {
            weiboMessage.mediaObject = media;
        }
        return share(weiboMessage);
    }

    private boolean share(WeiboMultiMessage weiboMessage) {
        // 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        AuthInfo authInfo = new AuthInfo(activity, wbKey, wbRUrl, wbScope);
        Oauth2AccessToken accessToken = new Oauth2AccessToken();

        // Before any login has been saved the uid and token read as "" and the expiry as 0.
        SharedPreferences sp = activity.getSharedPreferences(WEIBO_NAME, Context.MODE_APPEND);
        accessToken.setUid(sp.getString(WEIBO_UID, ""));
        accessToken.setToken(sp.getString(WEIBO_ACCESS_TOKEN, ""));
        accessToken.setExpiresTime(sp.getLong(WEIBO_EXPIRES_IN, 0));

        String token = "";
        // accessToken was just constructed, so this always reads the token loaded from
        // preferences.
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // The listener only matters when the SDK has to authorize during the send; errors and
        // cancels are ignored here.
        return wbApi.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {

            }

            @Override
            public void onComplete(Bundle bundle) {
                // The new token is saved under the same keys auth and getAuthUser read, so a login
                // during a share also counts for later auth calls.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                activity.getSharedPreferences(WEIBO_NAME, Context.MODE_APPEND).edit()
                        .putString(WEIBO_UID, newToken.getUid())
                        .putString(WEIBO_ACCESS_TOKEN, newToken.getToken())
                        .putLong(WEIBO_EXPIRES_IN, newToken.getExpiresTime()).commit();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Calls cb exactly once per outcome: with the profile on success, or with a WeiboUser built
     * from code 1000 and a message on failure or cancel.
     */
    public void auth(final WeiboUserCallback cb) {
        SharedPreferences sp = activity.getSharedPreferences(WEIBO_NAME, Context.MODE_APPEND);
        long expires_in= sp.getLong(WEIBO_EXPIRES_IN,0);
        // The saved expiry is compared with System.currentTimeMillis, so it is treated as an
        // absolute time in milliseconds; an expiry of 0 (never saved) always takes the authorize
        // branch.
        if(System.currentTimeMillis()<expires_in) {
            getAuthUser(cb);
        }else{
            AuthInfo authInfo = new AuthInfo(activity, wbKey, wbRUrl, wbScope);
            ssoHandler = new SsoHandler(activity, authInfo);
            ssoHandler.authorize( new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    Log.e("xl","getAuthUser>>>>>>>>");
                            Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                            // commit writes synchronously, so getAuthUser below reads the new uid
                            // and token from preferences rather than old ones.
                            activity.getSharedPreferences(WEIBO_NAME, Context.MODE_APPEND).edit()
                                    .putString(WEIBO_UID, newToken.getUid())
                                    .putString(WEIBO_ACCESS_TOKEN, newToken.getToken())
                                    .putLong(WEIBO_EXPIRES_IN, newToken.getExpiresTime()).commit();
                    getAuthUser(cb);
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    e.printStackTrace();
                    cb.completed(new WeiboUser(1000,"授权失败:"+e.getMessage()));
                }

                @Override
                public void onCancel() {
                    cb.completed(new WeiboUser(1000,"授权取消"));
                }
            });
        }
    }
    /**
     * Sends the saved uid and token as a GET to the users/show endpoint on a background request
     * and maps the JSON reply through WeiboUser.parse.
     */
    private void getAuthUser(final WeiboUserCallback cb){
        WeiboParameters parameters=new WeiboParameters(wbKey);
        SharedPreferences sp = activity.getSharedPreferences(WEIBO_NAME, Context.MODE_APPEND);
        parameters.put("uid", sp.getString(WEIBO_UID,""));
        parameters.put("access_token", sp.getString(WEIBO_ACCESS_TOKEN,""));
        new AsyncWeiboRunner(activity).requestAsync("https://api.weibo.com/2/users/show.json",parameters,"GET",new RequestListener() {
            @Override
            public void onComplete(String response) {
                Log.e("xl","getAuthUser>>>>>>>>"+response);
                // An empty reply, a reply parse cannot read, or a request exception all yield the
                // same failure user with code 1000.
                if(!isEmpty(response)){
                    WeiboUser user=WeiboUser.parse(response);
                    if(user!=null){
                        cb.completed(user);
                    }else{
                        cb.completed(new WeiboUser(1000,"获取用户信息失败"));
                    }
                }else{
                    cb.completed(new WeiboUser(1000,"获取用户信息失败"));
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                e.printStackTrace();
                cb.completed(new WeiboUser(1000,"获取用户信息失败"));
            }
        });
    }

    /**
     * Shared emptiness test: null, "" and the literal text "null" all count as empty, which also
     * covers meta-data values that came through as "null".
     */
    private boolean isEmpty(String text) {
        return text == null || text.length() == 0 || text.equals("null");
    }

    /**
     * Receives the outcome of auth; failures arrive as a WeiboUser too, never as null.
     */
    public static interface WeiboUserCallback{
        void completed(WeiboUser user);
    }

}
