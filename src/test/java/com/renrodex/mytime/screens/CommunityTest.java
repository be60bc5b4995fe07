/*
 * Drives the community tab of the main screen through the UI against the test server's store,
 * covering feed paging, praise, post details, comments, publishing with a picture, and the
 * activity categories. Each test seeds users or posts straight into the store, opens the tab with
 * openCommunity, finds fragments with the depth-first frag search, and locates a post's row by its
 * unique text with row. After a UI action, tests poll with waitFor until the change appears either
 * in the views or in the same post maps they seeded. Users 1, 2 and 3 are expected to already
 * exist with the nicknames the assertions check.
 */
package com.renrodex.mytime.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrodex.mytime.AppTestBase;
import com.renrodex.mytime.PagerSlidingTab;
import com.renrodex.mytime.R;
import com.renrodex.mytime.activity.DynamicMessageActivity;
import com.renrodex.mytime.activity.MainActivity;
import com.renrodex.mytime.activity.ShowBigPicture;
import com.renrodex.mytime.fragment.ActivityFrament;
import com.renrodex.mytime.fragment.DynamicDetailFragment;
import com.renrodex.mytime.fragment.DynamicFragment;
import com.renrodex.mytime.fragment.WriteFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab (feed, praise, detail, comment, publish, activities). */
public class CommunityTest extends AppTestBase {

    /**
     * Counter added to every seeded post's text, so two posts seeded in the same test never share
     * content even with equal prefixes.
     */
    private static int seq;

    /** A fresh customer with a nickname, logged in. */
    private static Map<String, Object> freshUser(String nickname) {
        Map<String, Object> u = new HashMap<>();
        // Builds an 11-digit number from the last eight digits of nanoTime, zero-padded so it
        // always has eight; a remainder of 4521 gives "13700004521". That makes a fresh login per
        // test.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        u.put("phone", phone);
        u.put("userType", "CustomerLogin");
        u.put("nickname", nickname);
        u.put("headimgurl", "img/head_" + nickname + ".png");
        u.put("contactMobile", phone);
        server.store().add("users", u);
        // Logs in with the id read back from the map after it is added to the store, so later
        // assertions compare praises and comments against that same id.
        loggedInAs(String.valueOf(u.get("id")), phone, "CustomerLogin");
        return u;
    }

    /** A new post (newest of all) by the given user, with the given praises and comments. */
    private static Map<String, Object> newPost(Object userId, String content, List<Object> praises, List<Object> comments, List<Object> imgs) {
        Map<String, Object> p = new HashMap<>();
        p.put("userId", userId);
        // The suffix makes the text unique, so row() can match it exactly and publish-style
        // lookups by content hit one post.
        p.put("content", content + " #" + (++seq) + "-" + System.nanoTime());
        // Stamped with the current time so the post sorts ahead of older seeded posts, which the
        // position-0 assertions depend on.
        p.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        p.put("imgs", imgs);
        p.put("praises", praises);
        p.put("comments", comments);
        return server.store().add("posts", p);
    }

    private static Map<String, Object> comment(Object userId, String text) {
        Map<String, Object> c = new HashMap<>();
        c.put("userId", userId);
        c.put("content", text);
        // Comment times are fixed because no test here checks their ordering.
        c.put("time", "2024-05-08 10:00:00");
        return c;
    }

    private static <T extends Fragment> T frag(FragmentActivity a, Class<T> c) {
        return frag(a.getSupportFragmentManager(), c);
    }

    /** The first fragment of the class in the manager or, for the community tab's nested pages, its fragments' own. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T frag(android.support.v4.app.FragmentManager fm, Class<T> c) {
        // Guards against a null fragment list, which the support manager can return before any
        // fragment is added.
        if (fm.getFragments() == null) return null;
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f)) return (T) f;
            // Descends only into non-null, added fragments. A hit inside a child manager returns
            // right away, so the first match in depth-first order wins.
            T inner = f != null && f.isAdded() ? frag(f.getChildFragmentManager(), c) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static MainActivity openCommunity() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the tab button is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_fragment_club).performClick();
        idle();
        return main;
    }

    private static ListView feed(MainActivity main) {
        final DynamicFragment f = frag(main, DynamicFragment.class);
        assertNotNull("feed fragment", f);
        // The feed's list is looked up inside the fragment's own view, because other pages reuse
        // the same list id.
        return (ListView) f.getView().findViewById(R.id.can_content_view);
    }

    /** The feed's on-screen row of the post whose text starts with content. */
    private static View row(final ListView lv, final String content) {
        final View[] hit = new View[1];
        // Only the rows currently laid out (child views) are searched, not the whole adapter, so a
        // post must be on screen to be found.
        try { waitFor("row " + content, () -> {
            for (int i = 0; i < lv.getChildCount(); i++) {
                TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.trends_content_tv);
                if (t != null && t.getText().toString().equals(content)) {
                    hit[0] = lv.getChildAt(i);
                    return true;
                }
            }
            return false;
        }); } catch (AssertionError e) {
            StringBuilder sb = new StringBuilder("count=" + lv.getAdapter().getCount() + " children=" + lv.getChildCount() + " h=" + lv.getHeight() + " shown=" + lv.isShown());
            for (int i = 0; i < lv.getAdapter().getCount(); i++) sb.append(" | ").append(((com.renrodex.mytime.entity.all.DynamicInfo.PostsListBean) lv.getAdapter().getItem(i)).getContent());
            throw new AssertionError(sb.toString(), e);
        }
        return hit[0];
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsPostsNewestFirstAndAnImageOpensAtItself() {
        Map<String, Object> u = freshUser("看图人");
        // A post by user 1 with one praise and one comment from user 2, plus two images, so every
        // part of a feed row is filled in.
        Map<String, Object> p = newPost(1L, "图帖", new ArrayList<Object>(Arrays.asList((Object) 2L)),
                new ArrayList<Object>(Arrays.asList((Object) comment(2L, "好图"))),
                new ArrayList<Object>(Arrays.asList((Object) "img/post_x1.png", "img/post_x2.png")));
        MainActivity main = openCommunity();
        ListView lv = feed(main);
        View r = row(lv, (String) p.get("content"));
        // Newest first: the just-stamped post must be the list's first position.
        assertEquals(0, lv.getPositionForView(r));
        assertEquals("张三", text(r, R.id.nickname_tv));
        assertEquals("李四", text(r, R.id.praise_name_tv));
        assertTrue(shown(r.findViewById(R.id.dynamic_praise_container)));
        ViewGroup comments = (ViewGroup) r.findViewById(R.id.item_dynamic_container);
        assertEquals(1, comments.getChildCount());
        // Within a comment row, the third child holds the comment text.
        assertEquals("好图", ((TextView) ((ViewGroup) comments.getChildAt(0)).getChildAt(2)).getText().toString());
        ViewGroup grid = (ViewGroup) r.findViewById(R.id.item_dynamic_ngiv);
        // The image grid holds one child per image URL.
        assertEquals(2, grid.getChildCount());

        grid.getChildAt(1).performClick();
        ShowBigPicture big = startNext(main);
        TextView index = (TextView) big.findViewById(R.id.tv_big_index);
        // The viewer opens at the tapped image: index 1 of 2 is shown as "2/2".
        assertEquals("2/2", index.getText().toString());
        // The full image list is passed on; the stored relative path ends the URL, after whatever
        // base the app adds.
        assertTrue(big.getIntent().getStringArrayListExtra("list").get(1).endsWith("img/post_x2.png"));
    }

    @Test
    public void feedPagesAppendAndRefreshStartsOver() {
        // Tops the store up to at least twelve posts and backdates the fillers, so the feed needs
        // more than one page of ten.
        while (server.store().all("posts").size() < 12) {
            newPost(3L, "旧帖", new ArrayList<Object>(), new ArrayList<Object>(), new ArrayList<Object>()).put("time", "2020-01-01 00:00:00");
        }
        int total = server.store().all("posts").size();
        MainActivity main = openCommunity();
        final ListView lv = feed(main);
        DynamicFragment f = frag(main, DynamicFragment.class);
        waitFor("page 1", () -> lv.getAdapter().getCount() == 10);
        f.onLoadMore();
        // The second page appends up to ten more: with 12 posts the count becomes 12, with 25 it
        // stops at 20.
        waitFor("page 2 appended", () -> lv.getAdapter().getCount() == Math.min(20, total));
        f.onRefresh();
        // A refresh reloads from the first page, replacing rather than appending, so the count
        // drops back to 10.
        waitFor("page 1 again", () -> lv.getAdapter().getCount() == 10);
    }

    @Test
    public void likeTwoPostsThenUnlikeOneInTheFeed() throws Exception {
        Map<String, Object> u = freshUser("点赞人");
        Map<String, Object> p = newPost(2L, "无赞帖", new ArrayList<Object>(), new ArrayList<Object>(), new ArrayList<Object>());
        Map<String, Object> q = newPost(2L, "又一帖", new ArrayList<Object>(), new ArrayList<Object>(), new ArrayList<Object>());
        MainActivity main = openCommunity();
        ListView lv = feed(main);
        View r = row(lv, (String) p.get("content"));
        View s = row(lv, (String) q.get("content"));
        // Before any tap, the praise line of an unpraised post is hidden.
        assertFalse(shown(r.findViewById(R.id.dynamic_praise_container)));
        final java.lang.reflect.Field nick = DynamicFragment.class.getDeclaredField("nickname");
        nick.setAccessible(true);
        final DynamicFragment f = frag(main, DynamicFragment.class);
        // Waits for the fragment's private nickname field to be loaded, because a tap writes that
        // name into the praise line at once.
        waitFor("the user's nickname", () -> "点赞人".equals(nick.get(f)));

        r.findViewById(R.id.praise_click).performClick();
        // The row updates synchronously on the tap, before the server answers, so this is checked
        // without waiting.
        assertEquals("点赞人", text(r, R.id.praise_name_tv));
        assertTrue(shown(r.findViewById(R.id.dynamic_praise_container)));
        waitFor("praise stored", () -> ((List<?>) p.get("praises")).contains(u.get("id")));

        s.findViewById(R.id.praise_click).performClick();
        assertEquals("点赞人", text(s, R.id.praise_name_tv));
        waitFor("second praise stored", () -> ((List<?>) q.get("praises")).contains(u.get("id")));

        // A second tap on the same post undoes the praise. It must clear only this post, which is
        // why q's praise is checked afterwards.
        r.findViewById(R.id.praise_click).performClick();
        assertEquals("", text(r, R.id.praise_name_tv));
        assertFalse(shown(r.findViewById(R.id.dynamic_praise_container)));
        waitFor("praise removed", () -> ((List<?>) p.get("praises")).isEmpty());
        assertTrue(((List<?>) q.get("praises")).contains(u.get("id")));
    }

    /** DynamicFragment: a post the user praised shows it, and what a tap sets is drawn again when the row is rebound. */
    @Test
    public void aPraisedPostShowsItAndARebindKeepsWhatATapSet() throws Exception {
        Map<String, Object> u = freshUser("已赞人");
        // The post starts out already praised by the current user, so the first rendering must
        // show the pressed state.
        Map<String, Object> p = newPost(2L, "已赞帖", new ArrayList<Object>(Arrays.asList(u.get("id"))), new ArrayList<Object>(), new ArrayList<Object>());
        MainActivity main = openCommunity();
        ListView lv = feed(main);
        final java.lang.reflect.Field nick = DynamicFragment.class.getDeclaredField("nickname");
        nick.setAccessible(true);
        final DynamicFragment f = frag(main, DynamicFragment.class);
        waitFor("the user's nickname", () -> "已赞人".equals(nick.get(f)));
        idle();
        View r = row(lv, (String) p.get("content"));
        // Pressed and normal text colours of the praise label; the assertions compare the label's
        // current colour against them.
        int pressed = Color.parseColor("#ffc953"), normal = Color.parseColor("#727272");
        assertEquals(pressed, ((TextView) r.findViewById(R.id.praise_anim_tv)).getCurrentTextColor());

        r.findViewById(R.id.praise_click).performClick();
        waitFor("praise removed", () -> ((List<?>) p.get("praises")).isEmpty());
        // Builds a fresh row from the adapter with no view to recycle, so the check shows that the
        // tap changed the post's data and not only the old row's widgets.
        View again = lv.getAdapter().getView(lv.getPositionForView(r), null, lv);
        assertEquals(normal, ((TextView) again.findViewById(R.id.praise_anim_tv)).getCurrentTextColor());
        assertEquals(View.GONE, again.findViewById(R.id.dynamic_praise_container).getVisibility());

        // Tapping again re-praises. The rebuilt row must show the pressed colour and the user's
        // name even before the server has stored it.
        r.findViewById(R.id.praise_click).performClick();
        again = lv.getAdapter().getView(lv.getPositionForView(r), null, lv);
        assertEquals(pressed, ((TextView) again.findViewById(R.id.praise_anim_tv)).getCurrentTextColor());
        assertEquals("已赞人", text(again, R.id.praise_name_tv));
        waitFor("praise stored", () -> ((List<?>) p.get("praises")).contains(u.get("id")));
    }

    private static DynamicDetailFragment openDetail(MainActivity main, Map<String, Object> p) {
        View r = row(feed(main), (String) p.get("content"));
        // Tapping the row body, rather than the praise or comment buttons, opens the post's detail
        // page.
        r.findViewById(R.id.item_dynamic_ll).performClick();
        idle();
        final DynamicDetailFragment d = frag(main, DynamicDetailFragment.class);
        assertNotNull(d);
        // The detail has loaded once its progress bar is no longer shown.
        waitFor("detail", () -> !shown(d.getView().findViewById(R.id.dynamic_detail_pb)));
        return d;
    }

    @Test
    public void detailShowsEachCommentWithItsOwnAuthorsAvatar() {
        freshUser("读者");
        Map<String, Object> p = newPost(1L, "详情帖", new ArrayList<Object>(),
                new ArrayList<Object>(Arrays.asList((Object) comment(2L, "第一条"), comment(3L, "第二条"))), new ArrayList<Object>());
        MainActivity main = openCommunity();
        DynamicDetailFragment d = openDetail(main, p);
        View v = d.getView();
        assertEquals("张三", text(v, R.id.detail_nickname_tv));
        assertEquals(p.get("content"), text(v, R.id.dynamic_content));
        // The comment count on the detail page reflects both seeded comments.
        assertEquals("2", text(v, R.id.commnet_count));
        ListView lv = (ListView) v.findViewById(R.id.dynamic_detail_lv);
        assertEquals(2, lv.getAdapter().getCount());
        String[] names = {"李四", "王五"};
        String[] heads = {"img/head_2.png", "img/head_3.png"};
        for (int i = 0; i < 2; i++) {
            View c = lv.getAdapter().getView(i, null, lv);
            assertEquals(names[i], text(c, R.id.detail_comment_nickname_tv));
            // Each comment row's avatar must load from its own author's head image path, checked
            // through the URI the image loader was given for that view.
            String uri = ImageLoader.getInstance().getLoadingUriForView((ImageView) c.findViewById(R.id.detail_comment_riv));
            assertTrue(uri, uri.startsWith("http://interface.example:8082/mytime/" + heads[i]));
        }
    }

    @Test
    public void likeOnTheDetailPageSendsLikeFirst() {
        Map<String, Object> u = freshUser("详情赞");
        // The post starts with one praise by user 2, so the count moves 1 → 2 → 1 across the two
        // taps.
        Map<String, Object> p = newPost(1L, "详情赞帖", new ArrayList<Object>(Arrays.asList((Object) 2L)), new ArrayList<Object>(), new ArrayList<Object>());
        MainActivity main = openCommunity();
        DynamicDetailFragment d = openDetail(main, p);
        View btn = d.getView().findViewById(R.id.dynamic_detail_praise_btn);
        btn.performClick();
        // The count text updates on the tap itself, before the server call finishes.
        assertEquals("2", text(d.getView(), R.id.praise_count));
        waitFor("liked", () -> ((List<?>) p.get("praises")).contains(u.get("id")));
        btn.performClick();
        assertEquals("1", text(d.getView(), R.id.praise_count));
        waitFor("unliked", () -> !((List<?>) p.get("praises")).contains(u.get("id")));
        // Unliking removes only this user's praise; user 2's praise is kept.
        assertEquals(1, ((List<?>) p.get("praises")).size());
    }

    @Test
    public void commentFromTheDetailPageThenShowsOnThePost() {
        Map<String, Object> u = freshUser("评论人");
        Map<String, Object> p = newPost(1L, "评论帖", new ArrayList<Object>(), new ArrayList<Object>(), new ArrayList<Object>());
        MainActivity main = openCommunity();
        DynamicDetailFragment d = openDetail(main, p);
        d.getView().findViewById(R.id.dynamic_detail_comment_btn).performClick();
        idle();
        WriteFragment w = frag(main, WriteFragment.class);
        assertNotNull(w);
        ((EditText) w.getView().findViewById(R.id.write_comment_et)).setText("   ");
        w.getView().findViewById(R.id.write_comment_commit).performClick();
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());

        ((EditText) w.getView().findViewById(R.id.write_comment_et)).setText("说得好");
        // Robolectric's activity answers getCurrentFocus from its shadow: the edit box holds the focus
        shadowOf(main).setCurrentFocus(w.getView().findViewById(R.id.write_comment_et));
        w.getView().findViewById(R.id.write_comment_commit).performClick();
        // The success toast marks the server's answer; only after it is the stored comment list
        // checked.
        waitFor("comment sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        List<?> cs = (List<?>) p.get("comments");
        assertEquals(1, cs.size());
        assertEquals(u.get("id"), ((Map<?, ?>) cs.get(0)).get("userId"));

        // the post then shows it, in the feed and on its page
        MainActivity again = openCommunity();
        View r = row(feed(again), (String) p.get("content"));
        ViewGroup comments = (ViewGroup) r.findViewById(R.id.item_dynamic_container);
        // In a feed comment row, the first child shows the commenter's nickname.
        assertEquals("评论人", ((TextView) ((ViewGroup) comments.getChildAt(0)).getChildAt(0)).getText().toString());
        DynamicDetailFragment d2 = openDetail(again, p);
        assertEquals("1", text(d2.getView(), R.id.commnet_count));
    }

    private static WriteFragment write(MainActivity main) {
        idle();
        // Looks the comment screen up by its simple class name tag. It is null once that screen
        // has been closed.
        return (WriteFragment) main.getSupportFragmentManager().findFragmentByTag(WriteFragment.class.getSimpleName());
    }

    private static void send(WriteFragment w, String text) {
        ((EditText) w.getView().findViewById(R.id.write_comment_et)).setText(text);
        w.getView().findViewById(R.id.write_comment_commit).performClick();
    }

    /** WriteFragment: back, and a sent comment, close the screen while no view holds the focus. */
    @Test
    public void theCommentScreenClosesWithNoFocusedView() {
        freshUser("无焦点");
        Map<String, Object> p = newPost(1L, "无焦点帖", new ArrayList<Object>(), new ArrayList<Object>(), new ArrayList<Object>());
        MainActivity main = openCommunity();
        DynamicDetailFragment d = openDetail(main, p);
        d.getView().findViewById(R.id.dynamic_detail_comment_btn).performClick();
        // Closes via back with no focused view set; the screen must be removed rather than fail.
        write(main).getView().findViewById(R.id.write_comment_back).performClick();
        assertEquals(null, write(main));
        d.getView().findViewById(R.id.dynamic_detail_comment_btn).performClick();
        send(write(main), "无焦点评论");
        waitFor("the screen closed", () -> write(main) == null);
        assertEquals(1, ((List<?>) p.get("comments")).size());
        // Closing the comment screen must leave the detail page behind it showing.
        assertTrue(d.isVisible());
    }

    /** WriteFragment: a comment answered after the user left its screen keeps the post's page open. */
    @Test
    public void aCommentAnsweredAfterItsScreenWasLeft() {
        freshUser("先走人");
        Map<String, Object> p = newPost(1L, "先走帖", new ArrayList<Object>(), new ArrayList<Object>(), new ArrayList<Object>());
        MainActivity main = openCommunity();
        DynamicDetailFragment d = openDetail(main, p);
        d.getView().findViewById(R.id.dynamic_detail_comment_btn).performClick();
        WriteFragment w = write(main);
        synchronized (server.store()) { // the server answers only once the screen is gone
            send(w, "走后才到");
            w.getView().findViewById(R.id.write_comment_back).performClick();
            idle();
        }
        // After the lock is released, the delayed answer arrives; the comment is stored and the
        // detail page stays visible even though its comment screen is already gone.
        waitFor("the answer", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((List<?>) p.get("comments")).size());
        assertTrue(d.isVisible());
    }

    /** A comment screen hidden by a tab switch: commenting again, from the feed or a post's page, opens a new one. */
    @Test
    public void commentingAfterATabSwitchHidTheCommentScreen() {
        freshUser("换页人");
        Map<String, Object> p = newPost(1L, "换页帖", new ArrayList<Object>(), new ArrayList<Object>(), new ArrayList<Object>());
        Map<String, Object> q = newPost(1L, "又换页帖", new ArrayList<Object>(), new ArrayList<Object>(), new ArrayList<Object>());
        MainActivity main = openCommunity();
        // Opens a comment screen from p's detail page and leaves it open.
        openDetail(main, p).getView().findViewById(R.id.dynamic_detail_comment_btn).performClick();
        idle();
        // Switching to the home tab and back hides that comment screen without closing it.
        main.findViewById(R.id.rb_home_m).performClick();
        main.findViewById(R.id.rb_fragment_club).performClick();
        idle();
        // Commenting from q's feed row must open a new screen for q rather than reuse the hidden
        // one for p.
        row(feed(main), (String) q.get("content")).findViewById(R.id.comment_click).performClick();
        final WriteFragment fromList = write(main);
        send(fromList, "从列表评");
        // Waits until the answer has removed this screen from its activity.
        waitFor("the first comment's answer to close its screen", () -> !fromList.isAdded());
        assertEquals(1, ((List<?>) q.get("comments")).size());
        row(feed(main), (String) q.get("content")).findViewById(R.id.item_dynamic_ll).performClick();
        idle();
        // Looks the detail page up by its simple class name tag, since a detail was already opened
        // earlier in this test.
        final DynamicDetailFragment d = (DynamicDetailFragment) main.getSupportFragmentManager().findFragmentByTag(DynamicDetailFragment.class.getSimpleName());
        waitFor("detail", () -> !shown(d.getView().findViewById(R.id.dynamic_detail_pb)));
        d.getView().findViewById(R.id.dynamic_detail_comment_btn).performClick();
        send(write(main), "从详情评");
        waitFor("the second comment", () -> ((List<?>) q.get("comments")).size() == 2);
        // Neither screen sent anything for p, so its comment list stays empty.
        assertTrue(((List<?>) p.get("comments")).isEmpty());
    }

    @Test
    public void publishAPostWithAPictureThenItHeadsTheFeed() throws Exception {
        Map<String, Object> u = freshUser("发帖人");
        MainActivity main = openCommunity();
        frag(main, com.renrodex.mytime.fragment.CommunityFragment.class).getView().findViewById(R.id.iv_write).performClick();
        DynamicMessageActivity dm = startNext(main);

        // Publishing with no text is refused with a toast.
        dm.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());

        GridView gv = (GridView) dm.findViewById(R.id.gv_dm_imgs);
        idle();
        // The first grid cell starts a picker activity for a result; the intent is captured
        // instead of being launched.
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        Intent pick = shadowOf(dm).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 4×4 PNG is written to a temp file, so the upload has actual bytes whose length
        // can be compared later.
        File png = File.createTempFile("post", ".png");
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(dm).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // After the picked file comes back, the grid grows from one cell to two.
        assertEquals(2, gv.getAdapter().getCount());

        String content = "新动态" + System.nanoTime();
        ((EditText) dm.findViewById(R.id.et_dm_content)).setText(content);
        int before = server.store().all("posts").size();
        dm.findViewById(R.id.tv_right).performClick();
        // A successful publish finishes the activity.
        waitFor("published", dm::isFinishing);
        assertEquals(before + 1, server.store().all("posts").size());
        Map<String, Object> p = server.store().first("posts", "content", content);
        assertEquals(u.get("id"), p.get("userId"));
        List<?> imgs = (List<?>) p.get("imgs");
        assertEquals(1, imgs.size());
        String img = String.valueOf(imgs.get(0));
        assertTrue(img, img.contains("upload/"));
        // The stored upload, keyed by the path from "upload/" onward, must have exactly the temp
        // file's byte length.
        assertEquals(png.length(), server.store().files.get(img.substring(img.indexOf("upload/"))).length);

        MainActivity again = openCommunity();
        ListView lv = feed(again);
        View r = row(lv, content);
        // The published post is the newest, so it heads a freshly loaded feed with the publisher's
        // nickname and one image.
        assertEquals(0, lv.getPositionForView(r));
        assertEquals("发帖人", text(r, R.id.nickname_tv));
        assertEquals(1, ((ViewGroup) r.findViewById(R.id.item_dynamic_ngiv)).getChildCount());
    }

    /** CommunityFragment, ActivityFrament: after the screen is recreated, the community tab's pages show the feed and the activities again. */
    @Test
    public void recreatedCommunityPagesShowTheirLists() {
        Map<String, Object> p = newPost(1L, "重建帖", new ArrayList<Object>(), new ArrayList<Object>(), new ArrayList<Object>());
        // The controller is kept so that recreate() can rebuild the same activity later.
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // the home tab's load chain ends first, so no answer of it is still on its way
        waitFor("the home tab", () -> ((android.support.v7.widget.RecyclerView) frag(c.get(), com.renrodex.mytime.fragment.HomeFragment.class)
                .getView().findViewById(R.id.recycleview)).getAdapter().getItemCount() > 0);
        c.get().findViewById(R.id.rb_fragment_club).performClick();
        idle();
        // Switches to the activities page before recreating, so the restored tab starts on that
        // page.
        frag(c.get(), com.renrodex.mytime.fragment.CommunityFragment.class).getView().findViewById(R.id.tv_activity).performClick();
        idle();
        MainActivity main = c.recreate().get();
        main.findViewById(R.id.rb_fragment_club).performClick();
        idle();
        // After recreation, the community fragment is found by its full class name tag, unlike the
        // simple-name tags used for the detail and comment screens.
        final View community = main.getSupportFragmentManager().findFragmentByTag(com.renrodex.mytime.fragment.CommunityFragment.class.getName()).getView();
        community.findViewById(R.id.tv_dynamic).performClick();
        waitFor("the feed", () -> {
            ListView lv = (ListView) community.findViewById(R.id.can_content_view);
            // The feed has reloaded once its first on-screen row shows the newest seeded post.
            return lv != null && lv.getChildCount() > 0 && text(lv.getChildAt(0), R.id.trends_content_tv).equals(p.get("content"));
        });
        community.findViewById(R.id.tv_activity).performClick();
        waitFor("the activities", () -> {
            View pager = community.findViewById(R.id.vp_dynamic);
            // The activities list is searched inside the pager, since the feed page uses the same
            // list id.
            ListView lv = pager == null ? null : (ListView) pager.findViewById(R.id.can_content_view);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
        });
    }

    @Test
    public void activitiesTabListsEachCategory() {
        MainActivity main = openCommunity();
        frag(main, com.renrodex.mytime.fragment.CommunityFragment.class).getView().findViewById(R.id.tv_activity).performClick();
        idle();
        ActivityFrament af = frag(main, ActivityFrament.class);
        final PagerSlidingTab tabs = (PagerSlidingTab) af.getView().findViewById(R.id.psldingtab);
        // The tab strip holds one child per category: four of them, the first being the expected
        // first title.
        assertEquals(4, tabs.getChildCount());
        assertEquals("亲子时光", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The expected first item's title for each category, in tab order.
        String[] titles = {"亲子洗车体验日", "京郊自驾一日游", "朝阳新盘团购看房", "大众朗逸团购会"};
        final android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) af.getView().findViewById(R.id.vp_dynamic);
        for (int i = 0; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            idle();
            final int page = i;
            final String title = titles[i];
            waitFor("category " + i, () -> {
                View pageView = null;
                for (int k = 0; k < vp.getChildCount(); k++) {
                    View c = vp.getChildAt(k);
                    ListView lv = (ListView) c.findViewById(R.id.can_content_view);
                    // The pager keeps neighbouring pages alive, so pages that are not loaded yet
                    // are skipped.
                    if (lv == null || lv.getAdapter() == null || lv.getAdapter().getCount() == 0) continue;
                    Object first = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_lv_incident);
                    // A matching page counts only if the pager's current item is the tapped tab,
                    // so a cached neighbour page cannot satisfy the wait.
                    if (first != null && title.equals(((TextView) first).getText().toString())) return vp.getCurrentItem() == page;
                }
                return false;
            });
        }
    }
}
