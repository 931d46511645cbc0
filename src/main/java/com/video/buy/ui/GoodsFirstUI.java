/*
 * Shows a paged list of goods for one id, which the intent marks as either a first-level category
 * ("fid") or another grouping stored in bid. A header lets the user sort by price or discount.
 * order keeps orderField, orderValue and the arrow icons in step, then forces a refresh. The same
 * two values feed the network call and the local SQL order clause. Each network item is stamped
 * with the id in the column that requestSqlite filters on. id and type are set only in
 * bindUITitleBar, so both loaders depend on it having run first.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.ui.AbsRUI;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;
import abs.widget.Titlebar;
import abs.widget.refresh.RMLoad;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Goods;
import com.video.buy.util.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.next.tagview.TagCloudView;

import retrofit.Response;
import retrofit.Retrofit;

public class GoodsFirstUI extends AbsRUI<Goods, Abl<List<Goods>>> {

    private String id;

    @Bind(R.id.goods_comprehensive)
    TextView goodsComprehensive;
    @Bind(R.id.goods_price)
    TextView goodsPrice;
    @Bind(R.id.goods_price_asc)
    ImageView goodsPriceAsc;
    @Bind(R.id.goods_price_desc)
    ImageView goodsPriceDesc;
    @Bind(R.id.goods_discount)
    TextView goodsDiscount;
    @Bind(R.id.goods_discount_asc)
    ImageView goodsDiscountAsc;
    @Bind(R.id.goods_discount_desc)
    ImageView goodsDiscountDesc;

    /**
     * bindUITitleBar overwrites this default with the "intent:other" extra, which can be null; a
     * null type fails every "fid".equals check, so it takes the bid path.
     */
    String type = "fid";
    /**
     * orderField: 0 = comprehensive, 1 = price, 2 = discount. orderValue: 0 = no direction, 1 =
     * ascending, 2 = descending, as read by requestSqlite and sent to the server.
     */
    private int orderField;
    private int orderValue;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        id = getIntent().getStringExtra("intent:id");
        type = getIntent().getStringExtra("intent:other");
        return builder.title(getIntent().getStringExtra("intent:title")).build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_goods_first;
    }

    @Override
    public void bindUIValue(Bundle bundle) {
        // Binding comes first so the header fields are non-null before anything else on this
        // screen can call order.
        ButterKnife.bind(this);
        super.bindUIValue(bundle);
        // A 15dp top inset with clipping off lets rows scroll up through the padding instead of
        // being cut at its edge.
        getRefreshView().setPadding(0, Util.dip2px(15), 0, 0);
        getRefreshView().setClipToPadding(false);
    }

    @Override
    public RMLoad.RMLoadShow bindEmptyShow() {
        return new RMLoad.RMLoadShow(R.drawable.empty_goods, R.string.empty_goods);
    }

    @OnClick({R.id.goods_comprehensive, R.id.goods_price, R.id.goods_discount})
    void order(View view) {
        // Trace: the first tap on price moves orderField 0→1 and orderValue →1 (ascending arrow).
        // A second tap sets 2 (descending), and a third returns to 1. Tapping discount next clears
        // the price arrows and starts again at ascending.
        switch (view.getId()) {
            case R.id.goods_comprehensive: //综合
                orderField = 0;
                orderValue = 0;
                goodsDiscountAsc.setSelected(false);
                goodsDiscountDesc.setSelected(false);
                goodsPriceAsc.setSelected(false);
                goodsPriceDesc.setSelected(false);
                break;
            case R.id.goods_price: //价格
                goodsDiscountAsc.setSelected(false);
                goodsDiscountDesc.setSelected(false);
                if (orderField != 1) {
                    orderField = 1;
                    orderValue = 1;
                    goodsPriceAsc.setSelected(true);
                    goodsPriceDesc.setSelected(false);
                } else {
                    if (orderValue == 0 || orderValue == 2) {
                        orderValue = 1;
                        goodsPriceAsc.setSelected(true);
                        goodsPriceDesc.setSelected(false);
                    } else {
                        orderValue = 2;
                        goodsPriceAsc.setSelected(false);
                        goodsPriceDesc.setSelected(true);
                    }
                }
                break;
            case R.id.goods_discount: //折扣
                goodsPriceAsc.setSelected(false);
                goodsPriceDesc.setSelected(false);
                if (orderField != 2) {
                    orderField = 2;
                    orderValue = 1;
                    goodsDiscountAsc.setSelected(true);
                    goodsDiscountDesc.setSelected(false);
                } else {
                    if (orderValue == 0 || orderValue == 2) {
                        orderValue = 1;
                        goodsDiscountAsc.setSelected(true);
                        goodsDiscountDesc.setSelected(false);
                    } else {
                        orderValue = 2;
                        goodsDiscountAsc.setSelected(false);
                        goodsDiscountDesc.setSelected(true);
                    }
                }
                break;
        }
        // Reloads from the start with the new sort, since both the network request and the SQL
        // query read orderField and orderValue.
        getRefreshView().autoRefreshing();
    }

    @Override
    public Drawable bindDividerDrawable() {
        return getResources().getDrawable(R.color.list_line);
    }

    @Override
    public Execute<Goods> requestSqlite() {
        // escape quotes so the id cannot break out of the SQL literal
        String safeId = String.valueOf(id).replace("'", "''");
        // Any type other than "fid", including null, filters on bid, matching the column
        // onResponse fills. A null id becomes the text "null" through String.valueOf.
        String column = "fid".equals(type) ? "fid" : "bid";
        // Comprehensive (0) or no direction applies no ORDER BY. Otherwise, for example, field 2
        // with value 2 gives "CAST(discount AS REAL) DESC", which compares discounts as numbers
        // even if they are stored as text.
        if (orderField != 0 && orderValue != 0) {
            return Sqlite.select(Goods.class).where(column + " = '" + safeId + "'")
                    .order((orderField == 1 ? "price" : "CAST(discount AS REAL)") + " " + (orderValue == 1 ? "ASC" : "DESC"));
        }
        return Sqlite.select(Goods.class).where(column + " = '" + safeId + "'").build();
    }

    @Override
    public void requestNetwork(int page, int limit) {
        // The sort values go out as strings; for example, price descending sends "1" and "2".
        if ("fid".equals(type))
            Api.get(BuyAsk.class).firstGoods(id, orderField + "", orderValue + "", page, limit).enqueue(this);
        else
            Api.get(BuyAsk.class).brandGoods(id, orderField + "", orderValue + "", page, limit).enqueue(this);
    }

    @Override
    public void onResponse(Response<Abl<List<Goods>>> response, Retrofit retrofit) {
        // Items are stamped only when Util.success passes; the base onResponse still runs in every
        // case.
        if (Util.success(response)) {
            for (Goods goods : response.body().data()) {
                if ("fid".equals(type))
                    goods.fid = id;
                else
                    goods.bid = id;
            }
        }
        super.onResponse(response, retrofit);
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_goods;
    }

    @Override
    public void bindItemValue(ItemHolder item, Goods data) {
        // Each row shows price and original price with ￥, the original struck through, the
        // discount with 折, and a stock tag and promotion tags.
        item.setImage(R.id.item_thumb, Glide.with(this).load(data.thumb));
        item.setText(R.id.item_name, data.name);
        item.setText(R.id.item_focus, "已有" + data.focus + "关注");
        item.setText(R.id.item_present_price, "￥" + data.price);
        TextView original = item.getView(R.id.item_original_price);
        original.setText("￥" + data.originalPrice);
        original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        item.setText(R.id.item_discount, data.discount + "折");
        // saledTag "1" shows the shortage tag and "2" the sold-out tag. Any other value clears the
        // image so a reused row does not keep an earlier item's tag.
        if ("1".equals(data.saledTag)) {
            item.setImage(R.id.item_inventory, R.drawable.inventory_tag_shortage);
        } else if ("2".equals(data.saledTag)) {
            item.setImage(R.id.item_inventory, R.drawable.inventory_tag_out);
        } else {
            item.setImage(R.id.item_inventory, (Drawable) null);
        }
        TagCloudView cloudView = item.getView(R.id.item_tag);
        // The tags are split on ';', so "A;B" gives two tags. An empty value sets an empty list,
        // clearing tags left from an earlier item.
        if (!Util.isEmpty(data.promotionTag)) {
            cloudView.setTags(Arrays.asList(data.promotionTag.split(";")));
        } else {
            cloudView.setTags(new ArrayList<String>());
        }
    }

    @Override
    public void itemClick(View v, Goods data, int position, boolean onLongClick) {
        Intent intent = new Intent(this, GoodsDetailUI.class);
        intent.putExtra("intent:id", data.id);
        startActivity(intent);
    }

}
