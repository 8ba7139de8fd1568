/*
 * Exercises the moments feed and everything reached from it under Robolectric: publishing, a
 * post's details, likes, favourites, comments, reports, sharing, follows, shielding, deletion and
 * history. Most tests make fresh members with member() and seed posts or comments straight through
 * call() on the back end. They then log in as one member and check the screens, switching member
 * with login() partway through to see the other side. member() answers an array whose entry 0 is
 * the id sent as member_id and whose entry 1 is the name the screens show. The UI probes come
 * statically from NewsTest, while the helpers here add post creation, fragment lookup, the feed, a
 * pull-down gesture and opening a post's details.
 */
package net.nordazo.tourismwei;

import static net.nordazo.tourismwei.NewsTest.call;
import static net.nordazo.tourismwei.NewsTest.confirmDialog;
import static net.nordazo.tourismwei.NewsTest.login;
import static net.nordazo.tourismwei.NewsTest.member;
import static net.nordazo.tourismwei.NewsTest.next;
import static net.nordazo.tourismwei.NewsTest.pickPicture;
import static net.nordazo.tourismwei.NewsTest.popup;
import static net.nordazo.tourismwei.NewsTest.rowOf;
import static net.nordazo.tourismwei.NewsTest.shows;
import static net.nordazo.tourismwei.NewsTest.tapInRow;
import static net.nordazo.tourismwei.NewsTest.tapRow;
import static net.nordazo.tourismwei.NewsTest.text;
import static net.nordazo.tourismwei.NewsTest.toast;
import static net.nordazo.tourismwei.NewsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import net.nordazo.tourismwei.activity.HomeActivity;
import net.nordazo.tourismwei.activity.MomentDetailsActivity;
import net.nordazo.tourismwei.activity.MyConcernActivity;
import net.nordazo.tourismwei.activity.MyFansActivity;
import net.nordazo.tourismwei.activity.MyFavoriteActivity;
import net.nordazo.tourismwei.activity.MyHistoryActivity;
import net.nordazo.tourismwei.activity.PersonalPageActivity;
import net.nordazo.tourismwei.activity.PicActivity;
import net.nordazo.tourismwei.activity.ReleaseActivity;
import net.nordazo.tourismwei.activity.ReportActivity;
import net.nordazo.tourismwei.activity.SettingActivity;
import net.nordazo.tourismwei.activity.ShieldActivity;
import net.nordazo.tourismwei.activity.ShowLoginActivity;
import net.nordazo.tourismwei.activity.VideoViewActivity;
import net.nordazo.tourismwei.fragment.FavoriteMomentFragment;
import net.nordazo.tourismwei.fragment.FavoriteScenicFragment;
import net.nordazo.tourismwei.fragment.HistoryMomentFragment;
import net.nordazo.tourismwei.fragment.MomentFragment;
import net.nordazo.tourismwei.utils.ImageSelectorActivity;

/** The moments feed, a post's details, members' pages and lists, favourites and history. */
public class MomentTest extends AppTest {

    // ---- helpers ----

    /** A post of the member's own, made through the back end (test set-up only); answers its id. */
    static String newPost(String memberId, String title) throws Exception {
        // Posts through the back end; the reply is ignored.
        call("/Bbs/addBbs", "member_id", memberId, "title", title, "content", title + "的内容");
        // Entry 0 of the member's own list is taken as the new post. That holds only if the list
        // puts the newest first and nothing else posts for the member at the same time.
        JsonArray mine = call("/Bbs/index", "member_id", memberId).getAsJsonArray("result");
        return mine.get(0).getAsJsonObject().get("id").getAsString();
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Returns the first attached fragment of the type; isInstance also matches subclasses.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // A missing fragment throws rather than returning null, so callers never receive null.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static View feed(HomeActivity home) throws Exception {
        // ll_moment switches the home screen to the moments tab. The fragment's view and then the
        // list's adapter appear later, so both are waited for.
        home.findViewById(R.id.ll_moment).performClick();
        waitFor(() -> fragment(home, MomentFragment.class).getView() != null);
        // Returns the fragment's root rather than the list, so callers can also reach tv_release,
        // et_search and sr_fresh.
        View v = fragment(home, MomentFragment.class).getView();
        waitFor(() -> ((ListView) v.findViewById(R.id.lv_list)).getAdapter() != null);
        return v;
    }

    /** Drags the feed down from its top past the header, as a finger does to refresh it. */
    static void pullDown(View refresh) {
        long t = SystemClock.uptimeMillis();
        // Distances are scaled by density so the drag covers the same dp on any screen. At density
        // 1 the points are y 10, 50, 410 and 410.
        float density = refresh.getResources().getDisplayMetrics().density;
        // The final point repeats the one before it, so ACTION_UP lands where the drag ended.
        float[] ys = {10, 10 + 40 * density, 10 + 400 * density, 10 + 400 * density};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
    }

    static MomentDetailsActivity details(String id) throws Exception {
        // Opens the screen directly, with the post id as the "id" extra.
        MomentDetailsActivity d = open(MomentDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MomentDetailsActivity.class).putExtra("id", id));
        // tv_title fills once the post has loaded, so callers can read every field straight away.
        waitFor(() -> ((TextView) d.findViewById(R.id.tv_title)).length() > 0);
        return d;
    }

    /** The comment count of the bottom bar (rows of the comment list have a tv_comment too). */
    static String comments(Activity d) {
        return ((TextView) d.findViewById(R.id.ll_comment).findViewById(R.id.tv_comment)).getText().toString();
    }

    // ---- 1. the feed and publishing ----

    @Test
    public void publishedPostWithPictureShowsInFeed() throws Exception {
        // A fresh account; its id also makes the title unique.
        String[] a = member();
        login(a);
        String title = "药都夜色" + a[0];
        HomeActivity home = open(HomeActivity.class, new Intent());
        View feed = feed(home);
        assertTrue(((ListView) feed.findViewById(R.id.lv_list)).getAdapter().getCount() > 0);

        feed.findViewById(R.id.tv_release).performClick();
        ReleaseActivity r = open(ReleaseActivity.class, next(home, ReleaseActivity.class));
        type(r, R.id.et_content, "北关夜市很热闹");
        // ll_title_right submits. Without a title it only toasts and the screen stays open.
        r.findViewById(R.id.ll_title_right).performClick();
        assertEquals("请输入标题!", toast());
        assertFalse(r.isFinishing());

        type(r, R.id.et_title, title);
        AdapterView<?> grid = r.findViewById(R.id.gv_list);
        // Position 0 starts ImageSelectorActivity, and pickPicture answers it with a picture.
        grid.performItemClick(null, 0, 0);
        pickPicture(r, next(r, ImageSelectorActivity.class), ImageSelectorActivity.class);
        // Two cells after one picture is picked.
        assertEquals(2, grid.getAdapter().getCount());
        r.findViewById(R.id.ll_title_right).performClick();
        waitFor(r::isFinishing);
        assertEquals("发布成功", toast());

        // A pull-down refresh reloads the feed, and the new post must then be row 0.
        pullDown(feed.findViewById(R.id.sr_fresh));
        ListView list = feed.findViewById(R.id.lv_list);
        waitFor(() -> rowOf(list, title) == 0);
        tapRow(list, title);
        MomentDetailsActivity d = open(MomentDetailsActivity.class, next(home, MomentDetailsActivity.class));
        waitFor(() -> shows(d, "北关夜市很热闹"));
        RecyclerView pics = d.findViewById(R.id.rv_pic);
        assertEquals(1, pics.getAdapter().getItemCount());
        // Creates and binds the holder for item 0 by hand instead of laying the list out, which
        // gives a clickable picture view.
        RecyclerView.ViewHolder holder = pics.getAdapter().createViewHolder(pics, 0);
        pics.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.iv_pic).performClick();
        // The viewer gets the picture list, and its first entry points under uploads/bbs/.
        assertTrue(next(d, PicActivity.class).getStringArrayListExtra("list").get(0).contains("uploads/bbs/"));
        // The follow button is hidden on one's own post.
        assertEquals(View.GONE, d.findViewById(R.id.tv_concern).getVisibility());
    }

    @Test
    public void publishingAndLikingNeedLogin() throws Exception {
        String[] a = member();
        // A seeded post with no likes; no one logs in in this test.
        String id = newPost(a[0], "无人点赞" + a[0]);
        HomeActivity home = open(HomeActivity.class, new Intent());
        feed(home).findViewById(R.id.tv_release).performClick();
        // Without a login, publishing starts ShowLoginActivity. next only checks that it was
        // started; the login itself never happens.
        next(home, ShowLoginActivity.class);

        MomentDetailsActivity d = details(id);
        d.findViewById(R.id.ll_like).performClick();
        next(d, ShowLoginActivity.class);
        // A fresh details screen still shows 0 likes, so the tap sent nothing.
        assertEquals("0", text(details(id), R.id.tv_like));
    }

    // ---- 2. a post ----

    @Test
    public void likeAndFavouriteShowAtOnceAndOnNextLoad() throws Exception {
        String[] a = member();
        String[] b = member();
        String title = "砖雕细节" + a[0];
        String id = newPost(a[0], title);
        login(b);
        HomeActivity home = open(HomeActivity.class, new Intent());
        View feed = feed(home);
        ((EditText) feed.findViewById(R.id.et_search)).setText(title);
        ListView list = feed.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter().getCount() == 1 && rowOf(list, title) == 0);
        tapRow(list, title);
        MomentDetailsActivity d = open(MomentDetailsActivity.class, next(home, MomentDetailsActivity.class));
        waitFor(() -> shows(d, title));
        assertEquals("收藏", text(d, R.id.tv_love));

        d.findViewById(R.id.ll_like).performClick();
        waitFor(() -> "1".equals(text(d, R.id.tv_like)));
        d.findViewById(R.id.ll_love).performClick();
        waitFor(() -> "已收藏".equals(text(d, R.id.tv_love)));

        // A second, freshly loaded screen must show the stored state, not only the state changed
        // in place.
        MomentDetailsActivity again = details(id);
        assertEquals("1", text(again, R.id.tv_like));
        assertEquals("已收藏", text(again, R.id.tv_love));
        pullDown(feed.findViewById(R.id.sr_fresh));
        // The row view is built from the adapter, and after the refresh it must include the like
        // count 1.
        waitFor(() -> rowOf(list, title) == 0 && texts(list.getAdapter().getView(0, null, list)).contains("1"));

        MyFavoriteActivity fav = open(MyFavoriteActivity.class, new Intent());
        waitFor(() -> fragment(fav, FavoriteMomentFragment.class).getView() != null);
        ListView saved = fragment(fav, FavoriteMomentFragment.class).getView().findViewById(R.id.lv_list);
        waitFor(() -> rowOf(saved, title) >= 0);
    }

    @Test
    public void videoPostPlaysInVideoView() throws Exception {
        // Post 4 is a video post in the back end's data.
        MomentDetailsActivity d = details("4");
        assertEquals(View.VISIBLE, d.findViewById(R.id.fl_video).getVisibility());
        d.findViewById(R.id.iv_video).performClick();
        Intent i = next(d, VideoViewActivity.class);
        assertTrue(i.getStringExtra("video").endsWith("uploads/bbs/4.mp4"));
        VideoViewActivity v = open(VideoViewActivity.class, i);
        VideoView video = v.findViewById(R.id.vv_video);
        // The VideoView receives the same URL as the intent.
        assertTrue(Shadows.shadowOf(video).getVideoURIString().endsWith("uploads/bbs/4.mp4"));
    }

    @Test
    public void commentReplyAndDeleteOwnReply() throws Exception {
        String[] a = member();
        String[] b = member();
        String id = newPost(a[0], "评论区" + a[0]);
        login(b);
        MomentDetailsActivity d = details(id);
        d.findViewById(R.id.ll_comment).performClick();
        View box = popup().getContentView();
        // Confirming an empty box only toasts.
        box.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入内容!", toast());
        ((EditText) box.findViewById(R.id.et_comment)).setText("拍得真好");
        box.findViewById(R.id.tv_confirm).performClick();
        // A bar count of 1 shows the comment was stored and the screen reloaded.
        waitFor(() -> "1".equals(comments(d)));
        assertTrue(rowOf(d.findViewById(R.id.lv_comment), "拍得真好") >= 0);

        // As the author, tapping the comment's tv_comment sets up a reply, and the hint names the
        // writer being answered.
        login(a);
        MomentDetailsActivity mine = details(id);
        ListView comments = mine.findViewById(R.id.lv_comment);
        tapInRow(comments, "拍得真好", R.id.tv_comment);
        EditText reply = popup().getContentView().findViewById(R.id.et_comment);
        assertEquals("回复:" + b[1], reply.getHint().toString());
        reply.setText("谢谢喜欢");
        popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> rowOf(comments, "谢谢喜欢") >= 0);
        // The reply's row names the member it answers.
        assertTrue(texts(comments.getAdapter().getView(rowOf(comments, "谢谢喜欢"), null, comments)).contains(b[1]));
        // The reply counts as a comment, so the bar reads 2.
        assertEquals("2", comments(mine));

        // Tapping one's own reply asks to delete it. Confirming removes it, and a fresh load
        // counts 1 again.
        tapRow(comments, "谢谢喜欢");
        confirmDialog();
        waitFor(() -> rowOf(comments, "谢谢喜欢") < 0);
        assertEquals("1", comments(details(id)));
    }

    @Test
    public void reportPostAndReply() throws Exception {
        String[] a = member();
        String[] b = member();
        String id = newPost(a[0], "举报测试" + a[0]);
        // The comment is seeded directly as b, so only a logs in through the app at first.
        call("/Bbs/addComment", "id", id, "member_id", b[0], "content", "广告内容");
        login(a);
        MomentDetailsActivity d = details(id);
        tapRow(d.findViewById(R.id.lv_comment), "广告内容");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        Intent i = next(d, ReportActivity.class);
        // ty "2" marks a comment report. The post report below sends "1" together with the post's
        // id.
        assertEquals("2", i.getStringExtra("ty"));
        ReportActivity r = open(ReportActivity.class, i);
        // An empty reason is refused with a toast and the screen stays open.
        r.findViewById(R.id.ll_title_right).performClick();
        assertEquals("请输入举报原因", toast());
        assertFalse(r.isFinishing());
        type(r, R.id.et_content, "发布广告");
        r.findViewById(R.id.ll_title_right).performClick();
        waitFor(r::isFinishing);
        assertEquals("举报成功,我们会尽快处理", toast());

        login(b);
        MomentDetailsActivity other = details(id);
        other.findViewById(R.id.ll_title_right).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // For someone other than the author, the post menu hides tv_delete.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_delete).getVisibility());
        menu.findViewById(R.id.tv_report).performClick();
        Intent post = next(other, ReportActivity.class);
        assertEquals("1", post.getStringExtra("ty"));
        assertEquals(id, post.getStringExtra("id"));
    }

    @Test
    public void shareByBrowserOrSaysAppMissing() throws Exception {
        String[] a = member();
        String id = newPost(a[0], "分享测试" + a[0]);
        login(a);
        MomentDetailsActivity d = details(id);
        d.findViewById(R.id.ll_share).performClick();
        popup().getContentView().findViewById(R.id.ll_browser).performClick();
        // The browser option starts a VIEW intent at the post's h5 page.
        Intent web = started(d);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("/h5/bbs/" + id));
        d.findViewById(R.id.ll_share).performClick();
        popup().getContentView().findViewById(R.id.ll_weixin).performClick();
        // The ll_weixin option answers at once with a toast.
        assertEquals("您还没有安装微信", toast());
        d.findViewById(R.id.ll_share).performClick();
        popup().getContentView().findViewById(R.id.ll_qq).performClick();
        // The ll_qq option fails only later, so its toast is waited for.
        waitFor(() -> "分享失败".equals(toast()));
    }

    // ---- 3. members ----

    @Test
    public void followShowsInBothListsAndOnPersonalPage() throws Exception {
        String[] a = member();
        String[] b = member();
        String title = "关注测试" + a[0];
        String id = newPost(a[0], title);
        login(b);
        MomentDetailsActivity d = details(id);
        assertEquals("+关注", text(d, R.id.tv_concern));
        // Following updates the button in place.
        d.findViewById(R.id.tv_concern).performClick();
        waitFor(() -> "已关注".equals(text(d, R.id.tv_concern)));

        d.findViewById(R.id.iv_header).performClick();
        PersonalPageActivity page = open(PersonalPageActivity.class, next(d, PersonalPageActivity.class));
        waitFor(() -> a[1].equals(text(page, R.id.tv_name)) && shows(page, title));
        // One fan, from the follow just made. iv_add stays hidden on someone else's page; the
        // delete test shows it on one's own.
        assertEquals("1", text(page, R.id.tv_fans_num));
        assertEquals(View.GONE, page.findViewById(R.id.iv_add).getVisibility());

        HomeActivity home = open(HomeActivity.class, new Intent());
        home.findViewById(R.id.ll_mine).performClick();
        // ll_concern exists only once the mine tab has been built.
        waitFor(() -> home.findViewById(R.id.ll_concern) != null);
        home.findViewById(R.id.ll_concern).performClick();
        MyConcernActivity follows = open(MyConcernActivity.class, next(home, MyConcernActivity.class));
        ListView followList = follows.findViewById(R.id.lv_list);
        waitFor(() -> rowOf(followList, a[1]) == 0);

        login(a);
        // As a, the fans list shows b with a follow-back button, and tapping it turns the button
        // to the followed label.
        MyFansActivity fans = open(MyFansActivity.class, new Intent().putExtra("id", a[0]));
        ListView fanList = fans.findViewById(R.id.lv_list);
        waitFor(() -> rowOf(fanList, b[1]) == 0);
        assertTrue(shows(fanList.getAdapter().getView(0, null, fanList), "+关注"));
        tapInRow(fanList, b[1], R.id.tv_concern);
        waitFor(() -> shows(fanList.getAdapter().getView(0, null, fanList), "已关注"));

        login(b);
        // Back as b, the follows list opened earlier is reused. Unfollowing asks for confirmation
        // and then removes a's row.
        tapInRow(followList, a[1], R.id.tv_concern);
        confirmDialog();
        waitFor(() -> rowOf(followList, a[1]) < 0);
        MyFansActivity again = open(MyFansActivity.class, new Intent().putExtra("id", a[0]));
        // a then has no fans, so ll_no_data shows.
        waitFor(() -> again.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shieldPostAndAuthorUntilUndone() throws Exception {
        String[] a = member();
        String[] b = member();
        String tag = "屏蔽测试" + a[0];
        // Both posts carry the tag, so the search shows both. Only the first post's id is kept.
        String first = newPost(a[0], tag + "甲");
        newPost(a[0], tag + "乙");
        login(b);
        HomeActivity home = open(HomeActivity.class, new Intent());
        View feed = feed(home);
        ListView list = feed.findViewById(R.id.lv_list);
        ((EditText) feed.findViewById(R.id.et_search)).setText(tag);
        waitFor(() -> list.getAdapter().getCount() == 2);
        tapRow(list, tag + "甲");
        Intent opened = next(home, MomentDetailsActivity.class);
        assertEquals(first, opened.getStringExtra("id"));
        MomentDetailsActivity d = open(MomentDetailsActivity.class, opened);
        waitFor(() -> shows(d, tag + "甲"));
        d.findViewById(R.id.ll_title_right).performClick();
        // Shielding the post finishes the details screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_shield).performClick();
        waitFor(d::isFinishing);
        assertEquals("已屏蔽该动态", toast());
        ShadowActivity shown = Shadows.shadowOf(d);
        // The result is relayed by hand to the home screen, which then drops the post from the
        // feed.
        Shadows.shadowOf(home).receiveResult(opened, shown.getResultCode(), shown.getResultIntent());
        waitFor(() -> list.getAdapter().getCount() == 1 && rowOf(list, tag + "乙") == 0);

        tapInRow(list, tag + "乙", R.id.iv_status);
        // tv_no_see in the other post's menu shields its author, which empties the search.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_see).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("已屏蔽该用户", toast());

        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.rl_report).performClick();
        // rl_report in settings starts ShieldActivity, which lists the shielded author.
        ShieldActivity shield = open(ShieldActivity.class, next(settings, ShieldActivity.class));
        ListView people = shield.findViewById(R.id.lv_list);
        waitFor(() -> rowOf(people, a[1]) == 0);
        // Tapping tv_concern on that row undoes the shield and leaves the list empty.
        tapInRow(people, a[1], R.id.tv_concern);
        waitFor(() -> shield.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        // After a refresh, the author's remaining post shows again while the shielded post stays
        // hidden.
        pullDown(feed.findViewById(R.id.sr_fresh));
        waitFor(() -> list.getAdapter().getCount() == 1 && rowOf(list, tag + "乙") == 0);
    }

    @Test
    public void deleteOwnPostFromFeed() throws Exception {
        String[] a = member();
        String title = "删除测试" + a[0];
        String post = newPost(a[0], title);
        login(a);
        HomeActivity home = open(HomeActivity.class, new Intent());
        View feed = feed(home);
        ListView list = feed.findViewById(R.id.lv_list);
        ((EditText) feed.findViewById(R.id.et_search)).setText(title);
        waitFor(() -> rowOf(list, title) == 0);
        tapInRow(list, title, R.id.iv_status);
        Dialog menu = ShadowDialog.getLatestDialog();
        // On one's own post the menu shows tv_delete.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_delete).getVisibility());
        menu.findViewById(R.id.tv_delete).performClick();
        confirmDialog();
        waitFor(() -> list.getAdapter().getCount() == 0);
        // The author's page has no posts left and shows iv_add.
        PersonalPageActivity page = open(PersonalPageActivity.class, new Intent().putExtra("id", a[0]));
        waitFor(() -> page.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_add).getVisibility());

        // the deleted post's own screen has no post whose menu could open
        MomentDetailsActivity gone = open(MomentDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MomentDetailsActivity.class).putExtra("id", post));
        // The latest dialog before the tap. Since it is still the latest dialog afterwards, the
        // title-bar tap opened no menu.
        Dialog loading = ShadowDialog.getLatestDialog();
        gone.findViewById(R.id.ll_title_right).performClick();
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    // ---- 4. favourites and history ----

    @Test
    public void historyAndScenicFavouritesList() throws Exception {
        String[] a = member();
        String[] b = member();
        String title = "足迹测试" + a[0];
        String id = newPost(a[0], title);
        login(b);
        details(id);
        // Detail and collect calls as b, so the history and scenic favourites below have entries.
        call("/Scenic/detail", "id", "3", "member_id", b[0]);
        call("/Scenic/addCollect", "id", "2", "member_id", b[0]);

        MyHistoryActivity history = open(MyHistoryActivity.class, new Intent());
        waitFor(() -> fragment(history, HistoryMomentFragment.class).getView() != null);
        ListView seen = fragment(history, HistoryMomentFragment.class).getView().findViewById(R.id.lv_list);
        // The viewed post is row 0 of the moment history.
        waitFor(() -> rowOf(seen, title) == 0);
        waitFor(() -> shows(history, "华祖庵"));

        MyFavoriteActivity fav = open(MyFavoriteActivity.class, new Intent());
        waitFor(() -> fragment(fav, FavoriteScenicFragment.class).getView() != null);
        ListView spots = fragment(fav, FavoriteScenicFragment.class).getView().findViewById(R.id.lv_list);
        waitFor(() -> rowOf(spots, "曹操运兵道") == 0);
        // b never saved the post, so the moment favourites show their empty view and the post is
        // not listed.
        ListView posts = fragment(fav, FavoriteMomentFragment.class).getView().findViewById(R.id.lv_list);
        waitFor(() -> fragment(fav, FavoriteMomentFragment.class).getView().findViewById(R.id.ll_no_data)
                .getVisibility() == View.VISIBLE);
        assertEquals(-1, rowOf(posts, title));
    }
}
