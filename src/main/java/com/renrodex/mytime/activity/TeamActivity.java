/*
 * Team hub with four image tiles, each of which opens a fragment inside CommonActivity under its
 * own title. The first three tiles build TeamFragment with the argument 1, 2 or 3, and the fourth
 * builds TeamAuthenFragment. The activity also answers permission request code 3 with a toast when
 * it is denied.
 */
package com.renrodex.mytime.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.renrodex.mytime.R;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.base.BaseFragment;
import com.renrodex.mytime.fragment.TeamAuthenFragment;
import com.renrodex.mytime.fragment.TeamFragment;
import com.renrodex.mytime.utils.ToastUtils;

public class TeamActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivItem1;
    private ImageView ivItem2;
    private ImageView ivItem3;
    private ImageView ivItem4;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team;
    }

    @Override
    public void initView() {
        // findViews must run before fillViews, because fillViews registers this activity as the
        // click listener on the views it found. setHead only touches the header.
        findViews();
        setHead();
        fillViews();
    }

    private void setHead() {
        setHeadTitle("团队",null,R.color.white);
        setleftIvBack();
    }

    private void findViews() {
        ivItem1 = (ImageView) findViewById(R.id.iv_item1);
        ivItem2 = (ImageView) findViewById(R.id.iv_item2);
        ivItem3 = (ImageView) findViewById(R.id.iv_item3);
        ivItem4 = (ImageView) findViewById(R.id.iv_item4);
    }

    private void fillViews() {
        ivItem1.setOnClickListener(this);
        ivItem2.setOnClickListener(this);
        ivItem3.setOnClickListener(this);
        ivItem4.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each tap creates a new fragment instance, so tapping a tile again starts from fresh
        // fragment state.
        switch (v.getId()) {
            case R.id.iv_item1:
                BaseFragment fragment1 = new TeamFragment(1);
                CommonActivity.show(this, fragment1, "总经理");
                break;
            case R.id.iv_item2:
                BaseFragment fragment2 = new TeamFragment(2);
                CommonActivity.show(this, fragment2, "总监");
                break;
            case R.id.iv_item3:
                BaseFragment fragment3 = new TeamFragment(3);
                CommonActivity.show(this, fragment3, "经理");
                break;
            case R.id.iv_item4:
                BaseFragment fragment4 = new TeamAuthenFragment();
                CommonActivity.show(this, fragment4, "认证商家");
                break;
        }
    }
    /**
     * Only request code 3 is handled here: a denial or an empty result shows a toast, and a grant
     * does nothing. Every other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 3:
                // an empty result means the request was cancelled
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toast("您拒绝了权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
