/*
 * Shows the goods detail images as a vertical list with one image per URL given to get. Each
 * image's view is resized once its bitmap loads so the picture keeps its aspect ratio at the
 * view's current width.
 */
package com.video.buy.ui;

import abs.ui.AbsFM;
import abs.ui.adapter.AbsRAdapter;
import abs.ui.adapter.ItemHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.video.buy.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailGraphicFM extends AbsFM {
    private RecyclerView recyclerView;

    public static GoodsDetailGraphicFM get(List<String> graphic) {
        GoodsDetailGraphicFM goodsDetailGraphicFM = new GoodsDetailGraphicFM();
        Bundle bundle = new Bundle();
        // The cast requires an ArrayList, and any other List type throws ClassCastException.
        bundle.putStringArrayList("data", (ArrayList<String>) graphic);
        goodsDetailGraphicFM.setArguments(bundle);
        return goodsDetailGraphicFM;
    }

    @Override
    public int bindFMLayout() {
        return R.layout.abs_rm_recycler;
    }

    @Override
    public void bindFMValue(View view, Bundle bundle) {
        recyclerView = (RecyclerView) view.findViewById(R.id.abs_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getUI());
        recyclerView.setLayoutManager(layoutManager);
        GraphicAdapter graphicAdapter = new GraphicAdapter(getUI(), layoutManager);
        recyclerView.setAdapter(graphicAdapter);
        // Without arguments the adapter is given no data and the list stays empty.
        if (getArguments() != null)
            graphicAdapter.data(getArguments().getStringArrayList("data"));
    }

    /**
     * Binds each URL to a list row by loading it as a bitmap rather than straight into the view,
     * so the row can size itself first.
     */
    public class GraphicAdapter extends AbsRAdapter<String> {

        public GraphicAdapter(Context context, RecyclerView.LayoutManager manager) {
            super(context, manager);
        }

        @Override
        public int bindItemLayout(int viewType) {
            return R.layout.list_item_goods_detail_graphic;
        }

        @Override
        public void bindItemValue(ItemHolder itemHolder, String url) {
            final ImageView image = itemHolder.getView(R.id.item_thumb);
            Glide.with(getUI()).load(url).asBitmap().into(new BitmapImageViewTarget(image) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Height is the current width times the bitmap height divided by its width. A
                    // 1080px-wide view showing a 750x1500 bitmap gets 1080 * 1500 / 750 = 2160px.
                    image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, image.getWidth() * resource.getHeight() / resource.getWidth()));
                    image.setImageBitmap(resource);
                }

            });
        }
    }
}
