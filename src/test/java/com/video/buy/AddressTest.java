package com.video.buy;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import abs.ui.AbsRUI;
import abs.ui.AbsUI;

import static com.video.buy.RefundTest.click;
import static com.video.buy.RefundTest.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses (list, add, edit, default, delete, pick) and coupons (list, pick with paging). */
public class AddressTest extends AppTest {

    static List<Address> addresses() throws Exception {
        return Api.get(BuyAsk.class).addresses(1, 20).execute().body().data();
    }

    /** Types text on the input screen that a row of the edit screen opens, and hands the answer back. */
    static void input(AbsUI ui, int row, String text) throws Exception {
        click(ui.findViewById(row));
        Intent i = shadowOf(ui).getNextStartedActivity();
        EditInputUI e = open(EditInputUI.class, i);
        ((EditText) e.findViewById(R.id.edit_input)).setText(text);
        click(e.getTitlebar().getMenuView());
        shadowOf(ui).receiveResult(i, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    }

    /** The list's row views, laid out. */
    static View row(AbsRUI<?, ?> ui, int i) {
        RecyclerView r = ui.getRecyclerView();
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 1920);
        return r.getChildAt(i);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test public void addEditDefaultDeleteAndPick() throws Exception {
        signIn("13958000201");
        AddressUI list = open(AddressUI.class, null);
        later();
        await(() -> !list.getRefreshView().isRefreshing());
        click(list.findViewById(R.id.address_add));
        Intent add = shadowOf(list).getNextStartedActivity();
        LocationClient.setLocation(new BDLocation("北京市", "北京市", "朝阳区", "建国路", "1号"));
        AddressEditUI edit;
        try {
            edit = open(AddressEditUI.class, add);
            later();
        } finally { LocationClient.setLocation(null); }
        assertEquals("北京市朝阳区", text(edit, R.id.address_area));
        assertEquals("建国路1号", text(edit, R.id.address_addr));

        click(edit.findViewById(R.id.address_submit));
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        assertEquals(0, addresses().size());

        input(edit, R.id.address_name_frame, "李四");
        input(edit, R.id.address_tel_frame, "13958000201");
        click(edit.findViewById(R.id.address_area_frame));
        await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        ViewGroup pop = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ViewGroup wheels = (ViewGroup) pop.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(1);
        ((NumberPicker) wheels.getChildAt(2)).setValue(1);
        click(((ViewGroup) pop.getChildAt(0)).getChildAt(1));
        assertEquals("浙江省杭州市滨江区", text(edit, R.id.address_area));
        click(edit.findViewById(R.id.address_submit));
        await(edit::isFinishing);
        shadowOf(list).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        await(() -> list.getRecyclerAdapter().size() == 1);
        Address a = addresses().get(0);
        assertEquals("李四 13958000201 浙江省杭州市滨江区 建国路1号 1", a.deliName + " " + a.deliTel + " " + a.deliArea + " " + a.deliAddr + " " + a.defaultDeli);

        Api.get(BuyAsk.class).addressAddOrUpdate(null, "王五", "13958000202", "北京市北京市海淀区", "中关村1号", false).execute();
        list.getRefreshView().autoRefreshing();
        await(() -> list.getRecyclerAdapter().size() == 2);
        View second = row(list, 1);
        assertEquals("王五", text(second, R.id.item_name));
        click(second.findViewById(R.id.item_default));
        await(() -> "王五".equals(addresses().get(0).deliName));
        await(() -> abs.data.Sqlite.select(Address.class).where("defaultDeli = 1").get().deliName.equals("王五"));

        View first = row(list, 0);
        String id = "李四".equals(text(first, R.id.item_name)) ? null : "x";
        View li = id == null ? first : row(list, 1);
        click(li.findViewById(R.id.item_edit));
        Intent e = shadowOf(list).getNextStartedActivity();
        AddressEditUI change = open(AddressEditUI.class, e);
        assertEquals("李四", text(change, R.id.address_name));
        input(change, R.id.address_addr_frame, "文三路2号");
        click(change.findViewById(R.id.address_submit));
        await(change::isFinishing);
        assertEquals("文三路2号", addresses().get(1).deliAddr);

        click(li.findViewById(R.id.item_delete));
        click(list.findViewById(R.id.abs_dialog_button_sure));
        await(() -> addresses().size() == 1);
        await(() -> list.getRecyclerAdapter().size() == 1);

        AddressUI pick = open(AddressUI.class, new Intent().putExtra("intent:other", true));
        later();
        await(() -> pick.getRecyclerAdapter().size() == 1);
        click(row(pick, 0));
        assertTrue(pick.isFinishing());
        assertEquals("王五", ((Address) shadowOf(pick).getResultIntent().getParcelableExtra("intent:item")).deliName);
    }

    @Test public void couponsListAndPickOnlyUsableWithPaging() throws Exception {
        signIn("13958000211");
        MineCouponUI mine = open(MineCouponUI.class, null);
        later();
        await(() -> mine.getRecyclerAdapter().size() == 3);

        Cart.CartGoods g = new Cart.CartGoods();
        g.prodId = "1001"; g.specDesc = "颜色:白;尺码:M"; g.cartNum = 2;   // 78.00: the 50 coupon fits, the 200 one not
        String json = new Gson().toJson(Spec.Coupon.carts2Coupons(Collections.singletonList(g)));
        MineCouponUI pick = open(MineCouponUI.class, new Intent().putExtra("intent:other", json));
        pick.getRefreshView().setLimit(1);
        later();
        await(() -> pick.getRecyclerAdapter().size() == 1);
        pick.getRefreshView().moreing();
        await(() -> pick.getRecyclerAdapter().size() == 2);
        click(row(pick, 1));
        assertFalse(pick.isFinishing());
        assertEquals("优惠卷不可用", ShadowToast.getTextOfLatestToast());
        click(row(pick, 0));
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("1", ((Coupon) shadowOf(pick).getResultIntent().getParcelableExtra("intent:item")).id);
    }
}
