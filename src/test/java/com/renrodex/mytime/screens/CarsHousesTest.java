/*
 * Drives the car and house screens from MainActivity under Robolectric against the server's store.
 * It covers the home screens with their banners and lists, the filtered and paged result lists,
 * the detail pages, the booking forms, deposits and the car web page. Every test starts logged
 * out, with extra records seeded once into the shared store. Helpers open screens and wait for
 * answers, drag the refresh layout with synthetic touches, and pick entries from the filter
 * popups. Others read back what the requests wrote to the store, or route requests through a local
 * socket that answers 502.
 */
package com.renrodex.mytime.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrodex.mylibrary.CanRefreshLayout;
import com.renrodex.mytime.AppTestBase;
import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.CarActivity;
import com.renrodex.mytime.activity.CarDetailActivity;
import com.renrodex.mytime.activity.CarHouseDetailImagesActivity;
import com.renrodex.mytime.activity.CarHouseYuyueActivity;
import com.renrodex.mytime.activity.CarSelActivity;
import com.renrodex.mytime.activity.CarWebViewActivity;
import com.renrodex.mytime.activity.GoodsPayActivity;
import com.renrodex.mytime.activity.HouseActivity;
import com.renrodex.mytime.activity.HouseDetailActivity;
import com.renrodex.mytime.activity.HouseSelActivity;
import com.renrodex.mytime.activity.LoginActivity;
import com.renrodex.mytime.activity.MainActivity;
import com.renrodex.mytime.activity.PayYuYueActivity;
import com.renrodex.mytime.base.WebViewActivity;
import com.renrodex.mytime.entity.CarSelData;
import com.renrodex.mytime.entity.HomeGoods;
import com.renrodex.mytime.entity.HouseSelData;
import com.renrodex.mytime.utils.UserUtils;
import com.renrodex.mytime.wxapi.WXPayEntryActivity;
import com.squareup.okhttp.ConnectionPool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cars and houses, from the home screen to a booking and a deposit. */
public class CarsHousesTest extends AppTestBase {

    /**
     * Runs before each test. It clears any login a previous test left, so login-gated taps open
     * LoginActivity unless a test logs in itself.
     */
    @Before
    public void loggedOut() {
        UserUtils.logout();
        addRecords();
    }

    // ---------------------------------------------------------------- cars

    @Test
    public void carHomeShowsTheIndexAndOpensItsScreens() throws Exception {
        CarActivity car = carHome();
        RecyclerView tj = car.findViewById(R.id.rv_car);
        RecyclerView brands = car.findViewById(R.id.rv_re_car);
        assertEquals(3, tj.getAdapter().getItemCount());     // the recommended cars 1, 2, 4
        assertEquals(2, brands.getAdapter().getItemCount()); // 大众, 丰田
        assertEquals("北京市", text(car, R.id.tv_address));
        ViewPager banner = car.findViewById(R.id.banner).findViewById(R.id.viewPager);
        assertEquals(2, banner.getAdapter().getCount());

        // The first banner page must start a WebViewActivity. Its URL is checked on the WebView
        // that was loaded, not on the intent.
        banner.getChildAt(0).performClick();
        WebViewActivity page = startNext(car);
        assertEquals("http://interface.app.example:8082/mytime/template/car1.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        car.findViewById(R.id.iv_img_rt).performClick();
        Intent web = nextStarted(car);
        assertEquals("活动", web.getStringExtra("car_house_title"));
        assertTrue(web.getStringExtra("url").endsWith("car_act2.html"));

        // Row index 1 of the recommended cars (1, 2, 4) is car 2, so the detail intent carries cid
        // "2".
        tj.getChildAt(1).findViewById(R.id.parent).performClick();
        assertEquals("2", opened(car, CarDetailActivity.class).getStringExtra("cid"));

        brands.getChildAt(0).findViewById(R.id.parent).performClick();
        Intent list = opened(car, CarSelActivity.class);
        assertEquals("大众", list.getStringExtra("brand"));
        // The brand list is handed the city the home screen resolved, along with the brand.
        assertEquals("北京市", list.getStringExtra("city"));

        car.findViewById(R.id.ll_jinkou).performClick();
        list = opened(car, CarSelActivity.class);
        assertEquals("2", list.getStringExtra("type"));

        ((EditText) car.findViewById(R.id.et_search)).setText(" 帕萨特 ");
        car.findViewById(R.id.iv_search).performClick();
        assertEquals("帕萨特", opened(car, CarSelActivity.class).getStringExtra("search"));

        // A third banner in the store makes the pull-to-refresh visibly fetch the index again. The
        // finally removes it, because the store is shared and later tests expect two banners.
        Map<String, Object> added = server.store().add("indexBanners", thing("of", "car", "title", "新横幅", "url", "", "imgPath", "img/b.png"));
        try {
            // A 600-pixel downward drag on the refresh layout triggers the reload.
            pull(car.findViewById(R.id.refresh), 600);
            waitFor("the refreshed index", () -> banner.getAdapter().getCount() == 3);
        } finally {
            server.store().all("indexBanners").remove(added);
        }
    }

    @Test
    public void carHomeTakesAFailedLocationForNoCity() throws Exception {
        // With both location permissions denied, the location lookup fails for this test.
        noLocation();
        MainActivity main = main();
        main.findViewById(R.id.tv_car).performClick();
        CarActivity car = startNext(main);
        // Waits only for city to be set at all, not for a particular name, and for the brand list
        // to draw.
        waitFor("the location answer and the index", () -> car.city != null && ((RecyclerView) car.findViewById(R.id.rv_re_car)).getChildCount() > 0);
        while (nextStarted(car) != null) ; // the permission request
        assertFalse("获取失败".equals(text(car, R.id.tv_address)));
        ((RecyclerView) car.findViewById(R.id.rv_re_car)).getChildAt(0).findViewById(R.id.parent).performClick();
        // A brand tap with no usable city shows this toast and starts nothing.
        assertEquals("请重新定位！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(car));
    }

    @Test
    public void carHomeBannerStopsPagingWhenDetachedAndPagesAgainWhenAttached() throws Exception {
        CarActivity car = carHome();
        View banner = car.findViewById(R.id.banner);
        int[] turns = {0};
        ((ViewPager) banner.findViewById(R.id.viewPager)).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                turns[0]++;
            }
        });
        // Removing the banner from its parent detaches it; four seconds of looper time must then
        // bring no page change.
        ViewGroup parent = (ViewGroup) banner.getParent();
        int at = parent.indexOfChild(banner);
        parent.removeView(banner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, turns[0]);
        // Put back at its old index, the banner must turn exactly one page in the next four
        // seconds.
        parent.addView(banner, at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, turns[0]);
    }

    @Test
    public void carListByCategoryAndByBrand() throws Exception {
        CarActivity car = carHome();
        car.findViewById(R.id.ll_tejia).performClick();
        CarSelActivity list = startNext(car);
        // Waiting for exactly one row means the special-offer list holds only the one car.
        ListView rows = rows(list, 1);
        View row = rows.getChildAt(0);
        assertEquals("大众 朗逸 2024款", text(row, R.id.tv_name));
        assertEquals("9.99万", text(row, R.id.tv_price));
        assertEquals("轿车", text(row, R.id.tv_level));
        assertEquals("首付5000元起", text(row, R.id.tv_hui));

        ((RecyclerView) car.findViewById(R.id.rv_re_car)).getChildAt(0).findViewById(R.id.parent).performClick();
        CarSelActivity brand = startNext(car);
        ListView brandRows = rows(brand, 2); // 大众 朗逸 and 帕萨特, in 北京市 and 上海市
        assertEquals("大众 帕萨特 2024款", text(brandRows.getChildAt(1), R.id.tv_name));
    }

    @Test
    public void carListFiltersNarrowWhatTheServerReturns() throws Exception {
        CarActivity car = carHome();
        car.findViewById(R.id.ll_taocan).performClick(); // type 4 in 北京市: the four filter cars
        CarSelActivity list = startNext(car);
        ListView rows = rows(list, 4);

        // The picks combine with the ones already made. 海淀区 keeps A and C out of the four 套餐 cars.
        // 轿车 keeps C, the type-2 car of the two. 不限 widens to B and C, both type 2. 8~12万 keeps B
        // at 100000. 零首付 then drops B, whose label is 全款, leaving none.
        pick(list, R.id.ll_one, "海淀区");
        waitFor("two cars of 海淀区", () -> rows.getAdapter().getCount() == 2);
        pick(list, R.id.ll_three, "轿车");
        waitFor("one 轿车 in 海淀区", () -> rows.getAdapter().getCount() == 1);
        assertEquals("套餐车 C", name(rows, 0));
        pick(list, R.id.ll_one, "不限");
        waitFor("both 轿车", () -> rows.getAdapter().getCount() == 2);
        pick(list, R.id.ll_two, "8~12万");
        waitFor("the 轿车 at 8~12万", () -> rows.getAdapter().getCount() == 1);
        assertEquals("套餐车 B", name(rows, 0));
        pick(list, R.id.ll_four, "零首付");
        waitFor("nothing left", () -> rows.getAdapter().getCount() == 0);
        // An empty result is reported with a toast, and the row count goes to zero.
        assertEquals("未搜索到内容！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carSearchPagesAndRefreshesWithItsKeyword() throws Exception {
        CarActivity car = carHome();
        ((EditText) car.findViewById(R.id.et_search)).setText("试驾车");
        car.findViewById(R.id.iv_search).performClick();
        CarSelActivity list = startNext(car);
        // The 12 试驾车 cars come as 10 rows, then a pull up appends the remaining 2 to make 12. A
        // pull down reloads only page one, back to 10.
        ListView rows = rows(list, 10);
        pullUp(list);
        waitFor("the second page appended", () -> rows.getAdapter().getCount() == 12);
        // Every row of both pages must match the keyword, so the load-more request kept it.
        for (int i = 0; i < 12; i++) assertTrue(((CarSelData) rows.getAdapter().getItem(i)).getName().startsWith("试驾车"));
        pullDown(list);
        waitFor("page one again", () -> rows.getAdapter().getCount() == 10);

        ((EditText) list.findViewById(R.id.et_search)).setText("大众"); // labelled cars in the tagless rows
        list.findViewById(R.id.iv_search).performClick();
        rows(list, 2);
        // These rows are reused from the label-less 试驾车 rows, so each must have its tag view shown
        // again for a labelled car.
        for (int i = 0; i < 2; i++) assertEquals(View.VISIBLE, rows.getChildAt(i).findViewById(R.id.ftl_tag).getVisibility());
    }

    @Test
    public void carDetailShowsTheCarItsImagesAndCalls() throws Exception {
        CarActivity car = carHome();
        car.findViewById(R.id.ll_tejia).performClick();
        CarSelActivity list = startNext(car);
        rows(list, 1).getChildAt(0).findViewById(R.id.ll_parent).performClick();
        CarDetailActivity detail = startNext(list);
        // The detail fields fill in only after the detail request answers, so the name is the
        // signal to read the rest.
        waitFor("the car", () -> "大众 朗逸 2024款".equals(text(detail, R.id.tv_name)));
        // The list row showed the low price (9.99万); the detail shows the min~max range.
        assertEquals("9.99~13.99万", text(detail, R.id.tv_price));
        assertEquals("轿车", text(detail, R.id.tv_level));
        assertEquals("北京大众4S店", text(detail, R.id.tv_shop_name));
        assertEquals("北京市朝阳区东三环中路5号", text(detail, R.id.tv_pos));
        assertEquals("首付5000元起", text(detail, R.id.tv_hui));
        // Two tag views, one for each label of the car.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ftl_tag)).getChildCount());
        detail.findViewById(R.id.tv_more).performClick();
        assertEquals("1.5L自动舒适版，油耗低。", text(detail, R.id.tv_more_info));

        detail.findViewById(R.id.tv_dianhua).performClick();
        Intent dial = nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The shop's number is passed as a tel: URI on an ACTION_DIAL intent, which opens the
        // dialer without placing a call.
        assertEquals("tel:01065551001", dial.getDataString());

        RecyclerView strip = detail.findViewById(R.id.rv_car_detail);
        waitFor("the image strip", () -> strip.getChildCount() == 2);
        strip.getChildAt(0).findViewById(R.id.parent).performClick();
        CarHouseDetailImagesActivity images = startNext(detail);
        ViewPager pager = images.findViewById(R.id.viewpager);
        // The tapped strip image opens a pager over that category's photos: two here.
        waitFor("the two exterior photos", () -> pager.getAdapter().getCount() == 2);
        idle();
        images.findViewById(R.id.tv_save).performClick();
        assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Under the German locale the default decimal separator is a comma. The price must still read
     * "17.98", from 179800 / 10000, not "17,98".
     */
    @Test
    public void carDetailShowsItsPriceWhereTheDecimalSeparatorIsAComma() {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            CarDetailActivity detail = homeTile(R.id.iv_img4); // car 2, 179800~259800
            assertEquals("17.98~25.98万", text(detail, R.id.tv_price));
        } finally {
            // Restores the default locale so the following tests run under the locale they expect.
            Locale.setDefault(old);
        }
    }

    @Test
    public void carViewingIsBookedAndTheDepositOrdered() throws Exception {
        // Booking and paying a deposit both need a login; this logs in as user 1.
        loggedInAs("1", "13800000001", "CustomerLogin");
        CarDetailActivity detail = homeTile(R.id.iv_img3); // car 1
        detail.findViewById(R.id.tv_yuyue).performClick();
        CarHouseYuyueActivity book = startNext(detail);
        // Car 1's appointments are counted first, because the store is shared and other tests may
        // have booked it.
        int before = appointments("cid", "1").size();
        ((EditText) book.findViewById(R.id.et_name)).setText("张三");
        book.findViewById(R.id.btn_commit).performClick();
        // With only the name filled, the form refuses with a toast and sends nothing.
        assertEquals("请将信息填写完整！", ShadowToast.getTextOfLatestToast());
        ((EditText) book.findViewById(R.id.et_phone)).setText("13800000001");
        // The first complete submit runs while the "Yche" request gets a 502. The form must stay
        // open so the user can retry.
        gatewayDown("Yche", () -> book.findViewById(R.id.btn_commit).performClick());
        assertFalse("a failed booking keeps the form open", book.isFinishing());
        book.findViewById(R.id.btn_commit).performClick();
        waitFor("the booking", book::isFinishing);
        assertEquals("预约成功！", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> made = appointments("cid", "1");
        // Exactly one more appointment: the attempt that got the 502 stored nothing.
        assertEquals(before + 1, made.size());
        Map<String, Object> last = made.get(made.size() - 1);
        assertEquals("张三", last.get("name"));
        // cname is the car's name, carried from the detail screen rather than typed.
        assertEquals("大众 朗逸 2024款", last.get("cname"));

        detail.findViewById(R.id.tv_pay).performClick();
        PayYuYueActivity pay = startNext(detail);
        assertEquals("大众 朗逸 2024款", text(pay, R.id.tv_goods_name));
        assertEquals("1000元", text(pay, R.id.tv_goods_money));
        assertDepositOrdered(pay, "carDeposit", "大众 朗逸 2024款 定金", 1000);
    }

    @Test
    public void bookingAndDepositAskForALogin() throws Exception {
        // Logged out since @Before, both the deposit and the booking taps lead to LoginActivity.
        // The booking form itself opens, but its submit asks for the login.
        CarDetailActivity detail = homeTile(R.id.iv_img4); // car 2
        detail.findViewById(R.id.tv_pay).performClick();
        opened(detail, LoginActivity.class);
        detail.findViewById(R.id.tv_yuyue).performClick();
        CarHouseYuyueActivity book = startNext(detail);
        book.findViewById(R.id.btn_commit).performClick();
        opened(book, LoginActivity.class);
    }

    // ---------------------------------------------------------------- houses

    @Test
    public void houseHomeShowsTheIndexAndAPopularCityListsItsHouses() throws Exception {
        HouseActivity house = houseHome();
        RecyclerView tj = house.findViewById(R.id.rv_house);
        RecyclerView cities = house.findViewById(R.id.rv_re_city);
        assertEquals(3, tj.getAdapter().getItemCount());
        assertEquals(2, cities.getAdapter().getItemCount());

        house.findViewById(R.id.iv_img_rb).performClick();
        // The lower-right activity image opens a web page whose URL ends with house_act3.html.
        assertTrue(nextStarted(house).getStringExtra("url").endsWith("house_act3.html"));
        house.findViewById(R.id.ll_xinkai).performClick();
        assertEquals("2", opened(house, HouseSelActivity.class).getStringExtra("type"));
        tj.getChildAt(0).findViewById(R.id.parent).performClick();
        assertEquals("1", opened(house, HouseDetailActivity.class).getStringExtra("hid"));

        cities.getChildAt(1).findViewById(R.id.parent).performClick(); // 上海市
        HouseSelActivity list = startNext(house);
        // The tapped city travels as "pop", and the list shows only that city's recommended house.
        assertEquals("上海市", list.getIntent().getStringExtra("pop"));
        View row = rows(list, 1).getChildAt(0); // the recommended house of 上海市
        assertEquals("陆家嘴滨江苑", text(row, R.id.tv_name));
        assertEquals("120000元/㎡", text(row, R.id.tv_price));
        assertEquals("浦东新区", text(row, R.id.tv_country));
        assertEquals("普通住宅", text(row, R.id.tv_level));
    }

    @Test
    public void houseListFiltersNarrowWhatTheServerReturns() throws Exception {
        HouseActivity house = houseHome();
        ((RecyclerView) house.findViewById(R.id.rv_re_city)).getChildAt(0).findViewById(R.id.parent).performClick(); // 北京市
        HouseSelActivity list = startNext(house);
        // 北京市 has two houses here; the second row's price reads 待定.
        ListView rows = rows(list, 2);
        assertEquals("待定", text(rows.getChildAt(1), R.id.tv_price));
        pullUp(list); // a load-more of the city's list, which has no second page
        // The load-more has no second page to add, and settle lets its answer land before the
        // filters start.
        settle();

        // 别墅 keeps 运河湾别墅; 不限 restores both; 朝阳区 keeps 朝阳公园壹号. 学区房 and 25000~1000000元/㎡ still keep
        // it, and 15000~25000元/㎡ drops it.
        pick(list, R.id.ll_three, "别墅");
        waitFor("the villa", () -> rows.getAdapter().getCount() == 1);
        assertEquals("运河湾别墅", name(rows, 0));
        pick(list, R.id.ll_three, "不限");
        waitFor("both houses again", () -> rows.getAdapter().getCount() == 2);
        pick(list, R.id.ll_one, "朝阳区");
        waitFor("the house of 朝阳区", () -> rows.getAdapter().getCount() == 1 && "朝阳公园壹号".equals(name(rows, 0)));
        pick(list, R.id.ll_four, "学区房");
        // settle, then assert, rather than waitFor: the count must stay 1, and a wait would pass
        // before the filtered answer arrived.
        settle();
        assertEquals(1, rows.getAdapter().getCount());
        pick(list, R.id.ll_two, "25000~1000000元/㎡");
        settle();
        assertEquals(1, rows.getAdapter().getCount());
        pick(list, R.id.ll_two, "15000~25000元/㎡");
        waitFor("nothing at that price", () -> rows.getAdapter().getCount() == 0);
    }

    @Test
    public void houseSearchPagesThenANewSearchStartsAgain() throws Exception {
        HouseActivity house = houseHome();
        ((EditText) house.findViewById(R.id.et_search)).setText("测试花园");
        house.findViewById(R.id.iv_search).performClick();
        HouseSelActivity list = startNext(house);
        // The 13 测试花园 houses come as 10, then 3 after the pull up. Row 12 is "测试花园 13", in the
        // order the records were added.
        ListView rows = rows(list, 10);
        pullUp(list);
        waitFor("the second page appended", () -> rows.getAdapter().getCount() == 13);
        assertEquals("测试花园 13", name(rows, 12));

        ((EditText) list.findViewById(R.id.et_search)).setText("运河湾");
        // A new search replaces the paged rows instead of appending to them, leaving a single row.
        list.findViewById(R.id.iv_search).performClick();
        rows(list, 1);
        assertEquals("运河湾别墅", name(rows, 0));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ftl_tag).getVisibility()); // its labels, in a reused tagless row
    }

    @Test
    public void houseDetailBookingAndDeposit() throws Exception {
        loggedInAs("2", "13800000002", "CustomerLogin");
        HouseDetailActivity detail = homeTile(R.id.iv_img6); // house 3
        assertEquals("陆家嘴滨江苑", text(detail, R.id.tv_name));
        assertEquals("在售", text(detail, R.id.tv_state));
        assertEquals("120000元/㎡", text(detail, R.id.tv_price));
        assertEquals("普通住宅", text(detail, R.id.tv_level));
        assertEquals("陆家嘴集团", text(detail, R.id.tv_shop_name));

        detail.findViewById(R.id.tv_calcul).performClick();
        Intent calc = nextStarted(detail);
        assertEquals(WebViewActivity.class.getName(), calc.getComponent().getClassName());
        assertEquals("房贷计算器", calc.getStringExtra("car_house_title"));

        RecyclerView strip = detail.findViewById(R.id.rv_car_detail);
        // House 3 has one image in its strip, so its pager holds one photo.
        waitFor("the image strip", () -> strip.getChildCount() == 1);
        strip.getChildAt(0).findViewById(R.id.parent).performClick();
        CarHouseDetailImagesActivity images = startNext(detail);
        waitFor("the photo", () -> ((ViewPager) images.findViewById(R.id.viewpager)).getAdapter().getCount() == 1);

        detail.findViewById(R.id.tv_yuyue).performClick();
        CarHouseYuyueActivity book = startNext(detail);
        ((EditText) book.findViewById(R.id.et_name)).setText("李四");
        ((EditText) book.findViewById(R.id.et_phone)).setText("13800000002");
        book.findViewById(R.id.btn_commit).performClick();
        waitFor("the booking", book::isFinishing);
        // Appointments for house 3 are found by hid; the newest one is last.
        List<Map<String, Object>> made = appointments("hid", "3");
        assertEquals("李四", made.get(made.size() - 1).get("name"));

        detail.findViewById(R.id.tv_pay).performClick();
        PayYuYueActivity pay = startNext(detail);
        // The deposit for house 3 is 50000, shown with 元 and ordered as kind houseDeposit.
        assertEquals("50000元", text(pay, R.id.tv_goods_money));
        assertDepositOrdered(pay, "houseDeposit", "陆家嘴滨江苑 定金", 50000);
    }

    @Test
    public void houseHomeTakesAFailedLocationForNoCity() throws Exception {
        noLocation();
        MainActivity main = main();
        main.findViewById(R.id.tv_house).performClick();
        HouseActivity house = startNext(main);
        RecyclerView cities = house.findViewById(R.id.rv_re_city);
        // The city never resolves here, so only the city list is awaited. settle lets the failed
        // location answer land before the address is checked.
        waitFor("the index", () -> cities.getChildCount() > 0);
        settle();
        assertFalse("获取失败".equals(text(house, R.id.tv_address)));
        // A popular-city tap with no usable city shows the same toast as on the car screen.
        cities.getChildAt(0).findViewById(R.id.parent).performClick();
        assertEquals("请重新定位！", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- the car web page

    @Test
    public void carWebPageLoadsItsUrlAndItsBuyButtonOrdersTheCarGoods() throws Exception {
        // Built directly from an intent with a title and URL, not reached from a home screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CarWebViewActivity.class);
        i.putExtra("car_house_title", "购车服务");
        i.putExtra("url", "http://interface.app.example:8082/mytime/template/car1.html");
        CarWebViewActivity web = Robolectric.buildActivity(CarWebViewActivity.class, i).setup().get();
        assertEquals("http://interface.app.example:8082/mytime/template/car1.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        View header = web.findViewById(R.id.nav_base_header);
        assertEquals("购车服务", text(header, R.id.tv_title));
        // Still logged out, so the buy button opens LoginActivity.
        web.findViewById(R.id.tv_buy).performClick();
        opened(web, LoginActivity.class);

        // After logging in, the same open screen must now let the buy button through to
        // GoodsPayActivity.
        loggedInAs("1", "13800000001", "CustomerLogin");
        settle();
        web.findViewById(R.id.tv_buy).performClick();
        Intent payIntent = opened(web, GoodsPayActivity.class);
        assertEquals("购车服务费", ((HomeGoods) payIntent.getSerializableExtra("goods")).getName());
        // The pay screen is built from the exact intent the web page started, so the goods it
        // carries come from that page.
        GoodsPayActivity pay = Robolectric.buildActivity(GoodsPayActivity.class, payIntent).setup().get();
        assertEquals("100元", text(pay, R.id.et_goods_money));
        // Paying waits until the address answer has made btn_add visible.
        waitFor("the address", () -> pay.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE);
        // Orders are counted by commodityId, compared as the Long 6L. Counting first lets the test
        // find exactly the one new order.
        int before = server.store().where("orders", "commodityId", 6L).size();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor("the order", () -> server.store().where("orders", "commodityId", 6L).size() == before + 1);
        List<Map<String, Object>> orders = server.store().where("orders", "commodityId", 6L);
        assertEquals("1", String.valueOf(orders.get(orders.size() - 1).get("userId")));
        // The order is stored with paid 0; nothing here completes a payment.
        assertEquals(0L, orders.get(orders.size() - 1).get("paid"));

        header.findViewById(R.id.tv_right).performClick(); // "返回" with no page to go back to
        assertTrue(web.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** The user refused the location permission: the location answer is the failure text. */
    private static void noLocation() {
        // Denied on the application's shadow, both location permissions stay refused for the rest
        // of the test.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the taps while every request is answered 502 by a gateway, until the call named has been. */
    private static void gatewayDown(String call, Runnable taps) throws Exception {
        // The current proxy port is saved so the finally can put it back for later tests.
        String port = System.getProperty("http.proxyPort");
        // Port 0 makes the OS pick a free port for the gateway socket.
        try (ServerSocket gateway = new ServerSocket(0)) {
            // accept gives up with a SocketTimeoutException after 15 seconds without a connection,
            // so a request that never comes fails the test rather than hanging it.
            gateway.setSoTimeout(15000);
            System.setProperty("http.proxyPort", String.valueOf(gateway.getLocalPort()));
            // Pooled connections to the old proxy are dropped, so the taps' requests must open new
            // connections to the gateway.
            ConnectionPool.getDefault().evictAll();
            taps.run();
            // Each connection is read only up to its request line and answered 502 with
            // Connection: close. Every request up to and including the one whose line contains the
            // call name fails this way.
            for (boolean seen = false; !seen; ) {
                try (Socket s = gateway.accept()) {
                    seen = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().contains(call);
                    s.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                }
            }
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Lets the client's failure callbacks run before the caller checks the screen.
        settle();
    }

    /**
     * Each call builds a new MainActivity through create, start and resume.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static CarActivity carHome() {
        MainActivity main = main();
        main.findViewById(R.id.tv_car).performClick();
        CarActivity car = startNext(main);
        // Waits for the location answer to set city to 北京市 and for the brand list to draw; tests
        // then read both.
        waitFor("the car index and the city", () -> "北京市".equals(car.city)
                && ((RecyclerView) car.findViewById(R.id.rv_re_car)).getChildCount() > 0);
        return car;
    }

    private static HouseActivity houseHome() {
        MainActivity main = main();
        main.findViewById(R.id.tv_house).performClick();
        HouseActivity house = startNext(main);
        waitFor("the house index and the city", () -> "北京市".equals(text(house, R.id.tv_address))
                && ((RecyclerView) house.findViewById(R.id.rv_re_city)).getChildCount() > 0);
        return house;
    }

    private static <T extends Activity> T homeTile(int tile) {
        MainActivity main = main();
        // The featured tiles fill in only after the home request, so the tap is repeated inside
        // the wait. It stops once a tap has queued a start, and the peek leaves that intent for
        // startNext.
        waitFor("the featured tiles", () -> {
            main.findViewById(tile).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        T detail = startNext(main);
        // An empty name means the detail request has not answered yet.
        waitFor("the detail", () -> text(detail, R.id.tv_name).length() > 0);
        return detail;
    }

    /** Waits for the list to hold n rows and to draw them. */
    private static ListView rows(Activity list, int n) {
        ListView rows = list.findViewById(R.id.can_content_view);
        // After the count matches, idle lets the ListView lay out its child views. Tests read rows
        // with getChildAt, which exists only for laid-out rows.
        waitFor(n + " rows", () -> rows.getAdapter().getCount() == n);
        idle();
        return rows;
    }

    private static String name(ListView rows, int i) {
        // Reads the adapter's item, not a view, so it works for rows not on screen. Anything not a
        // CarSelData is cast to HouseSelData.
        Object o = rows.getAdapter().getItem(i);
        return o instanceof CarSelData ? ((CarSelData) o).getName()
                : ((HouseSelData) o).getName();
    }

    /**
     * Opens a tab of the filter bar and taps the entry with that text in its drop-down; the
     * district entries arrive from two requests, so the drop-down is opened again until it has it.
     */
    private static void pick(Activity list, int tab, String entry) {
        // One-element arrays let the lambda hand the list and the matching index out to the click
        // below.
        final ListView[] items = new ListView[1];
        final int[] at = new int[1];
        waitFor("the entry " + entry, () -> {
            list.findViewById(tab).performClick();
            // The tab click shows a popup; Robolectric's latest popup window is taken to be that
            // one.
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            items[0] = pop.getContentView().findViewById(R.id.lv_item);
            // Idle so the popup's ListView lays out rows; only laid-out rows are searched.
            idle();
            for (at[0] = 0; at[0] < items[0].getChildCount(); at[0]++) {
                if (entry.equals(text(items[0].getChildAt(at[0]), R.id.tv_txt))) return true;
            }
            // Dismissed when the entry is missing, so the next tab click opens a fresh popup with
            // the entries that have arrived since.
            pop.dismiss();
            return false;
        });
        // at[0] still holds the matching index from the loop's early return, and it is passed as
        // both the position and the id.
        items[0].performItemClick(items[0].getChildAt(at[0]), at[0], at[0]);
    }

    private static void pullDown(Activity a) {
        ListView rows = a.findViewById(R.id.can_content_view);
        // The list is put at its top so the downward drag reaches the refresh rather than
        // scrolling the list.
        rows.setSelection(0);
        pull(a.findViewById(R.id.refresh), 600);
    }

    private static void pullUp(Activity a) {
        ListView rows = a.findViewById(R.id.can_content_view);
        // Selecting the last row and laying out puts the list at its bottom, where an upward drag
        // loads the next page.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        idle();
        pull(a.findViewById(R.id.refresh), -600);
    }

    /** A finger drags over the refresh layout by dy pixels and lets go. */
    private static void pull(CanRefreshLayout layout, int dy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the last pull's bar closes
        long t = SystemClock.uptimeMillis();
        // The drag starts from the layout's centre.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, spread dy evenly. With dy 600 they reach y+60, y+120, … y+600,
        // and the up event at t+120 lets go at the full distance.
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static Intent opened(Activity from, Class<?> c) {
        // Takes the next started intent off the queue, so two calls in a row check two different
        // starts.
        Intent i = nextStarted(from);
        assertNotNull("nothing started", i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<Map<String, Object>> appointments(String key, String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : server.store().all("appointments")) {
            // A stored id may print as "3.0", so ".0" is stripped before it is compared with "3".
            if (a.get(key) != null && id.equals(String.valueOf(a.get(key)).replace(".0", ""))) out.add(a);
        }
        return out;
    }

    /** Pays: an unpaid order for the logged-in user is in the store, and WeChat answers cancelled. */
    private static void assertDepositOrdered(PayYuYueActivity pay, String kind, String itemName, double amount) {
        // Orders of this kind are counted first; the wait then needs exactly one more.
        int before = server.store().where("orders", "kind", kind).size();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor("the order", () -> server.store().where("orders", "kind", kind).size() == before + 1);
        List<Map<String, Object>> orders = server.store().where("orders", "kind", kind);
        Map<String, Object> o = orders.get(orders.size() - 1);
        assertEquals(itemName, o.get("itemName"));
        assertEquals(UserUtils.getUser().getUser_id(), String.valueOf(o.get("userId")));
        // amount is compared as a double within 0.001, whatever Number type the store holds.
        assertEquals(amount, ((Number) o.get("amount")).doubleValue(), 0.001);
        assertEquals(0L, ((Number) o.get("paid")).longValue());
        // After the order, the app starts WXPayEntryActivity. Building it from that intent shows
        // the cancelled toast.
        waitFor("WeChat's answer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    /** Cars and houses only these tests read: four 套餐 cars of 北京市 for the filters, 12 cars and 13 houses to page. */
    private static synchronized void addRecords() {
        // The seeded 套餐牌 cars mark the records as present. The server store outlives each test, so
        // every later call returns here, and synchronized keeps two callers from seeding twice.
        if (server.store().first("cars", "brand", "套餐牌") != null) return;
        // Each row holds a name, a county, one price used as both minPrice and maxPrice, a type
        // and a comma-separated label.
        Object[][] filterCars = {
                {"套餐车 A", "海淀区", 60000, 1, "零首付"},
                {"套餐车 B", "朝阳区", 100000, 2, "全款"},
                {"套餐车 C", "海淀区", 150000, 2, "低首付,全款"},
                {"套餐车 D", "东城区", 300000, 3, "以租代购"}};
        for (Object[] c : filterCars) {
            server.store().add("cars", thing("name", c[0], "brand", "套餐牌", "city", "北京市", "county", c[1], "minPrice", c[2],
                    "maxPrice", c[2], "type", c[3], "label", c[4], "listType", 4));
        }
        for (int i = 1; i <= 12; i++) {
            // Twelve cars in 杭州市 with an empty label, reached only by searching 试驾车; with 10 per
            // page they need a second page.
            server.store().add("cars", thing("name", "试驾车 " + i, "brand", "试驾牌", "city", "杭州市", "county", "西湖区",
                    "minPrice", 100000, "maxPrice", 120000, "type", 1, "label", "", "listType", 9));
        }
        for (int i = 1; i <= 13; i++) {
            // averagePrice is given as a string, and 13 houses make a second page of 3.
            server.store().add("houses", thing("name", "测试花园 " + i, "city", "杭州市", "county", "西湖区", "averagePrice", "30000",
                    "type", 1, "label", "", "listType", 9, "status", 2, "kaifashang", "测试地产"));
        }
    }

    private static Map<String, Object> thing(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys and values alternate, and each key must be a String. An odd-length argument list
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        // These defaults are put after the caller's pairs, so they overwrite any of the same keys.
        // Every record built here has deposit 1000 and recommended 0, whatever was passed.
        m.put("address", "");
        m.put("youhui", "");
        m.put("detail", "");
        m.put("phone", "");
        m.put("deposit", 1000);
        m.put("recommended", 0);
        m.put("imgurl", "img/test.png");
        return m;
    }
}
