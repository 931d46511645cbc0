/*
 * Fragment base class for a paged pull-to-refresh list whose rows come from a SQLite query on the
 * row class and are filled from the network. bindFMValue wires the RMRecyclerView, layout manager,
 * decoration and inner Adapter, then posts an automatic refresh. loading, registered through
 * bindRMLoader, resets the adapter's query on a refresh and calls the subclass's requestNetwork.
 * Its Retrofit callback lands in onResponse or onFailure, which write to SQLite and report
 * success, empty or failure to refreshView. Subclasses fill in layout, binding and click hooks,
 * and the inner Adapter forwards to them.
 */
package abs.ui;

import abs.R;
import abs.data.Ibs;
import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.ui.adapter.AbsRAdapter;
import abs.ui.adapter.ItemHolder;
import abs.ui.decoration.GridSpacingDecoration;
import abs.ui.decoration.LineDecoration;
import abs.widget.refresh.RMLoad;
import abs.widget.refresh.RMRecyclerView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * T is the row type, read back from the generic arguments at runtime, and E is a response body
 * wrapping a List<T>.
 */
public abstract class AbsRFM<T, E extends Ibs<List<T>>> extends AbsFM implements Callback<E>, AbsRAdapter.ItemClickInvoke<T>, RMRecyclerView.IRMLoader {

    public abstract void requestNetwork(int page, int limit);

    private RMRecyclerView refreshView;
    private RecyclerView recyclerView;
    private Class<T> tableClazz;

    private AbsRAdapter<T> recyclerAdapter;

    public RMRecyclerView getRefreshView() {
        return refreshView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public AbsRAdapter<T> getRecyclerAdapter() {
        return recyclerAdapter;
    }

    @Override
    public int bindFMLayout() {

        return R.layout.abs_recycler;
    }

    @Override
    public void bindFMValue(View v, Bundle savedInstanceState) {

        // This works only when the concrete subclass directly extends AbsRFM with a real class for
        // T. A raw or still-generic subclass makes one of these casts throw ClassCastException.
        tableClazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        refreshView = (RMRecyclerView) v.findViewById(R.id.abs_refresh_recycler_view);

        recyclerView = refreshView.getRecyclerView();

        RecyclerView.LayoutManager manager = bindLayoutManager();

        int orientation = OrientationHelper.VERTICAL;
        if(manager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager)manager).getOrientation();
        } else if(manager instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager)manager).getOrientation();
        }

        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(bindItemAnim());
        // bindItemDecoration reads the manager back from recyclerView, so it must run after
        // setLayoutManager.
        recyclerView.addItemDecoration(bindItemDecoration());

        refreshView.setLimit(bindPageLimit());
        refreshView.bindEmptyShow(bindEmptyShow());
        refreshView.bindFailureShow(bindFailureShow());

        refreshView.bindRMLoader(this);

        // The adapter gets the same manager instance and the first query from requestSqlite.
        refreshView.setAdapter(recyclerAdapter = new Adapter(getUI(), manager, requestSqlite()));

        // Index 0 enables click and index 1 enables long click. Null enables neither. An empty
        // array throws on clicks[0].
        boolean clicks[] = hasItemClick();
        if (clicks != null) {
            if (clicks[0])
                recyclerAdapter.bindItemClick(this);

            if (clicks.length > 1 && clicks[1])
                recyclerAdapter.bindItemLongClick(this);
        }

        // The first refresh starts 200 ms later, after this setup has returned, not inline.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.autoRefreshing();
            }
        }, 200);
    }

    /**
     * Page size passed to refreshView.setLimit; loading receives page and limit back.
     */
    public int bindPageLimit() {

        return 20;
    }

    public RMLoad.RMLoadShow bindEmptyShow() {

        return null;
    }

    public RMLoad.RMLoadShow bindFailureShow() {

        return null;
    }

    public RecyclerView.LayoutManager bindLayoutManager() {

        return new LinearLayoutManager(getUI());
    }

    public RecyclerView.ItemAnimator bindItemAnim() {

        return new DefaultItemAnimator();
    }

    public Drawable bindDividerDrawable() {

        return getResources().getDrawable(R.drawable.abs_titlebar_divider);
    }

    public int bindDividerHeight() {

        return 1;
    }

    public RecyclerView.ItemDecoration bindItemDecoration() {

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grid is tested before linear because GridLayoutManager extends LinearLayoutManager.
        // Every other manager is cast to StaggeredGridLayoutManager, so any other type throws
        // here.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gm = (GridLayoutManager) manager;
            return new GridSpacingDecoration(gm.getSpanCount(), bindDividerHeight(), true);
        } else if (manager instanceof LinearLayoutManager) {
            return new LineDecoration(bindDividerDrawable(), bindDividerHeight());
        } else {
            StaggeredGridLayoutManager gm = (StaggeredGridLayoutManager) manager;
            return new GridSpacingDecoration(gm.getSpanCount(), bindDividerHeight(), true);
        }
    }

    public Execute<T> requestSqlite() {

        return Sqlite.select(tableClazz).build();
    }

    @Override
    public void loading(int page, int limit) {

        // A refresh swaps in a fresh query from requestSqlite before the network call. If there is
        // no adapter yet, only the request goes out.
        if (refreshView.isRefreshing() && recyclerAdapter != null)
            recyclerAdapter.execute(requestSqlite());

        requestNetwork(page, limit);
    }

    @Override
    public void onResponse(Response<E> response, Retrofit retrofit) {

        // A non-success HTTP response or a missing body counts as failure, the same as onFailure.
        // Otherwise the body's own flags decide: success stores data, empty may clear rows, and
        // anything else is failure.
        if (response.isSuccess() && null != response.body()) {
            if (response.body().success()) {
                if (refreshView.isRefreshing()) {
                    // During a refresh the insert carries the where clause and arguments of the
                    // adapter's current query. When not refreshing, the data is inserted without
                    // them.
                    Sqlite.insert(response.body().data(), getRecyclerAdapter().execute().getWhere(), getRecyclerAdapter()
                            .execute().getWhereArgs());
                } else {
                    Sqlite.insert(response.body().data());
                }

                refreshView.success();
            } else if (response.body().empty()) {
                if (refreshView.isRefreshing()) {
                    // An empty answer to a refresh deletes the rows of tableClazz matching the
                    // adapter's query. When not refreshing, stored rows are left as they are.
                    Sqlite.delete(tableClazz, getRecyclerAdapter().execute().getWhere(), getRecyclerAdapter()
                            .execute().getWhereArgs());
                }
                refreshView.empty();
            } else {
                refreshView.failure();
            }
        } else {
            refreshView.failure();
        }
    }

    @Override
    public void onFailure(Throwable t) {

        refreshView.failure();
    }

    /**
     * A non-static inner class, so each hook forwards to the enclosing fragment; subclasses
     * override the fragment methods below instead of the adapter.
     */
    public class Adapter extends AbsRAdapter<T> {

        public Adapter(Context context, RecyclerView.LayoutManager manager, Execute<T> execute) {

            super(context, manager, execute);
        }

        @Override
        public View bindHeadView() {

            return AbsRFM.this.bindHeadView();
        }

        @Override
        public int bindItemType(int position) {

            return AbsRFM.this.bindItemType(position);
        }

        @Override
        public int bindItemLayout(int viewType) {

            return AbsRFM.this.bindItemLayout(viewType);
        }

        @Override
        public void bindItemValue(ItemHolder holder, T item) {

            AbsRFM.this.bindItemValue(holder, item);
        }

        @Override
        public int bindItemSwipeId(int position) {

            return AbsRFM.this.bindItemSwipeId(position);
        }

        @Override
        public View bindFootView() {

            return AbsRFM.this.bindFootView();
        }

        @Override
        public void notifyChanged(boolean hasData) {

            AbsRFM.this.notifyChanged(hasData);
        }
    }

    public View bindHeadView() {

        return null;
    }

    public int bindItemType(int position) {

        return 0;
    }

    public abstract int bindItemLayout(int viewType);

    public abstract void bindItemValue(ItemHolder holder, T item);

    @Override
    public abstract void itemClick(View view, T item, int position, boolean longClick);

    public int bindItemSwipeId(int position) {

        return 0;
    }

    public View bindFootView() {

        return null;
    }

    /**
     * By default click is on and long click is off.
     */
    public boolean[] hasItemClick() {

        return new boolean[] {true, false};
    }

    /**
     * Called by the adapter with whether it holds data; it does nothing unless overridden.
     */
    public void notifyChanged(boolean hasData) {

    }
}
