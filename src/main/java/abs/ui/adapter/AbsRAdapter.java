/*
 * Base RecyclerView adapter that shows head views, then data items, then foot views, and turns
 * adapter positions into list indexes by subtracting the head count. Data comes from the Execute
 * query passed in, which gets this adapter as its Callback; its results replace the list through
 * refresh. Subclasses supply the item layout and binding, and may supply one head view, one foot
 * view, item types and a swipe layout id. Every list change calls the notifyChanged hook with
 * whether data remains, then a full notifyDataSetChanged. Swipe state lives in a SwipeManger that
 * the ISwipeManger methods forward to.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
* @Description:RecyclerView.Adapter基类
*/
public abstract class AbsRAdapter<T> extends RecyclerView.Adapter implements Callback<List<T>>, ISwipeManger, ISwipeAdapter{
    /**
     * Head and foot types sit at the int extremes to stay apart from the types bindItemType
     * returns, which default to 0.
     */
    private static final int ITEM_HEAD_VIEW = Integer.MIN_VALUE;
    private static final int ITEM_FOOT_VIEW = Integer.MAX_VALUE;
    private static final int MANAGER_OTHER = 0;
    private static final int MANAGER_LINEAR = 1;
    private static final int MANAGER_GRID = 2;
    private static final int MANAGER_STAGGERED_GRID = 3;
    /**
     * Public, so callers can reach swipe state directly; it is built with this adapter.
     */
    public SwipeManger swipeManger = new SwipeManger(this);
    private Execute<T> execute;
    /**
     * False until the first data callback arrives; that first callback is skipped when it brings
     * no rows.
     */
    private boolean first;
    private Context context;
    private List<T> data;
    private LayoutInflater inflater;
    private List<View> headViews = new ArrayList<>();
    private List<View> footViews = new ArrayList<>();
    private ItemClickInvoke itemClickInvoke, itemLongClickInvoke;
    private int managerType;

    public AbsRAdapter(final Context context, final RecyclerView.LayoutManager manager, Execute<T> execute){
        this.context = context;
        data = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        // GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested first or
        // grids would be handled as linear.
        if(manager instanceof GridLayoutManager){
            managerType = MANAGER_GRID;
            // The lookup is installed only over the default one, so a span lookup the caller
            // already set is kept.
            if(((GridLayoutManager)manager).getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup){
                ((GridLayoutManager)manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Head and foot rows take the whole span count so each fills a full row;
                        // data items take one cell.
                        if (isHeadView(position) || isFootView(position)) {
                            if(managerType == MANAGER_GRID){
                                return ((GridLayoutManager) manager).getSpanCount();
                            }else if(managerType == MANAGER_STAGGERED_GRID){
                                return ((StaggeredGridLayoutManager) manager).getSpanCount();
                            }
                        }
                        return 1;
                    }
                });
            }
        }else if(manager instanceof LinearLayoutManager){
            managerType = MANAGER_LINEAR;
        }else if(manager instanceof StaggeredGridLayoutManager){
            managerType = MANAGER_STAGGERED_GRID;
            ((StaggeredGridLayoutManager)manager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        }else{
            managerType = MANAGER_OTHER;
        }
        // bindHeadView and bindFootView run inside this constructor, before any subclass field
        // initializers, so overrides cannot rely on those fields.
        headViews = new ArrayList<>();
        View head = bindHeadView();
        if(head != null) headViews.add(head);
        footViews = new ArrayList<>();
        View foot = bindFootView();
        if(foot != null) footViews.add(foot);
        // Registered last, once the data, head and foot lists exist, so rows handed back to data()
        // can be shown.
        execute(execute);
    }

    public AbsRAdapter(Context context, RecyclerView.LayoutManager manager){
        this(context, manager, null);
    }

    /**
     * The context given to the constructor must be an AbsUI, or this cast throws
     * ClassCastException.
     */
    public AbsUI getUI(){
        return (AbsUI)context;
    }

    public Execute<T> execute() {
        return execute;
    }

    public void execute(Execute<T> execute) {
        // The previous query is unregistered from Sqlite before it is replaced; passing null only
        // detaches it.
        if (this.execute != null) Sqlite.removeObserver(this.execute);
        this.execute = execute;
        if(this.execute != null) this.execute.exe(this);
    }

    @Override
    public void data(List<T> data) {
        // Only the first callback can be dropped: if it is null or empty, the list and the
        // notifyChanged hook stay untouched, while every later callback refreshes.
        if (!first) {
            first = true;
            if(data == null || data.size() == 0) return;
        }
        refresh(data);
    }

    public void refresh(List<T> data) {
        // Keeps the caller's list itself, so later add and remove calls change that same list.
        this.data = data;
        notifyChanged(!this.data.isEmpty());
        notifyDataSetChanged();
    }

    public void add(T item){
        add(item, data.size());
    }

    /**
     * location is a data index, not an adapter position: with two head views, add(x, 0) shows x at
     * adapter position 2.
     */
    public void add(T item, int location){
        data.add(location, item);
        notifyChanged(true);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items){
        addAll(items, -1);
    }

    public void addAll(List<T> items, int location){
        // -1 means append; any other value is a data index.
        if(location == -1) data.addAll(items);
        else data.addAll(location, items);
        notifyChanged(!data.isEmpty());
        notifyDataSetChanged();
    }

    public void remove(int location){
        // Indexes outside the data range are ignored without notifying.
        if(location > -1 && location < data.size()){
            data.remove(location);
            notifyChanged(!data.isEmpty());
            notifyDataSetChanged();
        }
    }

    public void remove(T item){
        int loc = data.indexOf(item);
        if(loc != -1){
            data.remove(item);
            notifyChanged(!data.isEmpty());
            notifyDataSetChanged();
        }
    }

    public void removeAll(List<T> remove) {
        // All or nothing: if any element of remove is missing from data, nothing is removed and
        // nothing is notified.
        if(remove == null || remove.size() <= 0 || !data.containsAll(remove)) return;
        data.removeAll(remove);
        notifyChanged(!data.isEmpty());
        notifyDataSetChanged();
    }

    public List<T> data() {
        return data;
    }

    public int size(){
        return data.size();
    }

    public T item(int position){
        // Adapter position to data index: with 2 head views, position 3 reads data index 1.
        return data.get(position - headViews.size());
    }

    public boolean isHeadView(int position){
        return position < headViews.size();
    }

    public boolean isFootView(int position){
        // Example: with 1 head and 3 items, position 0 is the head, 1 to 3 are data, and 4 onward
        // are feet.
        return position >= headViews.size() + data.size();
    }

    public void addHeadView(View view) {
        if(!headViews.contains(view)) {
            headViews.add(view);
            // A new head always goes last among the heads, which pushes every data row down by
            // one.
            notifyItemInserted(headViews.size() - 1);
        }
    }

    public void removeHeadView(View view) {
        if(headViews.contains(view)) {
            // The index is read before removal, while the view is still in the list.
            notifyItemRemoved(headViews.indexOf(view));
            headViews.remove(view);
        }
    }

    public void addFootView(View view) {
        if(!footViews.contains(view)) {
            footViews.add(view);
            // With 1 head, 3 items and now 2 feet, the new foot is at 1 + 3 + 2 - 1 = 5, the last
            // row.
            notifyItemInserted(headViews.size() + data.size() + footViews.size() - 1);
        }
    }

    public void removeFootView(View view) {
        if(footViews.contains(view)) {
            // Foot index offset by heads and data, read before the view leaves the list.
            notifyItemRemoved(headViews.size() + data.size() + footViews.indexOf(view));
            footViews.remove(view);
        }
    }

    @Override
    public int getItemCount() {
        return headViews.size() + data.size() + footViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Head and foot checks run first, so bindItemType is only asked about data positions.
        return isHeadView(position) ? ITEM_HEAD_VIEW : isFootView(position) ? ITEM_FOOT_VIEW : bindItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_HEAD_VIEW || viewType == ITEM_FOOT_VIEW){
            // Head and foot rows get an empty full-width FrameLayout; the real view is attached
            // when bound, so one holder can host different head or foot views as it is recycled.
            FrameLayout itemRoot = new FrameLayout(parent.getContext());
            itemRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeadFootHolder(itemRoot);
        }else{
            return new ItemHolder(inflater.inflate(bindItemLayout(viewType), parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == ITEM_HEAD_VIEW){
            bindHeadFootView((HeadFootHolder)holder, headViews.get(position));
        }else if(holder.getItemViewType() == ITEM_FOOT_VIEW){
            // With 1 head and 3 items, position 5 maps to footViews index 1.
            bindHeadFootView((HeadFootHolder)holder, footViews.get(position - data.size() - headViews.size()));
        }else{
            final T item = item(position);
            bindItemValue((ItemHolder) holder, item);
            if(itemClickInvoke != null) {
                // With a positive swipe id, listeners go on the SwipeLayout's surface view instead
                // of the row root.
                if (bindItemSwipeId(position) > 0) {
                    SwipeLayout swipeLayout = ((SwipeLayout) ((ItemHolder) holder).getView(bindItemSwipeId(position)));
                    swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is captured at bind time, but the position is read from the
                            // holder when clicked, so it counts head views.
                            itemClickInvoke.itemClick(holder.itemView, item, holder.getPosition(), false);
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickInvoke.itemClick(holder.itemView, item, holder.getPosition(), false);
                        }
                    });
                }
            }
            if(itemLongClickInvoke != null) {
                if (bindItemSwipeId(position) > 0) {
                    SwipeLayout swipeLayout = ((SwipeLayout) ((ItemHolder) holder).getView(bindItemSwipeId(position)));
                    swipeLayout.getSurfaceView().setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            itemLongClickInvoke.itemClick(holder.itemView, item, holder.getPosition(), true);
                            // Consumed, so lifting the finger after a long press fires no click.
                            return true;
                        }
                    });
                } else {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            itemLongClickInvoke.itemClick(holder.itemView, item, holder.getPosition(), true);
                            return true;
                        }
                    });
                }
            }
        }
        // Runs for every row type whose position has a positive swipe id, head and foot rows
        // included if a subclass returns one for them.
        if(bindItemSwipeId(position) > 0) swipeManger.bind(holder.itemView, position);
    }

    private void bindHeadFootView(HeadFootHolder itemHolder, View view) {
        // The wrapper is marked full-span so head and foot rows stretch across every span.
        if(managerType == MANAGER_STAGGERED_GRID){
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            itemHolder.itemView.setLayoutParams(layoutParams);
        }
        // A View can have only one parent, so it is detached from any earlier wrapper first;
        // otherwise addView throws IllegalStateException.
        if(view.getParent() != null) ((ViewGroup)view.getParent()).removeView(view);
        itemHolder.container.removeAllViews();
        itemHolder.container.addView(view);
    }

    public abstract void bindItemValue(ItemHolder holder, T item);

    public View bindHeadView() {
        return null;
    }

    /**
     * Receives a view type from bindItemType, not a position.
     */
    public abstract int bindItemLayout(int type);

    /**
     * Values Integer.MIN_VALUE and Integer.MAX_VALUE are taken by head and foot rows.
     */
    public int bindItemType(int position) {
        return 0;
    }

    @Override
    public int bindItemSwipeId(int position) {
        return 0;
    }

    public View bindFootView() {
        return null;
    }

    /**
     * Applies only to rows bound after the call, since listeners are attached in onBindViewHolder.
     */
    public final void bindItemClick(ItemClickInvoke<T> invoke){
        itemClickInvoke = invoke;
    }

    public final void bindItemLongClick(ItemClickInvoke<T> invoke){
        itemLongClickInvoke = invoke;
    }

    /**
     * Empty hook, called after each list change and before notifyDataSetChanged, with whether any
     * data remains.
     */
    public void notifyChanged(boolean hasData) {

    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void openItem(int position) {
        // This and the swipe methods below forward to swipeManger.
        swipeManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        swipeManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        swipeManger.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        swipeManger.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        return swipeManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return swipeManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        swipeManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return swipeManger.isOpen(position);
    }

    @Override
    public ISwipeManger.Mode getMode() {
        return swipeManger.getMode();
    }

    @Override
    public void setMode(ISwipeManger.Mode mode) {
        swipeManger.setMode(mode);
    }

    public interface ItemClickInvoke<T> {
        /**
         * isLongClick is false from a click listener and true from a long-click listener.
         */
        void itemClick(View itemView, T data, int position, boolean isLongClick);
    }
}
