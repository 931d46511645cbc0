/*
 * Wires a SignInUI's views and click handlers for ButterKnife. bind looks up each id in the source
 * through the Finder, stores the cast view in the matching target field, and attaches a debouncing
 * listener that forwards clicks to the target's handler methods. unbind clears those fields so the
 * target stops holding the views. bind must run before the target reads any of these fields.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class SignInUI$$ViewBinder<T extends SignInUI> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails for an id missing from the source, and the description string names
    // the field and method, so the failure says which binding broke. The single view variable is
    // reused for every lookup.
    view = finder.findRequiredView(source, R.id.sign_cancel, "field 'signCancel' and method 'signCancel'");
    target.signCancel = finder.castView(view, R.id.sign_cancel, "field 'signCancel'");
    // ButterKnife's debouncing listener ignores further clicks until it re-enables, so a quick
    // double tap reaches signCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_name, "field 'signName'");
    target.signName = finder.castView(view, R.id.sign_name, "field 'signName'");
    view = finder.findRequiredView(source, R.id.sign_pwd, "field 'signPwd'");
    target.signPwd = finder.castView(view, R.id.sign_pwd, "field 'signPwd'");
    view = finder.findRequiredView(source, R.id.sign_in, "field 'signIn' and method 'signIn'");
    target.signIn = finder.castView(view, R.id.sign_in, "field 'signIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn();
      }
    });
    // All three social icons pass the clicked view to signOther, which picks the provider from its
    // id.
    view = finder.findRequiredView(source, R.id.sing_qq, "field 'singQq' and method 'signOther'");
    target.singQq = finder.castView(view, R.id.sing_qq, "field 'singQq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signOther(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sing_wechat, "field 'singWechat' and method 'signOther'");
    target.singWechat = finder.castView(view, R.id.sing_wechat, "field 'singWechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signOther(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sing_weibo, "field 'singWeibo' and method 'signOther'");
    target.singWeibo = finder.castView(view, R.id.sing_weibo, "field 'singWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signOther(p0);
      }
    });
    // These last two views get a listener but no field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.forgot_pwd, "method 'other'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.other(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up, "method 'other'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.other(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.signCancel = null;
    target.signName = null;
    target.signPwd = null;
    target.signIn = null;
    target.singQq = null;
    target.singWechat = null;
    target.singWeibo = null;
  }
}
