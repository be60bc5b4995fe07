/*
 * Feedback form with a contact field and an opinion field. Pressing submit checks that both are
 * non-empty, then sends them with MTApi.feedbackApi. On a successful response it sets result code
 * 1 and closes, so the calling screen can tell feedback was sent; cancel closes without setting a
 * result.
 */
package com.renrodex.mytime.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;

/**
 * @desc:意见反馈页面
 */
public class OpinionActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvFeedback;
    private TextView tvCancel;
    private EditText etContactWay;
    private EditText etIdea;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opi;
    }

    private void findViews() {
        etContactWay = (EditText) findViewById(R.id.et_contact_way);
        etIdea = (EditText) findViewById(R.id.et_idea);
        tvFeedback = (TextView) findViewById(R.id.tv_feedback);
        tvCancel = (TextView) findViewById(R.id.tv_cancle);
    }

    @Override
    public void initView() {
        findViews();
        setHead();
        fillViews();
    }

    private void setHead() {
        setHeadTitle("意见反馈", null, R.color.color_f5f5f5);
        setleftIvBack();
    }

    private void fillViews() {
        tvFeedback.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, registered in fillViews, and are told apart by view
        // id.
        switch (v.getId()) {
            case R.id.tv_feedback:
                // Input is trimmed, so text made only of spaces counts as empty.
                String contactWay = etContactWay.getText().toString().trim();
                String idea = etIdea.getText().toString().trim();
                // The contact field is checked first, so when both are blank only the contact
                // message is shown and no request is sent.
                if (StringUtils.isEmpty(contactWay)) {
                    ToastUtils.toast("请填写联系方式！");
                    return;
                }
                if (StringUtils.isEmpty(idea)) {
                    ToastUtils.toast("请填写意见内容！");
                    return;
                }
                MTApi.feedbackApi(contactWay, idea, new RenroDexResult<String>(this) {
                    @Override
                    public void onResponse(String response, String stateMessage) {
                        // The result is set before finish so the caller's onActivityResult
                        // receives resultCode 1.
                        setResult(1);
                        finish();
                    }
                });
                break;
            case R.id.tv_cancle:
                finish();
                break;
        }
    }
}
