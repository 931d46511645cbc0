/*
 * Wraps a RecyclerView in the pull-refresh/load-more RMLayout. Refresh and load-more requests
 * become page and limit calls on a bound IRMLoader, and the load-state view is kept in step with
 * the adapter. bindContentView inflates the list and installs a RecyclerScroller, so it must run
 * before setAdapter, isTop or isBottom. setAdapter registers one shared data observer. On each
 * change, that observer enables load-more only after a full page and shows the empty state when
 * rows vanish outside a refresh. RecyclerScroller caches the first and last visible positions from
 * scroll events for the top and bottom checks.
 */
package abs.widget.refresh;

import abs.R;
import abs.data.Sqlite;
import abs.ui.adapter.AbsRAdapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class RMRecyclerView extends RMLayout {
  /**
   * Page numbers start at 1, and invoke(true) goes back to this value.
   */
  private final int FIRST_PAGE = 1;
  /**
   * page is the page last requested by invoke. limit is the page size, 20 unless setLimit changes
   * it.
   */
  private int page = FIRST_PAGE,limit = 20;
  private RecyclerView.AdapterDataObserver observer;
  private RecyclerScroller recyclerScroller;
  private RecyclerView recyclerView;
  private AbsRAdapter adapter;
  private IRMLoader irmLoader;
  
  public RMRecyclerView(Context context){
    super(context);
  }
  
  public RMRecyclerView(Context context,AttributeSet attrs){
    super(context, attrs);
  }
  
  public RMRecyclerView(Context context,AttributeSet attrs,int defStyle){
    super(context, attrs, defStyle);
  }
  
  /**判断列表是否滚动到顶部*/
  public boolean isTop(){
    return recyclerScroller.isTop(recyclerView.getTop());
  }
  
  /**判断列表是否滚动到底部*/
  public boolean isBottom(){
    return recyclerScroller.isBottom(recyclerView.getBottom(), getPaddingTop());
  }
  
  @Override
  public void autoRefreshing() {
    // Falls back to the RecyclerView's own adapter when none was set through setAdapter. false is
    // passed only when an adapter exists and holds no rows. With no adapter at all, or with rows,
    // true is passed.
    RecyclerView.Adapter mAdapter=adapter==null?recyclerView.getAdapter():adapter;
    if(mAdapter!=null&&mAdapter.getItemCount()<=0){
      autoRefreshing(false);
    }else{
      autoRefreshing(true);
    }
  }

  @Override
  public View bindContentView() {
    if(recyclerView==null){
      // Inflated once and reused. The scroller is created here along with it, so it stays null
      // until this runs.
      recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.abs_rm_recycler,null);
      recyclerView.setOnScrollListener(recyclerScroller=new RecyclerScroller());
    }
    return recyclerView;
  }
  
  /**获取RecyclerView*/
  public RecyclerView getRecyclerView(){
    return recyclerView;
  }

  @Override
  public void loading() {
    if(load!=null)load.loading();
  }

  @Override
  public void success() {
    // Each finish path (success, empty, failure) resets the layout first. The load view then shows
    // the outcome, but is hidden again when rows already exist, so old rows stay on screen.
    this.reset();
    if(load!=null){
      load.success();
      if(adapter.getItemCount()>0)load.gone();
    }
  }

  @Override
  public void empty() {
    this.reset();
    if(load!=null){
      // Existing rows stay visible after an empty page. The empty state shows only when the list
      // has no rows, also when the rows went during this refresh.
      if(adapter.getItemCount()==0){
        load.visible();
        load.empty();
      }else
        load.gone();
    }
  }

  @Override
  public void failure() {
    this.reset();
    if(load!=null){
      load.failure();
      if(adapter.getItemCount()>0)load.gone();
    }
  }
  
  /**绑定Adapter*/
  public void setAdapter(AbsRAdapter adapter){
    // The one shared observer moves from the old adapter to the new one. Any error from
    // unregistering is ignored, so the swap goes on.
    try{if(this.adapter!=null)this.adapter.unregisterAdapterDataObserver(observer);}catch(Exception ex){}
    this.adapter = adapter;
    recyclerView.setAdapter(adapter);
    // The layout manager is read from the list at this point, so one set earlier is used. An
    // unsupported manager kind throws here.
    recyclerScroller.setManager(recyclerView.getLayoutManager());
    if(observer==null){
      // Created once and reused across adapters. It reads RMRecyclerView.this.adapter at call
      // time, so it follows whichever adapter is current.
      observer = new RecyclerView.AdapterDataObserver(){
        @Override
        public void onChanged() {
          super.onChanged();
          if(RMRecyclerView.this.adapter.getItemCount()>0){
            // More pages are assumed only while the rows fill every page asked for so far. With
            // limit 20 and page 2, load-more stays on at 40 rows and turns off at 39.
            setMoreEnable(RMRecyclerView.this.adapter.size()>=page*limit);
            if(load!=null)load.gone();
          }else{
            // During a refresh the empty state is left to the finish callbacks.
            if(!isRefreshing()){
              if(load!=null)load.visible();
              empty();
            }
          }
        }
      };
    }
    this.adapter.registerAdapterDataObserver(observer);
  }

  public void setLimit(int limit){
    this.limit = limit;
  }

  @Override
  protected void invoke(boolean refresh) {
    if(refresh){
      this.page = FIRST_PAGE;
    }else
      this.page = adapter.size()/limit+1;
    // With no loader bound, page is still updated but nothing is requested.
    if(irmLoader!=null)irmLoader.loading(page,limit);
  }
  
  /**绑定数据加载器*/
  public void bindRMLoader(IRMLoader rmLoader){
    this.irmLoader = rmLoader;
  }
  
  @Override
  protected void onDetachedFromWindow() {
    try{
      if(adapter!=null){
        // Removes the adapter's execute() result from the Sqlite observers and detaches the list
        // observer. Errors are swallowed, so super.onDetachedFromWindow still runs.
        Sqlite.removeObserver(adapter.execute());
        adapter.unregisterAdapterDataObserver(observer);
      }
    }catch(Exception ex){}
    super.onDetachedFromWindow();
  }
  
  /**加载器*/
  public static interface IRMLoader{
    /**
     * Receives the 1-based page to fetch and the page size.
     */
    void loading(int page,int limit);
  }
  
  /**列表滚动监听*/
  public static class RecyclerScroller extends RecyclerView.OnScrollListener{
    /**
     * -1 means the manager kind is not yet resolved. 0, 1 and 2 mark linear, grid and staggered
     * managers.
     */
    protected int managerType = -1;
    private RecyclerView.LayoutManager manager;
    /**
     * Cached from the latest calculatePosition. Both stay 0 until it first runs.
     */
    private int lastVisibleItemPosition,firstVisibleItemPosition;
    /**
     * Per-span buffers for staggered managers, sized to the span count on first use.
     */
    private int[] lastPositions,firstPositions;

    public void setManager(RecyclerView.LayoutManager manager){
      this.manager = manager;
      calculateType();
    }

    /**判断列表是否滚动到顶部*/
    public boolean isTop(int top){
      if (manager != null) {
        int visibleItemCount = manager.getChildCount();
        // A list with no attached children counts as being at the top.
        if (visibleItemCount <= 0) {
          return true;
        } else {
          // Child 0 is checked only when item 0 is visible. If its top is at or below the given
          // edge, there is nothing left to scroll up.
          if (firstVisibleItemPosition == 0) {
            View firstVisibleChildView = manager.getChildAt(firstVisibleItemPosition);
            if(firstVisibleChildView!=null&&firstVisibleChildView.getTop()>=top)return true;
          }
        }
      }
      return false;
    }

    /**判断列表是否滚动到底部*/
    public boolean isBottom(int bottom,int padding){
      if (manager != null) {
        int visibleItemCount = manager.getChildCount();
        int totalItemCount = manager.getItemCount();
        if(visibleItemCount>0){
          // 0 is also the value before any scroll event, so the positions are computed here on
          // demand.
          if(lastVisibleItemPosition==0){
            calculatePosition();
          }
          // The list can be at the bottom only when the last adapter item is visible. That child's
          // decorated bottom must then lie within the given edge.
          if(lastVisibleItemPosition>=totalItemCount - 1) {
            //最后一条已经被加载，判断最后一条是否完全显示
            View lastVisibleChildView = manager.getChildAt(lastVisibleItemPosition);
            if(lastVisibleChildView!=null&&bottom>=manager.getDecoratedBottom(lastVisibleChildView))
              return true;
            else if(lastVisibleChildView==null){
              lastVisibleChildView = manager.getChildAt(manager.getChildCount()-1);
              if(lastVisibleChildView!=null&&bottom>=manager.getDecoratedBottom(lastVisibleChildView))
                return true;
            }
          }
        }
      }
      return false;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
      super.onScrolled(view, dx, dy);
      RecyclerView.LayoutManager mManager = view.getLayoutManager();
      // Re-resolves the kind if it was reset. If the list now has another manager, that manager is
      // adopted and classified afresh before the positions are read.
      if(manager!=null)calculateType();
      if(manager==null || !mManager.equals(manager)){
        manager = mManager;
        managerType = -1;
        calculateType();
      }
      calculatePosition();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
    }

    public void calculateType(){
      if(this.managerType == -1){
        if(manager instanceof LinearLayoutManager){
          managerType = 0;
        }else if(manager instanceof GridLayoutManager){
          managerType = 1;
        }else if(manager instanceof StaggeredGridLayoutManager){
          managerType = 2;
        }else{
          // Any other manager kind stops here with this exception, whether reached from setManager
          // or from onScrolled.
          throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }
      }
    }

    public void calculatePosition(){
      // While managerType is still -1, no case matches and the cached positions stay as they were.
      switch(managerType) {
        case 0:
          lastVisibleItemPosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
          firstVisibleItemPosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
          break;
        case 1:
          lastVisibleItemPosition = ((GridLayoutManager) manager).findLastVisibleItemPosition();
          firstVisibleItemPosition = ((GridLayoutManager) manager).findFirstVisibleItemPosition();
          break;
        case 2:
          StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
          // Allocated once, so the span count is read only at that point.
          if(lastPositions==null)lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
          if(firstPositions==null)firstPositions = new int[staggeredGridLayoutManager.getSpanCount()];
          staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
          staggeredGridLayoutManager.findFirstVisibleItemPositions(firstPositions);
          // Across spans, the largest last position and the smallest first position are kept. For
          // example, spans ending at 7 and 9 give 9.
          lastVisibleItemPosition = findMax(lastPositions);
          firstVisibleItemPosition = findMin(firstPositions);
          break;
      }
    }

    private int findMax(int[] positions){
      // Expects at least one element and starts from the first one.
      int max = positions[0];
      for(int value:positions){
        if(value > max)max = value;
      }
      return max;
    }

    private int findMin(int[] positions){
      int min = positions[0];
      for(int value:positions){
        if(value < min)min = value;
      }
      return min;
    }
  }
}
