/*
 * Single-line text editor that hands its text back to the caller. The launching intent supplies
 * the title, initial text, input type and maximum length. The confirm menu returns the typed text
 * under "intent:item" with RESULT_OK. bindUITitleBar stores title, which bindUIValue later reads
 * for the hint. afterTextChanged keeps the confirm menu enabled only while the text passes the
 * check for the current input type.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.ClearEditText;
import abs.widget.Titlebar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.video.buy.R;

public class EditInputUI extends AbsUI implements TextWatcher {
    public static final String TEXT_LENGTH = "input:length";//可输入的文字长度 [默认无限长度]
    @Bind(R.id.edit_input) ClearEditText editInput;
    int inputType;//输入类型 0无
    String title;

    @Override public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        title = getIntent().getStringExtra("intent:title");
        return builder.title(title).menuText("确定").build();
    }

    @Override public void onMenuClick() {
        super.onMenuClick();
        Intent intent = new Intent();
        intent.putExtra("intent:item", "" + editInput.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override public int bindUILayout() {return R.layout.ui_edit_input;}

    @Override public void bindUIValue(Bundle bundle) {
        ButterKnife.bind(this);
        editInput.setSingleLine();
        inputType = getIntent().getIntExtra("intent:other", 0);
        // Zero, which is also the default when the extra is absent, keeps the layout's own input
        // type; any positive value replaces it entirely.
        if (inputType > 0) editInput.setInputType(inputType);

        int inputLength = getIntent().getIntExtra(TEXT_LENGTH, 0);
        // setFilters replaces the filter array, so a length of 20 caps input at 20 characters;
        // zero or a negative value leaves the length unlimited.
        if (inputLength > 0)
            editInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(inputLength) });

        // The watcher is added before the setText below, so setting the initial text already runs
        // afterTextChanged and sets the menu's enabled state for the starting value.
        editInput.addTextChangedListener(this);
        // title is assigned only in bindUITitleBar, so the hint depends on that method having run
        // first.
        editInput.setHint("请输入" + title);
        String data = getIntent().getStringExtra("intent:item");
        // An incoming value that Util.isEmail accepts is not shown, and the field starts empty
        // instead.
        editInput.setText(Util.isEmail(data) ? "" : data);

        if (!TextUtils.isEmpty(data)) {
            try {
                // Puts the cursor after the last character, so "abcd" gives 4. The catch covers
                // an index past the shown text, as when an email was replaced by "" or the length
                // filter cut the text.
                editInput.setSelection(data.length());
            } catch (Exception e) {}
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * For phone input the confirm menu is enabled only when Util.isPhone accepts the text. Every
     * other type enables it for any text that Util.isEmpty rejects, so "" disables it. The
     * comparison is exact, so an inputType that combines TYPE_CLASS_PHONE with variation flags
     * takes the generic branch.
     */
    @Override public void afterTextChanged(Editable s) {
        if (inputType == InputType.TYPE_CLASS_PHONE) {
            if (Util.isPhone("" + s)) {
                getTitlebar().getMenuView().setEnabled(true);
            } else {
                getTitlebar().getMenuView().setEnabled(false);
            }
        } else {
            if (!Util.isEmpty("" + s)) {
                getTitlebar().getMenuView().setEnabled(true);
            } else {
                getTitlebar().getMenuView().setEnabled(false);
            }
        }
    }
}
