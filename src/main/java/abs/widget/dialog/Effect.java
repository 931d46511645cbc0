/*
 * Contract for a dialog background effect: a float value plus an apply step on a root and an
 * image.
 */
package abs.widget.dialog;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Dialog背景效果
 */
public interface Effect {

    float getValue();

    void effect(ViewGroup root, ImageView img);

}
