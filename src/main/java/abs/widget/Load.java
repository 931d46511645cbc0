/*
 * Holds LView, a LinearLayout subclass with only a context constructor.
 */
package abs.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class Load {

    public static class LView extends LinearLayout {

        public LView(Context context) {
            super(context);
        }

    }

}
