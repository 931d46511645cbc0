/*
 * Shows one text string, passed through get under "data", in a single TextView. ButterKnife.bind
 * in bindFMValue sets otherDes, and unbind in onDestroyView clears it, so otherDes is usable only
 * between those two calls.
 */
package com.video.buy.ui;

import abs.ui.AbsFM;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.video.buy.R;

public class GoodsDetailOtherFM extends AbsFM {
    @Bind(R.id.other_des)
    TextView otherDes;

    public static GoodsDetailOtherFM get(String data) {
        GoodsDetailOtherFM goodsDetailOtherFM = new GoodsDetailOtherFM();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        goodsDetailOtherFM.setArguments(bundle);
        return goodsDetailOtherFM;
    }

    @Override
    public int bindFMLayout() {
        return R.layout.fm_goods_detail_other;
    }

    @Override
    public void bindFMValue(View view, Bundle bundle) {
        ButterKnife.bind(this, view);
        // Without arguments the text from the layout stays as it is.
        if (getArguments() != null)
            otherDes.setText(getArguments().getString("data"));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
