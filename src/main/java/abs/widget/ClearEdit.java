package abs.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same field as ClearEditText, under its older name.
 */
public class ClearEdit extends ClearEditText {
    public ClearEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
