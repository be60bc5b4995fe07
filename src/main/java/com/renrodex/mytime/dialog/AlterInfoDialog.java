/*
 * Gathers one line of text in a titled dialog and leaves what to do with it to a subclass. A false
 * return from alterFinishToDo keeps the dialog open with the text intact, for example so the user
 * can correct invalid input. Cancel always closes it.
 */
package com.renrodex.mytime.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.ui.widgets.Customdialog;

/**
 * One text field under a title. Confirm hands the trimmed text to alterFinishToDo and closes the
 * dialog only when that returns true.
 */
public abstract class AlterInfoDialog extends Customdialog {

    private String title;
    private EditText etAlter;

    public AlterInfoDialog(Activity activity, String from_gravity, String slide_anim, String layout_type, String title) {
        super(activity, from_gravity, slide_anim, layout_type);
        this.title = title;
    }

    /**
     * The text arrives trimmed and may be empty. Return true to close the dialog or false to keep
     * it showing.
     */
    public abstract boolean alterFinishToDo(String alterText);

    @Override
    protected int getDialoglayout() {
        return R.layout.dialog_alter_info;
    }

    @Override
    protected void initDialog() {
        ((TextView) findViewById(R.id.tv_alter_title)).setText(title);
        // Kept in a field because onClick reads it later, after initDialog has returned.
        etAlter = (EditText) findViewById(R.id.et_alter);
        findViewById(R.id.tv_alter_cancel).setOnClickListener(this);
        findViewById(R.id.tv_alter_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_alter_sure:
                if (alterFinishToDo(etAlter.getText().toString().trim())) {
                    dismiss();
                }
                break;
            case R.id.tv_alter_cancel:
                dismiss();
                break;
        }
    }
}
