/*
 * Item decoration that leaves a gap of side pixels after each item, holding drawable (a red
 * ColorDrawable by default). On its first call, getItemOffsets sorts the layout manager into the
 * manager and orientation fields. It sets offsets for linear lists only. isFirstColumn reads the
 * same fields, so its answer depends on getItemOffsets having run first.
 */
package abs.ui;

import abs.ui.adapter.AbsRAdapter;
import abs.util.Util;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class AbsDivider extends RecyclerView.ItemDecoration {

    // 0 = linear, 1 = grid, 2 = staggered grid, -1 = not resolved yet
    protected int manager = -1, orientation;

    protected Drawable drawable = new ColorDrawable(Color.RED);
    protected int side = Util.dip2px(1);

    public AbsDivider() {
    }

    public AbsDivider(Drawable drawable, int side) {
        this.drawable = drawable;
        this.side = side;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (manager == -1) {
            RecyclerView.LayoutManager mg = parent.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so grids must be excluded here or
            // they would be classed as linear. If the manager matches none of the three types,
            // manager stays -1 and the check runs again on the next call.
            if (mg instanceof LinearLayoutManager && !(mg instanceof GridLayoutManager)) {
                manager = 0;
                orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            } else if (mg instanceof GridLayoutManager) {
                manager = 1;
                orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
            } else if (mg instanceof StaggeredGridLayoutManager) {
                manager = 2;
                orientation = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getOrientation();
            }
        }

        if (manager == 0) {
            // A vertical list gets the gap below each item (bottom = side), and a horizontal list
            // gets it to the right (right = side).
            outRect.set(0, 0, orientation == OrientationHelper.VERTICAL ? 0 : side, orientation == OrientationHelper.VERTICAL ? side : 0);
        } else {
            RecyclerView.LayoutParams rlp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Grid and staggered layouts need an AbsRAdapter here, because any other adapter type
            // throws ClassCastException.
            AbsRAdapter adapter = (AbsRAdapter) parent.getAdapter();

            if (adapter.isHeadView(rlp.getViewPosition()) || adapter.isFootView(rlp.getViewPosition())) {
            } else {
            }
        }
    }

    /**
     * 第一列
     */
    public boolean isFirstColumn(int position, int column, int size) {

        // Example with column 3: in a grid, positions 0, 3 and 6 are true. In a horizontal
        // staggered layout with size 10, the limit is 10 - 10 % 3 = 9, so positions 0 to 8 are
        // true.
        if(manager == 1) {
            return position % column == 0;
        } else {
            if(orientation == OrientationHelper.VERTICAL) {
                return position % column == 0;
            } else {
                return position < size - size % column;
            }
        }
    }

    public boolean isLastColumn() {

        return false;
    }
}
