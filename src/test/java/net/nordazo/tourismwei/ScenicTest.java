/*
 * Robolectric tests that drive the scenic-spot screens through their views, from the list, details
 * and booking screens through paying, the ticket-order tabs and comments, while checking what the
 * back end stored by calling the local server on PORT directly. Helpers find views by resource
 * name, tap list rows as a person would, find popups and dialogs, and wait until the app's
 * requests have been answered. Tests that need a member call login() first, and api(), orders()
 * and order() read that same member's data. The @After hook clears the PayTask result status that
 * the paying test sets.
 */
package net.nordazo.tourismwei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import net.nordazo.tourismwei.activity.AssessmentActivity;
import net.nordazo.tourismwei.activity.CommentActivity;
import net.nordazo.tourismwei.activity.PayActivity;
import net.nordazo.tourismwei.activity.ScenicBookActivity;
import net.nordazo.tourismwei.activity.ScenicOrderDetailsActivity;
import net.nordazo.tourismwei.activity.ScenicOrderListActivity;
import net.nordazo.tourismwei.activity.ScenicSpotActivity;
import net.nordazo.tourismwei.activity.ScenicSpotDetailsActivity;
import net.nordazo.tourismwei.activity.ScenicSpotOrderActivity;
import net.nordazo.tourismwei.activity.ShowLoginActivity;
import net.nordazo.tourismwei.activity.HotelDetailsActivity;
import net.nordazo.tourismwei.model.CalendarItemInfo;
import net.nordazo.tourismwei.utils.ACache;
import net.nordazo.tourismwei.model.ScenicSpotDetailsInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Scenic spots, tickets, paying, scenic orders and comments, as member 71 of the stand-in's data. */
public class ScenicTest extends AppTest {

    /**
     * Member id used both for logging in and as member_id in direct API calls, so the orders the
     * screens make and the orders the helpers read belong to the same member.
     */
    static final String ME = "71";

    @After
    public void unpaid() {
        // Clears the result status set in the paying test so it does not carry over into the tests
        // that run after it.
        PayTask.setResultStatusForTest(null);
    }

    static void login() {
        // Screens that check for a member must be opened after this call, as the booking, order
        // and comment tests do.
        loginAs(ME, "123456", "1", "13800000071");
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity a, String name) {
        // Ids are looked up by name at run time, so tests can name views such as "lv_list" as
        // strings; an unknown name gives 0 from getIdentifier.
        return (T) a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(View v, String name) {
        // Same lookup for a view that is not an activity, such as a list row or a popup's content,
        // using the package of the view's context.
        return (T) v.findViewById(v.getResources().getIdentifier(name, "id", v.getContext().getPackageName()));
    }

    /** Taps row i of a list as a person would (the row's own view). */
    static void tapRow(AdapterView<?> list, int i) {
        // The position is turned into a child index by subtracting the first visible position,
        // e.g. first visible 3 and i = 5 gives child 2 if there are more than two children;
        // otherwise the row is not on screen.
        View row = i - list.getFirstVisiblePosition() < list.getChildCount()
                ? list.getChildAt(i - list.getFirstVisiblePosition()) : null;
        if (row == null) {
            // Off-screen rows are built by the adapter, so positions beyond the laid-out children
            // can still be tapped.
            row = list.getAdapter().getView(i, null, list);
        }
        // Passing the adapter's item id gives the click listener the same arguments a real tap
        // would.
        list.performItemClick(row, i, list.getAdapter().getItemId(i));
    }

    static int count(AdapterView<?> list) {
        // A list with no adapter yet counts as empty, so waitFor predicates can poll before the
        // screen has loaded its data.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap at x (pixels) on a view, e.g. the n-th star of a rating bar. */
    static void tapAt(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t and the up comes 50 ms later, so the view sees a
        // complete tap at the same point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits until every request the app sent is answered and its answer handled (answers may come in any order). */
    static void settle() throws Exception {
        // HttpSender's private static CLIENT is read by reflection to reach the app's shared
        // OkHttpClient and its dispatcher.
        Field f = Class.forName("net.nordazo.tourismwei.utils.HttpSender").getDeclaredField("CLIENT");
        f.setAccessible(true);
        Dispatcher d = ((OkHttpClient) f.get(null)).dispatcher();
        // Both checks are needed: no calls running or queued means every answer has arrived, and
        // an idle main looper means the callbacks posted from those answers have run.
        waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0 && Shadows.shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The showing dialog that shows the text, else null. */
    static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown but have since been dismissed are skipped by the isShowing
            // check.
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The list of the popup that the tap opens (a new one, once shown). */
    static ListView popupAfter(Runnable tap) throws Exception {
        // The popup from before the tap is remembered so the wait below can tell a newly shown
        // popup from an old one that is still the latest.
        PopupWindow before = popup();
        tap.run();
        waitFor(() -> popup() != null && popup() != before && popup().isShowing());
        // The choices of every popup used here live in a list with id lv_choice.
        return view(popup().getContentView(), "lv_choice");
    }

    /** The stand-in back end, asked directly: for fixtures and for checking what was stored. */
    static JsonObject api(String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        // kv holds alternating keys and values, e.g. ("member_id", "71", "status", "") builds
        // "member_id=71&status="; only values are URL-encoded, and an odd count throws on kv[i +
        // 1].
        for (int i = 0; i < kv.length; i += 2) {
            q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The "?" is always appended, so a call without pairs asks for e.g. "/Scenic/index?".
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path + "?" + q).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the scanner return the whole body as one token, which must
            // be a JSON object; an empty body makes next() throw.
            return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    static JsonArray orders(String table, String status) throws Exception {
        // Orders of member ME with the given status; order() passes an empty status and searches
        // the whole result for an id.
        return api("/" + table + "/orderList", "member_id", ME, "status", status).getAsJsonArray("result");
    }

    static JsonObject order(String table, String id) throws Exception {
        for (JsonElement e : orders(table, "")) {
            // Ids are compared as strings; a null result is how the delete test proves an order is
            // gone.
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** A fresh unpaid ticket order of member 71, made as the order screen would. */
    static String newScenicOrder() throws Exception {
        // One adult ticket for spot 2 at 40 with no children, so price_sum is 40.00; the new
        // order's id is read from result.order_id.
        return api("/Scenic/addOrder", "scenic_id", "2", "member_id", ME, "access_date", "2030-1-5", "adult_price", "40",
                "child_price", "20", "adult_count", "1", "child_count", "0", "order_phone", "13800000071",
                "passenger", "[{\"id\":\"71\",\"name\":\"陈游\",\"IDno\":\"341602199204041234\"}]", "price_sum", "40.00")
                .getAsJsonObject("result").get("order_id").getAsString();
    }

    // ---- 1. the list ----

    @Test
    public void listSearchesFiltersAndOpensDetails() throws Exception {
        ScenicSpotActivity a = open(ScenicSpotActivity.class, new Intent());
        ListView list = view(a, "lv_list");
        // The expected row count comes from the server itself, so the test holds whatever number
        // of spots the data has.
        int all = api("/Scenic/index").getAsJsonArray("result").size();
        waitFor(() -> count(list) == all && rowTexts(list).contains("花戏楼"));

        EditText search = view(a, "et_search");
        search.setText("运兵");
        // Typing into the search box filters the list; the waits poll because the results arrive
        // asynchronously.
        waitFor(() -> count(list) == 1 && rowTexts(list).contains("曹操运兵道"));
        search.setText("不存在的景区");
        waitFor(() -> view(a, "ll_no_data").getVisibility() == View.VISIBLE);
        assertEquals(0, count(list));
        search.setText("");
        waitFor(() -> count(list) == all);

        // the level filter: its names come from the dictionary; "3A" leaves 华祖庵
        ListView levels = popupAfter(() -> view(a, "ll_level").performClick());
        // The level names come from the adapter of the popup, and position 2 holds "3A".
        assertEquals("3A", levels.getAdapter().getItem(2));
        tapRow(levels, 2);
        waitFor(() -> count(list) == 1 && rowTexts(list).contains("华祖庵"));

        tapRow(list, 0);
        Intent details = started(a);
        assertEquals(ScenicSpotDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The row's spot id travels to the details screen as the "id" extra.
        assertEquals("3", details.getStringExtra("id"));

        // offline, the last answer kept in the cache is shown
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the new screen cannot load, so it has to show the cached answer,
        // which is the last filtered one holding only 华祖庵.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ScenicSpotActivity offline = open(ScenicSpotActivity.class, new Intent());
        ListView cached = view(offline, "lv_list");
        waitFor(() -> count(cached) == 1 && rowTexts(cached).contains("华祖庵"));
    }

    // ---- 2. details ----

    @Test
    public void detailsShowTheSpotNearbyPlacesAndKeepTheFavourite() throws Exception {
        ScenicSpotDetailsActivity a = open(ScenicSpotDetailsActivity.class, new Intent().putExtra("id", "1"));
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("花戏楼"));
        assertTrue(texts(a.getWindow().getDecorView()).contains("4A景区"));
        ViewGroup hotels = view(a, "lv_hotel");
        // Both the section's visibility and the hotel's name are awaited, since the nearby places
        // load after the spot itself.
        waitFor(() -> view(a, "ll_hotel").getVisibility() == View.VISIBLE && texts(hotels).contains("亳州宾馆"));
        waitFor(() -> view(a, "ll_food").getVisibility() == View.VISIBLE);

        // logged out, the favourite and the booking ask for a log-in
        view(a, "btn_buy").performClick();
        // Without a log-in the buy button starts the log-in screen instead of booking.
        assertEquals(ShowLoginActivity.class.getName(), started(a).getComponent().getClassName());

        // a nearby hotel opens its details; the comments open the spot's comment list
        ((ViewGroup) hotels.getChildAt(0)).getChildAt(0).performClick();
        Intent hotel = started(a);
        assertEquals(HotelDetailsActivity.class.getName(), hotel.getComponent().getClassName());
        view(a, "ll_assessment").performClick();
        Intent comments = started(a);
        assertEquals(AssessmentActivity.class.getName(), comments.getComponent().getClassName());
        // The comment list is told which kind of item it shows through the "table" extra.
        assertEquals("scenic", comments.getStringExtra("table"));

        login();
        ScenicSpotDetailsActivity b = open(ScenicSpotDetailsActivity.class, new Intent().putExtra("id", "2"));
        ImageView love = favourite(b);
        waitFor(() -> love.getVisibility() == View.VISIBLE);
        // children go free here, and the adult ticket still sells
        assertEquals(View.VISIBLE, view(b, "btn_buy").getVisibility());
        // The drawable's resource id tells the favourite state: scenic_collect before adding,
        // scenic_collected after.
        assertEquals(R.mipmap.scenic_collect, Shadows.shadowOf(love.getDrawable()).getCreatedFromResId());
        love.performClick();
        waitFor(() -> "收藏成功".equals(toast()));
        // the next read of the spot shows it kept
        ScenicSpotDetailsActivity c = open(ScenicSpotDetailsActivity.class, new Intent().putExtra("id", "2"));
        ImageView kept = favourite(c);
        waitFor(() -> kept.getVisibility() == View.VISIBLE);
        // A freshly opened screen shows the collected icon, proving the favourite was stored by
        // the server and not only changed on screen.
        assertEquals(R.mipmap.scenic_collected, Shadows.shadowOf(kept.getDrawable()).getCreatedFromResId());
        kept.performClick();
        waitFor(() -> "已取消收藏".equals(toast()));

        // a spot without online tickets
        ScenicSpotDetailsActivity free = open(ScenicSpotDetailsActivity.class, new Intent().putExtra("id", "3"));
        waitFor(() -> texts(free.getWindow().getDecorView()).contains("华祖庵"));
        view(free, "btn_buy").performClick();
        // Spot 3 loads but its buy button only shows a toast.
        assertEquals("该景区暂未开通网上购票功能", toast());
    }

    /** The toolbar's right icon (the favourite). */
    static ImageView favourite(Activity a) {
        // The icon is found by shape: the first toolbar child that is a ViewGroup with exactly
        // three children, whose third child is taken as the icon; a different layout ends in a
        // ClassCastException or the AssertionError below.
        ViewGroup toolbar = view(a, "mToolbar");
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View c = toolbar.getChildAt(i);
            if (c instanceof ViewGroup && ((ViewGroup) c).getChildCount() == 3) {
                return (ImageView) ((ViewGroup) c).getChildAt(2);
            }
        }
        throw new AssertionError("no favourite icon");
    }

    /** Row i of a list: its shown view, else one the adapter makes. */
    static View row(AdapterView<?> list, int i) {
        // getChildAt returns null for an index out of range, including a negative one, and the
        // adapter then builds the row.
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        return row != null ? row : list.getAdapter().getView(i, null, list);
    }

    /** The texts of all rows of a list. */
    static List<String> rowTexts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        // Texts are gathered row by row in list order, so tests can check both contents and order.
        for (int i = 0; i < count(list); i++) out.addAll(texts(row(list, i)));
        return out;
    }

    /** The position of the order with the given id in an order list. */
    static int rowOf(AdapterView<?> list, String id) {
        for (int i = 0; i < count(list); i++) {
            Object item = list.getAdapter().getItem(i);
            try {
                // Each item's getId is called by reflection and compared with equals, so it must
                // return a String equal to id.
                if (id.equals(item.getClass().getMethod("getId").invoke(item))) return i;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // -1 tells the tests that an order has left the list, as after cancelling.
        return -1;
    }

    /** The intent the details screen gives the booking screen for spot id. */
    static ScenicSpotDetailsInfo spot(String id) throws Exception {
        // The spot's details are fetched from the server and parsed with Gson into the same type
        // the booking screens expect as the "info" extra.
        return new Gson().fromJson(api("/Scenic/detail", "id", id).get("result"), ScenicSpotDetailsInfo.class);
    }

    // ---- 3. booking ----

    @Test
    public void bookingPicksADayAndOrdersWithTicketHolders() throws Exception {
        login();
        ScenicSpotDetailsActivity d = open(ScenicSpotDetailsActivity.class, new Intent().putExtra("id", "1"));
        waitFor(() -> texts(d.getWindow().getDecorView()).contains("门票预定"));
        view(d, "btn_buy").performClick();
        ScenicBookActivity b = open(ScenicBookActivity.class, started(d));
        view(b, "btn_buy").performClick();
        // Buying before a day is picked only shows a toast.
        assertEquals("请选择日期!", toast());

        // next month's 15th, two adult tickets
        ListView months = view(b, "lv_list");
        // The calendar shows three months, and row 1 is the second of them.
        waitFor(() -> count(months) == 3);
        AdapterView<?> days = view(row(months, 1), "gv_list");
        int k = 0;
        while (days.getAdapter().getItem(k) == null || !"15".equals(((CalendarItemInfo) days.getAdapter().getItem(k)).getId())) k++;
        // The picked day shows its adult price, ¥60, which the order screen uses below.
        assertTrue(texts(row(days, k)).contains("\u00a560"));
        tapRow(days, k);
        // The plus button raises the adult count from 1 to 2, which the order screen gets as num
        // "2".
        view(b, "iv_plus").performClick();
        view(b, "btn_buy").performClick();
        Intent o = started(b);
        assertEquals("2", o.getStringExtra("num"));
        assertTrue(o.getStringExtra("date"), o.getStringExtra("date").endsWith("-15"));

        ScenicSpotOrderActivity order = open(ScenicSpotOrderActivity.class, o);
        TextView total = view(order, "tv_total_price");
        // Two adults at 60 give 120.00; the service row then adds 100, giving 220.00, and the
        // stored order keeps 100 as guide_price.
        assertEquals("120.00", total.getText().toString());
        view(order, "rl_service").performClick();
        assertEquals("220.00", total.getText().toString());

        // a ticket holder for each adult, from the member's contacts, none twice
        ListView holders = view(order, "lv_list");
        // There is one ticket-holder row for each of the two adults.
        assertEquals(2, count(holders));
        tapRow(popupAfter(() -> tapRow(holders, 0)), 0);
        ListView contacts = popupAfter(() -> tapRow(holders, 1));
        // The second popup still lists both contacts, so the duplicate is refused by the toast and
        // not by hiding the first contact.
        assertEquals(2, count(contacts));
        tapRow(contacts, 0);
        assertEquals("请勿重复选择取票人!", toast());
        tapRow(contacts, 1);
        assertTrue(rowTexts(holders).containsAll(Arrays.asList("陈游", "陈小游")));

        view(order, "ll_submit").performClick();
        // A one-element array lets the lambda hand the found intent back to the test.
        Intent[] pay = new Intent[1];
        // intents without a screen (permission requests) may be queued before it
        waitFor(() -> {
            Intent i = started(order);
            if (i != null && i.getComponent() != null) pay[0] = i;
            return pay[0] != null;
        });
        assertEquals(PayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("scenic", pay[0].getStringExtra("table"));
        assertEquals("220.00", pay[0].getStringExtra("price"));
        // The order screen finishes itself once it has handed over to payment.
        assertTrue(order.isFinishing());
        // The stored order is found by the id the payment screen was given, tying the screen's
        // order to the server's record.
        JsonObject stored = order("Scenic", pay[0].getStringExtra("id"));
        assertEquals("待付款", stored.get("status_name").getAsString());
        assertEquals(2, stored.getAsJsonArray("passenger").size());
        assertEquals("100", stored.get("guide_price").getAsString());
        assertEquals("220.00", stored.get("price_sum").getAsString());
    }

    @Test
    public void anOrderWithoutTicketsOrTicketHolderIsRefused() throws Exception {
        login();
        int before = orders("Scenic", "").size();
        // The extras are built by hand as the booking screen would send them; the spot info is
        // fetched with spot().
        Intent intent = new Intent().putExtra("info", spot("2")).putExtra("num", "1").putExtra("ty", "1")
                .putExtra("adult_price", "40").putExtra("child_price", "20").putExtra("date", "2030-3-3");
        ScenicSpotOrderActivity zero = open(ScenicSpotOrderActivity.class, intent);
        // Reducing the single ticket to zero must be refused before any request is sent.
        view(zero, "iv_reduce").performClick();
        view(zero, "ll_submit").performClick();
        assertEquals("购买数量不可为0!", toast());

        ScenicSpotOrderActivity nobody = open(ScenicSpotOrderActivity.class, intent);
        view(nobody, "ll_submit").performClick();
        // A fresh screen still has one ticket but no holder, which the server refuses; the message
        // arrives as a toast after the request.
        waitFor(() -> "请添加联系人身份证号!".equals(toast()));
        assertNull(started(nobody));
        // The unchanged order count shows that neither refusal stored an order.
        assertEquals(before, orders("Scenic", "").size());
    }

    // ---- 4. paying ----

    @Test
    public void payingAnOrderOpensTheTicketOrders() throws Exception {
        login();
        String id = newScenicOrder();
        Intent intent = new Intent().putExtra("table", "scenic").putExtra("id", id).putExtra("price", "40.00")
                .putExtra("name", "曹操运兵道");
        PayActivity p = open(PayActivity.class, intent);
        // The screen titles the order as the name followed by 订单 and shows the price with a yen
        // sign.
        assertTrue(texts(p.getWindow().getDecorView()).containsAll(Arrays.asList("曹操运兵道订单", "\u00a540.00")));

        // Alipay: the billing stand-in answers unpaid
        view(p, "iv_ali").performClick();
        view(p, "btn_confirm").performClick();
        waitFor(() -> "支付失败".equals(toast()));
        // A failed payment leaves the order unpaid on the server.
        assertEquals("待付款", order("Scenic", id).get("status_name").getAsString());

        // The status "9000" makes PayTask report success, so the next confirm shows the success
        // dialog.
        PayTask.setResultStatusForTest("9000");
        view(p, "btn_confirm").performClick();
        waitFor(() -> dialog("支付成功!") != null);
        dialog("支付成功!").findViewById(R.id.tv_confirm).performClick();
        assertEquals(ScenicOrderListActivity.class.getName(), started(p).getComponent().getClassName());
        assertTrue(p.isFinishing());
        // A successful payment moves the order to 待出行 on the server.
        assertEquals("待出行", order("Scenic", id).get("status_name").getAsString());

        // WeChat: the payment request is asked for and handed to the WeChat SDK
        PayActivity w = open(PayActivity.class, new Intent(intent).putExtra("id", newScenicOrder()));
        view(w, "btn_confirm").performClick();
        // Confirming without picking iv_ali takes the other payment path, which the test detects
        // by the "table" value the screen stores in ACache.
        waitFor(() -> "scenic".equals(ACache.get(w).getAsString("table")));
    }

    // ---- 5. the ticket orders ----

    @Test
    public void ticketOrdersByTabCancelAndDelete() throws Exception {
        login();
        String id = newScenicOrder();
        ScenicOrderListActivity l = open(ScenicOrderListActivity.class, new Intent());
        assertTrue(texts(l.getWindow().getDecorView()).contains("门票订单"));
        ViewPager pager = view(l, "vp_info");
        // The pager has five tabs; tab 0 lists all orders, tab 1 unpaid, tab 2 to go and tab 3 to
        // comment.
        assertEquals(5, pager.getAdapter().getCount());

        ListView all = tab(l, 0);
        waitFor(() -> rowOf(all, id) >= 0 && rowOf(all, "7101") >= 0 && rowOf(all, "7103") >= 0);

        // to pay: the new order, cancelled from its row
        pager.setCurrentItem(1);
        ListView unpaid = tab(l, 1);
        waitFor(() -> rowOf(unpaid, id) >= 0);
        assertTrue(rowTexts(unpaid).contains("待付款"));
        assertFalse(rowTexts(unpaid).contains("待出行"));
        TextView cancel = view(row(unpaid, rowOf(unpaid, id)), "tv_right_second");
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "订单已取消".equals(toast()));
        // The row is gone as soon as the toast shows, without reopening the screen.
        assertEquals(-1, rowOf(unpaid, id));
        assertEquals("已取消", order("Scenic", id).get("status_name").getAsString());

        // to go: a row opens the order's details
        pager.setCurrentItem(2);
        ListView toGo = tab(l, 2);
        waitFor(() -> rowOf(toGo, "7101") >= 0);
        tapRow(toGo, rowOf(toGo, "7101"));
        Intent details = started(l);
        assertEquals(ScenicOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        ScenicOrderDetailsActivity d = open(ScenicOrderDetailsActivity.class, details);
        waitFor(() -> texts(d.getWindow().getDecorView()).contains("待出行"));
        // The details screen shows the spot's ticket title, the order number and the ticket
        // holder.
        assertTrue(texts(d.getWindow().getDecorView()).containsAll(Arrays.asList("曹操运兵道门票", "订单编号:202400007101", "陈游")));

        // a completed order is deleted from its details and leaves the list
        ScenicOrderDetailsActivity done = open(ScenicOrderDetailsActivity.class, new Intent().putExtra("id", "7103"));
        waitFor(() -> texts(done.getWindow().getDecorView()).contains("删除订单"));
        // On a completed order the same button, tv_right_second, deletes it after confirmation.
        view(done, "tv_right_second").performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(done::isFinishing);
        // A deleted order no longer comes back from the server at all.
        assertNull(order("Scenic", "7103"));
    }

    /** The list of tab i of an order list screen (built by the pager). */
    static ListView tab(android.support.v4.app.FragmentActivity a, int i) throws Exception {
        ViewPager pager = view(a, "vp_info");
        // Both the fragment and its view must exist, since the pager creates fragments lazily and
        // their views later.
        waitFor(() -> fragment(a, pager, i) != null && fragment(a, pager, i).getView() != null);
        return view(fragment(a, pager, i).getView(), "lv_list");
    }

    static Fragment fragment(android.support.v4.app.FragmentActivity a, ViewPager pager, int i) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // makes the fragment of a tab findable by position.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
    }

    // ---- 6. comments ----

    @Test
    public void commentingAnOrderShowsInTheSpotsComments() throws Exception {
        login();
        ScenicOrderListActivity l = open(ScenicOrderListActivity.class, new Intent());
        ((ViewPager) view(l, "vp_info")).setCurrentItem(3);
        ListView toComment = tab(l, 3);
        waitFor(() -> rowOf(toComment, "7102") >= 0);
        TextView button = view(row(toComment, rowOf(toComment, "7102")), "tv_right_first");
        assertEquals("评价", button.getText().toString());
        button.performClick();
        CommentActivity c = open(CommentActivity.class, started(l));

        view(c, "ll_title_right").performClick();
        // The rating is checked before the text, so an empty form reports the missing rating
        // first.
        assertEquals("请选择好评度", toast());
        View stars = view(c, "rb_star");
        // x is 3.5 star widths of 24 dp in pixels, e.g. 3.5 × 24 × 1.5 = 126 px at density 1.5,
        // which lands inside the fourth star.
        tapAt(stars, 3.5f * 24 * stars.getResources().getDisplayMetrics().density, 5);
        view(c, "ll_title_right").performClick();
        assertEquals("请填写评论内容", toast());
        ((EditText) view(c, "et_comment")).setText("地道里很凉快,值得一走");
        view(c, "ll_title_right").performClick();
        waitFor(c::isFinishing);
        // Sending the comment moves the order to 已完成 on the server.
        assertEquals("已完成", order("Scenic", "7102").get("status_name").getAsString());

        AssessmentActivity a = open(AssessmentActivity.class, new Intent().putExtra("id", "2").putExtra("table", "scenic"));
        ListView list = view(a, "lv_list");
        waitFor(() -> rowTexts(list).contains("地道里很凉快,值得一走"));
        // Spot 2's comment list shows the new text together with the booking member's label.
        assertTrue(rowTexts(list).contains("订票的陈游"));
    }
}
