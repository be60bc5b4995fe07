/*
 * Lets the user enter car insurance amounts, asks the server for the down payment and instalment
 * amounts, shows them, and then passes the figures on to the instalment application screen. The
 * "type" argument chooses which input area is shown and which amounts are sent, and initView must
 * read it back before initPart. toCalcul saves the entered total, and for the commercial form the
 * compulsory and vehicle-tax amounts, only inside the server callback. The apply button therefore
 * stays blocked until one calculation has succeeded. The photo button only opens the photo quote
 * screen.
 */
package com.renrodex.mytime.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.PhotoToPriceActivity;
import com.renrodex.mytime.activity.StagesListPreActivity;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ActivityUtils;
import com.renrodex.mytime.utils.StringUtils;
import com.renrodex.mytime.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车险分期付
 */
@SuppressLint("ValidFragment")
public class CarStagesFragment extends BaseFragment implements View.OnClickListener {

    //部分界面UI
    private LinearLayout llSi, llYun;
    /**
     * The private form uses etZongSi alone; the commercial form needs etZongYun, etJiaoqiang and
     * etChechuan together.
     */
    private EditText etZongSi, etZongYun, etJiaoqiang, etChechuan;
    private TextView tvCalcul, tvShoufu, tvFenqi, tvPaizhao, tvApplyPay;

    /**
     * Set by the constructor and read back from the arguments, which a recreated fragment keeps.
     * "car_insure_si" selects the private-car form and "car_insure_ying" the commercial form. Any
     * other value leaves both areas as the layout defines them, and calculating does nothing.
     */
    private String type;

    //计算所拿到的数据
    private String firstPay;//首付
    /**
     * Both come from the "firstPay" and "instalments" keys of the calculation response; optString
     * gives "" for a missing key, which keeps apply blocked.
     */
    private String instalments;//分期
    /**
     * Null until a calculation succeeds; apply reads it only after the three strings are set, and
     * the same callbacks that set them also set this.
     */
    private Boolean isSiJia;//是否是私家车险

    /**
     * Copied from the commercial inputs only when that calculation succeeds; for the private form
     * they stay null and are passed on as null.
     */
    private String jQiang;//交强
    private String cChuan;//车船
    /**
     * The total sent with the last successful calculation, not the current field text, so editing
     * the field afterwards does not change what apply passes on.
     */
    private String zongmoney;

    public CarStagesFragment() {
    }

    /**
     * The type also goes into a new arguments Bundle, because a system-recreated fragment is built
     * with the no-argument constructor and keeps only its arguments.
     */
    public CarStagesFragment(String type) {
        this.type = type;
        setArguments(new Bundle());
        getArguments().putString("type", type);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_car_stages;
    }

    @Override
    protected void initView() {
        // Needs arguments to be present, so the fragment must be created through the type
        // constructor or be given arguments before it is shown.
        type = getArguments().getString("type");
        findViews();
        initPart();
    }

    private void findViews() {
        llYun = (LinearLayout) rootView.findViewById(R.id.ll_yun);
        etZongYun = (EditText) rootView.findViewById(R.id.et_zong_yun);
        etJiaoqiang = (EditText) rootView.findViewById(R.id.et_jiaoqiang);
        etChechuan = (EditText) rootView.findViewById(R.id.et_chechuan);
        llSi = (LinearLayout) rootView.findViewById(R.id.ll_si);
        etZongSi = (EditText) rootView.findViewById(R.id.et_zong_si);
        tvCalcul = (TextView) rootView.findViewById(R.id.tv_calcul);
        tvShoufu = (TextView) rootView.findViewById(R.id.tv_shoufu);
        tvFenqi = (TextView) rootView.findViewById(R.id.tv_fenqi);
        tvApplyPay = (TextView) rootView.findViewById(R.id.tv_apply_pay);
        tvPaizhao = (TextView) rootView.findViewById(R.id.tv_paizhao);
    }

    private void initPart() {
        //按保险类型切换输入区域
        if ("car_insure_si".equals(type)) {
            llSi.setVisibility(View.VISIBLE);
            llYun.setVisibility(View.GONE);
        } else if ("car_insure_ying".equals(type)) {
            llSi.setVisibility(View.GONE);
            llYun.setVisibility(View.VISIBLE);
        }
        tvPaizhao.setOnClickListener(this);
        tvCalcul.setOnClickListener(this);
        tvApplyPay.setOnClickListener(this);
    }

    @Override
    protected void initData() {}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_calcul:
                toCalcul();
                break;
            case R.id.tv_apply_pay:
                // Apply needs all three values from a successful calculation; before any
                // calculation they are null, so the toast asks the user to enter a total and
                // calculate first.
                if (StringUtils.isEmpty(zongmoney) || StringUtils.isEmpty(firstPay) || StringUtils.isEmpty(instalments)) {
                    ToastUtils.toast("请先输入总金额，并计算！");
                } else {
                    // The target screen receives these extras under exactly these keys: isSiJia,
                    // zongMoney, firstPay, instalments, jQiang and cChuan.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSiJia", isSiJia);
                    bundle.putString("zongMoney", zongmoney);
                    bundle.putString("firstPay", firstPay);
                    bundle.putString("instalments", instalments);
                    bundle.putString("jQiang", jQiang);
                    bundle.putString("cChuan", cChuan);
                    ActivityUtils.switchTo(getContext(), StagesListPreActivity.class, bundle);
                }
                //申请分期付款
                break;
            case R.id.tv_paizhao:
                ActivityUtils.switchTo(getContext(), PhotoToPriceActivity.class);
                break;
            default:
                break;
        }
    }

    private void toCalcul() {
        //计算首付与分期金额
        if ("car_insure_si".equals(type)) {
            final String zongSi = etZongSi.getText().toString().trim();
            if (StringUtils.isEmpty(zongSi)) {
                ToastUtils.toast("请输入总金额");
            } else {
                // The private form sends its total with empty strings in place of the compulsory
                // and vehicle-tax amounts.
                MTApi.insCalculate("1", zongSi, "", "", new RenroDexResult<String>(getActivity()) {
                    @Override
                    public void onResponse(String response, String stateMessage) {
                        Log.i("计算总金额计算总金额计算总金额", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Fields change only after the response parses as JSON, so a failed
                            // parse keeps the previous results and display.
                            zongmoney = zongSi;
                            isSiJia = true;
                            firstPay = jsonObject.optString("firstPay");
                            instalments = jsonObject.optString("instalments");
                            // Amounts are shown with the 元 suffix, e.g. firstPay "1200" displays
                            // as "1200元".
                            tvShoufu.setText(firstPay + "元");
                            tvFenqi.setText(instalments + "元");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if ("car_insure_ying".equals(type)) {
            final String zongYun = etZongYun.getText().toString().trim();
            final String jiaoQiang = etJiaoqiang.getText().toString().trim();
            final String cheChuan = etChechuan.getText().toString().trim();
            // All three commercial amounts are required; if any one is blank, no request is sent.
            if (StringUtils.isEmpty(zongYun) || StringUtils.isEmpty(jiaoQiang) || StringUtils.isEmpty(cheChuan)) {
                ToastUtils.toast("请将三种金额填写完整");
            } else {
                MTApi.insCalculate("1", zongYun, jiaoQiang, cheChuan, new RenroDexResult<String>(getActivity()) {
                    @Override
                    public void onResponse(String response, String stateMessage) {
                        Log.i("计算总金额计算总金额计算总金额", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The inputs are captured as final locals before the request, so the
                            // stored values match what was sent, even if the fields are edited
                            // while it is pending.
                            zongmoney = zongYun;
                            isSiJia = false;
                            jQiang = jiaoQiang;
                            cChuan = cheChuan;
                            firstPay = jsonObject.optString("firstPay");
                            instalments = jsonObject.optString("instalments");
                            tvShoufu.setText(firstPay + "元");
                            tvFenqi.setText(instalments + "元");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
