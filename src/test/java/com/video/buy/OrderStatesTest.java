/*
 * Tests for the order screens against the test server: lists by status, detail, goods, logistics,
 * paying by WeChat and Alipay, cancelling, confirming receipt and reviewing. order() creates
 * orders straight through the API, pay() completes an Alipay payment by opening the returned pay
 * URL, and single() opens OrderSingleUI on one status list. Static switches on BuyServer and
 * WXAPIFactory shape the server's and WeChat's answers. restore runs after each test and puts back
 * sellerMs, payAnswer, testPaid and failing, so no setting carries over. Most list checks first
 * wait on loaded() before reading rows.
 */
package com.video.buy;

import abs.data.Sqlite;
import abs.social.WeChat;
import abs.ui.AbsUI;
import abs.ui.AlbumUI;
import abs.widget.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.sytedex.video.buy.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.video.buy.data.Cart;
import com.video.buy.data.MineOrder;
import com.video.buy.ui.CartUI;
import com.video.buy.ui.OrderCommentUI;
import com.video.buy.ui.OrderDetailUI;
import com.video.buy.ui.OrderFM;
import com.video.buy.ui.OrderGoodsUI;
import com.video.buy.ui.OrderLogisticsUI;
import com.video.buy.ui.OrderSingleUI;
import com.video.buy.ui.OrderUI;
import com.video.buy.util.Api;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.BuyServer;

import static android.content.Context.CLIPBOARD_SERVICE;
import static com.video.buy.MineListsTest.click;
import static com.video.buy.MineListsTest.list;
import static com.video.buy.MineListsTest.row;
import static com.video.buy.MineListsTest.tab;
import static com.video.buy.MineListsTest.text;
import static com.video.buy.RefundTest.field;
import static com.video.buy.RefundTest.picked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order lists by status, the order's detail, goods and logistics, paying, cancelling, receiving and reviewing. */
public class OrderStatesTest extends AppTest {
    @After public void restore() {
        BuyServer.sellerMs = 60_000;
        BuyServer.payAnswer = false;
        WXAPIFactory.testPaid = false;
        BuyServer.failing = null;
    }

    /** An order of the signed-in user made on the server: goods id/count pairs from shop 1; returns its id. */
    static String order(String tel, String payWay, String invoiceType, Object... g) throws Exception {
        List<Cart.CartGoods> l = new ArrayList<>();
        // g alternates product id and count: ("1005", 1, "1006", 1) gives two goods, one of each.
        // An odd length throws on g[i + 1], and a count that is not an Integer throws
        // ClassCastException.
        for (int i = 0; i < g.length; i += 2) {
            Cart.CartGoods c = new Cart.CartGoods();
            c.prodId = (String) g[i]; c.specDesc = ""; c.cartNum = (Integer) g[i + 1];
            l.add(c);
        }
        // A company name is sent only for invoice type "2". Shop, recipient and address are fixed,
        // and the address is what the detail test expects.
        return Api.get(BuyAsk.class).orderCreate("1", l, invoiceType, "2".equals(invoiceType) ? "某公司" : null, null, null, payWay,
                "张三", tel, "广东 广州 天河路1号").execute().body().data().orderId;
    }

    /** Pays an Alipay order on the stand-in page, as only a test may. */
    static void pay(String id) throws Exception {
        BuyServer.payAnswer = true;
        // payAnswer is set only around opening the pay URL and reset in finally even if that
        // throws, so later requests see the default.
        try { new URL(Api.get(BuyAsk.class).pay(id).execute().body().data().url).openStream().close(); } finally { BuyServer.payAnswer = false; }
    }

    /**
     * The order row cached by the app, used to check the status the app stored after paying.
     */
    static MineOrder cached(String id) { return Sqlite.select(MineOrder.class).where("id = ?", id).get(); }

    static Object serverOrder(String id) throws Exception { return ((java.util.Map<?, ?>) field(server, "orders")).get(id); }

    static RecyclerView single(int type) throws Exception {
        OrderSingleUI ui = open(OrderSingleUI.class, new Intent().putExtra("intent:other", type));
        return ((OrderFM) ui.getSupportFragmentManager().findFragmentById(R.id.fm_content)).getRecyclerView();
    }

    static int size(RecyclerView r) { return r.getAdapter().getItemCount(); }

    /**
     * Until the list shows n rows and has stood still (no refresh, no animation) for a while: the first refresh comes 200 ms
     * after opening, and a screen opened while it animates never settles.
     */
    static void loaded(RecyclerView r, int n) throws Exception {
        android.view.ViewParent p = r;
        while (!(p instanceof abs.widget.refresh.RMLayout)) p = p.getParent();
        abs.widget.refresh.RMLayout l = (abs.widget.refresh.RMLayout) p;
        int[] k = {0};
        // k counts consecutive polls where the row count and the layout's normal state both hold,
        // and resets on any miss. More than 40 in a row are needed, so a passing match during a
        // refresh does not count.
        await(() -> (k[0] = size(r) == n && l.isNormal() ? k[0] + 1 : 0) > 40);
    }

    static List<String> ids(RecyclerView r) {
        List<String> l = new ArrayList<>();
        for (Object o : ((abs.ui.adapter.AbsRAdapter<?>) r.getAdapter()).data()) l.add(((MineOrder) o).id);
        return l;
    }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /** The WeChat app's answer reaches the pay entry activity the stand-in started. */
    void deliverWeChat() throws Exception {
        // The WeChat start only follows the pay request's answer, so the test waits until some
        // activity has been started.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), i.getComponent().getClassName());
        // Creating WXPayEntryActivity with the started intent is what delivers the WeChat result
        // to the app.
        Robolectric.buildActivity(WXPayEntryActivity.class, i).create();
    }

    @Test public void weChatPayAnswersUnpaidUntilPaid() throws Exception {
        signIn("13948000001");
        set(WeChat.class, "sWeChat", null);
        String id = order("13948000001", "weixin", "0", "1005", 1);
        RecyclerView r = single(1);
        loaded(r, 1);
        assertEquals("待支付", text(r, 0, R.id.item_state));
        BuyServer.failing = "pay";                              // an HTTP error shows the failure
        click(row(r, 0).findViewById(R.id.item_button_2));
        await(() -> "支付失败".equals(toast()) && !Dialog.isShow((AbsUI) r.getContext()));
        // After the failed request, no WeChat activity may have been started.
        assertNull(shadowOf(app).peekNextStartedActivity());
        BuyServer.failing = null;
        ShadowToast.reset();
        click(row(r, 0).findViewById(R.id.item_button_2));
        deliverWeChat();
        await(() -> "支付失败".equals(toast()));
        // After an unpaid answer, the cached status stays "1" and the order stays in the list.
        assertEquals("1", cached(id).status);
        assertEquals(1, size(r));

        // testPaid makes the next WeChat answer a paid one.
        WXAPIFactory.testPaid = true;
        click(row(r, 0).findViewById(R.id.item_button_2));
        deliverWeChat();
        await(() -> "支付成功".equals(toast()));
        assertEquals("5", cached(id).status);                  // the paid order, not another one
        await(() -> size(r) == 0);                              // it leaves the unpaid list
    }

    @Test public void tabsPageCancelAndBuyAgain() throws Exception {
        signIn("13948000002");
        // Twenty-one orders, one more than a page of 20, so the all list needs a load-more to show
        // them all.
        for (int i = 0; i < 21; i++) order("13948000002", "alipay", "0", "1006", 1);
        OrderUI ui = open(OrderUI.class, null);
        RecyclerView all = list(ui, 0), unpaid = list(ui, 1);
        loaded(all, 20);
        loaded(unpaid, 20);
        ((OrderFM) ((com.video.buy.view.FMPagerAdapter) ((android.support.v4.view.ViewPager) ui.findViewById(R.id.abs_fm_pager))
                .getAdapter()).getItem(0)).getRefreshView().moreing();    // pulled up at the end of the list
        await(() -> size(all) == 21);

        tab(ui, 1);
        // The first unpaid id is kept, because after the cancel the list refills to 20 from the
        // 21st order and the check must go by id.
        String id = ids(unpaid).get(0);
        click(row(unpaid, 0).findViewById(R.id.item_button_1));
        click(ui.findViewById(abs.R.id.abs_dialog_button_sure));
        await(() -> "取消订单成功".equals(toast()));
        assertEquals("3", field(serverOrder(id), "status"));
        // 21 unpaid minus the cancelled one leaves 20, all on the first page and without the
        // cancelled id.
        await(() -> ids(unpaid).size() == 20 && !ids(unpaid).contains(id));

        tab(ui, 0);
        assertEquals("已取消", text(all, 0, R.id.item_state));
        click(row(all, 0).findViewById(R.id.item_button_2));   // 再次购买
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CartUI.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Buy-again must also finish the order screen and leave exactly 1006 × 1 in the server
        // cart.
        assertTrue(ui.isFinishing());
        assertEquals("{1006=1}", CartTest.serverCart().toString());
    }

    @Test public void detailShowsGoodsAmountsInvoiceAndPayWay() throws Exception {
        signIn("13948000003");
        String id = order("13948000003", "weixin", "2", "1005", 1);
        RecyclerView r = single(0);
        loaded(r, 1);
        click(row(r, 0));
        OrderDetailUI d = follow(OrderDetailUI.class);
        await(() -> d.findViewById(R.id.order_root).getVisibility() == View.VISIBLE);
        assertEquals("订单编号：" + id, text(d, R.id.order_no));
        assertEquals("待支付", text(d, R.id.order_state));
        assertEquals("30分后自动取消订单，请及时付款", text(d, R.id.order_hint));
        assertEquals("广东 广州 天河路1号", text(d, R.id.order_address_addr));
        assertEquals("微信支付", text(d, R.id.order_pay_way));
        assertEquals("(公司)某公司", text(d, R.id.order_invoice_des));
        // Goods 67.00 plus freight 10.00 with no coupon gives the 77.00 total checked below.
        assertEquals("￥67.00", text(d, R.id.order_goods_money));
        assertEquals("￥10.00", text(d, R.id.order_freight));
        assertEquals("无优惠券", text(d, R.id.order_coupon));
        assertEquals("￥77.00", text(d, R.id.order_money));
        assertEquals("去支付", text(d, R.id.order_button_2));
        RecyclerView goods = d.findViewById(R.id.order_goods);
        assertEquals("针织开衫", text(goods, 0, R.id.item_goods_1_name));
        click(row(goods, 0));                                   // the unpaid summary row opens the goods
        OrderGoodsUI g = follow(OrderGoodsUI.class);
        await(() -> g.getRecyclerAdapter().size() == 1);
        assertEquals("X1", text(g.getRecyclerView(), 0, R.id.item_num));
        assertEquals(View.GONE, row(g.getRecyclerView(), 0).findViewById(R.id.item_help).getVisibility());
    }

    @Test public void shippedOrderLogisticsReceiptAndReview() throws Exception {
        signIn("13948000004");
        BuyServer.sellerMs = 0;                                 // the stand-in seller ships at once
        String id = order("13948000004", "alipay", "0", "1005", 1, "1006", 1);
        // With sellerMs at 0, paying moves the order straight into list 2.
        pay(id);
        RecyclerView r = single(2);
        loaded(r, 1);
        assertEquals("待收货", text(r, 0, R.id.item_state));
        click(row(r, 0).findViewById(R.id.item_button_1));      // 查看物流
        OrderLogisticsUI lg = follow(OrderLogisticsUI.class);
        loaded(lg.getRecyclerView(), 2);
        await(() -> text(lg, R.id.logistics_no).startsWith("SF"));
        assertEquals("顺丰速运", text(lg, R.id.logistics_name));
        assertEquals("申请售后", text(lg.getRecyclerView(), 1, R.id.order_help));
        click(lg.findViewById(R.id.logistics_copy));
        // The copy button must put exactly the shown tracking number on the clipboard.
        assertEquals(text(lg, R.id.logistics_no), "" + ((android.content.ClipboardManager) app.getSystemService(CLIPBOARD_SERVICE)).getText());

        click(row(r, 0));                                       // the shipped order's detail: one row per goods
        OrderDetailUI d = follow(OrderDetailUI.class);
        await(() -> d.findViewById(R.id.order_root).getVisibility() == View.VISIBLE);
        RecyclerView goods = d.findViewById(R.id.order_goods);
        assertEquals(2, size(goods));
        assertEquals("休闲夹克", text(goods, 1, R.id.order_goods_name));
        assertEquals("申请售后", text(goods, 1, R.id.order_help));
        assertEquals("查看物流", text(d, R.id.order_button_1));
        assertEquals("支付宝", text(d, R.id.order_pay_way));
        assertEquals("不开发票", text(d, R.id.order_invoice_des));

        click(row(r, 0).findViewById(R.id.item_button_2));      // 确认收货
        // The confirm dialog belongs to the list's activity, which is reached through the
        // RecyclerView's context.
        click(((Activity) r.getContext()).findViewById(abs.R.id.abs_dialog_button_sure));
        await(() -> "确认收货成功".equals(toast()));
        assertEquals("7", field(serverOrder(id), "status"));
        await(() -> size(r) == 0);

        RecyclerView toReview = single(3);
        loaded(toReview, 1);
        click(row(toReview, 0).findViewById(R.id.item_button_2));
        OrderCommentUI c = follow(OrderCommentUI.class);
        LinearLayout rows = c.findViewById(R.id.comment_content);
        assertEquals(2, rows.getChildCount());
        // Ratings 4 and 5 for the two goods; the server's comment list is checked for them
        // afterwards.
        for (int i = 0; i < 2; i++) {
            ((RatingBar) rows.getChildAt(i).findViewById(R.id.comment_goods_score)).setRating(4 + i);
            ((EditText) rows.getChildAt(i).findViewById(R.id.comment_content)).setText("第" + i + "件很好，做工细致，推荐购买");
        }
        click(rows.getChildAt(0).findViewById(R.id.comment_photo));
        Intent album = shadowOf(c).getNextStartedActivity();
        assertEquals(AlbumUI.class.getName(), album.getComponent().getClassName());
        // The album result is handed back by hand with receiveResult, since no real picker runs.
        shadowOf(c).receiveResult(album, Activity.RESULT_OK, picked("review0"));
        BuyServer.failing = "orderComment";                     // an HTTP error: the screen stays for another try
        click(c.findViewById(R.id.comment_submit));
        await(() -> "评论失败".equals(toast()) && !Dialog.isShow(c));
        BuyServer.failing = null;
        assertFalse(c.isFinishing());
        click(c.findViewById(R.id.comment_submit));
        await(c::isFinishing);
        assertEquals("1", field(serverOrder(id), "isCmt"));
        List<?> all = (List<?>) field(field(server, "seed"), "comments");
        // The two newest server comments are this order's, in goods order: second-to-last for 1005
        // with score 4 and its uploaded picture path, last with score 5.
        Object first = all.get(all.size() - 2);
        assertEquals("1005", field(first, "prodId"));
        assertEquals(4, field(first, "score"));
        assertTrue(((String) field(first, "pics")).contains("/"));   // posted once, after the upload
        assertEquals(5, field(all.get(all.size() - 1), "score"));
        assertEquals("1", cached(id).isCmt);
        // The reviewed order must leave list 3 and show as 交易成功 in list 0.
        await(() -> size(toReview) == 0);
        RecyclerView done = single(0);
        loaded(done, 1);
        assertEquals("交易成功", text(done, 0, R.id.item_state));
    }
}
