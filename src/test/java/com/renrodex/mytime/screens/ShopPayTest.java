/*
 * Drives the item-payment, card-selection, shop-payment and rating screens under Robolectric,
 * starting each flow from the car-service shop list built by ShopsTest's static helpers. Each test
 * seeds a new logged-in customer with five cards through customerWithCards, opens screens with
 * open so closeScreens can tear them down, and reads the stored order back through lastOrder. A
 * WeChat payment is seen as an intent to WXPayEntryActivity, caught by weChatAnswer; the tests
 * assert errCode 0 when WXAPIFactory.paid is set and -2 when it is left false, and closeScreens
 * resets the flag after each test.
 */
package com.renrodex.mytime.screens;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrodex.mytime.AppTestBase;
import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.CarServeActivity;
import com.renrodex.mytime.activity.EvaluateActivity;
import com.renrodex.mytime.activity.LoginActivity;
import com.renrodex.mytime.activity.PayActivity;
import com.renrodex.mytime.activity.PayLightingActivity;
import com.renrodex.mytime.activity.SelectCardActivity;
import com.renrodex.mytime.activity.ShopServeActivity;
import com.renrodex.mytime.common.AppConfig;
import com.renrodex.mytime.fragment.ProrityCleanFragmentDis;
import com.renrodex.mytime.fragment.ShopEstimateFragment;
import com.renrodex.mytime.fragment.ShopServeFragment;
import com.renrodex.mytime.utils.UserUtils;
import com.renrodex.mytime.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.renrodex.mytime.screens.ShopsTest.carServe;
import static com.renrodex.mytime.screens.ShopsTest.fragment;
import static com.renrodex.mytime.screens.ShopsTest.indexOf;
import static com.renrodex.mytime.screens.ShopsTest.rec;
import static com.renrodex.mytime.screens.ShopsTest.row;
import static com.renrodex.mytime.screens.ShopsTest.rows;
import static com.renrodex.mytime.screens.ShopsTest.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying for a service item (with card vouchers), paying a shop, rating it. */
@Config(qualifiers = "h1000dp")
public class ShopPayTest extends AppTestBase {

    /**
     * Shop every pay flow buys from; the same name as ShopsTest.SHOP_1, whose first car-wash item
     * the tests expect at 25.0.
     */
    static final String SHOP = "洁净汽车美容(东城店)";
    /**
     * Controllers of every activity started through open, kept so closeScreens can drive each one
     * through pause, stop and destroy after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeScreens() {
        // The flag is static, so a test that set it true would otherwise make later tests'
        // payments answer as paid.
        WXAPIFactory.paid = false;
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /**
     * A 25.0 wash paid with the 50 card: the order is stored paid with amount 0.0, the card turns
     * used, no WeChat intent is started, and a freshly loaded list shows the shop's order count
     * one higher.
     */
    @Test
    public void aCardWorthMoreThanThePricePaysWithoutWeChat() throws Exception {
        Map<String, Object> user = customerWithCards();
        CarServeActivity serve = carServe("北京市");
        ListView dis = rows(serve, ProrityCleanFragmentDis.class);
        // Read before paying so the reloaded list at the end can show the paid order was counted.
        int paidBefore = shop(dis, indexOf(dis, SHOP)).getOrderCount();
        PayActivity pay = payFromRow(serve, dis, SHOP);
        assertEquals("普通洗车", pay.<TextView>findViewById(R.id.tv_goods_name).getText().toString());
        assertEquals("25.0元", pay.<TextView>findViewById(R.id.tv_goods_money).getText().toString());

        // Adapter position 1 holds the 50 card, position 0 the 10 card, as the next test's label
        // check shows.
        pickCard(pay, 1);
        assertEquals("(50元卡券)", pay.<TextView>findViewById(R.id.tv_red_card).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        // A card-covered payment is confirmed only by a toast, so the test polls for it before
        // reading the store.
        waitFor("the card payment", () -> "使用卡券支付成功！".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> order = lastOrder(user);
        // The 50 card exceeds the 25.0 price and the stored amount is 0.0, not a negative
        // remainder.
        assertEquals(0.0, ((Number) order.get("amount")).doubleValue(), 0);
        assertEquals(1L, order.get("paid"));
        // State 1 marks the card used, the same value the seeded used card carries in
        // customerWithCards.
        assertEquals(1L, server.store().get("cards", order.get("voucherId")).get("state"));
        assertEquals("50", server.store().get("cards", order.get("voucherId")).get("amount"));
        // After settle no activity has been started: a card-only payment opens neither WeChat nor
        // the rating page.
        settle();
        assertNull(shadowOf(app).peekNextStartedActivity());

        // A new CarServeActivity reloads the list from the server, so the count reflects the
        // stored order.
        ListView again = rows(carServe("北京市"), ProrityCleanFragmentDis.class);
        assertEquals(paidBefore + 1, shop(again, indexOf(again, SHOP)).getOrderCount());
    }

    /**
     * The 10 card against 25.0 leaves 15.0 for WeChat; with paid false the answer is errCode -2,
     * the order stays unpaid while the card is already used, and the shop's count does not change.
     */
    @Test
    public void aSmallerCardLeavesTheRestToWeChatWhichAnswersUnpaid() {
        Map<String, Object> user = customerWithCards();
        CarServeActivity serve = carServe("北京市");
        ListView dis = rows(serve, ProrityCleanFragmentDis.class);
        int paidBefore = shop(dis, indexOf(dis, SHOP)).getOrderCount();
        PayActivity pay = payFromRow(serve, dis, SHOP);
        pickCard(pay, 0);
        assertEquals("(10元卡券)", pay.<TextView>findViewById(R.id.tv_red_card).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        Intent wx = weChatAnswer();
        assertEquals(-2, wx.getIntExtra("errCode", 0));
        // The stored pay_type is 6 for this item payment, against 7 for the shop payment in
        // shopPageItemsPayAndLightUpPaysTheShopAnyAmountWithANote.
        assertEquals(6, AppConfig.getAppConfig(app).getInt("pay_type", 0));

        Map<String, Object> order = lastOrder(user);
        assertEquals(15.0, ((Number) order.get("amount")).doubleValue(), 0);
        assertEquals(0L, order.get("paid"));
        assertEquals(1L, server.store().get("cards", order.get("voucherId")).get("state"));

        // Only create() is run on WXPayEntryActivity with WeChat's answer; the cancel toast and
        // the absence of any next activity are checked right after.
        Robolectric.buildActivity(WXPayEntryActivity.class, wx).create();
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        ListView again = rows(carServe("北京市"), ProrityCleanFragmentDis.class);
        assertEquals(paidBefore, shop(again, indexOf(again, SHOP)).getOrderCount());
    }

    /**
     * The card page lists the four type-2 cards after one more entry; the expired and used ones at
     * positions 2 and 3 are refused with a toast and the page stays open.
     */
    @Test
    public void cardPageOffersOnlyCarCardsAndRefusesUsedOrExpiredOnes() {
        customerWithCards();
        CarServeActivity serve = carServe("北京市");
        PayActivity pay = payFromRow(serve, rows(serve, ProrityCleanFragmentDis.class), SHOP);
        pay.findViewById(R.id.tv_red_card).performClick();
        Intent ask = nextStarted(pay);
        // The pay page sends selCard 0 before any card has been chosen.
        assertEquals(0, ask.getIntExtra("selCard", -1));
        SelectCardActivity cards = open(ask);
        ListView lv = cards.findViewById(R.id.can_content_view);
        // Polls for more than one entry, then idles so the rows are laid out before they are
        // clicked.
        waitFor("the cards", () -> lv.getAdapter().getCount() > 1);
        idle();
        // 10, 50, the expired 20 and the used 15: the shop card (type 1) is left out
        assertEquals(1 + 4, lv.getAdapter().getCount());
        for (int p : new int[]{2, 3}) {
            ShopsTest.row(lv, p).findViewById(R.id.rl_parent).performClick();
            assertEquals("请选用可用的卡券！", ShadowToast.getTextOfLatestToast());
            assertFalse(cards.isFinishing());
        }
        lv.setSelection(0);
        idle();
        // The first child is clicked directly, not through row() and rl_parent; the asserts expect
        // result code 8, selCard 0 and an empty card label.
        lv.getChildAt(0).performClick();
        assertEquals(8, shadowOf(cards).getResultCode());
        assertEquals(0, shadowOf(cards).getResultIntent().getIntExtra("selCard", -1));
        // Robolectric does not route a finished activity's result by itself, so the result is
        // handed to the pay page by hand.
        shadowOf(pay).receiveResult(ask, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals("", pay.<TextView>findViewById(R.id.tv_red_card).getText().toString());
    }

    /**
     * Logged out, a pay tap starts LoginActivity; logged in, the resting and uncertified shops
     * show a notice dialog instead of opening payment, from the list and from the shop page's item
     * and light-up buttons alike.
     */
    @Test
    public void payingNeedsLoginACertifiedShopAndAnOpenOne() {
        ShopsTest.testCity();
        UserUtils.logout();
        CarServeActivity serve = carServe(ShopsTest.TEST_CITY);
        ListView dis = rows(serve, ProrityCleanFragmentDis.class);
        // Row 0 is the resting shop nearest the location, yet a logged-out tap leads to
        // LoginActivity.
        row(dis, 0).findViewById(R.id.btn_pay).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(serve).getComponent().getClassName());

        // The list already on screen is reused after logging in.
        customerWithCards();
        row(dis, indexOf(dis, "歇业车行")).findViewById(R.id.btn_pay).performClick();
        assertEquals("该商户正在休息中！", notice());
        row(dis, indexOf(dis, "未认证车行")).findViewById(R.id.btn_pay).performClick();
        assertEquals("该商户还未认证！", notice());
        // Neither refusal starts an activity; notice() has already dismissed each dialog.
        assertNull(shadowOf(app).peekNextStartedActivity());

        row(dis, indexOf(dis, "歇业车行")).findViewById(R.id.parent).performClick();
        ShopServeActivity shop = open(nextStarted(serve));
        View services = servicesOf(shop);
        lightUp(services).performClick();
        assertEquals("该商户正在休息中！", notice());
        ListView right = services.findViewById(R.id.lv_right);
        // Rows 1 and 2 of the right list are the two car-wash items under the category header at
        // row 0.
        right.getChildAt(1).findViewById(R.id.btn_pay).performClick();
        assertEquals("该商户正在休息中！", notice());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /**
     * From the shop page an item's pay button starts PayActivity with the item's name, id, price
     * and shop; the light-up button opens a payment of any amount, which needs a note and is
     * stored as a shopPay order.
     */
    @Test
    public void shopPageItemsPayAndLightUpPaysTheShopAnyAmountWithANote() {
        Map<String, Object> user = customerWithCards();
        CarServeActivity serve = carServe("北京市");
        ListView dis = rows(serve, ProrityCleanFragmentDis.class);
        row(dis, indexOf(dis, SHOP)).findViewById(R.id.parent).performClick();
        ShopServeActivity shop = open(nextStarted(serve));
        View services = servicesOf(shop);

        ListView right = services.findViewById(R.id.lv_right);
        // Row 2 is the second wash item; only the intent is checked, PayActivity is not opened.
        right.getChildAt(2).findViewById(R.id.btn_pay).performClick();
        Intent item = nextStarted(shop);
        assertEquals(PayActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("精致洗车", item.getStringExtra("itemName"));
        assertEquals("2", item.getStringExtra("shopItemId"));
        assertEquals(48.0, item.getDoubleExtra("price", 0), 0);
        assertEquals(SHOP, item.getStringExtra("shopName"));

        lightUp(services).performClick();
        PayLightingActivity light = open(nextStarted(shop));
        light.<EditText>findViewById(R.id.et_money).setText("66.5");
        light.findViewById(R.id.btn_pay).performClick();
        // An amount alone is refused; the note is required as well.
        assertEquals("请将商品信息填写完整！", ShadowToast.getTextOfLatestToast());
        light.<EditText>findViewById(R.id.et_remark).setText("辛苦了");
        light.findViewById(R.id.btn_pay).performClick();
        // With paid false WeChat answers with the cancel code; the answer is not delivered, only
        // the stored order is checked.
        assertEquals(-2, weChatAnswer().getIntExtra("errCode", 0));
        assertEquals(7, AppConfig.getAppConfig(app).getInt("pay_type", 0));

        Map<String, Object> order = lastOrder(user);
        assertEquals("shopPay", order.get("kind"));
        assertEquals(66.5, ((Number) order.get("amount")).doubleValue(), 0);
        assertEquals("辛苦了", order.get("note"));
        // Compared through String.valueOf so the check holds whether the store keeps the id as
        // text or as a number.
        assertEquals("1", String.valueOf(order.get("shopId")));
        assertEquals(0L, order.get("paid"));
    }

    /**
     * With paid true WeChat answers errCode 0, WXPayEntryActivity shows success and starts
     * EvaluateActivity for the order; a four-star review with the first tag is stored and then
     * listed first on the shop's review page.
     */
    @Test
    public void aPaidServiceOpensTheRatingWhoseReviewShowsAtTheShop() {
        Map<String, Object> user = customerWithCards();
        // Must be set before paying so WeChat's answer carries errCode 0.
        WXAPIFactory.paid = true;
        CarServeActivity serve = carServe("北京市");
        ListView dis = rows(serve, ProrityCleanFragmentDis.class);
        PayActivity pay = payFromRow(serve, dis, SHOP);
        pay.findViewById(R.id.btn_pay).performClick();
        Intent wx = weChatAnswer();
        assertEquals(0, wx.getIntExtra("errCode", -1));
        Robolectric.buildActivity(WXPayEntryActivity.class, wx).create();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent rate = nextStarted(pay);
        assertEquals(EvaluateActivity.class.getName(), rate.getComponent().getClassName());
        Map<String, Object> order = lastOrder(user);
        assertEquals(String.valueOf(order.get("id")), rate.getStringExtra("orderId"));

        EvaluateActivity eva = open(rate);
        assertEquals(SHOP, eva.<TextView>findViewById(R.id.tv_shop_name).getText().toString());
        assertEquals("25.0元", eva.<TextView>findViewById(R.id.tv_pay_money).getText().toString());
        eva.findViewById(R.id.tv_evaluate).performClick();
        // Submitting with neither a tag nor text is refused and the page stays open.
        assertEquals("请选择标签或者填写评价！", ShadowToast.getTextOfLatestToast());

        // The tag set follows the rating: at four stars the first tag differs from the one offered
        // at two stars in the next test.
        tapStar(eva.findViewById(R.id.ssv_eva), 4);
        assertTrue(shown(eva.findViewById(R.id.ll_eva)));
        android.view.ViewGroup tags = eva.findViewById(R.id.ftl_tag);
        assertEquals("服务态度周到", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        eva.<EditText>findViewById(R.id.et_evaluate).setText("又快又干净");
        eva.findViewById(R.id.tv_evaluate).performClick();
        // The page finishes once the review is accepted, so the store is read only after that.
        waitFor("the review", () -> eva.isFinishing());
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> review = server.store().first("comments", "orderId", order.get("id"));
        assertEquals("服务态度周到", review.get("label"));
        assertEquals("又快又干净", review.get("content"));
        assertEquals(4.0, ((Number) review.get("score")).doubleValue(), 0);

        // dis belongs to the CarServeActivity that is still open, so the shop page is opened from
        // it again.
        row(dis, indexOf(dis, SHOP)).findViewById(R.id.parent).performClick();
        ShopServeActivity shop = open(nextStarted(serve));
        waitFor("the pages", () -> fragment(shop, ShopEstimateFragment.class) != null);
        shop.findViewById(R.id.rb_estimate).performClick();
        ListView reviews = fragment(shop, ShopEstimateFragment.class).getView().findViewById(R.id.can_content_view);
        waitFor("the reviews", () -> reviews.getAdapter().getCount() > 0);
        idle();
        // The new review is child 0, ahead of the reviews seeded for this shop.
        assertEquals("又快又干净", reviews.getChildAt(0).<TextView>findViewById(R.id.tv_content).getText().toString());
    }

    /**
     * A tag picked at two stars is dropped when the rating rises to five: the tag panel hides and
     * the review is stored with an empty label and score 5.0.
     */
    @Test
    public void aTagPickedAtALowRatingIsDroppedWhenTheRatingRisesToFive() {
        Map<String, Object> user = customerWithCards();
        WXAPIFactory.paid = true;
        CarServeActivity serve = carServe("北京市");
        PayActivity pay = payFromRow(serve, rows(serve, ProrityCleanFragmentDis.class), SHOP);
        pay.findViewById(R.id.btn_pay).performClick();
        // paid is true, so creating WXPayEntryActivity starts the rating page, read next from pay.
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer()).create();
        EvaluateActivity eva = open(nextStarted(pay));
        tapStar(eva.findViewById(R.id.ssv_eva), 2);
        android.view.ViewGroup tags = eva.findViewById(R.id.ftl_tag);
        assertEquals("服务态度恶劣", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        tapStar(eva.findViewById(R.id.ssv_eva), 5);
        assertFalse(shown(eva.findViewById(R.id.ll_eva)));
        eva.<EditText>findViewById(R.id.et_evaluate).setText("很满意");
        eva.findViewById(R.id.tv_evaluate).performClick();
        waitFor("the review", () -> eva.isFinishing());
        Map<String, Object> review = server.store().first("comments", "orderId", lastOrder(user).get("id"));
        assertEquals("", review.get("label"));
        assertEquals(5.0, ((Number) review.get("score")).doubleValue(), 0);
    }

    // ---------------------------------------------------------------- helpers

    /** A new customer, logged in, with cards 10 and 50 (usable), 20 (expired), 30 (shop card) and 15 (used). */
    static Map<String, Object> customerWithCards() {
        // Each call adds a new user, so tests share no cards or orders; the store assigns the id
        // read below.
        Map<String, Object> u = server.store().add("users", rec("userType", "CustomerLogin", "nickname", "试用户",
                "headimgurl", "img/head_1.png", "jifen", 0L, "ifhuiyuan", 1L));
        // The phone number is built from the id so every user gets a distinct one: id 7 gives
        // 13600000007.
        String phone = String.valueOf(13600000000L + (Long) u.get("id"));
        u.put("phone", phone);
        u.put("contactMobile", phone);
        Object id = u.get("id");
        // Type "2" is the car card the pay page offers and state 0 is unused; the payment tests
        // assert state 1 once a card is spent.
        server.store().add("cards", rec("userId", id, "cardVoucherName", "洗车抵用券", "amount", "10", "endTime", "2099-12-31", "type", "2", "state", 0L));
        server.store().add("cards", rec("userId", id, "cardVoucherName", "保养优惠券", "amount", "50", "endTime", "2099-12-31", "type", "2", "state", 0L));
        server.store().add("cards", rec("userId", id, "cardVoucherName", "春季洗车券", "amount", "20", "endTime", "2020-01-01", "type", "2", "state", 0L));
        server.store().add("cards", rec("userId", id, "cardVoucherName", "商城购物券", "amount", "30", "endTime", "2099-12-31", "type", "1", "state", 0L));
        server.store().add("cards", rec("userId", id, "cardVoucherName", "已用洗车券", "amount", "15", "endTime", "2099-12-31", "type", "2", "state", 1L));
        // Logs in only after the cards exist, so the first card query already sees them.
        loggedInAs(String.valueOf(id), phone, "CustomerLogin");
        return u;
    }

    <T extends Activity> T open(Intent i) {
        // Builds the activity named by the intent's component and runs it through setup, recording
        // the controller for closeScreens; a class name that does not load fails the test as an
        // AssertionError.
        try {
            @SuppressWarnings("unchecked")
            Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
            ActivityController<T> ctl = Robolectric.buildActivity(c, i).setup();
            opened.add(ctl);
            return ctl.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the pay button on the named shop's row and opens the PayActivity it starts; indexOf
     * fails the test if the shop is not listed.
     */
    PayActivity payFromRow(CarServeActivity serve, ListView dis, String shopName) {
        row(dis, indexOf(dis, shopName)).findViewById(R.id.btn_pay).performClick();
        return open(nextStarted(serve));
    }

    /** Opens the card page from PayActivity, picks the card at an adapter position and hands the answer back. */
    void pickCard(PayActivity pay, int position) {
        pay.findViewById(R.id.tv_red_card).performClick();
        Intent ask = nextStarted(pay);
        SelectCardActivity cards = open(ask);
        ListView lv = cards.findViewById(R.id.can_content_view);
        waitFor("the cards", () -> lv.getAdapter().getCount() > 1);
        idle();
        row(lv, position).findViewById(R.id.rl_parent).performClick();
        // A usable card closes the page at once, so a refused pick fails here.
        assertTrue(cards.isFinishing());
        // The result is delivered by hand because Robolectric does not pass it back on its own.
        shadowOf(pay).receiveResult(ask, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
    }

    /**
     * Polls until the next started activity is WXPayEntryActivity, then takes it with
     * getNextStartedActivity so later peekNextStartedActivity checks no longer see it.
     */
    Intent weChatAnswer() {
        waitFor("WeChat's answer", () -> {
            Intent i = shadowOf(app).peekNextStartedActivity();
            return i != null && WXPayEntryActivity.class.getName().equals(i.getComponent().getClassName());
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Takes the user's last order in store order; a user with no orders makes get(-1) throw.
     */
    static Map<String, Object> lastOrder(Map<String, Object> user) {
        List<Map<String, Object>> mine = server.store().where("orders", "userId", user.get("id"));
        return mine.get(mine.size() - 1);
    }

    /**
     * Reads the latest dialog's message and taps its confirm button so the next refusal opens a
     * fresh dialog; fails if that dialog is not showing.
     */
    static String notice() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String text = ((TextView) d.findViewById(R.id.tv_notice_msg)).getText().toString();
        d.findViewById(R.id.tv_notice_sure).performClick();
        return text;
    }

    static View servicesOf(ShopServeActivity shop) {
        // Waits until the services fragment exists and its right list has an adapter, idles so the
        // rows are laid out, and returns the fragment's root view.
        waitFor("the services", () -> fragment(shop, ShopServeFragment.class) != null
                && ((ListView) fragment(shop, ShopServeFragment.class).getView().findViewById(R.id.lv_right)).getAdapter() != null);
        idle();
        return fragment(shop, ShopServeFragment.class).getView();
    }

    /** The page's own 点亮 button (the right list's rows hold btn_pay views too). */
    static View lightUp(View services) {
        // Takes the last child of the fragment's root and checks its id, since
        // findViewById(R.id.btn_pay) could return a row's button instead.
        android.view.ViewGroup page = (android.view.ViewGroup) services;
        View b = page.getChildAt(page.getChildCount() - 1);
        assertEquals(R.id.btn_pay, b.getId());
        return b;
    }

    static void tapStar(View stars, int n) {
        // Aims at the centre of the n-th of five equal cells inside the padding: with 500 px of
        // content and no padding, n = 4 gives x = 100 × 3.5 = 350; down and up land at the same
        // point 10 ms apart.
        float x = stars.getPaddingLeft() + (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) / 5f * (n - 0.5f);
        float y = stars.getHeight() / 2f;
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
