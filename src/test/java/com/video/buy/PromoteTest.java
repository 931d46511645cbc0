/*
 * Covers the invite flow: one user's screen shows an invite code, a count and a QR code, and the
 * QR code decodes to a link that ends with that code. After a server sign-out the screen still
 * shows the cached values. A second user then claims the gift with a bad code and then the real
 * one. Only the real code creates an order and opens the payment web page.
 */
package com.video.buy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.video.buy.ui.PromoteRewardUI;
import com.video.buy.ui.PromoteUI;
import com.video.buy.ui.WebUI;
import com.video.buy.util.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static com.video.buy.AddressTest.text;
import static com.video.buy.AddressTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promotion: the invite code, count, QR code and share; claiming the gift with a friend's code. */
public class PromoteTest extends AppTest {

    @Test public void inviteCodeQrAndShareThenClaimGiftGoesToPayment() throws Exception {
        signIn("13958000301");
        PromoteUI mine = open(PromoteUI.class, null);
        await(() -> text(mine, R.id.promote_code).endsWith("(长按复制)"));
        // The greedy ".*:" drops everything up to the last colon, and "\(.*" drops the trailing
        // hint, so for example "X:AB12(长按复制)" gives "AB12".
        String code = text(mine, R.id.promote_code).replaceAll(".*:|\\(.*", "");
        assertEquals("您已经邀请了0位好友", text(mine, R.id.promote_num));
        // Reads the QR image's pixels and decodes them with ZXing's QRCodeReader to get the
        // encoded text back.
        Bitmap qr = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.promote_qr_code)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertTrue(url, url.endsWith("/page/invite?code=" + code));
        click(mine.findViewById(R.id.promote_share_wechat_friend));
        Intent share = shadowOf(app).getNextStartedActivity();
        // Sharing to a WeChat friend starts the app's WXEntryActivity.
        assertTrue(share.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        // the server no longer takes the session: the rule from the last visit still shows
        Api.get(BuyAsk.class).signOut().execute();
        PromoteUI cached = open(PromoteUI.class, null);
        await(() -> cached.findViewById(R.id.promote_view).getVisibility() == android.view.View.VISIBLE);
        // The cached screen shows the same code and count even though the session is gone.
        assertEquals(text(mine, R.id.promote_code), text(cached, R.id.promote_code));
        assertEquals("您已经邀请了0位好友", text(cached, R.id.promote_num));

        signIn("13958000302");
        Api.get(BuyAsk.class).addressAddOrUpdate(null, "赵六", "13958000302", "北京市北京市朝阳区", "建国路1号", true).execute();
        PromoteUI friend = open(PromoteUI.class, null);
        // For the second user the title-bar menu offers the claim, and tapping it opens the reward
        // screen with that user's default address.
        await(() -> "领取奖励".equals(friend.getTitlebar().getMenuView().getText().toString()));
        click(friend.getTitlebar().getMenuView());
        PromoteRewardUI reward = follow(PromoteRewardUI.class);
        await(() -> "赵六".equals(text(reward, R.id.reward_address_name)));
        click(reward.findViewById(R.id.reward_pay_alipay));

        ((EditText) reward.findViewById(R.id.reward_code)).setText("R0");
        click(reward.findViewById(R.id.reward_get));
        await(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A bad code must not create an order: type 1 has zero entries.
        assertEquals(0, Api.get(BuyAsk.class).mineOrders(1, 1, 20).execute().body().data().size());

        ((EditText) reward.findViewById(R.id.reward_code)).setText(code);
        click(reward.findViewById(R.id.reward_get));
        await(() -> shadowOf(reward).peekNextStartedActivity() != null);
        Intent pay = shadowOf(reward).getNextStartedActivity();
        assertEquals(WebUI.class.getName(), pay.getComponent().getClassName());
        // With payAnswer left false the payment page reports that payment is unfinished.
        try (Scanner s = new Scanner(new URL(pay.getStringExtra("web:url")).openStream(), "UTF-8")) {
            assertTrue(s.useDelimiter("\\A").next().contains("支付未完成"));
        }
        // Cancelling payment keeps the reward screen open, and the order it created stays at
        // status "1".
        shadowOf(reward).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertFalse(reward.isFinishing());
        assertEquals("1", Api.get(BuyAsk.class).mineOrders(1, 1, 20).execute().body().data().get(0).status);
    }
}
