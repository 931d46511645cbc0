/*
 * Shows one goods item's comments as a paged list that is cached in the local Sqlite table and
 * refreshed over the network. get stores the goods id and a filter type in the arguments, and
 * bindFMValue copies them into fields before the base setup runs, so both requestSqlite and
 * requestNetwork filter by the same gid and type. Network results arrive in onResponse. It stamps
 * each comment with gid, writes the batch to Sqlite and reports success, empty or failure to the
 * refresh view. On a refresh it also pushes the total counts to the hosting GoodsDetailUI or
 * GoodsCommentUI. bindItemValue fills each row, including up to three picture thumbnails.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.ui.AbsRFM;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.GoodsComment;
import com.video.buy.data.GoodsCommentBox;
import com.video.buy.util.Api;
import com.video.buy.util.CircleTransformation;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GoodsCommentFM extends AbsRFM<GoodsComment, GoodsCommentBox> {
    /**
     * Goods id whose comments are listed, copied from the "id" argument and used in both the local
     * query and the network request.
     */
    String gid;
    /**
     * 0-全部
     * 1-有图
     */
    int type = 0;

    /**
     * The keys "id" and "type" must match what bindFMValue reads, and GoodsCommentUI builds
     * Bundles with the same keys.
     */
    public static GoodsCommentFM get(String gid, int type) {
        GoodsCommentFM fm = new GoodsCommentFM();
        Bundle bundle = new Bundle();
        bundle.putString("id", gid);
        bundle.putInt("type", type);
        fm.setArguments(bundle);
        return fm;
    }


    @Override
    public void bindFMValue(View v, Bundle savedInstanceState) {
        // Assigned before super.bindFMValue so that any loading the base setup starts already sees
        // gid and type.
        type = getArguments().getInt("type");
        gid = getArguments().getString("id");
        super.bindFMValue(v, savedInstanceState);
    }

    @Override
    public Drawable bindDividerDrawable() {
        return getResources().getDrawable(R.drawable.list_line);
    }

    @Override
    public Execute<GoodsComment> requestSqlite() {
        // Type 1 adds "images not null" to keep only comments with pictures, while type 0 and any
        // other value fall through to all comments for gid.
        return type == 0 ? Sqlite.select(GoodsComment.class).where("gid = " + quoteLiteral(gid)).build() :
                type == 1 ? Sqlite.select(GoodsComment.class).where("gid = " + quoteLiteral(gid) + " and images not null ").build() :
                        Sqlite.select(GoodsComment.class).where("gid = " + quoteLiteral(gid)).build();
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside it, so a'b becomes 'a''b'.
     * String.valueOf turns a null gid into the literal 'null'.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    @Override
    public void requestNetwork(int page, int size) {
        // Passing type to the server keeps its filter in step with the local query, and
        // enqueue(this) routes the reply to onResponse and the base callback.
        Api.get(BuyAsk.class).goodsComments(gid, "0", type, page, size).enqueue(this);
    }

    @Override
    public void onResponse(Response<GoodsCommentBox> response, Retrofit retrofit) {
        if (response.isSuccess() && response.body() != null) {
            // Counts are pushed only during a pull-to-refresh, not on load-more. GoodsDetailUI
            // takes just the total, while GoodsCommentUI also takes the picture count for its tab
            // titles.
            if (getRefreshView().isRefreshing()) {
                if (getUI() instanceof GoodsDetailUI && getRefreshView().isRefreshing()) {
                    ((GoodsDetailUI) getUI()).bindGoodsCommetCount(response.body().data.total);
                } else if (getUI() instanceof GoodsCommentUI) {
                    ((GoodsCommentUI) getUI()).refreshCount(response.body().data.total, response.body().data.pics);
                }
            }
            if (response.body().success()) {
                // Server items carry no gid, so it is set here to make the stored rows match the
                // gid filter in requestSqlite.
                for (GoodsComment item : response.body().data()) {
                    item.gid = gid;
                }
                if (getRefreshView().isRefreshing()) {
                    // A refresh passes the adapter query's where clause and arguments along with
                    // the rows, while load-more passes the rows alone.
                    Sqlite.insert(response.body().data(), getRecyclerAdapter().execute().getWhere(), getRecyclerAdapter().execute().getWhereArgs());
                } else {
                    Sqlite.insert(response.body().data());
                }
                getRefreshView().success();
            } else if (response.body().empty()) {
                if (getRefreshView().isRefreshing()) {
                    // An empty refresh deletes the cached rows matching the current filter so that
                    // stale comments do not stay listed.
                    Sqlite.delete(GoodsComment.class, getRecyclerAdapter().execute().getWhere(), getRecyclerAdapter().execute().getWhereArgs());
                }
                getRefreshView().empty();
            } else {
                // The body is neither success nor empty.
                getRefreshView().failure();
            }
        } else {
            // HTTP error or null body.
            getRefreshView().failure();
        }
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_goods_comment;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, final GoodsComment goodsComment) {
        // Avatar is cropped to a circle by CircleTransformation.
        itemHolder.setImage(R.id.item_user_thumb, Glide.with(this).load(goodsComment.thumb).bitmapTransform(new CircleTransformation(getUI())));
        itemHolder.setText(R.id.item_user_name, goodsComment.uname);
        itemHolder.setText(R.id.item_content, goodsComment.content);
        itemHolder.setText(R.id.item_spec, goodsComment.spec);
        itemHolder.setText(R.id.item_datetime, "购买时间:" + goodsComment.datetime);
        itemHolder.setText(R.id.item_use, "有用(" + goodsComment.use + ")");
        // Marks the comment useful on the server. The "有用(n)" count on screen is not changed here,
        // only a toast reports the result.
        itemHolder.getView(R.id.item_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Api.get(BuyAsk.class).goodsCommentUseful(goodsComment.id).enqueue(new Callback<Abs>() {
                    @Override
                    public void onResponse(Response<Abs> response, Retrofit retrofit) {
                        // If Util.askSuccess rejects the response, no toast is shown at all.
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
        RatingBar score = itemHolder.getView(R.id.item_score);
        // Consuming every touch keeps the rating bar display-only, so users cannot change the
        // score.
        score.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        score.setRating(goodsComment.score);
        LinearLayout photo = itemHolder.getView(R.id.item_images);
        // images holds picture URLs joined by ";". An empty value hides the whole picture strip.
        if (Util.isEmpty(goodsComment.images)) {
            photo.setVisibility(View.GONE);
        } else {
            photo.setVisibility(View.VISIBLE);
            // Three equal squares across the screen width less 39dp. For example, with a width of
            // 1080px and dip2px(39) giving 117, each side is (1080 - 117) / 3 = 321px. The 10dp
            // margins on both sides of img2 use 20dp of that 39dp.
            int side = (Util.getPixelsWidth() - Util.dip2px(39)) / 3;
            ImageView img1 = itemHolder.getView(R.id.item_img_1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
            img1.setLayoutParams(params);
            ImageView img2 = itemHolder.getView(R.id.item_img_2);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(side, side);
            params2.leftMargin = Util.dip2px(10);
            params2.rightMargin = Util.dip2px(10);
            img2.setLayoutParams(params2);
            ImageView img3 = itemHolder.getView(R.id.item_img_3);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(side, side);
            img3.setLayoutParams(params3);
            // "a;b;c;d" yields four URLs. Only three thumbnails are shown, but the preview gets
            // all four.
            final String[] imgs = goodsComment.images.split(";");
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getUI(), PhotoPreviewUI.class);
                    // All three thumbnails share this listener; "intent:other" is the tapped one's
                    // index in the list.
                    intent.putExtra("intent:Abl", new ArrayList(Arrays.asList(imgs)));
                    intent.putExtra("intent:other", v.getId() == R.id.item_img_2 ? 1 : v.getId() == R.id.item_img_3 ? 2 : 0);
                    startActivity(intent);
                }
            };
            img1.setOnClickListener(onClickListener);
            img2.setOnClickListener(onClickListener);
            img3.setOnClickListener(onClickListener);
            Glide.with(getUI()).load(imgs[0]).into(img1);
            // Visibility is set in both directions because row views are reused, and a row with
            // fewer pictures must not keep thumbnails shown for an earlier row.
            img2.setVisibility(imgs.length > 1 ? View.VISIBLE : View.GONE);
            if (imgs.length > 1) {
                Glide.with(getUI()).load(imgs[1]).into(img2);

            }
            img3.setVisibility(imgs.length > 2 ? View.VISIBLE : View.GONE);
            if (imgs.length > 2) {
                Glide.with(getUI()).load(imgs[2]).into(img3);

            }

        }
    }

    @Override
    public boolean[] hasItemClick() {
        return null;
    }

    @Override
    public void itemClick(View view, GoodsComment goodsComment, int position, boolean isLongClick) {

    }

}
