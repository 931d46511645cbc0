package abs.ui;

import abs.LibTest;
import abs.R;
import abs.data.Ibs;
import abs.data.SqliteTest.Row;
import abs.ui.adapter.ItemHolder;
import abs.widget.Titlebar;

import android.os.Looper;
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
    public static class Box implements Ibs<List<Row>> {
        final List<Row> rows;

        Box(Row... rows) {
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

    public static class ListUI extends AbsRUI<Row, Box> {
        final List<Integer> pages = new ArrayList<>();

        @Override
        public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder tb) {
            return tb.title("List").build();
        }

        @Override
        public int bindPageLimit() {
            return 2;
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Arrays.asList(1), ui.pages);
        ui.onResponse(Response.success(new Box(new Row("a", 1, "x"), new Row("b", 2, "x"))), null);
        await(() -> ui.getRecyclerAdapter().getItemCount() == 2);
        assertTrue(ui.getRefreshView().isMoreEnable());

        ui.getRefreshView().moreing();
        assertEquals(Arrays.asList(1, 2), ui.pages);
        ui.onResponse(Response.success(new Box(new Row("c", 3, "x"))), null);
        await(() -> ui.getRecyclerAdapter().getItemCount() == 3);
        assertFalse(ui.getRefreshView().isMoreEnable());

        TextView loadText = (TextView) ui.findViewById(R.id.abs_load_text);
        ui.getRefreshView().autoRefreshing();
        ui.onResponse(Response.success(new Box()), null);
        await(() -> ui.getRecyclerAdapter().getItemCount() == 0);
        settle();
        assertEquals("暂无数据", loadText.getText().toString());

        ui.getRefreshView().autoRefreshing();
        ui.onFailure(new IOException("down"));
        assertEquals("点击重试", loadText.getText().toString());
        ui.findViewById(R.id.abs_load_op).performClick();
        assertEquals(Arrays.asList(1, 2, 1, 1, 1), ui.pages);
    }
}
