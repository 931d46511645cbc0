/*
 * These tests run the app's backend request interface end to end under Robolectric and JUnit. Each
 * test runs calls synchronously and checks the response code and the payload. setUp fetches the
 * shared BuyServer and clears the user id and token kept in Splite, so every test starts signed
 * out. Tests set BuyServer's static payAnswer and sellerMs to make payment succeed and seller
 * steps happen at once, and tearDown puts them back. The helpers build on each other: newTel feeds
 * validate, validate feeds signIn, and order fills the cart and then orders it.
 */
package com.video.buy;

import abs.data.Ibs;
import abs.data.Splite;

import com.video.buy.data.Abl;
import com.video.buy.data.Address;
import com.video.buy.data.Cart;
import com.video.buy.data.GoodsDetail;
import com.video.buy.data.Message;
import com.video.buy.data.MineOrder;
import com.video.buy.data.OrderDetail;
import com.video.buy.data.OrderRefund;
import com.video.buy.data.Pay;
import com.video.buy.data.RefundDetail;
import com.video.buy.data.Goods;
import com.video.buy.data.Sign;
import com.video.buy.util.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import retrofit.Call;
import server.BuyServer;

import static org.junit.Assert.*;

/** The app's backend calls, through Api.get(BuyAsk.class), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BuyServerApiTest {
    private BuyServer server;
    private BuyAsk ask;

    @Before
    public void setUp() throws IOException {
        server = BuyServer.shared();
        ask = Api.get(BuyAsk.class);
        // Splite is bound to the Robolectric application before its stored values are cleared
        // below.
        Splite.get(RuntimeEnvironment.getApplication());
        // With no user id or token stored, calls go out signed out until signIn stores fresh ones.
        Splite.setUID(null);
        Splite.put(BuyConfig.TOKEN, (String) null);
    }

    @After
    public void tearDown() {
        // These are static, so they outlive a test; resetting them keeps one test's payment and
        // seller timing out of the next.
        BuyServer.payAnswer = false;
        BuyServer.sellerMs = 60_000;
    }

    /**
     * Casts the body to Ibs, so any call passed here must answer with an Ibs type or this throws
     * ClassCastException. The server's msg becomes the assertion message when the code is not 0.
     */
    private static <T> T ok(Call<T> call) throws IOException {
        T body = call.execute().body();
        assertEquals(((Ibs<?>) body).msg(), 0, ((Ibs<?>) body).code());
        return body;
    }

    /**
     * Expects a nonzero code and hands back the server's message so the caller can compare or just
     * check it is non-empty.
     */
    private static String error(Call<?> call) throws IOException {
        Ibs<?> body = (Ibs<?>) call.execute().body();
        assertNotEquals(0, body.code());
        return body.msg();
    }

    /**
     * Gives "13" plus nine zero-padded digits, always 11 characters; for example 42 gives
     * "13000000042". The random number keeps repeated runs from reusing a registered number, but
     * it does not rule that out.
     */
    private String newTel() {
        return String.format("13%09d", new Random().nextInt(1_000_000_000));
    }

    /**
     * Requests a code, reads it through AppTest.smsCode and trades it for the smsValidateToken
     * that sign-up and account binding require.
     */
    private String validate(String tel) throws IOException {
        ok(ask.signCode(tel, false));
        return ok(ask.signCodeValidate(tel, AppTest.smsCode(tel))).data.smsValidateToken;
    }

    /**
     * Registers a fresh number with password "secret1", signs in and stores the id and token, so
     * later calls act as that user.
     */
    private Sign signIn() throws IOException {
        String tel = newTel();
        ok(ask.signUpFast(tel, "secret1", validate(tel), ""));
        Sign sign = ok(ask.signIn(tel, "secret1")).data;
        Splite.setUID(sign.userId);
        Splite.put(BuyConfig.TOKEN, sign.tokenId);
        return sign;
    }

    /** Adds the goods to the cart and orders the whole cart; returns the payment. */
    private Pay order(String prodId, int num, String payWay) throws IOException {
        Cart.CartGoods goods = new Cart.CartGoods();
        goods.prodId = prodId;
        goods.cartNum = num;
        goods.specDesc = "";
        ok(ask.cartMag(1, Collections.singletonList(goods)));
        // Takes the first cart entry, which assumes the cart held nothing before, so this shop's
        // entry carries exactly the goods just added.
        Cart cart = ok(ask.carts(1, 20)).data().get(0);
        return ok(ask.orderCreate(cart.shopId, cart.prodStd, "0", null, null, null, payWay, "张三", "13800000000", "科技路1号")).data;
    }

    /**
     * "\\A" matches only at the start of input, so next() returns the whole page; an empty page
     * would throw NoSuchElementException.
     */
    private static String page(String url) throws IOException {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void catalogue() throws IOException {
        String fid = ok(ask.mainMenu()).data().get(0).id;
        assertEquals(fid, ok(ask.secondMenu("0")).data().get(0).fId);
        Abl<List<Goods>> second = ok(ask.firstGoods(fid, "1", "1", 2, 20));
        // Page 2 with size 20 out of 25 goods leaves 25 − 20 = 5 rows.
        assertEquals(25, second.data.total);
        assertEquals(5, second.data().size());
        assertTrue(second.data().get(0).price <= second.data().get(4).price);
        assertEquals("A", ok(ask.brands(1, 20)).data().get(0).phonics);

        GoodsDetail detail = ok(ask.goodsDetail("1001")).data;
        GoodsDetail.SpecProd spec = detail.specProdPropList.get(1);
        assertEquals(spec.storeNum, ok(ask.goodsSpec(detail.prodId, spec.specDesc)).data.storeNum);
        // A spec value the goods do not offer is refused with a message.
        assertNotEquals(0, error(ask.goodsSpec(detail.prodId, "颜色:紫")).length());
        assertEquals(3, ok(ask.goodsComments("1001", "0", 0, 1, 3)).data.total);
        assertEquals(1, ok(ask.goodsComments("1001", "0", 1, 1, 20)).data().size());
    }

    @Test
    public void signUpSignInAndProfile() throws IOException {
        String tel = newTel();
        ok(ask.signCode(tel, false));
        assertEquals("验证码错误", error(ask.signCodeValidate(tel, "000000x")));
        String token = ok(ask.signCodeValidate(tel, AppTest.smsCode(tel))).data.smsValidateToken;
        ok(ask.signUpFast(tel, "secret1", token, ""));
        assertEquals("该手机号已注册", error(ask.signUpFast(tel, "secret1", validate(tel), "")));

        assertEquals("密码错误", error(ask.signIn(tel, "secret2")));
        Sign sign = ok(ask.signIn(tel, "secret1")).data;
        // Sign-in also accepts the userName returned by the first sign-in and resolves to the same
        // user.
        assertEquals(sign.userId, ok(ask.signIn(sign.userName, "secret1")).data.userId);
        Splite.setUID(sign.userId);
        Splite.put(BuyConfig.TOKEN, sign.tokenId);
        Map<String, String> params = new HashMap<>();
        params.put("mgrField", "nickName");
        params.put("nickName", "小明");
        ok(ask.userUpdate(params));
        assertEquals("小明", ok(ask.userDetail()).data.nickName);

        // An unbound third-party id fails; after binding it to the phone with a fresh SMS token,
        // it signs in as the same user.
        error(ask.otherSignIn("qq" + tel));
        ok(ask.otherSignBind("qq" + tel, "QQ", tel, validate(tel)));
        assertEquals(sign.userId, ok(ask.otherSignIn("qq" + tel)).data.userId);
    }

    @Test
    public void cartToOrderAndItsStates() throws IOException {
        signIn();
        Pay pay = order("1011", 2, "alipay");
        // Ordering empties the cart; the body is read directly instead of through ok.
        assertTrue(ask.carts(1, 20).execute().body().empty());
        // Before payAnswer is set, the payment page reports that payment is unfinished.
        assertTrue(page(pay.url).contains("支付未完成"));
        OrderDetail detail = ok(ask.orderDetail(pay.orderId)).data;
        assertEquals("1", detail.orderStatus);
        assertEquals("218.00", detail.payMny);

        // sellerMs 0 lets the seller's steps happen at once, so right after payment the order
        // reaches status "6" and has logistics.
        BuyServer.payAnswer = true;
        BuyServer.sellerMs = 0;
        assertTrue(page(pay.url).contains("支付成功"));
        assertEquals("6", ok(ask.orderDetail(pay.orderId)).data.orderStatus);
        assertNotNull(ok(ask.orderLogistics(pay.orderId)).data.num);
        ok(ask.orderConfirm(pay.orderId));
        String sid = detail.prodList.get(0).sid;
        ok(ask.orderComment(pay.orderId, "[{\"sid\":\"" + sid + "\",\"id\":\"1011\",\"score\":4,\"desc\":\"很好的裤子，推荐\",\"anonymous\":0}]"));
        MineOrder done = ok(ask.mineOrders(0, 1, 20)).data().get(0);
        assertEquals("7", done.status);
        assertEquals("1", done.isCmt);
        assertEquals("很好的裤子，推荐", ok(ask.goodsComments("1011", "0", 0, 1, 3)).data().get(0).content);

        // A weixin payment answers with params carrying a prepayid rather than a page URL.
        Pay other = order("1011", 1, "weixin");
        assertNotNull(other.params.prepayid);
        ok(ask.orderCancel(other.orderId));
        assertEquals("3", ok(ask.orderDetail(other.orderId)).data.orderStatus);
        // A cancelled order can no longer be paid.
        assertNotEquals(0, error(ask.pay(other.orderId)).length());
        assertEquals("订单不存在", error(ask.orderDetail("no-such-order")));
    }

    @Test
    public void refundWithReturnedGoods() throws IOException {
        signIn();
        Pay pay = order("1013", 1, "alipay");
        BuyServer.payAnswer = true;
        page(pay.url);
        OrderDetail.OrderGoods goods = ok(ask.orderGoodses(pay.orderId)).data().get(0);
        // An amount other than the goods' price (here "999") is refused.
        assertEquals("退款金额不正确", error(ask.orderRefund(pay.orderId, goods.sid, goods.id, 2, "尺码不合适", "999", null)));
        ok(ask.orderRefund(pay.orderId, goods.sid, goods.id, 2, "尺码不合适", goods.price, null));

        // The seller delay is dropped only after the refund request, and the refund is then
        // expected at status "3".
        BuyServer.sellerMs = 0;
        OrderRefund refund = ok(ask.orderRefunds(1, 20)).data().get(0);
        assertEquals("3", refund.refundStatus);
        ok(ask.orderRefundLogis(refund.orderId, refund.sid, refund.prodId, "顺丰速运", "SF123"));
        RefundDetail detail = ok(ask.orderRefundDetail(refund.orderId, refund.sid, refund.prodId)).data;
        assertEquals("7", detail.refundStatus);
        assertEquals(5, detail.list.size());
        assertEquals("7", ok(ask.orderGoodses(pay.orderId)).data().get(0).refundStatus);
    }

    @Test
    public void addressesKeepOneDefault() throws IOException {
        signIn();
        // A new user has no addresses, so asking for the default fails.
        assertNotEquals(0, error(ask.addressDefault()).length());
        ok(ask.addressAddOrUpdate(null, "张三", "13800000000", "广东省 深圳市 南山区", "科技路1号", false));
        // Adding an address flagged default takes the default from the earlier one, which then has
        // defaultDeli 0; deliDtlAddr joins area and street with a space.
        ok(ask.addressAddOrUpdate(null, "李四", "13900000000", "浙江省 杭州市 西湖区", "湖滨路2号", true));
        Address def = ok(ask.addressDefault()).data;
        assertEquals("李四", def.deliName);
        assertEquals("浙江省 杭州市 西湖区 湖滨路2号", def.deliDtlAddr);
        List<Address> all = ok(ask.addresses(1, 20)).data();
        assertEquals(def.deliId, all.get(0).deliId);
        assertEquals(0, all.get(1).defaultDeli);

        // Deleting the default address passes the default to the one that remains.
        ok(ask.addressDelete(def.deliId));
        assertEquals("张三", ok(ask.addressDefault()).data.deliName);
    }

    @Test
    public void mineListsFollowHistoryAndMessages() throws IOException {
        signIn();
        // Opening details records browsing history, and the latest visit is listed first.
        ok(ask.goodsDetail("1001"));
        ok(ask.goodsDetail("2001"));
        ok(ask.videoPlayUplaod("1"));
        Abl<List<com.video.buy.data.MineLookGoods>> looks = ok(ask.lookGoods(1, 20));
        assertEquals(2, looks.data.total);
        assertEquals("2001", looks.data().get(0).id);
        assertEquals("1", ok(ask.lookVideos(1, 20)).data().get(0).videoId);
        ok(ask.lookDelete("2001", 1));
        assertEquals(1, ok(ask.lookGoods(1, 20)).data.total);
        ok(ask.lookClear(1));
        assertTrue(ask.lookGoods(1, 20).execute().body().empty());

        // Ids are joined with ';'; the last argument 1 follows and 0 unfollows.
        ok(ask.focus("1001;2001", 1, 1));
        ok(ask.focus("2001", 1, 0));
        assertEquals("1001", ok(ask.focusGoods(1, 20)).data().get(0).id);
        assertEquals(1, ok(ask.focusGoods(1, 20)).data.total);

        List<Message> messages = ok(ask.messages(1, 20)).data();
        Message unread = null;
        // Keeps the last unread message; if there were none, unread stays null and the next line
        // throws.
        for (Message m : messages) if ("0".equals(m.state)) unread = m;
        // Option 4 leaves the message with state "1", and option 3 takes it out of the list.
        ok(ask.messageOpt(unread.id, 4));
        assertEquals("1", ok(ask.messageDetail(unread.id)).data.state);
        ok(ask.messageOpt(unread.id, 3));
        assertEquals(messages.size() - 1, ok(ask.messages(1, 20)).data.total);
        for (Message m : ok(ask.messages(1, 20)).data()) assertNotEquals(unread.id, m.id);
    }
}
