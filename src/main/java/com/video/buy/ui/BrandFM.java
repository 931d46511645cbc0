/*
 * Shows brands as an alphabetical list with letter header rows and a side FancyIndexer for jumping
 * to a letter. Rows come from the local Sqlite Brand table ordered by phonics then id, pages come
 * from the BuyAsk brands call, and onResponse appends header entries before the base class handles
 * the response. notifyChanged rebuilds a letter-to-position map that onTouchLetterChanged uses to
 * scroll. Tapping a brand opens GoodsFirstUI with the brand's id and name and "bid" as the other
 * extra.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.ui.AbsRFM;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Brand;
import com.video.buy.util.Api;
import com.video.buy.view.FancyIndexer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

public class BrandFM extends AbsRFM<Brand, Abl<List<Brand>>> implements FancyIndexer.OnTouchLetterChangedListener {

    /**
     * Maps each phonics value to the position of its first brand; rebuilt in notifyChanged.
     */
    Map<String, Integer> index = new HashMap<>();
    FancyIndexer brandFast;

    @Override
    public int bindFMLayout() {
        return R.layout.ui_brand;
    }

    @Override
    public void bindFMValue(View view, Bundle savedInstanceState) {
        super.bindFMValue(view, savedInstanceState);
        brandFast = (FancyIndexer) view.findViewById(R.id.brand_fast);
        brandFast.setOnTouchLetterChangedListener(this);
    }

    @Override
    public Execute<Brand> requestSqlite() {
        return Sqlite.select(Brand.class).order("phonics,id");
    }

    @Override
    public void requestNetwork(int page, int pageSize) {
        Api.get(BuyAsk.class).brands(page, pageSize).enqueue(this);
    }

    @Override
    public void onResponse(Response<Abl<List<Brand>>> response, Retrofit retrofitInstance) {
        // Adds one header Brand per run of equal phonics. A run is detected only against the
        // previous brand (on load-more, the last one shown), so an ungrouped response yields
        // repeated headers for one letter.
        List<Brand> list = new ArrayList<>();
        if (Util.success(response)){
            List<Brand> shown = getRecyclerAdapter().data();
            // On refresh or with nothing shown, the run starts from "", so the first brand always
            // gets a header; otherwise it continues from the last shown item, and "" + turns a
            // null phonics into "null".
            String lastPhonics = getRefreshView().isRefreshing() || shown.isEmpty() ? "" : "" + shown.get(shown.size() - 1).phonics;
            for (Brand b : response.body().data()){
                if (!lastPhonics.equals(b.phonics)){
                    lastPhonics = b.phonics;
                    list.add(new Brand(b.phonics));
                }
            }
            // The header entries are appended after the brands in the response body, not
            // interleaved with them.
            response.body().data().addAll(list);
        }
        super.onResponse(response, retrofitInstance);
    }

    @Override
    public int bindItemType(int position) {
        // Items whose id is "-1" get view type 1, the header layout; all other items get type 0.
        return "-1".equals(getRecyclerAdapter().item(position).id)?1:0;
    }

    @Override
    public int bindItemLayout(int viewType) {
        return viewType==1?R.layout.list_item_brand_chat:R.layout.list_item_brand_item;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, Brand brand) {
        if (itemHolder.getItemViewType()==1){
            itemHolder.setText(R.id.item_name, brand.phonics);
            // Enabled is set on both branches because holders of each view type are reused.
            itemHolder.itemView.setEnabled(false);
        } else {
            itemHolder.setText(R.id.item_name, brand.name);
            itemHolder.itemView.setEnabled(true);
        }
    }

    @Override
    public void notifyChanged(boolean itemList) {
        super.notifyChanged(itemList);
        if (itemList){
            // Built from the sorted table, keeping the first index of each phonics: for A-brand,
            // A-brand, B-brand the map becomes {A:0, B:2}.
            List<Brand> list = Sqlite.select(Brand.class).order("phonics,id").list();
            index.clear();
            String lastPhonics = "";
            for (int i=0;i<list.size();i++){
                Brand b = list.get(i);
                if (!lastPhonics.equals(b.phonics)){
                    lastPhonics = b.phonics;
                    index.put(b.phonics, i);
                }
            }
        }
    }

    @Override
    public void itemClick(View view, Brand brand, int position, boolean longClick) {
        Intent intent = new Intent(getUI(), GoodsFirstUI.class);
        intent.putExtra("intent:id", brand.id);
        intent.putExtra("intent:title", brand.name);
        intent.putExtra("intent:other", "bid");
        startActivity(intent);
    }

    @Override
    public void onTouchLetterChanged(String s) {
        try {
            // A letter with no entry returns null, and unboxing it throws a NullPointerException,
            // which the catch swallows so the list stays where it was.
            getRecyclerView().scrollToPosition(index.get(s));
        }catch (Exception e){
            // letter without brands
        }
    }
}
