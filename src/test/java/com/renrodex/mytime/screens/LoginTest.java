/*
 * Drives the app's entry and login screens under Robolectric against the test server that
 * AppTestBase exposes as server. It covers the splash and guide on first launch, customer login by
 * SMS code from the mine tab, merchant login, logout, the agreement pages and the WeChat button.
 * Each test builds real activities, clicks views by id and follows the intents they start with
 * startNext or started. It then checks toasts, dialogs, UserUtils and the records in
 * server.store(). Logins that must succeed read the code the server issued rather than typing a
 * fixed one. UserUtils state and the phone counter live across tests in the JVM, so a test that
 * needs a particular user either picks a fresh phone or sets the user with loggedInAs.
 */
package com.renrodex.mytime.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrodex.mytime.AppTestBase;
import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.GuideActivity;
import com.renrodex.mytime.activity.LoginActivity;
import com.renrodex.mytime.activity.LoginMerchantActivity;
import com.renrodex.mytime.activity.LoginUserActivity;
import com.renrodex.mytime.activity.MainActivity;
import com.renrodex.mytime.activity.MainActivityMerchant;
import com.renrodex.mytime.activity.MyInfoActivity;
import com.renrodex.mytime.activity.SplashActivity;
import com.renrodex.mytime.base.BaseApplication;
import com.renrodex.mytime.base.WebViewActivity;
import com.renrodex.mytime.fragment.HomeFragment;
import com.renrodex.mytime.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First launch, customer and merchant login, logout, agreements, WeChat login. */
public class LoginTest extends AppTestBase {

    /**
     * Shared by every test in the JVM and never reset, so each freshPhone call yields a number no
     * earlier call returned; the result keeps 11 digits while the counter is below 9000.
     */
    private static int next = 0;

    /** A phone no test has used yet in this JVM. */
    private static String freshPhone() {
        // Pads 1000 plus the counter to four digits: counter 0 gives 13700001000, and counter 1
        // gives 13700001001.
        return "1370000" + String.format("%04d", 1000 + (next++));
    }

    /**
     * Class of the next started intent Robolectric holds for this activity, or null when there is
     * none; peeking leaves the intent queued, so calling twice gives the same class.
     */
    private static Class<?> started(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? null : classOf(i);
    }

    /**
     * Turns an explicit intent's component into its Class; an unknown name becomes an
     * AssertionError, so the test fails without callers declaring a checked exception.
     */
    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * setup() runs the whole create, start, resume and visible sequence, so views can be clicked
     * at once.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Switches to the mine tab and idles the looper, so the fragment change has run before the
     * caller looks up its views.
     */
    private static void mineTab(Activity main) {
        main.findViewById(R.id.rb_mine_m).performClick();
        idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the phone, asks for a code and waits for the countdown; answers the code issued. */
    private static String requestCode(Activity login, String phone) {
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(phone);
        final Button send = (Button) login.findViewById(R.id.btn_vertify);
        send.performClick();
        // The button disables when the countdown starts, and the malformed-phone test shows it
        // stays enabled when the server refuses; waiting for it therefore waits for an accepted
        // request before the stored code is read.
        waitFor("the countdown", () -> !send.isEnabled());
        return server.store().code(phone);
    }

    /**
     * Matches only a showing dialog that holds the old-user number field, so a progress or other
     * dialog is not mistaken for it; returning null otherwise lets waitFor poll on it.
     */
    private static Dialog oldUserDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.et_user_nu) != null ? d : null;
    }

    /**
     * Types the code and taps the login image without waiting; callers wait for the toast or the
     * started activity that shows the outcome.
     */
    private static void submit(Activity login, String code) {
        ((EditText) login.findViewById(R.id.et_vertify)).setText(code);
        login.findViewById(R.id.iv_rigister_y).performClick();
    }

    /**
     * On the first run the splash finishes after three seconds of looper time and opens the
     * three-page guide. The guide's start button shows only on the last page and opens
     * MainActivity on the home tab. The second splash in the same test runs after that first run
     * and goes straight to MainActivity.
     */
    @Test
    public void firstLaunchShowsTheGuideThenHomeAndALaterLaunchGoesStraightToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper clock by three seconds, so the splash's delayed step runs
        // without real waiting.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        GuideActivity guide = startNext(splash);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        View start = guide.findViewById(R.id.btn_start_experience);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 1 is not the last of three pages, so the start button must stay hidden; index 2 is
        // the last page.
        pager.setCurrentItem(1, false);
        assertFalse(start.isShown());
        pager.setCurrentItem(2, false);
        assertTrue(start.isShown());
        start.performClick();
        MainActivity main = startNext(guide);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home_m)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());

        // Runs in the same JVM and app state as the first launch, so it sees that the guide was
        // already passed.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class, started(later));
        assertTrue("Back from main must not return to the splash", later.isFinishing());
    }

    @Test
    public void swipingPastTheLastGuidePageOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(2, false);
        idle();
        // Starting on the last page (index 2), a 200-pixel leftward drag moves past it; the guide
        // then opens MainActivity and finishes itself.
        pager.beginFakeDrag();
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        idle();
        assertEquals(MainActivity.class, started(guide));
        assertTrue(guide.isFinishing());
    }

    /**
     * From the mine header a user who is not logged in reaches the login entry and then the phone
     * login, which finishes the entry screen. A fresh phone brings up the old-user dialog with its
     * referrer row, and the values typed there land on the server's user record.
     */
    @Test
    public void customerLogsInFromMineWithAnIssuedCodeAndTheReferrerIsStored() {
        MainActivity main = main();
        mineTab(main);
        main.findViewById(R.id.ll_head).performClick();
        LoginActivity entry = startNext(main);
        entry.findViewById(R.id.tv_phone_login).performClick();
        LoginUserActivity login = startNext(entry);
        assertTrue(entry.isFinishing());

        String phone = freshPhone();
        String code = requestCode(login, phone);
        // Right after the request, the button shows the first countdown value.
        assertEquals("60秒", ((Button) login.findViewById(R.id.btn_vertify)).getText().toString());
        submit(login, code);
        waitFor("the old-user dialog", () -> oldUserDialog() != null);
        Dialog dialog = oldUserDialog();
        assertTrue(dialog.findViewById(R.id.ll_recom).isShown());
        ((EditText) dialog.findViewById(R.id.et_user_nu)).setText("A1001");
        ((EditText) dialog.findViewById(R.id.et_recom_nu)).setText("13800000001");
        dialog.findViewById(R.id.btn_submit).performClick();
        waitFor("MainActivity", () -> started(login) == MainActivity.class);
        assertTrue(login.isFinishing());

        // The id from UserUtils keys the server's user record. The referrer phone 13800000001
        // resolves to id 1, the same pairing loggedInAs uses in this file. String.valueOf compares
        // the id as text, whatever number type the store holds.
        String id = UserUtils.getUser().getUser_id();
        Map<String, Object> user = server.store().get("users", id);
        assertEquals(phone, user.get("phone"));
        assertEquals("CustomerLogin", UserUtils.getUser().getUser_type());
        assertEquals("A1001", user.get("oldUserNo"));
        assertEquals("1", String.valueOf(user.get("referrerId")));

        // Once the user is logged in, the mine header opens the profile screen instead of the
        // login entry.
        MainActivity back = startNext(login);
        mineTab(back);
        back.findViewById(R.id.ll_head).performClick();
        assertEquals(MyInfoActivity.class, started(back));
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndTheScreenStaysAndTheCountdownEnds() {
        LoginUserActivity login = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        requestCode(login, "13800000001");
        submit(login, "x");
        // The toast text comes from the server's answer, hence the wait.
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(started(login));
        assertFalse(UserUtils.isLogin());

        Button send = (Button) login.findViewById(R.id.btn_vertify);
        // Sixty seconds of looper time run the whole countdown; the button is then enabled again
        // and shows the resend label.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
        assertEquals(login.getString(R.string.captcha_resend), send.getText().toString());
    }

    @Test
    public void theScreensChecksRefuseAMissingOrMalformedPhoneAMissingCodeAndNoAgreement() {
        LoginUserActivity login = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        Button send = (Button) login.findViewById(R.id.btn_vertify);
        // An empty phone is refused by the screen itself, so the toast is there without waiting.
        send.performClick();
        assertEquals("请输入手机号", toast());
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("1380000");
        // A seven-digit phone is sent to the server, which refuses it; no countdown starts, so the
        // button stays enabled.
        send.performClick();
        waitFor("the server's refusal", () -> "请输入正确的手机号".equals(toast()));
        assertTrue(send.isEnabled());

        // On login, unlike on sending, the screen checks the phone's form itself, so the same
        // message shows at once.
        submit(login, "123456");
        assertEquals("请输入正确的手机号", toast());
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("13800000001");
        submit(login, "");
        assertEquals("请输入验证码", toast());
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(false);
        // Other tests here log in without touching the checkbox, so it starts checked; clearing it
        // is the only change before this submit.
        submit(login, "123456");
        assertEquals("请阅读《用户服务协议》并点击同意后点击登录！", toast());
        assertNull(started(login));
    }

    @Test
    public void theLoginAnswerIsKeptAcrossARestart() {
        LoginUserActivity login = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        submit(login, requestCode(login, "13800000002"));
        waitFor("MainActivity", () -> started(login) == MainActivity.class);
        // Dropping the in-memory user makes UserUtils rebuild it from what the login saved, as a
        // restart would.
        BaseApplication.getApplication().setUser(null);
        assertEquals("2", UserUtils.getUser().getUser_id());
        assertEquals("CustomerLogin", UserUtils.getUser().getUser_type());
        assertEquals("13800000002", UserUtils.getUser().getContact_mobile());
    }

    @Test
    public void merchantLogsInFromMinesJoinAndTheSwitchesLeadBetweenTheLoginScreens() {
        MainActivity main = main();
        mineTab(main);
        main.findViewById(R.id.tv_join).performClick();
        LoginMerchantActivity login = startNext(main);
        assertEquals("切换至用户登录", ((TextView) login.findViewById(R.id.tv_login_change)).getText().toString());
        // The merchant screen uses the same view ids as the customer screen, so requestCode and
        // submit serve both; its agreement starts checked too, and phone 13900000001 is id 4 on
        // the server.
        submit(login, requestCode(login, "13900000001"));
        waitFor("MainActivityMerchant", () -> started(login) == MainActivityMerchant.class);
        assertEquals("4", UserUtils.getUser().getUser_id());
        assertEquals("BusinessLogin", UserUtils.getUser().getUser_type());

        // The switch on a directly opened merchant login leads to the login entry. The customer
        // screen's switch leads to the merchant login and finishes itself.
        LoginMerchantActivity again = Robolectric.buildActivity(LoginMerchantActivity.class).setup().get();
        again.findViewById(R.id.tv_login_change).performClick();
        assertEquals(LoginActivity.class, started(again));
        LoginUserActivity user = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        user.findViewById(R.id.tv_login_change).performClick();
        assertEquals(LoginMerchantActivity.class, started(user));
        assertTrue(user.isFinishing());
    }

    @Test
    public void joiningWhileLoggedInAsksThenLogsOutAndOpensTheMerchantLogin() {
        // With a customer already logged in, join asks for confirmation before leaving that
        // account; confirming logs out and opens the merchant login.
        loggedInAs("1", "13800000001", "CustomerLogin");
        MainActivity main = main();
        mineTab(main);
        main.findViewById(R.id.tv_join).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("登录商户账号需要退出当前用户账号", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv_sure).performClick();
        assertEquals(LoginMerchantActivity.class, started(main));
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void loggingOutFromEitherMineAsksForLoginAgain() {
        loggedInAs("1", "13800000001", "CustomerLogin");
        MainActivity main = main();
        mineTab(main);
        main.findViewById(R.id.btn_login_out).performClick();
        // getNextStartedActivity consumes the logout's intent, so the later started(main) check
        // sees only what the header click starts.
        assertEquals(LoginActivity.class, classOf(shadowOf(main).getNextStartedActivity()));
        assertFalse(UserUtils.isLogin());
        assertEquals("立即登录", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        main.findViewById(R.id.ll_head).performClick();
        assertEquals(LoginActivity.class, started(main));

        // A merchant's logout leads back to the customer main screen rather than to a login
        // screen.
        loggedInAs("4", "13900000001", "BusinessLogin");
        MainActivityMerchant merchant = Robolectric.buildActivity(MainActivityMerchant.class).setup().get();
        merchant.findViewById(R.id.rb_mine_m).performClick();
        idle();
        merchant.findViewById(R.id.btn_login_out).performClick();
        assertEquals(MainActivity.class, started(merchant));
        assertFalse(UserUtils.isLogin());
    }

    /**
     * The customer and merchant screens open the same WebViewActivity with different titles and
     * pages; the WebView shadow reports the last URL loaded.
     */
    @Test
    public void theAgreementsOpenInAWebViewWithTheirTitleAndUrl() {
        LoginUserActivity user = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        user.findViewById(R.id.tv_deal).performClick();
        WebViewActivity page = startNext(user);
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://interface.app.example:8082/mytime/template/index.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        LoginMerchantActivity merchant = Robolectric.buildActivity(LoginMerchantActivity.class).setup().get();
        merchant.findViewById(R.id.tv_deal).performClick();
        page = startNext(merchant);
        assertEquals("商户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://interface.app.example:8082/mytime/template/index2.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Only the request to the WeChat client is made: the screen shows a waiting toast, starts no
     * activity and leaves nobody logged in.
     */
    @Test
    public void weChatLoginSendsTheAuthRequestAndLogsNobodyIn() throws InterruptedException {
        LoginActivity entry = Robolectric.buildActivity(LoginActivity.class).setup().get();
        entry.findViewById(R.id.iv_weixin_login).performClick();
        settle();
        assertEquals("正在链接微信，请稍等！", toast());
        assertNull(started(entry));
        assertFalse(UserUtils.isLogin());
    }
}
