/*
 * Collects a name and phone number and sends a booking for either a car or a house, depending on
 * which id extra the caller passed. initView reads the extras before setHead, because the title is
 * chosen from them, and then binds the views. On submit the user must be logged in, and both
 * trimmed fields must be non-empty. The car id takes precedence over the house id, and the request
 * carries cname from the extras. A successful response shows a toast and closes the screen.
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;
import com.renrodex.mytime.utils.UserUtils;
import com.squareup.okhttp.Request;

public class CarHouseYuyueActivity extends BaseActivity implements View.OnClickListener {
    private EditText etName;
    private EditText etPhone;
    private Button btnCommit;
    private String cid;
    private String hid;
    /**
     * Passed along by the caller, as CarDetailActivity does with the car name, and sent with both
     * kinds of booking.
     */
    private String cname;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_yuyue;
    }

    private void findViews() {
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        // The submit listener is attached here, so findViews must run before the form can be used.
        btnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // A user who is not logged in goes to the login screen, and nothing is sent.
                if (!UserUtils.isLogin()) {
                    ActivityUtils.switchTo(this, LoginActivity.class);
                } else {
                    String name = etName.getText().toString().trim();
                    String phone = etPhone.getText().toString().trim();
                    // Fields are trimmed first, so whitespace-only input counts as empty.
                    if (StringUtils.isEmpty(name) || StringUtils.isEmpty(phone)) {
                        ToastUtils.toast("请将信息填写完整！");
                    } else {
                        // When both ids are set only the car booking is sent; when neither is set,
                        // nothing is sent and no message appears.
                        if (!StringUtils.isEmpty(cid)) {
                            //车辆预约
                            MTApi.Yche(cid, cname, name, phone, new RenroDexResult<String>(this) {
                                @Override
                                public void onResponse(String response, String stateMessage) {
                                    Log.i("汽车预约汽车预约汽车预约", response);
                                    ToastUtils.toast("预约成功！");
                                    // Closing returns the user to the screen that opened the form.
                                    CarHouseYuyueActivity.this.finish();
                                }

                                @Override
                                public void onError(Request request, Exception e) {
                                    // On error the form stays open, so the booking can be sent again.
                                    super.onError(request, e);
                                }
                            });
                        } else if (!StringUtils.isEmpty(hid)) {
                            //房子预约
                            MTApi.YfangApi(hid, cname, name, phone, new RenroDexResult<String>(this) {
                                @Override
                                public void onResponse(String response, String stateMessage) {
                                    Log.i("房子预约房子预约房子预约", response);
                                    ToastUtils.toast("预约成功！");
                                    // Same outcome as the car branch: a toast, then the form
                                    // closes.
                                    CarHouseYuyueActivity.this.finish();
                                }

                                @Override
                                public void onError(Request request, Exception e) {
                                    super.onError(request, e);
                                }
                            });
                        }

                    }

                }
                break;
        }
    }

    @Override
    public void initView() {
        // getBundle must run first because setHead decides the title from cid and hid.
        getBundle();
        setHead();
        findViews();

    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        cid = bundle.getString("cid");
        hid = bundle.getString("hid");
        cname = bundle.getString("cname");
    }

    /**
     * 头部设置
     */
    private void setHead() {
        setleftIvBack();
        // With neither id set, only the back button is configured and no title is given.
        if (!StringUtils.isEmpty(cid)) {
            setHeadTitle("预约看车", null, R.color.color_f5f5f5);
        } else if (!StringUtils.isEmpty(hid)){
            setHeadTitle("预约看房", null, R.color.color_f5f5f5);

        }
    }

    @Override
    public void initData() {

    }
}
