/*
 * Effect that does nothing: getValue returns 0 and effect leaves the root and the image untouched.
 */
package abs.widget.dialog;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Dialog背景效果
 */
public class EffectNone implements Effect {

    @Override
    public float getValue() {
        return 0;
    }

    @Override
    public void effect(ViewGroup root, ImageView img) {

    }
}
