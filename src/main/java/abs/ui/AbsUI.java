/*
 * Activity base class that puts each screen's layout inside a shared frame with a Titlebar, and
 * adds fullscreen, title bar button and network-state helpers. It also calls Umeng analytics on
 * resume and pause. The final onCreate applies fullscreen flags, sets the layout from
 * bindUILayout, then calls bindUIValue, so subclasses set up views in that hook. Every
 * setContentView overload is final and leads to the three-argument one. That one inflates abs_ui,
 * asks bindUITitleBar for a builder and adds the subclass view under the bar. Showing the bar adds
 * 48 dp to the content's original top padding, and hiding it restores that padding.
 */
package abs.ui;

import abs.R;
import abs.util.Util;
import abs.widget.Titlebar;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;

/**
 * As the title bar listener, back finishes the activity and menu and spare clicks do nothing
 * unless overridden.
 */
public abstract class AbsUI extends FragmentActivity implements Titlebar.OnTitleBarListener {

    public boolean isFullScreen() {

        return false;
    }

    /**
     * contentPTop is the content view's top padding from before any bar offset, so repeated show
     * and hide calls never stack the 48 dp.
     */
    private int contentPTop;
    private View contentView;

    private Titlebar titlebar;

    public final boolean hasTitlebar() {

        // titlebar is assigned only in setContentView, so calling this or any title bar helper
        // earlier throws NullPointerException.
        return titlebar.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void setContentView(int layoutResID) {

        // Inflating with a null parent gives the view no layout params, so the three-argument
        // overload falls back to full-size FrameLayout params.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public final void setContentView(View view) {

        setContentView(view, null);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        // abs_ui becomes the window content, and the subclass view is then added beside it in the
        // android.R.id.content frame.
        super.setContentView(R.layout.abs_ui);

        FrameLayout root = (FrameLayout) findViewById(android.R.id.content);
        // If the activity lookup returns null, the content frame is looked up on the decor view
        // instead.
        if(null == root)
            root = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);

        FrameLayout.LayoutParams rlp;
        // Without params the view fills the frame. Params that are passed in must be
        // FrameLayout.LayoutParams, or the cast throws.
        if(null == params)
            rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        else
            rlp = (FrameLayout.LayoutParams)params;

        titlebar = (Titlebar) findViewById(R.id.abs_titlebar);
        // The builder is requested before contentView is stored; when it is null, this method
        // leaves the bar's visibility as abs_ui defines it.
        Titlebar.Builder tb = bindUITitleBar(new Titlebar.TitleBuilder(this));
        titlebar.setOnTitleBarListener(this);

        contentView = view;
        contentPTop = view.getPaddingTop();

        if(null != tb) {
            titlebar.bindValue(tb);

            setVisibility(true);
        }

        // Only a ViewGroup accepts these calls, and a plain View throws ClassCastException, which
        // is swallowed so the view is still added. Turning clip-to-padding off lets scrolled
        // content draw in the top padding under the bar.
        try {
            ViewGroup group = (ViewGroup) view;
            group.setClipToPadding(false);
            group.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
        }

        view.setLayoutParams(rlp);

        // Index 0 makes the content the bottom child of the frame, so the title bar from abs_ui
        // draws on top of it.
        root.addView(view, 0, rlp);
    }

    private void setVisibility(boolean visibility) {
        if (visibility) {
            titlebar.setVisibility(View.VISIBLE);
            // Example: with an original top padding of 10 px, showing sets 10 + Util.dip2px(48)
            // and hiding sets 10 again. Left, right and bottom padding are kept as they are.
            contentView.setPadding(contentView.getPaddingLeft(), contentPTop +
                    Util.dip2px(48), contentView.getPaddingRight(),
                    contentView.getPaddingBottom());
        } else {
            titlebar.setVisibility(View.GONE);
            contentView.setPadding(contentView.getPaddingLeft(), contentPTop,
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
        }
    }

    public void setTitlebarVisibility(boolean visibility) {
        setVisibility(visibility);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before any content is set, so fullscreen is applied ahead
        // of setContentView.
        if (isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 设置布局
        setContentView(bindUILayout());

        // 重写此函数，在这里初始化布局值
        bindUIValue(savedInstanceState);
    }

    public abstract int bindUILayout();

    public abstract Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder tb);

    public abstract void bindUIValue(Bundle savedInstanceState);

    @Override
    public void onBackClick() {

        finish();
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onSpareClick() {

    }

    /**
     * These hold the last values passed to onNetwork and read false and 0 until it is first
     * called.
     */
    private boolean hasNetwork, isFast;
    private int networkType;

    @Override
    public void onNetwork(boolean hasNetwork, boolean isFast, int networkType) {

        this.hasNetwork = hasNetwork;
        this.isFast = isFast;
        this.networkType = networkType;
    }

    public boolean isHasNetwork() {

        return hasNetwork;
    }

    public boolean isFast() {

        return isFast;
    }

    public int getNetworkType() {

        return networkType;
    }

    public void setBackText(int resid) {

        setBackText(getResources().getString(resid));
    }

    public void setBackText(String text) {

        setBackButton(text, getResources().getDrawable(R.drawable.abs_titlebar_back_selector));
    }

    public void setBackDrawable(int drawable) {

        setBackDrawable(getResources().getDrawable(drawable));
    }

    public void setBackDrawable(Drawable drawable) {

        setBackButton(null, drawable);
    }

    public void setBackButton(int text, int drawable) {

        // A resource id of 0 means no text or no drawable and is passed on as null.
        setBackButton(text == 0 ? null : getResources().getString(text), drawable == 0 ?
                null : getResources().getDrawable(drawable));
    }

    public void setBackButton(String text, Drawable drawable) {
        // Setting a bar button first shows a hidden bar, which also moves the content down by the
        // bar offset.
        if(!hasTitlebar()) setVisibility(true);
        titlebar.bindButtonDrawableAndText(titlebar.getBackView(),
                text, drawable);
    }

    @Override
    public void setTitle(int textId) {
        setTitle(getResources().getString(textId));
    }

    public void setTitle(String text) {
        // Unlike the button setters, setting a title does not make a hidden bar visible.
        titlebar.setTitle(text);
    }

    public void setTitle(View custom) {
        titlebar.setTitle(custom);
    }

    public void setSpareText(int resid) {

        setSpareText(getResources().getString(resid));
    }

    public void setSpareText(String text) {

        setSpareButton(text, null);
    }

    public void setSpareDrawable(int drawable) {

        setSpareDrawable(getResources().getDrawable(drawable));
    }

    public void setSpareDrawable(Drawable drawable) {

        setSpareButton(null, drawable);
    }

    public void setSpareButton(int text, int drawable) {

        setSpareButton(text == 0 ? null : getResources().getString(text), drawable == 0 ?
                null : getResources().getDrawable(drawable));
    }

    public void setSpareButton(String text, Drawable drawable) {
        if(!hasTitlebar()) setVisibility(true);
        titlebar.bindButtonDrawableAndText(titlebar.getSpareView(),
                text, drawable);
    }

    public void setMenuText(int resid) {
        setMenuText(getResources().getString(resid));
    }

    public void setMenuText(String text) {
        setMenuButton(text, null);
    }

    public void setMenuDrawable(int drawable) {
        setMenuDrawable(getResources().getDrawable(drawable));
    }

    public void setMenuDrawable(Drawable drawable) {
        setMenuButton(null, drawable);
    }

    public void setMenuButton(int text, int drawable) {

        setMenuButton(text == 0 ? null : getResources().getString(text), drawable == 0 ?
                null : getResources().getDrawable(drawable));
    }

    public void setMenuButton(String text, Drawable drawable) {
        if(!hasTitlebar()) setVisibility(true);
        titlebar.bindButtonDrawableAndText(titlebar.getMenuView(),
                text, drawable);
    }

    public Titlebar getTitlebar() {

        return titlebar;
    }

    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // The superclass call runs first, then MobclickAgent is told about this activity's resume;
        // onPause mirrors this.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
