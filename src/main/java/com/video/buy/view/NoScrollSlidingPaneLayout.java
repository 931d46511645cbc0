/*
 * A SlidingPaneLayout that takes no touches while closed, so a drag cannot open it. The open flag
 * follows its own listener callbacks. While the pane is open, touches within 30 dp of the screen's
 * right edge are intercepted.
 */
package com.video.buy.view;

import abs.util.Util;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NoScrollSlidingPaneLayout extends SlidingPaneLayout implements SlidingPaneLayout.PanelSlideListener {
	boolean open = false;

	public NoScrollSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPanelSlideListener(this);
	}

	public NoScrollSlidingPaneLayout(Context context) {
		// The chained constructor already registers the listener, so this call sets the same one
		// again.
		this(context, null);
		setPanelSlideListener(this);
	}

	public NoScrollSlidingPaneLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		setPanelSlideListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return open ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!open) {
			return false;
		} else if (event.getX() > Util.getPixelsWidth() - Util.dip2px(30.0F)) {
			return true;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {

	}

	@Override
	public void onPanelOpened(View panel) {
		open = true;
	}

	@Override
	public void onPanelClosed(View panel) {
		open = false;
	}
}
