package abs.ui.decoration;

import abs.ui.AbsDivider;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * AbsDivider's gap after each item of a list, with the drawable drawn in it.
 */
public class LineDecoration extends AbsDivider {

    public LineDecoration(Drawable drawable, int height) {
        super(drawable, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = orientation == OrientationHelper.VERTICAL;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                int top = child.getBottom() + lp.bottomMargin;
                drawable.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + side);
            } else {
                int left = child.getRight() + lp.rightMargin;
                drawable.setBounds(left, parent.getPaddingTop(), left + side, parent.getHeight() - parent.getPaddingBottom());
            }
            drawable.draw(c);
        }
    }
}
