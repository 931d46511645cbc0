/*
 * Describes one page of a fragment pager: a title that can be changed, plus the fragment class and
 * the argument Bundle used to build that page's fragment on demand.
 */
package com.video.buy.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FMPagerItem {

	private final Class<? extends Fragment> mFragmentClass;

	private final Bundle mArgs;

	private String mTitle;

	protected FMPagerItem(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
		this.mTitle = title;
		this.mFragmentClass = fragmentClass;
		this.mArgs = args;
	}

	public static FMPagerItem create(String title, Class<? extends Fragment> fragmentClass) {
		// Without explicit args, each item gets its own empty Bundle.
		return create(title, fragmentClass, new Bundle());
	}

	public static FMPagerItem create(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
		return new FMPagerItem(title, fragmentClass, args);
	}

	public CharSequence getPagerTitle() {
		return mTitle;
	}

	public void setPagerTitle(String title) {
		mTitle = title;
	}

	/**
	 * Create a new fragment for this item
	 */
	public Fragment newInstance(Context context) {
		// Creates the fragment by class name through Fragment.instantiate, which needs a public
		// no-argument constructor, and hands it mArgs.
		return Fragment.instantiate(context, mFragmentClass.getName(), mArgs);
	}

	/**
	 * Retrieve the Bundle of arguments for this item
	 */
	public Bundle getArgs() {
		return mArgs;
	}
}
