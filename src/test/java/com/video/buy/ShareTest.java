/*
 * Shares a video to each of the five targets on the share sheet, shares a goods page to Moments,
 * and opens web pages from a home ad and from a link message. record replaces the WeChat, Weibo
 * and Tencent singletons with subclasses that log each call into sent before delegating. For QQ
 * and Qzone, answer also appends the outcome that comes back to the app's listener. dropWrappers
 * clears those singletons after each test so the next one starts without them.
 */
package com.video.buy;

import abs.social.Tencent;
import abs.social.WeChat;
import abs.social.Weibo;
import abs.ui.AbsUI;
import abs.widget.refresh.RMRecyclerView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sytedex.video.buy.wxapi.WXEntryActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.video.buy.data.GoodsDetail;
import com.video.buy.data.MainVideo;
import com.video.buy.ui.GoodsDetailUI;
import com.video.buy.ui.MainUI;
import com.video.buy.ui.MessageUI;
import com.video.buy.ui.VideoDetailUI;
import com.video.buy.ui.WebUI;
import com.video.buy.util.Api;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing through the share sheet's five targets, and the web pages that ads and messages open. */
public class ShareTest extends AppTest {
    /** What the share sheet handed each social wrapper: target, link, title, text, image, and the QQ answers. */
    final List<List<Object>> sent = new ArrayList<>();

    /**
     * WeChat's singleton is reached by reflection, while the Weibo and Tencent ones are assigned
     * directly; all three are cleared so a wrapper bound to this test's activity is not reused.
     */
    @After public void dropWrappers() throws Exception {
        set(WeChat.class, "sWeChat", null);
        Weibo.sWeibo = null;
        Tencent.sTencent = null;
    }

    /** Social wrappers that note what the share sheet passes, then share through the SDK stand-ins. */
    void record(Activity ui) throws Exception {
        set(WeChat.class, "sWeChat", new WeChat(ui) {
            // Each override logs first and then calls super, so the share itself still runs.
            @Override public boolean video(String url, Bitmap thumb, String title, String des, boolean moments) {
                sent.add(Arrays.<Object>asList(moments ? "moments-video" : "friend-video", url, title, des, thumb));
                return super.video(url, thumb, title, des, moments);
            }

            @Override public boolean web(String url, Bitmap thumb, String title, String des, boolean moments) {
                sent.add(Arrays.<Object>asList(moments ? "moments-web" : "friend-web", url, title, des, thumb));
                return super.web(url, thumb, title, des, moments);
            }
        });
        Weibo.sWeibo = new Weibo(ui) {
            @Override public boolean shareVideo(String url, Bitmap thumb, String title, String des) {
                sent.add(Arrays.<Object>asList("weibo-video", url, title, des, thumb));
                return super.shareVideo(url, thumb, title, des);
            }
        };
        // QQ and Qzone take the picture as a URL string and answer through a listener, which
        // answer wraps.
        Tencent.sTencent = new Tencent(ui) {
            @Override public void web(String url, String thumb, String title, String des, IUiListener l) {
                super.web(url, thumb, title, des, answer(l, Arrays.<Object>asList("qq", url, title, des, thumb)));
            }

            @Override public void web2Qzone(String url, String thumb, String title, String des, IUiListener l) {
                super.web2Qzone(url, thumb, title, des, answer(l, Arrays.<Object>asList("qzone", url, title, des, thumb)));
            }
        };
    }

    /**
     * The row is added to sent before sharing, so its index follows call order; the wrapped
     * listener appends "done", "error" or "cancel" before forwarding, e.g. a finished QQ share
     * leaves ["qq", url, title, des, thumb, "done"].
     */
    IUiListener answer(final IUiListener l, final List<Object> share) {
        final List<Object> row = new ArrayList<>(share);
        sent.add(row);
        return new IUiListener() {
            @Override public void onComplete(Object o) { row.add("done"); l.onComplete(o); }
            @Override public void onError(UiError e) { row.add("error"); l.onError(e); }
            @Override public void onCancel() { row.add("cancel"); l.onCancel(); }
        };
    }

    /**
     * The looper is idled after each click so the sheet can open and then close; the sheet closing
     * removes the target view, hence the null check.
     */
    void share(AbsUI ui, View opener, int target) {
        opener.performClick();
        ShadowLooper.idleMainLooper();
        ui.findViewById(target).performClick();
        ShadowLooper.idleMainLooper();
        assertNull("sheet closes", ui.findViewById(target));
    }

    @Test public void videoSharesToEachTargetAndTheAnswersComeBack() throws Exception {
        MainVideo v = Api.get(BuyAsk.class).mainVideos(1, 10).execute().body().data().get(0);
        VideoDetailUI ui = open(VideoDetailUI.class, new Intent().putExtra("intent:item", v));
        record(ui);
        View opener = ui.findViewById(R.id.video_share);
        // Indexes 0 and 1 go to WeChat, 2 to Weibo, and 3 and 4 to QQ and Qzone, which the
        // branches below rely on.
        int[] targets = {R.id.share_wechat_friend, R.id.share_wechat_timeline, R.id.share_weibo, R.id.share_qq, R.id.share_qzone};
        String[] names = {"friend-video", "moments-video", "weibo-video", "qq", "qzone"};
        for (int i = 0; i < targets.length; i++) {
            share(ui, opener, targets[i]);
            List<Object> s = sent.get(i);
            // Every target gets the video URL and name, with an empty description.
            assertEquals(Arrays.<Object>asList(names[i], v.videoUrl, v.videoName, ""), s.subList(0, 4));
            assertNotNull(s.get(4));
            if (i < 2) {
                // A WeChat share answers through WXEntryActivity, which finishes once it has
                // handled the answer.
                WXEntryActivity entry = follow(WXEntryActivity.class);
                assertTrue("WeChat's answer handled", entry.isFinishing());
            } else if (i == 2) {
                // Weibo answers by restarting VideoDetailUI with an error code of 0.
                Intent back = shadowOf(app).getNextStartedActivity();
                assertEquals(VideoDetailUI.class.getName(), back.getComponent().getClassName());
                assertEquals(0, back.getIntExtra("weibo.errCode", -1));
            } else {
                // For QQ and Qzone the thumbnail is the picture URL, and the listener saw
                // completion.
                assertEquals(v.videoPicUrl, s.get(4));
                assertEquals("done", s.get(5));
            }
        }
    }

    @Test public void goodsSharesItsPageToMoments() throws Exception {
        GoodsDetail d = Api.get(BuyAsk.class).goodsDetail("1001").execute().body().data();
        GoodsDetailUI ui = open(GoodsDetailUI.class, new Intent().putExtra("intent:id", "1001"));
        record(ui);
        View menu = ui.findViewById(R.id.abs_titlebar_menu);
        // Sharing needs the page's private detail field, so the test waits until the server answer
        // has filled it.
        await(() -> get(GoodsDetailUI.class, ui, "detail") != null);
        share(ui, menu, R.id.share_wechat_timeline);
        assertEquals(Arrays.<Object>asList("moments-web", d.shareUrl, d.prodName, ""), sent.get(0).subList(0, 4));
        assertTrue(follow(WXEntryActivity.class).isFinishing());
    }

    static String pageTitle(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the scanner return the whole stream as one token.
            String html = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // 7 is the length of "<title>"; a page without the tag fails here instead of returning
            // a title.
            return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        }
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.abs_titlebar_title)).getText().toString();
    }

    @Test public void urlAdOpensItsPageWithThePageTitle() throws Exception {
        MainUI main = open(MainUI.class, null);
        ViewPager ads = (ViewPager) ((ViewGroup) main.findViewById(R.id.main_ad)).getChildAt(0);
        await(() -> ads.getChildCount() > 0);
        ads.getChildAt(0).performClick();
        WebUI web = follow(WebUI.class);
        WebView view = web.findViewById(R.id.web_view);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url()) && url.endsWith("/page/sale"));
        // The page title is delivered by calling the chrome client directly, since the shadow
        // WebView only records the loaded URL.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, pageTitle(url));
        assertEquals("sale", title(web));
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test public void linkMessageOpensItsPage() throws Exception {
        signIn("13933000101");
        MessageUI ui = open(MessageUI.class, null);
        RecyclerView list = ((RMRecyclerView) ui.findViewById(R.id.abs_refresh_recycler_view)).getRecyclerView();
        // Advances the main looper by a second so delayed work runs before the list is polled.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        await(() -> row(list, "换季清仓") != null);
        row(list, "换季清仓").performClick();
        WebUI web = follow(WebUI.class);
        assertEquals("换季清仓", title(web));
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/page/notice"));
        web.findViewById(R.id.abs_titlebar_back).performClick();
        assertTrue(web.isFinishing());
    }

    /**
     * Only attached children are searched, so a row scrolled off screen or not yet laid out gives
     * null.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.item_name);
            if (t != null && name.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Reads a field declared on c itself, private ones included, from instance o.
     */
    static Object get(Class<?> c, Object o, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
