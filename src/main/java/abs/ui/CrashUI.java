/*
 * Crash screen whose behaviour comes from its launching intent through Crash helpers. A restart
 * activity class decides whether the main button restarts the app or only closes. A details flag,
 * honoured only when LG.isLG() is true, decides whether the full error details button is shown.
 */
package abs.ui;

import abs.R;
import abs.util.Crash;
import abs.util.LG;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public final class CrashUI extends AbsUI implements View.OnClickListener {
    private Button restart;
    private Button more;
    private Class<? extends Activity> restartUIClass;


    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title(R.string.abs_crash_title).backDrawable(null);
    }

    @Override
    public int bindUILayout() {
        return R.layout.abs_crash;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        restart = findViewById(R.id.abs_crash_restart);
        restart.setOnClickListener(this);
        // Null when the intent names no restart activity, which also makes onClick skip starting
        // anything.
        restartUIClass = Crash.getRestartUIClassFromIntent(getIntent());
        if (restartUIClass != null) {
            restart.setText(R.string.abs_crash_restart);
        } else {
            restart.setText(R.string.abs_crash_close);
        }
        // The details button shows only when LG.isLG() is true and the intent carries the details
        // flag; in the non-LG branch it is hidden and gets no listener.
        if (LG.isLG()) {
            more = findViewById(R.id.abs_crash_more);
            more.setOnClickListener(this);
            if (Crash.isShowErrorDetailsFromIntent(getIntent())) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        } else {
            more = findViewById(R.id.abs_crash_more);
            more.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.abs_crash_restart) {
            if (restartUIClass != null) {
                Intent intent = new Intent(this, restartUIClass);
                startActivity(intent);
            }
            // Finishes whether or not a restart class exists.
            finish();
        } else {
            // Any click other than restart comes from the details button; the dialog shows the
            // full error text built from the intent.
            Dialog.with(this)
                    .title(R.string.abs_crash_more)
                    .message(Crash.getAllErrorDetailsFromIntent(this, getIntent()))
                    .button(R.string.abs_dialog_button_sure)
                    .show();
        }
    }
}
