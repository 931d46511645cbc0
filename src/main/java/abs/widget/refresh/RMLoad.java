/*
 * Full-area overlay for RMLayout that shows a spinner while loading, or a panel with an icon, text
 * and optional button for success, empty and failure. The empty and failure looks come from the
 * layout's emptyShow and failureShow, with built-in text and drawables where the show is null or a
 * resource id is 0. Tapping the panel in the empty or failure look shows the spinner and sets the
 * layout refreshing. Tapping the button opens the show's Intent or closes the hosting Activity.
 */
package abs.widget.refresh;

import abs.R;
import abs.widget.LoadingView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Loading视图
 */
public class RMLoad implements RMLayout.ILoad, View.OnTouchListener, View.OnClickListener {

    /**
     * Must be an Activity, because onClick casts it to start and finish activities.
     */
    private Context context;
    private View loadView;
    private ImageView loadImg;
    private TextView loadText;
    private TextView loadButton;
    private LoadingView loadLoading;
    private LinearLayout loadOp;

    private RMLayout rmLayout;

    public RMLoad(Context context, RMLayout rmLayout) {
        this.context = context;
        this.rmLayout = rmLayout;
        // Inflated without a parent, so the root has no layout params and RMLayout.bindView gives
        // it match-parent size.
        loadView = LayoutInflater.from(context).inflate(R.layout.abs_rm_load, null);
        loadView.setOnTouchListener(this);
        loadLoading = (LoadingView) loadView.findViewById(R.id.abs_load_view);
        loadOp = (LinearLayout) loadView.findViewById(R.id.abs_load_op);
        loadImg = (ImageView) loadView.findViewById(R.id.abs_load_img);
        loadText = (TextView) loadView.findViewById(R.id.abs_load_text);
        loadButton = (TextView) loadView.findViewById(R.id.abs_load_button);
    }

    @Override
    public View view() {
        return loadView;
    }

    @Override
    public void loading() {
        reset(true, false);
    }

    @Override
    public void success() {
        reset(false, false);
        // The overlay stays visible after success; hiding it is up to gone.
        loadText.setText("加载成功");
    }

    @Override
    public void failure() {
        reset(false, true);
        // A textRes or iconRes of 0 counts as unset and falls back to the built-in text or
        // drawable.
        if (rmLayout.failureShow != null && rmLayout.failureShow.textRes != 0) {
            loadText.setText(rmLayout.failureShow.textRes);
        } else {
            loadText.setText("点击重试");
        }
        if (rmLayout.failureShow != null && rmLayout.failureShow.iconRes != 0) {
            loadImg.setImageResource(rmLayout.failureShow.iconRes);
        } else {
            loadImg.setImageResource(R.drawable.abs_load_error);
        }

        // The button shows only when buttonRes is set; its tag tells onClick which show's Intent
        // to use.
        if (rmLayout.failureShow != null && rmLayout.failureShow.buttonRes != 0) {
            loadButton.setVisibility(View.VISIBLE);
            loadButton.setText(rmLayout.failureShow.buttonRes);
            loadButton.setTag("failure");
            loadButton.setOnClickListener(this);
        } else {
            loadButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void empty() {

        reset(false, true);
        if (rmLayout.emptyShow != null && rmLayout.emptyShow.textRes != 0) {
            loadText.setText(rmLayout.emptyShow.textRes);
        } else {
            loadText.setText("暂无数据");
        }
        if (rmLayout.emptyShow != null && rmLayout.emptyShow.iconRes != 0) {
            loadImg.setImageResource(rmLayout.emptyShow.iconRes);
        } else {
            loadImg.setImageResource(R.drawable.abs_load_empty);
        }
        if (rmLayout.emptyShow != null && rmLayout.emptyShow.buttonRes != 0) {
            loadButton.setVisibility(View.VISIBLE);
            loadButton.setText(rmLayout.emptyShow.buttonRes);
            loadButton.setTag("empty");
            loadButton.setOnClickListener(this);
        } else {
            loadButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void gone() {
        loadView.setVisibility(View.GONE);
    }

    @Override
    public void visible() {
        loadView.setVisibility(View.VISIBLE);
    }

    /**
     * Loading shows only the spinner; otherwise the panel shows, and it takes clicks only for
     * empty and failure (noData), so the success text cannot start a reload.
     */
    private void reset(boolean loading, boolean noData) {
        if (loading) {
            loadLoading.setVisibility(View.VISIBLE);
            loadOp.setVisibility(View.GONE);
        } else {
            loadLoading.setVisibility(View.GONE);
            loadOp.setVisibility(View.VISIBLE);
            if (noData) {
                loadOp.setOnClickListener(this);
            } else {
                loadOp.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Panel tap: shows the spinner again and sets the layout refreshing without scrolling the
        // header, so the layout's invoke(true) runs.
        if (v.getId() == R.id.abs_load_op) {
            loading();
            rmLayout.autoRefreshing(false);
        } else {
            Intent intent = null;
            // Button tap: the tag picks the Intent. If its intent:finish extra is true, the Intent
            // starts only when it names a component, and then the Activity finishes; otherwise it
            // starts for a result with request code 1992. Without an Intent the Activity just
            // finishes.
            if ("empty".equals(v.getTag() + "")) {
                intent = rmLayout.emptyShow.buttonIntent;
            } else if ("failure".equals(v.getTag() + "")) {
                intent = rmLayout.failureShow.buttonIntent;
            }

            if (intent != null) {
                boolean finishAfter = intent.getBooleanExtra("intent:finish", false);
                if (finishAfter) {
                    if (intent.getComponent() != null) {
                        context.startActivity(intent);
                    }
                    ((Activity) context).finish();
                } else {
                    ((Activity) context).startActivityForResult(intent, 1992);
                }
            } else {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Consumes every touch, so nothing under the overlay receives it while it is visible.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Custom empty or failure look; fields left at 0 or null fall back to RMLoad's defaults.
     */
    public static class RMLoadShow {
        public int iconRes;
        public int textRes;
        public int buttonRes;
        public Intent buttonIntent;

        public RMLoadShow(int iconRes) {
            this.iconRes = iconRes;
        }

        public RMLoadShow(int iconRes, int textRes) {
            this.iconRes = iconRes;
            this.textRes = textRes;
        }

        public RMLoadShow(int iconRes, int textRes, int buttonRes) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.buttonRes = buttonRes;
        }

        public RMLoadShow(int iconRes, int textRes, int buttonRes, Intent buttonIntent) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.buttonRes = buttonRes;
            this.buttonIntent = buttonIntent;
        }
    }

}
