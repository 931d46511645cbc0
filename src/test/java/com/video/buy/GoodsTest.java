/*
 * These tests drive the goods detail screens under Robolectric through AppTest's open, follow,
 * await, signIn and shot helpers. Each test taps spec chips, the cart button, follow, comments and
 * pictures. It then checks the screen against the server's answers, fetched directly through
 * Api.get(BuyAsk.class), and for follows also against local Sqlite rows. Several steps tap before
 * an asynchronous answer arrives and then wait over a second of wall time. This checks that a late
 * answer does not overwrite the newer pick.
 */
package com.video.buy;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.buy.data.Cart;
import com.video.buy.data.Goods;
import com.video.buy.data.MineFocusGoods;
import com.video.buy.ui.ActivityDetailUI;
import com.video.buy.ui.GoodsCommentFM;
import com.video.buy.ui.GoodsCommentUI;
import com.video.buy.ui.GoodsDetailOtherFM;
import com.video.buy.ui.GoodsDetailSpecifiFM;
import com.video.buy.ui.GoodsDetailUI;
import com.video.buy.ui.GoodsDetailUI2;
import com.video.buy.ui.PhotoPreviewUI;
import com.video.buy.util.Api;

import org.junit.Test;

import abs.data.Sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail page and its comments, run from the screens that open them. */
public class GoodsTest extends AppTest {

    /**
     * The detail screens read the goods id from the "intent:id" extra.
     */
    static Intent goods(String id) {
        return new Intent().putExtra("intent:id", id);
    }

    /**
     * Waits until the content is shown and the tab pager has its adapter, meaning the detail has
     * loaded and the tabs are built.
     */
    GoodsDetailUI detail(String id) throws Exception {
        GoodsDetailUI ui = open(GoodsDetailUI.class, goods(id));
        await(() -> ui.findViewById(R.id.detail_content).getVisibility() == View.VISIBLE
                && ((ViewPager) ui.findViewById(R.id.detail_fm_pager)).getAdapter() != null);
        return ui;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the decor view, so any view in the window is found.
     */
    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * attentionNum comes back as a string and is parsed; a non-numeric value throws
     * NumberFormatException.
     */
    static int focusCount(String id) throws Exception {
        return Integer.parseInt(Api.get(BuyAsk.class).goodsDetail(id).execute().body().data().attentionNum);
    }

    /** The server's "useful" count of the goods' oldest comment. */
    static int usefulCount(String id) throws Exception {
        // Only the first page of 20 is read with filter "0" and type 0; an empty list makes the
        // index −1 and throws.
        java.util.List<com.video.buy.data.GoodsComment> l = Api.get(BuyAsk.class).goodsComments(id, "0", 0, 1, 20).execute().body().data();
        return l.get(l.size() - 1).use;
    }

    @Test public void detailShowsTheGoodsAndAddsTheChosenSpecToTheCart() throws Exception {
        signIn("13922000001");
        GoodsDetailUI ui = detail("1002");
        assertEquals("条纹衬衫", text(ui, R.id.detail_name));
        assertEquals("￥46.00", text(ui, R.id.detail_present_price));
        assertEquals("商品编号：P1002", text(ui, R.id.detail_no));
        assertEquals("满99包邮", text(((ViewGroup) ui.findViewById(R.id.detail_sales_tag)).getChildAt(0), R.id.item_name));
        ViewPager pager = ui.findViewById(R.id.detail_fm_pager);
        // The pager holds three tab pages.
        assertEquals(3, pager.getAdapter().getCount());
        // The tab fragments inflate after the pager is set, so their views are waited for.
        await(() -> ui.findViewById(R.id.other_des) != null && ui.findViewById(R.id.item_value) != null);
        assertEquals("七天无理由退换货，正品保障。", text(ui, R.id.other_des));
        assertEquals("纯棉", text(ui, R.id.item_value));
        shot(ui, "goods-detail");

        LinearLayout specs = ui.findViewById(R.id.detail_spec);
        assertEquals(2, specs.getChildCount());
        // Row 0 holds colours and row 1 sizes; colour chip 1 with size chip 0 is the spec asserted
        // below.
        ViewGroup colors = specs.getChildAt(0).findViewById(R.id.spec_tag), sizes = specs.getChildAt(1).findViewById(R.id.spec_tag);
        colors.getChildAt(1).performClick();
        sizes.getChildAt(0).performClick();
        View add = ui.findViewById(R.id.detail_add_cart);
        add.performClick(); // before the spec's own answer has come
        TextView badge = ui.findViewById(R.id.detail_cart_num);
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        // Once the spec's answer arrives, its stock replaces nothing else on screen.
        assertEquals("库存：8", text(ui, R.id.detail_sales_out));
        Cart.CartGoods held = Api.get(BuyAsk.class).carts(1, 20).execute().body().data().get(0).prodStd.get(0);
        assertEquals("1002", held.prodId);
        assertEquals("颜色:黑;尺码:M", held.specDesc);

        sizes.getChildAt(1).performClick(); // 黑/L: none left
        assertEquals("已售罄", text(ui, R.id.detail_sales_out));
        colors.getChildAt(0).performClick(); // 白/L is not sold
        sizes.getChildAt(0).performClick(); // 白/M: 5 left
        sizes.getChildAt(1).performClick(); // 白/L again, before 白/M's answer
        // Waiting just over a second lets any late answer for 白/M arrive; the screen still shows
        // the goods' stock, and the cart button stays disabled for the unsold 白/L.
        long picked = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - picked > 1000);
        assertEquals("库存：8", text(ui, R.id.detail_sales_out)); // the goods' own stock
        assertFalse(add.isEnabled());
    }

    /**
     * Looks the chip up on every call, so a test never holds a view from a row that was rebuilt.
     */
    static View chip(LinearLayout specs, int row, int i) {
        return ((ViewGroup) specs.getChildAt(row).findViewById(R.id.spec_tag)).getChildAt(i);
    }

    /** The second detail screen, declared in the manifest and opened by no screen: spec chips, stock, cart and follow. */
    @Test public void secondDetailScreenOffersSoldSpecsAndFollows() throws Exception {
        signIn("13922000005");
        GoodsDetailUI2 ui = open(GoodsDetailUI2.class, goods("1002"));
        await(() -> ui.findViewById(R.id.detail_content).getVisibility() == View.VISIBLE);
        LinearLayout specs = ui.findViewById(R.id.detail_spec); // its rows are built anew on each pick
        chip(specs, 0, 0).performClick(); // 白: only M is sold
        // After 白 is picked, only the first size chip stays enabled.
        assertTrue(chip(specs, 1, 0).isEnabled());
        assertFalse(chip(specs, 1, 1).isEnabled());
        chip(specs, 1, 0).performClick();
        assertEquals("库存：5", text(ui, R.id.detail_sales_out));
        ui.findViewById(R.id.detail_add_cart).performClick(); // before the spec's own answer has come
        TextView badge = ui.findViewById(R.id.detail_cart_num);
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("颜色:白;尺码:M", Api.get(BuyAsk.class).carts(1, 20).execute().body().data().get(0).prodStd.get(0).specDesc);

        chip(specs, 0, 1).performClick(); // 黑 clears the size
        chip(specs, 1, 1).performClick(); // 黑/L: none left
        assertEquals("已售罄", text(ui, R.id.detail_sales_out));
        chip(specs, 0, 0).performClick();
        chip(specs, 1, 0).performClick(); // 白/M
        chip(specs, 0, 1).performClick(); // 黑, before 白/M's answer
        long picked = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - picked > 1000);
        // The late 白/M answer must not replace the stock shown for 黑 with no size.
        assertEquals("库存：8", text(ui, R.id.detail_sales_out)); // the goods' own stock

        View focus = ui.findViewById(R.id.detail_focus);
        focus.performClick();
        // A tap follows the goods; a second tap after the debounce unfollows them.
        await(focus::isSelected);
        long clicked = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - clicked > 700); // the view ignores a second tap within 700 ms
        focus.performClick();
        await(() -> !focus.isSelected());
    }

    /** The spec and other tabs as their factories make them, shown on the detail screen. */
    @Test public void specAndOtherTabsFromTheirFactoriesShowTheirData() throws Exception {
        GoodsDetailUI ui = detail("1002");
        com.video.buy.data.GoodsParam param = Api.get(BuyAsk.class).goodsParam("1002").execute().body().data();
        // Both fragments come from their static factories and are added with commitNow, so their
        // views exist once this line returns.
        Fragment specifi = GoodsDetailSpecifiFM.get(param.paramList), other = GoodsDetailOtherFM.get(param.custSrvDesc);
        ui.getSupportFragmentManager().beginTransaction().add(android.R.id.content, specifi).add(android.R.id.content, other).commitNow();
        await(() -> specifi.getView().findViewById(R.id.item_value) != null);
        assertEquals("材质", text(specifi.getView(), R.id.item_name));
        assertEquals("纯棉", text(specifi.getView(), R.id.item_value));
        assertEquals("七天无理由退换货，正品保障。", text(other.getView(), R.id.other_des));
    }

    @Test public void followFromTheListUpdatesTheFollowCounts() throws Exception {
        signIn("13922000002");
        // The list screen reads the activity item from the "intent:item" extra.
        com.video.buy.data.MainActivity act = new com.video.buy.data.MainActivity();
        act.id = "1";
        act.name = "换季清仓";
        ActivityDetailUI list = open(ActivityDetailUI.class, new Intent().putExtra("intent:item", act));
        RecyclerView rows = ((abs.widget.refresh.RMRecyclerView) list.findViewById(R.id.abs_refresh_recycler_view)).getRecyclerView();
        // Idling one second of looper time lets the list's delayed first refresh run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the list's first refresh
        await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        GoodsDetailUI ui = follow(GoodsDetailUI.class);
        await(() -> ui.findViewById(R.id.detail_content).getVisibility() == View.VISIBLE);
        // Assumes the first row of this list is goods 1002.
        String id = "1002";
        int before = focusCount(id);
        View focus = ui.findViewById(R.id.detail_focus);
        // Tapping the surrounding frame follows just as a tap on the view does.
        ui.findViewById(R.id.detail_focus_frame).performClick();
        await(focus::isSelected);
        assertEquals(before + 1, focusCount(id));
        // Following also updates the local Goods row (isFocus 1, focus count + 1) and adds a
        // MineFocusGoods row; unfollowing reverses both.
        Goods row = Sqlite.select(Goods.class).where("id = '" + id + "'").get();
        assertEquals(1, row.isFocus);
        assertEquals(before + 1, row.focus);
        assertEquals(1, Sqlite.select(MineFocusGoods.class).where("id = '" + id + "'").list().size());

        long clicked = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - clicked > 700); // the view ignores a second tap within 700 ms
        focus.performClick(); // a tap on the view itself
        await(() -> !focus.isSelected());
        assertEquals(before, focusCount(id));
        assertEquals(before, Sqlite.select(Goods.class).where("id = '" + id + "'").get().focus);
        assertEquals(0, Sqlite.select(MineFocusGoods.class).where("id = '" + id + "'").list().size());
    }

    @Test public void shareLikeCommentsAndPictures() throws Exception {
        signIn("13922000003");
        GoodsDetailUI ui = detail("1001");
        // The title bar menu shows a dialog, which is dismissed before going on.
        ui.findViewById(R.id.abs_titlebar_menu).performClick();
        assertTrue(abs.widget.Dialog.isShow(ui));
        abs.widget.Dialog.dismiss(ui);

        View like = ui.findViewById(R.id.like_1_frame);
        // The tag holds the recommended goods' id once recommendations load; a tap starts a screen
        // with that id.
        await(() -> like.getTag() != null);
        like.performClick();
        assertEquals(like.getTag(), shadowOf(app).getNextStartedActivity().getStringExtra("intent:id"));

        LinearLayout comments = ui.findViewById(R.id.detail_comment_frame);
        await(() -> comments.getChildCount() == 5);
        assertEquals("商品评论（3）人评价", text(ui, R.id.detail_comment_count));
        // The fifth child is the comment that has pictures.
        View pictured = comments.getChildAt(4);
        assertEquals("质量很好，穿着舒服。", text(pictured, R.id.item_content));
        int useful = usefulCount("1001");
        pictured.findViewById(R.id.item_use).performClick();
        await(() -> usefulCount("1001") == useful + 1);

        // Tapping the second picture opens the preview at index 1, with two dots and the second
        // one selected.
        pictured.findViewById(R.id.item_img_2).performClick();
        PhotoPreviewUI photos = follow(PhotoPreviewUI.class);
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.photo_pager)).getCurrentItem());
        ViewGroup dots = photos.findViewById(R.id.photo_hint);
        assertEquals(2, dots.getChildCount());
        assertTrue(((ViewGroup) dots.getChildAt(1)).getChildAt(0).isSelected());

        ViewPager slides = (ViewPager) ((ViewGroup) ui.findViewById(R.id.detail_images)).getChildAt(0);
        slides.setCurrentItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the pager idles at item 0, the child at left 0 is the current slide; tapping it
        // opens the preview at the first of three pictures.
        for (int i = 0; i < slides.getChildCount(); i++) if (slides.getChildAt(i).getLeft() == 0) slides.getChildAt(i).performClick();
        photos = follow(PhotoPreviewUI.class);
        assertEquals(3, ((ViewGroup) photos.findViewById(R.id.photo_hint)).getChildCount());
        assertTrue(((ViewGroup) ((ViewGroup) photos.findViewById(R.id.photo_hint)).getChildAt(0)).getChildAt(0).isSelected());
    }

    @Test public void commentTabsCountListAndMarkUseful() throws Exception {
        signIn("13922000004");
        GoodsDetailUI ui = detail("1001");
        ui.findViewById(R.id.detail_comment_more).performClick();
        GoodsCommentUI comments = follow(GoodsCommentUI.class);
        // Idles one second so the comment screen's delayed first refresh runs.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        com.ogaclejapan.smarttablayout.SmartTabLayout tabs = comments.findViewById(R.id.abs_fm_tab);
        // Tab titles gain their counts only after the counts load, so the test waits for them.
        await(() -> "有图(1)".contentEquals(((TextView) tabs.getTabAt(1)).getText()));
        assertEquals("全部(3)", ((TextView) tabs.getTabAt(0)).getText().toString());
        java.util.List<android.support.v4.app.Fragment> fms = comments.getSupportFragmentManager().getFragments();
        RecyclerView all = ((GoodsCommentFM) fms.get(0)).getRecyclerView(), pics = ((GoodsCommentFM) fms.get(1)).getRecyclerView();
        await(() -> all.getAdapter().getItemCount() == 3);
        // Waits for the pictures tab to finish refreshing before switching, so its item count is
        // final.
        await(() -> !((GoodsCommentFM) fms.get(1)).getRefreshView().isRefreshing());
        ((ViewPager) comments.findViewById(R.id.abs_fm_pager)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, pics.getAdapter().getItemCount());
        shot(comments, "goods-comments");

        int useful = usefulCount("1001");
        // usefulCount reads the last comment in the list, so this check assumes the pictured
        // comment is that last one.
        pics.getChildAt(0).findViewById(R.id.item_use).performClick();
        await(() -> usefulCount("1001") == useful + 1);
    }
}
