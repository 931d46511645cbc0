/*
 * Runs checkout against the test server: a signed-in user fills the cart, picks what to buy,
 * reaches the order screen, and then pays through the web page or applies a coupon. Each test
 * checks what the server stored by calling BuyAsk directly. Screens started for a result get their
 * answer handed over by hand with receiveResult.
 */
package com.video.buy;

import android.content.Intent;
import android.webkit.WebView;

import com.video.buy.data.MineOrder;
import com.video.buy.ui.CartUI;
import com.video.buy.ui.MineCouponUI;
import com.video.buy.ui.OrderCreateUI;
import com.video.buy.ui.WebUI;
import com.video.buy.util.Api;

import org.junit.Test;

import java.util.List;

import server.BuyServer;

import static com.video.buy.CartTest.addToCart;
import static com.video.buy.CartTest.goods;
import static com.video.buy.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout, payment and the orders that follow, against the server. */
public class OrderTest extends AppTest {
    @org.junit.Before public void fresh() throws Exception { new CartTest().fresh(); }

    /**
     * Reads the first page, at most 20 orders of the given type, straight from the server rather
     * than from any screen.
     */
    static List<MineOrder> orders(int type) throws Exception { return Api.get(BuyAsk.class).mineOrders(type, 1, 20).execute().body().data(); }

    @Test public void checkoutCreatesTheOrderAndAlipayPaysIt() throws Exception {
        signIn("13944100001");
        Api.get(BuyAsk.class).addressAddOrUpdate(null, "张三", "13944100001", "广东 广州", "天河路1号", true).execute();
        addToCart("1005", "", 2, "1006", "", 1);
        CartUI cart = open(CartUI.class, null);
        goods(cart).getChildAt(1).findViewById(R.id.item_check).performClick();   // only 2 × 67 = 134 goes
        await(() -> text(cart, R.id.cart_buy_text).equals("去结算（1）"));
        cart.findViewById(R.id.cart_buy).performClick();
        OrderCreateUI create = follow(OrderCreateUI.class);
        await(() -> text(create, R.id.order_address_name).equals("张三") && text(create, R.id.order_coupon_name).startsWith("有优惠券"));
        assertEquals("广东 广州 天河路1号", text(create, R.id.order_address_addr));
        // 134 is not under 99, so no freight is added.
        assertEquals("￥0.0", text(create, R.id.order_freight));
        assertEquals("实付金额￥134.0", text(create, R.id.order_total));

        create.findViewById(R.id.order_pay_alipay).performClick();
        create.findViewById(R.id.order_submit).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        WebUI web = follow(WebUI.class);
        MineOrder o = orders(0).get(0);
        assertEquals("1", o.status);
        assertEquals("134.00", o.payMny);
        assertEquals("广东 广州 天河路1号", Api.get(BuyAsk.class).orderDetail(o.id).execute().body().data().deliAddr);
        // Only the checked goods leave the server cart, so the unchecked 1006 stays with quantity
        // 1.
        assertEquals("{1006=1}", CartTest.serverCart().toString());

        BuyServer.payAnswer = true;                                               // the page answers paid, then goes on
        try {
            // The \A delimiter makes the whole page one token, so next() returns the full body.
            String page = new java.util.Scanner(new java.net.URL(web.getIntent().getStringExtra("web:url")).openStream(), "UTF-8").useDelimiter("\\A").next();
            // Keeps only the text after "url=" up to the next double quote, which is the address
            // the page moves on to.
            String next = page.replaceAll("(?s).*url=([^\"]*)\".*", "$1");
            WebView view = web.findViewById(R.id.web_view);
            // Passing that address to the WebView's client acts as the page's own navigation, and
            // the client has to finish the web screen for the next assertion to pass.
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next);
        } finally {
            BuyServer.payAnswer = false;
        }
        assertTrue(web.isFinishing());
        // Robolectric does not carry results between activities, so the web screen's result code
        // is handed to the order screen, which then finishes.
        shadowOf(create).receiveResult(new Intent(create, WebUI.class), shadowOf(web).getResultCode(), null);
        assertTrue(create.isFinishing());
        // Once paid, the same order's status goes from "1" to "5".
        assertEquals("5", orders(0).get(0).status);
    }

    @Test public void freightShowsInTheCartAndStaysInTheTotalWithACoupon() throws Exception {
        signIn("13944100002");
        addToCart("1006", "", 1);                                                 // 74 is under 99: freight 10
        CartUI cart = open(CartUI.class, null);
        goods(cart);
        assertEquals("￥10.0", text(cart, R.id.cart_freight));
        cart.findViewById(R.id.cart_buy).performClick();
        OrderCreateUI create = follow(OrderCreateUI.class);
        // 74 + 10 freight = 84.
        assertEquals("实付金额￥84.0", text(create, R.id.order_total));
        await(() -> text(create, R.id.order_coupon_name).startsWith("有优惠券"));
        create.findViewById(R.id.order_coupon_name).performClick();
        // The coupon picker is built from the captured intent, and its result is returned to the
        // order screen by hand.
        Intent i = shadowOf(create).getNextStartedActivity();
        MineCouponUI pick = open(MineCouponUI.class, i);
        await(() -> AddressTest.row(pick, "新人券") != null);
        AddressTest.click(AddressTest.row(pick, "新人券"));                       // 10 off
        shadowOf(create).receiveResult(i, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // 84 − 10 = 74: the coupon lowers the total, and the 10 freight stays part of it.
        assertEquals("实付金额￥74.0", text(create, R.id.order_total));
    }
}
