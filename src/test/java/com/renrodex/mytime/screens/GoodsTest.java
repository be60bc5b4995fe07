/*
 * Drives the app's goods screens under Robolectric against the shared test server and its store.
 * Each test opens MainActivity, waits for the home tab to load, then taps a goods card, the VIP
 * tile or the partner banner and follows the started intents through the detail or offer screen to
 * GoodsPayActivity or PayVipActivity. Assertions compare screen text with records read from
 * server.store(), and they check what paying writes back to the store: addresses, orders and
 * points. Every activity the helpers build is kept in `opened` so closeScreens can tear it down
 * after each test. newCustomer adds a user and also logs in as it, so it must run before any tap
 * that needs a login.
 */
package com.renrodex.mytime.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrodex.mytime.AppTestBase;
import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.GoodsPayActivity;
import com.renrodex.mytime.activity.GoodsRecomActivity;
import com.renrodex.mytime.activity.LoginActivity;
import com.renrodex.mytime.activity.MainActivity;
import com.renrodex.mytime.activity.PayVipActivity;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.entity.HomeGoods;
import com.renrodex.mytime.fragment.HomeFragment;
import com.renrodex.mytime.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promoted goods, the VIP and partner offers and the shipping address. */
public class GoodsTest extends AppTestBase {

    /**
     * Controllers of every activity built during one test, in build order; walking it backwards
     * destroys later screens before the screens that started them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Static, so it keeps counting across tests in the same JVM and each customer gets a distinct
     * phone in the shared store; e.g. the first call formats 4200 + 1 as "13700004201".
     */
    private static int phones = 0;

    @After
    public void closeScreens() {
        // Each controller is driven pause, stop, destroy, the reverse of the create, start, resume
        // that setup() gave it.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
    }

    /**
     * Resolves the activity class from the intent's component name, then builds it with that
     * intent and runs it to resumed. The unchecked cast trusts the caller's T to match that class;
     * a wrong T only fails at the call site with a ClassCastException. A missing class becomes an
     * AssertionError, so the test fails instead of erroring.
     */
    private <T extends Activity> T open(Intent i) {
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

    private <T extends Activity> T openNext(Activity from) {
        Intent i = nextStarted(from);
        // A null intent means the tap started nothing, and the message names the screen that was
        // expected to start something.
        if (i == null) throw new AssertionError("nothing was started by " + from.getClass().getSimpleName());
        return open(i);
    }

    /** MainActivity with its home tab loaded (the red packet closed). */
    private MainActivity home() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        final MainActivity main = c.get();
        // Both the goods carousel and the vp_bg pager fill from asynchronous answers, so the wait
        // needs both counts above zero. Only then is the latest dialog taken to be the red packet
        // and dismissed, keeping it from covering later taps.
        waitFor("the home tab", () -> carousel(main).getAdapter().getItemCount() > 0
                && ((ViewPager) homeView(main).findViewById(R.id.vp_bg)).getAdapter().getCount() > 0);
        ShadowDialog.getLatestDialog().dismiss();
        return main;
    }

    private static View homeView(MainActivity main) {
        // The fragment is found by a tag equal to its class name, so this works only once
        // MainActivity has added HomeFragment under that tag.
        return main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).getView();
    }

    private static RecyclerView carousel(MainActivity main) {
        return (RecyclerView) homeView(main).findViewById(R.id.recycleview);
    }

    /** The goods card of the carousel at a position, bound as the carousel binds it. */
    private static View card(MainActivity main, int position) {
        RecyclerView rv = carousel(main);
        // A fresh holder of view type 0 is created and bound directly, so a card can be had for
        // any position whether or not the carousel has laid it out; position must stay below the
        // adapter's item count.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static int cardOf(MainActivity main, String commodityId) {
        // The carousel is assumed to list the store's commodityType "0" records in store order.
        // Ids are compared as text because the store may hold them as numbers; e.g. "1" matches a
        // record whose id is 1L.
        List<Map<String, Object>> goods = server.store().where("commodities", "commodityType", "0");
        for (int i = 0; i < goods.size(); i++) if (String.valueOf(goods.get(i).get("id")).equals(commodityId)) return i;
        throw new AssertionError("no goods " + commodityId);
    }

    private GoodsRecomActivity detail(MainActivity main, String commodityId) {
        card(main, cardOf(main, commodityId)).findViewById(R.id.parent).performClick();
        final GoodsRecomActivity detail = openNext(main);
        // The wait needs more than one row because the image list also counts header rows, as the
        // first test's subtraction of getHeaderViewsCount shows.
        waitFor("the detail images", () -> ((ListView) detail.findViewById(R.id.lv_imgs)).getAdapter().getCount() > 1);
        return detail;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A new customer of the store, logged in; with an address when province is given. */
    private static String newCustomer(long points, String... address) {
        // The user gets `points` as jifen. An address is stored only when exactly four strings are
        // given, in the order province, city, district and detailed address. Any other count, such
        // as none, leaves the user without an address, so the pay screen offers to add one. The
        // store's id is returned as text.
        String phone = String.format("137%08d", 4200 + ++phones);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("phone", phone);
        u.put("userType", "CustomerLogin");
        u.put("nickname", "买家");
        u.put("jifen", points);
        u.put("ifhuiyuan", 1L);
        u.put("contactMobile", phone);
        String id = String.valueOf(server.store().add("users", u).get("id"));
        if (address.length == 4) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("userId", Long.valueOf(id));
            a.put("name", "赵六");
            a.put("phone", phone);
            a.put("province", address[0]);
            a.put("city", address[1]);
            a.put("district", address[2]);
            a.put("detailedAddress", address[3]);
            server.store().add("addresses", a);
        }
        loggedInAs(id, phone, "CustomerLogin");
        return id;
    }

    private static Map<String, Object> addressOf(String userId) {
        // The key is passed as a Long, the type newCustomer stores userId with. The address test
        // expects null back when the user has no address.
        return server.store().first("addresses", "userId", Long.valueOf(userId));
    }

    private static List<Map<String, Object>> ordersOf(String userId) {
        return server.store().where("orders", "userId", Long.valueOf(userId));
    }

    private static void waitForAddress(final Activity pay) {
        // btn_add turns visible only once the pay screen has its address answer, so tests wait on
        // it before reading the address or tapping pay.
        waitFor("the address answer", () -> pay.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE);
    }

    private static Dialog fill(String name, String phone, String detail) {
        // The latest dialog is taken to be the address dialog that btn_add opened. Only the three
        // text fields are set, so province, city and district keep the spinners' defaults (北京 and
        // 东城区 in the first address test).
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_addr_name)).setText(name);
        ((EditText) d.findViewById(R.id.et_addr_phone)).setText(phone);
        ((EditText) d.findViewById(R.id.et_addr_detail)).setText(detail);
        return d;
    }

    private static String num(Object n) {
        double d = ((Number) n).doubleValue();
        // Prints whole values without a fraction and others as Java prints doubles, e.g. 12.0
        // gives "12" and 12.5 gives "12.5", so expected prices match the screens' text.
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** The price as price_way says: 1 money, 2 voucher, 3 points, 4 voucher + money, 5 points + money. */
    private static String price(Map<String, Object> c) {
        String money = num(c.get("money")) + "元", voucher = c.get("voucher") + "卡券", points = num(c.get("point")) + "积分";
        // Any price_way other than "1" to "4" falls to the points + money form; e.g. way "5" with
        // point 300 and money 9.9 gives "300积分+9.9元". The voucher is appended as stored, without
        // num().
        switch ((String) c.get("price_way")) {
            case "1": return money;
            case "2": return voucher;
            case "3": return points;
            case "4": return voucher + "+" + money;
            default: return points + "+" + money;
        }
    }

    /** Taps pay and waits for the order's answer: the WeChat stand-in's result screen, or a refusal toast. */
    private static Intent pay(Activity pay) {
        // Toasts are reset first so that a toast from an earlier step is not taken as this order's
        // answer.
        ShadowToast.reset();
        pay.findViewById(R.id.btn_pay).performClick();
        // The answer is either a started activity or a toast that does not start with "正在链接",
        // which the wait does not count as an answer. A toast-only answer makes nextStarted return
        // null.
        waitFor("the order answer", () -> shadowOf(pay).peekNextStartedActivity() != null
                || (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().startsWith("正在链接")));
        return nextStarted(pay);
    }

    // ------------------------------------------------------------------ a goods card

    @Test
    public void goodsCardShowsTheDetailAndLeadsToPaymentAfterLogin() {
        MainActivity main = home();
        Map<String, Object> c = server.store().get("commodities", 1);
        GoodsRecomActivity detail = detail(main, "1");
        assertEquals(c.get("name"), text(detail, R.id.tv_name));
        assertEquals(price(c), text(detail, R.id.tv_value));
        assertEquals("原价:" + num(c.get("odl_prc")) + "元", text(detail, R.id.tv_price));
        assertEquals(c.get("description"), text(detail, R.id.tv_info));
        // The top pager has one page per entry of imgs; the image list holds detailsImgs plus its
        // header rows.
        assertEquals(((List<?>) c.get("imgs")).size(), ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());
        ListView imgs = (ListView) detail.findViewById(R.id.lv_imgs);
        assertEquals(((List<?>) c.get("detailsImgs")).size(), imgs.getAdapter().getCount() - imgs.getHeaderViewsCount());

        // Before a login, the confirm tap starts LoginActivity. After newCustomer logs in, the
        // same tap starts GoodsPayActivity with the HomeGoods in the "goods" extra.
        detail.findViewById(R.id.tv_sure).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        newCustomer(0);
        detail.findViewById(R.id.tv_sure).performClick();
        Intent next = nextStarted(detail);
        assertEquals(GoodsPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((HomeGoods) next.getSerializableExtra("goods")).getId());
        GoodsPayActivity pay = open(next);
        assertEquals(c.get("name"), text(pay, R.id.et_goods_name));
        assertEquals(price(c), text(pay, R.id.et_goods_money));
    }

    @Test
    public void everyCardAndDetailShowsThePriceItsPriceWaySays() {
        MainActivity main = home();
        List<Map<String, Object>> goods = server.store().where("commodities", "commodityType", "0");
        // Every carousel position is checked against the type-0 commodities in store order, which
        // also tests the ordering that cardOf relies on.
        for (int i = 0; i < goods.size(); i++) {
            assertEquals(goods.get(i).get("name"), text(card(main, i), R.id.tv_prom));
            assertEquals(price(goods.get(i)), text(card(main, i), R.id.tv_prom_info));
        }
        Map<String, Object> mixed = server.store().get("commodities", 3);
        // Commodity 3 is first confirmed to use way "5", so the detail check below covers the
        // points + money form.
        assertEquals("5", mixed.get("price_way"));
        assertEquals(num(mixed.get("point")) + "积分+" + num(mixed.get("money")) + "元", text(detail(main, "3"), R.id.tv_value));
    }

    // ------------------------------------------------------------------ address and order

    @Test
    public void goodsPaymentAddsTheMissingAddressThenOrdersAndWeChatAnswersUnpaid() {
        MainActivity main = home();
        String user = newCustomer(0);
        GoodsRecomActivity detail = detail(main, "1");
        detail.findViewById(R.id.tv_sure).performClick();
        GoodsPayActivity pay = openNext(detail);
        waitForAddress(pay);
        assertEquals("添加收货地址", text(pay, R.id.btn_add));
        // Paying before an address exists gives only a toast and writes no order.
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请添加收货地址！", ShadowToast.getTextOfLatestToast());
        assertTrue(ordersOf(user).isEmpty());

        pay.findViewById(R.id.btn_add).performClick();
        Dialog d = fill("赵六", "13712345678", "王府井大街8号");
        d.findViewById(R.id.tv_addr_save).performClick();
        // The button's wording changes only after the save has gone through the server, so the
        // store is read only once that has happened.
        waitFor("the saved address on screen", () -> "修改收货地址".equals(text(pay, R.id.btn_add)));
        assertFalse(d.isShowing());
        Map<String, Object> a = addressOf(user);
        assertEquals("赵六", a.get("name"));
        assertEquals("13712345678", a.get("phone"));
        assertEquals("北京", a.get("province"));
        assertEquals("东城区", a.get("district"));
        assertEquals("王府井大街8号", a.get("detailedAddress"));
        assertEquals("地址:王府井大街8号", text(pay, R.id.tv_address));

        // A money order answers by starting WXPayEntryActivity with errCode -2 and leaves pay_type
        // 7 in AppConfig. Opening that screen shows the cancel toast, and the one order stays at
        // paid 0.
        Intent wx = pay(pay);
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        assertEquals(-2, wx.getIntExtra("errCode", 0));
        assertEquals(7, AppConfig.getAppConfig(pay).getInt("pay_type", 0));
        open(wx);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> orders = ordersOf(user);
        assertEquals(1, orders.size());
        assertEquals(1L, ((Number) orders.get(0).get("commodityId")).longValue());
        assertEquals("1", orders.get(0).get("priceWay"));
        assertEquals(0L, ((Number) orders.get(0).get("paid")).longValue());
    }

    @Test
    public void addressDialogRefusesEmptyOrWrongFields() {
        MainActivity main = home();
        String user = newCustomer(0);
        GoodsRecomActivity detail = detail(main, "1");
        detail.findViewById(R.id.tv_sure).performClick();
        GoodsPayActivity pay = openNext(detail);
        waitForAddress(pay);
        pay.findViewById(R.id.btn_add).performClick();
        // Each save has one bad field: an empty name, a seven-digit phone, or a detail that is
        // only a space, which counts as empty.
        Dialog d = fill("", "13712345678", "王府井大街8号");
        d.findViewById(R.id.tv_addr_save).performClick();
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        fill("赵六", "1371234", "王府井大街8号").findViewById(R.id.tv_addr_save).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        fill("赵六", "13712345678", " ").findViewById(R.id.tv_addr_save).performClick();
        assertEquals("请填写完整的收货地址", ShadowToast.getTextOfLatestToast());
        // Pending work is allowed to finish before checking that the dialog stayed open and that
        // nothing reached the store.
        settleQuietly();
        assertTrue(d.isShowing());
        assertNull(addressOf(user));
    }

    @Test
    public void editingTheAddressShowsItAndChangesTheSameRecord() {
        MainActivity main = home();
        // With an address already stored, the button offers to edit, and the dialog opens
        // prefilled, spinners included.
        String user = newCustomer(0, "广东", "深圳", "南山区", "文三路100号");
        Object addressId = addressOf(user).get("id");
        GoodsRecomActivity detail = detail(main, "1");
        detail.findViewById(R.id.tv_sure).performClick();
        GoodsPayActivity pay = openNext(detail);
        waitForAddress(pay);
        assertEquals("修改收货地址", text(pay, R.id.btn_add));
        assertEquals("姓名:赵六", text(pay, R.id.tv_name));
        pay.findViewById(R.id.btn_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("赵六", ((EditText) d.findViewById(R.id.et_addr_name)).getText().toString());
        assertEquals("文三路100号", ((EditText) d.findViewById(R.id.et_addr_detail)).getText().toString());
        assertEquals("广东", ((Spinner) d.findViewById(R.id.sp_addr_province)).getSelectedItem());
        assertEquals("深圳", ((Spinner) d.findViewById(R.id.sp_addr_city)).getSelectedItem());
        assertEquals("南山区", ((Spinner) d.findViewById(R.id.sp_addr_district)).getSelectedItem());

        ((EditText) d.findViewById(R.id.et_addr_detail)).setText("文三路200号");
        d.findViewById(R.id.tv_addr_save).performClick();
        waitFor("the changed address on screen", () -> "地址:文三路200号".equals(text(pay, R.id.tv_address)));
        // Only the detail was changed. The store must still hold one address with the same id, so
        // saving updates the record instead of adding a new one.
        assertEquals(1, server.store().where("addresses", "userId", Long.valueOf(user)).size());
        assertEquals(addressId, addressOf(user).get("id"));
        assertEquals("文三路200号", addressOf(user).get("detailedAddress"));
        assertEquals("南山区", addressOf(user).get("district"));
    }

    @Test
    public void pointsGoodsTakeThePointsAndAreRefusedWithoutEnough() {
        MainActivity main = home();
        Map<String, Object> c = server.store().get("commodities", 2);
        assertEquals("3", c.get("price_way"));
        long cost = ((Number) c.get("point")).longValue();
        // The customer gets the cost plus 10 points, so exactly 10 remain after one order and a
        // second order of the same goods is short.
        String user = newCustomer(cost + 10, "北京", "北京", "朝阳区", "建国路1号");
        GoodsRecomActivity detail = detail(main, "2");
        detail.findViewById(R.id.tv_sure).performClick();
        GoodsPayActivity pay = openNext(detail);
        waitForAddress(pay);
        // A points order is settled at once: the points are taken and the order has paid 1, unlike
        // money orders, which stay at 0.
        assertEquals(WXPayEntryActivity.class.getName(), pay(pay).getComponent().getClassName());
        assertEquals(10L, ((Number) server.store().get("users", user).get("jifen")).longValue());
        assertEquals(1L, ((Number) ordersOf(user).get(0).get("paid")).longValue());

        // The second tap starts nothing, so pay returns null; the toast reads 积分不足 and the order
        // count stays at one.
        assertNull(pay(pay));
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ordersOf(user).size());
    }

    // ------------------------------------------------------------------ VIP and partner

    @Test
    public void vipTileLeadsToPayVipAndItsOrder() {
        MainActivity main = home();
        String user = newCustomer(0, "北京", "北京", "海淀区", "中关村大街1号");
        homeView(main).findViewById(R.id.iv_vip).performClick();
        final Activity vip = openNext(main);
        assertEquals("立即购买", text(vip, R.id.tv_sure));
        // The offer's goods arrive asynchronously, so its button is tapped repeatedly until
        // PayVipActivity starts.
        PayVipActivity pay = open(tapUntilStarted(vip));
        // The VIP pay screen is expected to show the first commodityType "1" record.
        Map<String, Object> c = server.store().where("commodities", "commodityType", "1").get(0);
        assertEquals(c.get("name"), text(pay, R.id.tv_goods_name));
        assertEquals(price(c), text(pay, R.id.tv_goods_money));
        waitForAddress(pay);
        assertEquals("地址:中关村大街1号", text(pay, R.id.tv_address));

        Intent wx = pay(pay);
        // The -2 answer is the same as for goods orders; the order keeps the offer's id and
        // price_way and stays unpaid.
        assertEquals(-2, wx.getIntExtra("errCode", 0));
        Map<String, Object> order = ordersOf(user).get(0);
        assertEquals(c.get("id"), order.get("commodityId"));
        assertEquals(c.get("price_way"), order.get("priceWay"));
        assertEquals(0L, ((Number) order.get("paid")).longValue());
    }

    @Test
    public void partnerBannerLeadsToPayVipWhereTheMissingAddressIsAddedFirst() {
        MainActivity main = home();
        String user = newCustomer(0);
        ViewPager second = (ViewPager) homeView(main).findViewById(R.id.vp_bg);
        ((View) second.getAdapter().instantiateItem(second, 0)).performClick();
        final Activity partner = openNext(main);
        assertEquals("立即预约", text(partner, R.id.tv_sure));
        PayVipActivity pay = open(tapUntilStarted(partner));
        // The partner offer pays for the first commodityType "2" record.
        Map<String, Object> c = server.store().where("commodities", "commodityType", "2").get(0);
        assertEquals(c.get("name"), text(pay, R.id.tv_goods_name));
        waitForAddress(pay);
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请添加收货地址！", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.btn_add).performClick();
        fill("钱七", "13722223333", "人民路9号").findViewById(R.id.tv_addr_save).performClick();
        waitFor("the saved address on screen", () -> "地址:人民路9号".equals(text(pay, R.id.tv_address)));
        assertEquals("钱七", addressOf(user).get("name"));

        assertEquals(WXPayEntryActivity.class.getName(), pay(pay).getComponent().getClassName());
        assertEquals(c.get("id"), ordersOf(user).get(0).get("commodityId"));
    }

    /** Taps the offer's button until its goods have arrived and the pay screen is started. */
    private static Intent tapUntilStarted(final Activity offer) {
        // Each poll of the wait taps tv_sure once, so taps made before the goods arrive start
        // nothing and are simply repeated.
        waitFor("the offer's goods", () -> {
            offer.findViewById(R.id.tv_sure).performClick();
            return shadowOf(offer).peekNextStartedActivity() != null;
        });
        Intent i = nextStarted(offer);
        // The started intent must name PayVipActivity; any other screen fails here.
        assertEquals(PayVipActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void settleQuietly() {
        // Turns settle's InterruptedException into an AssertionError, so callers need no throws
        // clause.
        try {
            settle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
