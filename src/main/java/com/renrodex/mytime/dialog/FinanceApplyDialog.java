/*
 * Collects a loan application in a dialog and submits it. setData stores the product, and
 * initDialog titles the dialog with the product's enterprise and name and binds the fields. The
 * confirm button runs apply, which checks name, amount and phone locally, then posts the form. The
 * dialog is dismissed from the response callback, so it stays open until a response is handled.
 */
package com.renrodex.mytime.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.entity.all.shop.FinanceData;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.ui.widgets.Customdialog;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;

/**
 * Loan application for one finance product: name, sex, amount, phone, purpose and note are sent
 * with the product's id through carfinanceApplyApi.
 */
public class FinanceApplyDialog extends Customdialog {

    private FinanceData data;
    private EditText etName;
    private RadioButton rbMale;
    private EditText etAmount;
    private EditText etPhone;
    private EditText etPurpose;
    private EditText etNote;

    public FinanceApplyDialog(Activity activity, String from_gravity, String slide_anim, String layout_type) {
        super(activity, from_gravity, slide_anim, layout_type);
    }

    /**
     * Called before show(), so the data is only kept here and shown in initDialog.
     */
    public void setData(FinanceData data) {
        this.data = data;
    }

    @Override
    protected int getDialoglayout() {
        return R.layout.dialog_finance_apply;
    }

    @Override
    protected void initDialog() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_fin_title);
        // setData may not have been called, and then the title keeps whatever text the layout
        // gives it.
        if (data != null) {
            tvTitle.setText(data.getEnterpriseName() + " " + data.getName());
        }
        etName = (EditText) findViewById(R.id.et_fin_name);
        rbMale = (RadioButton) findViewById(R.id.rb_fin_male);
        etAmount = (EditText) findViewById(R.id.et_fin_amount);
        etPhone = (EditText) findViewById(R.id.et_fin_phone);
        etPurpose = (EditText) findViewById(R.id.et_fin_purpose);
        etNote = (EditText) findViewById(R.id.et_fin_note);
        findViewById(R.id.tv_fin_cancel).setOnClickListener(this);
        findViewById(R.id.tv_fin_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fin_sure:
                apply();
                break;
            case R.id.tv_fin_cancel:
                dismiss();
                break;
        }
    }

    private void apply() {
        String name = etName.getText().toString().trim();
        String amount = etAmount.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        // The checks run in this order and stop at the first failure, so each tap shows at most
        // one toast.
        if (StringUtils.isEmpty(name)) {
            ToastUtils.toast("请填写姓名");
            return;
        }
        if (StringUtils.isEmpty(amount)) {
            ToastUtils.toast("请填写贷款金额");
            return;
        }
        // The phone number is checked for format with StringUtils.isMobile, not just for being
        // present.
        if (!StringUtils.isMobile(phone)) {
            ToastUtils.toast("请填写正确的手机号");
            return;
        }
        // Sex codes as in MyInfoActivity: "1" for 男, "0" for 女.
        String sex = rbMale.isChecked() ? "1" : "0";
        // Without product data, the id goes as an empty string rather than null.
        String carItemId = data != null ? data.getId() : "";
        // The argument order is name, sex, item id, amount, phone, purpose, note. Purpose and note
        // are optional and go as trimmed text, empty if left blank.
        MTApi.carfinanceApplyApi(name, sex, carItemId, amount, phone,
                etPurpose.getText().toString().trim(), etNote.getText().toString().trim(),
                new RenroDexResult<String>(activity) {
                    @Override
                    public void onResponse(String response, String stateMessage) {
                        // Dismissing only here leaves the filled form open until the server's
                        // response arrives.
                        ToastUtils.toast("申请已提交");
                        dismiss();
                    }
                });
    }
}
