/*
 * Shows one product's detail page and lets the user choose its specs and add it to the cart.
 * bindUITitleBar reads the product id and a flag from the intent; bindUIValue then binds the
 * views, sets the first-page title bar, starts the comment request, looks up a local Goods row and
 * calls loading. loading sends goodsDetail and goodsParam together. The detail reply fills the
 * shared detail field, splits its spec strings into lists and is drawn through bindGoods,
 * bindChangeItems and bindBaseItems, while the parameter reply builds the three tabs in
 * bindDetail. Spec chips keep each row's choice in detail.specList and rebuild the spec area on
 * every tap, and a full match puts its spec text on the add-cart button, which onClick sends to
 * the cart.
 */
package com.video.buy.ui;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.LoadingView;
import abs.widget.Titlebar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.Cart;
import com.video.buy.data.CartOpt;
import com.video.buy.data.Goods;
import com.video.buy.data.GoodsComment;
import com.video.buy.data.GoodsCommentBox;
import com.video.buy.data.GoodsDetail;
import com.video.buy.data.GoodsParam;
import com.video.buy.data.GoodsSpec;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;
import com.video.buy.util.CircleTransformation;
import com.video.buy.util.ShareDialog;
import com.video.buy.view.AmountView;
import com.video.buy.view.DragLayout;
import com.video.buy.view.FMPagerAdapter;
import com.video.buy.view.FocusView;
import com.video.buy.view.LikeView;
import com.video.buy.view.slider.SliderLayout;
import com.video.buy.view.slider.SliderTypes.BaseSliderView;
import com.video.buy.view.slider.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.next.tagview.TagCloudView;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * bindUIValue registers this screen as detailDrag's page listener, so DragLayout's page switches
 * arrive in onPage.
 */
public class GoodsDetailUI2 extends AbsUI implements DragLayout.onPageNotifier {

    @Bind(R.id.detail_root)
    View detailRoot;
    @Bind(R.id.abs_load_view)
    LoadingView absLoadView;
    @Bind(R.id.abs_load_img)
    ImageView absLoadImg;
    @Bind(R.id.abs_load_text)
    TextView absLoadText;
    @Bind(R.id.abs_load_op)
    LinearLayout absLoadOp;
    @Bind(R.id.loading)
    FrameLayout loading;
    @Bind(R.id.detail_content)
    View detailContent;
    @Bind(R.id.detail_drag)
    DragLayout detailDrag;
    @Bind(R.id.detail_hint)
    TextView detailHint;
    @Bind(R.id.detail_images)
    SliderLayout detailImages;
    @Bind(R.id.detail_name)
    TextView detailName;
    @Bind(R.id.detail_present_price)
    TextView detailPresentPrice;
    @Bind(R.id.detail_original_price)
    TextView detailOriginalPrice;
    @Bind(R.id.detail_sales_out)
    TextView detailSalesOut;
    @Bind(R.id.detail_no)
    TextView detailNo;
    @Bind(R.id.detail_sales_tag)
    LinearLayout detailSalesTag;
    @Bind(R.id.detail_seales_frame)
    LinearLayout detailSealesFrame;
    @Bind(R.id.detail_spec)
    LinearLayout detailSpec;
    @Bind(R.id.detail_num)
    AmountView detailNum;
    @Bind(R.id.detail_comment_count)
    TextView detailCommentCount;
    @Bind(R.id.detail_comment_more)
    TextView detailCommentMore;
    @Bind(R.id.detail_comment_line)
    View detailCommentLine;
    @Bind(R.id.detail_comment_frame)
    LinearLayout detailCommentFrame;
    @Bind(R.id.detail_service)
    TextView detailService;
    @Bind(R.id.detail_help)
    TextView detailHelp;

    @Bind(R.id.detail_like)
    LikeView detailLike;
    @Bind(R.id.detail_cart_num)
    TextView detailCartNum;

    @Bind(R.id.detail_fm_tab)
    SmartTabLayout detailFmTab;
    @Bind(R.id.detail_fm_pager)
    ViewPager detailFmPager;

    @Bind(R.id.detail_focus)
    FocusView detailFocus;

    @Bind(R.id.detail_focus_frame)
    FrameLayout detailFocusFrame;

    @Bind(R.id.detail_cart)
    FrameLayout detailCart;
    @Bind(R.id.detail_add_cart)
    FrameLayout detailAddCart;

    /**
     * Parsed product from the last successful goodsDetail reply, and null before that; onMenuClick
     * and onSpareClick test for null. Its specList rows also hold the user's chip choices in
     * selectedIndex.
     */
    private GoodsDetail detail;
    /**
     * Product id from the intent extra "intent:id". It is used for the local Goods lookup and for
     * the goodsDetail, goodsParam and goodsComments requests.
     */
    private String id;
    /**
     * Flag from "intent:other". It reaches detailFocus only when no local Goods row was found.
     */
    private boolean focus;
    /**
     * Row of the local Goods table whose id equals id, or null when there is none.
     */
    private Goods goods;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        // id and focus are set here, so the lookup and the requests started in bindUIValue depend
        // on this having run first.
        id = getIntent().getStringExtra("intent:id");
        focus = getIntent().getBooleanExtra("intent:other", false);
        // The spare icon starts empty. loading's success path switches it to the video icon when
        // detail.vid is not empty.
        return builder.title(" ").menuDrawable(R.drawable.detail_share).spareDrawable(R.drawable.empty).build();
    }

    @Override
    public void onMenuClick() {
        if (detail != null) {
            String imgUrl = "http://";
            if (detail.prodPicUrlList != null) {
                imgUrl = detail.prodPicUrlList.split(";")[0];
            }
            ShareDialog.show(this, detail.prodName, "", imgUrl, detail.shareUrl, 0);
        }
    }

    @Override
    public void onSpareClick() {
        // Opens the video screen with vid as the id and pid as the item, and only when pid is not
        // empty. A tap before detail arrives does nothing.
        if (detail != null && !Util.isEmpty(detail.pid)) {
            Intent intent = new Intent(this, VideoFullUI.class);
            intent.putExtra("intent:id", detail.vid);
            intent.putExtra("intent:item", detail.pid);
            startActivity(intent);
        }
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_goods_detail;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // This runs after ButterKnife.bind and hands taps on the focus view back to the view
        // itself, while detail_focus_frame still reaches onClick.
        detailFocus.setOnClickListener(detailFocus);
        // Removes any padding the layout gives the root view.
        detailRoot.setPadding(0, 0, 0, 0);
        // Applies the page-0 title bar look up front, before any drag has happened.
        onPage(0);
        detailDrag.setPageListener(this);
        // The comment request starts here and runs alongside the two requests that loading sends.
        initComment();
        // quotes in the id are doubled so they cannot end the SQL string literal
        goods = Sqlite.select(Goods.class).where("id = '" + String.valueOf(id).replace("'", "''") + "'").get();
        loading();
    }

    /**
     * Each handled id sets a target class before startActivity. The comment link reads
     * detail.prodId, so it needs the detail reply to have arrived. The service link sends a
     * signed-out user to sign-in instead of the phone page.
     */
    @OnClick({R.id.detail_comment_more, R.id.detail_service, R.id.detail_help})
    void jump(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.detail_comment_more:
                intent.putExtra("intent:id", detail.prodId);
                intent.setClass(this, GoodsCommentUI.class);
                break;
            case R.id.detail_service:
                if (!Splite.isSign()) {
                    intent.setClass(this, SignInUI.class);
                } else {
                    intent.setClass(this, CustomerTelUI.class);
                }
                break;
            case R.id.detail_help:
                intent.setClass(this, HelpCenterUI.class);
                break;
        }
        startActivity(intent);
    }

    /**
     * Both focus ids pass the tapped view on to the FocusView's own click handling.
     */
    @OnClick({R.id.detail_focus, R.id.detail_focus_frame, R.id.detail_cart, R.id.detail_add_cart})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_focus:
            case R.id.detail_focus_frame:
                detailFocus.onClick(v);
                break;
            case R.id.detail_cart:
                startActivity(new Intent(this, CartUI.class));
                break;
            case R.id.detail_add_cart:
                // The add-cart button's tag carries the chosen spec description. It is set when
                // the chosen values resolve to a product, and it is reset to "" when they match
                // no product, so "" means no complete spec yet.
                if (Util.isEmpty("" + v.getTag())) {
                    Util.toast("请选择商品规格");
                } else {
                    // Builds a one-item cart list holding the product id, the amount from
                    // detailNum and the chosen spec text.
                    List<Cart.CartGoods> goodses = new ArrayList<>();
                    Cart.CartGoods g = new Cart.CartGoods();
                    g.prodId = detail.prodId;
                    g.cartNum = detailNum.getAmount();
                    g.specDesc = "" + v.getTag();
                    goodses.add(g);
                    // On success, the badge shows the cart count the server returns and becomes
                    // visible. Any other outcome only shows a failure toast.
                    Api.get(BuyAsk.class).cartMag(1, goodses).enqueue(new Callback<Abs<CartOpt>>() {
                        @Override
                        public void onResponse(Response<Abs<CartOpt>> response, Retrofit retrofit) {
                            if (Util.success(response)) {
                                detailCartNum.setText("" + response.body().data().cartNum);
                                detailCartNum.setVisibility(View.VISIBLE);
                                Util.toast("添加到购物车成功");
                            } else {
                                Util.toast("添加到购物车失败");
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Util.toast("添加到购物车失败");
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public void bindGoodsCommetCount(int total) {
        // For a total of 5, the label reads "商品评论（5）人评价".
        detailCommentCount.setText("商品评论（" + total + "）人评价");
    }

    public void bindGoods() {
        // Sets the slider dots' two indicator colours. It then binds pictures, prices and stock
        // from the product-level values of detail.
        detailImages.getPagerIndicator().setDefaultIndicatorColor(getResources().getColor(R.color.button_bg_normal),
                getResources().getColor(R.color.text_666666));
        bindChangeItems(detail.prodPicUrlList, detail.curMny, detail.orgMny + "", detail.storeNum);
        detailName.setText(detail.prodName);
        detailNo.setText("商品编号：" + detail.prodCode);
        // Promotion rows are appended to detailSalesTag without clearing it first. When the list
        // is null or empty, the promotion frame keeps the visibility the layout gives it.
        if (detail.promotionList != null && detail.promotionList.size() > 0) {
            detailSealesFrame.setVisibility(View.VISIBLE);
            for (GoodsDetail.SalesTag salesTag : detail.promotionList) {
                View convertView = getLayoutInflater().inflate(R.layout.linear_item_sales_tag, null);
                ((TextView) convertView.findViewById(R.id.item_name)).setText(salesTag.promotionName);
                ((TextView) convertView.findViewById(R.id.item_des)).setText(salesTag.promotionTag);
                detailSalesTag.addView(convertView);
            }
        }
    }

    public void bindBaseItems(String imgUrl, String price, String orPrice, int storeNum) {
        // Hands the stock to the amount picker as its storage value before the label below is
        // chosen.
        detailNum.setGoodsStorage(storeNum);
        // Stock 0 shows "已售罄". Stock 1 to 10 shows the count, e.g. 7 gives "库存：7". Above 10
        // the label is hidden.
        if (storeNum == 0) {
            detailSalesOut.setVisibility(View.VISIBLE);
            detailSalesOut.setText("已售罄");
        } else if (storeNum <= 10) {
            detailSalesOut.setVisibility(View.VISIBLE);
            detailSalesOut.setText("库存：" + storeNum);
        } else {
            detailSalesOut.setVisibility(View.GONE);
        }
        detailPresentPrice.setText("￥" + price);
        detailOriginalPrice.setText("￥" + orPrice);
        // Draws the original price with a line through it.
        detailOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // An empty URL string leaves the current slides in place. Otherwise the slider is cleared
        // and gets one slide per ;-separated URL.
        if (!Util.isEmpty(imgUrl)) {
            detailImages.removeAllSliders();
            final String[] urls = imgUrl.split(";");
            for (int i = 0; i < urls.length; i++) {
                String url = urls[i];
                // position is copied on each loop pass, so each slide's click opens the preview at
                // its own index. For "a;b;c", a tap on the second slide passes all three URLs and
                // 1.
                final int position = i;
                TextSliderView sliderView = new TextSliderView(this);
                sliderView.image(url);
                detailImages.addSlider(sliderView);
                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Intent intent = new Intent(GoodsDetailUI2.this, PhotoPreviewUI.class);
                        intent.putExtra("intent:Abl", new ArrayList<>(Arrays.asList(urls)));
                        intent.putExtra("intent:other", position);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    public void bindChangeItems(String imgUrl, String price, String orPrice, int storeNum) {
        // Binds the given values, then rebuilds every spec row from detail.specList. A tap that
        // calls this again therefore redraws all chips from the stored selectedIndex values.
        bindBaseItems(imgUrl, price, orPrice, storeNum);
        if (detail.specList != null && detail.specList.size() > 0) {
            detailSpec.setVisibility(View.VISIBLE);
            detailSpec.removeAllViews();
            for (int i = 0; i < detail.specList.size(); i++) {
                final GoodsDetail.SpecTag specTag = detail.specList.get(i);
                View convertView = getLayoutInflater().inflate(R.layout.linear_item_spec, null);
                TextView name = (TextView) convertView.findViewById(R.id.spec_name);
                name.setText(specTag.specLabel);
                final TagCloudView tagView = (TagCloudView) convertView.findViewById(R.id.spec_tag);
                tagView.setTags(specTag.values);
                // The row's index is kept as text in the chip container's tag and is parsed back
                // in onTagClick.
                tagView.setTag("" + i);

                tagView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position) {
                        int index = Integer.parseInt("" + tagView.getTag());
                        int chosen = position;

                        // Rows before the tapped one must already have a choice, rows after it are
                        // cleared, and the tapped row takes position. With rows Color and Size,
                        // tapping a Size chip while no Color is chosen shows the Color prompt,
                        // sets chosen to -1 and changes nothing. Tapping Color's first chip sets
                        // its index to 0 and resets Size to -1.
                        for (int j = 0; j < detail.specList.size(); j++) {
                            GoodsDetail.SpecTag tag = detail.specList.get(j);
                            //前
                            if (j < index) {
                                if (tag.selectedIndex == -1) {
                                    Util.toast("请选择 " + tag.specLabel);
                                    chosen = -1;
                                    break;
                                }
                            } else {
                                //后
                                if (j > index) {
                                    tag.selectedIndex = -1;
                                } else {
                                    //now
                                    tag.selectedIndex = chosen;
                                }
                            }
                        }
                        // When the choice stands, the tapped chip's tag, which holds
                        // matchSpecDesc's result, is compared with each product's specDesc in list
                        // order. Each product that fails the comparison before a match rebinds the
                        // product-level values and empties the add-cart tag. A choice that fits no
                        // product therefore ends with those values and an empty tag, while the
                        // first match takes the branch below and returns.
                        if (chosen > -1) {
                            for (final GoodsDetail.SpecProd now : detail.specProdPropList) {
                                if (now.specDesc.equals("" + tagView.getChildAt(position).getTag())) {
                                    // Shows the product's cached values and gives the add-cart
                                    // button its spec at once, then refreshes them from goodsSpec.
                                    bindChangeItems(now.prodPicUrlList, now.curMny, "" + now.orgMny, now.storeNum);
                                    detailAddCart.setTag(now.specDesc);
                                    Api.get(BuyAsk.class).goodsSpec(detail.prodId, now.specDesc).enqueue(new AskBack<Abs<GoodsSpec>>() {
                                        @Override
                                        public void response(Abs<GoodsSpec> data) {
                                            // The reply is copied into the cached product, so
                                            // later taps on the same chip show the refreshed
                                            // prices, pictures and stock.
                                            if (data.success()) {
                                                now.discount = data.data.discount;
                                                now.prodPicUrlList = data.data.prodPicUrlList;
                                                now.curMny = data.data.specCurMny;
                                                now.orgMny = data.data.specOrgMny;
                                                now.storeNum = data.data.storeNum;
                                                // Only a product that is still chosen is shown.
                                                if (now.specDesc.equals(detailAddCart.getTag())) {
                                                    bindBaseItems(now.prodPicUrlList, now.curMny, "" + now.orgMny, now.storeNum);
                                                }
                                            }
                                        }
                                    });
                                    return;
                                } else {
                                    bindChangeItems(detail.prodPicUrlList, detail.curMny, "" + detail.orgMny, detail.storeNum);
                                    detailAddCart.setTag("");
                                }
                            }
                        }
                    }
                });

                // Without any product list no combination can match, so every chip in the row is
                // disabled.
                if (detail.specProdPropList == null || detail.specProdPropList.size() == 0) {
                    for (int j = 0; j < detail.specList.get(i).values.size(); j++) {
                        tagView.getChildAt(j).setEnabled(false);
                    }
                } else {
                    // Restores the highlight of this row's stored choice on the freshly inflated
                    // chips.
                    if (specTag.selectedIndex > -1) {
                        tagView.getChildAt(specTag.selectedIndex).setSelected(true);
                    }
                    List<GoodsDetail.SpecTag> specTags = new ArrayList<>(detail.specList);
                    // Collects, in row order, the values chosen in the rows above this one. Rows
                    // without a choice are skipped.
                    List<String> chosenBefore = new ArrayList<>();
                    for (int j = 0; j < i; j++) {
                        int selectedIndex = specTags.get(j).selectedIndex;
                        if (selectedIndex > -1) {
                            chosenBefore.add(specTags.get(j).values.get(selectedIndex));
                        }
                    }

                    // Chips are evaluated only for the first row, or when some earlier row has a
                    // choice; otherwise they keep the state the rebuild gave them. For example,
                    // with rows Color [Red, Blue] and Size [S, M] and Red chosen, this tests [Red,
                    // S] and [Red, M]. Each chip is enabled only when matchSpecDesc returns a
                    // non-empty result for its pair.
                    if ((i > 0 && chosenBefore.size() > 0) || i == 0) {
                        for (int j = 0; j < specTags.get(i).values.size(); j++) {
                            List<String> candidate = new ArrayList<>(chosenBefore);
                            candidate.add(specTags.get(i).values.get(j));
                            List<GoodsDetail.SpecProd> prods = new ArrayList<>(detail.specProdPropList);
                            String des = matchSpecDesc(prods, candidate);
                            // The chip's tag keeps the match result that onTagClick later compares
                            // with each product's specDesc.
                            tagView.getChildAt(j).setTag(des);
                            tagView.getChildAt(j).setEnabled(!Util.isEmpty(des));
                        }
                    }
                }
                detailSpec.addView(convertView);
            }
        }
    }

    /**
     * Looks for the first product whose specs hold every value of chosen, counting and removing
     * them from a fresh copy for each product. When the copy runs empty, it returns that product's
     * specDesc if the found-count equals its spec count, and a fixed string otherwise. It returns
     * null when no product holds all the values.
     */
    public String matchSpecDesc(List<GoodsDetail.SpecProd> prods, List<String> chosen) {
        for (int j = 0; j < prods.size(); j++) {
            GoodsDetail.SpecProd prod = prods.get(j);
            int found = 0;
            // A fresh copy per product keeps one product's matches from using up values meant for
            // the next one.
            List<String> remaining = new ArrayList<>(chosen);
            for (int l = 0; l < prod.specs.size(); l++) {
                String spec = prod.specs.get(l);
                if (remaining.contains(spec)) {
                    found++;
                    remaining.remove(spec);
                }
                // The check runs after each spec, so the first product that covers all chosen
                // values ends the search. For specs [Red, S], chosen [Red] runs out after Red with
                // found 1 of 2 and gives the fixed string, which enables a chip but matches no
                // specDesc. Chosen [Red, S] runs out after S with found 2 of 2 and gives the
                // product's specDesc.
                if (remaining.size() == 0) {
                    return found == prod.specs.size() ? prod.specDesc : "saklhc";
                }
            }
        }
        return null;
    }

    public void bindDetail(GoodsParam param) {
        // A null param leaves all three bundles null, and a missing paramList leaves only the spec
        // tab's bundle null. The three tabs are built either way.
        Bundle graphic = null, specifi = null, other = null;
        if (param != null) {
            graphic = new Bundle();
            // The description pictures are the ;-separated URLs of prodDescPicUrls.
            String[] urls = param.prodDescPicUrls.split(";");
            graphic.putStringArrayList("data", new ArrayList<>(Arrays.asList(urls)));
            if (param.paramList != null) {
                specifi = new Bundle();
                // The cast needs paramList to be an ArrayList at runtime, or it throws
                // ClassCastException.
                specifi.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) param.paramList);
            }
            other = new Bundle();
            other.putString("data", param.custSrvDesc);
        }
        detailFmPager.setAdapter(new FMPagerAdapter.Builder(this)
                .add(R.string.goods_detail_graphic, GoodsDetailGraphicFM.class, graphic)
                .add(R.string.goods_detail_specifi, GoodsDetailSpecifiFM.class, specifi)
                .add(R.string.goods_detail_other, GoodsDetailOtherFM.class, other)
                .build());
        detailFmTab.setViewPager(detailFmPager);
        // With three tabs, a limit of 3 keeps every tab's fragment alive whichever tab is shown.
        detailFmPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onPage(int page) {
        // Page 0 is the product view: a transparent bar with no title, and the share and video
        // icons shown. Page 1 is the picture-and-text view with a coloured bar and a title; the
        // icons become INVISIBLE, so they keep their space. Any other page value changes nothing.
        if (page == 0) {
            detailHint.setText("继续拖动，查看图文详情");
            setTitle("");
            getTitlebar().setBackgroundColor(Color.TRANSPARENT);
            setBackDrawable(R.drawable.detail_back);
            getTitlebar().getMenuView().setVisibility(View.VISIBLE);
            getTitlebar().getSpareView().setVisibility(View.VISIBLE);
        } else if (page == 1) {
            setTitle("图文详情");
            getTitlebar().setBackgroundColor(getResources().getColor(R.color.button_stroke_normal));
            setBackDrawable(R.drawable.abs_titlebar_back_selector);
            getTitlebar().getMenuView().setVisibility(View.INVISIBLE);
            getTitlebar().getSpareView().setVisibility(View.INVISIBLE);
            detailHint.setText("向上拖动，查看商品详情");
        }
    }

    public void loading() {
        // Hides the retry control and removes its listener, then shows the spinner while both
        // requests run.
        absLoadOp.setOnClickListener(null);
        absLoadOp.setVisibility(View.GONE);
        absLoadView.setVisibility(View.VISIBLE);
        // goodsDetail and goodsParam are sent together and neither waits for the other, so the
        // tabs can be bound before or after the product itself.
        Api.get(BuyAsk.class).goodsDetail(id).enqueue(new Callback<Abs<GoodsDetail>>() {
            @Override
            public void onResponse(Response<Abs<GoodsDetail>> response, Retrofit retrofit) {
                if (Util.askSuccess(response) && response.body().success()) {
                    // success() swaps the spinner for the content before detail is parsed and
                    // bound.
                    success();
                    detail = response.body().data();
                    if (detail.specList != null && detail.specList.size() > 0) {
                        for (GoodsDetail.SpecTag tag : detail.specList) {
                            // Splits each row's value string, so "Red;Blue" becomes [Red, Blue].
                            tag.values = new ArrayList<>(Arrays.asList(tag.specValue.split(";")));
                        }
                    }
                    if (detail.specProdPropList != null && detail.specProdPropList.size() > 0) {
                        for (GoodsDetail.SpecProd prod : detail.specProdPropList) {
                            prod.specs = new ArrayList<>();
                            // Each ;-separated entry keeps only the text after its first colon, up
                            // to any second colon, so "Color:Red;Size:S" gives specs [Red, S]. An
                            // entry without a colon makes [1] throw
                            // ArrayIndexOutOfBoundsException.
                            String[] entries = prod.specDesc.split(";");
                            for (String entry : entries) {
                                prod.specs.add(entry.split(":")[1]);
                            }
                        }
                    }

                    // A locally stored Goods row is handed to the focus view. Otherwise the focus
                    // view gets the id and the intent flag.
                    if (goods == null) {
                        detailFocus.setGoodsId(id, focus);
                    } else {
                        detailFocus.setGoods(goods);
                    }

                    if (!Util.isEmpty(detail.vid)) {
                        setSpareDrawable(R.drawable.detail_video);
                    }

                    bindGoods();
                } else {
                    // Any unsuccessful reply shows the retry control, and tapping it calls loading
                    // again.
                    error();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                error();
                Util.toast(t);
                t.printStackTrace();
            }
        });

        Api.get(BuyAsk.class).goodsParam(id).enqueue(new Callback<Abs<GoodsParam>>() {
            @Override
            public void onResponse(Response<Abs<GoodsParam>> response, Retrofit retrofit) {
                // A failed or unsuccessful reply still calls bindDetail(null), as onFailure does,
                // so the three tabs are built once this request ends.
                if (Util.askSuccess(response) && response.body().success()) {
                    bindDetail(response.body().data());
                } else {
                    bindDetail(null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                bindDetail(null);
            }
        });
    }

    public void success() {
        detailContent.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void error() {
        absLoadOp.setVisibility(View.VISIBLE);
        absLoadView.setVisibility(View.GONE);
        // Each error installs a fresh retry listener, and loading removes it again when the retry
        // starts.
        absLoadOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a dialog shown through Dialog for this screen and consumes the key.
        // Otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && Dialog.isShow(this)) {
            Dialog.dismiss(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initComment() {
        // The arguments are passed to goodsComments as they stand. onFailure is empty, so a failed
        // request adds no comments and does not set the count.
        Api.get(BuyAsk.class).goodsComments(id, "0", 0, 1, 3).enqueue(new retrofit.Callback<GoodsCommentBox>() {
            @Override
            public void onResponse(Response<GoodsCommentBox> response, Retrofit retrofit) {
                if (Util.success(response)) {
                    bindGoodsCommetCount(response.body().data.total);
                    for (int i = 0; i < response.body().data().size(); i++) {
                        View view = getLayoutInflater().inflate(R.layout.list_item_goods_comment, null);
                        final GoodsComment goodsComment = response.body().data().get(i);
                        Glide.with(GoodsDetailUI2.this)
                                .load(goodsComment.thumb)
                                .bitmapTransform(new CircleTransformation(GoodsDetailUI2.this))
                                .into(((ImageView) view.findViewById(R.id.item_user_thumb)));
                        ((TextView) view.findViewById(R.id.item_user_name)).setText(goodsComment.uname);
                        ((TextView) view.findViewById(R.id.item_content)).setText(goodsComment.content);
                        ((TextView) view.findViewById(R.id.item_spec)).setText(goodsComment.spec);
                        ((TextView) view.findViewById(R.id.item_datetime)).setText("购买时间:" + goodsComment.datetime);
                        ((TextView) view.findViewById(R.id.item_use)).setText("有用(" + goodsComment.use + ")");
                        // Each tap on 有用 sends its own request for this comment. A reply that
                        // fails Util.askSuccess shows nothing.
                        view.findViewById(R.id.item_use).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Api.get(BuyAsk.class).goodsCommentUseful(goodsComment.id)
                                        .enqueue(new Callback<Abs>() {
                                            @Override
                                            public void onResponse(Response<Abs> response, Retrofit retrofit) {
                                                if (Util.askSuccess(response)) {
                                                    if (response.body().success()) {
                                                        Util.toast("设置有用成功");
                                                    } else {
                                                        Util.toast(response.body().msg());
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable t) {
                                                Util.toast("设置有用失败");
                                            }
                                        });
                            }
                        });
                        RatingBar ratingBar = ((RatingBar) view.findViewById(R.id.item_score));
                        // Consuming every touch keeps the rating bar display-only.
                        ratingBar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        ratingBar.setRating(goodsComment.score);

                        LinearLayout images = (LinearLayout) view.findViewById(R.id.item_images);
                        if (Util.isEmpty(goodsComment.images)) {
                            images.setVisibility(View.GONE);
                        } else {
                            images.setVisibility(View.VISIBLE);
                            // Three equal squares share the screen width less 39dp. On a 1080px
                            // screen where dip2px(39) gives 117px, each is (1080 - 117) / 3 =
                            // 321px wide.
                            int width = (Util.getPixelsWidth() - Util.dip2px(39)) / 3;
                            ImageView imageView1 = (ImageView) view.findViewById(R.id.item_img_1);
                            imageView1.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                            ImageView imageView2 = (ImageView) view.findViewById(R.id.item_img_2);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
                            // Only the middle image gets 10dp on each side, which spaces out the
                            // three.
                            lp.leftMargin = Util.dip2px(10);
                            lp.rightMargin = Util.dip2px(10);
                            imageView2.setLayoutParams(lp);
                            ImageView imageView3 = (ImageView) view.findViewById(R.id.item_img_3);
                            imageView3.setLayoutParams(new LinearLayout.LayoutParams(width, width));

                            final String[] imgs = goodsComment.images.split(";");
                            View.OnClickListener clickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(GoodsDetailUI2.this, PhotoPreviewUI.class);
                                    intent.putExtra("intent:Abl", new ArrayList<>(Arrays.asList(imgs)));
                                    // Every image opens the preview with all of the comment's URLs
                                    // at index 0, whichever image was tapped.
                                    intent.putExtra("intent:other", 0);
                                    startActivity(intent);
                                }
                            };
                            imageView1.setOnClickListener(clickListener);
                            imageView2.setOnClickListener(clickListener);
                            imageView3.setOnClickListener(clickListener);
                            Glide.with(GoodsDetailUI2.this).load(imgs[0]).into(imageView1);
                            // The second and third images are made visible only when the list has
                            // that many URLs. URLs beyond the third appear only in the preview.
                            if (imgs.length > 1) {
                                imageView2.setVisibility(View.VISIBLE);
                                Glide.with(GoodsDetailUI2.this).load(imgs[1]).into(imageView2);
                            }
                            if (imgs.length > 2) {
                                imageView3.setVisibility(View.VISIBLE);
                                Glide.with(GoodsDetailUI2.this).load(imgs[2]).into(imageView3);
                            }
                        }

                        detailCommentFrame.addView(view);
                        // A 1dp divider goes after every comment except the last, so three
                        // comments get two dividers.
                        if (i != response.body().data().size() - 1) {
                            View line = new View(GoodsDetailUI2.this);
                            line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(1)));
                            line.setBackgroundResource(R.color.list_line);
                            detailCommentFrame.addView(line);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }
}
