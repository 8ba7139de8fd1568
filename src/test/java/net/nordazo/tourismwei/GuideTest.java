/*
 * Tests the guide screens against the local server: the searchable, filterable guide list, the two
 * guide detail screens, booking a day and paying for it, and the order list with its five tabs.
 * Each test opens activities directly, finds views by resource name, waits for HTTP answers with
 * waitFor, and checks the intents the screens start with started. The helpers find list rows,
 * popups and tab fragments, and api calls the server over plain HTTP, both to create orders for a
 * test and to check what an action stored. Tests that act as a member call login first, because
 * AppTest logs out before each test.
 */
package net.nordazo.tourismwei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import net.nordazo.tourismwei.activity.CommentActivity;
import net.nordazo.tourismwei.activity.GuideBookActivity;
import net.nordazo.tourismwei.activity.GuideDetailsActivity;
import net.nordazo.tourismwei.activity.GuideOrderActivity;
import net.nordazo.tourismwei.activity.GuideOrderDetailsActivity;
import net.nordazo.tourismwei.activity.GuideOrderListActivity;
import net.nordazo.tourismwei.activity.GuideSearchActivity;
import net.nordazo.tourismwei.activity.GuideSearchDetailsActivity;
import net.nordazo.tourismwei.activity.PayActivity;
import net.nordazo.tourismwei.activity.PicActivity;
import net.nordazo.tourismwei.model.CalendarItemInfo;
import net.nordazo.tourismwei.model.GuideDetailsInfo;
import net.nordazo.tourismwei.model.GuideSearchInfo;
import net.nordazo.tourismwei.utils.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The guide list and search, a guide's details, booking a guide, the guide orders. */
public class GuideTest extends AppTest {

    /** Member 81 (data.json) is this area's own: its guide and goods orders are 8101..8106. */
    static final String ME = "81";

    static void login() {
        // loggedOut leaves pagesize as it is, so it is set here and keeps this value for the tests
        // that follow.
        Common.pagesize = "10";
        loginAs(ME, "123456", "1", "13800000081");
    }

    // ---- helpers (also used by ShopTest) ----

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity a, String name) {
        // An unknown name gives id 0 and a null view, and because the cast is unchecked, a wrong
        // view type only fails where the result is used.
        return (T) a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(View v, String name) {
        // The package name comes from the view's context, so this also works on popup content that
        // belongs to no activity.
        return (T) v.findViewById(v.getResources().getIdentifier(name, "id", v.getContext().getPackageName()));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static int count(AdapterView<?> list) {
        // A list with no adapter yet counts as empty, so waitFor conditions can poll before the
        // first answer arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static View row(AdapterView<?> list, int i) {
        // Child views exist only for positions on screen: with first visible position 3, row 5 is
        // child 2. Other rows are built fresh by the adapter and are not attached to the list.
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        return row != null ? row : list.getAdapter().getView(i, null, list);
    }

    static void tapRow(AdapterView<?> list, int i) {
        // performItemClick calls the list's item click listener with this row, position and
        // adapter id, as a tap would.
        list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
    }

    static List<String> rowTexts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        // The texts of all rows are joined into one flat list in row order, so a match cannot tell
        // which row held the text.
        for (int i = 0; i < count(list); i++) out.addAll(texts(row(list, i)));
        return out;
    }

    /** The position of the record with the given id in a list (-1 if absent). */
    static int rowOf(AdapterView<?> list, String id) {
        // Each item's getId is called by reflection and compared with equals, so it must return a
        // String; an item without getId raises an AssertionError instead of being skipped.
        for (int i = 0; i < count(list); i++) {
            Object item = list.getAdapter().getItem(i);
            try {
                if (id.equals(item.getClass().getMethod("getId").invoke(item))) return i;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return -1;
    }

    static PopupWindow popup() {
        // The application shadow reports the last popup shown, which can still be one opened in an
        // earlier step.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks the named row of the choice popup that the header opens. */
    static void choose(View header, String name) throws Exception {
        // The previous popup is kept so that the wait below holds out for a newly shown one.
        PopupWindow before = popup();
        header.performClick();
        waitFor(() -> popup() != null && popup() != before && popup().isShowing());
        ListView choices = view(popup().getContentView(), "lv_choice");
        for (int i = 0; i < count(choices); i++) {
            // A row matches when any of its visible texts equals name exactly; if no row matches,
            // the error lists every row's texts.
            if (texts(row(choices, i)).contains(name)) {
                tapRow(choices, i);
                return;
            }
        }
        throw new AssertionError(name + " not in " + rowTexts(choices));
    }

    /** Presses "确定" on the confirmation dialog shown last. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The stand-in back end, asked directly: for fixtures and for checking what was stored. */
    static JsonObject api(String path, String... kv) throws Exception {
        // Arguments come as name and value pairs, and only values are encoded: ("id", "1") gives
        // "id=1". An odd count throws ArrayIndexOutOfBoundsException.
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // With no arguments the URL still ends in "?".
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path + "?" + q).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole body at once, and the body must be a
            // JSON object or getAsJsonObject throws.
            return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Member 81's stored order of the given kind ("Guide", "Goods"), or null. */
    static JsonObject order(String kind, String id) throws Exception {
        // Scans every order of member 81 of that kind and compares each id as a string.
        for (JsonElement e : api("/" + kind + "/orderList", "member_id", ME).getAsJsonArray("result")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The list of tab i of an order list screen. */
    static ListView tab(FragmentActivity a, int i) throws Exception {
        ViewPager pager = view(a, "vp_info");
        pager.setCurrentItem(i);
        // The pager creates tab fragments lazily, and fragment looks them up by the tag
        // FragmentPagerAdapter gives its pages, so the wait lasts until this page's fragment and
        // its view exist.
        waitFor(() -> fragment(a, pager, i) != null && fragment(a, pager, i).getView() != null);
        return view(fragment(a, pager, i).getView(), "lv_list");
    }

    static Fragment fragment(FragmentActivity a, ViewPager pager, int i) {
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
    }

    static GuideDetailsInfo guide(String id) throws Exception {
        // The record comes straight from the server as the same model the details screen puts into
        // its intent.
        return new Gson().fromJson(api("/Guide/detail", "id", id).get("result"), GuideDetailsInfo.class);
    }

    /** The first day of a calendar month that is (or is not) offered for booking. */
    static int day(AdapterView<?> days, boolean offered) {
        // Only days with a null is_pass count; among them, a non-null scenic id means offered. The
        // first match in grid order wins, and finding none throws.
        for (int k = 0; k < count(days); k++) {
            CalendarItemInfo d = (CalendarItemInfo) days.getAdapter().getItem(k);
            if (d != null && d.getIs_pass() == null && (d.getScenic_id() != null) == offered) return k;
        }
        throw new AssertionError("no such day");
    }

    static AdapterView<?> month(GuideBookActivity b, int m) throws Exception {
        ListView months = view(b, "lv_list");
        // Three rows mean the calendar has loaded; m picks one of them, and the grid inside that
        // row holds its days.
        waitFor(() -> count(months) == 3);
        return view(row(months, m), "gv_list");
    }

    // ---- 1. the list ----

    @Test
    public void listSearchesFiltersAndOpensAGuide() throws Exception {
        // This test stays logged out, so the guide list is read without a member.
        Common.pagesize = "10";
        GuideSearchActivity a = open(GuideSearchActivity.class, new Intent());
        ListView list = view(a, "lv_list");
        // The names, prices and a tag of both guides must be on screen before the rows are
        // counted.
        waitFor(() -> rowTexts(list).containsAll(Arrays.asList("陈晓", "\u00a5100", "幽默风趣", "周强", "\u00a580")));
        assertEquals(2, count(list));

        EditText search = view(a, "et_search");
        // Setting the text alone is enough to narrow the list to the one matching guide; clearing
        // it brings both back.
        search.setText("运兵道");
        waitFor(() -> count(list) == 1 && rowTexts(list).contains("周强"));
        search.setText("");
        waitFor(() -> count(list) == 2);

        // Filters add up: sex and then tag leaves no guide, which shows the no-data view while the
        // tag label keeps the choice.
        choose(view(a, "ll_sex"), "女");
        waitFor(() -> count(list) == 1 && rowTexts(list).contains("陈晓"));
        choose(view(a, "ll_tag"), "耐心细致");
        waitFor(() -> count(list) == 0 && view(a, "ll_no_data").getVisibility() == View.VISIBLE);
        assertEquals("耐心细致", ((TextView) view(a, "tv_tag")).getText().toString());

        // clearing the sex filter leaves the tag: the patient guide is a man
        view(a, "ll_sex").performClick();
        // popup() still returns the popup the click just opened, whose tv_choice entry clears the
        // sex filter and puts the placeholder label back.
        view(popup().getContentView(), "tv_choice").performClick();
        waitFor(() -> count(list) == 1 && rowTexts(list).contains("周强"));
        assertEquals("性别", ((TextView) view(a, "tv_sex")).getText().toString());
        view(a, "ll_tag").performClick();
        // Here the test waits for the popup to show before using its clear entry.
        waitFor(() -> popup().isShowing());
        view(popup().getContentView(), "tv_choice").performClick();
        waitFor(() -> count(list) == 2);
        choose(view(a, "ll_scenic"), "花戏楼");
        waitFor(() -> count(list) == 1 && rowTexts(list).contains("陈晓"));

        // After the scenic filter only one guide is left, and its id "1" is passed to the details
        // screen.
        tapRow(list, 0);
        Intent details = started(a);
        assertEquals(GuideDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));
    }

    // ---- 2. details ----

    @Test
    public void detailsShowTheGuideAndLeadToBooking() throws Exception {
        GuideDetailsActivity d = open(GuideDetailsActivity.class, new Intent().putExtra("id", "1"));
        // The name is filled in only when the HTTP answer arrives, so the wait is on that text.
        waitFor(() -> "陈晓".equals(((TextView) view(d, "tv_name")).getText().toString()));
        assertTrue(texts(d.getWindow().getDecorView()).containsAll(Arrays.asList("\u00a5100", "4.9", "幽默风趣",
                "知识渊博", "40", "365", "12", "86", "花戏楼金牌讲解员,熟悉亳州历史文化。")));
        assertEquals(Arrays.asList("周一至周五 花戏楼"), rowTexts((ListView) view(d, "lv_work")));
        assertEquals(Arrays.asList("2019年度优秀讲解员", "亳州市文旅局表彰"), rowTexts((ListView) view(d, "lv_honour")));

        view(d, "tv_submit").performClick();
        Intent book = started(d);
        assertEquals(GuideBookActivity.class.getName(), book.getComponent().getClassName());
        // The booking intent carries the whole loaded model, not just an id.
        assertEquals("陈晓", ((GuideDetailsInfo) book.getSerializableExtra("info")).getName());

        // a guide handed over in the intent
        GuideSearchInfo g = new Gson().fromJson("{\"code\":\"D-3416-0001\",\"name\":\"陈晓\",\"gender\":\"女\","
                + "\"language\":\"普通话\",\"level\":\"中级\",\"agency_name\":\"亳州国旅\",\"avatar\":\"uploads/guide/1.jpg\"}",
                GuideSearchInfo.class);
        // This screen makes no request and shows only what the intent carries, so it is checked
        // right after opening.
        GuideSearchDetailsActivity s = open(GuideSearchDetailsActivity.class, new Intent().putExtra("info", g));
        assertTrue(texts(s.getWindow().getDecorView()).containsAll(Arrays.asList("导游详情", "D-3416-0001", "陈晓",
                "女", "普通话", "中级", "亳州国旅")));
        view(s, "iv_header").performClick();
        Intent pic = started(s);
        assertEquals(PicActivity.class.getName(), pic.getComponent().getClassName());
        // The avatar path is prefixed with Common.imgUri before it is passed to the picture screen
        // as a one-item list.
        assertEquals(Arrays.asList(Common.imgUri + "uploads/guide/1.jpg"), pic.getStringArrayListExtra("list"));
    }

    // ---- 3. booking ----

    @Test
    public void bookingPicksAFreeDayOrdersAndPays() throws Exception {
        login();
        // guide("1") gives the same model the details screen would pass on.
        GuideBookActivity b = open(GuideBookActivity.class, new Intent().putExtra("info", guide("1")));
        view(b, "btn_buy").performClick();
        // Buying with no day chosen is refused with a toast.
        assertEquals("请选择日期!", toast());

        // two months on: a weekend is not offered, a working day is
        AdapterView<?> days = month(b, 2);
        // month(b, 2) is the last of the three loaded months; tapping a day that is not offered
        // only shows a toast.
        tapRow(days, day(days, false));
        assertEquals("该讲解员当日未排班,请选择其他日期!", toast());
        int free = day(days, true);
        // The day's id is kept, because the date passed on must end with "-" and this id, as
        // checked below.
        String dayId = ((CalendarItemInfo) days.getAdapter().getItem(free)).getId();
        tapRow(month(b, 2), free);
        assertEquals("花戏楼讲解员服务", ((TextView) view(b, "tv_name")).getText().toString());
        view(b, "btn_buy").performClick();
        Intent o = started(b);
        assertEquals(GuideOrderActivity.class.getName(), o.getComponent().getClassName());
        String date = o.getStringExtra("date");
        assertTrue(date, date.endsWith("-" + dayId));

        GuideOrderActivity order = open(GuideOrderActivity.class, o);
        assertTrue(texts(order.getWindow().getDecorView()).containsAll(Arrays.asList("入园日期:" + date, "花戏楼讲解员服务")));
        // The phone field is filled from Common.phone, which login set.
        assertEquals("13800000081", ((EditText) view(order, "et_phone")).getText().toString());
        view(order, "ll_submit").performClick();
        assertEquals("请输入联系人姓名!", toast());
        ((EditText) view(order, "et_person")).setText("孙悦");
        view(order, "ll_submit").performClick();
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = started(order)) != null);
        assertEquals(PayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("guide", pay[0].getStringExtra("table"));
        assertEquals("100", pay[0].getStringExtra("price"));
        // The order is stored as unpaid before any payment, with the same access date the intent
        // carried.
        JsonObject stored = order("Guide", pay[0].getStringExtra("id"));
        assertEquals("待付款", stored.get("status_name").getAsString());
        assertEquals(date, stored.get("access_date").getAsString());

        // paid: the guide orders open
        PayActivity p = open(PayActivity.class, pay[0]);
        assertTrue(texts(p.getWindow().getDecorView()).contains("陈晓订单"));
        // The test result is set only around the payment clicks and cleared in finally, so a
        // failed wait cannot carry it into later tests.
        PayTask.setResultStatusForTest("9000");
        try {
            view(p, "iv_ali").performClick();
            view(p, "btn_confirm").performClick();
            // The wait is for a showing dialog that has tv_confirm, which is the one the payment
            // result brings up.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        } finally {
            PayTask.setResultStatusForTest(null);
        }
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.tv_confirm).performClick();
        assertEquals(GuideOrderListActivity.class.getName(), started(p).getComponent().getClassName());

        // the booked day is taken now: not offered again, and the order screen's request is refused
        GuideBookActivity again = open(GuideBookActivity.class, new Intent().putExtra("info", guide("1")));
        AdapterView<?> taken = month(again, 2);
        // The same month is loaded again and its grid keeps the same layout, so position free now
        // points at the booked day, which has lost its scenic id.
        waitFor(() -> ((CalendarItemInfo) taken.getAdapter().getItem(free)).getScenic_id() == null);
        tapRow(taken, free);
        assertEquals("该讲解员当日未排班,请选择其他日期!", toast());
        assertEquals("讲解服务", ((TextView) view(again, "tv_name")).getText().toString());
        // Counting orders before and after shows that the refused request stored nothing.
        int before = api("/Guide/orderList", "member_id", ME).getAsJsonArray("result").size();
        // Reusing intent o asks for the day that is already booked.
        GuideOrderActivity twice = open(GuideOrderActivity.class, o);
        ((EditText) view(twice, "et_person")).setText("孙悦");
        view(twice, "ll_submit").performClick();
        waitFor(() -> "该讲解员当日已被预约,请选择其他日期!".equals(toast()));
        assertNull(started(twice));
        assertEquals(before, api("/Guide/orderList", "member_id", ME).getAsJsonArray("result").size());
    }

    @Test
    public void anOrderWithoutAContactPhoneIsNotSent() throws Exception {
        login();
        // With the phone cleared after login, the order screen starts with an empty phone field,
        // so only the contact name is filled in.
        Common.phone = "";
        int before = api("/Guide/orderList", "member_id", ME).getAsJsonArray("result").size();
        GuideOrderActivity o = open(GuideOrderActivity.class, new Intent().putExtra("info", guide("2"))
                .putExtra("date", "2031-3-8").putExtra("name", "曹操运兵道讲解员服务"));
        ((EditText) view(o, "et_person")).setText("孙悦");
        view(o, "ll_submit").performClick();
        assertEquals("请输入联系人手机号!", toast());
        // No screen is started and the number of stored orders stays the same.
        assertNull(started(o));
        assertEquals(before, api("/Guide/orderList", "member_id", ME).getAsJsonArray("result").size());
    }

    // ---- 4. guide orders ----

    @Test
    public void guideOrdersByTabWithCancelAndDelete() throws Exception {
        login();
        // A new unpaid order for guide 2 is created through the API, so its id is only known at
        // run time, while 8101 to 8103 are member 81's orders from data.json.
        String id = api("/Guide/addOrder", "guide_id", "2", "member_id", ME, "access_date", "2031-2-1", "name", "孙悦",
                "order_phone", "13800000081", "price_sum", "80").getAsJsonObject("result").get("order_id").getAsString();
        GuideOrderListActivity l = open(GuideOrderListActivity.class, new Intent());
        assertTrue(texts(l.getWindow().getDecorView()).containsAll(Arrays.asList("讲解员订单", "全部", "待付款", "待出行", "待评价", "已完成")));
        ListView all = tab(l, 0);
        waitFor(() -> rowOf(all, id) >= 0 && rowOf(all, "8101") >= 0 && rowOf(all, "8102") >= 0 && rowOf(all, "8103") >= 0);

        // a row opens its details; that screen offers to pay or cancel the new order
        tapRow(all, rowOf(all, id));
        Intent d = started(l);
        assertEquals(GuideOrderDetailsActivity.class.getName(), d.getComponent().getClassName());
        GuideOrderDetailsActivity details = open(GuideOrderDetailsActivity.class, d);
        waitFor(() -> "待付款".equals(((TextView) view(details, "tv_status")).getText().toString()));
        assertTrue(texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("曹操运兵道讲解员服务",
                "出行时间:2031-2-1", "合计:\u00a580", "去付款", "取消订单")));

        // to pay: cancelled from its row
        ListView unpaid = tab(l, 1);
        waitFor(() -> rowOf(unpaid, id) >= 0);
        assertFalse(rowTexts(unpaid).contains("待服务"));
        // tv_right_second is the row's second action, which on an unpaid order reads as cancel.
        TextView cancel = view(row(unpaid, rowOf(unpaid, id)), "tv_right_second");
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        // confirm presses the positive button of the dialog that the cancel click opened.
        confirm();
        waitFor(() -> "订单已取消".equals(toast()));
        // Once cancelled, the row leaves the unpaid tab, and the server reports the order under
        // its new status.
        assertEquals(-1, rowOf(unpaid, id));
        assertEquals("已取消", order("Guide", id).get("status_name").getAsString());

        // the details screen still showing it cannot cancel it again
        view(details, "tv_right_second").performClick();
        confirm();
        waitFor(() -> "当前订单状态不能进行此操作".equals(toast()));
        assertFalse(details.isFinishing());

        // to go, to comment, completed
        ListView go = tab(l, 2);
        waitFor(() -> rowOf(go, "8101") >= 0);
        // On a to-go row the first action is hidden and only cancel is offered.
        assertEquals(View.GONE, view(row(go, rowOf(go, "8101")), "tv_right_first").getVisibility());
        assertTrue(texts(row(go, rowOf(go, "8101"))).containsAll(Arrays.asList("待服务", "曹操运兵道", "\u00a580.00", "取消订单")));
        ListView toComment = tab(l, 3);
        waitFor(() -> rowOf(toComment, "8102") >= 0);
        // On a row waiting for a comment, the first action opens the comment screen with table
        // "guide" and the order's id.
        view(row(toComment, rowOf(toComment, "8102")), "tv_right_first").performClick();
        Intent c = started(l);
        assertEquals(CommentActivity.class.getName(), c.getComponent().getClassName());
        assertEquals("guide", c.getStringExtra("table"));
        assertEquals("8102", c.getStringExtra("id"));
        ListView complete = tab(l, 4);
        waitFor(() -> rowOf(complete, "8103") >= 0);
        view(row(complete, rowOf(complete, "8103")), "tv_right_first").performClick();
        assertEquals("1", started(l).getStringExtra("id"));

        // the cancelled order is deleted from its details screen
        GuideOrderDetailsActivity gone = open(GuideOrderDetailsActivity.class, d);
        waitFor(() -> "删除订单".equals(((TextView) view(gone, "tv_right_second")).getText().toString()));
        view(gone, "tv_right_second").performClick();
        confirm();
        waitFor(() -> "删除成功".equals(toast()));
        // A successful delete closes the screen, and the server no longer lists the order.
        assertTrue(gone.isFinishing());
        assertNull(order("Guide", id));
    }
}
