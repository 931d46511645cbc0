/*
 * Drives the WeChat, Weibo and Tencent wrappers from a Robolectric screen, using switches the stub
 * SDKs read. Before each test the wrapper singletons are reset and a new Screen activity is
 * started; after each test the stub switches (testPaid and the system properties) are cleared.
 * WeChat replies arrive as intents to entry activities, which deliver starts, while callbacks
 * append results to got and await pumps the looper until they land. Each flow first checks the
 * stub's default answer, then sets a switch and checks the successful one.
 */
package abs.social;

import abs.LibTest;
import abs.ui.ScreensTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.ResponseBody;
import com.sytedex.video.buy.wxapi.WXEntryActivity;
import com.sytedex.video.buy.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialTest extends LibTest {
    private Activity ui;
    /**
     * Results from every callback in arrival order; tests remove or clear entries between steps so
     * index 0 is the newest.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void open() throws Exception {
        set(WeChat.class, "sWeChat", null);
        Weibo.sWeibo = null;
        Tencent.sTencent = null;
        // setup() takes the activity through create, start and resume before the wrappers use it.
        ui = Robolectric.buildActivity(ScreensTest.Screen.class).setup().get();
    }

    @After
    public void close() {
        // Resetting in @After means a failing test does not leave the stubs in a success mode for
        // the next one.
        WXAPIFactory.testPaid = false;
        System.clearProperty("stub.wechat.code");
        System.clearProperty("stub.weibo.uid");
        System.clearProperty("stub.qq.openid");
    }

    /** Lets the WeChat app's answer reach the entry activity it was sent to. */
    private void deliver(Class<? extends Activity> entry) {
        // Takes the next activity the application started and checks the reply was addressed to
        // the expected entry class.
        Intent it = shadowOf(app).getNextStartedActivity();
        assertEquals(entry.getName(), it.getComponent().getClassName());
        // Creating the entry activity with the reply intent is enough for it to pass the result to
        // the wrapper's callback.
        Robolectric.buildActivity(entry, it).create();
    }

    /**
     * Generic, so one collector serves share, pay and login callbacks.
     */
    private <T extends WeChat.Value> WeChat.Callback<T> wx() {
        return new WeChat.Callback<T>() {
            @Override
            public void completed(T v) {
                got.add(v);
            }
        };
    }

    @Test
    public void weChatShareLoginAndPay() throws Exception {
        WeChat wc = WeChat.get(ui);
        assertTrue(wc.text("hello", false, wx()));
        deliver(WXEntryActivity.class);
        // remove(0) empties got before the next step.
        assertTrue(((WeChat.Value) got.remove(0)).success());

        wc.pay("prepay1", "Sign=WXPay", "1", "n", "order9", "sign", wx());
        deliver(WXPayEntryActivity.class);
        WeChat.Pay unpaid = (WeChat.Pay) got.remove(0);
        // With testPaid off, the stub's payment reply carries code 4, not success.
        assertEquals(4, unpaid.code());
        WXAPIFactory.testPaid = true;
        wc.pay("prepay1", "Sign=WXPay", "1", "n", "order9", "sign", wx());
        deliver(WXPayEntryActivity.class);
        WeChat.Pay paid = (WeChat.Pay) got.remove(0);
        assertTrue(paid.success());
        // extData carries back the order id passed as the fifth argument.
        assertEquals("order9", paid.extData);

        wc.auth(wx());
        deliver(WXEntryActivity.class);
        assertEquals(1, ((WeChat.Value) got.remove(0)).code()); // no WeChat user: cancelled
        System.setProperty("stub.wechat.code", "code7");
        wc.auth(wx());
        // WeChat's web API answers the code with a token, then the token with the user
        Interceptor web = chain -> {
            String url = chain.request().urlString();
            String json = url.contains("code=code7") ? "{\"access_token\":\"tk\",\"openid\":\"o7\",\"expires_in\":7200}"
                    : url.contains("userinfo?access_token=tk&openid=o7") ? "{\"openid\":\"o7\",\"nickname\":\"n7\"}" : "{\"errcode\":40001}";
            return new com.squareup.okhttp.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .body(ResponseBody.create(MediaType.parse("application/json"), json)).build();
        };
        ((OkHttpClient) get2(wc, "okHttpClient")).interceptors().add(web);
        deliver(WXEntryActivity.class);
        // The token and user calls finish off the main thread, so the test waits for the callback.
        await(() -> !got.isEmpty());
        WeChat.User user = (WeChat.User) got.get(0);
        assertTrue(user.msg(), user.success());
        assertEquals("n7", user.nickname);
        // The openid saved from the code-for-token answer.
        assertEquals("o7", wc.getOAuthToken().openid);

        // after a restart the cached token reads before any auth, and the next sign-in reuses it
        set(WeChat.class, "sWeChat", null);
        wc = WeChat.get(ui);
        assertEquals("o7", wc.getOAuthToken().openid);
        got.clear();
        System.setProperty("stub.wechat.code", "code8");
        wc.auth(wx());
        ((OkHttpClient) get2(wc, "okHttpClient")).interceptors().add(web);
        deliver(WXEntryActivity.class);
        await(() -> !got.isEmpty());
        // code8 matches neither interceptor rule, so the nickname n7 can only come from the cached
        // token tk being reused for the user-info call.
        assertEquals("n7", ((WeChat.User) got.get(0)).nickname);
    }

    /**
     * Reads an instance field declared on the object's own class, where LibTest.get reads statics.
     */
    private static Object get2(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void weiboShareAndLogin() throws Exception {
        // A wrapper is first obtained with another activity that then finishes, before the tests
        // share and sign in from ui.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Weibo.get(first); // the first screen closes, the next one shares and signs in
        first.finish();
        Weibo wb = Weibo.get(ui);
        assertTrue(wb.shareWeb("http://x/1", null, "title", "des"));
        // The stub answers the share with an intent back to the sharing screen's own class.
        Intent back = shadowOf(ui).getNextStartedActivity();
        assertEquals(ui.getClass().getName(), back.getComponent().getClassName());
        // shareResult reads the returned intent; the stub reports error code 0.
        wb.shareResult(back, r -> got.add(r.errCode));
        assertEquals(0, got.remove(0));

        Weibo.WeiboUserCallback cb = got::add;
        wb.auth(cb);
        await(() -> !got.isEmpty());
        // Without the uid property the stub cancels, and the user carries the wrapper's cancel
        // message.
        assertEquals("授权取消", ((WeiboUser) got.remove(0)).msg());
        System.setProperty("stub.weibo.uid", "77");
        Weibo.get(ui).auth(cb);
        await(() -> !got.isEmpty());
        WeiboUser user = (WeiboUser) got.get(0);
        assertTrue(user.success());
        assertEquals("77", user.id);
    }

    @Test
    public void tencentShareAndLogin() throws Exception {
        Tencent qq = Tencent.get(ui);
        // A web share with link, image, title and description; only onComplete records anything.
        qq.web("http://x/1", "http://x/1.png", "title", "des", new IUiListener() {
            public void onComplete(Object o) {
                got.add("shared");
            }

            public void onError(UiError e) {
            }

            public void onCancel() {
            }
        });
        // Completion arrives through the looper, so the test waits for it.
        await(() -> got.contains("shared"));
        got.clear();
        Tencent.Callback<Tencent.User> cb = got::add;
        qq.auth(cb);
        await(() -> !got.isEmpty());
        // Without the openid property the stub answers sign-in with code 1002.
        assertEquals(1002, ((Tencent.User) got.remove(0)).code());
        System.setProperty("stub.qq.openid", "q1");
        qq.auth(cb);
        await(() -> !got.isEmpty());
        Tencent.User user = (Tencent.User) got.get(0);
        assertTrue(user.success());
        // The openid comes from the property set just before.
        assertEquals("q1", user.openId);
    }
}
