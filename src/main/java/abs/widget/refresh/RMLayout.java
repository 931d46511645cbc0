/*
 * Abstract pull-to-refresh container that stacks a refresh header, the content, a more footer and
 * an optional load overlay, and moves the first three together when the user drags past the
 * content's ends. bindViews builds the children from overridable factories. onMeasure sizes them
 * and hands the header and footer sizes to RMIndicator as thresholds, and onLayout places them in
 * a column or row shifted by the indicator's offset. dispatchTouchEvent routes each gesture
 * through the indicator, which either shifts the views or passes the event to the content.
 * refreshing or moreing moves the state from NORMAL to REFRESHING or MOREING, and success, empty
 * and failure return it to NORMAL and animate the views back.
 */
package abs.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 支持三种布局
 * 1.顶部拉动加载
 * 2.底部拉动加载
 * 3.顶部和底部一起拉动加载
 * 4.默认只支持顶部拉动加载，方面
 */
public abstract class RMLayout extends ViewGroup {

    /**
     * Marker returned by RMIndicator.moveOffset, meaning the layout does not take this step and
     * the event goes to the children.
     */
    public final static int PASS_VALUE = 123456789;

    //刷新布局执行器
    protected IExecutor refreshExecutor;
    //Loading状态
    protected ILoad load;
    //更多布局执行器
    protected IExecutor moreExecutor;

    private RMIndicator rmIndicator;

    /**
     * refreshing and moreing only leave NORMAL; reset always comes back to it.
     */
    protected State state = State.NORMAL;

    /**
     * Wrapper around bindContentView's view; it is kept when bindViews runs again.
     */
    private FrameLayout contentView;

    private boolean refreshEnable = true;
    private boolean moreEnable = false;

    private int orientation = LinearLayout.VERTICAL;

    /**
     * bindViews runs here, so bindContentView and the bind factories are called before a
     * subclass's own fields are initialized.
     */
    public RMLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    public void setMoreEnable(boolean moreEnable) {
        this.moreEnable = moreEnable;
    }

    public boolean isMoreEnable() {
        return moreEnable;
    }

    public static enum State {
        //无状态
        NORMAL,
        //加载中
        REFRESHING,
        //加载更多
        MOREING,
    }

    public RMLayout(Context context) {
        this(context, null);
    }

    /**
     * The three-argument constructor has already called bindViews; this second call removes all
     * children and rebuilds the executors, load view and indicator around the same contentView.
     */
    public RMLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        bindViews();
    }

    /**
     * Adds children in the order header (0), content (1), footer (2), load overlay (3), the roles
     * onLayout and moveOffset rely on. The indicator is created last, with the current
     * orientation.
     */
    private void bindViews() {

        removeAllViews();

        int index = 0;

        refreshExecutor = bindRefreshExecutor();

        index = bindView(refreshExecutor.view(), index, false);

        if (contentView == null) {
            contentView = new FrameLayout(getContext());
            contentView.addView(bindContentView());
        }

        index = bindView(contentView, index, true);

        moreExecutor = bindMoreExecutor();
        index = bindView(moreExecutor.view(), index, false);

        load = bindLoad();
        if (load != null) {
            bindView(load.view(), index, true);
        }

        rmIndicator = new RMIndicator(this, orientation);

    }


    /**
     * Views with no layout params get MarginLayoutParams that fill the cross axis; match fills the
     * drag axis too (content and load), otherwise the view wraps. onMeasure and layout cast to
     * MarginLayoutParams, so params set earlier must be of that type. Returns the next free index.
     */
    private int bindView(View view, int index, boolean match) {
        LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            if (orientation == LinearLayout.VERTICAL) {
                lp = new MarginLayoutParams(LayoutParams.MATCH_PARENT, match ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
            } else {
                lp = new MarginLayoutParams(match ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            view.setLayoutParams(lp);
        }
        addView(view, index++);
        return index;
    }

    protected abstract void invoke(boolean top);

    /**
     * The header and footer are measured so their sizes become the refresh and more thresholds;
     * the load overlay reuses the content's measure specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildWithMargins(refreshExecutor.view(), widthMeasureSpec, 0, heightMeasureSpec, 0);
        rmIndicator.setRefreshSide(orientation == LinearLayout.VERTICAL ? refreshExecutor.view().getMeasuredHeight() : refreshExecutor.view().getMeasuredWidth());
        MarginLayoutParams clp = (MarginLayoutParams) contentView.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + clp.leftMargin
                        + clp.rightMargin, clp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + clp.topMargin, clp.height);
        contentView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        measureChildWithMargins(moreExecutor.view(), widthMeasureSpec, 0, heightMeasureSpec, 0);
        if (load != null) load.view().measure(childWidthMeasureSpec, childHeightMeasureSpec);
        rmIndicator.setMoreSide(orientation == LinearLayout.VERTICAL ? moreExecutor.view().getMeasuredHeight() : moreExecutor.view().getMeasuredWidth());
    }

    /**
     * The start position is offset plus top padding minus header height, so at rest the header
     * ends at the padding edge. With no padding and a 150 px header, offset 0 puts the header at
     * -150..0 and the content from 0, while offset 150 shows the header at 0..150.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        //加载View
        int offset = rmIndicator.getCurrentOffset();
        if (orientation == LinearLayout.VERTICAL) {
            offset += getPaddingTop() - refreshExecutor.view().getMeasuredHeight();
        } else {
            offset += getPaddingLeft() - refreshExecutor.view().getMeasuredWidth();
        }
        offset = layout(refreshExecutor.view(), offset);
        offset = layout(contentView, offset);
        layout(moreExecutor.view(), offset);
        // The overlay sits at the origin and ignores the drag offset.
        if (load != null) layout(load.view(), 0);
    }

    /**
     * 布局
     *
     * @param view   需要布局的child
     * @param offset 偏移量
     * @return 布局后偏移的位置
     */
    private int layout(View view, int offset) {
        // Along the drag axis the child starts at offset plus its leading margin; across it, at
        // the padding edge. The value after the trailing margin is where the next child begins.
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();

        int left;
        int top;
        if (orientation == LinearLayout.VERTICAL) {
            left = getPaddingLeft() + lp.leftMargin;
            top = offset + lp.topMargin;
        } else {
            left = offset + lp.leftMargin;
            top = getPaddingTop() + lp.topMargin;
        }

        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        view.layout(left, top, right, bottom);

        if (orientation == LinearLayout.VERTICAL) {
            return bottom + lp.bottomMargin;
        } else {
            return right + lp.rightMargin;
        }
    }

    /**
     * Latest MOVE, used as the template for the synthetic CANCEL and DOWN events.
     */
    private MotionEvent lastMoveEvent;
    /**
     * Set once a CANCEL has gone to the children, so a gesture sends at most one from MOVE.
     */
    boolean cancelSent;

    public boolean dispatchTouchEventSupper(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    /**
     * Returns true unless the event is passed to the children, in which case their result is
     * returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        boolean returnValue = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                //DOWN事件由RMLayout接收，并且导致滑动；
                //同时又将事件传递给了ListView类组件，这时候ListView动画就会进行；
                //然后我们再给ListView发一个ACTION_CANCEL事件，通知它时间中断；
                //这样ListView不会继续执行；
                //当释放的时候，刚刚UP事件可以发出来；ListView中也可以收到UP事件

                cancelSent = false;
                rmIndicator.down(event.getX(), event.getY());
                dispatchTouchEventSupper(event);
                break;
            // A drag that ends away from rest finishes the children's gesture with CANCEL instead
            // of UP.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                rmIndicator.release();
                if (rmIndicator.hasLeftOffset()) {
                    //已经有偏移了，我们应该想办法告诉ListView停止当前动作
                    if (rmIndicator.hasMoved()) {
                        sendCancelEvent();
                    } else {
                        //这表明，滚动完全停止后，我们点击改RMLayout，应该把事件传递给下面的View
                        //如果复位完成后再传递，因为执行的是UP事件，所以应该是CLick事件
                        returnValue = dispatchTouchEventSupper(event);
                    }
                } else {
                    //这表明，我们应该把事件传递给下面的View
                    returnValue = dispatchTouchEventSupper(event);
                }
                break;
            // Each MOVE is either handed to the children (PASS_VALUE) or consumed to shift the
            // views; the first consumed MOVE also sends the children a CANCEL.
            case MotionEvent.ACTION_MOVE:
                lastMoveEvent = event;
                rmIndicator.move(event.getX(), event.getY());
                int move = rmIndicator.moveOffset();
                if (move == PASS_VALUE) {
                    returnValue = super.dispatchTouchEvent(event);
                    break;
                }
                if (rmIndicator.isTouch()) {
                    if (!cancelSent) {
                        sendCancelEvent();
                        cancelSent = true;
                    }
                }
                moveOffset(move);
                break;
            default:
                returnValue = super.dispatchTouchEvent(event);
                break;
        }

        return returnValue;
    }

    /**
     * 移动Offset
     *
     * @param moveOffset
     */
    public void moveOffset(int moveOffset) {
        // Shifts the header, content and footer by the same delta without a relayout; the load
        // overlay stays put. onLayout rebuilds the same positions from currentOffset.
        if (orientation == LinearLayout.VERTICAL) {
            refreshExecutor.view().offsetTopAndBottom(moveOffset);
            contentView.offsetTopAndBottom(moveOffset);
            moreExecutor.view().offsetTopAndBottom(moveOffset);
        } else {
            refreshExecutor.view().offsetLeftAndRight(moveOffset);
            contentView.offsetLeftAndRight(moveOffset);
            moreExecutor.view().offsetLeftAndRight(moveOffset);
        }
    }

    public abstract View bindContentView();

    public abstract boolean isTop();

    public abstract boolean isBottom();

    public boolean isNormal() {
        return State.NORMAL == state;
    }

    public final boolean isRefreshing() {
        return State.REFRESHING == state;
    }

    /**
     * Acts only from NORMAL: sets REFRESHING, shows the header's executing state and calls
     * invoke(true). Calls made while busy do nothing.
     */
    public void refreshing() {
        if (state == State.NORMAL) {
            state = State.REFRESHING;
            refreshExecutor.executing();
            invoke(true);
        }
    }

    public boolean isMoreing() {
        return State.MOREING == state;
    }

    /**
     * Same as refreshing but for the footer, calling invoke(false).
     */
    public void moreing() {
        if (state == State.NORMAL) {
            state = State.MOREING;
            moreExecutor.executing();
            invoke(false);
        }
    }

    /**
     * Default factories; override them to supply another header, overlay or footer. Returning null
     * from bindLoad leaves the overlay out.
     */
    public IExecutor bindRefreshExecutor() {
        return new RMRefresh(getContext());
    }

    public ILoad bindLoad() {
        return new RMLoad(getContext(), this);
    }

    public IExecutor bindMoreExecutor() {
        return new RMMore(getContext());
    }

    public void loading() {
        if (load != null) {
            load.loading();
        }
    }

    /**
     * success, empty and failure first end any refresh or more through reset, then update the
     * overlay.
     */
    public void success() {
        reset();
        if (load != null) {
            load.success();
        }
    }

    public void empty() {
        reset();
        if (load != null) {
            load.empty();
        }
    }

    public void failure() {
        reset();
        if (load != null) {
            load.failure();
        }
    }

    public void bindEmptyShow(RMLoad.RMLoadShow emptyShow) {
        this.emptyShow = emptyShow;
    }

    public void bindFailureShow(RMLoad.RMLoadShow failureShow) {
        this.failureShow = failureShow;
    }

    protected RMLoad.RMLoadShow emptyShow;
    protected RMLoad.RMLoadShow failureShow;

    /**
     * Sets REFRESHING if NORMAL and, when offset is true, scrolls the header into view; the scroll
     * runs even if the state did not change. RMLoad passes false, so only the state change and
     * invoke(true) happen.
     */
    public void autoRefreshing(boolean offset) {
        refreshing();
        if (offset)
            rmIndicator.go2Refresh();
    }

    public void autoRefreshing() {
        autoRefreshing(true);
    }

    /**
     * Completes the active executor and animates back to 0: over 400 ms from the footer, or after
     * any running animation for the header. The state becomes NORMAL in every case.
     */
    void reset() {
        if (state == State.REFRESHING) {
            refreshExecutor.complete();
            rmIndicator.back2Top();
        } else if (state == State.MOREING) {
            moreExecutor.complete();
            rmIndicator.back2Bottom();
        }
        state = State.NORMAL;
    }

    /**
     * 发送现在事件MotionEvent.ACTION_CANCEL
     */
    private void sendCancelEvent() {
        // The CANCEL reuses the last MOVE's down time and position and is timed one long-press
        // timeout after it; before any MOVE nothing is sent.
        if (lastMoveEvent != null) {
            MotionEvent last = lastMoveEvent;
            MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime() + ViewConfiguration.getLongPressTimeout(), MotionEvent.ACTION_CANCEL, last.getX(), last.getY(), last.getMetaState());
            dispatchTouchEventSupper(e);
        }
    }

    /**
     * 发送DOWN事件MotionEvent.ACTION_DOWN
     */
    private void sendDownEvent() {
        // Needs lastMoveEvent to be set; rebuilds a DOWN at the last MOVE's time and position.
        MotionEvent last = lastMoveEvent;
        MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime(), MotionEvent.ACTION_DOWN, last.getX(), last.getY(), last.getMetaState());
        dispatchTouchEventSupper(e);
    }

    /**
     * Lifecycle driven by the indicator and the layout: reset or prepare while dragging below or
     * past the threshold, executing when the state switches, and complete when reset ends it.
     */
    public interface IExecutor {

        /**
         * 执行器布局
         *
         * @return
         */
        public abstract View view();

        /**
         * 复位
         */
        public void reset();

        /**
         * 执行过程，移动当中
         */
        public void move();

        /**
         * 准备执行，如果满足条件执行
         */
        public void prepare();

        /**
         * 正式开始执行
         */
        public void executing();

        /**
         * 执行完毕
         */
        public void complete();
    }

    /**
     * Full-area overlay for the loading, success, failure and empty looks; gone and visible only
     * toggle its visibility.
     */
    public static interface ILoad {

        public abstract View view();

        public void loading();

        public void success();

        public void failure();

        public void empty();

        public void gone();

        public void visible();
    }
}
