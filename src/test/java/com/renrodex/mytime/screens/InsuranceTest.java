/*
 * Robolectric tests drive the app's insurance and finance screens through user clicks, then check
 * what the screens show and which records the `server` store from the base class gains. Most tests
 * log in a customer first, either a new one made by `freshCustomer` or the seeded user "2". They
 * then enter through the home screen's insurance tile, which opens the purchase form for a
 * customer without a plan and the repayment plan for one who has applied. Payments are followed
 * until `WXPayEntryActivity` reports errCode -2, so every order checked here exists but is unpaid.
 * Helpers fill and read views by id, write small PNG files for the photo slots, and list a user's
 * records, often against a count taken before the action because seeded records may already exist.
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
import com.renrodex.mytime.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car insurance at once and by instalments, an existing plan, licence photos, finance. */
public class InsuranceTest extends AppTestBase {

    /**
     * Counts the customers made so far and is never reset, so each call to `freshCustomer` gets a
     * different phone suffix.
     */
    private static int phones;

    /** A fresh customer in the store, logged in; returns its id. */
    private static String freshCustomer() {
        // The counter is incremented before formatting, so the first suffix is "001"; `%03d` pads
        // but never truncates, so the 1000th call gives a four-digit suffix and a longer number.
        String phone = "13690090" + String.format("%03d", ++phones);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("phone", phone);
        u.put("contactMobile", phone);
        u.put("userType", "CustomerLogin");
        u.put("nickname", "新客户");
        u.put("jifen", 0L);
        // `add` returns the stored record; its id is turned into a String whatever type the store
        // gave it, and the same id is used for the login.
        String id = String.valueOf(server.store().add("users", u).get("id"));
        loggedInAs(id, phone, "CustomerLogin");
        return id;
    }

    /**
     * Returns every record of the given kind whose "userId" field equals the id; an empty list
     * means the user has none.
     */
    private static List<Map<String, Object>> mine(String kind, String userId) {
        return server.store().where(kind, "userId", userId);
    }

    /** Home's insurance tile, then the screen getFenqi leads to. */
    private static <T extends Activity> T fromInsuranceTile() {
        // `setup()` runs the activity through create, start and resume, so the tile's click
        // handler is wired before it is clicked.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_insure).performClick();
        waitFor("getFenqi opens a screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        // `T` is fixed only by the caller's assignment, so a test that expects the wrong screen
        // fails with a ClassCastException there rather than inside this helper.
        return startNext(main);
    }

    /** The stand-in's answer to the pay request: the app's WXPayEntryActivity, started with errCode -2. */
    private static void weChatAnswersUnpaid(Activity payer) {
        // The reply may arrive after the payment call, so the helper polls for it instead of
        // reading the queue at once.
        waitFor("WeChat's answer", () -> shadowOf(payer).peekNextStartedActivity() != null);
        Intent answer = shadowOf(payer).peekNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The default 0 is not -2, so a reply without the extra also fails this check.
        assertEquals(-2, answer.getIntExtra("errCode", 0));
        // Starting the reply screen is what shows the toast; the screen under test only learns of
        // the cancellation this way.
        startNext(payer);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Casts the view to `EditText`, so an id that names some other view type fails here with a
     * ClassCastException.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Uri pngFile(String name) throws Exception {
        // The file goes in the app's cache directory, so the screen under test can read it back
        // through the `file:` Uri returned.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writePng(f);
        return Uri.fromFile(f);
    }

    /**
     * Also used for the camera's output path, which may sit in a directory that does not exist
     * yet; `mkdirs` creates it first.
     */
    private static void writePng(File f) throws Exception {
        f.getParentFile().mkdirs();
        // A 4 by 4 bitmap is enough to decode into a drawable; PNG is lossless, so the quality 100
        // passed below has no effect.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The banner opens the insurance web page configured in the store, and the private and
     * operating tabs switch which layout is shown.
     */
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

        // Leaves the web screen for the insurance screen and lets its pending work run before the
        // tab layouts are checked.
        idle();
        assertTrue(shown(insure.findViewById(R.id.ll_si)));
        insure.findViewById(R.id.rb_yunying).performClick();
        idle();
        assertTrue(shown(insure.findViewById(R.id.ll_yun)));
        insure.onBackPressed(); // the private tab is shown again, with its pages, as the screen closes
        idle();
        assertTrue(shown(insure.findViewById(R.id.ll_si)));
    }

    /**
     * Paying at once with an empty total is refused before any order is made; with 3000 entered,
     * an unpaid order and an insurance record without instalments are stored.
     */
    @Test
    public void payAtOnceNeedsTheTotalThenOrdersItAndWeChatAnswersUnpaid() {
        String me = freshCustomer();
        CarInsureActivity insure = fromInsuranceTile();
        idle();
        insure.findViewById(R.id.tv_pay).performClick();
        assertEquals("请先填写保单总金额", ShadowToast.getTextOfLatestToast());
        assertTrue(mine("orders", me).isEmpty());

        type(insure.getWindow().getDecorView(), R.id.et_zong, "3000");
        insure.findViewById(R.id.tv_pay).performClick();
        waitFor("the insurance order", () -> mine("orders", me).size() == 1);
        Map<String, Object> order = mine("orders", me).get(0);
        assertEquals(3000.0, ((Number) order.get("amount")).doubleValue(), 0.001);
        assertEquals(0L, ((Number) order.get("paid")).longValue());
        // The first argument is the assertion's failure message; the compared value is the string
        // "2".
        assertEquals("balance plus third party", "2", order.get("payType"));
        Map<String, Object> bought = mine("insurances", me).get(0);
        assertEquals("1", bought.get("carType"));
        assertEquals(0L, ((Number) bought.get("instalments")).longValue());
        weChatAnswersUnpaid(insure);
    }

    /**
     * The operating tab needs all three amounts before it calculates, and the plan applied for is
     * what the tile later opens instead of the form.
     */
    @Test
    public void commercialInstalmentsNeedAllThreeAmountsThenTheAppliedPlanIsWhatTheTileShows() {
        String me = freshCustomer();
        CarInsureActivity insure = fromInsuranceTile();
        idle();
        insure.findViewById(R.id.rb_yunying).performClick();
        idle();
        View form = insure.getWindow().getDecorView();
        type(form, R.id.et_zong_yun, "5000");
        type(form, R.id.et_jiaoqiang, "950");
        form.findViewById(R.id.tv_calcul).performClick();
        // Only the total and one other amount are filled, so the toast comes and nothing is
        // calculated.
        assertEquals("请将三种金额填写完整", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_chechuan, "300");
        form.findViewById(R.id.tv_calcul).performClick();
        // 5000 + 950 + 300 = 6250: 30% first, the rest plus 6% over 12 months
        waitFor("the calculation", () -> text(form, R.id.tv_fenqi).equals("386.46元"));
        // 6250 × 0.3 = 1875 down; (6250 − 1875) × 1.06 = 4637.5, and 4637.5 / 12 = 386.458, shown
        // as 386.46.
        assertEquals("1875元", text(form, R.id.tv_shoufu));

        form.findViewById(R.id.tv_apply_pay).performClick();
        StagesListPreActivity pre = startNext(insure);
        assertEquals("首付:1875元", text(pre.getWindow().getDecorView(), R.id.tv_shoufu));
        assertEquals(12, ((ListView) pre.findViewById(R.id.listview)).getAdapter().getCount());
        pre.findViewById(R.id.tv_pay).performClick();
        weChatAnswersUnpaid(pre);
        // After the cancelled payment the pre-plan screen closes itself.
        assertTrue(pre.isFinishing());
        Map<String, Object> order = mine("orders", me).get(0);
        assertEquals(1875.0, ((Number) order.get("amount")).doubleValue(), 0.001);
        assertEquals(0L, ((Number) order.get("paid")).longValue());

        // The plan was stored even though the down payment was not paid, so the tile now opens the
        // repayment plan.
        StagesListActivity plan = fromInsuranceTile();
        assertEquals("6250.0", text(plan.getWindow().getDecorView(), R.id.tv_zong));
        assertEquals(12, ((ListView) plan.findViewById(R.id.lv_fenqi)).getAdapter().getCount());
        assertTrue(text(plan.getWindow().getDecorView(), R.id.tv_fenqi).contains("386.46"));
        assertEquals("nothing paid yet", "0.0元", text(plan.getWindow().getDecorView(), R.id.tv_yifu));
    }

    /**
     * The private tab refuses an empty total at once and a zero total after a round trip, and it
     * will not apply before a calculation.
     */
    @Test
    public void privateInstalmentsNeedAPositiveTotal() {
        freshCustomer();
        CarInsureActivity insure = fromInsuranceTile();
        idle();
        View form = insure.getWindow().getDecorView();
        form.findViewById(R.id.tv_calcul).performClick();
        assertEquals("请输入总金额", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_zong_si, "0");
        form.findViewById(R.id.tv_calcul).performClick();
        // Unlike the empty case, the zero refusal arrives later, so the test polls for the toast.
        waitFor("the refusal", () -> "请输入正确的金额".equals(ShadowToast.getTextOfLatestToast()));
        form.findViewById(R.id.tv_apply_pay).performClick();
        assertEquals("请先输入总金额，并计算！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_zong_si, "1000");
        form.findViewById(R.id.tv_calcul).performClick();
        // 1000 × 0.3 = 300 down; 700 × 1.06 = 742, and 742 / 12 = 61.833, shown as 61.83.
        waitFor("the calculation", () -> text(form, R.id.tv_shoufu).equals("300元"));
        assertEquals("61.83元", text(form, R.id.tv_fenqi));
    }

    /**
     * A screen rebuilt by the system after a tab switch comes back on the private tab and still
     * calculates.
     */
    @Test
    public void theInsurancePageIsRebuiltWhenTheSystemRecreatesIt() {
        freshCustomer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_insure).performClick();
        waitFor("getFenqi opens a screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The insurance screen is built from the started intent with a controller held by the
        // test, because only a controller can `recreate` it.
        ActivityController<CarInsureActivity> insure = Robolectric.buildActivity(CarInsureActivity.class, nextStarted(main)).setup();
        insure.get().findViewById(R.id.rb_yunying).performClick();
        idle();
        insure.recreate(); // a rotation: the fragments and their pages come back from saved state
        idle();
        // The decor view is read from `insure.get()` after recreation, since the views taken
        // before belong to the destroyed instance.
        View form = insure.get().getWindow().getDecorView();
        assertTrue(shown(form.findViewById(R.id.ll_si)));
        type(form, R.id.et_zong_si, "1000");
        form.findViewById(R.id.tv_calcul).performClick();
        waitFor("the calculation", () -> text(form, R.id.tv_shoufu).equals("300元"));
    }

    /**
     * The seeded user "2" already has a 6000 plan, so the tile opens it directly; 6000 × 0.3 =
     * 1800 down and 4200 × 1.06 / 12 = 371 a month.
     */
    @Test
    public void existingPlanShowsItsRepaymentsAndPaysTheNextInstalment() {
        loggedInAs("2", "13800000002", "CustomerLogin");
        // This user's existing orders are counted first, so the new one is found at index
        // `before`.
        final int before = mine("orders", "2").size();
        StagesListActivity plan = fromInsuranceTile();
        View v = plan.getWindow().getDecorView();
        assertEquals("6000.0", text(v, R.id.tv_zong));
        assertTrue(text(v, R.id.tv_shoufu).contains("1800"));
        assertTrue(text(v, R.id.tv_fenqi).contains("371"));
        assertEquals(12, ((ListView) plan.findViewById(R.id.lv_fenqi)).getAdapter().getCount());

        plan.findViewById(R.id.tv_huankuan).performClick();
        waitFor("the instalment order", () -> mine("orders", "2").size() == before + 1);
        Map<String, Object> order = mine("orders", "2").get(before);
        assertEquals(371.0, ((Number) order.get("amount")).doubleValue(), 0.001);
        assertEquals(0L, ((Number) order.get("paid")).longValue());
        weChatAnswersUnpaid(plan);
        StagesListActivity again = fromInsuranceTile();
        // `v` still holds the first plan screen's views; a cancelled instalment leaves the
        // remaining amount unchanged on a newly opened plan.
        assertEquals(text(v, R.id.tv_shengyu), text(again.getWindow().getDecorView(), R.id.tv_shengyu));
    }

    /** The picker dialog the slot opened, its button, and the intent the screen started. */
    private static Intent pick(PhotoToPriceActivity photo, int slot, int source) {
        // Clicking a slot opens a chooser dialog; the chosen button must close it before the
        // screen starts the picker.
        photo.findViewById(slot).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(source).performClick();
        assertFalse(picker.isShowing());
        // `getNextStartedActivity` takes the intent off the queue, so a second call to `pick` sees
        // only the intent started after it.
        return shadowOf(photo).getNextStartedActivity();
    }

    /**
     * Commit is refused until both licence photos are present; one comes from the album and one
     * from the camera, each is uploaded, and commit then saves both paths.
     */
    @Test
    public void licencePhotosArePickedUploadedAndSavedTogether() throws Exception {
        String me = freshCustomer();
        CarInsureActivity insure = fromInsuranceTile();
        idle();
        insure.findViewById(R.id.tv_paizhao).performClick();
        PhotoToPriceActivity photo = startNext(insure);
        photo.findViewById(R.id.tv_commit).performClick();
        assertEquals("请将两种证件照上传齐全！", ShadowToast.getTextOfLatestToast());

        // The store's file count is taken first, so exactly two uploads can be checked afterwards.
        int files = server.store().files.size();
        Intent album = pick(photo, R.id.tv_xingshi, R.id.tv_from_album);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(photo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(pngFile("xingshi.png")));
        final ImageView xingshi = photo.findViewById(R.id.iv_xingshi), jiashi = photo.findViewById(R.id.iv_jiashi);
        waitFor("the vehicle licence upload", () -> xingshi.getDrawable() != null);

        // The camera choice is made only after external storage reports mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent camera = pick(photo, R.id.tv_jiashi, R.id.tv_from_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names the file it wants written; the test writes the picture there
        // itself, just as a camera would.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(shot.getPath()));
        // The result carries no data, so the screen must read the picture from the output file it
        // chose.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor("the driving licence upload", () -> jiashi.getDrawable() != null);
        assertEquals(files + 2, server.store().files.size());

        photo.findViewById(R.id.tv_commit).performClick();
        waitFor("savePic", () -> photo.isFinishing());
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> licence = mine("licences", me).get(0);
        // The album photo keeps its file name in the saved path, and the camera photo's path is a
        // key of a stored file.
        assertTrue(String.valueOf(licence.get("xszPath")).endsWith("xingshi.png"));
        assertTrue(server.store().files.containsKey(String.valueOf(licence.get("jszPath"))));
    }

    /**
     * Results that arrive after the photo screen is recreated still reach the right slot and are
     * uploaded.
     */
    @Test
    public void aPhotoPickedWhileTheScreenIsRecreatedStillFillsItsSlot() throws Exception {
        freshCustomer();
        CarInsureActivity insure = fromInsuranceTile();
        idle();
        insure.findViewById(R.id.tv_paizhao).performClick();
        ActivityController<PhotoToPriceActivity> c = Robolectric.buildActivity(PhotoToPriceActivity.class, nextStarted(insure)).setup();
        Intent album = pick(c.get(), R.id.tv_xingshi, R.id.tv_from_album);
        c.recreate();
        // The result goes to the new instance, which did not start the picker itself.
        shadowOf(c.get()).receiveResult(album, Activity.RESULT_OK, new Intent().setData(pngFile("xingshi.png")));
        final ImageView xingshi = c.get().findViewById(R.id.iv_xingshi);
        waitFor("the vehicle licence upload", () -> xingshi.getDrawable() != null);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent camera = pick(c.get(), R.id.tv_jiashi, R.id.tv_from_photo);
        writePng(new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
        // Recreating between the camera start and its result passes only if the new instance can
        // still find the output file chosen before.
        c.recreate();
        // the camera answers with an Intent that holds no Uri: the picture is in the file it was given
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        final ImageView jiashi = c.get().findViewById(R.id.iv_jiashi);
        waitFor("the driving licence upload", () -> jiashi.getDrawable() != null);
    }

    /**
     * The finance screen loads its banner and two lists from the server; a channel row dials its
     * number and opens an application dialog.
     */
    @Test
    public void financeShowsBannerAndTwoListsAppliesAndCalls() {
        FinanceActivity finance = Robolectric.buildActivity(FinanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinanceActivity.class)).setup().get();
        final ListView consume = finance.findViewById(R.id.lv_consume), channel = finance.findViewById(R.id.lv_channel);
        // List rows appear only after the data loads, so the test polls for one row in the first
        // list and two in the second.
        waitFor("the two lists", () -> consume.getChildCount() == 1 && channel.getChildCount() == 2);
        final ImageView banner = finance.findViewById(R.id.iv_img);
        waitFor("the banner", () -> banner.getDrawable() != null);
        View row = channel.getChildAt(0);
        assertEquals("沪上汽车金融", text(row, R.id.tv_name));
        assertEquals("0.3%~0.8%", text(row, R.id.tv_rate));
        assertEquals("5~50万元", text(row, R.id.tv_amount));

        row.findViewById(R.id.iv_phone).performClick();
        Intent call = shadowOf(finance).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4008000002", call.getDataString());

        // The store's applications are counted first, so the refused attempts below can be shown
        // to add none.
        int before = server.store().all("financeApplications").size();
        row.findViewById(R.id.btn_apply).performClick();
        Dialog apply = ShadowDialog.getLatestDialog();
        View d = apply.getWindow().getDecorView();
        assertEquals("沪上汽车金融 新车贷款", text(d, R.id.tv_fin_title));
        d.findViewById(R.id.tv_fin_sure).performClick();
        // The dialog checks the name first, then the amount, then the phone number, one toast per
        // click; a seven-digit number fails the phone check.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(d, R.id.et_fin_name, "王五");
        d.findViewById(R.id.tv_fin_sure).performClick();
        assertEquals("请填写贷款金额", ShadowToast.getTextOfLatestToast());
        type(d, R.id.et_fin_amount, "20");
        type(d, R.id.et_fin_phone, "1380000");
        d.findViewById(R.id.tv_fin_sure).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store().all("financeApplications").size());

        type(d, R.id.et_fin_phone, "13812345678");
        type(d, R.id.et_fin_purpose, "买车");
        d.findViewById(R.id.tv_fin_sure).performClick();
        // The dialog closes only once the application is accepted, which is the signal the test
        // polls for.
        waitFor("the application", () -> !apply.isShowing());
        List<Map<String, Object>> apps = server.store().all("financeApplications");
        assertEquals(before + 1, apps.size());
        // The new application is read at index `before`, which assumes the store appends records.
        Map<String, Object> app = apps.get(before);
        // The id is compared as a String, whatever type the store keeps it in.
        assertEquals("2", String.valueOf(app.get("carItemId")));
        assertEquals("王五", app.get("name"));
        assertEquals("13812345678", app.get("phone"));
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
    }
}
