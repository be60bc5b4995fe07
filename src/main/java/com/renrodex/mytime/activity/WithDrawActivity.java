/*
 * Withdrawal form that shows the balance passed in by the caller and submits account holder,
 * amount and bank number with MTApi.cashApi once all three are filled in. The activity closes on
 * the layout's back icon, since its own header is hidden, or after the server reports success.
 */
package com.renrodex.mytime.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;

public class WithDrawActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBalance;
    private EditText etPerson;
    private EditText etAmount;
    private EditText etBankNo;
    private TextView tvSubmit;
    private String remainingAmount;
    private ImageView ivBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    private void findViews() {
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        etPerson = (EditText) findViewById(R.id.et_person);
        etAmount = (EditText) findViewById(R.id.et_amount);
        etBankNo = (EditText) findViewById(R.id.et_bank_no);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        findViews();
        hideHeaderView();
        fillViews();
    }

    private void fillViews() {
        // getExtras() is dereferenced directly, so the caller must start this activity with
        // extras. A missing or empty "remainingAmount" simply leaves tvBalance as laid out.
        remainingAmount = getIntent().getExtras().getString("remainingAmount");
        if (!StringUtils.isEmpty(remainingAmount)) {
            tvBalance.setText(remainingAmount);
        }
        tvSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Each value is trimmed before the emptiness check, so input made only of spaces
                // counts as empty.
                String person = etPerson.getText().toString().trim();
                String amount = etAmount.getText().toString().trim();
                String bankNo = etBankNo.getText().toString().trim();
                // The fields are only checked for being non-empty; no format or range check
                // happens here, so an amount like "0" passes.
                if (StringUtils.isEmpty(person) || StringUtils.isEmpty(amount) || StringUtils.isEmpty(bankNo)) {
                    ToastUtils.toast("请将信息填写完整");
                    return;
                } else {
                    // The values are passed in the order bankNo, person, amount. Only onResponse
                    // is overridden, so a success toast and finish happen here, and any other
                    // outcome follows RenroDexResult's own handling.
                    MTApi.cashApi(bankNo, person, amount, new RenroDexResult<String>(this) {
                        @Override
                        public void onResponse(String content, String stateMessage) {
                            ToastUtils.toast("提现成功！");
                            WithDrawActivity.this.finish();
                        }
                    });
                }
                break;
        }
    }
}
