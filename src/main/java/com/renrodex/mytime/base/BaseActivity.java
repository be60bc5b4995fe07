/*
 * Base for the app's screens. It puts a shared navigation bar above a content frame, inflates the
 * subclass layout into that frame, then runs initView and initData, and keeps the activity on the
 * ActivityManager stack until it is really destroyed. It also wraps the platform LocationManager:
 * getBDLocation checks permission, startLocation takes a cached fix or waits for one update under
 * a timeout, and onLocation geocodes the fix and posts a LocationEvent on EventBus, all on the
 * main looper. The last coordinates go into the static mLocation, shared by all screens.
 */
package com.renrodex.mytime.base;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.renrodex.mytime.R;
import com.renrodex.mytime.entity.all.eventbus.LocationEvent;
import com.renrodex.mytime.ui.widgets.NavigationbarView;
import com.renrodex.mytime.utils.ActivityManager;
import com.renrodex.mytime.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Activity 基类：公共标题栏在上，getLayoutId() 的布局填入下方容器，然后调用 initView()、initData()。
 * 定位结果（getBDLocation）总是稍后以 LocationEvent 发出，失败时城市为 "获取失败"。
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * City sent in every failure event, and whenever a fix cannot be turned into a city name.
     */
    private static final String LOCATION_FAILED = "获取失败";
    /**
     * Request codes for requestPermissions. Only the location code is handled in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 2;
    private static final int REQUEST_STORAGE = 1;
    /**
     * In milliseconds: a pending update gets 20 seconds before a failure event is posted.
     */
    private static final long LOCATION_TIMEOUT = 20000;

    /**
     * Last location: [0] latitude, [1] longitude; null until one is known.
     */
    public static Double[] mLocation;

    protected Activity mActivity;
    private NavigationbarView mNavigationbar;

    /**
     * Main-looper handler. It defers startLocation and failure events so each arrives after the
     * caller's code has returned, and it runs the timeout.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationManager mLocationManager;
    /**
     * Non-null only while an update is awaited. The timeout checks it to know whether a fix
     * already arrived.
     */
    private LocationListener mLocationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ActivityManager.getActivityManager().pushActivity(this);
        // Runs before setContentView, while window features can still be requested.
        preLayout();
        setContentView(R.layout.activity_base);
        // The bar is looked up before initView, so subclasses can set the title there.
        mNavigationbar = (NavigationbarView) findViewById(R.id.nav_base_header);
        FrameLayout content = (FrameLayout) findViewById(R.id.fl_base_content);
        // attachToRoot is true, so the subclass layout becomes a child of the content frame and
        // its views can be found with findViewById.
        LayoutInflater.from(this).inflate(getLayoutId(), content, true);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending update and timeout so that neither calls back into a destroyed screen.
        unRegisterBDmap();
        // popActivity also calls finish(), which is harmless here, but not on a recreate.
        if (!isChangingConfigurations()) {
            ActivityManager.getActivityManager().popActivity(this);
        }
        super.onDestroy();
    }

    /**
     * Runs before the layout is set (e.g. window settings).
     */
    public void preLayout() {
    }

    protected abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    /************ 标题栏 ******************/

    public void setHeadTitle(String title, View.OnClickListener listener) {
        mNavigationbar.showTitle(title, listener);
    }

    /**
     * colorRes is a colour resource used as the header background.
     */
    public void setHeadTitle(String title, View.OnClickListener listener, int colorRes) {
        mNavigationbar.showTitle(title, listener);
        mNavigationbar.setTitleBgColor(colorRes);
    }

    public void setleftIvBack() {
        mNavigationbar.showleftIv(R.mipmap.nav_back_bl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void hideHeaderView() {
        mNavigationbar.setVisibility(View.GONE);
    }

    public void hideLeftImage() {
        mNavigationbar.hideleftIv();
    }

    public void showLeftImage(int resId, View.OnClickListener listener) {
        mNavigationbar.showleftIv(resId, listener);
    }

    public void showRightImage(int resId, View.OnClickListener listener) {
        mNavigationbar.showRightIv(resId, listener);
    }

    public void showRightText(String text, View.OnClickListener listener) {
        mNavigationbar.showRightTv(text, listener);
    }

    /************ 定位 ******************/

    /**
     * Starts one location request. The LocationEvent is posted from the main looper afterwards,
     * never inside this call. Without the location permission it is requested (code 2) and a
     * failure event is posted; granting it later starts the request again.
     */
    public void getBDLocation() {
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            postLocationFailed();
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startLocation();
            }
        });
    }

    /**
     * Stops a running location request; safe when none was started.
     */
    public void unRegisterBDmap() {
        // Removing the callback first keeps a timeout from firing after the request was stopped.
        mHandler.removeCallbacks(mLocationTimeout);
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        // mLocationManager is kept for reuse; only the listener is dropped.
        mLocationListener = null;
    }

    private boolean hasLocationPermission() {
        // Either fine or coarse permission is enough to go on.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses the newest last known fix of GPS or network; otherwise waits for one update from an
     * enabled provider.
     */
    private void startLocation() {
        // Cancels any earlier request first, so repeated calls never leave more than one listener
        // or timeout running.
        unRegisterBDmap();
        try {
            if (mLocationManager == null) {
                mLocationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
            }
            Location last = null;
            String enabled = null;
            // GPS is checked before network, so GPS is the provider waited on when both are
            // enabled, while the cached fix is chosen by time alone.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location l = mLocationManager.getLastKnownLocation(provider);
                // Takes the newest fix by timestamp, with no age limit. Example: a GPS fix at time
                // 1000 and a network fix at time 2000 gives the network fix.
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
                if (enabled == null && mLocationManager.isProviderEnabled(provider)) {
                    enabled = provider;
                }
            }
            if (last != null) {
                // A cached fix ends the request at once, with no listener and no timeout.
                onLocation(last);
                return;
            }
            if (enabled == null) {
                postLocationFailed();
                return;
            }
            mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    unRegisterBDmap();
                    onLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Zero time and zero distance ask for the next fix as soon as possible. Callbacks come
            // on the main looper, and the listener unregisters itself after the first one, so this
            // is a single update.
            mLocationManager.requestLocationUpdates(enabled, 0, 0, mLocationListener, Looper.getMainLooper());
            mHandler.postDelayed(mLocationTimeout, LOCATION_TIMEOUT);
        } catch (SecurityException e) {
            // The permission can be withdrawn between the check and these calls.
            postLocationFailed();
        } catch (IllegalArgumentException e) {
            // Raised for a provider the manager doesn't accept; the caller still receives an
            // event.
            postLocationFailed();
        }
    }

    private final Runnable mLocationTimeout = new Runnable() {
        @Override
        public void run() {
            // If the update already came, onLocationChanged cleared the listener, so a late run
            // posts nothing.
            if (mLocationListener != null) {
                unRegisterBDmap();
                postLocationFailed();
            }
        }
    };

    /**
     * Stores the fix in mLocation and posts it with the geocoded names; a failed lookup gives
     * the failure city.
     */
    private void onLocation(Location location) {
        Double[] loc = new Double[]{location.getLatitude(), location.getLongitude()};
        // Stored before geocoding, so the coordinates stay available even when the lookup fails.
        mLocation = loc;
        String country = null, city = null, district = null, addr = null;
        try {
            // Asks for one result with Chinese-locale names. IOException (no network or service)
            // or IllegalArgumentException (latitude or longitude out of range) only leave the
            // names null.
            List<Address> list = new Geocoder(getApplicationContext(), Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                Address address = list.get(0);
                country = address.getCountryName();
                // Falls back to the admin area when the locality is empty.
                city = StringUtils.isEmpty(address.getLocality()) ? address.getAdminArea() : address.getLocality();
                district = address.getSubLocality();
                // getMaxAddressLineIndex is -1 when the address has no lines.
                addr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(city)) {
            city = LOCATION_FAILED;
        }
        // Posted directly, because this method already runs on the main looper, either from the
        // posted startLocation or from the listener.
        EventBus.getDefault().post(new LocationEvent(loc, country, city, district, addr));
    }

    /**
     * The failure event carries the last known location (may be null).
     */
    private void postLocationFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mLocation is read when the task runs, so a fix stored in between is included.
                EventBus.getDefault().post(new LocationEvent(mLocation, null, LOCATION_FAILED, null, null));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission itself rather than grantResults, so granting either of the two is
        // enough. A denial posts nothing more, since the failure event was already sent.
        if (requestCode == REQUEST_LOCATION && hasLocationPermission()) {
            getBDLocation();
        }
    }

    /************ 存储 ******************/

    /**
     * True when pictures can be read and written. Below Android 11 this needs the storage
     * permission, which is requested when missing (and false returned).
     */
    public boolean checkSDPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous and storage results are not handled here, so the caller
            // must call again after the user answers.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
            return false;
        }
        return true;
    }

    /**
     * File-system path of a picked image: the path of a file:// Uri, the MediaStore DATA column
     * of a content:// Uri; null when unknown.
     */
    public String getImgPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = null;
            // Queries only the DATA column, with no selection. getColumnIndexOrThrow throws if the
            // provider lacks that column.
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                // An empty cursor leaves path null, and the cursor is closed in both cases.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
                cursor.close();
            }
            return path;
        }
        // Any scheme other than content, including file or no scheme at all, returns the Uri's
        // path part.
        return uri.getPath();
    }
}
