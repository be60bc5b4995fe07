/*
 * Builds a message dialog with fixed gravity, animation and size keys, so callers pass only the
 * text.
 */
package com.renrodex.mytime.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.ui.widgets.Customdialog;

/**
 * A centred message with one button that closes it.
 */
public class NoticeDialog extends Customdialog {

    private String msg;

    public NoticeDialog(Activity activity, String msg) {
        super(activity, "gravity_center", "center_show", "dia_wrap");
        this.msg = msg;
    }

    @Override
    protected int getDialoglayout() {
        return R.layout.dialog_notice;
    }

    @Override
    protected void initDialog() {
        ((TextView) findViewById(R.id.tv_notice_msg)).setText(msg);
        findViewById(R.id.tv_notice_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is not checked, so any view wired to this listener closes the
        // dialog.
        dismiss();
    }
}
