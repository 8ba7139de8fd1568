/*
 * Tests the route screens: filtering and sorting the list, details and sign-up, the order list
 * with cancel, rebook and delete, and the travel agencies. call() posts forms straight to
 * Common.apiUri the way the app does, so tests can register members, seed orders and check what
 * the server stored after a screen action. newMember() creates a fresh member for each test that
 * needs one and logs it in through the inherited loginAs, so order counts start at zero. The view
 * helpers come from PlacesTest, and here() resets the same shared Common fields.
 */
package net.nordazo.tourismwei;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import net.nordazo.tourismwei.activity.LineActivity;
import net.nordazo.tourismwei.activity.LineDetailsActivity;
import net.nordazo.tourismwei.activity.LineOrderActivity;
import net.nordazo.tourismwei.activity.LineOrderDetailsActivity;
import net.nordazo.tourismwei.activity.LineOrderListActivity;
import net.nordazo.tourismwei.activity.ShowLoginActivity;
import net.nordazo.tourismwei.activity.TravelActivity;
import net.nordazo.tourismwei.activity.TravelDetailsActivity;
import net.nordazo.tourismwei.utils.Common;

import static net.nordazo.tourismwei.PlacesTest.choose;
import static net.nordazo.tourismwei.PlacesTest.icon;
import static net.nordazo.tourismwei.PlacesTest.name;
import static net.nordazo.tourismwei.PlacesTest.popup;
import static net.nordazo.tourismwei.PlacesTest.row;
import static net.nordazo.tourismwei.PlacesTest.toast;
import static net.nordazo.tourismwei.PlacesTest.type;
import static net.nordazo.tourismwei.PlacesTest.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Route list, details, sign-up, route orders and travel agencies. */
public class RouteTest extends AppTest {

    @Before
    public void here() {
        // The same fixed position as PlacesTest, so any distances worked out from Common match.
        Common.lat = PlacesTest.LAT;
        Common.lng = PlacesTest.LNG;
        Common.pagesize = "10";
    }

    // ---- helpers ----

    /** A POST to the stand-in back end, as the app sends it; the JSON answer. */
    static JsonObject call(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        // kv alternates keys and values; an odd count throws ArrayIndexOutOfBoundsException. Only
        // the values are URL-encoded, so ("a", "1 2") becomes a=1+2.
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Common.apiUri + path).openConnection();
        // setDoOutput(true) turns the request into a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The stream is closed, and the body sent, before the answer is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole body; an empty body throws
        // NoSuchElementException, and an HTTP error status throws from getInputStream.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(in.next()).getAsJsonObject();
        }
    }

    /** Registers a new member of this test's own and logs it in; its id. */
    static String newMember() throws Exception {
        // The phone number is 137 followed by eight digits from microseconds mod 10^8:
        // 1234567890123456 ns gives 1234567890123 µs, then 67890123, so 13767890123. Math.abs
        // keeps a negative nanoTime from producing a minus sign.
        String phone = "137" + String.format("%08d", Math.abs(System.nanoTime() / 1000) % 100000000);
        // The server returns the SMS code in its answer, so registration needs no real message.
        String code = call("/Member/getCode", "phone", phone).getAsJsonObject("result").get("sms_code").getAsString();
        String id = call("/Member/register", "phone", phone, "password", "123456", "sms_code", code)
                .getAsJsonObject("result").get("member_id").getAsString();
        loginAs(id, "123456", "1", phone);
        return id;
    }

    /** The member's route orders as the back end keeps them. */
    static int orders(String member) throws Exception {
        // The status is sent empty; routeOrderCancelRebookAndDelete shows that the count then
        // includes cancelled orders.
        return call("/Route/orderList", "member_id", member, "status", "").getAsJsonArray("result").size();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static LineOrderListActivity orderList() throws Exception {
        LineOrderListActivity a = open(LineOrderListActivity.class, new Intent());
        ListView list = v(a, R.id.lv_list);
        // This waits only for the adapter to be set, because callers check the count themselves.
        waitFor(() -> list.getAdapter() != null);
        return a;
    }

    // ---- route list ----

    @Test
    public void routeListTagsAgenciesPriceAndSearch() throws Exception {
        LineActivity a = open(LineActivity.class, new Intent());
        ListView list = v(a, R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        v(a, R.id.ll_theme).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        // The theme filter leaves only one route.
        choose(popup(), "亲子游");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("涡阳老子故里亲子游", name(list, 0));
        v(a, R.id.ll_theme).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        // Clearing the theme brings back all four routes before the agency filter is applied.
        popup().getContentView().findViewById(R.id.tv_choice).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4);

        v(a, R.id.ll_travel).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        choose(popup(), "药都假日旅行社");
        waitFor(() -> list.getAdapter().getCount() == 2);
        v(a, R.id.ll_price).performClick();
        choose(popup(), "价格从低到高");
        // Both the count and the first name are checked, because the re-sorted list may briefly
        // still hold the old order.
        waitFor(() -> list.getAdapter().getCount() == 2 && "蒙城庄子祠研学游".equals(name(list, 0)));
        assertEquals("药都养生两日游", name(list, 1));
        v(a, R.id.ll_price).performClick();
        choose(popup(), "价格从高到低");
        waitFor(() -> list.getAdapter().getCount() == 2 && "药都养生两日游".equals(name(list, 0)));

        // The search keeps the agency filter in force.
        type(v(a, R.id.et_search), "研学");
        waitFor(() -> list.getAdapter().getCount() == 1);
        row(list, 0);
        Intent details = started(a);
        assertEquals(LineDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("4", details.getStringExtra("id"));

        v(a, R.id.ll_title_right).performClick();
        // The title's right button opens the agency list.
        assertEquals(TravelActivity.class.getName(), started(a).getComponent().getClassName());
    }

    // ---- details and sign-up ----

    @Test
    public void routeDetailsSignUpAndTheOrderList() throws Exception {
        // A fresh member ensures that orders(me) counts only what this test creates.
        String me = newMember();
        LineDetailsActivity d = open(LineDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LineDetailsActivity.class).putExtra("id", "2"));
        waitFor(() -> "药都养生两日游".equals(text(v(d, R.id.tv_name))));
        // The dates are shown as a range, with both ends in yyyy-MM-dd.
        assertTrue(text(v(d, R.id.tv_date)).matches("出行日期:\\d{4}-\\d\\d-\\d\\d 至 \\d{4}-\\d\\d-\\d\\d"));
        assertEquals("行程2天", text(v(d, R.id.tv_days)));
        assertEquals("成人¥598", text(v(d, R.id.tv_price)));
        assertEquals("旅行社:药都假日旅行社", text(v(d, R.id.tv_agency)));
        assertEquals("电话:0558-5580002", text(v(d, R.id.tv_phone)));
        v(d, R.id.tv_agency).performClick();
        assertEquals("2", started(d).getStringExtra("id"));

        v(d, R.id.btn_buy).performClick();
        Intent book = started(d);
        assertEquals(LineOrderActivity.class.getName(), book.getComponent().getClassName());
        LineOrderActivity o = open(LineOrderActivity.class, book);
        // The contact field is pre-filled with the logged-in member's phone from Common.phone.
        assertEquals(Common.phone, text(v(o, R.id.tv_ticket_phone)));

        // nobody counted, then no phone: refused, nothing stored
        v(o, R.id.ll_submit).performClick();
        // A zero head count is refused before the phone is even checked.
        assertEquals("购买数量不可为0!", toast());
        v(o, R.id.iv_plus).performClick();
        v(o, R.id.iv_plus).performClick();
        v(o, R.id.iv_plus_child).performClick();
        // Two adults at 598 make 1196, so the single child adds 398 to reach 1594.00.
        assertEquals("1594.00", text(v(o, R.id.tv_total_price)));
        EditText phone = v(o, R.id.tv_ticket_phone);
        // A phone that is only a space counts as empty, so the screen trims it before checking.
        phone.setText(" ");
        v(o, R.id.ll_submit).performClick();
        assertEquals("请输入联系人手机号!", toast());
        // The refused submits stored nothing on the server.
        assertEquals(0, orders(me));

        phone.setText("13900001111");
        v(o, R.id.ll_submit).performClick();
        // A successful order finishes this screen and opens the order list.
        waitFor(() -> o.isFinishing());
        assertEquals("下单成功", toast());
        assertEquals(LineOrderListActivity.class.getName(), started(o).getComponent().getClassName());

        LineOrderListActivity l = orderList();
        ListView list = v(l, R.id.lv_list);
        List<String> shown = texts(list.getAdapter().getView(0, null, list));
        // A new order's row shows the counts as X2 and X1, its total, and a cancel action.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("药都养生两日游", "已报名", "X2", "X1", "¥1594.00", "取消订单")));
    }

    @Test
    public void signUpNeedsALoginAndAnOpenRoute() throws Exception {
        LineDetailsActivity closed = open(LineDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LineDetailsActivity.class).putExtra("id", "4"));
        waitFor(() -> "报名已结束".equals(text(v(closed, R.id.btn_buy))));
        v(closed, R.id.btn_buy).performClick();
        // A user who is not logged in is sent to log in first, before the closed state is even
        // checked.
        assertEquals(ShowLoginActivity.class.getName(), started(closed).getComponent().getClassName());

        String me = newMember();
        v(closed, R.id.btn_buy).performClick();
        // Once logged in, the closed route gives a toast instead of an order screen.
        assertEquals("该线路已停止报名", toast());
        assertNull(started(closed));
        assertEquals(0, orders(me));
    }

    // ---- route orders ----

    @Test
    public void routeOrderCancelRebookAndDelete() throws Exception {
        String me = newMember();
        // The orders are seeded through the API, so the test starts with two known orders without
        // using the order screen.
        call("/Route/addOrder", "member_id", me, "route_id", "1", "adult_price", "168", "adult_count", "1",
                "child_count", "0", "price_sum", "168.00", "order_phone", Common.phone);
        call("/Route/addOrder", "member_id", me, "route_id", "3", "adult_price", "268", "adult_count", "2",
                "child_count", "0", "price_sum", "536.00", "order_phone", Common.phone);
        LineOrderListActivity l = orderList();
        ListView list = v(l, R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        // The order added last, route 3, is row 0, so the list is newest first.
        assertEquals("涡阳老子故里亲子游", name(list, 0));

        // one order a page: after loading the next page and coming back, each order shows once
        Common.pagesize = "1";
        // Building the controller directly keeps hold of the lifecycle, so the test can pause and
        // resume the screen.
        ActivityController<LineOrderListActivity> paged = Robolectric.buildActivity(LineOrderListActivity.class, new Intent()).setup();
        ListView pages = v(paged.get(), R.id.lv_list);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
        PlacesTest.pullUp(v(paged.get(), R.id.sr_fresh));
        waitFor(() -> pages.getAdapter().getCount() == 2);
        paged.pause().resume();
        // Resuming reloads from page one and replaces the list, so the count falls back to 1
        // instead of showing the orders twice.
        waitFor(() -> pages.getAdapter().getCount() == 1);
        // The page size goes back to 10 so the lists that follow show every order again.
        Common.pagesize = "10";

        // cancel from the details
        row(list, 0);
        LineOrderDetailsActivity d = open(LineOrderDetailsActivity.class, started(l));
        waitFor(() -> "已报名".equals(text(v(d, R.id.tv_status))));
        assertEquals("取消订单", text(v(d, R.id.tv_right_second)));
        // A booked order offers only cancel; the rebook button is hidden.
        assertEquals(View.GONE, v(d, R.id.tv_right_first).getVisibility());
        v(d, R.id.tv_right_second).performClick();
        confirm();
        // After the cancel is confirmed, the details screen finishes.
        waitFor(d::isFinishing);
        assertEquals("订单已取消", toast());

        // a cancelled order: book again or delete
        LineOrderDetailsActivity c = open(LineOrderDetailsActivity.class, new Intent().putExtra("id",
                call("/Route/orderList", "member_id", me, "status", "2").getAsJsonArray("result").get(0)
                        .getAsJsonObject().get("id").getAsString()));
        waitFor(() -> "已取消".equals(text(v(c, R.id.tv_status))));
        v(c, R.id.tv_right_first).performClick();
        // Book again opens the route's details with its route id, "3".
        assertEquals("3", started(c).getStringExtra("id"));

        // cancel the other one from its row, then delete the first from its row
        LineOrderListActivity again = orderList();
        ListView rows = v(again, R.id.lv_list);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("取消订单", text(second.findViewById(R.id.tv_right_second)));
        second.findViewById(R.id.tv_right_second).performClick();
        confirm();
        // Cancelling from a row updates that row in place, without removing it.
        waitFor(() -> texts(rows.getAdapter().getView(1, null, rows)).contains("已取消"));
        View first = rows.getAdapter().getView(0, null, rows);
        // A cancelled row offers delete where a booked row offers cancel.
        assertEquals("删除订单", text(first.findViewById(R.id.tv_right_second)));
        first.findViewById(R.id.tv_right_second).performClick();
        confirm();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("亳州老城文化一日游", name(rows, 0));
        // Only the order cancelled from its row remains, and it keeps status "2".
        assertEquals(1, orders(me));
        JsonObject left = call("/Route/orderList", "member_id", me).getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("2", left.get("status").getAsString());
        // a cancelled order cannot be cancelled again
        assertEquals(0, call("/Route/cancelOrder", "member_id", me, "id", left.get("id").getAsString()).get("status").getAsInt());
    }

    // ---- travel agencies ----

    @Test
    public void travelAgenciesSortedSearchedAndTheirRoutes() throws Exception {
        TravelActivity a = open(TravelActivity.class, new Intent());
        ListView list = v(a, R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("亳州国际旅行社", name(list, 0));
        v(a, R.id.ll_title_right).performClick();
        // The title button flips the sort order, and the check waits for the new first row.
        waitFor(() -> list.getAdapter().getCount() == 2 && "药都假日旅行社".equals(name(list, 0)));
        // The up arrow marks the flipped order.
        assertEquals(R.mipmap.travel_up, icon(v(a, R.id.iv_title)));
        type(v(a, R.id.et_search), "老牌");
        // The keyword is in neither agency's name yet one agency still matches, so the search also
        // covers other fields.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("亳州国际旅行社", name(list, 0));
        row(list, 0);

        TravelDetailsActivity d = open(TravelDetailsActivity.class, started(a));
        waitFor(() -> "亳州国际旅行社".equals(text(v(d, R.id.tv_name))));
        assertEquals("0558-5580001", text(v(d, R.id.tv_phone)));
        ListView routes = v(d, R.id.lv_list);
        // The agency's routes are already loaded once its name has appeared, so no further wait is
        // needed.
        assertEquals(2, routes.getAdapter().getCount());
        assertEquals(View.GONE, v(d, R.id.iv_no_data).getVisibility());
        row(routes, 1);
        Intent route = started(d);
        assertEquals(LineDetailsActivity.class.getName(), route.getComponent().getClassName());
        // The second route row opens route details with that route's id.
        assertEquals("3", route.getStringExtra("id"));
        v(d, R.id.tv_phone).performClick();
        // Tapping the phone starts an intent with a tel: URI for the agency's number.
        assertEquals("tel:0558-5580001", started(d).getDataString());
    }
}
