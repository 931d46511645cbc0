/*
 * Binds the single edit_input view into target.editInput, failing if the layout lacks that id, and
 * unbind sets the field back to null.
 */
package com.video.buy.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.video.buy.R;

public class EditInputUI$$ViewBinder<T extends com.video.buy.ui.EditInputUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_input, "field 'editInput'");
    target.editInput = finder.castView(view, R.id.edit_input, "field 'editInput'");
  }

  @Override public void unbind(T target) {
    target.editInput = null;
  }
}
