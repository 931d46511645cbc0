/*
 * Tracks the signed drag offset of an RMLayout and animates it: positive values pull the refresh
 * header into view and negative values pull the more footer. RMLayout feeds each gesture through
 * down, then move followed by moveOffset for every MOVE, then release on UP or CANCEL. moveOffset
 * checks each step against the layout's state and either applies it or returns PASS_VALUE so the
 * content gets the event. scrollTo runs a Scroller, and run pushes each frame's delta into both
 * currentOffset and rmLayout.moveOffset so the two stay equal.
 */
package abs.widget.refresh;

import android.graphics.PointF;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 指示器
 * 用来指示移动、放手、复原的动作
 */
public class RMIndicator implements Runnable {

    /**
     * Signed distance the header, content and footer are shifted from rest; 0 means at rest.
     */
    private int currentOffset = 0;

    /**
     * Offset captured at ACTION_DOWN; hasMoved compares against it to tell a drag from a tap.
     */
    private int downOffset = 0;

    private RMLayout rmLayout;

    private boolean isTouch = false;

    /**
     * Point where the last nonzero step was taken; move measures from here.
     */
    private PointF lastMove = new PointF();

    /**
     * Step from the latest move, which moveOffset rewrites into the limited step or PASS_VALUE.
     */
    private int moveOffset;

    private Scroller scroller;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the indicator; it only
     * carries the delayed backRunning.
     */
    private Handler handler = new Handler();

    private Runnable backRunning = new Runnable() {
        @Override
        public void run() {
            scrollTo(0, 200);
        }
    };

    /**
     * True from scrollTo until the animation ends or abortIfWorking stops it.
     */
    private boolean isRunning = false;
    /**
     * Scroller Y already applied, so run can turn absolute positions into per-frame deltas.
     */
    private int lastY;

    /**
     * Header size, which is also the pull distance needed to start a refresh.
     */
    private int refreshSide;

    /**
     * Footer size; moreOffset negates it to get the threshold for loading more.
     */
    private int moreSide;

    private int orientation;

    public RMIndicator(RMLayout refreshLayout, int orientation) {
        this.rmLayout = refreshLayout;
        scroller = new Scroller(refreshLayout.getContext());
        this.orientation = orientation;
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    public void setRefreshSide(int refreshSide) {
        this.refreshSide = refreshSide;
    }

    public void setMoreSide(int moreSide) {
        this.moreSide = moreSide;
    }

    public boolean isTouch() {
        return isTouch;
    }

    /**
     * Past a threshold the layout switches state and the views settle at that threshold; short of
     * it, in NORMAL state, they spring back to 0. With refreshSide 150, releasing at 180 refreshes
     * and scrolls to 150, and releasing at 90 scrolls to 0. At offset 0 nothing happens.
     */
    public void release() {
        isTouch = false;

        //往下滑，正在刷新中，如果达到临界点，那么就改为转圈圈，否则还是恢复原
        if (currentOffset > 0) {

            //达到刷新状态
            if (currentOffset >= refreshOffset()) {
                rmLayout.refreshing();
                scrollTo(refreshOffset(), 200);
            } else if (currentOffset < refreshOffset() && rmLayout.isNormal()) {
                //没到达刷新点，并且是正常状态时，我们要复原位置
                scrollTo(0, 200);
            }
        } else if (currentOffset < 0) {
            //往上滑，正在刷新中，如果达到临界点，那么就增加高度，否则还是恢复原
            if (currentOffset < moreOffset()) {
                rmLayout.moreing();
                scrollTo(moreOffset(), 200);
            } else if (currentOffset < 0 && rmLayout.isNormal()) {
                //没到达刷新点，并且是正常状态时，我们要复原位置
                scrollTo(0, 200);
            }
        }
    }

    /**
     * 开始按下了
     */
    public void down(float x, float y) {
        downOffset = currentOffset;
        lastMove.set(x, y);
        isTouch = true;
    }

    public void move(float x, float y) {
        // Finger travel is divided by 1.7 as drag resistance: 34 px of movement gives a 20 px
        // step. The cast truncates, so a 1 px move gives 0 and lastMove stays until a step is made.
        moveOffset = orientation == LinearLayout.VERTICAL ? (int) ((y - lastMove.y) / 1.7f) : (int) ((x - lastMove.x) / 1.7f);
        if (moveOffset != 0) lastMove.set(x, y);
    }

    /**
     * 获取当前滑动的长度
     *
     * @return 正值向下，负值向上
     */
    public int moveOffset() {


        // A positive step that moves back from a negative offset is cut so it stops at 0: offset
        // -30 with step +50 becomes +30. From 0, pulling only starts if the content reports isTop;
        // otherwise PASS_VALUE lets the content scroll.
        if (moveOffset > 0) {
            if (currentOffset < 0) {
                //向上滑
                if (currentOffset + moveOffset > 0) {
                    moveOffset = 0 - currentOffset;
                }
            } else if (currentOffset == 0) {
                //向下滑,但是可能会有动画，如此验证

                //1.顶部存在
                if (!rmLayout.isTop()) {
                    moveOffset = RMLayout.PASS_VALUE;
                } else {
                    rmLayout.invalidate();
                }
            } else {
                // While the header is pulled and no refresh is running, it shows its ready state
                // past the threshold and its idle state below it, judged on the offset before this
                // step.
                if (!rmLayout.isRefreshing()) {
                    if (currentOffset > refreshOffset()) {
                        rmLayout.refreshExecutor.prepare();
                    } else {
                        rmLayout.refreshExecutor.reset();
                    }
                }
            }

            // While loading more, the header cannot be pulled: from 0 or above the step passes to
            // the content, and from below 0 it stops at 0.
            if (rmLayout.isMoreing()) {
                if (currentOffset >= 0) {
                    moveOffset = RMLayout.PASS_VALUE;
                } else if (currentOffset + moveOffset > 0) {
                    moveOffset = 0 - currentOffset;
                }
            }
        } else {
            // Non-positive steps mirror the positive case, using isBottom and the footer.
            if (currentOffset > 0) {
                //向上滑
                if (currentOffset + moveOffset < 0) {
                    moveOffset = 0 - currentOffset;
                }
            } else if (currentOffset == 0) {
                //向上滑,但是可能会有动画，如此验证

                //1.底部存在
                if (!rmLayout.isBottom()) {
                    moveOffset = RMLayout.PASS_VALUE;
                } else {
                    rmLayout.invalidate();
                }
            }

            // The footer's ready or idle text follows the more threshold unless loading more is
            // already under way.
            if (!rmLayout.isMoreing()) {
                if (currentOffset < moreOffset()) {
                    rmLayout.moreExecutor.prepare();
                } else {
                    rmLayout.moreExecutor.reset();
                }
            }

            // While refreshing, or when more is disabled, the footer may not be revealed, so the
            // offset can fall to 0 and no lower: offset 40 with step -60 becomes -40.
            if (rmLayout.isRefreshing() || !rmLayout.isMoreEnable()) {
                if (currentOffset <= 0) {
                    //表明已经复原
                    moveOffset = RMLayout.PASS_VALUE;
                } else if (currentOffset + moveOffset <= 0) {
                    moveOffset = 0 - currentOffset;
                }
            } else {
                // While loading more, the offset stops at moreOffset: with moreSide 120, offset
                // -100 and step -50 becomes -20, landing on -120.
                if (rmLayout.isMoreing()) {
                    if (currentOffset <= moreOffset()) {
                        //表明已经复原
                        moveOffset = RMLayout.PASS_VALUE;
                    } else if (currentOffset + moveOffset <= moreOffset()) {
                        moveOffset = moreOffset() - currentOffset;
                    }
                }
            }


        }


        // PASS_VALUE is only a marker and is never added to the offset.
        if (moveOffset != RMLayout.PASS_VALUE) {
            currentOffset += moveOffset;
        }

        return moveOffset;
    }

    public boolean hasLeftOffset() {
        return currentOffset > 0 || currentOffset < 0;
    }

    public boolean hasMoved() {
        return currentOffset != downOffset;
    }

    public boolean isAlreadyHere(float offset) {
        return this.currentOffset == offset;
    }

    /**
     * If an animation is still running, the return to 0 is delayed by the scroller's full duration
     * and replaces any earlier delayed return; otherwise it starts now.
     */
    public void back2Top() {
        if (!scroller.isFinished()) {
            handler.removeCallbacks(backRunning);
            handler.postDelayed(backRunning, scroller.getDuration());
        } else {
            scrollTo(0, 200);
        }
    }

    public void back2Bottom() {
        scrollTo(0, 400);
    }

    public void go2Refresh() {
        scrollTo(refreshOffset(), 200);
    }

    public int refreshOffset() {
        return refreshSide;
    }

    private int moreOffset() {
        return -moreSide;
    }

    @Override
    public void run() {

        boolean finish = !scroller.computeScrollOffset() || scroller.isFinished();
        int curY = scroller.getCurrY();
        int deltaY = curY - lastY;
        // The last frame, where the scroller reports its end position, still moves by its delta.
        lastY = curY;
        currentOffset += deltaY;
        // The same delta shifts the child views, keeping their positions equal to currentOffset.
        rmLayout.moveOffset(deltaY);
        if (!finish) {
            // The next step runs on the next animation frame until the scroller ends.
            rmLayout.postOnAnimation(this);
        } else {
            finish();
        }
    }

    private void finish() {
        reset();
    }

    private void reset() {
        isRunning = false;
        lastY = 0;
        rmLayout.removeCallbacks(this);
    }

    /**
     * Stops a running animation where it is; currentOffset keeps the part already applied.
     */
    public void abortIfWorking() {
        if (isRunning) {
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            reset();
        }
    }

    /**
     * The Scroller runs from 0 to the distance, so getCurrY is progress since the start, and lastY
     * is reset to 0 to match. For example, currentOffset 150 and target 0 give distance -150, and
     * the frame deltas sum to -150. Pending frames and any running scroll are cancelled first so
     * two animations never drive the offset at once. The distance is truncated to int.
     */
    public void scrollTo(float to, int duration) {
        if (!isAlreadyHere(to)) {

            final float distance = to - currentOffset;

            rmLayout.removeCallbacks(this);

            lastY = 0;
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            scroller.startScroll(0, 0, 0, (int) (distance), duration);
            rmLayout.post(this);
            isRunning = true;
        }
    }
}
