/*
 * Drives the address screens and the coupon list through Robolectric, and checks what the server
 * actually stored through BuyAsk. steps advances the virtual clock 16 ms at a time and runs what
 * falls due. click, input and row build on steps to press views, pass text typed in EditInputUI
 * back to the edit screen, and find a laid-out row by name. The address test is one ordered
 * scenario in which each stage relies on the server state the previous stage left behind.
 */
package com.video.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.video.buy.data.Address;
import com.video.buy.data.Cart;
import com.video.buy.data.Coupon;
import com.video.buy.data.Spec;
import com.video.buy.ui.AddressEditUI;
import com.video.buy.ui.AddressUI;
import com.video.buy.ui.EditInputUI;
import com.video.buy.ui.MineCouponUI;
import com.video.buy.util.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import abs.ui.AbsRUI;
import abs.ui.AbsUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses (add with area picker and location, required fields, default, edit, delete, pick); coupons. */
public class AddressTest extends AppTest {

    /** Moves the clock N steps of 16 ms, running what falls due (the lists' first load waits 200 ms). */
    static void steps(int n) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < n; i++) {
            SystemClock.sleep(16);
            // At most 50 tasks run per step, so an animation that reposts itself at once cannot
            // keep a step from ending.
            for (int j = 0; j < 50 && !looper.isIdle(); j++) looper.runOneTask();
        }
    }

    static void click(View v) {
        v.performClick();
        // One 16 ms step lets the work the click posted run before the caller checks anything.
        steps(1);
    }

    static List<Address> addresses() throws Exception {
        // Reads page 1, up to 20 entries, straight from the server, so checks see what was saved
        // rather than what a list shows.
        return Api.get(BuyAsk.class).addresses(1, 20).execute().body().data();
    }

    /** Types text on the input screen that a row of the edit screen opens, and hands the answer back. */
    static void input(AbsUI ui, int row, String text) throws Exception {
        click(ui.findViewById(row));
        // The row click only records the intent, so the input screen is built here from that
        // intent.
        Intent i = shadowOf(ui).getNextStartedActivity();
        EditInputUI e = open(EditInputUI.class, i);
        ((EditText) e.findViewById(R.id.edit_input)).setText(text);
        click(e.getTitlebar().getMenuView());
        // Without this, the edit screen never receives the typed text.
        shadowOf(ui).receiveResult(i, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    }

    /** The laid-out row whose item_name shows NAME (null if none). */
    static View row(AbsRUI<?, ?> ui, String name) {
        RecyclerView r = ui.getRecyclerView();
        // Measuring and laying out at 1080×1920 makes the RecyclerView create its child views.
        // Only those children are searched, so a row outside that area comes back null.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 1920);
        for (int i = 0; i < r.getChildCount(); i++) {
            View v = r.getChildAt(i).findViewById(R.id.item_name);
            if (v != null && name.equals(((TextView) v).getText().toString())) return r.getChildAt(i);
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test public void addEditDefaultDeleteAndPick() throws Exception {
        signIn("13958000201");
        AddressUI list = open(AddressUI.class, null);
        // 20 steps of 16 ms move the clock 320 ms, past the 200 ms wait before the list's first
        // load.
        steps(20);
        await(() -> !list.getRefreshView().isRefreshing());
        click(list.findViewById(R.id.address_add));
        Intent add = shadowOf(list).getNextStartedActivity();
        // The edit screen fills its area and address fields from this location as it opens. The
        // finally clears it, so later screens start without a location.
        LocationClient.setLocation(new BDLocation("北京市", "北京市", "朝阳区", "建国路", "1号"));
        AddressEditUI edit;
        try {
            edit = open(AddressEditUI.class, add);
            await(() -> text(edit, R.id.address_area).length() > 0);
        } finally { LocationClient.setLocation(null); }
        assertEquals("北京市朝阳区", text(edit, R.id.address_area));
        assertEquals("建国路1号", text(edit, R.id.address_addr));

        // Submitting before a name is typed must stop at the toast and save nothing, which the
        // server count of 0 confirms.
        click(edit.findViewById(R.id.address_submit));
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        assertEquals(0, addresses().size());

        input(edit, R.id.address_name_frame, "李四");
        input(edit, R.id.address_tel_frame, "13958000201");
        click(edit.findViewById(R.id.address_area_frame));
        await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        ViewGroup pop = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // Child 1 of the popup holds the wheels, and child 0 is its header, whose child 1
        // confirms. Only the first and third wheels are moved to index 1.
        ViewGroup wheels = (ViewGroup) pop.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(1);
        ((NumberPicker) wheels.getChildAt(2)).setValue(1);
        click(((ViewGroup) pop.getChildAt(0)).getChildAt(1));
        assertEquals("浙江省杭州市滨江区", text(edit, R.id.address_area));
        click(edit.findViewById(R.id.address_submit));
        await(edit::isFinishing);
        // Passing the edit screen's result to the list is what makes it reload and show the new
        // row.
        shadowOf(list).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        await(() -> row(list, "李四") != null);
        Address a = addresses().get(0);
        // The first saved address comes back as the default (1). It keeps the street from the
        // location, since only name, phone and area were entered.
        assertEquals("李四 13958000201 浙江省杭州市滨江区 建国路1号 1", a.deliName + " " + a.deliTel + " " + a.deliArea + " " + a.deliAddr + " " + a.defaultDeli);

        // The second address goes in through the API, not the UI, so the list only shows it after
        // autoRefreshing reloads.
        Api.get(BuyAsk.class).addressAddOrUpdate(null, "王五", "13958000202", "北京市北京市海淀区", "中关村1号", false).execute();
        list.getRefreshView().autoRefreshing();
        await(() -> row(list, "王五") != null && !list.getRefreshView().isRefreshing());
        click(row(list, "王五").findViewById(R.id.item_default));
        // The new default first reaches the app's local Sqlite table. The loop after it checks on
        // the server that exactly one address, the new one, is the default.
        await(() -> abs.data.Sqlite.select(Address.class).where("defaultDeli = 1").get().deliName.equals("王五"));
        for (Address x : addresses()) assertEquals(x.deliName.equals("王五") ? 1 : 0, x.defaultDeli);

        click(row(list, "李四").findViewById(R.id.item_edit));
        Intent e = shadowOf(list).getNextStartedActivity();
        steps(40);   // the list's refresh animation ends (Robolectric's setup() idles until nothing is due)
        AddressEditUI change = open(AddressEditUI.class, e);
        assertEquals("李四", text(change, R.id.address_name));
        input(change, R.id.address_addr_frame, "文三路2号");
        click(change.findViewById(R.id.address_submit));
        await(change::isFinishing);
        for (Address x : addresses()) if (x.deliName.equals("李四")) assertEquals("文三路2号", x.deliAddr);
        shadowOf(list).receiveResult(e, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        await(() -> !list.getRefreshView().isRefreshing());

        click(row(list, "李四").findViewById(R.id.item_delete));
        // Deleting asks for confirmation, and that dialog's sure button is found through the list
        // activity.
        click(list.findViewById(R.id.abs_dialog_button_sure));
        await(() -> row(list, "李四") == null && list.getRecyclerAdapter().size() == 1);
        assertEquals("王五", addresses().get(0).deliName);
        assertEquals(1, addresses().size());

        steps(40);
        // With "intent:other" set to true, the list works as a picker: clicking a row finishes it
        // and returns the address under "intent:item".
        AddressUI pick = open(AddressUI.class, new Intent().putExtra("intent:other", true));
        steps(20);
        await(() -> row(pick, "王五") != null && !pick.getRefreshView().isRefreshing());
        click(row(pick, "王五"));
        assertTrue(pick.isFinishing());
        assertEquals("王五", ((Address) shadowOf(pick).getResultIntent().getParcelableExtra("intent:item")).deliName);
    }

    /**
     * The account's own list holds three coupons. The picker opened from a cart offers two of them
     * and refuses the one that does not fit the cart total.
     */
    @Test public void couponsListAndPickOnlyUsableWithPaging() throws Exception {
        signIn("13958000211");
        MineCouponUI mine = open(MineCouponUI.class, null);
        steps(20);
        await(() -> mine.getRecyclerAdapter().size() == 3);

        Cart.CartGoods g = new Cart.CartGoods();
        g.prodId = "1001"; g.specDesc = "颜色:白;尺码:M"; g.cartNum = 2;   // 78.00: the 50 coupon fits, the 200 one not
        String json = new Gson().toJson(Spec.Coupon.carts2Coupons(Collections.singletonList(g)));
        steps(40);
        // Built step by step instead of through open, so the activity exists for the limit to be
        // set before start and resume run.
        org.robolectric.android.controller.ActivityController<MineCouponUI> c =
                org.robolectric.Robolectric.buildActivity(MineCouponUI.class, new Intent().putExtra("intent:other", json)).create();
        MineCouponUI pick = c.get();
        pick.getRefreshView().setLimit(1); // before the first load: one coupon a page
        c.start().postCreate(null).resume().visible();
        await(() -> pick.getRecyclerAdapter().size() == 1 && !pick.getRefreshView().isRefreshing());
        boolean[] asked = {false}; // load-more starts once the list has settled after its refresh
        for (int page = 2; page <= 3; page++) { // the second page is appended (the expired coupon is not offered); the third is empty and keeps them
            asked[0] = false;
            await(() -> {
                // moreing is retried on each poll until isMoreing reports a load under way; only
                // then does the wait turn to that load finishing.
                if (!asked[0]) { pick.getRefreshView().moreing(); asked[0] = pick.getRefreshView().isMoreing(); }
                return asked[0] && !pick.getRefreshView().isMoreing();
            });
            // Page 2 adds one coupon to make two, and page 3 brings none, so the count is 2 both
            // times.
            assertEquals(2, pick.getRecyclerAdapter().size());
        }
        click(row(pick, "满200减30"));
        // A coupon that does not fit leaves the picker open and shows a toast instead of
        // returning.
        assertFalse(pick.isFinishing());
        assertEquals("优惠卷不可用", ShadowToast.getTextOfLatestToast());
        click(row(pick, "新人券"));
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("1", ((Coupon) shadowOf(pick).getResultIntent().getParcelableExtra("intent:item")).id);
    }
}
