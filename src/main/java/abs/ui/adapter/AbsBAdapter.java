/*
 * Base list adapter whose rows come either from the add and remove methods or from a query Execute
 * that reports through data(List). Each getView call reuses a Holder stored in the row view's tag,
 * which caches child lookups, then calls the subclass's bindItemValue. A row is attached to
 * swipeManger when bindItemSwipeId returns a positive id. Header mode keeps one hidden placeholder
 * row while the list is empty, and release() unregisters the current query from Sqlite.
 */
package abs.ui.adapter;

import abs.data.Sqlite;
import abs.data.sql.select.Callback;
import abs.data.sql.select.Execute;
import abs.ui.AbsUI;
import abs.widget.swipe.ISwipeAdapter;
import abs.widget.swipe.ISwipeManger;
import abs.widget.swipe.SwipeLayout;
import abs.widget.swipe.SwipeManger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public abstract class AbsBAdapter<T> extends BaseAdapter implements Callback<List<T>>, ISwipeManger, ISwipeAdapter {
    private AbsUI absUI;
    private List<T> data;

    /**
     * 是否存在头部
     */
    private boolean hasHeader = false;
    /**
     * Row count cached by data, addHeader and getCount; getView compares it with the list size to
     * detect the empty header placeholder.
     */
    private int count = 0;

    /**
     * 滑动管理器
     */
    public SwipeManger swipeManger = new SwipeManger(this);


    /**
     * The empty list is created before execute(execute), so the adapter can count rows even with
     * no query or before the query reports.
     */
    public AbsBAdapter(AbsUI absUI, Execute<T> execute) {
        this.absUI = absUI;
        data = new ArrayList<>();
        execute(execute);
    }


    public AbsBAdapter(AbsUI absUI) {
        this(absUI, null);
    }

    private Execute<T> execute;

    /**
     * Removes the previous query's Sqlite observer before starting the new one; exe(this) passes
     * this adapter as the Callback, so results arrive in data(List). Passing null removes the old
     * observer and starts nothing.
     */
    public void execute(Execute<T> execute) {
        if (this.execute != null) {
            Sqlite.removeObserver(this.execute);
        }

        if (execute != null) {
            this.execute = execute;
            this.execute.exe(this);
        }
    }

    public AbsUI getUI() {
        return absUI;
    }

    @Override
    public void data(List<T> t) {
        data = t;
        if (hasHeader) {
            count = data.size() == 0 ? 1 : data.size();
        } else {
            count = data.size();
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void add(T t) {
        add(t, data.size());
    }


    /**
     * index must lie within 0..size as List.add requires; each mutation refreshes the list at
     * once.
     */
    public void add(T t, int index) {
        data.add(index, t);
        notifyDataSetChanged();
    }

    public void addAll(List<T> t) {
        addAll(t, data.size());
    }


    public void addAll(List<T> t, int index) {
        data.addAll(index, t);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        data.remove(index);
        notifyDataSetChanged();
    }

    public void remove(T t) {
        data.remove(t);
        notifyDataSetChanged();
    }


    /**
     * Header mode is only ever switched on here; nothing shown switches it off.
     */
    public void addHeader() {
        hasHeader = true;
        count = data.size() == 0 ? 1 : data.size();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Recomputed on each call instead of using the cached count, because add and remove change
        // the list without updating it.
        if (hasHeader) {
            count = data.size() == 0 ? 1 : data.size();
        } else {
            count = data.size();
        }
        return count;
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // changeView lets a subclass swap the recycled view before its Holder is read from the
        // tag.
        convertView = changeView(position, convertView);
        Holder viewHolder = getViewHolder(position, convertView, parent);
        // A reused Holder keeps the position it was created with, so the current position is set
        // on every bind.
        viewHolder.setPosition(position);
        // The sizes differ only for the header placeholder, where the list is empty and count is
        // 1; the row is hidden, and getItem(0) is never called on the empty list.
        if (data.size() != count) {
            viewHolder.getContentView().setVisibility(View.GONE);
        } else {
            viewHolder.getContentView().setVisibility(View.VISIBLE);
            bindItemValue(viewHolder, getItem(position));
        }
        // The default swipe id 0 leaves rows unregistered with swipeManger.
        if (bindItemSwipeId(position) > 0) {
            swipeManger.bind(viewHolder.getContentView(), position);
        }
        return viewHolder.getContentView();
    }

    protected Holder getViewHolder(int position, View convertView, ViewGroup parent) {
        return Holder.get(absUI, convertView, parent, newItemView(position), position);
    }


    public View changeView(int position, View convertView) {
        return convertView;
    }

    @Override
    public int bindItemSwipeId(int position) {
        return 0;
    }

    public void release() {
        if (execute != null) {
            Sqlite.removeObserver(execute);
        }
    }


    public abstract int newItemView(int position);

    public abstract void bindItemValue(final Holder holder, T t);

    public static class Holder {
        private Context context;
        private int mPosition;
        private final SparseArray<View> mViews;
        private View mContentView;

        /**
         * A non-null convertView must carry a Holder in its tag, as views inflated by the
         * constructor do; layoutId and position matter only when a new row is inflated.
         */
        public static Holder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
            if (convertView == null) {
                return new Holder(context, parent, layoutId, position);
            }
            return (Holder) convertView.getTag();
        }

        private Holder(Context context, ViewGroup parent, int layoutId, int position) {
            this.context = context;
            mPosition = position;
            this.mViews = new SparseArray<View>();
            // Inflated without attaching to parent so the list view can add it itself; the tag
            // lets Holder.get find this Holder when the view is reused.
            mContentView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            mContentView.setTag(this);
        }

        public View getContentView() {
            return mContentView;
        }

        /**
         * 通过viewId获取控件
         */
        public <T extends View> T getView(int viewId) {
            // A null findViewById result is stored too, but a stored null reads as not cached, so
            // it is looked up again next time.
            View view = mViews.get(viewId);
            if (view == null) {
                view = mContentView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (T) view;
        }

        public void setPosition(int position) {
            this.mPosition = position;
        }

        public Holder setVisibility(int viewId, int visibility) {
            View view = getView(viewId);
            view.setVisibility(visibility);
            return this;
        }

        public Holder setText(int viewId, String text) {
            TextView view = getView(viewId);
            view.setText(text);
            return this;
        }

        public Holder setImage(int viewId, int drawableId) {
            ImageView view = getView(viewId);
            view.setImageResource(drawableId);
            return this;
        }

        public Holder setImage(int viewId, Drawable drawable) {
            ImageView view = getView(viewId);
            view.setImageDrawable(drawable);
            return this;
        }

        public Holder setImage(int viewId, Bitmap bitmap) {
            ImageView view = getView(viewId);
            view.setImageBitmap(bitmap);
            return this;
        }


        public Holder setImage(int viewId, String url) {
            ImageView view = getView(viewId);
            Glide.with(context).load(url).into(view);
            return this;
        }

        public Holder setImage(int viewId, GenericRequestBuilder glide) {
            ImageView view = getView(viewId);
            glide.into(view);
            return this;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * 打开指定下标的条目
     */
    @Override
    public void openItem(int position) {
        swipeManger.openItem(position);
    }

    /**
     * 关闭指定下标的条目
     */
    @Override
    public void closeItem(int position) {
        swipeManger.closeItem(position);
    }

    /**
     * 关闭指定布局以外的其他正在打开的条目
     */
    @Override
    public void closeAllExcept(SwipeLayout swipeLayout) {
        swipeManger.closeAllExcept(swipeLayout);
    }

    /**
     * 关闭所有条目
     */
    @Override
    public void closeAllItems() {
        swipeManger.closeAllItems();
    }

    /**
     * 返回所有打开条目的位置
     */
    @Override
    public List<Integer> getOpenItems() {
        return swipeManger.getOpenItems();
    }

    /**
     * 返回所有打开条目的布局
     */
    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return swipeManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        swipeManger.removeShownLayouts(layout);
    }

    /**
     * 指定下标的条目是否打开
     */
    @Override
    public boolean isOpen(int position) {
        return swipeManger.isOpen(position);
    }

    @Override
    public Mode getMode() {
        return swipeManger.getMode();
    }

    @Override
    public void setMode(Mode mode) {
        swipeManger.setMode(mode);
    }
}
