/*
 * Lists the user's delivery addresses in a paged recycler fed by the BuyAsk addresses call, in one
 * of two modes chosen by the boolean extra "intent:other". In manage mode each row offers
 * set-as-default, edit and delete actions, and when the server reports success the change is
 * copied into the local Sqlite Address table. In select mode rows skip those bindings and a tap
 * hands the chosen Address back to the caller through setResult. Adding and editing open
 * AddressEditUI for a result, and an OK result from it starts an automatic refresh.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.ui.AbsRUI;
import abs.ui.adapter.ItemHolder;
import abs.ui.decoration.LineDecoration;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Abs;
import com.video.buy.data.Address;
import com.video.buy.util.Api;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AddressUI extends AbsRUI<Address, Abl<List<Address>>> {
    /**
     * Read from the intent in bindUITitleBar; bindItemValue and hasItemClick see the extra's value
     * only if that method has run before them.
     */
    private boolean selectMode = false;
    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        selectMode = getIntent().getBooleanExtra("intent:other", false);
        return titleBuilder.title(selectMode ? "选择收货地址" : "收货地址").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_address;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        super.bindUIValue(savedInstanceState);
        findViewById(R.id.address_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressUI.this, AddressEditUI.class);
                // Request code 101 is shared with editing; onActivityResult does not check it, so
                // both paths refresh the same way.
                startActivityForResult(intent, 101);
            }
        });
    }

    @Override
    public RecyclerView.ItemDecoration bindItemDecoration() {
        return new LineDecoration(new ColorDrawable(Color.TRANSPARENT), Util.dip2px(10.0f));
    }

    @Override
    public void requestNetwork(int page, int pageSize) {
        // Passes this screen as the Retrofit callback, so the base class receives each page.
        Api.get(BuyAsk.class).addresses(page, pageSize).enqueue(this);
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_address;
    }

    @Override
    public void bindItemValue(final ItemHolder itemHolder, final Address address) {
        itemHolder.setText(R.id.item_name, address.deliName);
        itemHolder.setText(R.id.item_tel, address.deliTel);
        itemHolder.setText(R.id.item_addr, address.deliDtlAddr);
        // Every action binding sits under this check, so rows in select mode get none of these
        // listeners.
        if (!selectMode) {
            itemHolder.setVisibility(R.id.item_opt, View.VISIBLE);
            final TextView textView = itemHolder.getView(R.id.item_default);
            final ImageView imageView = itemHolder.getView(R.id.item_check);
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-sends the stored fields unchanged with the last argument true, so the
                    // call changes only the default flag on the server.
                    Api.get(BuyAsk.class).addressAddOrUpdate(address.deliId, address.deliName, address.deliTel, address.deliArea, address.deliAddr, true).enqueue(new Callback<Abs>() {
                        @Override
                        public void onResponse(Response<Abs> response, Retrofit retrofit) {
                            if (Util.askSuccess(response)) {
                                if (response.body().success()) {
                                    // Clearing every row first and then marking this deliId leaves
                                    // exactly one local default; in the opposite order the clear
                                    // would wipe the new default as well.
                                    Sqlite.update(Address.class, "defaultDeli = 0");
                                    Sqlite.update(Address.class, "defaultDeli = 1", "deliId = '" + address.deliId + "'");
                                } else {
                                    Util.toast(response.body().msg());
                                }
                            } else {
                                Util.toast(response);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Util.toast(t);
                        }
                    });
                }
            };
            // Holders are reused, so both branches set the listeners and the image explicitly;
            // otherwise a row could keep a stale check mark or listener from an address bound
            // earlier.
            if (address.defaultDeli == 1) {
                // Tapping the current default does nothing because it has no listener.
                imageView.setOnClickListener(null);
                textView.setOnClickListener(null);
                imageView.setImageResource(R.drawable.sign_ok);
            } else {
                textView.setOnClickListener(listener);
                imageView.setOnClickListener(listener);
                imageView.setImageDrawable(null);
            }
            itemHolder.getView(R.id.item_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddressUI.this, AddressEditUI.class);
                    intent.putExtra("intent:item", address);
                    startActivityForResult(intent, 101);
                }
            });
            itemHolder.getView(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog.with(AddressUI.this).title("确认删除").message("是否确认删除该地址")
                            .button("取消", "删除", new Dialog.OnButtonClick() {
                                @Override
                                public void onClick(Dialog.View dialog, boolean cancel) {
                                    dialog.dismiss();
                                    // cancel is true for the "取消" button, so the delete request is
                                    // sent only for "删除".
                                    if (!cancel) {
                                        Api.get(BuyAsk.class).addressDelete(address.deliId).enqueue(new Callback<Abs>() {
                                            @Override
                                            public void onResponse(Response<Abs> response, Retrofit retrofit) {
                                                if (Util.askSuccess(response)) {
                                                    if (response.body().success()) {
                                                        // The local row is removed only after the server
                                                        // confirms, so a failed request leaves the list
                                                        // unchanged.
                                                        Sqlite.delete(Address.class, "deliId = '" + address.deliId + "'");
                                                    } else {
                                                        Util.toast(response.body().msg());
                                                    }
                                                } else {
                                                    Util.toast(response);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable t) {
                                                Util.toast(t);
                                            }
                                        });
                                    }
                                }
                            }).show();
                }
            });
        }
    }

    @Override
    public boolean[] hasItemClick() {
        // The first flag follows selectMode, so itemClick fires only in select mode; the second
        // flag is always false.
        return new boolean[]{selectMode, false};
    }

    @Override
    public void itemClick(View view, Address address, int position, boolean longClick) {
        Intent intent = new Intent();
        // The caller receives the whole Address under "intent:item", the same key AddressEditUI
        // receives when editing.
        intent.putExtra("intent:item", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, from either adding or editing, reloads the list from the network.
        if (resultCode ==  RESULT_OK){
            getRefreshView().autoRefreshing();
        }
    }
}
