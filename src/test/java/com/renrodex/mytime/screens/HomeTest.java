/*
 * Runs MainActivity's home tab under Robolectric against the shared test server and checks what
 * the tab loads and where its views lead. loaded() waits until the banners, the index and the
 * goods have filled the banner pager, the shop list and the carousel. storeShops works out from
 * server.store() what the shop list should show, and shownShops reads the same back off the
 * rendered rows. Tests tap tiles, the notice switcher and the city row, then read the next started
 * intent or open it through open(), which records each controller in `opened` for closeScreens to
 * destroy in reverse. Several tests hold the store's monitor to keep server answers back while the
 * screen runs, as their own comments state.
 */
package com.renrodex.mytime.screens;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.AppTestBase;
import com.renrodex.mytime.DeviceGeocoder;
import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.CarActivity;
import com.renrodex.mytime.activity.CarDetailActivity;
import com.renrodex.mytime.activity.CarInsureActivity;
import com.renrodex.mytime.activity.CarServeActivity;
import com.renrodex.mytime.activity.GoodsRecomActivity;
import com.renrodex.mytime.activity.HouseActivity;
import com.renrodex.mytime.activity.HouseDetailActivity;
import com.renrodex.mytime.activity.LocationActivity;
import com.renrodex.mytime.activity.LoginActivity;
import com.renrodex.mytime.activity.MainActivity;
import com.renrodex.mytime.activity.PartnerRecomActivity;
import com.renrodex.mytime.activity.SchoolHomeActivity;
import com.renrodex.mytime.activity.ShopServeActivity;
import com.renrodex.mytime.activity.StagesListActivity;
import com.renrodex.mytime.activity.VipRecomActivity;
import com.renrodex.mytime.base.WebViewActivity;
import com.renrodex.mytime.base.BaseActivity;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.entity.HomeGoods;
import com.renrodex.mytime.entity.all.eventbus.LocationEvent;
import com.renrodex.mytime.entity.all.home.ShopTj;
import com.renrodex.mytime.fragment.HomeFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: its load chain, the city picker, the red packet, the notices and the tiles. */
public class HomeTest extends AppTestBase {

    /**
     * Every controller built during a test, in build order, so they can be destroyed newest first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Newest first, each through pause, stop and destroy, the reverse of what setup() did.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
    }

    private MainActivity start() {
        // Setup returns at once; the loads it starts are awaited later, either by loaded() or by
        // the test itself.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        return c.get();
    }

    private <T extends Activity> T open(Activity from) {
        // The screen that the last tap on `from` started; a null fails the test with "nothing was
        // started".
        Intent i = nextStarted(from);
        assertNotNull("nothing was started", i);
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(i.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
            opened.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View home(MainActivity main) {
        // Found by a tag equal to HomeFragment's class name, so this works only after MainActivity
        // has added the tab that way.
        return main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView shops(MainActivity main) {
        return (ListView) home(main).findViewById(R.id.lv_recommend);
    }

    /** Waits until the whole chain (banners → index → goods) has drawn the goods carousel. */
    private static MainActivity loaded(final MainActivity main) {
        // Three signs must all hold: the shop list has an adapter (the index answered), the
        // carousel has items (the goods answered) and the banner pager has pages (the banners
        // answered).
        waitFor("the home tab to load", () -> {
            RecyclerView rv = (RecyclerView) home(main).findViewById(R.id.recycleview);
            return shops(main).getAdapter() != null && rv.getAdapter().getItemCount() > 0
                    && ((ViewPager) home(main).findViewById(R.id.viewPager)).getAdapter().getCount() > 0;
        });
        return main;
    }

    /** The recommended shops the store holds for a city: approved ones with an item, as "name ¥price". */
    private static List<String> storeShops(String city) {
        // For each shop in the city with reviewStatus 2, the item used is the first shopItem with
        // isRecommend "1", else the first item; a shop without items is left out. E.g. items A
        // (isRecommend "0", 30) then B ("1", 25.5) give "name ¥25.5".
        List<String> out = new ArrayList<>();
        for (Map<String, Object> shop : server.store().all("shops")) {
            if (!city.equals(shop.get("city")) || ((Number) shop.get("reviewStatus")).intValue() != 2) continue;
            Map<String, Object> item = null;
            for (Map<String, Object> it : server.store().where("shopItems", "shopId", shop.get("id"))) {
                if ("1".equals(it.get("isRecommend"))) { item = it; break; }
                if (item == null) item = it;
            }
            if (item != null) out.add(shop.get("shopName") + " ¥" + num(item.get("curPrice")));
        }
        return out;
    }

    private static String num(Object n) {
        // Whole values print without a fraction and others as Java prints doubles, e.g. 30.0 gives
        // "30" and 25.5 gives "25.5".
        double d = ((Number) n).doubleValue();
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static List<String> shownShops(MainActivity main) {
        ListView lv = shops(main);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built through the adapter with no convertView, so nothing needs to be
            // laid out. The name and price texts are joined by a space, matching storeShops'
            // format, so tv_true_price must carry the ¥ sign.
            View row = lv.getAdapter().getView(i, null, lv);
            out.add(text(row, R.id.tv_shop_name) + " " + text(row, R.id.tv_true_price));
        }
        return out;
    }

    /** A customer of the store's own, with no plan or orders yet (the store is shared by all tests). */
    static String newCustomer(String phone) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("phone", phone);
        u.put("userType", "CustomerLogin");
        u.put("nickname", "新用户");
        u.put("jifen", 0L);
        u.put("ifhuiyuan", 1L);
        u.put("contactMobile", phone);
        return String.valueOf(server.store().add("users", u).get("id"));
    }

    private static long storeCount(String kind, String key, Object value) {
        return server.store().where(kind, key, value).size();
    }

    private static String notice(View home) {
        // The switcher rotates between notices, so the text returned depends on how far the main
        // looper has run.
        TextView tv = (TextView) ((android.widget.TextSwitcher) home.findViewById(R.id.astv_notice)).getCurrentView();
        return tv.getText().toString();
    }

    private static void pullToRefresh(MainActivity main) {
        CanRefreshLayout refresh = (CanRefreshLayout) home(main).findViewById(R.id.refresh);
        home(main).findViewById(R.id.can_content_view).scrollTo(0, 0); // the user is at the top
        // A synthetic drag: down at y 100, a move to y 1500 after 50 ms, and up at 100 ms. That is
        // a 1400 px pull, which the refresh test shows is enough to start a reload.
        long t = SystemClock.uptimeMillis();
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1500, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 1500, 0));
    }

    // ------------------------------------------------------------------ the home tab loads

    @Test
    public void homeLoadsForTheCityOfTheFixAndReloadsOnPull() {
        MainActivity main = loaded(start());
        View home = home(main);
        // 北京市 is the city that the test's location fix resolves to. Each section below is compared
        // with its store collection.
        assertEquals("北京市", text(home, R.id.tv_positon));
        assertEquals(server.store().all("banners").size(), ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("北京门店周末洗车8折", notice(home));
        // carRecommended entry 0 supplies the tv_vip text, and entry 1's imgs supply the vp_bg
        // pages.
        assertEquals(server.store().all("carRecommended").get(0).get("content"), text(home, R.id.tv_vip));
        assertEquals(((List<?>) server.store().all("carRecommended").get(1).get("imgs")).size(),
                ((ViewPager) home.findViewById(R.id.vp_bg)).getAdapter().getCount());
        assertEquals(storeShops("北京市"), shownShops(main));
        assertEquals(storeCount("commodities", "commodityType", "0"),
                ((RecyclerView) home.findViewById(R.id.recycleview)).getAdapter().getItemCount());

        // A pull reloads the chain: a banner added to the store shows up.
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("imgPath", "img/banner_extra.png");
        server.store().add("banners", extra);
        // The store is shared by all tests, so the extra banner is removed in finally even if the
        // wait fails. The wait expects exactly one more page than before the pull.
        try {
            final int before = ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount();
            pullToRefresh(main);
            waitFor("the pulled reload", () -> ((ViewPager) home(main).findViewById(R.id.viewPager)).getAdapter().getCount() == before + 1);
        } finally {
            server.store().all("banners").remove(extra);
        }
    }

    @Test
    public void withoutTheLocationPermissionTheCityReadsFailureAndCarCareAsksToRelocate() {
        BaseActivity.mLocation = null; // no fix was ever had
        // With both location permissions denied, the fine permission is the first one requested,
        // the city shows 获取失败, and the index still loads, with an empty shop list; car care then
        // asks to relocate.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        final MainActivity main = start();
        waitFor("the failure city", () -> "获取失败".equals(text(home(main), R.id.tv_positon)));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        waitFor("the failure path's index data", () -> shops(main).getAdapter() != null);
        assertEquals(0, shops(main).getAdapter().getCount());
        home(main).findViewById(R.id.tv_maintain).performClick();
        assertEquals("请检查网络连接或重新定位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFixTheGeocoderCannotNameGivesTheFailureCityAndCarCareRefuses() throws Exception {
        // The fix exists but the geocoder names no place, so the city also reads 获取失败. Car care
        // then shows the permission toast instead and starts nothing.
        DeviceGeocoder.answer = Collections.emptyList();
        final MainActivity main = start();
        waitFor("the failure city", () -> "获取失败".equals(text(home(main), R.id.tv_positon)));
        home(main).findViewById(R.id.tv_maintain).performClick();
        assertEquals("定位失败，请在系统设置中为应用添加定位权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(main));
    }

    // ------------------------------------------------------------------ pick a city

    @Test
    public void pickingACityReloadsTheHomeTabForIt() {
        MainActivity main = loaded(start());
        home(main).findViewById(R.id.tv_positon).performClick();
        // The request is only peeked, so open(main) can still take it; its intent is kept to hand
        // the result back later.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        LocationActivity picker = open(main);
        ListView cities = (ListView) picker.findViewById(R.id.lv_city);
        int pos = -1;
        for (int i = 0; i < cities.getAdapter().getCount(); i++) if ("上海市".equals(cities.getAdapter().getItem(i))) pos = i;
        assertTrue("上海市 is in the picker", pos >= 0);
        // Choosing 上海市 finishes the picker with result code 5 and the city in the "cityname"
        // extra.
        cities.performItemClick(cities.getAdapter().getView(pos, null, cities), pos, pos);
        assertTrue(picker.isFinishing());
        assertEquals(5, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("上海市", result.getStringExtra("cityname"));

        // The reload is recognised by the shop list getting a different adapter object, so the old
        // adapter is remembered first.
        final Object oldAdapter = shops(main).getAdapter();
        // Delivers the picker's result to MainActivity against the original request, as though the
        // picker had returned.
        shadowOf(main).receiveResult(asked, 5, result);
        waitFor("the reload for 上海市", () -> shops(main).getAdapter() != oldAdapter);
        assertEquals("上海市", text(home(main), R.id.tv_positon));
        assertEquals(storeShops("上海市"), shownShops(main));
        assertEquals("上海新店开业，镀晶立减200", notice(home(main)));
    }

    @Test
    public void carAndHouseCityRowsUseThePicker() throws InterruptedException {
        MainActivity main = loaded(start());
        home(main).findViewById(R.id.tv_car).performClick();
        CarActivity car = open(main);
        // The screen finishes its own loading before the city row is tapped.
        settle();
        car.findViewById(R.id.ll_pos).performClick();
        Intent asked = shadowOf(car).peekNextStartedActivityForResult().intent;
        assertEquals(LocationActivity.class.getName(), asked.getComponent().getClassName());
        // A result with code 5 and a cityname updates the tv_address text and the public city
        // field; both are asserted with no wait, so the update happens synchronously.
        shadowOf(car).receiveResult(asked, 5, new Intent().putExtra("cityname", "上海市"));
        assertEquals("上海市", text(car.getWindow().getDecorView(), R.id.tv_address));
        assertEquals("上海市", car.city);

        home(main).findViewById(R.id.tv_house).performClick();
        HouseActivity house = open(main);
        settle();
        house.findViewById(R.id.ll_pos).performClick();
        asked = shadowOf(house).peekNextStartedActivityForResult().intent;
        assertEquals(LocationActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(house).receiveResult(asked, 5, new Intent().putExtra("cityname", "广州市"));
        assertEquals("广州市", text(house.getWindow().getDecorView(), R.id.tv_address));
        assertEquals("广州市", house.city);
    }

    // ------------------------------------------------------------------ the red packet

    @Test
    public void redPacketShowsTheVoucherOnceAndLeadsToLogin() {
        MainActivity main = loaded(start());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The amount is the config's cardVoucher printed as a double followed by 元, e.g. 10 gives
        // "10.0元".
        assertEquals(((Number) server.store().config().get("cardVoucher")).doubleValue() + "元", ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString());
        dialog.findViewById(R.id.tv_get).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Taking the packet sets check_red_pocket in AppConfig. After a pulled reload only one
        // dialog has ever been shown, so the packet does not come back.
        assertTrue(AppConfig.getAppConfig(main).getBoolean("check_red_pocket", false));

        final Object oldAdapter = shops(main).getAdapter();
        pullToRefresh(main);
        waitFor("the reload", () -> shops(main).getAdapter() != oldAdapter);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    // ------------------------------------------------------------------ web pages

    @Test
    public void noticeFreeTravelAndSchoolPagesOpenTheirWebPages() {
        MainActivity main = loaded(start());
        ShadowDialog.getLatestDialog().dismiss();
        home(main).findViewById(R.id.astv_notice).performClick();
        WebViewActivity page = open(main);
        assertEquals("北京门店周末洗车8折", text(page.getWindow().getDecorView(), R.id.tv_title));
        // The notice opens WebViewActivity titled with affiche 1's text, and its WebView loads
        // that affiche's url.
        assertEquals(server.store().get("affiches", 1).get("url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        home(main).findViewById(R.id.tv_free_journey).performClick();
        Intent travel = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), travel.getComponent().getClassName());
        assertEquals("免费旅游", travel.getStringExtra("car_house_title"));
        assertEquals("http://travel.example/Wap/Scenic/index/wechatid/sample.html", travel.getStringExtra("url"));

        home(main).findViewById(R.id.tv_college).performClick();
        SchoolHomeActivity school = open(main);
        // The school screen's two buttons start web pages whose fixed titles and addresses arrive
        // as the car_house_title and url extras.
        school.findViewById(R.id.tv_plan).performClick();
        Intent plan = nextStarted(school);
        assertEquals("车房时代APP操作手册", plan.getStringExtra("car_house_title"));
        assertEquals("http://school.example:8082/mytime/template/pp1.html", plan.getStringExtra("url"));
        school.findViewById(R.id.tv_introduce).performClick();
        Intent intro = nextStarted(school);
        assertEquals(WebViewActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("车房时代介绍", intro.getStringExtra("car_house_title"));
        assertEquals("http://school.example:8082/mytime/template/pp2.html", intro.getStringExtra("url"));
    }

    /** HomeFragment: a notice listed after an untitled one opens its own page. */
    @Test
    public void noticeAfterAnUntitledOneOpensItsOwnPage() {
        // Both notices belong to 拉萨市 and are added in order, with the untitled one first, so the
        // titled one comes after it in that city's list. They are added before start() so that the
        // first load already sees them.
        Map<String, Object> untitled = new LinkedHashMap<>(), titled = new LinkedHashMap<>();
        untitled.put("title", "");
        untitled.put("url", "http://interface.app.example:8082/mytime/template/untitled.html");
        untitled.put("city", "拉萨市");
        titled.put("title", "拉萨门店开业");
        titled.put("url", "http://interface.app.example:8082/mytime/template/lhasa.html");
        titled.put("city", "拉萨市");
        server.store().add("affiches", untitled);
        server.store().add("affiches", titled);

        MainActivity main = loaded(start());
        ShadowDialog.getLatestDialog().dismiss();
        home(main).findViewById(R.id.tv_positon).performClick();
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        final Object oldAdapter = shops(main).getAdapter();
        shadowOf(main).receiveResult(asked, 5, new Intent().putExtra("cityname", "拉萨市"));
        waitFor("the reload for 拉萨市", () -> shops(main).getAdapter() != oldAdapter);
        for (int i = 0; i < 10 && !"拉萨门店开业".equals(notice(home(main))); i++) {
            // Idles the main looper in 3 s steps, at most ten times, so the switcher can rotate
            // until the titled notice is shown; the tap must then open that notice's own page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        }
        home(main).findViewById(R.id.astv_notice).performClick();
        Intent page = nextStarted(main);
        assertEquals("拉萨门店开业", page.getStringExtra("car_house_title"));
        assertEquals("http://interface.app.example:8082/mytime/template/lhasa.html", page.getStringExtra("url"));
    }

    // ------------------------------------------------------------------ the tiles

    @Test
    public void serviceTilesOpenTheirScreensWithTheirExtras() {
        MainActivity main = loaded(start());
        View home = home(main);
        home.findViewById(R.id.tv_car).performClick();
        assertEquals(CarActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        home.findViewById(R.id.tv_house).performClick();
        assertEquals(HouseActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        home.findViewById(R.id.tv_college).performClick();
        assertEquals(SchoolHomeActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        home.findViewById(R.id.tv_maintain).performClick();
        Intent care = nextStarted(main);
        assertEquals(CarServeActivity.class.getName(), care.getComponent().getClassName());
        // Car care receives the fix as loc0 and loc1, matched against LAT and LNG within 1e-6, and
        // the city as cityName.
        assertEquals(LAT, care.getDoubleExtra("loc0", 0), 1e-6);
        assertEquals(LNG, care.getDoubleExtra("loc1", 0), 1e-6);
        assertEquals("北京市", care.getStringExtra("cityName"));

        home.findViewById(R.id.tv_insure).performClick();
        // Insurance needs a login first. A new customer with no plan is then answered by
        // CarInsureActivity, with the config's insurancePic at the end of "pic" and insuranceUrl
        // as "picUrl".
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        loggedInAs(newCustomer("13811110006"), "13811110006", "CustomerLogin");
        home.findViewById(R.id.tv_insure).performClick();
        // The insurance screen is chosen from a server answer, so the test waits for it to start.
        waitFor("the insurance screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent insure = nextStarted(main);
        assertEquals(CarInsureActivity.class.getName(), insure.getComponent().getClassName());
        assertTrue(insure.getExtras().getString("pic").endsWith((String) server.store().config().get("insurancePic")));
        assertEquals(server.store().config().get("insuranceUrl"), insure.getExtras().getString("picUrl"));
    }

    @Test
    public void insuranceOfAUserWithAPlanOpensTheInstalments() {
        // User 2 of the store is expected to hold an instalment plan, so the insurance tap leads
        // to StagesListActivity with a FenQiEntity extra.
        loggedInAs("2", "13800000002", "CustomerLogin");
        MainActivity main = loaded(start());
        home(main).findViewById(R.id.tv_insure).performClick();
        waitFor("the instalment screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent stages = nextStarted(main);
        assertEquals(StagesListActivity.class.getName(), stages.getComponent().getClassName());
        assertNotNull(stages.getExtras().getSerializable("FenQiEntity"));
    }

    @Test
    public void dataTilesOpenTheirScreensWithTheLoadedIds() {
        MainActivity main = loaded(start());
        View home = home(main);
        List<Map<String, Object>> recs = server.store().all("carRecommended");
        home.findViewById(R.id.iv_vip).performClick();
        assertEquals(VipRecomActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Tiles img3 to img6 use carRecommended entries 2 to 5. The first two open
        // CarDetailActivity with the entry's content as cid, the last two HouseDetailActivity with
        // it as hid; e.g. i = 3 gives iv_img6, entry 5 and hid.
        int[] tiles = {R.id.iv_img3, R.id.iv_img4, R.id.iv_img5, R.id.iv_img6};
        for (int i = 0; i < 4; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent detail = nextStarted(main);
            assertEquals((i < 2 ? CarDetailActivity.class : HouseDetailActivity.class).getName(), detail.getComponent().getClassName());
            assertEquals(recs.get(i + 2).get("content"), detail.getStringExtra(i < 2 ? "cid" : "hid"));
        }

        ViewPager second = (ViewPager) home.findViewById(R.id.vp_bg);
        ((View) second.getAdapter().instantiateItem(second, 1)).performClick();
        assertEquals(PartnerRecomActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        ListView lv = shops(main);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent shop = nextStarted(main);
        assertEquals(ShopServeActivity.class.getName(), shop.getComponent().getClassName());
        String firstName = ((ShopTj) lv.getAdapter().getItem(0)).getShopName();
        // The expected shop id is found by looking up the store shop with the first row's name,
        // which assumes shop names are unique in the store.
        assertEquals(String.valueOf(server.store().first("shops", "shopName", firstName).get("id")), shop.getStringExtra("shopId"));
        assertEquals(LAT, shop.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(LNG, shop.getDoubleExtra("lng", 0), 1e-6);

        RecyclerView rv = (RecyclerView) home.findViewById(R.id.recycleview);
        // Position 1 is bound into a fresh holder, as GoodsTest's card() does, and the HomeGoods
        // extra must carry the second type-0 commodity's id.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.parent).performClick();
        Intent goods = nextStarted(main);
        assertEquals(GoodsRecomActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(String.valueOf(server.store().where("commodities", "commodityType", "0").get(1).get("id")),
                ((HomeGoods) goods.getSerializableExtra("goods")).getId());
    }

    /** HomeFragment: a recommended shop tapped while a pulled reload waits for its answer opens the shop shown. */
    @Test
    public void aShopTappedWhileTheHomeReloadsOpensTheShopShown() throws Exception {
        MainActivity main = loaded(start());
        ListView lv = shops(main);
        String shown = ((ShopTj) lv.getAdapter().getItem(0)).getShopId();
        // HomeFragment's private shopTjs is read by reflection; its value changing marks the
        // moment the pulled reload has asked for the index.
        java.lang.reflect.Field tjs = HomeFragment.class.getDeclaredField("shopTjs");
        tjs.setAccessible(true);
        Object home = main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()), before = tjs.get(home);
        pullToRefresh(main);
        // the server answers only between these turns, so the reload's index request stays unanswered
        for (int i = 0; i < 500 && tjs.get(home) == before; i++) {
            // At most 500 passes of 20 ms, about 10 s. The main looper idles while this thread
            // holds the store's lock.
            synchronized (server.store()) { idle(); }
            Thread.sleep(20);
        }
        assertTrue("the reload asked for the index", tjs.get(home) != before);
        // The tap goes to the adapter still on screen, so row 0 must still open the shop captured
        // before the pull, not whatever the reload has in progress.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertEquals(shown, nextStarted(main).getStringExtra("shopId"));
    }

    /** The screen recreated (a rotation) while the home's answers are on their way: the old home drops them, the new one loads. */
    @Test
    public void homeRecreatedWhileItLoadsLoadsAgain() throws Exception {
        ActivityController<MainActivity> c;
        synchronized (server.store()) { // the server answers only once the old screen is gone
            c = Robolectric.buildActivity(MainActivity.class).setup();
            opened.add(c);
            // Twenty idle passes of 10 ms let the first screen send its requests while none can be
            // answered; recreate then replaces the screen before the lock is released.
            for (int i = 0; i < 20; i++) {
                idle();
                Thread.sleep(10);
            }
            c.recreate();
        }
        // The new instance must reach a full load, and the settle that follows lets the old
        // screen's late answers arrive without failing the test.
        loaded(c.get());
        settle();
    }

    /** HomeFragment: a second fix arriving while a load waits for its goods, the goods answer of the first still fills the tiles. */
    @Test
    public void aReloadOvertakingALoadLeavesItsGoodsAnswerTheTiles() throws Exception {
        MainActivity main = loaded(start());
        // The same fix is posted twice on the default EventBus. Stepping the requests between the
        // posts makes the second load start while the first is still waiting for its goods.
        LocationEvent fix = new LocationEvent(new Double[]{LAT, LNG}, "中国", "北京市", "东城区", null);
        org.greenrobot.eventbus.EventBus.getDefault().post(fix);
        letRequestsInFlightAnswer();
        idle(); // the banners answer: the index is asked for
        letRequestsInFlightAnswer();
        org.greenrobot.eventbus.EventBus.getDefault().post(fix);
        letRequestsInFlightAnswer();
        idle(); // the index answer asks for the goods, then the second load's banners answer
        loaded(main);
        settle();
        // tv_vip being visible shows that the first load's goods answer still filled the tiles
        // after the second load overtook it.
        assertEquals(View.VISIBLE, home(main).findViewById(R.id.tv_vip).getVisibility());
    }

    @Test
    public void featuredTilesWaitForTheirData() {
        // Created and resumed only: the location request it posted has not run yet, so no data.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        opened.add(c);
        MainActivity main = c.get();
        // With no data yet, iv_img3 answers with the 正在请求数据 toast, and iv_img6 starts nothing.
        home(main).findViewById(R.id.iv_img3).performClick();
        assertEquals("正在请求数据，请稍等！", ShadowToast.getTextOfLatestToast());
        home(main).findViewById(R.id.iv_img6).performClick();
        assertEquals(null, nextStarted(main));
    }
}
