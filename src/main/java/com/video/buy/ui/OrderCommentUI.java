/*
 * Lets the user rate and review each product of an order on one screen, each with a star score,
 * text, an anonymous flag and photos. bindCommentItems inflates one row per entry of
 * mineOrder.prodList and keeps the row's widgets and photo list in parallel arrays indexed by that
 * position. submit, uploadImage and onActivityResult all rely on that index. submit validates each
 * row into a Comment and uploads all photos, and comment sends the list as JSON once every upload
 * has returned successfully. On success the local order record is marked as commented and the
 * screen closes.
 */
package com.video.buy.ui;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.ui.AbsUI;
import abs.ui.AlbumUI;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.MineOrder;
import com.video.buy.data.OrderDetail;
import com.video.buy.data.Upload;
import com.video.buy.util.Api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

@SuppressWarnings("ALL")
public class OrderCommentUI extends AbsUI {
    @Bind(R.id.comment_content) LinearLayout commentContent;
    @Bind(R.id.comment_submit) TextView commentSubmit;
    MineOrder mineOrder;

    /**
     * These five arrays share one index, the product's position in mineOrder.prodList, and are
     * sized and filled together in bindCommentItems.
     */
    private RatingBar[] commentRatings;
    private EditText[] commentDes;
    private LinearLayout[] commentPhotos;
    private CheckBox[] commentAnonymous;
    private List<String>[] photos;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        return titleBuilder.title("评价晒单").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_order_commet;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        bindCommentItems();
    }

    public void bindCommentItems() {
        // The order is read from the intent each time the rows are rebuilt, and every row and
        // array below follows the size of its prodList.
        mineOrder = getIntent().getParcelableExtra("intent:item");

        commentContent.removeAllViews();
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each row gets 15dp margins above and below through the shared layout params.
        llp.topMargin = Util.dip2px(15);
        llp.bottomMargin = Util.dip2px(15);

        commentRatings = new RatingBar[mineOrder.prodList.size()];
        commentDes = new EditText[mineOrder.prodList.size()];
        commentPhotos = new LinearLayout[mineOrder.prodList.size()];
        commentAnonymous = new CheckBox[mineOrder.prodList.size()];
        photos = new ArrayList[mineOrder.prodList.size()];
        
        for(int i =0; i < mineOrder.prodList.size(); i++) {
            // position is copied to a final local so that the photo button's listener keeps the
            // index of its own row.
            final int position = i;
            OrderDetail.OrderGoods item = mineOrder.prodList.get(i);
            View iView = getLayoutInflater().inflate(R.layout.list_item_order_comment, null);
            Glide.with(this).load(item.logoPic).into((ImageView) iView.findViewById(R.id.comment_goods_img));
            commentRatings[i] = (RatingBar) iView.findViewById(R.id.comment_goods_score);
            commentDes[i] = (EditText) iView.findViewById(R.id.comment_content);
            commentPhotos[i] = (LinearLayout)  iView.findViewById(R.id.comment_photo_list);
            commentAnonymous[i] = (CheckBox)  iView.findViewById(R.id.comment_anonymous);

            photos[i] = new ArrayList<>();
            iView.findViewById(R.id.comment_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row takes at most three photos: the album is asked for the remainder, and
                    // once a row has three the button does nothing.
                    if(photos[position].size() < 3) {
                        Intent intent = new Intent(OrderCommentUI.this, AlbumUI.class);
                        intent.putExtra(AlbumUI.EXTRA_SELECT_MODE, AlbumUI.MODE_MULTI);
                        intent.putExtra(AlbumUI.EXTRA_SELECT_COUNT, 3 - photos[position].size());
                        // The request code carries the row as 100 plus its index, so the third
                        // product uses 102.
                        startActivityForResult(intent, 100 + position);
                    }
                }
            });
            commentContent.addView(iView, llp);
        }

    }

    /**
     * Rebuilds only the photo row at index: the hint layout when it is empty, otherwise one
     * thumbnail per path. Deleting a photo removes it from photos[index] and redraws that row with
     * fresh indices.
     */
    public void bindPhotoItem(final int index) {
        commentPhotos[index].removeAllViews();
        int size = photos[index].size();
        if(size == 0) {
            commentPhotos[index].addView(getLayoutInflater().inflate(R.layout.linear_item_hint, null));
        } else {
            for(int i = 0; i < photos[index].size(); i++) {
                final int position = i;
                View iView = getLayoutInflater().inflate(R.layout.linear_item_upload, null);
                Glide.with(this).load(photos[index].get(i)).into((ImageView) iView.findViewById(R.id.item_thumb));
                iView.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        photos[index].remove(position);
                        bindPhotoItem(index);
                    }
                });
                commentPhotos[index].addView(iView);
            }
        }
    }

    @OnClick(R.id.comment_submit)
    void submit() {
        int size = commentRatings.length;

        // A fresh list is built on every submit, so picUrl values from an earlier attempt are not
        // carried over.
        comments = new ArrayList<>();
        for(int i = 0; i < size; i++) {
            Comment comment = new Comment();

            OrderDetail.OrderGoods itemGoods = mineOrder.prodList.get(i);
            comment.sid = itemGoods.sid + "";
            comment.id = itemGoods.id + "";

            comment.anonymous = commentAnonymous[i].isChecked() ? 1 : 0;
            // The rating is truncated to an int, so 3.5 stars is sent as 3, and any rating below 1
            // becomes 0 and is rejected.
            comment.score = (int)commentRatings[i].getRating();
            if(comment.score == 0) {
                Util.toast("请为第" + (i + 1) + "个商品评分");
                return;
            }
            comment.desc = commentDes[i].getText()+"";
            if(Util.isEmpty(comment.desc)) {
                Util.toast("请为第" + (i + 1) + "个商品评价");
                return;
            }

            // Text length must be between 10 and 500 characters inclusive. Rows are checked in
            // order, and the first failing row stops the whole submit with its number in the
            // toast.
            if(comment.desc.length() < 10) {
                Util.toast("第" + (i + 1) + "个商品评价字数不能小于10");
                return;
            }

            if(comment.desc.length() > 500) {
                Util.toast("第" + (i + 1) + "个商品评价字数不能大于500");
                return;
            }

            comments.add(comment);
        }

        // Every row has passed by this point. uploadFailed is cleared just after this so that a
        // failure from an earlier attempt does not block this one.
        Dialog.with(this).loading();
        // 上传图片
        uploadFailed = false;
        uploadCount = uploadImage();

        // Without photos the count is 0 and comment is called directly, skipping the countdown.
        if (uploadCount == 0) comment();
    }

    public int uploadImage() {
        int count = 0;
        // Walks row by row and photo by photo, enqueuing every upload at once, and returns the
        // total for uploadCount.
        for(int i = 0; i < photos.length; i ++) {
            final int position = i;
            if(photos[i].size() > 0) {
                for(int k =0 ;k < photos[i].size(); k ++) {
                    count++;
                    Api.get(BuyAsk.class).upload(Splite.getUID(),
                            RequestBody.create(MediaType.parse("image/jpg"), new File(photos[i].get(k)))).enqueue(new Callback<Abs<Upload>>() {
                        @Override
                        public void onResponse(Response<Abs<Upload>> response, Retrofit retrofit) {
                            if (Util.success(response)) {
                                // comments has the same order as prodList, so position picks this
                                // row's Comment. Its paths are appended in arrival order, each
                                // with a trailing ";".
                                Comment comment = comments.get(position);
                                comment.picUrl = (comment.picUrl == null ? "" : comment.picUrl) + response.body().data.picPath + ";";
                            } else uploadFailed = true;

                            comment();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            uploadFailed = true;
                            comment();
                        }
                    });
                }
            }
        }

        if(count > 0)
            Util.toast("正在上传图片");
        return count;
    }

    int uploadCount = 0;
    boolean uploadFailed;
    List<Comment> comments;
    /**
     * This uses the same countdown as the refund screen. Only the call that brings uploadCount to
     * zero submits, and only if every upload succeeded.
     */
    public void comment() {
        if(uploadCount > 0) {
            uploadCount --;
            if(uploadCount != 0) return;
            if(uploadFailed) {
                Dialog.dismiss(OrderCommentUI.this);
                Util.toast("图片上传失败");
                return;
            }
            Util.toast("图片上传成功，提交评论数据");
        }
        // Trims the trailing ";" from each non-empty picUrl, so "a;b;" becomes "a;b"; rows without
        // photos keep a null picUrl.
        for(int i =0; i < comments.size(); i++) {
            if(!Util.isEmpty(comments.get(i).picUrl))
                comments.get(i).picUrl = comments.get(i).picUrl.substring(0, comments.get(i).picUrl.length() - 1);
        }
        // The comments are serialized with Gson, so the field names of Comment become the JSON
        // keys sent along with the order id.
        Api.get(BuyAsk.class).orderComment(mineOrder.id, new Gson().toJson(comments)).enqueue(new Callback<Abs>() {
            @Override
            public void onResponse(Response<Abs> response, Retrofit retrofit) {
                if(Util.success(response)) {
                    // Marks the order's local record with isCmt = 1 before the screen closes.
                    Sqlite.update(MineOrder.class, "isCmt = 1", "id = '" + mineOrder.id + "'");
                    Util.toast("评论成功");
                    Dialog.dismiss(OrderCommentUI.this);
                    finish();
                } else {
                    Dialog.dismiss(OrderCommentUI.this);
                    Util.toast(response.body() != null ? response.body().msg() : "评论失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Util.toast("评论失败");
                Dialog.dismiss(OrderCommentUI.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            List<String> result = data.getStringArrayListExtra(AlbumUI.EXTRA_RESULT);
            // requestCode minus 100 gives back the row whose button opened the album; for example,
            // 102 maps to row 2.
            int index = requestCode - 100;
            photos[index].addAll(result);
            bindPhotoItem(index);
        }
    }

    /**
     * One review as sent to the server. sid and id come from the product, score is at least 1
     * after validation, anonymous is 1 when checked and 0 otherwise, and picUrl holds the
     * ";"-joined upload paths or null.
     */
    public static class Comment {
        public String sid;
        public String id;
        public int score;
        public String desc;
        public int anonymous;
        public String picUrl;
    }
}
