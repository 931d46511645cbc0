/*
 * Wraps each backend operation in a method that returns a Retrofit Call, which sends nothing until
 * the caller executes or enqueues it. Each form method starts from a fresh map built by f(), and
 * the Ask method it calls adds one field per further argument, matched by position, so arguments
 * of the same type must keep Ask's order. The string given to f() goes out as serviceName; for
 * calls with no other fields, such as checkUpdate and mainMenu, it is the only part of the request
 * that differs. Cart goods pass through Spec converters and Gson before sending.
 */
package com.video.buy;

import abs.data.Splite;

import com.google.gson.Gson;
import com.squareup.okhttp.RequestBody;
import com.video.buy.data.*;
import com.video.buy.ui.CustomerOnline;
import com.video.buy.util.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;

/**
 * The app's backend. Every call posts one form to API_PATH + API_TOKEN on API_URL: serviceName
 * (the method name), uid and token of the signed-in user, and one field per parameter (lists as
 * JSON). upload posts multipart, as PicAsk does.
 */
public class BuyAsk extends Api.Ask<BuyAsk.Ask> {

    @Override
    protected String bindUrl() {
        return BuyConfig.API_URL;
    }

    /**
     * Builds a new map for each request at the moment it is made, so uid and token reflect the
     * current Splite values and nothing carries over between calls.
     */
    private static Map<String, String> f(String serviceName) {
        Map<String, String> f = new HashMap<>();
        f.put("serviceName", serviceName);
        f.put("uid", Splite.getUID());
        f.put("token", Splite.getString(BuyConfig.TOKEN));
        return f;
    }

    /**
     * type is the only extra field, and the reply is a list of Ad entries.
     */
    public Call<Abl<List<Ad>>> ads(String type) {
        return service().ads(f("ads"), type);
    }

    /**
     * backParam is passed back as given, without change.
     */
    public Call<Abs> adClick(String backParam) {
        return service().adClick(f("adClick"), backParam);
    }

    /**
     * Only the common fields are sent, so this request differs from mainMenu's only in
     * serviceName.
     */
    public Call<Abs<Update>> checkUpdate() {
        return service().checkUpdate(f("checkUpdate"));
    }

    /**
     * Like checkUpdate, this sends only the common fields.
     */
    public Call<Abl<List<MainMenu>>> mainMenu() {
        return service().mainMenu(f("mainMenu"));
    }

    public Call<Abl<List<SecondMenu>>> secondMenu(String parentId) {
        return service().secondMenu(f("secondMenu"), parentId);
    }

    /**
     * Another call with only the common fields; serviceName alone tells it apart from mainMenu and
     * checkUpdate.
     */
    public Call<Abl<List<AddressArea>>> addressArea() {
        return service().addressArea(f("addressArea"));
    }

    /**
     * Page size goes in the limit field here, as in secondGoods and brandGoods, while most list
     * calls use pageSize or size.
     */
    public Call<Abl<List<Goods>>> firstGoods(String fid, String orderField, String orderValue, int page, int limit) {
        return service().firstGoods(f("firstGoods"), fid, orderField, orderValue, page, limit);
    }

    /**
     * Takes both fid and sid and pages with limit; unlike firstGoods, it sends no sort fields.
     */
    public Call<Abl<List<Goods>>> secondGoods(String fid, String sid, int page, int limit) {
        return service().secondGoods(f("secondGoods"), fid, sid, page, limit);
    }

    /**
     * Pages with pageSize, the field most list calls here use.
     */
    public Call<Abl<List<Brand>>> brands(int page, int pageSize) {
        return service().brands(f("brands"), page, pageSize);
    }

    /**
     * Takes the same sorting pair as firstGoods, orderField and orderValue, but filters by bid
     * instead of fid.
     */
    public Call<Abl<List<Goods>>> brandGoods(String bid, String orderField, String orderValue, int page, int limit) {
        return service().brandGoods(f("brandGoods"), bid, orderField, orderValue, page, limit);
    }

    /**
     * page and pageSize are ints and go out as decimal text.
     */
    public Call<Abl<List<MainVideo>>> mainVideos(int page, int pageSize) {
        return service().mainVideos(f("mainVideos"), page, pageSize);
    }

    public Call<Abl<List<Goods>>> videoGoods(String videoId, int page, int pageSize) {
        return service().videoGoods(f("videoGoods"), videoId, page, pageSize);
    }

    /**
     * Renaming the method does not change the request; the string literal passed to f is what is
     * sent.
     */
    public Call<Abs> videoPlayUplaod(String videoId) {
        return service().videoPlayUplaod(f("videoPlayUplaod"), videoId);
    }

    public Call<Abl<List<MainKillTime>>> mainKillTime() {
        return service().mainKillTime(f("mainKillTime"));
    }

    /**
     * actId is sent as given, and paging uses pageSize.
     */
    public Call<Abl<List<MainKill>>> mainKills(String actId, int page, int pageSize) {
        return service().mainKills(f("mainKills"), actId, page, pageSize);
    }

    /**
     * on is an int and goes out as its decimal text.
     */
    public Call<Abs> mainKillRemind(String prodId, int on) {
        return service().mainKillRemind(f("mainKillRemind"), prodId, on);
    }

    public Call<Abl<List<MainActivity>>> mainActivities(int page, int pageSize) {
        return service().mainActivities(f("mainActivities"), page, pageSize);
    }

    public Call<Abl<List<Goods>>> mainActivityGoods(String activityId, int page, int pageSize) {
        return service().mainActivityGoods(f("mainActivityGoods"), activityId, page, pageSize);
    }

    /**
     * gids and total are strings sent as given; paging uses the size field.
     */
    public Call<Abl<List<Goods>>> gathers(String gids, String total, int page, int size) {
        return service().gathers(f("gathers"), gids, total, page, size);
    }

    public Call<Abl<List<GoodsLike>>> goodsLike(int a, int b) {
        return service().goodsLike(f("goodsLike"), a, b);
    }

    /**
     * prodId is the only extra field, as in goodsParam; goodsSpec adds specDesc.
     */
    public Call<Abs<GoodsDetail>> goodsDetail(String prodId) {
        return service().goodsDetail(f("goodsDetail"), prodId);
    }

    public Call<Abs<GoodsParam>> goodsParam(String prodId) {
        return service().goodsParam(f("goodsParam"), prodId);
    }

    public Call<Abs<GoodsSpec>> goodsSpec(String prodId, String specDesc) {
        return service().goodsSpec(f("goodsSpec"), prodId, specDesc);
    }

    /**
     * Unlike its neighbours, the result type is GoodsCommentBox itself, not a wrapper around it.
     */
    public Call<GoodsCommentBox> goodsComments(String prodId, String s, int type, int page, int size) {
        return service().goodsComments(f("goodsComments"), prodId, s, type, page, size);
    }

    /**
     * cmtId is the only extra field.
     */
    public Call<Abs> goodsCommentUseful(String cmtId) {
        return service().goodsCommentUseful(f("goodsCommentUseful"), cmtId);
    }

    /**
     * targetIds is a single string, so several targets, if any, travel inside that one string;
     * kind and state go out as decimal text.
     */
    public Call<Abs> focus(String targetIds, int kind, int state) {
        return service().focus(f("focus"), targetIds, kind, state);
    }

    public Call<Abl<List<Cart>>> carts(int page, int size) {
        return service().carts(f("carts"), page, size);
    }

    /**
     * Cart goods become Spec.Manager entries and then one JSON string in the goods field; opt is
     * sent as given.
     */
    public Call<Abs<CartOpt>> cartMag(int opt, List<Cart.CartGoods> goods) {
        return service().cartMag(f("cartMag"), opt, new Gson().toJson(Spec.Manager.carts2Managers(goods)));
    }

    /**
     * Builds the same request from an order's goods, converted by Spec.Manager.order2Managers,
     * with opt fixed at 1.
     */
    public Call<Abs<CartOpt>> cartMag(MineOrder order) {
        return service().cartMag(f("cartMag"), 1, new Gson().toJson(Spec.Manager.order2Managers(order)));
    }

    /**
     * Takes no argument, so only the common fields go out, and they carry the user.
     */
    public Call<Abs> cartSyn() {
        return service().cartSyn(f("cartSyn"));
    }

    public Call<Abs<Address>> addressDefault() {
        return service().addressDefault(f("addressDefault"));
    }

    /**
     * shopId goes out as given; the no-argument overload builds the request without it.
     */
    public Call<Abl<List<PayWay>>> payWays(String shopId) {
        return service().payWays(f("payWays"), shopId);
    }

    public Call<Abl<List<PayWay>>> payWays() {
        return service().payWays(f("payWays"), null);
    }

    /**
     * goodsJson must already be JSON text; this method does not convert it, unlike cartMag and
     * orderCreate.
     */
    public Call<Abl<List<Coupon>>> coupons(String goodsJson, int page, int pageSize) {
        return service().coupons(f("coupons"), goodsJson, page, pageSize);
    }

    public Call<Abs<Pay>> orderCreate(String shopId, List<Cart.CartGoods> goods, String invoiceType, String invoiceTitle,
                String invoiceContent, String couponId, String payWay, String deliName, String deliTel,
                String deliAddr) {
        // Goods are turned into Spec.Order entries and then JSON. shopId and the eight strings
        // after the goods keep Ask.orderCreate's order, and all are Strings, so swapping two still
        // compiles but fills the wrong fields.
        return service().orderCreate(f("orderCreate"), shopId, new Gson().toJson(Spec.Order.carts2Orders(goods)),
                invoiceType, invoiceTitle, invoiceContent, couponId, payWay, deliName, deliTel, deliAddr);
    }

    /**
     * orderId is the only extra field, as in orderDetail, orderCancel and orderConfirm.
     */
    public Call<Abs<Pay>> pay(String orderId) {
        return service().pay(f("pay"), orderId);
    }

    public Call<Abl<List<MineOrder>>> mineOrders(int type, int page, int pageSize) {
        return service().mineOrders(f("mineOrders"), type, page, pageSize);
    }

    public Call<Abs<OrderDetail>> orderDetail(String orderId) {
        return service().orderDetail(f("orderDetail"), orderId);
    }

    public Call<Abl<List<OrderDetail.OrderGoods>>> orderGoodses(String orderId) {
        return service().orderGoodses(f("orderGoodses"), orderId);
    }

    public Call<Abs<Logistics>> orderLogistics(String orderId) {
        return service().orderLogistics(f("orderLogistics"), orderId);
    }

    public Call<Abs> orderCancel(String orderId) {
        return service().orderCancel(f("orderCancel"), orderId);
    }

    public Call<Abs> orderConfirm(String orderId) {
        return service().orderConfirm(f("orderConfirm"), orderId);
    }

    /**
     * commentsJson must already be JSON text; it is sent unchanged.
     */
    public Call<Abs> orderComment(String orderId, String commentsJson) {
        return service().orderComment(f("orderComment"), orderId, commentsJson);
    }

    public Call<Abs> orderRefund(String orderId, String sid, String prodId, int type, String reason, String money,
                String picUrls) {
        // money and picUrls are strings sent unchanged, and all seven arguments map to fields by
        // position.
        return service().orderRefund(f("orderRefund"), orderId, sid, prodId, type, reason, money, picUrls);
    }

    public Call<Abl<List<OrderRefund>>> orderRefunds(int page, int pageSize) {
        return service().orderRefunds(f("orderRefunds"), page, pageSize);
    }

    /**
     * An entry is picked by three strings together, orderId, sid and prodId, as in orderRefund and
     * orderRefundLogis.
     */
    public Call<Abs<RefundDetail>> orderRefundDetail(String orderId, String sid, String prodId) {
        return service().orderRefundDetail(f("orderRefundDetail"), orderId, sid, prodId);
    }

    /**
     * Adds logisName and logisNum to the three-string key of orderRefundDetail; all five are
     * strings mapped by position.
     */
    public Call<Abs> orderRefundLogis(String orderId, String sid, String prodId, String logisName, String logisNum) {
        return service().orderRefundLogis(f("orderRefundLogis"), orderId, sid, prodId, logisName, logisNum);
    }

    /**
     * flag is a boolean and goes out as the text true or false.
     */
    public Call<Abs> signCode(String tel, boolean flag) {
        return service().signCode(f("signCode"), tel, flag);
    }

    /**
     * tel and code are both strings, so their order must match Ask.signCodeValidate.
     */
    public Call<Abs<CodeValidate>> signCodeValidate(String tel, String code) {
        return service().signCodeValidate(f("signCodeValidate"), tel, code);
    }

    /**
     * Retrofit leaves a null rcmCode out of the form.
     */
    public Call<Abs> signUpFast(String tel, String pwd, String smsValidateToken, String rcmCode) {
        return service().signUpFast(f("signUpFast"), tel, pwd, smsValidateToken, rcmCode);
    }

    /**
     * f still adds whatever uid and token are stored, even before the user has signed in.
     */
    public Call<Abs<Sign>> signIn(String account, String pwd) {
        return service().signIn(f("signIn"), account, pwd);
    }

    /**
     * openId is the only extra field.
     */
    public Call<Abs<Sign>> otherSignIn(String openId) {
        return service().otherSignIn(f("otherSignIn"), openId);
    }

    /**
     * openId, signFrom, tel and smsValidateToken are all strings, so their order must match
     * Ask.otherSignBind.
     */
    public Call<Abs<Sign>> otherSignBind(String openId, String signFrom, String tel, String smsValidateToken) {
        return service().otherSignBind(f("otherSignBind"), openId, signFrom, tel, smsValidateToken);
    }

    public Call<Abs<Sign>> otherSignUp(String openId, String signFrom, String tel, String pwd, String smsValidateToken,
                String rcmCode) {
        // Sends six strings mapped by position: the four of otherSignBind plus pwd and rcmCode.
        return service().otherSignUp(f("otherSignUp"), openId, signFrom, tel, pwd, smsValidateToken, rcmCode);
    }

    /**
     * Sends only the common fields; nothing here clears the stored uid or token.
     */
    public Call<Abs> signOut() {
        return service().signOut(f("signOut"));
    }

    public Call<Abs<UserDetail>> userDetail() {
        return service().userDetail(f("userDetail"));
    }

    /**
     * params is added as a second map in the same form, after the common fields. Retrofit writes
     * every entry of both maps, so a key in params that f also sets appears twice.
     */
    public Call<Abs> userUpdate(Map<String, String> params) {
        return service().userUpdate(f("userUpdate"), params);
    }

    public Call<Abs<Upload>> upload(String uid, RequestBody file) {
        // Bypasses f, so no serviceName is sent, and the uid is the caller's argument rather than
        // Splite.getUID; only the token is read from storage.
        return service().upload(uid, Splite.getString(BuyConfig.TOKEN), file);
    }

    /**
     * Pages with pageSize; addressDefault returns a single Address without paging.
     */
    public Call<Abl<List<Address>>> addresses(int page, int pageSize) {
        return service().addresses(f("addresses"), page, pageSize);
    }

    public Call<Abs> addressAddOrUpdate(String deliId, String deliName, String deliTel, String deliArea, String deliAddr,
                boolean isDefault) {
        // isDefault goes out as the text true or false.
        return service().addressAddOrUpdate(f("addressAddOrUpdate"), deliId, deliName, deliTel, deliArea, deliAddr,
                isDefault);
    }

    public Call<Abs> addressDelete(String deliId) {
        return service().addressDelete(f("addressDelete"), deliId);
    }

    /**
     * focusGoods, focusVideos, lookGoods and lookVideos send the same paging fields and differ
     * only in serviceName and result type.
     */
    public Call<Abl<List<MineFocusGoods>>> focusGoods(int page, int pageSize) {
        return service().focusGoods(f("focusGoods"), page, pageSize);
    }

    public Call<Abl<List<MineFocusVideo>>> focusVideos(int page, int pageSize) {
        return service().focusVideos(f("focusVideos"), page, pageSize);
    }

    public Call<Abl<List<MineLookGoods>>> lookGoods(int page, int pageSize) {
        return service().lookGoods(f("lookGoods"), page, pageSize);
    }

    public Call<Abl<List<MineLookVideo>>> lookVideos(int page, int pageSize) {
        return service().lookVideos(f("lookVideos"), page, pageSize);
    }

    public Call<Abs> lookDelete(String id, int kind) {
        return service().lookDelete(f("lookDelete"), id, kind);
    }

    /**
     * kind is the only extra field; lookDelete sends it together with an id.
     */
    public Call<Abs> lookClear(int kind) {
        return service().lookClear(f("lookClear"), kind);
    }

    public Call<Abl<List<Message>>> messages(int page, int pageSize) {
        return service().messages(f("messages"), page, pageSize);
    }

    /**
     * id is sent as given, and the reply wraps one Message.
     */
    public Call<Abs<Message>> messageDetail(String id) {
        return service().messageDetail(f("messageDetail"), id);
    }

    /**
     * ids is a single string, so several messages travel inside it; op goes out as decimal text.
     */
    public Call<Abs> messageOpt(String ids, int op) {
        return service().messageOpt(f("messageOpt"), ids, op);
    }

    /**
     * promoteRule and promoteGift send only the common fields.
     */
    public Call<Abs<PromoteRule>> promoteRule() {
        return service().promoteRule(f("promoteRule"));
    }

    public Call<Abs<PromoteGift>> promoteGift() {
        return service().promoteGift(f("promoteGift"));
    }

    public Call<Abs<Pay>> promoteOrderCreate(String payWay, String rcmCode, String deliName, String deliTel,
                String deliAddr) {
        // The five strings map to fields by position, so swapping two still compiles but sends the
        // wrong values.
        return service().promoteOrderCreate(f("promoteOrderCreate"), payWay, rcmCode, deliName, deliTel, deliAddr);
    }

    public Call<Abl<List<HelpCenter>>> helpCenter(int type, int page, int pageSize) {
        return service().helpCenter(f("helpCenter"), type, page, pageSize);
    }

    public Call<Abl<List<CustomerOnline>>> customerTels(int page, int size) {
        // Paging uses the size field, as in carts and gathers.
        return service().customerTels(f("customerTels"), page, size);
    }

    /**
     * type goes out as decimal text; content and contact are strings sent as given.
     */
    public Call<Abs> feedback(int type, String content, String contact) {
        return service().feedback(f("feedback"), type, content, contact);
    }

    public interface Ask {
        String P = BuyConfig.API_PATH + BuyConfig.API_TOKEN;

        @FormUrlEncoded @POST(P)
        Call<Abl<List<Ad>>> ads(@FieldMap Map<String, String> f, @Field("type") String type);

        @FormUrlEncoded @POST(P)
        Call<Abs> adClick(@FieldMap Map<String, String> f, @Field("backParam") String backParam);

        @FormUrlEncoded @POST(P)
        Call<Abs<Update>> checkUpdate(@FieldMap Map<String, String> f);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<MainMenu>>> mainMenu(@FieldMap Map<String, String> f);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<SecondMenu>>> secondMenu(@FieldMap Map<String, String> f, @Field("parentId") String parentId);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<AddressArea>>> addressArea(@FieldMap Map<String, String> f);

        /**
         * The sort pair orderField and orderValue is sent as two plain fields.
         */
        @FormUrlEncoded @POST(P)
        Call<Abl<List<Goods>>> firstGoods(@FieldMap Map<String, String> f, @Field("fid") String fid,
                @Field("orderField") String orderField, @Field("orderValue") String orderValue, @Field("page") int page,
                @Field("limit") int limit);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<Goods>>> secondGoods(@FieldMap Map<String, String> f, @Field("fid") String fid,
                @Field("sid") String sid, @Field("page") int page, @Field("limit") int limit);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<Brand>>> brands(@FieldMap Map<String, String> f, @Field("page") int page,
                @Field("pageSize") int pageSize);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<Goods>>> brandGoods(@FieldMap Map<String, String> f, @Field("bid") String bid,
                @Field("orderField") String orderField, @Field("orderValue") String orderValue, @Field("page") int page,
                @Field("limit") int limit);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<MainVideo>>> mainVideos(@FieldMap Map<String, String> f, @Field("page") int page,
                @Field("pageSize") int pageSize);

        /**
         * videoId is the only key besides the paging fields.
         */
        @FormUrlEncoded @POST(P)
        Call<Abl<List<Goods>>> videoGoods(@FieldMap Map<String, String> f, @Field("videoId") String videoId,
                @Field("page") int page, @Field("pageSize") int pageSize);

        @FormUrlEncoded @POST(P)
        Call<Abs> videoPlayUplaod(@FieldMap Map<String, String> f, @Field("videoId") String videoId);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<MainKillTime>>> mainKillTime(@FieldMap Map<String, String> f);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<MainKill>>> mainKills(@FieldMap Map<String, String> f, @Field("actId") String actId,
                @Field("page") int page, @Field("pageSize") int pageSize);

        /**
         * on is an int field, not a boolean, unlike signCode's flag.
         */
        @FormUrlEncoded @POST(P)
        Call<Abs> mainKillRemind(@FieldMap Map<String, String> f, @Field("prodId") String prodId, @Field("on") int on);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<MainActivity>>> mainActivities(@FieldMap Map<String, String> f, @Field("page") int page,
                @Field("pageSize") int pageSize);

        /**
         * The key here is activityId, while mainKills uses actId.
         */
        @FormUrlEncoded @POST(P)
        Call<Abl<List<Goods>>> mainActivityGoods(@FieldMap Map<String, String> f, @Field("activityId") String activityId,
                @Field("page") int page, @Field("pageSize") int pageSize);

        /**
         * total is a string field, not an int.
         */
        @FormUrlEncoded @POST(P)
        Call<Abl<List<Goods>>> gathers(@FieldMap Map<String, String> f, @Field("gids") String gids,
                @Field("total") String total, @Field("page") int page, @Field("size") int size);

        /**
         * The keys a and b match the wrapper's parameter names exactly.
         */
        @FormUrlEncoded @POST(P)
        Call<Abl<List<GoodsLike>>> goodsLike(@FieldMap Map<String, String> f, @Field("a") int a, @Field("b") int b);

        @FormUrlEncoded @POST(P)
        Call<Abs<GoodsDetail>> goodsDetail(@FieldMap Map<String, String> f, @Field("prodId") String prodId);

        @FormUrlEncoded @POST(P)
        Call<Abs<GoodsParam>> goodsParam(@FieldMap Map<String, String> f, @Field("prodId") String prodId);

        @FormUrlEncoded @POST(P)
        Call<Abs<GoodsSpec>> goodsSpec(@FieldMap Map<String, String> f, @Field("prodId") String prodId,
                @Field("specDesc") String specDesc);

        @FormUrlEncoded @POST(P)
        Call<GoodsCommentBox> goodsComments(@FieldMap Map<String, String> f, @Field("prodId") String prodId,
                @Field("s") String s, @Field("type") int type, @Field("page") int page, @Field("size") int size);

        @FormUrlEncoded @POST(P)
        Call<Abs> goodsCommentUseful(@FieldMap Map<String, String> f, @Field("cmtId") String cmtId);

        @FormUrlEncoded @POST(P)
        Call<Abs> focus(@FieldMap Map<String, String> f, @Field("targetIds") String targetIds, @Field("kind") int kind,
                @Field("state") int state);

        /**
         * carts pages with size rather than pageSize.
         */
        @FormUrlEncoded @POST(P)
        Call<Abl<List<Cart>>> carts(@FieldMap Map<String, String> f, @Field("page") int page, @Field("size") int size);

        /**
         * goods carries the JSON built by the cartMag wrappers; opt is an int field.
         */
        @FormUrlEncoded @POST(P)
        Call<Abs<CartOpt>> cartMag(@FieldMap Map<String, String> f, @Field("opt") int opt,
                @Field("goods") String goods);

        @FormUrlEncoded @POST(P)
        Call<Abs> cartSyn(@FieldMap Map<String, String> f);

        @FormUrlEncoded @POST(P)
        Call<Abs<Address>> addressDefault(@FieldMap Map<String, String> f);

        /**
         * shopId may be null, and Retrofit then drops the field.
         */
        @FormUrlEncoded @POST(P)
        Call<Abl<List<PayWay>>> payWays(@FieldMap Map<String, String> f, @Field("shopId") String shopId);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<Coupon>>> coupons(@FieldMap Map<String, String> f, @Field("goodsJson") String goodsJson,
                @Field("page") int page, @Field("pageSize") int pageSize);

        /**
         * Takes the map and then ten fields, whose order must match the orderCreate wrapper.
         */
        @FormUrlEncoded @POST(P)
        Call<Abs<Pay>> orderCreate(@FieldMap Map<String, String> f, @Field("shopId") String shopId,
                @Field("goods") String goods, @Field("invoiceType") String invoiceType,
                @Field("invoiceTitle") String invoiceTitle, @Field("invoiceContent") String invoiceContent,
                @Field("couponId") String couponId, @Field("payWay") String payWay, @Field("deliName") String deliName,
                @Field("deliTel") String deliTel, @Field("deliAddr") String deliAddr);

        @FormUrlEncoded @POST(P)
        Call<Abs<Pay>> pay(@FieldMap Map<String, String> f, @Field("orderId") String orderId);

        /**
         * type, page and pageSize are all ints, so their order must match the mineOrders wrapper.
         */
        @FormUrlEncoded @POST(P)
        Call<Abl<List<MineOrder>>> mineOrders(@FieldMap Map<String, String> f, @Field("type") int type,
                @Field("page") int page, @Field("pageSize") int pageSize);

        @FormUrlEncoded @POST(P)
        Call<Abs<OrderDetail>> orderDetail(@FieldMap Map<String, String> f, @Field("orderId") String orderId);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<OrderDetail.OrderGoods>>> orderGoodses(@FieldMap Map<String, String> f,
                @Field("orderId") String orderId);

        @FormUrlEncoded @POST(P)
        Call<Abs<Logistics>> orderLogistics(@FieldMap Map<String, String> f, @Field("orderId") String orderId);

        @FormUrlEncoded @POST(P)
        Call<Abs> orderCancel(@FieldMap Map<String, String> f, @Field("orderId") String orderId);

        @FormUrlEncoded @POST(P)
        Call<Abs> orderConfirm(@FieldMap Map<String, String> f, @Field("orderId") String orderId);

        @FormUrlEncoded @POST(P)
        Call<Abs> orderComment(@FieldMap Map<String, String> f, @Field("orderId") String orderId,
                @Field("commentsJson") String commentsJson);

        /**
         * Seven fields follow the map, and type is the only int.
         */
        @FormUrlEncoded @POST(P)
        Call<Abs> orderRefund(@FieldMap Map<String, String> f, @Field("orderId") String orderId,
                @Field("sid") String sid, @Field("prodId") String prodId, @Field("type") int type,
                @Field("reason") String reason, @Field("money") String money, @Field("picUrls") String picUrls);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<OrderRefund>>> orderRefunds(@FieldMap Map<String, String> f, @Field("page") int page,
                @Field("pageSize") int pageSize);

        @FormUrlEncoded @POST(P)
        Call<Abs<RefundDetail>> orderRefundDetail(@FieldMap Map<String, String> f, @Field("orderId") String orderId,
                @Field("sid") String sid, @Field("prodId") String prodId);

        @FormUrlEncoded @POST(P)
        Call<Abs> orderRefundLogis(@FieldMap Map<String, String> f, @Field("orderId") String orderId,
                @Field("sid") String sid, @Field("prodId") String prodId, @Field("logisName") String logisName,
                @Field("logisNum") String logisNum);

        /**
         * flag is one of two boolean fields here; the other is isDefault in addressAddOrUpdate.
         */
        @FormUrlEncoded @POST(P)
        Call<Abs> signCode(@FieldMap Map<String, String> f, @Field("tel") String tel, @Field("flag") boolean flag);

        @FormUrlEncoded @POST(P)
        Call<Abs<CodeValidate>> signCodeValidate(@FieldMap Map<String, String> f, @Field("tel") String tel,
                @Field("code") String code);

        @FormUrlEncoded @POST(P)
        Call<Abs> signUpFast(@FieldMap Map<String, String> f, @Field("tel") String tel, @Field("pwd") String pwd,
                @Field("smsValidateToken") String smsValidateToken, @Field("rcmCode") String rcmCode);

        /**
         * account and pwd are sent in the form body, not in the path.
         */
        @FormUrlEncoded @POST(P)
        Call<Abs<Sign>> signIn(@FieldMap Map<String, String> f, @Field("account") String account,
                @Field("pwd") String pwd);

        @FormUrlEncoded @POST(P)
        Call<Abs<Sign>> otherSignIn(@FieldMap Map<String, String> f, @Field("openId") String openId);

        @FormUrlEncoded @POST(P)
        Call<Abs<Sign>> otherSignBind(@FieldMap Map<String, String> f, @Field("openId") String openId,
                @Field("signFrom") String signFrom, @Field("tel") String tel,
                @Field("smsValidateToken") String smsValidateToken);

        /**
         * Takes six strings; tel and pwd sit between signFrom and smsValidateToken.
         */
        @FormUrlEncoded @POST(P)
        Call<Abs<Sign>> otherSignUp(@FieldMap Map<String, String> f, @Field("openId") String openId,
                @Field("signFrom") String signFrom, @Field("tel") String tel, @Field("pwd") String pwd,
                @Field("smsValidateToken") String smsValidateToken, @Field("rcmCode") String rcmCode);

        @FormUrlEncoded @POST(P)
        Call<Abs> signOut(@FieldMap Map<String, String> f);

        @FormUrlEncoded @POST(P)
        Call<Abs<UserDetail>> userDetail(@FieldMap Map<String, String> f);

        @FormUrlEncoded @POST(P)
        Call<Abs> userUpdate(@FieldMap Map<String, String> f, @FieldMap Map<String, String> params);

        /**
         * Multipart and posted to its own fixed path instead of P, so it uses neither the common
         * map nor serviceName.
         */
        @Multipart @POST("/btcs/service/diskFileUpload")
        Call<Abs<Upload>> upload(@Part("uid") String uid, @Part("token") String token, @Part("file") RequestBody file);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<Address>>> addresses(@FieldMap Map<String, String> f, @Field("page") int page,
                @Field("pageSize") int pageSize);

        @FormUrlEncoded @POST(P)
        Call<Abs> addressAddOrUpdate(@FieldMap Map<String, String> f, @Field("deliId") String deliId,
                @Field("deliName") String deliName, @Field("deliTel") String deliTel, @Field("deliArea") String deliArea,
                @Field("deliAddr") String deliAddr, @Field("isDefault") boolean isDefault);

        @FormUrlEncoded @POST(P)
        Call<Abs> addressDelete(@FieldMap Map<String, String> f, @Field("deliId") String deliId);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<MineFocusGoods>>> focusGoods(@FieldMap Map<String, String> f, @Field("page") int page,
                @Field("pageSize") int pageSize);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<MineFocusVideo>>> focusVideos(@FieldMap Map<String, String> f, @Field("page") int page,
                @Field("pageSize") int pageSize);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<MineLookGoods>>> lookGoods(@FieldMap Map<String, String> f, @Field("page") int page,
                @Field("pageSize") int pageSize);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<MineLookVideo>>> lookVideos(@FieldMap Map<String, String> f, @Field("page") int page,
                @Field("pageSize") int pageSize);

        /**
         * Sends id and kind together; lookClear below sends only kind.
         */
        @FormUrlEncoded @POST(P)
        Call<Abs> lookDelete(@FieldMap Map<String, String> f, @Field("id") String id, @Field("kind") int kind);

        @FormUrlEncoded @POST(P)
        Call<Abs> lookClear(@FieldMap Map<String, String> f, @Field("kind") int kind);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<Message>>> messages(@FieldMap Map<String, String> f, @Field("page") int page,
                @Field("pageSize") int pageSize);

        @FormUrlEncoded @POST(P)
        Call<Abs<Message>> messageDetail(@FieldMap Map<String, String> f, @Field("id") String id);

        @FormUrlEncoded @POST(P)
        Call<Abs> messageOpt(@FieldMap Map<String, String> f, @Field("ids") String ids, @Field("op") int op);

        @FormUrlEncoded @POST(P)
        Call<Abs<PromoteRule>> promoteRule(@FieldMap Map<String, String> f);

        @FormUrlEncoded @POST(P)
        Call<Abs<PromoteGift>> promoteGift(@FieldMap Map<String, String> f);

        /**
         * payWay and rcmCode come before the delivery fields, unlike orderCreate, where payWay
         * follows couponId.
         */
        @FormUrlEncoded @POST(P)
        Call<Abs<Pay>> promoteOrderCreate(@FieldMap Map<String, String> f, @Field("payWay") String payWay,
                @Field("rcmCode") String rcmCode, @Field("deliName") String deliName, @Field("deliTel") String deliTel,
                @Field("deliAddr") String deliAddr);

        /**
         * helpCenter puts type before the paging fields.
         */
        @FormUrlEncoded @POST(P)
        Call<Abl<List<HelpCenter>>> helpCenter(@FieldMap Map<String, String> f, @Field("type") int type,
                @Field("page") int page, @Field("pageSize") int pageSize);

        @FormUrlEncoded @POST(P)
        Call<Abl<List<CustomerOnline>>> customerTels(@FieldMap Map<String, String> f, @Field("page") int page,
                @Field("size") int size);

        /**
         * type is the int field; content and contact are strings.
         */
        @FormUrlEncoded @POST(P)
        Call<Abs> feedback(@FieldMap Map<String, String> f, @Field("type") int type, @Field("content") String content,
                @Field("contact") String contact);
    }
}
