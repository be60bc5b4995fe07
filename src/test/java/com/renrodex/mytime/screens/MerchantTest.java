/*
 * Exercises the merchant's screens under Robolectric against the test server. Each test seeds what
 * it needs into server.store() (users, shops, shop items, orders and comments) and logs the
 * merchant in with loggedInAs. It then clicks through real activities and checks both the views
 * and the store records the app wrote back. freshMerchant builds a merchant with an optional shop
 * whose reviewStatus picks the approval stage, and shopOf rereads that shop live. frag, dialogWith
 * and tabList find fragments, dialogs and lists that appear only after loads. Pictures are
 * supplied by answering the screen's pick or camera intent with a generated PNG, and uploads are
 * counted through store.files.
 */
package com.renrodex.mytime.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrodex.mytime.AppTestBase;
import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.MainActivity;
import com.renrodex.mytime.activity.MainActivityMerchant;
import com.renrodex.mytime.activity.MyEvaluateActivity;
import com.renrodex.mytime.activity.MyOrderActivity;
import com.renrodex.mytime.activity.ProjectSelectorActivity;
import com.renrodex.mytime.activity.ShopManageActivity;
import com.renrodex.mytime.activity.WithDrawActivity;
import com.renrodex.mytime.activity.LoginMerchantActivity;
import com.renrodex.mytime.activity.photoactivity.ShopApplyActivity;
import com.renrodex.mytime.activity.photoactivity.ShopInfoActivity;
import com.renrodex.mytime.fragment.HomeFragmentMerchant;
import com.renrodex.mytime.fragment.MineFragment;
import com.renrodex.mytime.fragment.MineFragmentMerchant;
import com.renrodex.mytime.fragment.ProjectSelFragment;
import com.renrodex.mytime.ui.widgets.wheelview.WheelView;
import com.renrodex.mytime.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merchant's screens. */
public class MerchantTest extends AppTestBase {

    /**
     * Builds the phone from the last eight digits of nanoTime, zero-padded after 139, rather than
     * from a counter: nanoTime 1234567890123 leaves 67890123, giving 13967890123.
     */
    private static String freshPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** A new merchant, logged in, with a shop in the given review state (null = no shop). */
    private static Map<String, Object> freshMerchant(Long reviewStatus) {
        // store.add fills in the record's id, which the lines below read from this same map to log
        // in and to key the shop.
        Map<String, Object> u = new HashMap<>();
        String phone = freshPhone();
        u.put("phone", phone);
        u.put("userType", "BusinessLogin");
        u.put("nickname", "新店长");
        u.put("headimgurl", "img/head_4.png");
        u.put("contactMobile", phone);
        server.store().add("users", u);
        loggedInAs(String.valueOf(u.get("id")), phone, "BusinessLogin");
        // A null status seeds no shop at all, which the new-shop test relies on. Any other value
        // seeds a complete shop at that stage: the tests use 0 before applying, 1 while waiting, 2
        // approved and 3 rejected, and only stage 2 is certified.
        if (reviewStatus != null) {
            Map<String, Object> s = new HashMap<>();
            s.put("ownerId", u.get("id"));
            s.put("shopName", "测试店" + u.get("id"));
            s.put("province", "北京市");
            s.put("city", "北京市");
            s.put("district", "海淀区");
            s.put("detailedAddress", "中关村大街" + u.get("id") + "号");
            s.put("lat", 39.98);
            s.put("lng", 116.31);
            s.put("startBusinessHours", "08:00");
            s.put("endBusinessHours", "20:00");
            s.put("shopContacts", "周师傅");
            s.put("phone", "01060000000");
            s.put("shopImgUrl", "img/shop_1.png");
            s.put("businessLicenseImg", "img/licence_1.png");
            // Later compared with Arrays.asList and other lists; List.equals matches by elements,
            // so the list type does not matter.
            s.put("imgs", new ArrayList<Object>(Arrays.asList((Object) "img/shop_1a.png")));
            s.put("reviewStatus", reviewStatus);
            s.put("isCertification", reviewStatus == 2 ? "1" : "0");
            s.put("workState", 0L);
            // Seeds a balance of 150, which the mine tab and the withdraw screen show as 150.
            s.put("balance", 150.0);
            server.store().add("shops", s);
            // Keeps the shop on the returned user map as well as in the store.
            u.put("shop", s);
        }
        return u;
    }

    /**
     * Looks the shop up by owner on every call, so it sees what the app has saved since. Tests
     * also change the returned record to alter what the server serves next.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> shopOf(Map<String, Object> u) {
        return server.store().first("shops", "ownerId", u.get("id"));
    }

    /**
     * Seeds one priced service for a shop. catalogueId is stored as itemId, the old price is ten
     * more (30 becomes 40), and rec "1" marks a main item. The stored map comes back with its id.
     */
    private static Map<String, Object> item(Object shopId, long catalogueId, String name, long cat, double price, String rec) {
        Map<String, Object> it = new HashMap<>();
        it.put("shopId", shopId);
        it.put("itemId", catalogueId);
        it.put("gatherIdenty", "");
        it.put("itemName", name);
        it.put("categoryId", cat);
        it.put("itemType", 1L);
        it.put("curPrice", price);
        it.put("oldPrice", price + 10);
        it.put("description", "");
        it.put("isRecommend", rec);
        return server.store().add("shopItems", it);
    }

    /**
     * Returns the first fragment of the given class in the activity's support manager, or null
     * when none is attached yet.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T frag(FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return (T) f;
        }
        return null;
    }

    /**
     * Builds a fresh merchant home through the full lifecycle; tests call it again to load the
     * home anew.
     */
    private static MainActivityMerchant home() {
        return Robolectric.buildActivity(MainActivityMerchant.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the latest dialog is showing and holds the given view, then returns it. This
     * waits out dialogs that open only after a server answer and passes over an older dialog that
     * is still the latest one.
     */
    private static Dialog dialogWith(final int id) {
        waitFor("a dialog with its view", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Writes a real 4 by 4 PNG to a temp file, so the screen decodes and uploads an actual image.
     */
    private static Uri pngUri() throws Exception {
        File png = File.createTempFile("pick", ".png");
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(png);
    }

    /** Answers the gallery pick the screen started with a new PNG. */
    private static void pickImage(Activity a) throws Exception {
        // Consumes the started-for-result intent, so a second call answers the next pick; the
        // check makes sure it is the gallery pick and not the camera.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pngUri()));
    }

    // ------------------------------------------------------------------ login and home

    @Test
    public void merchantLoginFromTheMineTabOpensTheMerchantHome() {
        // Logs out first, so the mine tab shows join instead of a logged-in account.
        UserUtils.logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine_m).performClick();
        idle();
        frag(main, MineFragment.class).getView().findViewById(R.id.tv_join).performClick();
        LoginMerchantActivity login = startNext(main);
        String phone = freshPhone();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(phone);
        login.findViewById(R.id.btn_vertify).performClick();
        waitFor("a code", () -> server.store().code(phone) != null);
        ((EditText) login.findViewById(R.id.et_vertify)).setText(server.store().code(phone));
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        // The agreement box was checked explicitly just above rather than relying on its starting
        // state.
        login.findViewById(R.id.iv_rigister_y).performClick();
        waitFor("logged in", login::isFinishing);
        MainActivityMerchant home = startNext(login);
        assertEquals("BusinessLogin", UserUtils.getUser().getUser_type());

        home.findViewById(R.id.rb_mine_m).performClick();
        idle();
        final View mine = frag(home, MineFragmentMerchant.class).getView();
        waitFor("account", () -> phone.equals(((TextView) mine.findViewById(R.id.tv_account)).getText().toString()));
        // A merchant who has just logged in has no shop, so the balance shows 0.
        assertEquals("余额(元)：0", ((TextView) mine.findViewById(R.id.tv_log)).getText().toString());
    }

    @Test
    public void homeShowsBannersAndTheApprovedDialogOnce() throws Exception {
        loggedInAs("4", "13900000001", "BusinessLogin");
        MainActivityMerchant home = home();
        final View page = frag(home, HomeFragmentMerchant.class).getView();
        final android.support.v4.view.ViewPager banner = findPager(page.findViewById(R.id.bht_banner));
        waitFor("banners", () -> banner.getAdapter() != null && banner.getAdapter().getCount() >= server.store().all("banners").size());
        // Merchant 4's shop is approved, so once loaded the home shows the approved dialog; its
        // close button dismisses it.
        Dialog ok = dialogWith(R.id.iv_closs);
        ok.findViewById(R.id.iv_closs).performClick();
        assertFalse(ok.isShowing());

        // A second home load must not show the dialog again: the latest dialog is still the one
        // closed above.
        home();
        settle();
        assertSame(ok, ShadowDialog.getLatestDialog());
    }

    /**
     * Depth-first search for the first ViewPager inside the given view; returns null when none is
     * found.
     */
    private static android.support.v4.view.ViewPager findPager(View v) {
        if (v instanceof android.support.v4.view.ViewPager) return (android.support.v4.view.ViewPager) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.support.v4.view.ViewPager p = findPager(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ the shop's profile

    @Test
    public void shopProfileOpensWithTheShopTheHomePassesAndSaves() throws Exception {
        Map<String, Object> u = freshMerchant(2L);
        MainActivityMerchant home = home();
        settle();
        frag(home, HomeFragmentMerchant.class).getView().findViewById(R.id.iv_shop_info).performClick();
        ShopInfoActivity info;
        // the server answers nothing meanwhile: the form is filled from the ShopInfo passed
        synchronized (server.store()) {
            info = startNext(home);
            assertNotNull(info.getIntent().getSerializableExtra("shopInfo"));
            assertEquals("测试店" + u.get("id"), text(info, R.id.tv_shop_name));
            assertEquals("北京市,北京市,海淀区", text(info, R.id.tv_location));
            assertEquals("08:00~20:00", text(info, R.id.tv_work_time));
        }
        settle();
        GridView grid = (GridView) info.findViewById(R.id.gridview);
        // One stored picture gives two cells, and the new-shop test gets two cells after one
        // picture, so the grid holds one cell beyond its pictures.
        assertEquals(2, grid.getAdapter().getCount());
        info.findViewById(R.id.tv_location).performClick();
        dialogWith(R.id.wv_sheng).findViewById(R.id.tv_cancle).performClick();
        assertEquals("cancel keeps the location", "北京市,北京市,海淀区", text(info, R.id.tv_location));

        ((EditText) info.findViewById(R.id.tv_linkman)).setText("吴师傅");
        // Saving must keep what the form did not touch: the pictures and the licence stay as
        // seeded.
        info.findViewById(R.id.tv_apply).performClick();
        waitFor("saved", info::isFinishing);
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("吴师傅", shopOf(u).get("shopContacts"));
        assertEquals(Arrays.asList("img/shop_1a.png"), shopOf(u).get("imgs"));
        assertEquals("img/licence_1.png", shopOf(u).get("businessLicenseImg"));

        // opened again from the same home, it shows what was saved
        frag(home, HomeFragmentMerchant.class).getView().findViewById(R.id.iv_shop_info).performClick();
        final ShopInfoActivity again = startNext(home);
        waitFor("the saved contact", () -> text(again, R.id.tv_linkman).equals("吴师傅"));
    }

    @Test
    public void aNewShopIsFilledInWithPickersAndPictures() throws Exception {
        Map<String, Object> u = freshMerchant(null);
        MainActivityMerchant home = home();
        settle();
        frag(home, HomeFragmentMerchant.class).getView().findViewById(R.id.iv_shop_info).performClick();
        final ShopInfoActivity info = startNext(home);
        settle();

        // The save checks run in a fixed order, so each toast names the first field still missing:
        // the name, then the phone once address and contact are filled, then the location, then
        // the hours.
        info.findViewById(R.id.tv_apply).performClick();
        assertEquals("请填写店铺名称", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.tv_shop_name)).setText("新开店");
        ((EditText) info.findViewById(R.id.tv_detail_add)).setText("天河路1号");
        ((EditText) info.findViewById(R.id.tv_linkman)).setText("陈师傅");
        info.findViewById(R.id.tv_apply).performClick();
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.tv_phone)).setText("02088888888");
        info.findViewById(R.id.tv_apply).performClick();
        assertEquals("请选择店铺所在地", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.tv_location).performClick();
        Dialog address = dialogWith(R.id.wv_sheng);
        ((WheelView) address.findViewById(R.id.wv_sheng)).setCurrentItem(2);
        ((WheelView) address.findViewById(R.id.wv_qu)).setCurrentItem(2);
        // Row 2 of the province wheel and row 2 of the district wheel, with the city wheel
        // untouched, give the asserted location.
        address.findViewById(R.id.tv_sure).performClick();
        String location = text(info, R.id.tv_location);
        assertEquals("广东省,广州市,天河区", location);

        info.findViewById(R.id.tv_apply).performClick();
        assertEquals("请选择营业时间", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.tv_work_time).performClick();
        Dialog hours = dialogWith(R.id.wv_left);
        ((WheelView) hours.findViewById(R.id.wv_left)).setCurrentItem(3);
        ((WheelView) hours.findViewById(R.id.wv_right)).setCurrentItem(15);
        // Row 3 of the left wheel and row 15 of the right wheel give 9:00 and 21:00, written
        // without a leading zero.
        hours.findViewById(R.id.tv_sure).performClick();
        assertEquals("9:00~21:00", text(info, R.id.tv_work_time));

        // The licence is picked first. Tapping grid cell 0, the only cell while there are no
        // pictures, then adds a shop picture through the same album choice.
        info.findViewById(R.id.pv_license).performClick();
        dialogWith(R.id.tv_from_album).findViewById(R.id.tv_from_album).performClick();
        pickImage(info);
        final int files = server.store().files.size();
        final GridView grid = (GridView) info.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        dialogWith(R.id.tv_from_album).findViewById(R.id.tv_from_album).performClick();
        pickImage(info);
        // Two cells mean one uploaded picture plus the extra cell.
        waitFor("two uploads", () -> grid.getAdapter().getCount() == 2);

        info.findViewById(R.id.tv_apply).performClick();
        waitFor("saved", info::isFinishing);
        Map<String, Object> s = shopOf(u);
        assertEquals("新开店", s.get("shopName"));
        // The location text is the province, city and district joined by commas.
        assertEquals(location, s.get("province") + "," + s.get("city") + "," + s.get("district"));
        assertEquals("9:00", s.get("startBusinessHours"));
        assertEquals("21:00", s.get("endBusinessHours"));
        // Uploaded images come back as paths under upload/, unlike the seeded img/ paths.
        assertTrue(String.valueOf(s.get("businessLicenseImg")).startsWith("upload/"));
        assertEquals(1, ((List<?>) s.get("imgs")).size());
        assertTrue(String.valueOf(((List<?>) s.get("imgs")).get(0)).startsWith("upload/"));
        // A shop created from this form starts at review stage 0.
        assertEquals(0L, s.get("reviewStatus"));
    }

    /** The shop profile as the home opens it, once both have loaded; the shop has no license yet. */
    private static ActivityController<ShopInfoActivity> profileWithoutLicense(Map<String, Object> u) throws Exception {
        // Empties the licence on the server before the home loads, so the profile opens with no
        // licence.
        shopOf(u).put("businessLicenseImg", "");
        MainActivityMerchant home = home();
        settle();
        frag(home, HomeFragmentMerchant.class).getView().findViewById(R.id.iv_shop_info).performClick();
        // Builds the profile from the intent the home started, through a controller the caller can
        // recreate.
        ActivityController<ShopInfoActivity> c = Robolectric.buildActivity(ShopInfoActivity.class, nextStarted(home)).setup();
        settle();
        return c;
    }

    /**
     * Precondition: files is the store's file count taken before the picture was picked. One more
     * file means the upload finished, and settle lets its answer reach the form before saving.
     */
    private static void saveAfterUpload(ShopInfoActivity info, int files) throws Exception {
        waitFor("the upload", () -> server.store().files.size() == files + 1);
        settle();
        info.findViewById(R.id.tv_apply).performClick();
        waitFor("saved", info::isFinishing);
    }

    @Test
    public void aFullGridStillTakesALicenseAndAnEmptyDistrictAndEndTimeSave() throws Exception {
        Map<String, Object> u = freshMerchant(2L);
        // An empty district and end time are served as they are, so the location text ends in a
        // bare comma.
        shopOf(u).put("district", "");
        shopOf(u).put("endBusinessHours", "");
        List<Object> nine = new ArrayList<>();
        // Nine pictures fill the grid, yet the separate licence picker must still work.
        for (int i = 0; i < 9; i++) nine.add("img/shop_1a.png");
        shopOf(u).put("imgs", nine);
        ShopInfoActivity info = profileWithoutLicense(u).get();
        assertEquals("北京市,北京市,", text(info, R.id.tv_location));
        int files = server.store().files.size();
        info.findViewById(R.id.pv_license).performClick();
        dialogWith(R.id.tv_from_album).findViewById(R.id.tv_from_album).performClick();
        pickImage(info);
        saveAfterUpload(info, files);
        assertTrue(String.valueOf(shopOf(u).get("businessLicenseImg")).startsWith("upload/"));
        // Saving keeps the empty fields empty and the nine pictures unchanged.
        assertEquals("", shopOf(u).get("district"));
        assertEquals("", shopOf(u).get("endBusinessHours"));
        assertEquals(nine, shopOf(u).get("imgs"));
    }

    @Test
    public void aLicensePhotoTakenWhileTheProfileIsRecreatedIsStillTheLicense() throws Exception {
        Map<String, Object> u = freshMerchant(2L);
        ActivityController<ShopInfoActivity> c = profileWithoutLicense(u);
        int files = server.store().files.size();
        // Reports external storage as mounted before the photo choice is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        c.get().findViewById(R.id.pv_license).performClick();
        dialogWith(R.id.tv_from_photo).findViewById(R.id.tv_from_photo).performClick();
        Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // The camera is asked to write to EXTRA_OUTPUT, so the test writes a PNG there as a camera
        // would.
        File shot = new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Recreates the screen between the capture and the result; the new instance must still
        // treat the result as the licence.
        c.recreate();
        settle();
        // the camera answers with an Intent that holds no Uri: the picture is in the file it was given
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Only the licence changes; the pictures stay as seeded.
        saveAfterUpload(c.get(), files);
        assertTrue(String.valueOf(shopOf(u).get("businessLicenseImg")).startsWith("upload/"));
        assertEquals(Arrays.asList("img/shop_1a.png"), shopOf(u).get("imgs"));
    }

    // ------------------------------------------------------------------ the services offered

    private static final String[] TABS = {"projectsel_one", "projectsel_two", "projectsel_three", "projectsel_four", "projectsel_five"};

    /** The list of the picker's tab (its fragment is found by the key it was made with). */
    private static ListView tabList(ProjectSelectorActivity a, int tab) throws Exception {
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Idles so the pager has attached the selected tab's fragment.
        idle();
        // Reads the private projectselNumber field by reflection, the key each tab fragment was
        // made with, because the manager's fragment order need not follow the tabs.
        java.lang.reflect.Field key = ProjectSelFragment.class.getDeclaredField("projectselNumber");
        key.setAccessible(true);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only fragments with a view count, since a tab that has not been created yet has
            // none.
            if (f instanceof ProjectSelFragment && f.getView() != null && TABS[tab].equals(key.get(f))) {
                return (ListView) f.getView().findViewById(R.id.lv_pros);
            }
        }
        // Fails the test when the tab has no live fragment.
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Opens the row's price dialog, fills the old price, current price and main flag, and applies;
     * callers fetch the list again to see the result.
     */
    private static void choose(ListView lv, int row, String old, String now, boolean main) throws Exception {
        // Builds the row through the adapter rather than taking it from the list's children, which
        // may not be laid out.
        View v = lv.getAdapter().getView(row, null, lv);
        v.findViewById(R.id.tv_sel).performClick();
        Dialog d = dialogWith(R.id.et_old);
        ((EditText) d.findViewById(R.id.et_old)).setText(old);
        ((EditText) d.findViewById(R.id.et_now)).setText(now);
        ((CheckBox) d.findViewById(R.id.cb_main)).setChecked(main);
        d.findViewById(R.id.tv_apply).performClick();
        idle();
    }

    @Test
    public void servicesArePickedPricedAndSubmitted() throws Exception {
        Map<String, Object> u = freshMerchant(2L);
        MainActivityMerchant home = home();
        settle();
        frag(home, HomeFragmentMerchant.class).getView().findViewById(R.id.iv_item_sel).performClick();
        final ProjectSelectorActivity sel;
        // The list arrives after the screen's first layout, as over a real network: the tabs
        // take the loaded list only from a pager that is already laid out (see the report)
        synchronized (server.store()) {
            sel = startNext(home);
        }
        // dataMap is a static map on the activity; the catalogue has arrived once it is non-empty.
        waitFor("catalogue", () -> !ProjectSelectorActivity.dataMap.isEmpty());
        assertEquals("累计已选项目 0 项", text(sel, R.id.tv_add_item));
        ListView wash = tabList(sel, 0);
        // Tab 0 lists every catalogue entry with categoryId 1.
        assertEquals(server.store().where("catalogue", "categoryId", 1L).size(), wash.getAdapter().getCount());

        // empty prices are refused
        wash.getAdapter().getView(0, null, wash).findViewById(R.id.tv_sel).performClick();
        Dialog d = dialogWith(R.id.et_old);
        d.findViewById(R.id.tv_apply).performClick();
        assertEquals("请将项目信息填写完整！", ShadowToast.getTextOfLatestToast());
        d.dismiss();

        // Rows 0 and 1 are both priced and both marked as main.
        choose(wash, 0, "50", "30", true);
        choose(wash, 1, "80", "60", true);
        // Fetched again, since the choices rebuild the tab's rows.
        wash = tabList(sel, 0);
        assertEquals("已选", ((TextView) wash.getAdapter().getView(0, null, wash).findViewById(R.id.tv_sel)).getText().toString());

        // two main items among the car washes are refused
        sel.findViewById(R.id.tv_right).performClick();
        assertEquals("请重新修改项目主推信息，每类服务只可填放一项主推项目！", ShadowToast.getTextOfLatestToast());
        // Choosing row 1 again without the main flag leaves one main item, and that row's main
        // marker is hidden.
        choose(tabList(sel, 0), 1, "80", "60", false);
        View row1 = tabList(sel, 0).getAdapter().getView(1, null, tabList(sel, 0));
        assertEquals(View.INVISIBLE, row1.findViewById(R.id.tv_main).getVisibility());

        // a combo on the fifth tab
        ListView combos = tabList(sel, 4);
        // The add button sits beside the list in its parent; the new combo row appears at index
        // before.
        int before = combos.getAdapter().getCount();
        ((View) combos.getParent()).findViewById(R.id.btn_add).performClick();
        idle();
        combos = tabList(sel, 4);
        assertEquals(before + 1, combos.getAdapter().getCount());
        View comboRow = combos.getAdapter().getView(before, null, combos);
        comboRow.findViewById(R.id.tv_sel).performClick();
        // A combo's dialog also asks for a name, unlike a catalogue row.
        Dialog cd = dialogWith(R.id.et_pro_name);
        ((EditText) cd.findViewById(R.id.et_pro_name)).setText("洗车+打蜡套餐");
        ((EditText) cd.findViewById(R.id.et_old)).setText("200");
        ((EditText) cd.findViewById(R.id.et_now)).setText("150");
        cd.findViewById(R.id.tv_apply).performClick();
        idle();

        sel.findViewById(R.id.btn_see).performClick();
        idle();

        // Submitting sends every chosen row: the two washes and the combo make three shop items.
        sel.findViewById(R.id.tv_right).performClick();
        waitFor("submitted", sel::isFinishing);
        assertEquals("提交完成！", ShadowToast.getTextOfLatestToast());
        Object shopId = shopOf(u).get("id");
        List<Map<String, Object>> items = server.store().where("shopItems", "shopId", shopId);
        assertEquals(3, items.size());
        Map<String, Object> combo = null;
        for (Map<String, Object> it : items) if ("洗车+打蜡套餐".equals(it.get("itemName"))) combo = it;
        assertEquals(150.0, combo.get("curPrice"));
        // A combo has no catalogue entry, so its itemId is empty.
        assertEquals("", combo.get("itemId"));

        // a customer sees them on the shop's page
        loggedInAs("1", "13800000001", "CustomerLogin");
        // Opens the same shop as a customer sees it, passing its id as text and the base class's
        // coordinates.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.renrodex.mytime.activity.ShopServeActivity.class);
        i.putExtra("shopId", String.valueOf(shopId));
        i.putExtra("lat", LAT);
        i.putExtra("lng", LNG);
        final com.renrodex.mytime.activity.ShopServeActivity page = Robolectric.buildActivity(com.renrodex.mytime.activity.ShopServeActivity.class, i).setup().get();
        waitFor("the shop's services", () -> {
            // The fragment list can be null before any fragment is added, so in that case the wait
            // just keeps polling.
            if (page.getSupportFragmentManager().getFragments() == null) return false;
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.renrodex.mytime.fragment.ShopServeFragment && f.getView() != null) {
                    return contains(f.getView(), "洗车+打蜡套餐");
                }
            }
            return false;
        });
    }

    /**
     * Searches a view tree for the text. For an AdapterView it builds each row from the adapter
     * instead of reading its children, since rows may not be laid out, and it goes no further into
     * that view.
     */
    private static boolean contains(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) v;
            for (int i = 0; av.getAdapter() != null && i < av.getAdapter().getCount(); i++) {
                if (contains(((android.widget.Adapter) av.getAdapter()).getView(i, null, av), text)) return true;
            }
            return false;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (contains(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ applying and the review

    @Test
    public void applyThenTheReviewApprovesACompleteShop() throws Exception {
        // A shop at stage 0 with one main service, so it can apply.
        Map<String, Object> u = freshMerchant(0L);
        item(shopOf(u).get("id"), 1L, "普通洗车", 1L, 30, "1");
        MainActivityMerchant home = home();
        settle();
        frag(home, HomeFragmentMerchant.class).getView().findViewById(R.id.iv_apply).performClick();
        final ShopApplyActivity apply = startNext(home);
        // The apply screen loads the shop and its services from the server, so each is waited for.
        waitFor("the shop", () -> text(apply, R.id.tv_shop_name).equals("测试店" + u.get("id")));
        final ListView pros = (ListView) apply.findViewById(R.id.lv_pro);
        waitFor("its services", () -> pros.getAdapter().getCount() == 1);
        // One seeded picture plus the extra cell.
        assertEquals(2, ((GridView) apply.findViewById(R.id.gridview)).getAdapter().getCount());
        apply.findViewById(R.id.tv_apply).performClick();
        waitFor("submitted", apply::isFinishing);
        assertEquals("申请成功，请耐心等候！", ShadowToast.getTextOfLatestToast());
        // Applying moves the shop to stage 1, waiting for review.
        assertEquals(1L, shopOf(u).get("reviewStatus"));

        // The review completes between home loads. The first load after applying shows no new
        // dialog; the second shows the approved dialog, and the store then holds stage 2.
        Dialog before = ShadowDialog.getLatestDialog();
        home();
        settle();
        assertSame("still waiting: no dialog", before, ShadowDialog.getLatestDialog());
        home();
        dialogWith(R.id.iv_closs);
        assertEquals(2L, shopOf(u).get("reviewStatus"));
    }

    @Test
    public void theReviewRejectsAShopWithoutALicenceAndTheDialogLeadsToApply() throws Exception {
        // A shop waiting for review with no licence and reviewReads at 1 is rejected on the next
        // home load: it goes to stage 3 and the failure dialog shows.
        Map<String, Object> u = freshMerchant(1L);
        shopOf(u).put("businessLicenseImg", "");
        shopOf(u).put("reviewReads", 1L);
        item(shopOf(u).get("id"), 1L, "普通洗车", 1L, 30, "1");
        MainActivityMerchant home = home();
        Dialog fail = dialogWith(R.id.iv_jump);
        assertEquals(3L, shopOf(u).get("reviewStatus"));
        // The dialog's jump button opens the apply screen.
        fail.findViewById(R.id.iv_jump).performClick();

        // with its licence added, the shop applies again from there
        shopOf(u).put("businessLicenseImg", "img/licence_1.png");
        // The licence was restored before the apply screen starts loading, so it reapplies with a
        // complete shop and goes back to stage 1.
        final ShopApplyActivity apply = startNext(home);
        waitFor("the shop", () -> text(apply, R.id.tv_shop_name).equals("测试店" + u.get("id")));
        assertTrue("the apply button shows", shown(apply.findViewById(R.id.tv_apply)));
        apply.findViewById(R.id.tv_apply).performClick();
        waitFor("submitted", apply::isFinishing);
        assertEquals(1L, shopOf(u).get("reviewStatus"));
    }

    // ------------------------------------------------------------------ managing the shop

    @Test
    public void manageShowsMainItemsAndTheRestingSwitchReachesCustomers() throws Exception {
        Map<String, Object> u = freshMerchant(2L);
        Object shopId = shopOf(u).get("id");
        // One main service and one that is not; the manage list shows only the main one.
        item(shopId, 1L, "普通洗车", 1L, 30, "1");
        item(shopId, 5L, "小保养", 2L, 200, "0");
        MainActivityMerchant home = home();
        // Waits for the approved dialog and dismisses it before using the home.
        dialogWith(R.id.iv_closs).dismiss();
        frag(home, HomeFragmentMerchant.class).getView().findViewById(R.id.iv_manager).performClick();
        final ShopManageActivity manage = startNext(home);
        assertEquals("测试店" + u.get("id"), text(manage, R.id.tv_shop_manage_name));
        final ListView lv = (ListView) manage.findViewById(R.id.lv_pros);
        waitFor("main items", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // workState 0 shows as working.
        assertTrue(((RadioButton) manage.findViewById(R.id.rb_work)).isChecked());

        // Resting sets workState to 1 in the store, and the customer detail call then answers
        // businessState 0; both are polled because the change reaches the server after the click
        // returns.
        manage.findViewById(R.id.rb_rest).performClick();
        waitFor("resting", () -> Long.valueOf(1).equals(shopOf(u).get("workState")));
        waitFor("customers see it resting", () -> {
            String json = fetch("shopDetailsApi", "shopId=" + shopId + "&lat=" + LAT + "&lng=" + LNG);
            return json.contains("\"businessState\":0");
        });
    }

    @Test
    public void manageIsRefusedBeforeApproval() throws Exception {
        // The shop is not yet approved, so manage is refused with a toast and nothing starts.
        freshMerchant(0L);
        MainActivityMerchant home = home();
        settle();
        frag(home, HomeFragmentMerchant.class).getView().findViewById(R.id.iv_manager).performClick();
        assertEquals("您的店铺未通过审核，审核通过后请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A customer's plain request to the stand-in (what the shop pages read). */
    private static String fetch(String call, String query) throws Exception {
        // A plain GET to the test server's port, bypassing any system proxy with NO_PROXY; the
        // body is read whole and decoded as UTF-8.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + server.port() + "/mytime/" + call + ".ajax?" + query).openConnection(java.net.Proxy.NO_PROXY);
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(readAll(in), "UTF-8");
        }
    }

    /**
     * Reads in 4096-byte chunks until read reports no more bytes, which is -1 at the end of the
     * stream.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ balance, orders and reviews

    private static View mine(MainActivityMerchant home) {
        // Switches to the mine tab and waits until the balance label has loaded before returning
        // its view.
        home.findViewById(R.id.rb_mine_m).performClick();
        idle();
        final View mine = frag(home, MineFragmentMerchant.class).getView();
        waitFor("balance", () -> ((TextView) mine.findViewById(R.id.tv_log)).getText().toString().startsWith("余额"));
        return mine;
    }

    @Test
    public void withdrawFromTheShopBalance() throws Exception {
        // The seeded balance of 150 shows without decimals; withdrawing 50 leaves 100.0 in the
        // store.
        Map<String, Object> u = freshMerchant(2L);
        MainActivityMerchant home = home();
        View mine = mine(home);
        assertEquals("余额(元)：150", ((TextView) mine.findViewById(R.id.tv_log)).getText().toString());
        mine.findViewById(R.id.tv_withdraw).performClick();
        WithDrawActivity w = startNext(home);
        assertEquals("150", text(w, R.id.tv_balance));
        w.findViewById(R.id.tv_submit).performClick();
        // An empty form is refused before any request is made.
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.et_person)).setText("周某");
        ((EditText) w.findViewById(R.id.et_amount)).setText("50");
        ((EditText) w.findViewById(R.id.et_bank_no)).setText("6222020000000000");
        w.findViewById(R.id.tv_submit).performClick();
        waitFor("withdrawn", w::isFinishing);
        assertEquals("提现成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(100.0, shopOf(u).get("balance"));
    }

    @Test
    public void ordersAndReviewsOfTheShop() throws Exception {
        // Locale.setDefault is JVM-wide, so the old default is restored in finally to keep later
        // tests from running under it.
        Locale old = Locale.getDefault();
        // a device whose numbers use a decimal comma
        Locale.setDefault(Locale.GERMANY);
        try {
            ordersAndReviews();
        } finally {
            Locale.setDefault(old);
        }
    }

    private void ordersAndReviews() throws Exception {
        Map<String, Object> u = freshMerchant(2L);
        Object shopId = shopOf(u).get("id");
        Map<String, Object> o = new HashMap<>();
        o.put("userId", 1L);
        o.put("shopId", shopId);
        o.put("shopName", "测试店" + u.get("id"));
        o.put("itemName", "普通洗车");
        o.put("amount", 30.0);
        o.put("score", 4.0);
        o.put("paid", 1L);
        o.put("time", "2024-05-20 10:00:00");
        server.store().add("orders", o);
        // A copy of the paid order marked unpaid; the orders list must show only the paid one.
        Map<String, Object> unpaid = new HashMap<>(o);
        unpaid.put("paid", 0L);
        server.store().add("orders", unpaid);
        // Two comments scoring 4 and 3 average 3.5, and the second one has empty content.
        for (Object[] c : new Object[][]{{4.0, "很干净"}, {3.0, ""}}) {
            Map<String, Object> m = new HashMap<>();
            m.put("orderId", o.get("id"));
            m.put("shopId", shopId);
            m.put("userId", 1L);
            m.put("label", "服务好");
            m.put("content", c[1]);
            m.put("score", c[0]);
            m.put("time", "2024-05-20 12:00:00");
            m.put("projectName", "普通洗车");
            server.store().add("comments", m);
        }
        MainActivityMerchant home = home();
        View mine = mine(home);
        mine.findViewById(R.id.tv_my_order).performClick();
        final MyOrderActivity orders = startNext(home);
        final ListView ol = (ListView) orders.findViewById(R.id.can_content_view);
        waitFor("orders", () -> ol.getAdapter() != null && ol.getAdapter().getCount() == 1);
        View orow = ol.getAdapter().getView(0, null, ol);
        // The order row shows the customer's phone, which is user 1's number.
        assertEquals("13800000001", ((TextView) orow.findViewById(R.id.tv_phone)).getText().toString());

        mine.findViewById(R.id.tv_my_grade).performClick();
        final MyEvaluateActivity eva = startNext(home);
        // The score must start with 3.5, written with a point, even though the default locale
        // writes 3,5.
        waitFor("reviews", () -> text(eva, R.id.tv_score).startsWith("3.5"));
        assertEquals("测试店" + u.get("id"), text(eva, R.id.tv_shop_name));
        ListView el = (ListView) eva.findViewById(R.id.lv_evaluate);
        assertEquals(2, el.getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            TextView t = (TextView) el.getAdapter().getView(i, null, el).findViewById(R.id.tv_content);
            // A row whose content is hidden counts as "-": the empty comment must be hidden and
            // the other one shown.
            shown.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-");
        }
        assertTrue(shown.toString(), shown.contains("很干净") && shown.contains("-"));
    }
}
