/*
 * Binds the profile screen's avatar, phone, nickname, sex and birthday views to its fields, and
 * attaches debounced click listeners to six row frames. The avatar, nickname, sex and birthday
 * frames all call input, which tells them apart by view id. The password and address frames call
 * onClick. unbind clears only the five view fields.
 */
package com.video.buy.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.video.buy.R;

public class ProfileUI$$ViewBinder<T extends com.video.buy.ui.ProfileUI> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the quoted description when its id is missing, so the layout
    // must contain all eleven ids used here.
    view = finder.findRequiredView(source, R.id.profile_thumb, "field 'profileThumb'");
    target.profileThumb = finder.castView(view, R.id.profile_thumb, "field 'profileThumb'");
    view = finder.findRequiredView(source, R.id.profile_name, "field 'profileName'");
    target.profileName = finder.castView(view, R.id.profile_name, "field 'profileName'");
    view = finder.findRequiredView(source, R.id.profile_nickname, "field 'profileNickname'");
    target.profileNickname = finder.castView(view, R.id.profile_nickname, "field 'profileNickname'");
    view = finder.findRequiredView(source, R.id.profile_sex, "field 'profileSex'");
    target.profileSex = finder.castView(view, R.id.profile_sex, "field 'profileSex'");
    view = finder.findRequiredView(source, R.id.profile_birthday, "field 'profileBirthday'");
    target.profileBirthday = finder.castView(view, R.id.profile_birthday, "field 'profileBirthday'");
    // The frame views are looked up only to attach listeners and are not stored in any field,
    // which is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.profile_thumb_frame, "method 'input'");
    // The debounced listener ignores taps that come in quick succession, so one tap opens one
    // picker or one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.input(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_nickname_frame, "method 'input'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.input(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_sex_frame, "method 'input'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.input(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_birthday_frame, "method 'input'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.input(p0);
      }
    });
    // The password and address rows share onClick, which branches on the clicked view's id.
    view = finder.findRequiredView(source, R.id.profile_pwd_frame, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_address_frame, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.profileThumb = null;
    target.profileName = null;
    target.profileNickname = null;
    target.profileSex = null;
    target.profileBirthday = null;
  }
}
