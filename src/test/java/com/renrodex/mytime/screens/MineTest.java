/*
 * Robolectric tests that drive the customer's Mine tab in MainActivity and each screen it opens,
 * running against the fake server store inherited from AppTestBase. Each test seeds users and
 * records with customer() and rec(), logs in with logIn() and opens the tab with mine(). It then
 * clicks views and dialogs, uses waitFor to poll until asynchronous answers reach the UI, and
 * checks both the texts shown and changes made to the stored records. The helper methods read
 * texts from views, adapter rows, toasts, the latest dialog and the next started Intent. The
 * static counter is the only state the tests share.
 */
package com.renrodex.mytime.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renrodex.mytime.AppTestBase;
import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.AboutActivity;
import com.renrodex.mytime.activity.AboutUsActivity;
import com.renrodex.mytime.activity.BackMoneyActivity;
import com.renrodex.mytime.activity.CardActivity;
import com.renrodex.mytime.activity.CommonActivity;
import com.renrodex.mytime.activity.MainActivity;
import com.renrodex.mytime.activity.MessageDetailActivity;
import com.renrodex.mytime.activity.MyExpenseActivity;
import com.renrodex.mytime.activity.MyIncomeActivity;
import com.renrodex.mytime.activity.MyInfoActivity;
import com.renrodex.mytime.activity.MyMessageActivity;
import com.renrodex.mytime.activity.MyScoreActivity;
import com.renrodex.mytime.activity.OpinionActivity;
import com.renrodex.mytime.activity.ShareActivity;
import com.renrodex.mytime.activity.TeamActivity;
import com.renrodex.mytime.activity.WithDrawActivity;
import com.renrodex.mytime.fragment.TeamFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer's Mine tab and the screens it opens. */
public class MineTest extends AppTestBase {

    /**
     * Static and never reset, so every customer created during the run, in any test, gets a
     * different phone number.
     */
    private static int next = 0;

    /** A new customer of the server's store (its own phone), referred by referrerId if given. */
    private static Map<String, Object> customer(String nickname, Object referrerId) {
        // The counter plus 1000 is padded to seven digits after the four-digit prefix, so the
        // first call (next 0) gives 0001000 and an eleven-digit number. The number stays eleven
        // digits until the counter reaches 9999000.
        String phone = "1366" + String.format("%07d", 1000 + (next++));
        Map<String, Object> u = new HashMap<>();
        u.put("phone", phone);
        u.put("userType", "CustomerLogin");
        u.put("nickname", nickname);
        u.put("headimgurl", "img/head_1.png");
        u.put("sex", "1");
        // These starting values are what later assertions expect: 10 points on the score, 50.0 as
        // income and withdrawable balance, and 20.0 as team income.
        u.put("jifen", 10L);
        u.put("ifhuiyuan", 2L);
        u.put("contactMobile", phone);
        u.put("availableBalance", 50.0);
        u.put("cashTotal", 0L);
        u.put("areaReturns", 10.0);
        u.put("shopReturns", 20.0);
        u.put("teamReturns", 20.0);
        // Starts empty; the sign-in test expects a new customer's first sign-in to succeed.
        u.put("lastSignIn", "");
        u.put("oldUserNo", "");
        // Left out when there is no referrer. The referee name and team counts on Mine are checked
        // against chains of customers built through this key.
        if (referrerId != null) u.put("referrerId", referrerId);
        // Tests read later server-side changes (nickname, sex, balance) straight from the returned
        // map, so they rely on it being the record the store keeps.
        return server.store().add("users", u);
    }

    /**
     * Uses the id the store assigned on add and logs in with the customer login type. The id comes
     * back as a String because the screens show it as "ID:" followed by the id.
     */
    private static String logIn(Map<String, Object> u) {
        String id = String.valueOf(u.get("id"));
        loggedInAs(id, (String) u.get("phone"), "CustomerLogin");
        return id;
    }

    /**
     * Builds a map from alternating key/value arguments. An odd count throws at kv[i + 1], a
     * non-String key throws ClassCastException, and a repeated key keeps its last value.
     */
    private static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** MainActivity on the Mine tab, once the profile of userId has loaded. */
    private static MainActivity mine(String userId) {
        // setup() runs create, start and resume before the Mine radio button is clicked, and
        // idle() drains the looper so the tab's content is attached.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine_m).performClick();
        idle();
        // Returns only once tv_id shows this user's id, so the profile request has answered and
        // later clicks act on loaded data.
        waitFor("the profile", () -> ("ID:" + userId).equals(text(main, R.id.tv_id)));
        return main;
    }

    /**
     * Assumes the view is a TextView: any other type throws ClassCastException, and a missing id
     * throws NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Peeks rather than consumes, so a following getNextStartedActivity still returns the same
     * Intent. It returns null when nothing was started, and fails the test if the component's
     * class cannot be loaded.
     */
    private static Class<?> started(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        try {
            return i == null ? null : Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of every row the list's adapter draws. */
    private static List<String> rows(ViewGroup list) {
        // Each row is built with a null convertView, so it is freshly inflated from the adapter's
        // data. Rows not laid out on screen are included too.
        ListAdapter adapter = (ListAdapter) ((android.widget.AdapterView<?>) list).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(texts(adapter.getView(i, null, list)));
        return out;
    }

    /**
     * Flattens a view tree depth-first, appending each TextView's text followed by one space, so a
     * row with TextViews "A" and "B" gives "A B ". Images add nothing, and an EditText counts
     * because it is a TextView.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Reads the adapter's count rather than the child views, so waitFor sees data arrive before
     * any layout pass.
     */
    private static int count(ViewGroup list) {
        return ((android.widget.AdapterView<?>) list).getAdapter().getCount();
    }

    /**
     * Looks only at the most recently created dialog. Requiring the id inside it ensures it is the
     * expected dialog and not one left from an earlier step.
     */
    private static Dialog dialogWith(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertNotNull(d.findViewById(id));
        return d;
    }

    /**
     * Opens the row's edit dialog, types the value and confirms. It does not check that the dialog
     * closes; the wrong-phone test relies on the dialog staying open.
     */
    private static void alter(Activity a, int row, String value) {
        a.findViewById(row).performClick();
        Dialog d = dialogWith(R.id.et_alter);
        ((EditText) d.findViewById(R.id.et_alter)).setText(value);
        d.findViewById(R.id.tv_alter_sure).performClick();
    }

    @Test
    public void mineOffersLoginLoggedOutAndShowsTheProfileLoggedIn() {
        // Starts logged out, so the placeholder texts are checked before any customer exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine_m).performClick();
        idle();
        assertEquals("立即登录", text(main, R.id.tv_nickname));
        assertEquals("——", text(main, R.id.tv_score));

        // Builds a chain of three customers: the referrer gives the referee line, the downline
        // customer gives a team of 1, and the one unread message (status 0) gives a badge of 1.
        Map<String, Object> ref = customer("推荐甲", null);
        Map<String, Object> u = customer("小明", ref.get("id"));
        customer("下线乙", u.get("id"));
        server.store().add("messages", rec("userId", u.get("id"), "type", 0L, "status", 0L, "title", "t", "content", "c", "time", "2024-05-01 10:00:00"));
        String id = logIn(u);
        // The login happens while the activity is already open, so the profile must appear without
        // rebuilding MainActivity.
        waitFor("the profile", () -> ("ID:" + id).equals(text(main, R.id.tv_id)));
        assertEquals("小明(粉丝)", text(main, R.id.tv_nickname));
        assertEquals("推荐人:推荐甲", text(main, R.id.tv_referees));
        assertEquals("10", text(main, R.id.tv_score));
        assertEquals("1", text(main, R.id.tv_team));
        assertEquals("1", text(main, R.id.tv_red_point));
        assertTrue(main.findViewById(R.id.tv_red_point).isShown());
        // The avatar loads asynchronously from headimgurl, so the test polls until the ImageView
        // has a drawable.
        waitFor("the avatar", () -> ((ImageView) main.findViewById(R.id.roundImageView)).getDrawable() != null);
    }

    @Test
    public void theProfileEditsAreSavedOnLeavingAndMineShowsThem() throws Exception {
        Map<String, Object> u = customer("旧名", null);
        String id = logIn(u);
        MainActivity main = mine(id);
        main.findViewById(R.id.ll_head).performClick();
        MyInfoActivity info = startNext(main);
        assertEquals("旧名", text(info, R.id.tv_nickname));

        alter(info, R.id.ll_nickname, "新名");
        info.findViewById(R.id.ll_sex).performClick();
        // Choosing this option is shown as the female text on screen and is expected to be stored
        // as "0".
        dialogWith(R.id.tv_nv).findViewById(R.id.tv_nv).performClick();
        alter(info, R.id.ll_phone, "13512345678");
        assertEquals("女", text(info, R.id.tv_sex));

        info.findViewById(R.id.iv_user_img).performClick();
        dialogWith(R.id.tv_from_album).findViewById(R.id.tv_from_album).performClick();
        // Consumes the pick Intent, so the next call returns the crop Intent started once the pick
        // result arrives.
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals("android.intent.action.PICK", pick.getAction());
        // A real 20x20 JPEG is written to the shadow external storage so the app can open the
        // returned file Uri. The crop then answers with a separate 30x30 bitmap in its "data"
        // extra.
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));

        // The file count is taken just before leaving, so the test can require exactly one new
        // upload, keyed by the new headimgurl.
        int files = server.store().files.size();
        info.onBackPressed();
        waitFor("the save", info::isFinishing);
        assertEquals("新名", u.get("nickname"));
        assertEquals("0", u.get("sex"));
        assertEquals("13512345678", u.get("contactMobile"));
        assertEquals(files + 1, server.store().files.size());
        assertTrue(server.store().files.containsKey(u.get("headimgurl")));
        // Mine is expected to show the saved name with its suffix after returning, with no manual
        // refresh.
        waitFor("Mine shows the new name", () -> "新名(粉丝)".equals(text(main, R.id.tv_nickname)));
    }

    @Test
    public void aCameraAvatarIsCroppedFromItsFileAfterTheProfileIsRecreated() {
        Map<String, Object> u = customer("相机", null);
        // Opens the profile directly with the shouji and nickname extras, without logging in or
        // going through Mine.
        ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class,
                new Intent().putExtra("shouji", (String) u.get("phone")).putExtra("nickname", "相机")).setup();
        // Marks external storage as mounted before the camera option is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        c.get().findViewById(R.id.iv_user_img).performClick();
        dialogWith(R.id.tv_from_photo).findViewById(R.id.tv_from_photo).performClick();
        Intent camera = shadowOf(c.get()).getNextStartedActivity();
        // Recreating between starting the camera and receiving its answer means the test passes
        // only if the output Uri handed to the camera survives recreate().
        c.recreate();
        // the camera answers with an Intent that holds no Uri: the picture is in the file it was given
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop must read the same Uri that was put in the camera Intent's EXTRA_OUTPUT, since
        // the camera's own answer carries none.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }

    @Test
    public void aWrongPhoneIsRefusedInTheProfile() {
        Map<String, Object> u = customer("号码", null);
        String phone = (String) u.get("phone");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class,
                new Intent().putExtra("shouji", phone).putExtra("nickname", "号码")).setup().get();
        // A five-digit value is rejected. The toast appears, the dialog stays open for correction,
        // and tv_username keeps the old phone.
        alter(info, R.id.ll_username, "12345");
        assertEquals("请填写正确的手机号", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(phone, text(info, R.id.tv_username));
    }

    @Test
    public void signingInRaisesThePointsOnceADay() {
        // Points start at the customer's 10. If the store config gives signInPoints 5, the score
        // must read 15 after signing in.
        String id = logIn(customer("签到", null));
        MainActivity main = mine(id);
        main.findViewById(R.id.tv_sign_in).performClick();
        waitFor("the sign-in", () -> "签到成功！".equals(toast()));
        long points = 10 + ((Number) server.store().config().get("signInPoints")).longValue();
        waitFor("the new points", () -> String.valueOf(points).equals(text(main, R.id.tv_score)));
        // A second click on the same day is refused, and the stored jifen still equals the value
        // after the first sign-in, so no points are added twice.
        main.findViewById(R.id.tv_sign_in).performClick();
        waitFor("the refusal", () -> "您今天已经签过到了".equals(toast()));
        assertEquals(points, ((Number) server.store().get("users", id).get("jifen")).longValue());
    }

    @Test
    public void theScoreListGroupsByMonthAndShowsSpentPoints() {
        Map<String, Object> u = customer("积分", null);
        server.store().add("scores", rec("userId", u.get("id"), "type", 0L, "jinfen", 5L, "time", "2024-04-02 09:00:00"));
        server.store().add("scores", rec("userId", u.get("id"), "type", 2L, "jinfen", -30L, "time", "2024-05-03 09:00:00"));
        server.store().add("scores", rec("userId", u.get("id"), "type", 1L, "jinfen", 15L, "time", "2024-05-04 09:00:00"));
        String id = logIn(u);
        MainActivity main = mine(id);
        main.findViewById(R.id.ll_score).performClick();
        MyScoreActivity score = startNext(main);
        // The header shows the customer's jifen of 10, not the sum of the records (5 - 30 + 15 =
        // -10).
        assertEquals("10", text(score, R.id.tv_score));
        ViewGroup list = (ViewGroup) score.findViewById(R.id.listview);
        // Five rows means two month headers plus three entries.
        waitFor("the records", () -> count(list) == 5);
        String all = String.join("|", rows(list));
        // The later month comes first and, within it, the later day first. Times drop their
        // seconds, earned points get "+" and spent points keep "-".
        assertTrue(all, all.contains("2024年05月 |推广奖励 2024-05-04 09:00 +15 |消费积分 2024-05-03 09:00 -30 "));
        assertTrue(all, all.contains("2024年04月 |签到奖励 2024-04-02 09:00 +5 "));
    }

    @Test
    public void expensesIncomeWithdrawalAndCommissionsComeFromTheStore() {
        Map<String, Object> u = customer("收入", null);
        String id = logIn(u);
        MainActivity main = mine(id);

        main.findViewById(R.id.tv_income).performClick();
        MyIncomeActivity income = startNext(main);
        // The earnings are polled because they arrive asynchronously; the withdrawable balance and
        // team income are then read directly.
        waitFor("the earnings", () -> "50.0".equals(text(income, R.id.tv_income)));
        assertEquals("50.0", text(income, R.id.tv_can_wd));
        assertEquals("¥20.0", text(income, R.id.tv_team_income));
        income.findViewById(R.id.tv_withdraw).performClick();
        WithDrawActivity wd = startNext(income);
        assertEquals("50.0", text(wd, R.id.tv_balance));
        ((EditText) wd.findViewById(R.id.et_person)).setText("王小明");
        ((EditText) wd.findViewById(R.id.et_bank_no)).setText("6222000011112222");
        wd.findViewById(R.id.tv_submit).performClick();
        // Shown right after the click without waiting, so the empty amount is refused before any
        // asynchronous step.
        assertEquals("请将信息填写完整", toast());
        ((EditText) wd.findViewById(R.id.et_amount)).setText("80");
        wd.findViewById(R.id.tv_submit).performClick();
        // 80 exceeds the 50.0 balance. This refusal arrives only after waiting, unlike the
        // missing-field check.
        waitFor("the refusal", () -> "余额不足".equals(toast()));
        ((EditText) wd.findViewById(R.id.et_amount)).setText("20");
        wd.findViewById(R.id.tv_submit).performClick();
        waitFor("the withdrawal", wd::isFinishing);
        assertEquals("提现成功！", toast());
        // A successful 20 withdrawal leaves 50.0 - 20 = 30.0 in the stored record.
        assertEquals(30.0, ((Number) u.get("availableBalance")).doubleValue(), 0.001);

        // Added after Mine has loaded; the expense screen must fetch its orders when it opens for
        // this row to appear.
        server.store().add("orders", rec("userId", u.get("id"), "shopId", 1L, "shopName", "洁净汽车美容(东城店)",
                "itemName", "精洗", "amount", 30.0, "paid", 1L, "score", 5L, "time", "2024-05-05 10:00:00"));
        main.findViewById(R.id.tv_my_expense).performClick();
        MyExpenseActivity expense = startNext(main);
        ViewGroup orders = (ViewGroup) expense.findViewById(R.id.can_content_view);
        waitFor("the orders", () -> count(orders) == 1);
        assertTrue(rows(orders).get(0), rows(orders).get(0).contains("精洗"));

        server.store().add("commissions", rec("userId", u.get("id"), "shopName", "洁净汽车美容(东城店)", "consumersAccount", "138****0003",
                "consumptionTime", "2024-05-06 15:00:00", "time", "2024-05-06 15:00:00", "payAmount", 100.0, "returnAmount", 10.0, "amount", 10.0));
        // Built directly rather than through a click; it still lists the commission added just
        // before for the logged-in customer.
        BackMoneyActivity back = Robolectric.buildActivity(BackMoneyActivity.class).setup().get();
        ViewGroup grid = (ViewGroup) back.findViewById(R.id.can_content_view);
        waitFor("the commissions", () -> count(grid) == 1);
        assertTrue(rows(grid).get(0).contains("洁净汽车美容(东城店)"));
    }

    @Test
    public void readingAMessageMarksItReadAndMinesBadgeDrops() {
        Map<String, Object> u = customer("消息", null);
        // Two unread messages (status 0) give a badge of 2. Only the first record is kept, so its
        // status can be checked later.
        Map<String, Object> m1 = server.store().add("messages", rec("userId", u.get("id"), "type", 0L, "status", 0L, "title", "通知一", "content", "内容一", "time", "2024-05-01 10:00:00"));
        server.store().add("messages", rec("userId", u.get("id"), "type", 1L, "status", 0L, "title", "通知二", "content", "内容二", "time", "2024-04-01 10:00:00"));
        String id = logIn(u);
        MainActivity main = mine(id);
        assertEquals("2", text(main, R.id.tv_red_point));
        main.findViewById(R.id.tv_infos).performClick();
        MyMessageActivity list = startNext(main);
        ViewGroup lv = (ViewGroup) list.findViewById(R.id.listview);
        waitFor("the messages", () -> count(lv) == 2);
        View row = ((android.widget.AdapterView<?>) lv).getAdapter().getView(0, null, lv);
        // The row at position 0 is the message with the later time, and its unread dot is visible.
        assertEquals("通知一", text(row, R.id.tv_msg));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_red_point).getVisibility());
        row.findViewById(R.id.parent).performClick();
        MessageDetailActivity detail = startNext(list);
        assertEquals("内容一", text(detail, R.id.tv_concext));
        // Opening the detail sets the message's status to 1 in the store, and Mine's badge drops
        // to 1 without reopening the tab.
        waitFor("the badge", () -> "1".equals(text(main, R.id.tv_red_point)));
        assertEquals(1L, ((Number) m1.get("status")).longValue());
    }

    @Test
    public void cardsShowUnusedUsedAndExpiredVouchers() {
        Map<String, Object> u = customer("卡券", null);
        // The three cards differ only in state and endTime: unused and valid, used (state 1), and
        // unused but past its end time.
        server.store().add("cards", rec("userId", u.get("id"), "cardVoucherName", "可用券", "amount", "10", "endTime", "2099-12-31", "type", "2", "state", 0L));
        server.store().add("cards", rec("userId", u.get("id"), "cardVoucherName", "已用券", "amount", "20", "endTime", "2099-12-31", "type", "2", "state", 1L));
        server.store().add("cards", rec("userId", u.get("id"), "cardVoucherName", "过期券", "amount", "30", "endTime", "2020-01-01", "type", "2", "state", 0L));
        String id = logIn(u);
        MainActivity main = mine(id);
        main.findViewById(R.id.tv_card).performClick();
        CardActivity cards = startNext(main);
        ViewGroup lv = (ViewGroup) cards.findViewById(R.id.can_content_view);
        waitFor("the cards", () -> count(lv) == 3);
        // Each entry holds the resource the stamp was created from, or 0 when the stamp is hidden.
        int[] stamps = new int[3];
        for (int i = 0; i < 3; i++) {
            View row = ((android.widget.AdapterView<?>) lv).getAdapter().getView(i, null, lv);
            ImageView stamp = (ImageView) row.findViewById(R.id.iv_stamp);
            stamps[i] = stamp.getVisibility() == View.VISIBLE ? shadowOf(stamp.getDrawable()).getCreatedFromResId() : 0;
            assertTrue(text(row, R.id.tv_power).equals(new String[]{"可用券", "已用券", "过期券"}[i]));
        }
        assertEquals(0, stamps[0]);
        assertEquals(R.mipmap.icon_stamp, stamps[1]);
        // Expiry is judged from endTime even though the state is 0, giving the expired stamp
        // rather than none.
        assertEquals(R.mipmap.icon_stamp_pass, stamps[2]);
    }

    @Test
    public void theTeamListsEachLevelPagedAndCallsAMember() {
        Map<String, Object> u = customer("团长", null);
        Map<String, Object> first = null;
        // Only the first iteration creates a customer; later iterations keep it. With the 11 from
        // the next loop this gives 12 direct members, and one second-level member makes the team
        // count 13.
        for (int i = 0; i < 12; i++) first = first == null ? customer("一级", u.get("id")) : first;
        for (int i = 1; i < 12; i++) customer("一级" + i, u.get("id"));
        Map<String, Object> second = customer("二级", first.get("id"));
        String id = logIn(u);
        MainActivity main = mine(id);
        assertEquals("13", text(main, R.id.tv_team));
        main.findViewById(R.id.ll_team).performClick();
        TeamActivity team = startNext(main);

        team.findViewById(R.id.iv_item2).performClick();
        CommonActivity level2 = startNext(team);
        ViewGroup lv2 = (ViewGroup) level2.findViewById(R.id.can_content_view);
        waitFor("level 2", () -> count(lv2) == 1);
        assertTrue(rows(lv2).get(0).contains("电话号码：" + second.get("phone")));

        team.findViewById(R.id.iv_item1).performClick();
        CommonActivity level1 = startNext(team);
        ViewGroup lv1 = (ViewGroup) level1.findViewById(R.id.can_content_view);
        // The first page holds 10 of the 12 direct members. Calling onLoadMore on the fragment in
        // the container appends the other 2.
        waitFor("page 1", () -> count(lv1) == 10);
        ((TeamFragment) level1.getSupportFragmentManager().findFragmentById(R.id.container)).onLoadMore();
        waitFor("page 2 appended", () -> count(lv1) == 12);

        View row = ((android.widget.AdapterView<?>) lv1).getAdapter().getView(0, null, lv1);
        // The number is read from the row itself by stripping its label, so the check does not
        // depend on the order the members are listed in.
        String phone = text(row, R.id.tv_phone).replace("电话号码：", "");
        row.findViewById(R.id.tv_phone).performClick();
        // Dialing needs a confirmation dialog before the ACTION_CALL Intent is started.
        dialogWith(R.id.tv_sure).findViewById(R.id.tv_sure).performClick();
        Intent call = shadowOf(level1).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
    }

    @Test
    public void certifiedMerchantsAreTheShopsTheUserDeveloped() {
        // Uses the store's seeded user with id 1 instead of a new customer, and expects as many
        // rows as shops with developerId 1L.
        logIn(server.store().get("users", "1"));
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
        team.findViewById(R.id.iv_item4).performClick();
        CommonActivity shops = startNext(team);
        ViewGroup lv = (ViewGroup) shops.findViewById(R.id.can_content_view);
        int developed = server.store().where("shops", "developerId", 1L).size();
        waitFor("the shops", () -> count(lv) == developed);
        // Expects the first row to be the first matching shop in the store's order.
        assertTrue(rows(lv).get(0).contains((String) server.store().where("shops", "developerId", 1L).get(0).get("shopName")));
    }

    @Test
    public void sharingShowsTheLinkAndHandsItToQqWeChatAndSms() {
        Map<String, Object> u = customer("分享", null);
        String id = logIn(u);
        MainActivity main = mine(id);
        main.findViewById(R.id.tv_share).performClick();
        ShareActivity share = startNext(main);
        assertEquals("分享", text(share, R.id.tv_share_name));
        // The share link is expected to end with the logged-in customer's id.
        String link = "http://interface.app.example:8082/mytime/template/share.html?userId=" + id;
        waitFor("the link", () -> link.equals(text(share, R.id.tv_share_link)));

        // Each channel is reached by reopening the share dialog, since choosing one closes it.
        share.findViewById(R.id.tv_share_btn).performClick();
        dialogWith(R.id.tv_qq_zone).findViewById(R.id.tv_qq_zone).performClick();
        idle();
        // In this environment the QQ zone share ends with the cancel toast, which is checked after
        // idle().
        assertEquals("分享取消", toast());
        share.findViewById(R.id.tv_share_btn).performClick();
        Dialog wx = dialogWith(R.id.tv_wx);
        wx.findViewById(R.id.tv_wx).performClick();
        // Choosing WeChat must close the dialog.
        assertFalse(wx.isShowing());
        share.findViewById(R.id.tv_share_btn).performClick();
        dialogWith(R.id.tv_shrot_emg).findViewById(R.id.tv_shrot_emg).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS channel starts an ACTION_SENDTO Intent whose body contains the share link.
        assertTrue(sms.getStringExtra("sms_body").contains(link));
    }

    @Test
    public void cacheAboutCallAndFeedback() {
        // Runs logged out; clearing the cache asks for confirmation and then shows a success
        // toast.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine_m).performClick();
        idle();
        main.findViewById(R.id.tv_clean).performClick();
        Dialog clean = dialogWith(R.id.tv_sure);
        assertEquals("确定清除缓存吗？", ((TextView) clean.findViewById(R.id.tv_title)).getText().toString());
        clean.findViewById(R.id.tv_sure).performClick();
        assertEquals("清除缓存成功！", toast());

        main.findViewById(R.id.tv_about).performClick();
        AboutActivity about = startNext(main);
        about.findViewById(R.id.tv_kefu).performClick();
        dialogWith(R.id.tv_sure).findViewById(R.id.tv_sure).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        about.findViewById(R.id.tv_about_us).performClick();
        // started() only peeks, so the next line consumes the AboutUs Intent and the following
        // peek sees the feedback Intent.
        assertEquals(AboutUsActivity.class, started(about));
        shadowOf(about).getNextStartedActivity();

        about.findViewById(R.id.tv_yijian).performClick();
        // Kept before startNext consumes it, so the result can be delivered back to AboutActivity
        // against the same Intent.
        Intent toOpinion = shadowOf(about).peekNextStartedActivity();
        OpinionActivity opinion = startNext(about);
        // The new feedback is expected at index before, right after the existing entries.
        int before = server.store().all("feedback").size();
        ((EditText) opinion.findViewById(R.id.et_contact_way)).setText("13800000009");
        ((EditText) opinion.findViewById(R.id.et_idea)).setText("希望增加夜间洗车");
        opinion.findViewById(R.id.tv_feedback).performClick();
        waitFor("the feedback", opinion::isFinishing);
        assertEquals(before + 1, server.store().all("feedback").size());
        assertEquals("希望增加夜间洗车", server.store().all("feedback").get(before).get("content"));
        // The feedback screen finishes with result code 1. Passing that back to AboutActivity
        // shows a toast with a custom view, read through texts() with its trailing space.
        assertEquals(1, shadowOf(opinion).getResultCode());
        shadowOf(about).receiveResult(toOpinion, 1, null);
        assertEquals("感谢您的反馈！ ", texts(ShadowToast.getLatestToast().getView()));
    }

    @Test
    public void feedbackRefusesEmptyFieldsAndCancelCloses() {
        OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        // Nothing is filled in, so the contact field is refused first.
        opinion.findViewById(R.id.tv_feedback).performClick();
        assertEquals("请填写联系方式！", toast());
        ((EditText) opinion.findViewById(R.id.et_contact_way)).setText("13800000009");
        ((EditText) opinion.findViewById(R.id.et_idea)).setText("   ");
        opinion.findViewById(R.id.tv_feedback).performClick();
        assertEquals("请填写意见内容！", toast());
        assertFalse(opinion.isFinishing());
        // Cancel closes the screen without any feedback being sent.
        opinion.findViewById(R.id.tv_cancle).performClick();
        assertTrue(opinion.isFinishing());
    }
}
