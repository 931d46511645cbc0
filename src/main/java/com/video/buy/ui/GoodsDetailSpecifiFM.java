/*
 * Lists goods parameters as name and value rows separated by line dividers. get puts the list into
 * the arguments as Parcelables, and bindFMValue sets up the RecyclerView with a linear layout and
 * a 1dp divider, then hands the list read back from the arguments to the adapter.
 */
package com.video.buy.ui;

import abs.ui.AbsFM;
import abs.ui.adapter.AbsRAdapter;
import abs.ui.adapter.ItemHolder;
import abs.ui.decoration.LineDecoration;
import abs.util.Util;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.video.buy.R;
import com.video.buy.data.GoodsParam;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailSpecifiFM extends AbsFM {
    private RecyclerView recyclerView;

    /**
     * GoodsParam.Specifi must be Parcelable for the Bundle, and the list is rebuilt from the
     * arguments when the view is bound.
     */
    public static GoodsDetailSpecifiFM get(List<GoodsParam.Specifi> data) {
        GoodsDetailSpecifiFM goodsDetailSpecifiFM = new GoodsDetailSpecifiFM();
        Bundle bundle = new Bundle();
        // The cast requires an ArrayList, and any other List type throws ClassCastException.
        bundle.putParcelableArrayList("data", (ArrayList<GoodsParam.Specifi>) data);
        goodsDetailSpecifiFM.setArguments(bundle);
        return goodsDetailSpecifiFM;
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
        // The divider uses the same list_line drawable as the comment list, with dip2px(1) as its
        // size argument.
        recyclerView.addItemDecoration(new LineDecoration(getUI().getResources().getDrawable(R.drawable.list_line), Util.dip2px(1)));
        GraphicAdapter graphicAdapter = new GraphicAdapter(getUI(), layoutManager);
        recyclerView.setAdapter(graphicAdapter);
        if (getArguments() != null) {
            // getParcelableArrayList returns null when the key is absent, and that value is passed
            // to the adapter as it is.
            ArrayList<GoodsParam.Specifi> params = getArguments().getParcelableArrayList("data");
            graphicAdapter.data(params);
        }
    }

    /**
     * A separate inner class from the one with the same name in GoodsDetailGraphicFM. This one
     * shows each Specifi's paramName and paramDesc as a text row.
     */
    public class GraphicAdapter extends AbsRAdapter<GoodsParam.Specifi> {

        public GraphicAdapter(Context context, RecyclerView.LayoutManager manager) {
            super(context, manager);
        }

        @Override
        public int bindItemLayout(int viewType) {
            return R.layout.list_item_goods_detail_specifi;
        }

        @Override
        public void bindItemValue(ItemHolder itemHolder, GoodsParam.Specifi specifi) {
            itemHolder.setText(R.id.item_name, specifi.paramName);
            itemHolder.setText(R.id.item_value, specifi.paramDesc);
        }
    }
}
