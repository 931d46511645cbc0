/*
 * Shows the cart as a list of shop boxes, each with a nested list of goods, and keeps the bottom
 * bar (total, freight, select-all, checkout count) in step with the goods' check flags. Data comes
 * from the carts request with this activity as the callback. Binding a box stores it in cart, and
 * notifyChanged sums the checked goods and adds the shop's delivery fee when that sum is below its
 * free-delivery threshold. Selection and amount actions change cart and refresh the adapter with
 * it, while a delete starts an auto refresh. The menu toggles an edit mode that swaps the checkout
 * controls for focus and delete buttons.
 */
package com.video.buy.ui;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.ui.AbsRUI;
import abs.ui.adapter.AbsRAdapter;
import abs.ui.adapter.ItemHolder;
import abs.ui.decoration.LineDecoration;
import abs.util.LG;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Abs;
import com.video.buy.data.Cart;
import com.video.buy.data.Cart.CartGoods;
import com.video.buy.data.CartOpt;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;
import com.video.buy.view.AmountView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CartUI extends AbsRUI<Cart, Abl<List<Cart>>> {
    @Bind(R.id.cart_freight)
    TextView cartFreight;
    @Bind(R.id.cart_gather)
    TextView cartGather;
    @Bind(R.id.cart_freight_frame)
    LinearLayout cartFreightFrame;
    @Bind(R.id.cart_selected_all)
    ImageView cartSelectedAll;
    @Bind(R.id.cart_total)
    TextView cartTotal;
    @Bind(R.id.cart_total_frame)
    LinearLayout cartTotalFrame;
    @Bind(R.id.cart_buy_text)
    TextView cartBuyText;
    @Bind(R.id.cart_buy)
    FrameLayout cartBuy;
    @Bind(R.id.cart_opt_focus)
    TextView cartOptFocus;
    @Bind(R.id.cart_opt_delete)
    TextView cartOptDelete;
    @Bind(R.id.cart_opt)
    LinearLayout cartOpt;


    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        // The menu starts with the label that showNormal sets and editMode starts false, so the
        // first onMenuClick enters edit mode.
        return builder.title("购物车").menuText("编辑").build();
    }

    /**
     * True while the edit bar is shown; it also changes what a tap and a long press on a goods row
     * do in CartAdapter.
     */
    private boolean editMode;

    @Override
    public void onMenuClick() {
        if (editMode) {
            showNormal();
        } else {
            showEdit();
        }
    }

    /**
     * Opens the gather screen with the selected prodId values joined by ';' and three amounts as
     * strings. selectedMoney already includes freight when it applies, so total subtracts it and
     * poor is the threshold minus the goods alone: goods at 80, freeDeliProdMny 99 and deliMny 10
     * give selectedMoney 90, freight 10, total 80 and poor 19.
     */
    @OnClick(R.id.cart_gather)
    void goGather() {
        Intent intent = new Intent(this, GoodsGatherUI.class);
        StringBuilder ids = new StringBuilder();
        for (CartGoods goods : selectedGoods) {
            ids.append(goods.prodId).append(";");
        }
        // Drops the trailing ';', so ids 12 and 34 become "12;34"; with nothing selected the
        // string stays empty.
        if (ids.length() > 0) ids.deleteCharAt(ids.length() - 1);
        intent.putExtra("gids", ids.toString());
        intent.putExtra("total", "" + (selectedMoney - freight));
        intent.putExtra("poor", "" + (cart.freeDeliProdMny - selectedMoney + freight));
        intent.putExtra("full", "" + cart.freeDeliProdMny);
        startActivity(intent);
    }

    @Override
    public void onResponse(Response<Abl<List<Cart>>> response, Retrofit retrofit) {
        // On success the adapter is set on the refresh view again before the base class handles
        // the response.
        if (Util.success(response)) {
            getRefreshView().setAdapter(getRecyclerAdapter());
        }
        super.onResponse(response, retrofit);
    }

    /**
     * The select-all image's tag holds "1" when all goods are checked and "0" otherwise, as
     * notifyChanged sets it. Tag "0" checks every goods item, and any other tag, including none
     * yet, unchecks them all. Does nothing until a cart has been bound.
     */
    @OnClick(R.id.cart_selected_all)
    void selectedAll(View v) {
        if (cart != null) {
            int check = 0;
            if ("0".equals(v.getTag())) {
                cartSelectedAll.setImageResource(R.drawable.check_checked);
                v.setTag("1");
                check = 1;
            } else {
                cartSelectedAll.setImageResource(R.drawable.check_normal);
                v.setTag("0");
            }
            for (CartGoods goods : cart.prodStd) {
                goods.check = check;
            }
            // The adapter is set again and refreshed with a one-element list holding the changed
            // cart; updateNum and updateCheck follow the same steps.
            List<Cart> carts = new ArrayList<>();
            carts.add(cart);
            getRefreshView().setAdapter(getRecyclerAdapter());
            getRecyclerAdapter().refresh(carts);
        }
    }

    /**
     * Buying needs at least one selected item and a signed-in user; otherwise a toast tells the
     * user which is missing.
     */
    @OnClick({R.id.cart_buy, R.id.cart_opt_focus, R.id.cart_opt_delete})
    void opt(View v) {
        switch (v.getId()) {
            case R.id.cart_buy:
                if (selectedGoods.size() > 0) {
                    if (Splite.isSign()) {
                        Intent intent = new Intent(this, OrderCreateUI.class);
                        // The order screen gets the selected goods, freight, shop id and
                        // selectedMoney, which here already includes the freight when it applies.
                        intent.putParcelableArrayListExtra("intent:Abl", (ArrayList) selectedGoods);
                        intent.putExtra("intent:other", Float.valueOf(freight));
                        intent.putExtra("SHOP_ID", cart.shopId);
                        intent.putExtra("intent:item", Float.valueOf(selectedMoney));
                        startActivity(intent);
                    } else {
                        Util.toast("你还未登录");
                    }
                } else {
                    Util.toast("至少选择一个商品");
                }
                break;
            case R.id.cart_opt_focus:
                toFocus(selectedGoods);
                break;
            case R.id.cart_opt_delete:
                toDelete(null, false);
                break;
        }
    }

    /**
     * Sends the prodId values of the given goods, joined by ';', in one focus request and reports
     * the outcome in a toast. Requires sign-in; an empty list sends no request.
     */
    public void toFocus(List<CartGoods> lists) {
        if (Splite.isSign()) {
            StringBuilder ids = new StringBuilder();
            for (CartGoods goods : lists) {
                ids.append(goods.prodId).append(";");
            }
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
                Api.get(BuyAsk.class).focus(ids.toString(), 1, 1).enqueue(new Callback<Abs>() {
                    @Override
                    public void onResponse(Response<Abs> response, Retrofit retrofit) {
                        if (Util.success(response)) {
                            Util.toast("移入关注成功");
                        } else Util.toast("移入关注失败");
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Util.toast("移入关注失败");
                    }
                });
            } else Util.toast("至少选择一个商品");
        } else {
            Util.toast("你还未登录");
        }
    }

    /**
     * Removes goods from the cart on the server, using selectedGoods when lists is null. The list
     * is copied first because notifyChanged replaces selectedGoods, and the callback needs the
     * items as they were when sent. isFocus only suppresses the toasts; both calls in this class
     * pass false.
     */
    public void toDelete(List<CartGoods> lists, final boolean isFocus) {
        final List<CartGoods> toRemove = new ArrayList<>(lists == null ? selectedGoods : lists);
        if (toRemove.size() == 0) {
            Util.toast("至少选择一个商品");
        } else {
            Api.get(BuyAsk.class).cartMag(3, toRemove).enqueue(new Callback<Abs<CartOpt>>() {
                @Override
                public void onResponse(Response<Abs<CartOpt>> response, Retrofit retrofit) {
                    if (Util.success(response)) {
                        // Once the server accepts, the same goods leave the local cart; an emptied
                        // cart removes the stored Cart rows, otherwise the remaining cart is
                        // stored, and then the list refreshes.
                        cart.prodStd.removeAll(toRemove);
                        if (cart.prodStd.size() == 0) {
                            Sqlite.delete(Cart.class);
                        } else {
                            Sqlite.insert(cart, "");
                        }
                        getRefreshView().autoRefreshing();
                        if (!isFocus) {
                            Util.toast("删除成功");
                        }
                    } else {
                        if (!isFocus) {
                            Util.toast("删除失败");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (!isFocus) {
                        Util.toast("删除失败");
                    }
                }
            });
        }
    }

    /**
     * Footer created in bindFootView; hidden in edit mode and shown again in normal mode, with a
     * null check for before it is inflated.
     */
    public View footView;

    /**
     * Restores the checkout bar. The freight row comes back only when notifyChanged tagged it "1",
     * which means the current selection is below the free-delivery threshold.
     */
    public void showNormal() {
        setMenuText("编辑");
        editMode = false;
        if ("1".equals(cartFreightFrame.getTag())) {
            cartFreightFrame.setVisibility(View.VISIBLE);
        }
        cartTotalFrame.setVisibility(View.VISIBLE);
        cartBuy.setVisibility(View.VISIBLE);
        cartOpt.setVisibility(View.GONE);
        if (footView != null) footView.setVisibility(View.VISIBLE);
    }

    /**
     * The freight frame's tag is left as it is, so showNormal can decide later whether to bring
     * the row back.
     */
    public void showEdit() {
        editMode = true;
        setMenuText("确定");
        cartFreightFrame.setVisibility(View.GONE);
        cartTotalFrame.setVisibility(View.GONE);
        cartBuy.setVisibility(View.GONE);
        cartOpt.setVisibility(View.VISIBLE);
        if (footView != null) footView.setVisibility(View.GONE);
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_cart;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        // Views are bound before the base class setup runs, so the fields are already set when it
        // continues.
        ButterKnife.bind(this);
        super.bindUIValue(savedInstanceState);
    }

    @Override
    public Drawable bindDividerDrawable() {
        return getResources().getDrawable(R.drawable.list_line);
    }

    @Override
    public void requestNetwork(int page, int size) {
        // This activity is the callback, so results arrive in onResponse.
        Api.get(BuyAsk.class).carts(page, size).enqueue(this);
    }

    @Override
    public View bindFootView() {
        footView = LayoutInflater.from(this).inflate(R.layout.list_foot_like, null);
        return footView;
    }

    @Override
    public int bindItemLayout(int itemType) {
        return R.layout.list_item_cart_box;
    }

    /**
     * The box last bound in bindItemValue, or the last adapter item after notifyChanged; every
     * selection, amount and delete action works on it.
     */
    private Cart cart;


    /**
     * Binds one shop box: stores it as cart and fills its nested RecyclerView with a new
     * CartAdapter over the box's prodStd list.
     */
    @Override
    public void bindItemValue(ItemHolder itemHolder, final Cart t) {
        cart = t;
        RecyclerView recyclerView = itemHolder.getView(R.id.item_shop);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // A re-bound row keeps its list, so the divider is added only the first time.
        if (recyclerView.getTag() == null) { recyclerView.setTag("line"); recyclerView.addItemDecoration(new LineDecoration(getResources().getDrawable(R.drawable.list_line), Util.dip2px(1f))); }
        // A new layout manager and adapter are made on each bind, so a re-bound row shows the
        // goods of the box it now holds.
        CartAdapter adapter = new CartAdapter(CartUI.this, layoutManager, recyclerView);
        recyclerView.setAdapter(adapter);

        // The nested list gets a fixed height that fits all of its items
        int itemHeight = Util.dip2px(141f) * t.prodStd.size();
        LG.e("xl" + recyclerView.getLayoutManager().getHeight() + ">>>>>" + itemHeight);
        // For example, 3 goods at 141dp each give 423dp.
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight));
        adapter.data(t.prodStd);
    }

    /**
     * Adapter for one shop's goods; its check box, amount control and clicks go back to CartUI
     * methods that act on cart by the row's position.
     */
    public class CartAdapter extends AbsRAdapter<CartGoods> {
        RecyclerView recyclerView;

        public CartAdapter(Context context, RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView) {
            super(context, layoutManager);
            this.recyclerView = recyclerView;
        }

        @Override
        public void data(List<CartGoods> goods) {
            super.data(goods);

        }

        @Override
        public void notifyChanged(boolean isNext) {
            super.notifyChanged(isNext);
        }

        @Override
        public int bindItemLayout(int itemType) {
            return R.layout.list_item_cart;
        }

        @Override
        public void bindItemValue(final ItemHolder itemHolder, final CartGoods t) {
            itemHolder.itemView.measure(0,0);
            if (Util.isEmpty(t.prodLogoPicUrl)) {
                itemHolder.setImage(R.id.item_thumb, Glide.with(CartUI.this).load("http://"));
            } else {
                // prodLogoPicUrl may hold several URLs separated by ';'; only the first is loaded
                // as the thumbnail.
                itemHolder.setImage(R.id.item_thumb, Glide.with(CartUI.this).load(t.prodLogoPicUrl.split(";")[0]));
            }
            itemHolder.setText(R.id.item_name, t.prodName);
            itemHolder.setText(R.id.item_tag, t.specDesc);
            itemHolder.setText(R.id.item_price, "￥" + t.curMny);
            CheckBox checkBox = itemHolder.getView(R.id.item_check);
            // The box is set to the stored flag before this binding's listener is attached, so
            // that setChecked call does not reach updateCheck through it.
            checkBox.setChecked(t.check == 1);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateCheck(itemHolder.getPosition(), isChecked);
                }
            });
            AmountView amountView = itemHolder.getView(R.id.item_num);
            try {
                // prodStoreNum is a string; if it does not parse as an int, the exception is
                // swallowed and no storage limit is set here.
                amountView.setGoodsStorage(Integer.parseInt(t.prodStoreNum));
            } catch (Exception e) {
            }
            amountView.setAmount(t.cartNum);
            amountView.setListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, final int amount) {
                    // The new amount is written to the goods at once and the previous one kept, so
                    // updateNum can add the price difference once the server accepts the change.
                    final int old = t.cartNum; t.cartNum = amount;
                    List<CartGoods> lists = new ArrayList<>();
                    lists.add(t);
                    Api.get(BuyAsk.class).cartMag(2, lists).enqueue(new AskBack<Abs<CartOpt>>() {
                        @Override
                        public void response(Abs<CartOpt> data) {
                            if (data.success()) {
                                updateNum(itemHolder.getPosition(), amount, old);
                            } else Util.toast("修改商品数量失败");
                        }
                    });
                }
            });
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside edit mode a tap opens the goods detail; in edit mode it flips the
                    // check flag instead.
                    if (!editMode) {
                        Intent intent = new Intent(CartUI.this, GoodsDetailUI.class);
                        intent.putExtra("intent:id", t.prodId);
                        intent.putExtra("intent:item", t.specDesc);
                        startActivity(intent);
                    } else updateCheck(itemHolder.getPosition(), t.check == 0);
                }
            });
            itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The menu appears only outside edit mode, but the long press is consumed in
                    // both modes because true is returned.
                    if (!editMode) {
                        List<String> lists = new ArrayList<>();
                        lists.add("移入关注");
                        lists.add("删除");
                        Dialog.with(CartUI.this).title("请选择").list(lists, new Dialog.StringAdapter() {
                            @Override
                            public void itemClick(final String item, final int position) {
                                Dialog.dismiss(CartUI.this);
                                List<CartGoods> lists = new ArrayList<>();
                                lists.add(t);
                                // Position 0 is the first menu entry, focus; any other position
                                // deletes just this item.
                                if (position == 0) {
                                    toFocus(lists);
                                } else {
                                    toDelete(lists, false);
                                }
                            }
                        }).show();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Rebuilt by notifyChanged from the check flags: the checked goods, their money plus freight
     * when it applies, and that freight.
     */
    private List<CartGoods> selectedGoods = new ArrayList<>();
    private float selectedMoney;
    private float freight = 0;

    /**
     * Every call clears the totals and hides the freight row, tagging it "0". Only when isNext is
     * true is cart taken from the last adapter item and its checked goods summed as cartNum ×
     * curMny. Example: 2 × 30 and 1 × 15 give 75; with freeDeliProdMny 99 and deliMny 8 the sum is
     * below the threshold, so freight becomes 8 and the total shown is 83.
     */
    @Override
    public void notifyChanged(boolean isNext) {
        super.notifyChanged(isNext);
        if (isNext) cart = getRecyclerAdapter().data().get(getRecyclerAdapter().size() - 1);
        selectedGoods = new ArrayList<>();
        selectedMoney = 0f;
        freight = 0;
        cartFreightFrame.setVisibility(View.GONE);
        cartFreightFrame.setTag("0");
        if (isNext && cart != null) {
            for (CartGoods goods : cart.prodStd) {
                if (goods.check == 1) {
                    selectedMoney += goods.cartNum * goods.curMny;
                    selectedGoods.add(goods);
                }
            }
            if (selectedMoney < cart.freeDeliProdMny) {
                selectedMoney += cart.deliMny;
                freight = cart.deliMny;
                cartFreight.setText("￥" + cart.deliMny);
                // In edit mode the row stays hidden, but the tag is still set so showNormal can
                // show it later.
                if (!editMode)
                    cartFreightFrame.setVisibility(View.VISIBLE);
                cartFreightFrame.setTag("1");
            } else {
                freight = 0;
            }

            // Select-all shows as checked when every goods item is checked; an empty prodStd with
            // nothing selected also counts as all checked.
            if (cart.prodStd.size() == selectedGoods.size()) {
                cartSelectedAll.setImageResource(R.drawable.check_checked);
                cartSelectedAll.setTag("1");
            } else {
                cartSelectedAll.setImageResource(R.drawable.check_normal);
                cartSelectedAll.setTag("0");
            }
        }
        cartTotal.setText("￥" + selectedMoney);
        cartBuyText.setText("去结算（" + selectedGoods.size() + "）");
    }

    /**
     * Both flags are false and itemClick is empty; taps on goods are handled by the listeners in
     * CartAdapter.bindItemValue.
     */
    @Override
    public boolean[] hasItemClick() {
        return new boolean[]{false, false};
    }

    @Override
    public void itemClick(View v, Cart t, int position, boolean longClick) {
    }

    /**
     * Sets the new amount on the goods at position and adjusts the cart's prodTotalMny string by
     * (num - old) × curMny; going from 2 to 3 at 25.5 adds 25.5. prodTotalMny must parse as a
     * float. Then the list is refreshed with the cart.
     */
    public void updateNum(int position, int num, int old) {
        if (cart != null) {
            CartGoods goods = cart.prodStd.get(position);
            goods.cartNum = num;
            float totalMoney = Float.parseFloat(cart.prodTotalMny);
            float itemMoney = (num - old) * goods.curMny;
            totalMoney += itemMoney;
            cart.prodTotalMny = "" + totalMoney;
            List<Cart> carts = new ArrayList<>();
            carts.add(cart);
            getRefreshView().setAdapter(getRecyclerAdapter());
            getRecyclerAdapter().refresh(carts);
        }
    }

    /**
     * Stores the flag as 1 or 0, the form that notifyChanged and selectedAll compare against, then
     * refreshes the list with the cart.
     */
    public void updateCheck(int position, boolean isChecked) {
        if (cart != null) {
            CartGoods goods = cart.prodStd.get(position);
            goods.check = isChecked ? 1 : 0;
            List<Cart> carts = new ArrayList<>();
            carts.add(cart);
            getRefreshView().setAdapter(getRecyclerAdapter());
            getRecyclerAdapter().refresh(carts);
        }
    }

    @Override
    protected void onDestroy() {
        // Writes the current cart, with any check flags and amounts changed on this screen, to
        // Sqlite before the activity goes away.
        if (cart != null) {
            Sqlite.insert(cart, "");
        }
        super.onDestroy();
    }
}
