/*
 * Binds the splash screen's two image views. On bind it looks up the required views welcome_ad and
 * welcome_logo in the source and casts them into the target's welcomeAd and welcomeLogo fields.
 * Unbind sets both fields back to null.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.video.buy.R;

public class WelcomeUI$$ViewBinder<T extends WelcomeUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.welcome_ad, "field 'welcomeAd'");
    target.welcomeAd = finder.castView(view, R.id.welcome_ad, "field 'welcomeAd'");
    view = finder.findRequiredView(source, R.id.welcome_logo, "field 'welcomeLogo'");
    target.welcomeLogo = finder.castView(view, R.id.welcome_logo, "field 'welcomeLogo'");
  }

  @Override public void unbind(T target) {
    target.welcomeAd = null;
    target.welcomeLogo = null;
  }
}
