/*
 * Places a ViewPager filling the frame, with a PagerIndicator along the bottom. The pages come
 * from the BaseSliderView objects in sliders, through the inner adapter. The layout is also its
 * own Runnable for auto-advance: schedule removes any pending run and posts a new one after
 * duration, and run moves to the next page and schedules again. Turning starts on attach and stops
 * on detach; a touch down pauses it, and up or cancel restarts it. A page-change listener keeps
 * the indicator on the selected page.
 */
package com.video.buy.view.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.video.buy.view.slider.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of image pages that turns to the next page by itself every setDuration ms (after the
 * last it starts again), with a dot indicator at the bottom. Touching the banner pauses the
 * turning.
 */
public class SliderLayout extends FrameLayout implements Runnable {
    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final ViewPager pager;
    private final PagerIndicator indicator;
    private long duration = 4000;

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // adapter is a field initializer, and these run before the constructor body, so the field
        // is already set here.
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new PagerIndicator(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Keeps the dots 8dp above the bottom edge.
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicator, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                indicator.setCurrent(position);
            }
        });
    }

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override public int getCount() {
            return sliders.size();
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            // Each call asks the slider for its view, which BaseSliderView documents as built anew
            // each time.
            View v = sliders.get(position).getView();
            container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return v;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
            // so adding or clearing sliders rebuilds the visible pages.
            return POSITION_NONE;
        }
    };

    public PagerIndicator getPagerIndicator() {
        return indicator;
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        changed();
    }

    public void removeAllSliders() {
        sliders.clear();
        changed();
    }

    private void changed() {
        adapter.notifyDataSetChanged();
        indicator.setCount(sliders.size());
        // Re-syncs the dots with the pager's current item after the page list changes.
        indicator.setCurrent(pager.getCurrentItem());
    }

    /** Sets the time each page stays and restarts the turning. */
    public void setDuration(long duration) {
        this.duration = duration;
        schedule();
    }

    private void schedule() {
        // Removing first keeps at most one run pending, so repeated calls never make the pages
        // turn faster.
        removeCallbacks(this);
        // A duration of zero or less leaves nothing posted, so turning stops.
        if (duration > 0) postDelayed(this, duration);
    }

    @Override
    public void run() {
        int n = sliders.size();
        // With 3 pages and the current one at 2, (2 + 1) % 3 = 0 wraps to the first page. With 0
        // or 1 page, nothing moves but the next run is still scheduled.
        if (n > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % n, true);
        schedule();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Touch down removes the pending turn. Up or cancel posts a fresh one, so the page stays a
        // full duration after release.
        if (action == MotionEvent.ACTION_DOWN) removeCallbacks(this);
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) schedule();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending run so it does not fire after the view leaves the window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
