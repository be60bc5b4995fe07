package com.renrodex.mytime;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.renrodex.mytime.entity.all.user.User;
import com.renrodex.mytime.http.OkHttpClientManager;
import com.renrodex.mytime.utils.UserUtils;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stand-in server, with a location fix in 北京市. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public abstract class AppTestBase {

    public static final double LAT = 39.9042, LNG = 116.4074;
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StandInServer.start();
            server.useAsProxy();
        }
    }

    @Before
    public void giveDeviceAFix() {
        giveFix(RuntimeEnvironment.getApplication(), "北京市");
    }

    /**
     * Lets the requests a test left in flight answer now: their callbacks then land on this test's
     * main looper, which is reset, instead of running inside the next test.
     */
    @After
    public void letRequestsInFlightAnswer() throws Exception {
        Field client = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        Dispatcher d = ((OkHttpClient) client.get(OkHttpClientManager.getInstance())).getDispatcher();
        long end = System.currentTimeMillis() + 5000;
        while (d.getRunningCallCount() + d.getQueuedCallCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    public static void giveFix(Application app, String city) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        Address a = new Address(Locale.CHINA);
        a.setCountryName("中国");
        a.setLocality(city);
        a.setSubLocality("东城区");
        a.setAddressLine(0, "中国" + city + "东城区");
        a.setLatitude(LAT);
        a.setLongitude(LNG);
        DeviceGeocoder.answer = Collections.singletonList(a);
    }

    /**
     * Keeps a seed user as logged in, the way LoginUserActivity leaves it (the login itself is
     * tested through its screen): customer 13800000001 is "1", merchant 13900000001 is "4".
     */
    public static void loggedInAs(String userId, String phone, String userType) {
        User user = new User();
        user.setUser_id(userId);
        user.setContact_mobile(phone);
        user.setUser_type(userType);
        UserUtils.save(user);
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on it). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the server's answers and what they start arrive (about a second of main-looper turns). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) fail("nothing was started by " + from.getClass().getSimpleName());
        try {
            Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
            return Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static boolean shown(View v) {
        return v != null && v.isShown();
    }
}
