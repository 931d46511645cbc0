/*
 * Default more footer for RMLayout: a text line and a spinner swapped through the IExecutor
 * lifecycle.
 */
package abs.widget.refresh;

import abs.R;
import abs.widget.LoadingView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 更多视图
 */
public class RMMore implements RMLayout.IExecutor {

    private Context context;
    private View moreView;
    private TextView moreTextView;
    private LoadingView moreLoadingView;

    public RMMore(Context context) {
        this.context = context;
        moreView = LayoutInflater.from(context).inflate(R.layout.abs_rm_more, null);
        moreTextView = (TextView) moreView.findViewById(R.id.abs_more_text);
        moreLoadingView = (LoadingView) moreView.findViewById(R.id.abs_more_load);
    }

    @Override
    public View view() {
        return moreView;
    }

    /**
     * Idle look: the text is visible and the spinner is INVISIBLE, so it keeps its space and the
     * footer size used as a threshold stays fixed.
     */
    @Override
    public void reset() {
        moreTextView.setText("上拉加载更多");
        moreTextView.setVisibility(View.VISIBLE);
        moreLoadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void move() {
        //Ignore
    }

    /**
     * Only changes the text; visibility stays as reset left it.
     */
    @Override
    public void prepare() {
        moreTextView.setText("释放加载更多");
    }

    @Override
    public void executing() {
        moreTextView.setVisibility(View.INVISIBLE);
        moreLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the done text and hides the spinner; the next reset restores the pull prompt.
     */
    @Override
    public void complete() {
        moreTextView.setText("加载更多成功");
        moreTextView.setVisibility(View.VISIBLE);
        moreLoadingView.setVisibility(View.INVISIBLE);
    }
}
