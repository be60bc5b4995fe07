/*
 * Base for the app's fragments. Each onCreateView inflates getLayout into rootView and then runs
 * initView and initData, so both run again whenever the view is recreated, such as on return from
 * the back stack.
 */
package com.renrodex.mytime.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：每次创建视图时把 getLayout() 填入 rootView，再调用 initView()、initData()
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Stays null when the host context is not an Activity.
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds rootView to the container.
        rootView = inflater.inflate(getLayout(), container, false);
        initView();
        initData();
        return rootView;
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Asks the host screen for a new location; the result arrives later as a LocationEvent.
     */
    public void refreshLocation() {
        // A detached fragment has no activity and fails the instanceof check, so nothing is
        // requested.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).getBDLocation();
        }
    }
}
