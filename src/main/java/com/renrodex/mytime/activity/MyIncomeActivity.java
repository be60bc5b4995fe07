/*
 * Loads the user's earnings summary once and shows the totals and three reward amounts. The
 * withdraw button opens WithDrawActivity and passes the available balance as a string under the
 * key "remainingAmount". The balance is saved and the button wired only when the earnings response
 * arrives.
 */
package com.renrodex.mytime.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.entity.MyIncom;
import com.renrodex.mytime.http.MTApi;
import com.renrodex.mytime.http.RenroDexResult;
import com.renrodex.mytime.utils.ActivityUtils;

/**
 * 我的收益（activity-MyIncome）
 */
public class MyIncomeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvIncome;//累积收益
    private TextView tvCanWd;//可提现
    private TextView tvAlreadyWd;//已提现
    private TextView tvWithdraw;//提现按钮
    private TextView tvTeamIncome;//团队收益
    private TextView tvShopIncome;//推荐奖励
    private TextView tvAreaIncome;//地推奖励

    /**
     * Set only in fillViews, as text, for the withdraw screen.
     */
    private String remainingAmount;//剩余金额

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_income;
    }

    /**
     * 查找控件
     */
    private void findViews() {
        tvIncome = (TextView) findViewById(R.id.tv_income);
        tvCanWd = (TextView) findViewById(R.id.tv_can_wd);
        tvAlreadyWd = (TextView) findViewById(R.id.tv_already_wd);
        tvWithdraw = (TextView) findViewById(R.id.tv_withdraw);
        tvTeamIncome = (TextView) findViewById(R.id.tv_team_income);
        tvShopIncome = (TextView) findViewById(R.id.tv_shop_income);
        tvAreaIncome = (TextView) findViewById(R.id.tv_area_income);
    }

    @Override
    public void initView() {
        findViews();
        setHead();
        // The request starts after findViews, because its response writes into those views.
        getData();//获取数据
    }

    /**
     * 初始化头部标题
     */
    private void setHead() {
        setHeadTitle("我的收益", null, R.color.color_f5f5f5);
        setleftIvBack();
    }

    /**
     * 获取数据
     */
    private void getData() {
        MTApi.earningsApi(new RenroDexResult<MyIncom>(this) {
            @Override
            public void onResponse(MyIncom myIncom, String msg) {
                fillViews(myIncom);
            }
        });
    }


    /**
     * 填充数据
     */
    private void fillViews(MyIncom myIncom) {
        // The balance is turned into text by appending an empty string and saved for onClick.
        remainingAmount = myIncom.getAvailableBalance() + "";
        tvIncome.setText(myIncom.getTotalEarnings() + "");//累积收益
        tvCanWd.setText(myIncom.getAvailableBalance() + "");//可提现
        tvAlreadyWd.setText(myIncom.getCashTotal() + "");//已提现
        // The click listener is attached only after data has arrived, so before the response a tap
        // does nothing and remainingAmount is always set when it is passed on.
        tvWithdraw.setOnClickListener(this);
        // The three reward amounts get a ¥ sign, while the totals above are shown as bare numbers.
        tvTeamIncome.setText("¥" + myIncom.getTeamReturns());
        tvShopIncome.setText("¥" + myIncom.getShopReturns());
        tvAreaIncome.setText("¥" + myIncom.getAreaReturns());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdraw:
                Bundle bundle = new Bundle();
                // The balance goes to WithDrawActivity under the key "remainingAmount".
                bundle.putString("remainingAmount", remainingAmount);
                ActivityUtils.switchTo(this, WithDrawActivity.class, bundle);
                break;
        }
    }
}
