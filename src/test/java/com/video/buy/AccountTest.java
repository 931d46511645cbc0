/*
 * End-to-end account flows that drive the app's screens against a server reached through Api, with
 * helpers for typing, clicking, reading views and chaining activities started for a result. Each
 * test takes fresh phone numbers from tel so its accounts never clash with other tests or runs,
 * and relies on inherited helpers such as signIn, open, follow, smsCode and await. forResult
 * continues into a screen started for a result, and answer hands that screen's result back to its
 * caller. Third-party sign-in is steered through system properties that each test sets and clears
 * in a finally block.
 */
package com.video.buy;

import abs.data.Splite;
import abs.data.Sqlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.video.buy.data.Abs;
import com.video.buy.data.Sign;
import com.video.buy.ui.ForgotPwdUI;
import com.video.buy.ui.MineCouponUI;
import com.video.buy.ui.MineFocusUI;
import com.video.buy.ui.MineLookUI;
import com.video.buy.ui.MessageUI;
import com.video.buy.ui.MineUI;
import com.video.buy.ui.OrderRefundUI;
import com.video.buy.ui.OrderSingleUI;
import com.video.buy.ui.OrderUI;
import com.video.buy.ui.ProfileUI;
import com.video.buy.ui.PromoteUI;
import com.video.buy.ui.SecurityUI;
import com.video.buy.ui.SettingUI;
import com.video.buy.ui.ServiceFeedbackUI;
import com.video.buy.ui.SignAgreementUI;
import com.video.buy.ui.SignBindUI;
import com.video.buy.ui.SignInUI;
import com.video.buy.ui.SignUpUI;
import com.video.buy.ui.UpdatePwdUI;
import com.video.buy.ui.UpdateTelUI;
import com.video.buy.util.Api;

import com.sytedex.video.buy.wxapi.WXEntryActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, sign-in (phone and third party), forgot password, account security and the Mine page. */
public class AccountTest extends AppTest {
    /**
     * Starts from the clock modulo 900000, so separate runs begin at different numbers.
     */
    static int next = (int) (System.nanoTime() % 900000);

    /** A phone number no other test uses (prefix 13966). */
    static String tel() {
        // Six zero-padded digits after 13966 make an 11-digit number: next = 42 gives 13966000042.
        // The modulo keeps it at six digits if next passes 999999.
        return String.format("13966%06d", (next++ % 1000000));
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Butterknife ignores a click until the looper has run since the last one (a test may end between). */
    @Before public void clicksOn() throws Exception {
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles the main looper after the click so posted work runs before the next step,
        // including Butterknife's re-enabling of clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        // Converts the view's CharSequence to a String for equality checks.
        return "" + ((TextView) a.findViewById(id)).getText();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the send button and waits for the server's SMS code to TEL. */
    static String code(Activity a, int sendId, String tel) throws Exception {
        click(a, sendId);
        // The code is read back on the server side through smsCode; await polls until the send has
        // reached it.
        await(() -> smsCode(tel) != null);
        return smsCode(tel);
    }

    /** Clicks NEXT and waits until the step view STEP shows. */
    static void nextTo(Activity a, int nextId, int stepId) throws Exception {
        click(a, nextId);
        await(() -> shown(a, stepId));
    }

    static Abs signInOnServer(String tel, String pwd) throws Exception {
        // Signs in through the API without the UI, to check which password the server now accepts.
        return Api.get(BuyAsk.class).signIn(tel, pwd).execute().body();
    }

    /** Runs the activity that A started for a result and hands its result back to A. */
    static <T extends Activity> T forResult(Activity a, Class<T> c) {
        // Fails if the next activity started for a result is not c, and otherwise opens c with the
        // same intent.
        ShadowActivity.IntentForResult it = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(c.getName(), it.intent.getComponent().getClassName());
        return open(c, it.intent);
    }

    static void answer(Activity from, Activity to) {
        ShadowActivity s = shadowOf(from);
        assertTrue(from.isFinishing());
        // Requires that from has finished, then delivers its result code and data to the other
        // activity as the reply to from's intent.
        shadowOf(to).receiveResult(from.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    @Test public void signUpFromMineLeadsOnToSignIn() throws Exception {
        MineUI mine = open(MineUI.class, null);
        assertTrue(shown(mine, R.id.mine_sign));
        click(mine, R.id.mine_sign_up);
        SignUpUI up = forResult(mine, SignUpUI.class);
        click(up, R.id.sign_agreement_html);
        // The agreement link opens the agreement screen.
        follow(SignAgreementUI.class);

        click(up, R.id.sign_next);
        // Next with no number only shows the prompt toast and stays on step 1.
        assertEquals("请输入验证手机号码", toast());
        String tel = tel();
        type(up, R.id.sign_tel, tel);
        click(up, R.id.sign_next);
        assertTrue(shown(up, R.id.sign_step_2));
        String code = code(up, R.id.sign_send, tel);
        // Prefixing x makes the code wrong, so the screen must stay on step 2.
        type(up, R.id.sign_code, "x" + code);
        click(up, R.id.sign_next);
        await(() -> "验证码错误".equals(toast()));
        assertTrue(shown(up, R.id.sign_step_2));
        type(up, R.id.sign_code, code);
        nextTo(up, R.id.sign_next, R.id.sign_step_3);
        type(up, R.id.sign_pwd, "abc");
        click(up, R.id.sign_next);
        // A three-character password is refused as too short; a six-character one is accepted.
        await(() -> "密码至少6位".equals(toast()));
        type(up, R.id.sign_pwd, "abc123");
        click(up, R.id.sign_next);
        await(up::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
        assertTrue(signInOnServer(tel, "abc123").success());

        answer(up, mine);
        // Once sign-up succeeds, Mine goes on to start sign-in for a result.
        forResult(mine, SignInUI.class);
    }

    @Test public void signInKeepsTheAccountForTheNextStart() throws Exception {
        String tel = tel();
        signIn(tel);
        // Clears the signed-in uid so the app starts signed out while the account still exists on
        // the server.
        Splite.setUID("");
        SignInUI in = open(SignInUI.class, null);
        click(in, R.id.sign_in);
        assertEquals("请输入账号", toast());
        type(in, R.id.sign_name, tel);
        type(in, R.id.sign_pwd, "wrong1");
        click(in, R.id.sign_in);
        await(() -> "密码错误".equals(toast()));
        // A wrong password leaves the app signed out.
        assertFalse(Splite.isSign());

        type(in, R.id.sign_pwd, "pwd123");
        click(in, R.id.sign_in);
        await(Splite::isSign);
        assertTrue(in.isFinishing());
        Sign sign = (Sign) Sqlite.select(Sign.class).get();
        assertEquals(tel, sign.userTel);
        assertEquals(null, sign.userPwd);   // the password is not kept on the phone
        // The phone number is kept in preferences for the next start, and the JPush alias is set
        // to the uid.
        assertEquals(tel, Splite.get(app).getString("key:user_tel"));
        assertEquals(Splite.getUID(), get(cn.jpush.android.api.JPushInterface.class, "alias"));
    }

    @Test public void newQqIdBindsToAPhoneThenSignsInDirectly() throws Exception {
        String tel = tel(), openId = "qq" + tel;
        signIn(tel);
        Splite.setUID("");
        // This open id must end up in the stored Sign, as checked below; it is cleared in finally
        // so other tests do not see it.
        System.setProperty("stub.qq.openid", openId);
        try {
            SignInUI in = open(SignInUI.class, null);
            click(in, R.id.sing_qq);
            // The bind screen starts only after the QQ answer arrives, so the test polls for it.
            await(() -> shadowOf(in).peekNextStartedActivityForResult() != null);
            SignBindUI bind = forResult(in, SignBindUI.class);
            type(bind, R.id.sign_tel, tel);
            String code = code(bind, R.id.sign_send, tel);
            type(bind, R.id.sign_code, code);
            MineListsTest.advance(65_000);   // the code is entered after the resend countdown ran out
            click(bind, R.id.sign_next);
            await(bind::isFinishing);
            answer(bind, in);
            assertTrue(Splite.isSign());
            assertEquals(openId, ((Sign) Sqlite.select(Sign.class).get()).openId);

            Splite.setUID("");
            // A second QQ sign-in with the same id signs in directly, with no bind screen.
            SignInUI again = open(SignInUI.class, null);
            click(again, R.id.sing_qq);
            await(Splite::isSign);
            assertTrue(again.isFinishing());
        } finally {
            System.clearProperty("stub.qq.openid");
        }
    }

    /** Taps WeChat on a new SignInUI and runs the entry activity that the WeChat app answers with. */
    SignInUI weChat() {
        SignInUI in = open(SignInUI.class, null);
        click(in, R.id.sing_wechat);
        open(WXEntryActivity.class, shadowOf(app).getNextStartedActivity());
        return in;
    }

    @Test public void weChatIdBindsToAPhoneThenSignsInDirectly() throws Exception {
        String tel = tel(), code = "c" + tel;
        signIn(tel);
        Splite.setUID("");
        try {
            System.setProperty("stub.wechat.code", "");                  // a code WeChat's service refuses
            weChat();
            await(() -> "missing code".equals(toast()));
            assertFalse(Splite.isSign());

            System.setProperty("stub.wechat.code", code);                // a new id: bind it to a phone
            SignInUI first = weChat();
            await(() -> SignBindUI.class.getName().equals(shadowOf(first).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
            // The id handed to binding is the code with the wx- prefix.
            assertEquals("wx-" + code, shadowOf(first).peekNextStartedActivityForResult().intent.getStringExtra("openId"));
            BuyAsk ask = Api.get(BuyAsk.class);
            // Binds the id through the API instead of the UI: request a code, validate it for a
            // token, then bind with that token.
            ask.signCode(tel, true).execute();
            String token = ask.signCodeValidate(tel, smsCode(tel)).execute().body().data().smsValidateToken;
            assertTrue(ask.otherSignBind("wx-" + code, "微信", tel, token).execute().body().success());

            SignInUI in = weChat();                                      // now known: signed in directly
            await(Splite::isSign);
            assertTrue(in.isFinishing());
            assertEquals("wx-" + code, ((Sign) Sqlite.select(Sign.class).get()).openId);
        } finally {
            System.clearProperty("stub.wechat.code");
        }
    }

    @Test public void newWeiboIdSignsUpANewAccount() throws Exception {
        String tel = tel(), uid = "wb" + tel;
        System.setProperty("stub.weibo.uid", uid);
        try {
            SignInUI in = open(SignInUI.class, null);
            click(in, R.id.sing_weibo);
            await(() -> shadowOf(in).peekNextStartedActivityForResult() != null);
            SignBindUI bind = forResult(in, SignBindUI.class);
            // sign_new leads to sign-up instead of binding an existing phone.
            click(bind, R.id.sign_new);
            SignUpUI up = forResult(bind, SignUpUI.class);
            // Sign-up started from binding hides its sign-in frame.
            assertFalse(shown(up, R.id.sign_in_frame));
            type(up, R.id.sign_tel, tel);
            click(up, R.id.sign_next);
            type(up, R.id.sign_code, code(up, R.id.sign_send, tel));
            nextTo(up, R.id.sign_next, R.id.sign_step_3);
            type(up, R.id.sign_pwd, "abc123");
            click(up, R.id.sign_next);
            await(up::isFinishing);
            // Results pass back up the chain: sign-up answers bind, then bind answers sign-in.
            answer(up, bind);
            answer(bind, in);
            assertTrue(Splite.isSign());
            assertTrue(signInOnServer(tel, "abc123").success());
        } finally {
            System.clearProperty("stub.weibo.uid");
        }
    }

    @Test public void forgotPasswordSetsANewOne() throws Exception {
        String tel = tel();
        signIn(tel);
        ForgotPwdUI f = open(ForgotPwdUI.class, null);
        type(f, R.id.sign_tel, tel);
        String code = code(f, R.id.sign_send, tel);
        // Picks whichever of two six-digit codes differs from the real one, so the wrong-code path
        // is certain.
        type(f, R.id.sign_code, "000000".equals(code) ? "111111" : "000000");
        click(f, R.id.sign_next);
        await(() -> "验证码错误".equals(toast()));
        type(f, R.id.sign_code, code);
        nextTo(f, R.id.sign_next, R.id.sign_step_2);
        type(f, R.id.sign_pwd, "new456");
        nextTo(f, R.id.sign_next, R.id.sign_step_3);
        // The new password works, and the one that signIn set, accepted at sign-in in the test
        // above, no longer does.
        assertTrue(signInOnServer(tel, "new456").success());
        assertFalse(signInOnServer(tel, "pwd123").success());
    }

    @Test public void securityChangesPasswordAndPhone() throws Exception {
        String tel = tel(), tel2 = tel();
        signIn(tel);
        SecurityUI sec = open(SecurityUI.class, null);
        // The security screen shows the signed-in phone.
        assertEquals(tel, text(sec, R.id.security_tel));
        click(sec, R.id.security_pwd_frame);
        UpdatePwdUI pwd = follow(UpdatePwdUI.class);
        type(pwd, R.id.pwd_old, "bad123");
        type(pwd, R.id.pwd_new, "new789");
        type(pwd, R.id.pwd_new_again, "new789");
        click(pwd, R.id.pwd_submit);
        await(() -> "原密码错误".equals(toast()));
        // A wrong old password keeps the screen open.
        assertFalse(pwd.isFinishing());
        type(pwd, R.id.pwd_old, "pwd123");
        click(pwd, R.id.pwd_submit);
        await(pwd::isFinishing);
        // The changed password is still not kept locally.
        assertEquals(null, ((Sign) Sqlite.select(Sign.class).get()).userPwd);
        assertTrue(signInOnServer(tel, "new789").success());

        click(sec, R.id.security_tel_frame);
        UpdateTelUI up = forResult(sec, UpdateTelUI.class);
        // The old phone is verified first; the new phone then gets its own code.
        type(up, R.id.update_old_code, code(up, R.id.update_old_get, tel));
        nextTo(up, R.id.update_next, R.id.update_step_2);
        type(up, R.id.update_new_tel, tel2);
        type(up, R.id.update_new_code, code(up, R.id.update_new_get, tel2));
        MineListsTest.advance(65_000);   // the code is entered after the resend countdown ran out
        click(up, R.id.update_next);
        // The last step relabels the next button, and a second click on it finishes the screen.
        await(() -> "完成".equals(text(up, R.id.update_next)));
        click(up, R.id.update_next);
        answer(up, sec);
        // The phone shown is updated from the returned result.
        assertEquals(tel2, text(sec, R.id.security_tel));
        assertTrue(signInOnServer(tel2, "new789").success());
    }

    @Test public void mineOpensEachEntryOrAsksForSignIn() throws Exception {
        MineUI out = open(MineUI.class, null);
        // While signed out, the order entry and the sign-in entry both start SignInUI for a
        // result.
        click(out, R.id.mine_order);
        forResult(out, SignInUI.class);
        click(out, R.id.mine_sign_in);
        forResult(out, SignInUI.class);

        signIn(tel());
        MineUI mine = open(MineUI.class, null);
        assertTrue(shown(mine, R.id.mine_user));
        // The user name loads asynchronously, so the test polls for it.
        await(() -> text(mine, R.id.mine_user_name).startsWith("用户"));
        shot(mine, "j6-mine");
        // ids and to are parallel arrays: each click must start the class at the same index.
        int[] ids = {R.id.mine_address, R.id.mine_focus, R.id.mine_look, R.id.mine_order, R.id.mine_un_pay,
                R.id.mine_un_get, R.id.mine_un_comment, R.id.mine_sales, R.id.mine_money, R.id.mine_feedback, R.id.mine_friend, R.id.abs_titlebar_menu, R.id.abs_titlebar_spare};
        Class<?>[] to = {ProfileUI.class, MineFocusUI.class, MineLookUI.class, OrderUI.class, OrderSingleUI.class,
                OrderSingleUI.class, OrderSingleUI.class, OrderRefundUI.class, MineCouponUI.class, ServiceFeedbackUI.class, PromoteUI.class,
                MessageUI.class, SettingUI.class};
        for (int i = 0; i < ids.length; i++) {
            click(mine, ids[i]);
            Intent it = shadowOf(app).getNextStartedActivity();
            assertEquals(to[i].getName(), it.getComponent().getClassName());
            // The three OrderSingleUI entries at indexes 4 to 6 carry intent:other equal to i - 3,
            // that is 1, 2 and 3.
            if (i >= 4 && i <= 6) assertEquals(i - 3, it.getIntExtra("intent:other", 0));
        }
    }
}
