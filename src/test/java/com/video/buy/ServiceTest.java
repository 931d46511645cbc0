/*
 * Walks the service menu that Mine opens: the help centre list and its detail, the phone hotline,
 * the online support contacts and the feedback form. Each test opens ServiceFeedbackUI, clicks a
 * row, then follows the started activity. It checks what the app shows from the test server, and
 * the call or view Intents it starts. Dialling needs CALL_PHONE, and the chat link needs an
 * activity that resolves it, so both are granted or registered mid-test to cover both branches.
 */
package com.video.buy;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.video.buy.ui.CustomerOnlineUI;
import com.video.buy.ui.CustomerTelUI;
import com.video.buy.ui.FeedbackUI;
import com.video.buy.ui.HelpCenterDetailUI;
import com.video.buy.ui.HelpCenterUI;
import com.video.buy.ui.MineUI;
import com.video.buy.ui.ServiceFeedbackUI;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.video.buy.MineListsTest.click;
import static com.video.buy.MineListsTest.list;
import static com.video.buy.MineListsTest.row;
import static com.video.buy.MineListsTest.tab;
import static com.video.buy.MineListsTest.tel;
import static com.video.buy.MineListsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Service and feedback: help centre, hotline, online support contacts and feedback. */
public class ServiceTest extends AppTest {

    /**
     * ButterKnife's debouncing listener keeps a static enabled flag that it clears on each click
     * and restores only from a posted task, so it is reset before each test to keep the first
     * click from being dropped.
     */
    @Before public void clicksOn() throws Exception {
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** The service menu as Mine opens it, then one of its rows. */
    <T extends android.app.Activity> T fromService(int id, Class<T> c) {
        // open starts the menu without extras; follow then takes the activity that the click
        // started, typed as c.
        click(open(ServiceFeedbackUI.class, null).findViewById(id));
        return follow(c);
    }

    /**
     * Takes the next started Intent off the shadow's queue, so each call consumes one, and returns
     * null when nothing was started.
     */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test public void helpCentreShowsTheServersQuestionsAndAnswers() throws Exception {
        HelpCenterUI ui = fromService(R.id.sf_help, HelpCenterUI.class);
        RecyclerView orders = list(ui, 0);
        // The list fills in once the server answers, so the test waits for the first tab's two
        // questions.
        await(() -> orders.getAdapter().getItemCount() == 2);
        // The list shows each question with two leading spaces before "Q:"; the detail page shows
        // it without them.
        assertEquals("  Q:多久发货？", text(orders, 1, R.id.item_name));
        // Switching to the third tab loads its own list, which holds a single question.
        tab(ui, 2);
        RecyclerView other = list(ui, 2);
        await(() -> other.getAdapter().getItemCount() == 1);
        assertEquals("  Q:如何修改手机号？", text(other, 0, R.id.item_name));

        click(row(orders, 0));
        HelpCenterDetailUI detail = follow(HelpCenterDetailUI.class);
        assertEquals("Q:如何取消订单？", text(detail, R.id.help_name));
        assertEquals("在我的订单中选择待付款订单，点击取消订单。", text(detail, R.id.help_answer));
        // Granted only now, so the call from the detail page goes through as ACTION_CALL.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail.findViewById(R.id.help_tel_frame));
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test public void hotlineDialsOnlyWithThePermission() throws Exception {
        CustomerTelUI ui = fromService(R.id.sf_tel, CustomerTelUI.class);
        assertEquals("400-000-0000", text(ui, R.id.tel_tel));
        click(ui.findViewById(R.id.tel_call));
        // Without CALL_PHONE the click starts nothing.
        assertNull(started());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(ui.findViewById(R.id.tel_call));
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test public void supportContactsOpenTheirChat() throws Exception {
        CustomerOnlineUI ui = fromService(R.id.sf_online, CustomerOnlineUI.class);
        RecyclerView r = ui.getRecyclerView();
        await(() -> r.getAdapter().getItemCount() == 2);
        assertEquals("售后客服", text(r, 1, R.id.item_name));
        // With activity checking on, starting an Intent that nothing resolves fails, which drives
        // the app into its install prompt.
        shadowOf(app).checkActivities(true);
        click(row(r, 1));   // no app on the phone opens the chat link
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        android.content.pm.ResolveInfo qq = new android.content.pm.ResolveInfo();
        qq.activityInfo = new android.content.pm.ActivityInfo();
        qq.activityInfo.packageName = "qq";
        qq.activityInfo.name = "qq.Chat";
        // The resolver is registered for exactly this chat URI, so the second click on the same
        // row now starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=800000002")), qq);
        click(row(r, 1));
        Intent chat = started();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000002", chat.getDataString());
    }

    @Test public void feedbackIsSentWithTypeTextAndContactButNotEmpty() throws Exception {
        signIn(tel());
        MineUI mine = open(MineUI.class, null);
        click(mine.findViewById(R.id.mine_feedback));
        ServiceFeedbackUI menu = follow(ServiceFeedbackUI.class);
        click(menu.findViewById(R.id.sf_feedback));
        FeedbackUI ui = follow(FeedbackUI.class);
        // Counting first keeps the later check independent of feedback that earlier tests stored
        // on the shared server.
        int before = server.feedbacks().size();

        // Sending with no content only shows a prompt and adds nothing on the server.
        click(ui.getTitlebar().getMenuView());
        assertEquals("请输入产品意见，我们将不断优化体验", ShadowToast.getTextOfLatestToast());

        // The popup's content root holds the button row at child 0, whose child 1 confirms, and
        // the picker's container at child 1.
        click(ui.findViewById(R.id.feedback_type));
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        ViewGroup root = (ViewGroup) p.getContentView();
        ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).setValue(2);
        click(((ViewGroup) root.getChildAt(0)).getChildAt(1));
        assertEquals("你的新需求", text(ui, R.id.feedback_type_des));
        ((EditText) ui.findViewById(R.id.feedback_content)).setText("希望支持夜间模式");
        // The counter shows the content length out of 100; the eight-character text gives "8/100".
        assertEquals("8/100", text(ui, R.id.feedback_content_len));
        ((EditText) ui.findViewById(R.id.feedback_contact)).setText("qq 12345");
        click(ui.getTitlebar().getMenuView());
        // Sending is asynchronous and the page finishes once the server accepts it.
        await(ui::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        List<String[]> all = server.feedbacks();
        assertEquals(before + 1, all.size());
        String[] got = all.get(all.size() - 1);
        // Picker value 2 is stored as type "3", after the content and before the contact.
        assertArrayEquals(new String[]{"3", "希望支持夜间模式", "qq 12345"}, new String[]{got[1], got[2], got[3]});
        // The first column holds the signed-in user's id prefixed with "u".
        assertEquals("u" + abs.data.Splite.getUID(), got[0]);
    }
}
