/*
 * Supplies the pull-to-refresh header view for RMLayout as its IExecutor, inflated once in the
 * constructor. Each state call swaps the label and the loading spinner. reset shows the
 * pull-to-refresh label with the spinner hidden, and prepare changes only the label to
 * release-to-refresh. executing hides the label and shows the spinner, and complete hides the
 * spinner and shows a success label.
 */
package abs.widget.refresh;

import abs.R;
import abs.widget.LoadingView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class RMRefresh implements RMLayout.IExecutor{
  private LoadingView refreshLoadingView;
  private TextView refreshTextView;
  private View refreshView;
  private Context context;
  
  public RMRefresh(Context context){
    this.context = context;
    refreshView = LayoutInflater.from(context).inflate(R.layout.abs_rm_refresh,null);
    refreshTextView = (TextView) refreshView.findViewById(R.id.abs_refresh_text);
    refreshLoadingView = (LoadingView) refreshView.findViewById(R.id.abs_refresh_load);
  }

  @Override
  public View view() {
    return refreshView;
  }

  @Override
  public void move() {
  }

  @Override
  public void reset() {
    refreshTextView.setText("下拉刷新");
    refreshTextView.setVisibility(View.VISIBLE);
    refreshLoadingView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void prepare() {
    refreshTextView.setText("释放刷新");
  }

  @Override
  public void executing() {
    refreshLoadingView.setVisibility(View.VISIBLE);
    refreshTextView.setVisibility(View.INVISIBLE);
    // The text changes while it is hidden. complete makes it visible again.
    refreshTextView.setText("正在刷新");
  }

  @Override
  public void complete() {
    refreshLoadingView.setVisibility(View.INVISIBLE);
    refreshTextView.setVisibility(View.VISIBLE);
    refreshTextView.setText("刷新成功");
  }
}
