/*
 * Drives the shop-finding screens under Robolectric against the test server's store: the
 * car-service lists with their distance, price and score pages, search with its history, a shop's
 * page with services, reviews and dialing, and the detail page. The static helpers are shared with
 * ShopPayTest: carServe reaches CarServeActivity from the home screen, rows waits for a sort
 * page's list, fragment finds pages nested under tabs, row scrolls a position on screen, and pull
 * drags a refresh layout to load a next page or reload. testCity seeds a separate city once per
 * store, so its paging counts and refused shops do not change what the other tests read.
 */
package com.renrodex.mytime.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.AppTestBase;
import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.CarServeActivity;
import com.renrodex.mytime.activity.MainActivity;
import com.renrodex.mytime.activity.SearchShopActivity;
import com.renrodex.mytime.activity.ShopDetailActivity;
import com.renrodex.mytime.activity.ShopServeActivity;
import com.renrodex.mytime.entity.all.shop.ShopDetailInfo;
import com.renrodex.mytime.entity.all.shop.EstimateInfo;
import com.renrodex.mytime.entity.all.shop.ShopSearchInfo;
import com.renrodex.mytime.fragment.ProrityCleanFragmentDis;
import com.renrodex.mytime.fragment.ProrityCleanFragmentPri;
import com.renrodex.mytime.fragment.ProrityCleanFragmentSco;
import com.renrodex.mytime.fragment.ProrityMaintainFragmentDis;
import com.renrodex.mytime.fragment.ShopEstimateFragment;
import com.renrodex.mytime.fragment.ShopServeFragment;
import com.renrodex.mytime.ui.widgets.StarShowView;
import com.renrodex.mytime.utils.FileUtil;
import com.renrodex.mytime.utils.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding shops, searching them, a shop's page. */
public class ShopsTest extends AppTestBase {

    /**
     * City under which testCity seeds its shops; the other tests read 北京市.
     */
    static final String TEST_CITY = "测试市";
    static final String SHOP_1 = "洁净汽车美容(东城店)";

    /**
     * In 北京市 the distance page lists three shops by non-decreasing distance, the care tab lists
     * care items, and each back press undoes one tab switch.
     */
    @Test
    public void carCareTileListsWashAndCareShopsNearestFirst() {
        CarServeActivity serve = carServe("北京市");
        ListView dis = rows(serve, ProrityCleanFragmentDis.class);
        assertEquals(3, dis.getAdapter().getCount());
        View first = dis.getChildAt(0);
        assertEquals(SHOP_1, first.<TextView>findViewById(R.id.tv_shop_name).getText().toString());
        assertEquals("普通洗车", first.<TextView>findViewById(R.id.tv_shop_type).getText().toString());
        assertEquals("¥25", first.<TextView>findViewById(R.id.tv_true_price).getText().toString());
        assertTrue(first.<TextView>findViewById(R.id.tv_shop_info).getText().toString().endsWith("0.68km"));
        for (int i = 1; i < 3; i++) {
            // Distances are strings, so they are compared as numbers.
            assertTrue(Double.valueOf(shop(dis, i - 1).getDistance()) <= Double.valueOf(shop(dis, i).getDistance()));
        }

        serve.findViewById(R.id.rb_maintain).performClick();
        ListView care = rows(serve, ProrityMaintainFragmentDis.class);
        assertEquals(SHOP_1, shop(care, 0).getShopName());
        assertEquals("洗车+打蜡套餐", shop(care, 0).getItemName());
        assertEquals("更换机油", shop(care, 1).getItemName());

        // Back pops one tab switch (the screen then closes): the tab shown again has its pages
        serve.findViewById(R.id.rb_clear).performClick();
        idle();
        serve.onBackPressed();
        idle();
        // The pager keeps its three pages after each back step.
        assertEquals(3, serve.<ViewPager>findViewById(R.id.viewpager).getChildCount());
        assertTrue(shown(rows(serve, ProrityMaintainFragmentDis.class)));
        serve.onBackPressed();
        idle();
        assertEquals(3, serve.<ViewPager>findViewById(R.id.viewpager).getChildCount());
        assertTrue(shown(rows(serve, ProrityCleanFragmentDis.class)));
    }

    /**
     * In the test city the price page rises and the score page falls over the first ten rows, the
     * distance page pages 10 then 4 on pull-up, and a pull-down reloads page 1 with fresh data.
     */
    @Test
    public void shopListsSortByPriceAndScorePageOnPullUpAndReloadOnPullDown() {
        testCity();
        CarServeActivity serve = carServe(TEST_CITY);
        ListView pri = rows(serve, ProrityCleanFragmentPri.class);
        ListView sco = rows(serve, ProrityCleanFragmentSco.class);
        // prices run against distance: the furthest 测试洗车12 is cheaper than the nearest shops
        assertEquals("未认证车行", shop(pri, 0).getShopName());
        assertEquals("测试洗车12", shop(pri, 1).getShopName());
        for (int i = 1; i < 10; i++) {
            assertTrue(Double.valueOf(shop(pri, i - 1).getCurPrice()) <= Double.valueOf(shop(pri, i).getCurPrice()));
            assertTrue(shop(sco, i - 1).getScore() >= shop(sco, i).getScore());
        }
        // 测试洗车1's reviews (4.0) put it behind every unreviewed shop (5.0), past page 1
        assertEquals(-1, indexOrMinus(sco, "测试洗车1"));

        ListView dis = rows(serve, ProrityCleanFragmentDis.class);
        // A page is ten rows; the city's 14 shops split 10 and 4.
        assertEquals(10, dis.getAdapter().getCount());
        // The list must reach its last row before a pull-up loads the next page.
        lastRow(dis);
        pull(refreshOf(dis), -1200);
        waitFor("page 2", () -> dis.getAdapter().getCount() == 14);

        // Renaming the nearest shop in the store shows that the pull-down refetched; finally
        // restores the name because other tests look it up.
        Map<String, Object> nearest = server.store().first("shops", "shopName", "歇业车行");
        nearest.put("shopName", "歇业车行(新)");
        try {
            // Back at the top, a downward drag reloads instead of scrolling.
            dis.setSelection(0);
            idle();
            pull(refreshOf(dis), 1200);
            waitFor("page 1 again", () -> dis.getAdapter().getCount() == 10 && "歇业车行(新)".equals(shop(dis, 0).getShopName()));
        } finally {
            nearest.put("shopName", "歇业车行");
        }
    }

    /**
     * A name search finds one shop and a miss shows the empty view; a new search page lists both
     * searches as history, replays one on a tap, and clearing empties the list and the history
     * file.
     */
    @Test
    public void searchFindsShopsByNameKeepsHistoryAndClearsIt() {
        CarServeActivity serve = carServe("北京市");
        serve.findViewById(R.id.iv_right).performClick();
        SearchShopActivity search = startNext(serve);
        search.<EditText>findViewById(R.id.et_search).setText("洁净");
        search.findViewById(R.id.iv_search).performClick();
        ListView lv = search.findViewById(R.id.can_content_view);
        waitFor("the result", () -> lv.getAdapter().getCount() > 0);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("洁净汽车美容(东城店)", shop(lv, 0).getShopName());
        assertTrue(shown(lv));

        search.<EditText>findViewById(R.id.et_search).setText("没有这家店");
        search.findViewById(R.id.iv_search).performClick();
        waitFor("no result", () -> shown(search.findViewById(R.id.ll_no_data)));

        // A second SearchShopActivity on the same intent reads the history back, showing it
        // outlives the first page.
        SearchShopActivity again = Robolectric.buildActivity(SearchShopActivity.class, search.getIntent()).setup().get();
        ListView his = again.findViewById(R.id.lv_search_his);
        assertEquals(2, his.getAdapter().getCount());
        idle();
        // Row 0 replays 洁净, the first search, so history keeps searches in the order they were
        // made.
        his.performItemClick(his.getChildAt(0), 0, 0);
        ListView lv2 = again.findViewById(R.id.can_content_view);
        waitFor("the history search", () -> lv2.getAdapter().getCount() == 1);
        assertEquals("洁净", again.<EditText>findViewById(R.id.et_search).getText().toString());

        // Clearing asks for confirmation; only after tv_sure are the list and history.txt empty.
        again.findViewById(R.id.tv_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(0, his.getAdapter().getCount());
        assertEquals("", FileUtil.read(RuntimeEnvironment.getApplication(), "history.txt"));
    }

    /**
     * In the test city all 12 names contain 测试洗车, giving 10 rows then 2 on pull-up; 测试洗车1 matches
     * 1, 10, 11 and 12, so the new search restarts at 4 rows.
     */
    @Test
    public void searchResultsPageAndANewSearchStartsOver() throws Exception {
        testCity();
        CarServeActivity serve = carServe(TEST_CITY);
        serve.findViewById(R.id.iv_right).performClick();
        SearchShopActivity search = startNext(serve);
        search.<EditText>findViewById(R.id.et_search).setText("测试洗车");
        search.findViewById(R.id.iv_search).performClick();
        ListView lv = search.findViewById(R.id.can_content_view);
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10);
        lastRow(lv);
        pull(search.findViewById(R.id.refresh), -1200);
        waitFor("page 2", () -> lv.getAdapter().getCount() == 12);

        search.<EditText>findViewById(R.id.et_search).setText("测试洗车1");
        search.findViewById(R.id.iv_search).performClick();
        // The first row only proves the new results arrived; settle then lets any late load land
        // before the count.
        waitFor("the new search", () -> shop(lv, 0).getShopName().startsWith("测试洗车1"));
        settle();
        assertEquals(4, lv.getAdapter().getCount());
    }

    /**
     * The shop page shows name and distance, a sectioned service list synced with its category
     * list, the first review page, and a dial intent for the shop's phone.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void shopPageShowsServicesByCategoryReviewsAndDials() {
        CarServeActivity serve = carServe("北京市");
        ListView dis = rows(serve, ProrityCleanFragmentDis.class);
        row(dis, indexOf(dis, "洁净汽车美容(东城店)")).findViewById(R.id.parent).performClick();
        ShopServeActivity shop = startNext(serve);
        TextView name = shop.findViewById(R.id.tv_shop_name);
        waitFor("the shop", () -> "洁净汽车美容(东城店)".equals(name.getText().toString()));
        assertEquals("距离：0.68km", shop.<TextView>findViewById(R.id.tv_dis).getText().toString());

        View services = fragment(shop, ShopServeFragment.class).getView();
        ListView left = services.findViewById(R.id.lv_left);
        ListView right = services.findViewById(R.id.lv_right);
        waitFor("the services", () -> right.getAdapter() != null);
        idle();
        // 洗车 2, 保养 1, 美容 1, 装潢 0, 组合套餐 1: five headers and five items
        assertEquals(10, right.getAdapter().getCount());
        // Category 2 (美容) jumps the right list to position 5: header 0, washes 1–2, header 3, care
        // item 4, header 5.
        left.performItemClick(left.getChildAt(2), 2, 2);
        idle();
        // setSelection may leave no selected item, so the first visible position is read then.
        assertEquals(5, right.getSelectedItemPosition() < 0 ? right.getFirstVisiblePosition() : right.getSelectedItemPosition());
        assertEquals("美容", stickyTag(right).getText().toString());
        assertTrue(left.getChildAt(2).findViewById(R.id.tv_tag).isSelected());
        // Scrolling back to the top moves the left highlight back to category 0 and the sticky
        // label to its name.
        right.setSelection(0);
        idle();
        assertTrue(left.getChildAt(0).findViewById(R.id.tv_tag).isSelected());
        assertFalse(left.getChildAt(2).findViewById(R.id.tv_tag).isSelected());
        assertEquals("洗车", stickyTag(right).getText().toString());

        shop.findViewById(R.id.rb_estimate).performClick();
        ListView reviews = fragment(shop, ShopEstimateFragment.class).getView().findViewById(R.id.can_content_view);
        waitFor("the reviews", () -> reviews.getAdapter().getCount() > 0);
        // A review page holds at most ten, so the count is min(10, the shop's stored reviews).
        assertEquals(Math.min(10, server.store().where("comments", "shopId", 1).size()), reviews.getAdapter().getCount());

        shop.findViewById(R.id.iv_phone).performClick();
        Intent dial = nextStarted(shop);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01065550001", dial.getDataString());
    }

    /** ShopEstimateFragment: under a comma-decimal locale the reviews still bind their stars. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void reviewsShowTheirStarsUnderACommaDecimalLocale() {
        // Saves the default locale so finally can restore it for the tests that follow.
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            CarServeActivity serve = carServe("北京市");
            ListView dis = rows(serve, ProrityCleanFragmentDis.class);
            row(dis, indexOf(dis, SHOP_1)).findViewById(R.id.parent).performClick();
            ShopServeActivity shop = startNext(serve);
            waitFor("the pages", () -> fragment(shop, ShopEstimateFragment.class) != null);
            shop.findViewById(R.id.rb_estimate).performClick();
            ListView reviews = fragment(shop, ShopEstimateFragment.class).getView().findViewById(R.id.can_content_view);
            waitFor("the reviews", () -> reviews.getChildCount() > 0);
            float score = (float) ((EstimateInfo) reviews.getAdapter().getItem(0)).getScore();
            // The star view must show the adapter item's score within 0.001 while the default
            // locale writes decimals with a comma.
            assertEquals(score, ((StarShowView) reviews.getChildAt(0).findViewById(R.id.ssv_est)).getStarScore(), 0.001f);
        } finally {
            Locale.setDefault(old);
        }
    }

    /**
     * 测试洗车1 has 12 reviews: 10 on page 1 and 2 more after a pull-up.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void reviewsPageOnPullUp() {
        testCity();
        CarServeActivity serve = carServe(TEST_CITY);
        ListView dis = rows(serve, ProrityCleanFragmentDis.class);
        row(dis, indexOf(dis, "测试洗车1")).findViewById(R.id.parent).performClick();
        ShopServeActivity shop = startNext(serve);
        waitFor("the pages", () -> fragment(shop, ShopEstimateFragment.class) != null);
        shop.findViewById(R.id.rb_estimate).performClick();
        View page = fragment(shop, ShopEstimateFragment.class).getView();
        ListView reviews = page.findViewById(R.id.can_content_view);
        waitFor("page 1", () -> reviews.getAdapter().getCount() == 10);
        lastRow(reviews);
        pull(page.findViewById(R.id.refresh), -1200);
        waitFor("page 2", () -> reviews.getAdapter().getCount() == 12);
    }

    /** ShopServeActivity recreated by the system (a rotation): both pages come back for the shop. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void shopPageIsRebuiltWhenTheSystemRecreatesIt() {
        CarServeActivity serve = carServe("北京市");
        ListView dis = rows(serve, ProrityCleanFragmentDis.class);
        row(dis, indexOf(dis, SHOP_1)).findViewById(R.id.parent).performClick();
        // Built through a controller so it can be recreated below.
        ActivityController<ShopServeActivity> c = Robolectric.buildActivity(ShopServeActivity.class, nextStarted(serve)).setup();
        waitFor("the pages", () -> fragment(c.get(), ShopEstimateFragment.class) != null);
        // recreate yields a new instance; both fragments are looked up again from it, not from the
        // old one.
        ShopServeActivity shop = c.recreate().get();
        ListView right = fragment(shop, ShopServeFragment.class).getView().findViewById(R.id.lv_right);
        waitFor("the services", () -> right.getAdapter() != null && right.getAdapter().getCount() == 10);
        shop.findViewById(R.id.rb_estimate).performClick();
        ListView reviews = fragment(shop, ShopEstimateFragment.class).getView().findViewById(R.id.can_content_view);
        waitFor("the reviews", () -> reviews.getAdapter().getCount() == Math.min(10, server.store().where("comments", "shopId", 1).size()));
        // Logging in first makes the pay tap start the pay intent, not the login one, so its shop
        // name can be read.
        loggedInAs("1", "13800000001", "1");
        right.getChildAt(1).findViewById(R.id.btn_pay).performClick();
        assertEquals(SHOP_1, nextStarted(shop).getStringExtra("shopName"));
    }

    @Test
    public void shopDetailShowsTheShopAndItsImages() {
        // businessState 1 should read 营业中 and the two times are joined with ~.
        ShopDetailInfo info = GsonUtil.getInstance().fromJson("{shopId: 1, shopName: '洁净汽车美容(东城店)', businessState: 1, "
                + "score: 4.5, startBusinessTime: '08:00', endBusinessTime: '20:00'}", ShopDetailInfo.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class);
        i.putExtra("shopDetailInfo", info);
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, i).setup().get();
        assertEquals("洁净汽车美容(东城店)", detail.<TextView>findViewById(R.id.tv_shopname).getText().toString());
        assertEquals("营业中", detail.<TextView>findViewById(R.id.tv_shop_state).getText().toString());
        assertEquals("08:00~20:00", detail.<TextView>findViewById(R.id.tv_time).getText().toString());
        android.view.ViewGroup dots = detail.findViewById(R.id.ll_dot);
        // One dot per image, and two images are expected for this shop.
        waitFor("the images", () -> dots.getChildCount() == 2);
    }

    // ---------------------------------------------------------------- helpers

    /** Home (with a fix in the city) → the car-care tile → CarServeActivity. */
    static CarServeActivity carServe(String city) {
        // The location is given before MainActivity is built, and the city label is awaited before
        // the car-care tile is tapped.
        giveFix(RuntimeEnvironment.getApplication(), city);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView pos = main.findViewById(R.id.tv_positon);
        waitFor("the city", () -> city.equals(pos.getText().toString()));
        main.findViewById(R.id.tv_maintain).performClick();
        return startNext(main);
    }

    /** The first fragment of that class, the pages of a tab included. */
    static Fragment fragment(FragmentActivity a, Class<?> c) {
        // Breadth-first: child fragments are appended to the list being walked, so pages hosted in
        // tabs are reached after the top level; only fragments with a host are asked for children,
        // null lists are skipped, and null is returned when nothing matches.
        List<Fragment> all = new ArrayList<>();
        if (a.getSupportFragmentManager().getFragments() != null) all.addAll(a.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (c.isInstance(f)) return f;
            if (f != null && f.getHost() != null && f.getChildFragmentManager().getFragments() != null) all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The shop list of a sort page, once its first page has arrived. */
    static ListView rows(FragmentActivity a, Class<?> c) {
        // Waits for the page and its view, then for a first row, then idles so rows are laid out.
        waitFor(c.getSimpleName(), () -> fragment(a, c) != null && fragment(a, c).getView() != null);
        ListView lv = fragment(a, c).getView().findViewById(R.id.can_content_view);
        waitFor(c.getSimpleName() + " rows", () -> lv.getAdapter().getCount() > 0);
        idle();
        return lv;
    }

    /** The sticky category label over the right list (list rows hold tv_tag views too). */
    static TextView stickyTag(ListView right) {
        // Searches only the direct children of the right list's parent, so a tv_tag inside a row
        // is never returned.
        android.view.ViewGroup frame = (android.view.ViewGroup) right.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getId() == R.id.tv_tag) return (TextView) frame.getChildAt(i);
        }
        throw new AssertionError("no tv_tag");
    }

    static ShopSearchInfo shop(ListView lv, int i) {
        // The cast fails on a list whose items are not ShopSearchInfo.
        return (ShopSearchInfo) lv.getAdapter().getItem(i);
    }

    /**
     * Returns -1 instead of failing, for asserting that a shop is absent from the loaded rows.
     */
    static int indexOrMinus(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (name.equals(shop(lv, i).getShopName())) return i;
        return -1;
    }

    static int indexOf(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (name.equals(shop(lv, i).getShopName())) return i;
        throw new AssertionError("no row " + name);
    }

    /** The on-screen row of an adapter position, scrolled into view. */
    static View row(ListView lv, int position) {
        lv.setSelection(position);
        idle();
        // getChildAt counts only on-screen children, so the index adds header views and subtracts
        // the first visible position: position 12, first visible 10, no header gives child 2.
        return lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    static void lastRow(ListView lv) {
        lv.setSelection(lv.getAdapter().getCount() - 1);
        idle();
    }

    static CanRefreshLayout refreshOf(ListView lv) {
        // The list's parent is expected to be its CanRefreshLayout; the cast fails otherwise.
        return (CanRefreshLayout) lv.getParent();
    }

    /** A finger drag of dy pixels on the refresh layout (dy > 0 pulls down, < 0 pulls up). */
    static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        // A pull down starts 5 px from the top and a pull up 5 px from the bottom so the drag
        // stays inside; dy is split over ten moves 10 ms apart, -1200 giving 120 px each, then the
        // looper runs 500 ms so the layout's delayed work finishes.
        float x = layout.getWidth() / 2f, y = dy > 0 ? 5 : layout.getHeight() - 5;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys and values alternate; keys must be strings, an odd count throws at kv[i + 1], and
        // LinkedHashMap keeps insertion order.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * A city of its own, so paging and refusals don't touch what other tests read: nearest the fix
     * a resting certified shop and an open uncertified one, then 12 open shops 测试洗车1..12, each
     * with one car wash; 测试洗车1 has 12 reviews.
     */
    static synchronized void testCity() {
        // Once the first seeded shop exists the city is already there, so repeat calls do nothing;
        // synchronized keeps two callers from seeding it twice.
        if (server.store().first("shops", "shopName", "歇业车行") != null) return;
        List<Map<String, Object>> shops = new ArrayList<>();
        // Latitude offsets set the distance order: 歇业车行 at 0.0005, 未认证车行 at 0.0007, then 测试洗车k at
        // 0.001 × k; workState 1 marks the resting shop.
        shops.add(rec("shopName", "歇业车行", "lat", LAT + 0.0005, "workState", 1L));
        for (int k = 1; k <= 12; k++) shops.add(rec("shopName", "测试洗车" + k, "lat", LAT + 0.001 * k, "workState", 0L));
        shops.add(rec("shopName", "未认证车行", "lat", LAT + 0.0007, "workState", 0L));
        for (Map<String, Object> s : shops) {
            s.putAll(rec("province", TEST_CITY, "city", TEST_CITY, "district", "一区", "detailedAddress", "一路", "lng", LNG,
                    "phone", "01000000000", "shopImgUrl", "img/shop_1.png", "imgs", new ArrayList<>(), "reviewStatus", 2L,
                    "isCertification", s.get("shopName").equals("未认证车行") ? "0" : "1", "startBusinessHours", "08:00", "endBusinessHours", "20:00"));
            server.store().add("shops", s);
            // curPrice is 100 minus the shop's index in the list: 歇业车行 100, 测试洗车1 99 … 测试洗车12 88,
            // 未认证车行 87, which is why the price page opens with 未认证车行 then 测试洗车12.
            server.store().add("shopItems", rec("shopId", s.get("id"), "itemId", 1L, "gatherIdenty", "", "itemName", "普通洗车",
                    "categoryId", 1L, "itemType", 1L, "curPrice", 100.0 - shops.indexOf(s), "oldPrice", 120L,
                    "description", "外观清洗", "isRecommend", "1"));
        }
        // Index 1 is 测试洗车1, which receives all twelve reviews.
        Object first = shops.get(1).get("id");
        for (int c = 0; c < 12; c++) {
            // Each review gets its own minute, 10:10 to 10:21, so their times are distinct.
            server.store().add("comments", rec("orderId", 0L, "shopId", first, "userId", 1L, "label", "", "content", "第" + c + "条",
                    "score", 4.0, "time", "2024-06-01 10:" + (10 + c) + ":00", "projectName", "普通洗车"));
        }
    }
}
