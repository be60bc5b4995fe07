package com.renrodex.mytime.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * @ClassName: ActivityManager
 * @Description: 管理Activity类文件
 */
public class ActivityManager {
    private static Stack<Activity> mStack;
    private static ActivityManager mActivityManager;

    private ActivityManager() {
    }

    /**
     * The stack is created together with the instance, so pushActivity and popActivity rely on
     * this getter having been called first. Both are made again after popAllActivity drops the stack.
     */
    public synchronized static ActivityManager getActivityManager() {
        if (mActivityManager == null || mStack == null) {
            mStack = new Stack<Activity>();
            mActivityManager = new ActivityManager();
        }
        return mActivityManager;
    }

    /**
     * 结束活动
     *
     * @param activity
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            mStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 获取正在运行的Activity
     *
     * @return 栈顶的Activity
     */
    public Activity currentActivity() {
        // The top of the stack is the most recently pushed activity. Returns null when nothing is
        // tracked.
        return mStack == null || mStack.isEmpty() ? null : mStack.lastElement();
    }

    /**
     * 将Activity存入栈中
     *
     * @param act Activity
     */
    public void pushActivity(Activity act) {
        mStack.add(act);
    }

    /**
     * 结束所有的Activity
     */
    public void popAllActivity() {
        if (mStack != null && !mStack.empty()) {
            Activity act;
            // Finishes from the top down, so the newest activity goes first. Each one is removed
            // from the stack after finish() is called.
            while (!mStack.empty()) {
                act = mStack.lastElement();
                act.finish();
                mStack.remove(act);
            }
            mStack.clear();
            mStack = null;
        }
    }

    /**
     * 退出程序
     */
    public void exitApp() {

        // Tracked activities are finished before the process is killed.
        popAllActivity();

        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }
}
