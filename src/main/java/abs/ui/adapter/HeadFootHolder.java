/*
 * Holds a head or foot row; its root FrameLayout is kept as container so the hosted view can
 * change on each bind.
 */
package abs.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

final class HeadFootHolder extends RecyclerView.ViewHolder {

    public FrameLayout container;

    public HeadFootHolder(View itemView) {
        super(itemView);
        container = (FrameLayout) itemView;
    }

}
