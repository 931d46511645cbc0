/*
 * Drives a pull-to-refresh list screen under Robolectric through paging, empty and failed loads,
 * the header slide, and other ways of binding the list. ListUI does no network work: it records
 * each requested page number in pages. Each test feeds results back itself through onResponse or
 * onFailure with Box values, then waits on the adapter's item count before it asserts. Box reports
 * success only when it holds rows, so an empty Box stands for a page with nothing in it. The page
 * limit of two decides whether load-more stays enabled after a page arrives.
 */
package abs.ui;

import abs.LibTest;
import abs.R;
import abs.data.Ibs;
import abs.data.SqliteTest.Row;
import abs.ui.adapter.AbsRAdapter;
import abs.ui.adapter.ItemHolder;
import abs.widget.Titlebar;
import abs.widget.refresh.RMRecyclerView;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RefreshListTest extends LibTest {
    /**
     * Fixed result around the given rows: success and empty are always opposites, and code and msg
     * are constant, so the list code can tell these results apart only by how many rows they hold.
     */
    public static class Box implements Ibs<List<Row>> {
        final List<Row> rows;

        Box(Row... rows) {
            // Arrays.asList gives a fixed-size list backed by the varargs array; with no arguments
            // it is empty, so success is false and empty is true.
            this.rows = Arrays.asList(rows);
        }

        public boolean success() {
            return !rows.isEmpty();
        }

        public boolean empty() {
            return rows.isEmpty();
        }

        public List<Row> data() {
            return rows;
        }

        public int code() {
            return 0;
        }

        public String msg() {
            return "";
        }
    }

    /**
     * List screen whose tests answer every page request by hand. The staggered extra switches it
     * to a two-column staggered grid that has a text head view.
     */
    public static class ListUI extends AbsRUI<Row, Box> {
        /**
         * Every page passed to requestNetwork, in call order and including retries, so a test can
         * check which page each refresh, load-more or retry asked for.
         */
        final List<Integer> pages = new ArrayList<>();

        @Override
        public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder tb) {
            return tb.title("List").build();
        }

        @Override
        public int bindPageLimit() {
            // Two rows per page: a two-row page leaves load-more enabled and a one-row page ends
            // it, as refreshMoreEmptyAndRetry checks.
            return 2;
        }

        @Override
        public RecyclerView.LayoutManager bindLayoutManager() {
            return getIntent().hasExtra("staggered") ? new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) : super.bindLayoutManager();
        }

        @Override
        public View bindHeadView() {
            // Only the staggered variant has a head row; returning null leaves the plain list
            // without one.
            if (!getIntent().hasExtra("staggered")) return null;
            TextView head = new TextView(this);
            head.setText("Head");
            return head;
        }

        @Override
        public void requestNetwork(int page, int limit) {
            pages.add(page);
        }

        @Override
        public int bindItemLayout(int viewType) {
            return R.layout.abs_dialog_item_string;
        }

        @Override
        public void bindItemValue(ItemHolder holder, Row item) {
            holder.setText(R.id.item_text, item.name);
        }

        @Override
        public void itemClick(View view, Row item, int position, boolean longClick) {
        }
    }

    @Test
    public void refreshMoreEmptyAndRetry() throws Exception {
        final ListUI ui = Robolectric.buildActivity(ListUI.class).setup().visible().get();
        // Lets the screen's startup refresh run, which asks for page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Arrays.asList(1), ui.pages);
        ui.onResponse(Response.success(new Box(new Row("a", 1, "x"), new Row("b", 2, "x"))), null);
        await(() -> ui.getRecyclerAdapter().getItemCount() == 2);
        // A page of two rows equals the limit of 2, so more may still follow.
        assertTrue(ui.getRefreshView().isMoreEnable());

        // Load-more asks for the next page, 1 + 1 = 2.
        ui.getRefreshView().moreing();
        assertEquals(Arrays.asList(1, 2), ui.pages);
        ui.onResponse(Response.success(new Box(new Row("c", 3, "x"))), null);
        await(() -> ui.getRecyclerAdapter().getItemCount() == 3);
        // One row is fewer than the limit of 2, so the list is treated as ended.
        assertFalse(ui.getRefreshView().isMoreEnable());

        TextView loadText = (TextView) ui.findViewById(R.id.abs_load_text);
        // Refreshing starts over at page 1; the empty Box then clears all rows and the load view
        // shows its empty text.
        ui.getRefreshView().autoRefreshing();
        ui.onResponse(Response.success(new Box()), null);
        await(() -> ui.getRecyclerAdapter().getItemCount() == 0);
        settle();
        assertEquals("暂无数据", loadText.getText().toString());

        ui.getRefreshView().autoRefreshing();
        // A failure shows the retry text instead, and clicking the load view's op button refreshes
        // once more.
        ui.onFailure(new IOException("down"));
        assertEquals("点击重试", loadText.getText().toString());
        ui.findViewById(R.id.abs_load_op).performClick();
        // Trace: startup 1, load-more 2, the two refreshes 1 and 1, then the retry click 1.
        assertEquals(Arrays.asList(1, 2, 1, 1, 1), ui.pages);
    }

    /** A busy main thread: the first frame of each slide comes after its 200 ms. */
    @Test
    public void refreshHeaderSlidesAllTheWayInAndOut() throws Exception {
        final ListUI ui = Robolectric.buildActivity(ListUI.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ui.onResponse(Response.success(new Box(new Row("a", 1, "x"))), null);
        await(() -> ui.getRecyclerAdapter().getItemCount() == 1);
        // The refresh view's first child is taken as the header; at rest its bottom sits on the
        // top padding, so it is fully hidden.
        View header = ui.getRefreshView().getChildAt(0);
        int top = ui.getRefreshView().getPaddingTop();
        assertEquals(top, header.getBottom());

        ui.getRefreshView().autoRefreshing();
        // The real clock is slept past the slide length before settling, so the header must end
        // fully in, with its top on the padding, and not part of the way.
        SystemClock.sleep(300);
        settle();
        assertEquals(top, header.getTop());
        // The response ends the refresh, and the header must slide back out to its resting place.
        ui.onResponse(Response.success(new Box(new Row("a", 1, "x"))), null);
        SystemClock.sleep(300);
        settle();
        assertEquals(top, header.getBottom());
    }

    /**
     * Measures and lays out at a fixed 480×800 so item views get created and positioned in the
     * test.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    @Test
    public void listsBoundOtherWays() throws Exception {
        // a second adapter bound to the list drives the empty view
        final ListUI ui = Robolectric.buildActivity(ListUI.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ui.onResponse(Response.success(new Box(new Row("a", 1, "x"), new Row("b", 2, "x"))), null);
        await(() -> ui.getRecyclerAdapter().getItemCount() == 2);
        TextView loadText = (TextView) ui.findViewById(R.id.abs_load_text);
        assertFalse(loadText.isShown());
        AbsRAdapter<Row> other = ui.new Adapter(ui, ui.getRecyclerView().getLayoutManager(), null);
        ui.getRefreshView().setAdapter(other);
        // Refreshing it with no rows brings back the load view with its empty text, while the
        // screen's own adapter still holds two rows.
        other.refresh(new ArrayList<Row>());
        assertTrue(loadText.isShown());
        assertEquals("暂无数据", loadText.getText().toString());

        // a list without the load view, and one whose RecyclerView takes its adapter directly, then scrolled
        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) rows.add(new Row("r" + i, i, "x"));
        // A bindLoad that returns null gives a list with no load view, which must still bind and
        // scroll.
        RMRecyclerView bare = new RMRecyclerView(ui) {
            @Override
            public ILoad bindLoad() {
                return null;
            }
        };
        RMRecyclerView own = new RMRecyclerView(ui);
        for (RMRecyclerView list : Arrays.asList(bare, own)) {
            RecyclerView r = list.getRecyclerView();
            r.setLayoutManager(new LinearLayoutManager(ui));
            AbsRAdapter<Row> a = ui.new Adapter(ui, r.getLayoutManager(), null);
            // bare goes through the refresh view's setAdapter, own straight to its inner
            // RecyclerView; these are the two binding paths under test.
            if (list == bare) list.setAdapter(a);
            else r.setAdapter(a);
            a.refresh(rows);
            layout(list);
            // 30 rows in an 800-pixel-high view, so scrolling 300 pixels must move the first
            // visible position past 0.
            r.scrollBy(0, 300);
            assertTrue(((LinearLayoutManager) r.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        }

        // a staggered grid's head row wraps its text, so the rows show below it
        ListUI grid = Robolectric.buildActivity(ListUI.class, new Intent(app, ListUI.class).putExtra("staggered", true)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        grid.onResponse(Response.success(new Box(new Row("a", 1, "x"), new Row("b", 2, "x"))), null);
        // Three items: the head view plus the two rows.
        await(() -> grid.getRecyclerAdapter().getItemCount() == 3);
        layout(grid.getRecyclerView());
        assertEquals(3, grid.getRecyclerView().getChildCount());
    }
}
