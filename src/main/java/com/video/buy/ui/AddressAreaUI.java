/*
 * Skeleton of a list screen for address areas built on AbsRUI, with a title, divider and row
 * layout. The network request, row binding and click handling are all empty, so rows appear only
 * through whatever the base class loads on its own.
 */
package com.video.buy.ui;

import abs.ui.AbsRUI;
import abs.ui.adapter.ItemHolder;
import abs.widget.Titlebar;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.AddressArea;

import java.util.List;

public class AddressAreaUI extends AbsRUI<AddressArea, Abl<List<AddressArea>>> {
    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("选择区域").build();
    }

    @Override
    public Drawable bindDividerDrawable() {
        return getResources().getDrawable(R.drawable.list_line);
    }

    @Override
    public void requestNetwork(int pi, int ps) {

    }

    @Override
    public int bindItemLayout(int itemType) {
        return R.layout.list_item_address_area;
    }

    @Override
    public void bindItemValue(ItemHolder holder, AddressArea item) {

    }

    @Override
    public void itemClick(View view, AddressArea itemData, int position, boolean isLongClick) {

    }
}
