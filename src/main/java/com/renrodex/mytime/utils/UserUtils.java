/*
 * Keeps the logged-in user in two places: an in-memory copy on the application object, and
 * separate string keys in AppConfig together with a userlogin flag. save and logout write to both
 * places and post a LoginEvent. getUser prefers the memory copy and rebuilds the user from the
 * keys when there is none. The key names have to match across save, getUser and logout.
 */
package com.renrodex.mytime.utils;

import com.renrodex.mytime.base.BaseApplication;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.entity.all.eventbus.LoginEvent;
import com.renrodex.mytime.entity.all.user.User;

import org.greenrobot.eventbus.EventBus;

/**
 * 与用户相关信息操作 登录 退出 取用户信息等
 *
 */
public class UserUtils {

    /**
     * 保存用户信息
     *
     * @param user
     */
    public static void save(User user) {
        // user must not be null, because its getters are called right after the memory copy is
        // set.
        BaseApplication.getApplication().setUser(user);
        AppConfig.getAppConfig(UIUtils.getContext()).putString("user_id", user.getUser_id());
        AppConfig.getAppConfig(UIUtils.getContext()).putString("user.phone", user.getContact_mobile());
        AppConfig.getAppConfig(UIUtils.getContext()).putString("user_type", user.getUser_type());
        AppConfig.getAppConfig(UIUtils.getContext()).putString("shop_id", user.getShop_id());
        AppConfig.getAppConfig(UIUtils.getContext()).putString("user_sex", user.getSex());
        AppConfig.getAppConfig(UIUtils.getContext()).putString("ji_fen", user.getJifen());
        // The flag is written after the fields. isLogin reads only this flag, not the stored user.
        AppConfig.getAppConfig(UIUtils.getContext()).putBoolean("userlogin", true);


        // logout posts the same LoginEvent type, so subscribers tell login from logout by calling
        // isLogin.
        EventBus.getDefault().post(new LoginEvent());
    }

    public static User getUser() {
        User user = null;
        // The memory copy wins whenever the application object exists and holds a user.
        if (BaseApplication.getApplication() != null && BaseApplication.getApplication().getLoginUser() != null) {
            user = BaseApplication.getApplication().getLoginUser();
        } else {
            String user_id = AppConfig.getAppConfig(UIUtils.getContext()).getString("user_id");
            String phone = AppConfig.getAppConfig(UIUtils.getContext()).getString("user.phone");
            String user_type = AppConfig.getAppConfig(UIUtils.getContext()).getString("user_type");
            String shop_id = AppConfig.getAppConfig(UIUtils.getContext()).getString("shop_id");
            String user_sex = AppConfig.getAppConfig(UIUtils.getContext()).getString("user_sex");
            String ji_fen = AppConfig.getAppConfig(UIUtils.getContext()).getString("ji_fen");
            // Unless both user_id and user_type are present, the stored data counts as no user and
            // null is returned; the other four fields may be empty.
            if (!StringUtils.isEmpty(user_id) && !StringUtils.isEmpty(user_type)) {
                // The rebuilt User is not put back into memory, so every call made without a
                // memory copy reads the keys again.
                user = new User();
                user.setUser_id(user_id);
                user.setSex(user_sex);
                user.setContact_mobile(phone);
                user.setUser_type(user_type);
                user.setShop_id(shop_id);
                user.setJifen(ji_fen);
            }
        }
        return user;
    }

    /**
     * 是否登录
     */
    public static boolean isLogin() {
        return AppConfig.getAppConfig(UIUtils.getContext()).getBoolean("userlogin", false);
    }

    /**
     * 退出登录
     */
    public static void logout() {
        BaseApplication.getApplication().setUser(null);
        // Every key that save writes is overwritten here, so no value from the old user stays
        // under these names.
        AppConfig.getAppConfig(UIUtils.getContext()).putString("user_id", null);
        AppConfig.getAppConfig(UIUtils.getContext()).putString("user.phone", null);
        AppConfig.getAppConfig(UIUtils.getContext()).putString("user_type", null);
        AppConfig.getAppConfig(UIUtils.getContext()).putString("shop_id", null);
        AppConfig.getAppConfig(UIUtils.getContext()).putBoolean("userlogin", false);
        AppConfig.getAppConfig(UIUtils.getContext()).putString("user_sex", null);
        AppConfig.getAppConfig(UIUtils.getContext()).putString("ji_fen", null);
        EventBus.getDefault().post(new LoginEvent());
    }

    //    用户密码锁管理

    public static String PASSWORD_LOCK = "passwordLock";

    /**
     * 设置密码锁的信息是开启状态还是关闭
     *
     * @param pwdlock
     */
    public static void setUserPwdLockInfo(String pwdlock) {

        // The key joins the current user's id with PASSWORD_LOCK, for example user id 42 gives
        // 42passwordLock, so each user keeps a separate setting. If getUser() returns null this
        // line throws, so a user must be in memory or stored.
        AppConfig.getAppConfig(UIUtils.getContext()).putString(getUser().getUser_id() + PASSWORD_LOCK, pwdlock);

    }

}
