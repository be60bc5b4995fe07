package com.renrodex.mytime.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrodex.mytime.AppTestBase;
import com.renrodex.mytime.activity.MainActivity;
import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.CarInsureActivity;
import com.renrodex.mytime.activity.FinanceActivity;
import com.renrodex.mytime.activity.PhotoToPriceActivity;
import com.renrodex.mytime.activity.StagesListActivity;
import com.renrodex.mytime.activity.StagesListPreActivity;
import com.renrodex.mytime.base.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car insurance at once and by instalments, an existing plan, licence photos, finance. */
public class InsuranceTest extends AppTestBase {

    private static int phones;

    /** A fresh customer in the store, logged in; returns its id. */
    private static String freshCustomer() {
        String phone = "1370000" + String.format("%04d", ++phones);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("phone", phone);
        u.put("contactMobile", phone);
        u.put("userType", "CustomerLogin");
        u.put("nickname", "新客户");
        u.put("jifen", 0L);
        String id = String.valueOf(server.store().add("users", u).get("id"));
        loggedInAs(id, phone, "CustomerLogin");
        return id;
    }

    private static List<Map<String, Object>> mine(String kind, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : server.store().all(kind)) if (userId.equals(String.valueOf(r.get("userId")))) out.add(r);
        return out;
    }

    /** Home's insurance tile, then the screen getFenqi leads to. */
    private static <T extends Activity> T fromInsuranceTile() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_insure).performClick();
        waitFor("getFenqi opens a screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        return startNext(main);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Uri pngFile(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writePng(f);
        return Uri.fromFile(f);
    }

    private static void writePng(File f) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void tileWithoutPlanOpensInsurancePageWithBannerAndTwoTabs() {
        freshCustomer();
        final CarInsureActivity insure = fromInsuranceTile();
        final ImageView banner = insure.findViewById(R.id.iv_img);
        waitFor("insurance picture", () -> banner.getDrawable() != null);
        banner.performClick();
        WebViewActivity web = startNext(insure);
        WebView wv = web.findViewById(R.id.webview);
        assertEquals(server.store().config().get("insuranceUrl"), shadowOf(wv).getLastLoadedUrl());
        assertEquals("保险评估", text(web.getWindow().getDecorView(), R.id.tv_title));

        idle();
        assertTrue(shown(insure.findViewById(R.id.ll_si)));
        insure.findViewById(R.id.rb_yunying).performClick();
        idle();
        assertTrue(shown(insure.findViewById(R.id.ll_yun)));
    }
}
