/*
 * Shows one product's detail screen. It loads the product, its description tabs and its comments
 * from the server and fills the views bound by ButterKnife. From there the user can pick a spec
 * variant, add it to the cart, share it or open related screens. bindUIValue binds the views,
 * reads a locally stored Goods row and starts loading(), which sends the detail and parameter
 * requests side by side. The detail answer flows through bindGoods into bindChangeItems,
 * bindBaseItems and bindSpecs. Tag picks fill selectedStr, and showSelected matches them against
 * the variant list. The add-to-cart button's tag carries the chosen variant's spec text from
 * showSelected to onClick.
 */
package com.video.buy.ui;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.ui.AbsUI;
import abs.util.LG;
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

/**商品详情*/
public class GoodsDetailUI extends AbsUI implements DragLayout.onPageNotifier {

    /**
     * Product id taken from the intent; every server request and the local Goods lookup use it.
     */
    private String id;
    /**
     * Passed to detailFocus together with id only when no local Goods row exists for this product.
     */
    private boolean focus;

    @Bind(R.id.detail_root) View detailRoot;

    @Bind(R.id.abs_load_view) LoadingView absLoadView;
    @Bind(R.id.abs_load_img) ImageView absLoadImg;
    @Bind(R.id.abs_load_text) TextView absLoadText;
    @Bind(R.id.abs_load_op) LinearLayout absLoadOp;
    @Bind(R.id.loading) FrameLayout loading;

    @Bind(R.id.detail_content) View detailContent;
    @Bind(R.id.detail_drag) DragLayout detailDrag;
    @Bind(R.id.detail_hint) TextView detailHint;
    @Bind(R.id.detail_images) SliderLayout detailImages;
    @Bind(R.id.detail_name) TextView detailName;
    @Bind(R.id.detail_present_price) TextView detailPresentPrice;
    @Bind(R.id.detail_original_price) TextView detailOriginalPrice;
    @Bind(R.id.detail_sales_out) TextView detailSalesOut;
    @Bind(R.id.detail_no) TextView detailNo;
    @Bind(R.id.detail_sales_tag) LinearLayout detailSalesTag;
    @Bind(R.id.detail_seales_frame) LinearLayout detailSealesFrame;
    @Bind(R.id.detail_spec) LinearLayout detailSpec;
    @Bind(R.id.detail_num) AmountView detailNum;

    @Bind(R.id.detail_comment_count) TextView detailCommentCount;
    @Bind(R.id.detail_comment_more) TextView detailCommentMore;
    @Bind(R.id.detail_comment_line) View detailCommentLine;

    @Bind(R.id.detail_comment_frame) LinearLayout detailCommentFrame;

    @Bind(R.id.detail_service) TextView detailService;
    @Bind(R.id.detail_help) TextView detailHelp;

    @Bind(R.id.detail_like) LikeView detailLike;
    @Bind(R.id.detail_cart_num) TextView detailCartNum;
    @Bind(R.id.detail_fm_tab) SmartTabLayout detailFmTab;
    @Bind(R.id.detail_fm_pager) ViewPager detailFmPager;
    @Bind(R.id.detail_focus) FocusView detailFocus;
    @Bind(R.id.detail_focus_frame) FrameLayout detailFocusFrame;
    @Bind(R.id.detail_cart) FrameLayout detailCart;
    @Bind(R.id.detail_add_cart) FrameLayout detailAddCart;

    /**
     * Semicolon-separated "label:value" entries from the intent; bindSpecs uses them to preselect
     * spec tags in row order.
     */
    private String initSpec = "";

    @Override public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        // The three extras are read here, so id, initSpec and focus hold the intent's values once
        // the title bar has been built.
        id = getIntent().getStringExtra("intent:id");
        initSpec = getIntent().getStringExtra("intent:item");
        focus = getIntent().getBooleanExtra("intent:other", false);
        return builder.title(" ").menuDrawable(R.drawable.detail_share).spareDrawable(R.drawable.empty).build();
    }

    @Override public void onMenuClick() {
        if(detail != null) {
            // Used as the share thumbnail when the product has no picture list.
            String thumb = "http://";
            if(detail.prodPicUrlList != null)
                thumb = detail.prodPicUrlList.split(";")[0];
            ShareDialog.show(this, detail.prodName, "", thumb, detail.shareUrl, 0);
        }
    }

    @Override public void onSpareClick() {
        // The video button only acts once the detail has loaded and carries a non-empty pid; vid
        // and pid are handed to the full-screen video screen.
        if(detail != null && !Util.isEmpty(detail.pid)) {
            Intent intent = new Intent(this, VideoFullUI.class);
            intent.putExtra("intent:id", detail.vid);
            intent.putExtra("intent:item", detail.pid);
            startActivity(intent);
        }
    }

    @Override public int bindUILayout() {
        return R.layout.ui_goods_detail;
    }

    @Override public void bindUIValue(Bundle b) {
        // Must run first: every @Bind field is null until this call fills it.
        ButterKnife.bind(this);
        // Hands taps on the focus view back to the view itself; taps on the frame forward to
        // detailFocus.onClick.
        detailFocus.setOnClickListener(detailFocus);
        detailRoot.setPadding(0, 0, 0, 0);
        // Puts the title bar and hint into the first-page state before the drag layout can report
        // page changes.
        onPage(0);
        detailDrag.setPageListener(this);
        initComment();

        // The raw id is quoted through sqlLiteral before it goes into the where clause. A null
        // result means no local row, and loading() then falls back to setGoodsId.
        goods = Sqlite.select(Goods.class).where("id = " + sqlLiteral(id)).get();
        loading();

    }

    /**
     * Wraps the value in single quotes and doubles any quote inside it, e.g. O'Neil becomes
     * 'O''Neil'. A null value becomes the text null inside quotes.
     */
    private static String sqlLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * The comment_more case reads detail.prodId, so it relies on the detail request having
     * succeeded.
     */
    @OnClick({R.id.detail_comment_more, R.id.detail_service, R.id.detail_help}) void jump(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.detail_comment_more:
            intent.putExtra("intent:id", detail.prodId);
            intent.setClass(this, GoodsCommentUI.class);
            break;
        case R.id.detail_service:
            // Without a signed-in user the service tap opens the sign-in screen instead; the break
            // skips the customer phone screen.
            if(!Splite.isSign()) {
                intent.setClass(this, SignInUI.class);
                break;
            }
            intent.setClass(this, CustomerTelUI.class);
            break;
        case R.id.detail_help:
            intent.setClass(this, HelpCenterUI.class);
            break;
        }
        startActivity(intent);
    }

    /**
     * detail_focus is listed here, but bindUIValue gives the view back its own listener, so only the
     * frame reaches that case.
     */
    @OnClick({R.id.detail_cart, R.id.detail_focus_frame, R.id.detail_focus, R.id.detail_add_cart}) void onClick(final View v) {
        switch (v.getId()) {
        case R.id.detail_cart:
            startActivity(new Intent(this, CartUI.class));
            break;
        case R.id.detail_focus_frame:
        case R.id.detail_focus:
            detailFocus.onClick(v);
            break;
        case R.id.detail_add_cart:
            // Builds a one-item cart list from the current product, the amount chosen in detailNum
            // and the selected spec.
            List<Cart.CartGoods> goodses = new ArrayList<>();
            Cart.CartGoods goods = new Cart.CartGoods();
            goods.prodId = detail.prodId;
            goods.cartNum = detailNum.getAmount();
            // The tag holds the specDesc of the variant chosen in showSelected, or "" for products
            // without specs.
            goods.specDesc = "" + v.getTag();
            goodses.add(goods);
            Api.get(BuyAsk.class).cartMag(1, goodses).enqueue(new Callback<Abs<CartOpt>>() {
                @Override public void onResponse(Response<Abs<CartOpt>> response, Retrofit retrofit) {
                    if(Util.success(response)) {
                        // The server's returned cart count replaces the badge text, and the badge
                        // is made visible, even if it was hidden before.
                        detailCartNum.setText("" + response.body().data().cartNum);
                        detailCartNum.setVisibility(View.VISIBLE);
                        Util.toast("添加到购物车成功");
                    } else {
                        Util.toast("添加到购物车失败");
                    }
                }
                @Override public void onFailure(Throwable t) {
                    Util.toast("添加到购物车失败");
                }
            });
            break;
        }
    }

    private GoodsDetail detail;
    private Goods goods;

    /**
     * One slot per spec row, indexed by the row's position in detail.specList. A filled slot reads
     * "label:value".
     */
    public String[] selectedStr;

    /**设置评论数量*/
    public void bindGoodsCommetCount(int total) {
        // For a total of 12 the text reads 商品评论（12）人评价.
        detailCommentCount.setText("商品评论（" + total + "）人评价");
    }

    /**设置商品基本信息*/
    public void bindGoods() {
        detailImages.getPagerIndicator().setDefaultIndicatorColor(getResources().getColor(R.color.button_bg_normal), getResources().getColor(R.color.text_666666));
        // Seeds price, stock and images with the product-level values before any variant is
        // chosen, then builds the spec rows.
        bindChangeItems(detail.prodPicUrlList, detail.curMny, "" + detail.orgMny, detail.storeNum);
        detailName.setText(detail.prodName);
        detailNo.setText("商品编号：" + detail.prodCode);
        // The promotion frame is only shown when at least one promotion exists; each promotion
        // adds one name and tag row to detailSalesTag.
        if(detail.promotionList != null && detail.promotionList.size() > 0) {
            detailSealesFrame.setVisibility(View.VISIBLE);
            for(GoodsDetail.SalesTag item : detail.promotionList) {
                View iView = getLayoutInflater().inflate(R.layout.linear_item_sales_tag, null);
                ((TextView) iView.findViewById(R.id.item_name)).setText(item.promotionName);
                ((TextView) iView.findViewById(R.id.item_des)).setText(item.promotionTag);
                detailSalesTag.addView(iView);
            }
        }
    }

    /**绑定基本实体*/
    public void bindBaseItems(String imgs, String price, String originalPrice, int num) {
        // Caps the amount picker at the given stock.
        detailNum.setGoodsStorage(num);
        // Stock 0 shows 已售罄, stock 7 shows 库存：7, and stock 25 hides the label.
        if(num == 0) {
            detailSalesOut.setVisibility(View.VISIBLE);
            detailSalesOut.setText("已售罄");
        } else if(num <= 10) {
            detailSalesOut.setVisibility(View.VISIBLE);
            detailSalesOut.setText("库存：" + num);
        } else detailSalesOut.setVisibility(View.GONE);
        detailPresentPrice.setText("￥" + price);
        detailOriginalPrice.setText("￥" + originalPrice);
        // Sets the strike-through flag so the original price shows crossed out.
        detailOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if(!Util.isEmpty(imgs)) {
            // Clearing first lets a variant's images replace the previous set. An empty image
            // string keeps whatever slides were already shown.
            detailImages.removeAllSliders();
            final String[] urls = imgs.split(";");
            for(int i = 0; i < urls.length; i++) {
                String item = urls[i];
                // Each slide captures its own index so the preview opens on the tapped image.
                final int position = i;
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView.image(item);
                detailImages.addSlider(textSliderView);
                textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override public void onSliderClick(BaseSliderView slider) {
                        Intent intent = new Intent(GoodsDetailUI.this , PhotoPreviewUI.class);
                        // The full URL list goes to the preview, with the tapped index as the
                        // start position.
                        intent.putExtra("intent:Abl", new ArrayList<>(Arrays.asList(urls)));
                        intent.putExtra("intent:other", position);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**绑定商品规则(规格)*/
    public void bindSpecs() {
        if(detail.specList != null && detail.specList.size() > 0) {
            detailSpec.setVisibility(View.VISIBLE);
            detailSpec.removeAllViews();
            // A fresh array on every call, so selections made before a rebuild are replaced by the
            // initSpec values.
            selectedStr = new String[detail.specList.size()];
            if(!Util.isEmpty(initSpec)) {
                String[] savedSpecs = initSpec.split(";");
                // Entries beyond the length of initSpec are caught and skipped, leaving those
                // slots null. For example, two saved entries and three rows leave the third row
                // unselected.
                for (int i = 0; i < selectedStr.length; i++) {
                    try {
                        selectedStr[i] = savedSpecs[i];
                    } catch (Exception e) {
                    }
                }
            }

            for(int i = 0; i < detail.specList.size(); i++) {
                final GoodsDetail.SpecTag tag = detail.specList.get(i);
                View tView = getLayoutInflater().inflate(R.layout.linear_item_spec, null);
                ((TextView) tView.findViewById(R.id.spec_name)).setText(tag.specLabel);
                final TagCloudView tagView = (TagCloudView) tView.findViewById(R.id.spec_tag);
                tagView.setTags(tag.values);
                // The row index is stored as a string tag so the click listener can find its
                // selectedStr slot.
                tagView.setTag(i + "");
                LG.e(tag.values);
                // Selects the chip whose text equals the part after ':' in the saved entry. A
                // malformed entry or an unknown value is caught and ignored.
                if(!Util.isEmpty(selectedStr[i])) {
                    try {
                        String value = selectedStr[i].split(":")[1];
                        if(tag.values.contains(value)) {
                            tagView.getChildAt(tag.values.indexOf(value)).setSelected(true);
                        }
                    } catch (Exception e) {
                    }
                }

                tagView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                    @Override public void onTagClick(final int position) {
                        // Records the pick as "label:value" in this row's slot, e.g. "Color:Red".
                        selectedStr[Integer.parseInt("" + tagView.getTag())] = tag.specLabel + ":" + tag.values.get(position);
                        // Marks only the tapped chip as selected in this row, so each row holds at
                        // most one choice.
                        for (int j = 0; j < tag.values.size(); j++) {
                            tagView.getChildAt(j).setSelected(j == position);
                        }
                        tagView.setSelected(false);
                        showSelected();
                    }
                });

                detailSpec.addView(tView);
            }
            // Runs the variant match once with the preselected values so price and button state
            // reflect them immediately.
            showSelected();
        } else {
            // A product without specs sends an empty spec text to the cart. This path does not
            // touch the button's enabled state.
            detailAddCart.setTag("");
        }
    }

    /**绑定局部变化实体*/
    public void bindChangeItems(String imgs, String price, String originalPrice, int num) {
        bindBaseItems(imgs, price, originalPrice, num);
        bindSpecs();
    }

    /**显示选中的产品数据*/
    public void showSelected() {
        // Joins the slots with ';' and drops the trailing one, e.g. ["Color:Red","Size:L"] becomes
        // "Color:Red;Size:L". That text must equal a variant's specDesc exactly.
        StringBuilder builder = new StringBuilder();
        for (String t : selectedStr)
            builder.append(t).append(";");
        if(builder.length() > 0)
            builder.deleteCharAt(builder.length() - 1);
        LG.e(builder.toString());

        if(detail.specProdPropList != null && detail.specProdPropList.size() > 0) {
            GoodsDetail.SpecProd now = null;
            for(GoodsDetail.SpecProd item : detail.specProdPropList) {
                if(builder.toString().equals(item.specDesc)) {
                    now = item;
                    break;
                }
            }
            // A match enables the add button with the variant's spec and shows the cached variant,
            // then refreshes price, stock and images from the server.
            if(now != null) {
                detailAddCart.setEnabled(true);
                detailAddCart.setTag(now.specDesc);
                bindBaseItems(now.prodPicUrlList, now.curMny, "" + now.orgMny, now.storeNum);
                // A final copy for the callback; the refreshed values are written into this cached
                // variant so a later pick reuses them.
                final GoodsDetail.SpecProd finalNow = now;
                Api.get(BuyAsk.class).goodsSpec(detail.prodId, now.specDesc).enqueue(new AskBack<Abs<GoodsSpec>>() {
                    @Override public void response(Abs<GoodsSpec> data) {
                        if (data.success()) {
                            finalNow.discount = data.data.discount;
                            finalNow.prodPicUrlList = data.data.prodPicUrlList;
                            finalNow.curMny = data.data.specCurMny;
                            finalNow.orgMny = data.data.specOrgMny;
                            finalNow.storeNum = data.data.storeNum;

                            // Only a variant that is still chosen is shown; an answer that comes
                            // after another pick just fills the cache.
                            if(finalNow.specDesc.equals(detailAddCart.getTag()))
                                bindBaseItems(finalNow.prodPicUrlList, finalNow.curMny, "" + finalNow.orgMny, finalNow.storeNum);
                        }
                    }
                });
            } else {
                // With no matching variant the product-level values come back, and the button is
                // disabled with an empty spec tag.
                bindBaseItems(detail.prodPicUrlList, detail.curMny, "" + detail.orgMny, detail.storeNum);
                detailAddCart.setEnabled(false);
                detailAddCart.setTag("");
            }
        } else {
            // A product with spec rows but no variant list can never be added to the cart from
            // here.
            detailAddCart.setEnabled(false);
        }
    }

    /**绑定详情实体*/
    public void bindDetail(GoodsParam param) {
        Bundle gBundle = null;
        Bundle sBundle = null;
        Bundle oBundle = null;
        if(param != null) {
            gBundle = new Bundle();
            // The description pictures are split on ';' into the first tab's list.
            String[] pics = param.prodDescPicUrls.split(";");
            gBundle.putStringArrayList("data", new ArrayList<>(Arrays.asList(pics)));

            if(param.paramList != null) {
                sBundle = new Bundle();
                // The specification tab only gets a bundle when a parameter list exists; the cast
                // expects that list to be an ArrayList.
                sBundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) param.paramList);
            }
            oBundle = new Bundle();
            oBundle.putString("data", param.custSrvDesc);
        }
        // The three tabs are always built. When param is null they receive null bundles, so a
        // failed parameter request still shows the tabs.
        detailFmPager.setAdapter(new FMPagerAdapter.Builder(this).
                add(R.string.goods_detail_graphic, GoodsDetailGraphicFM.class, gBundle).
                add(R.string.goods_detail_specifi, GoodsDetailSpecifiFM.class, sBundle).
                add(R.string.goods_detail_other, GoodsDetailOtherFM.class, oBundle).build());
        detailFmTab.setViewPager(detailFmPager);
        // A limit of 3 keeps all three fragments alive while the user switches tabs.
        detailFmPager.setOffscreenPageLimit(3);
    }

    @Override public void onPage(int page) {
        // Page 0 shows the product with a transparent title bar and the share and video buttons;
        // page 1 shows the detail tabs with a solid bar and those buttons hidden.
        if(page == 0) {
            detailHint.setText("继续拖动，查看图文详情");
            setTitle("");
            getTitlebar().setBackgroundColor(Color.TRANSPARENT);
            setBackDrawable(R.drawable.detail_back);
            getTitlebar().getMenuView().setVisibility(View.VISIBLE);
            getTitlebar().getSpareView().setVisibility(View.VISIBLE);
        } else if(page == 1) {
            setTitle("图文详情");
            getTitlebar().setBackgroundColor(getResources().getColor(R.color.button_stroke_normal));
            setBackDrawable(R.drawable.abs_titlebar_back_selector);
            getTitlebar().getMenuView().setVisibility(View.INVISIBLE);
            getTitlebar().getSpareView().setVisibility(View.INVISIBLE);
            detailHint.setText("向上拖动，查看商品详情");
        }
    }

    /**
     * Removes the retry listener and hides the retry panel so the spinner shows while the two
     * requests run; a retry through error() runs both again.
     */
    public void loading() {
        absLoadOp.setOnClickListener(null);
        absLoadOp.setVisibility(View.GONE);
        absLoadView.setVisibility(View.VISIBLE);
        Api.get(BuyAsk.class).goodsDetail(id).enqueue(new Callback<Abs<GoodsDetail>>() {
            @Override public void onResponse(Response<Abs<GoodsDetail>> response, Retrofit retrofit) {
                if (Util.askSuccess(response)) {
                    if (response.body().success()) {
                        success();
                        // success() has already shown the content, so the fields must be filled
                        // before the next view update.
                        detail = response.body().data();
                        if(detail.specList != null && detail.specList.size() > 0) {
                            // Each spec's ';'-separated value string becomes the list its tag
                            // chips are built from.
                            for(GoodsDetail.SpecTag item : detail.specList)
                                item.values = new ArrayList<>(Arrays.asList(item.specValue.split(";")));
                        }
                        if(detail.specProdPropList != null && detail.specProdPropList.size() > 0) {
                            // Keeps the value part of each "label:value" entry, e.g.
                            // "Color:Red;Size:L" becomes [Red, L]. An entry without ':' throws
                            // here.
                            for(GoodsDetail.SpecProd item : detail.specProdPropList) {
                                item.specs = new ArrayList<>();
                                String[] temps = item.specDesc.split(";");
                                for(String temp : temps)
                                    item.specs.add(temp.split(":")[1]);
                            }
                        }
                        // Without a local row the focus view gets only the id and the intent flag;
                        // with one it gets the stored Goods.
                        if(goods == null) {
                            detailFocus.setGoodsId(id, focus);
                        } else {
                            detailFocus.setGoods(goods);
                        }
                        // The video icon only appears when the product has a video id.
                        if(!Util.isEmpty(detail.vid))
                            setSpareDrawable(R.drawable.detail_video);
                        bindGoods();
                    } else {
                        error();
                    }
                } else {
                    error();
                }
            }

            @Override public void onFailure(Throwable t) {
                error();
                Util.toast(t);
                t.printStackTrace();
            }
        });

        // Runs independently of the detail request, so the tabs can appear before, after or
        // without the product data.
        Api.get(BuyAsk.class).goodsParam(id).enqueue(new Callback<Abs<GoodsParam>>() {
            @Override public void onResponse(Response<Abs<GoodsParam>> response, Retrofit retrofit) {
                if (Util.askSuccess(response)) {
                    if (response.body().success()) {
                        bindDetail(response.body().data());
                    } else {
                        bindDetail(null);
                    }
                } else {
                    bindDetail(null);
                }
            }

            @Override public void onFailure(Throwable t) {
                t.printStackTrace();
                bindDetail(null);
            }
        });
    }

    public void success() {
        detailContent.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * Swaps the spinner for the retry panel; tapping the panel calls loading() again.
     */
    public void error() {
        absLoadOp.setVisibility(View.VISIBLE);
        absLoadView.setVisibility(View.GONE);
        absLoadOp.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                loading();
            }
        });
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open Dialog first and consumes the key, so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && Dialog.isShow(this)) {
            Dialog.dismiss(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initComment() {
        // Fills the comment block when the answer arrives; a failed request leaves the block empty
        // and shows no message.
        Api.get(BuyAsk.class).goodsComments(id, "0", 0, 1, 3).enqueue(new Callback<GoodsCommentBox>() {

            @Override
            public void onResponse(retrofit.Response<GoodsCommentBox> response,
                                   retrofit.Retrofit retrofit) {
                if (Util.success(response)) {
                    bindGoodsCommetCount(response.body().data.total);
                    // Each comment inflates one row that shows its avatar, name, text, spec,
                    // purchase time, useful count, score and photos.
                    for (int i = 0; i < response.body().data().size(); i++) {
                        View view = getLayoutInflater().inflate(R.layout.list_item_goods_comment, null);
                        final GoodsComment goodsComment = response.body().data().get(i);
                        Glide.with(GoodsDetailUI.this)
                                .load(goodsComment.thumb)
                                .bitmapTransform(new CircleTransformation(GoodsDetailUI.this))
                                .into((ImageView) view.findViewById(R.id.item_user_thumb));
                        ((TextView) view.findViewById(R.id.item_user_name)).setText(goodsComment.uname);
                        ((TextView) view.findViewById(R.id.item_content)).setText(goodsComment.content);
                        ((TextView) view.findViewById(R.id.item_spec)).setText(goodsComment.spec);
                        ((TextView) view.findViewById(R.id.item_datetime)).setText("购买时间:" + goodsComment.datetime);
                        ((TextView) view.findViewById(R.id.item_use)).setText("有用(" + goodsComment.use + ")");
                        // Each tap sends a separate useful request for this comment and only shows
                        // a toast; the shown count is not updated.
                        view.findViewById(R.id.item_use).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击有用
                                Api.get(BuyAsk.class).goodsCommentUseful(goodsComment.id).enqueue(new Callback<Abs>() {
                                    @Override
                                    public void onResponse(retrofit.Response<Abs> response,
                                                           retrofit.Retrofit retrofit) {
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
                        RatingBar score = (RatingBar) view.findViewById(R.id.item_score);
                        // Consuming every touch makes the rating bar display-only.
                        score.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        score.setRating(goodsComment.score);
                        LinearLayout photo = (LinearLayout) view.findViewById(R.id.item_images);
                        if (Util.isEmpty(goodsComment.images)) {
                            photo.setVisibility(View.GONE);
                        } else {
                            photo.setVisibility(View.VISIBLE);
                            // Three equal squares across the screen width minus the margins. For a
                            // 1080 px screen where dip2px(39) is 117, side is (1080 - 117) / 3 =
                            // 321.
                            int side = (Util.getPixelsWidth() - Util.dip2px(39)) / 3;
                            ImageView img1 = (ImageView) view.findViewById(R.id.item_img_1);
                            img1.setLayoutParams(new LinearLayout.LayoutParams(side, side));
                            ImageView img2 = (ImageView) view.findViewById(R.id.item_img_2);
                            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(side, side);
                            clp.leftMargin = Util.dip2px(10);
                            clp.rightMargin = Util.dip2px(10);
                            img2.setLayoutParams(clp);
                            ImageView img3 = (ImageView) view.findViewById(R.id.item_img_3);
                            img3.setLayoutParams(new LinearLayout.LayoutParams(side, side));

                            final String[] imgs = goodsComment.images.split(";");
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(GoodsDetailUI.this , PhotoPreviewUI.class);
                                    intent.putExtra("intent:Abl", new ArrayList<>(Arrays.asList(imgs)));
                                    // The preview opens at the tapped thumbnail's image.
                                    intent.putExtra("intent:other", v.getId() == R.id.item_img_2 ? 1 : v.getId() == R.id.item_img_3 ? 2 : 0);
                                    startActivity(intent);
                                }
                            };
                            img1.setOnClickListener(onClickListener);
                            img2.setOnClickListener(onClickListener);
                            img3.setOnClickListener(onClickListener);

                            // The first thumbnail is always loaded. The second and third are only
                            // made visible when the comment has that many photos.
                            Glide.with(GoodsDetailUI.this).load(imgs[0]).into(img1);
                            if (imgs.length > 1) {
                                img2.setVisibility(View.VISIBLE);
                                Glide.with(GoodsDetailUI.this).load(imgs[1]).into(img2);
                            }
                            if (imgs.length > 2) {
                                img3.setVisibility(View.VISIBLE);
                                Glide.with(GoodsDetailUI.this).load(imgs[2]).into(img3);
                            }
                        }
                        detailCommentFrame.addView(view);
                        // A 1 dp divider is added between rows but not after the last one.
                        if (i != response.body().data().size() - 1) {
                            View line = new View(GoodsDetailUI.this);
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
