/*
 * Process-wide setup. It keeps a static reference for getApplication, stores the screen density in
 * UIUtils.scale, and configures the shared ImageLoader. The logged-in User lives only in this
 * object's memory, so it is gone when the process ends.
 */
package com.renrodex.mytime.base;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrodex.mytime.entity.all.user.User;
import com.renrodex.mytime.utils.UIUtils;

/**
 * 应用入口：初始化图片加载器，保存内存中的登录用户
 */
public class BaseApplication extends Application {

    private static BaseApplication mApplication;
    private User user;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        // Set here because Application.onCreate runs before any activity of the process is
        // created.
        UIUtils.scale = getResources().getDisplayMetrics().density;
        initImageLoader();
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // 50 * 1024 * 1024 gives a disk cache of 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .diskCacheSize(50 * 1024 * 1024)
                .build();
        // A loader left from an earlier Application in the same process is replaced.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(config);
    }

    public static BaseApplication getApplication() {
        // Null until onCreate has run.
        return mApplication;
    }

    public User getLoginUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
