/*
 * Drives the hotel and homestay screens end to end under Robolectric: filtered lists and their
 * map, hotel details with the calendar, booking a room, and the hotel order tabs through payment
 * and a comment. Each test opens activities with the shared open helper and acts on views found by
 * id name. It then checks the intent each screen starts and, where data changes, what the back end
 * stored, read back through ScenicTest's api, orders and order helpers. Booking and order tests
 * call login first, since a room tapped while logged out only leads to the log-in screen. The
 * Alipay result status is static and is reset after every test.
 */
package net.nordazo.tourismwei;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import net.nordazo.tourismwei.activity.AssessmentActivity;
import net.nordazo.tourismwei.activity.CalendarActivity;
import net.nordazo.tourismwei.activity.CommentActivity;
import net.nordazo.tourismwei.activity.HomestayActivity;
import net.nordazo.tourismwei.activity.HomestayDetailsActivity;
import net.nordazo.tourismwei.activity.HotelActivity;
import net.nordazo.tourismwei.activity.HotelDetailsActivity;
import net.nordazo.tourismwei.activity.HotelOrderActivity;
import net.nordazo.tourismwei.activity.HotelOrderDetailsActivity;
import net.nordazo.tourismwei.activity.HotelOrderListActivity;
import net.nordazo.tourismwei.activity.MapActivity;
import net.nordazo.tourismwei.activity.PayActivity;
import net.nordazo.tourismwei.activity.ShowLoginActivity;
import net.nordazo.tourismwei.model.DateInfo;

import static net.nordazo.tourismwei.ScenicTest.api;
import static net.nordazo.tourismwei.ScenicTest.count;
import static net.nordazo.tourismwei.ScenicTest.dialog;
import static net.nordazo.tourismwei.ScenicTest.login;
import static net.nordazo.tourismwei.ScenicTest.order;
import static net.nordazo.tourismwei.ScenicTest.orders;
import static net.nordazo.tourismwei.ScenicTest.popup;
import static net.nordazo.tourismwei.ScenicTest.popupAfter;
import static net.nordazo.tourismwei.ScenicTest.row;
import static net.nordazo.tourismwei.ScenicTest.settle;
import static net.nordazo.tourismwei.ScenicTest.rowOf;
import static net.nordazo.tourismwei.ScenicTest.rowTexts;
import static net.nordazo.tourismwei.ScenicTest.tab;
import static net.nordazo.tourismwei.ScenicTest.tapAt;
import static net.nordazo.tourismwei.ScenicTest.tapRow;
import static net.nordazo.tourismwei.ScenicTest.toast;
import static net.nordazo.tourismwei.ScenicTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Hotels and homestays: lists, map, details with the calendar, booking and hotel orders, as member 71. */
public class HotelTest extends AppTest {

    /**
     * PayTask's result status is static, so the value set in the payment test would otherwise
     * carry into later tests; setting it back to null runs after every test whether it passed or
     * failed.
     */
    @After
    public void unpaid() {
        PayTask.setResultStatusForTest(null);
    }

    /**
     * Grants fine location on the application's shadow; it has to run before the screen is opened
     * so the list can read a position for its address line and distance filters.
     */
    static void located() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Clicks the view named by tab, taps row i of the popup that click opens, then settles so the
     * reload triggered by the choice has run before the caller counts rows.
     */
    static void choose(String tab, Activity a, int i) throws Exception {
        tapRow(popupAfter(() -> view(a, tab).performClick()), i);
        settle();
    }

    /**
     * Reads the markers the map of the screen's mv_map view reports, which includes the
     * own-position marker as well as the places.
     */
    static List<Marker> markers(Activity a) {
        AMap map = ((MapView) view(a, "mv_map")).getMap();
        return map.getMapScreenMarkers();
    }

    // ---- 1. hotels ----

    @Test
    public void hotelListFiltersSearchesAndShowsTheMap() throws Exception {
        located();
        HotelActivity a = open(HotelActivity.class, new Intent());
        ListView list = view(a, "lv_list");
        // The expected size comes from the same endpoint the list loads, so it counts every entry,
        // homestays included, instead of a fixed number.
        int all = api("/Hotel/index").getAsJsonArray("result").size();
        waitFor(() -> count(list) == all && rowTexts(list).contains("涡阳老子故里民宿"));
        waitFor(() -> ((TextView) view(a, "tv_address")).getText().length() > 0);

        // Type row 0 keeps only hotels, so the count falls from all to 2 and the homestay row is
        // gone.
        choose("ll_type", a, 0); // 酒店
        waitFor(() -> count(list) == 2 && !rowTexts(list).contains("涡阳老子故里民宿"));
        choose("ll_price", a, 0); // from high to low
        waitFor(() -> count(list) == 2 && texts(row(list, 0)).contains("药都国际酒店"));
        // Filters add up: the hotel type still holds, so widening the distance brings back the
        // same 2 hotels, not the whole list.
        choose("ll_distance", a, 1); // within 1 km: none
        waitFor(() -> count(list) == 0);
        choose("ll_distance", a, 2); // within 3 km
        waitFor(() -> count(list) == 2);

        // the area list comes from the back end; the type is cleared from its popup's first row
        popupAfter(() -> view(a, "ll_type").performClick());
        // tv_choice is the popup's own clear entry outside its rows; pressing it drops the type,
        // and distance row 0 is set next so the area choice alone decides the list.
        view(popup().getContentView(), "tv_choice").performClick();
        settle();
        choose("ll_distance", a, 0);
        choose("ll_area", a, 1); // 涡阳县
        waitFor(() -> count(list) == 1 && rowTexts(list).contains("涡阳老子故里民宿"));
        assertEquals("涡阳县", ((TextView) view(a, "tv_area")).getText().toString());

        // the keyword with the area: of 谯城区's two hotels only 亳州宾馆
        ((EditText) view(a, "et_search")).setText("宾馆");
        // The keyword is sent by the button and then stays applied when the area changes, which is
        // why the area switch leaves a single match.
        view(a, "btn_search").performClick();
        settle();
        choose("ll_area", a, 0); // 谯城区
        waitFor(() -> count(list) == 1 && rowTexts(list).contains("亳州宾馆"));

        tapRow(list, 0);
        // The details screen gets the hotel id as a string and a dateInfo extra carried over from
        // the list.
        Intent details = started(a);
        assertEquals(HotelDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));
        assertNotNull(details.getSerializableExtra("dateInfo"));

        // the map: a marker for each hotel and one for the own position; a tap shows the hotel
        view(a, "ll_get_address").performClick();
        MapActivity m = open(MapActivity.class, started(a));
        // One marker per hotel from the endpoint plus the own-position marker, hence all + 1.
        waitFor(() -> markers(m).size() == all + 1);
        Marker hotel = null;
        for (Marker k : markers(m)) {
            // The hotel marker is picked by its exact stored latitude; the assertion on the info
            // window below confirms it belongs to 药都国际酒店.
            if (k.getPosition().latitude == 33.842) hotel = k;
        }
        MapView map = view(m, "mv_map");
        Point p = map.getMap().getProjection().toScreenLocation(hotel.getPosition());
        // The tap lands 24 px above the projected position so it falls on the marker icon drawn
        // above its anchor rather than at its foot.
        tapAt(map, p.x, p.y - 24);
        assertTrue(map.getMap().getInfoWindowMarker() == hotel);
        assertTrue(texts(map).contains("药都国际酒店"));
    }

    // ---- 2. homestays ----

    @Test
    public void homestaysListOnlyHomestays() throws Exception {
        HomestayActivity a = open(HomestayActivity.class, new Intent());
        // Homestays reuse a list screen; its decor texts carry the 民宿 title.
        assertTrue(texts(a.getWindow().getDecorView()).contains("民宿"));
        ListView list = view(a, "lv_list");
        settle();
        waitFor(() -> count(list) == 2 && rowTexts(list).contains("涡阳老子故里民宿")); // the row and the footer
        assertFalse(rowTexts(list).contains("亳州宾馆"));
        choose("ll_area", a, 0); // 谯城区 has no homestay
        waitFor(() -> count(list) == 1);
        // Pressing the area popup's clear entry lifts the area filter, so the homestay row and the
        // footer return.
        popupAfter(() -> view(a, "ll_area").performClick());
        view(popup().getContentView(), "tv_choice").performClick();
        waitFor(() -> count(list) == 2);

        tapRow(list, 0);
        Intent details = started(a);
        assertEquals(HotelDetailsActivity.class.getName(), details.getComponent().getClassName());
        // A homestay row opens the same HotelDetailsActivity as a hotel, here with id "3".
        assertEquals("3", details.getStringExtra("id"));
        view(a, "ll_get_address").performClick();
        MapActivity m = open(MapActivity.class, started(a));
        assertTrue(texts(m.getWindow().getDecorView()).contains("民宿地图"));
        // Two markers: the one homestay and the own position.
        waitFor(() -> markers(m).size() == 2);

        HomestayDetailsActivity d = open(HomestayDetailsActivity.class, new Intent().putExtra("id", "3"));
        // The homestay details list is filled at once; no waitFor is needed before counting its 3
        // rows.
        assertEquals(3, count((ListView) view(d, "lv_list")));
        view(d, "ll_assessment").performClick();
        Intent reviews = started(d);
        assertEquals("3", reviews.getStringExtra("id"));
        // Reviews of a homestay are requested with table "hotel", the same table the hotel details
        // use.
        assertEquals("hotel", reviews.getStringExtra("table"));
    }

    // ---- 3. details and the calendar ----

    /** Picks check-in and check-out days of next month in the calendar screen; its result. */
    static Intent pickDays(Intent calendar, int in, int out) throws Exception {
        // setup runs the calendar through create, start and resume so its month list has an
        // adapter before holders are made.
        ActivityController<CalendarActivity> c = Robolectric.buildActivity(CalendarActivity.class, calendar).setup();
        RecyclerView months = view(c.get(), "rv_calendar");
        // Holders are created and bound by hand rather than through layout; binding month position
        // 1 gives the following month's day grid.
        RecyclerView.ViewHolder month = months.getAdapter().createViewHolder(months, 0);
        months.getAdapter().bindViewHolder(month, 1);
        RecyclerView days = view(month.itemView, "rv_list");
        // Each day is found by its label, not its position in the grid: the first cell whose
        // tv_day text equals the number gets its ll_day clicked, then the search stops.
        for (int day : new int[]{in, out}) {
            for (int i = 0; i < days.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = days.getAdapter().createViewHolder(days, 0);
                days.getAdapter().bindViewHolder(h, i);
                if (String.valueOf(day).equals(((TextView) view(h.itemView, "tv_day")).getText().toString())) {
                    view(h.itemView, "ll_day").performClick();
                    break;
                }
            }
            // After the check-in tap the screen asks for a check-out day with a toast; the second
            // tap completes the range.
            if (day == in) assertEquals("请选择离店时间", toast());
        }
        // The second tap finishes the screen with result code 31 and the chosen range in its
        // result intent, both read from the shadow before the controller is destroyed.
        assertTrue(c.get().isFinishing());
        assertEquals(31, Shadows.shadowOf(c.get()).getResultCode());
        Intent result = Shadows.shadowOf(c.get()).getResultIntent();
        c.destroy();
        return result;
    }

    @Test
    public void detailsShowRoomsAndTakeDatesFromTheCalendar() throws Exception {
        HotelDetailsActivity d = open(HotelDetailsActivity.class, new Intent().putExtra("id", "1"));
        waitFor(() -> texts(d.getWindow().getDecorView()).contains("亳州宾馆"));
        // 共1晚 is the one-night stay shown before any dates are picked.
        assertTrue(texts(d.getWindow().getDecorView()).containsAll(Arrays.asList("四星级", "位于老城中心,步行可达花戏楼。", "共1晚")));
        ListView rooms = view(d, "lv_list");
        assertEquals(2, count(rooms));
        assertTrue(rowTexts(rooms).containsAll(Arrays.asList("标准间", "25m²", "\u00a5268", "预定")));

        view(d, "ll_time").performClick();
        Intent[] calendar = new Intent[1];
        waitFor(() -> (calendar[0] = started(d)) != null);
        assertEquals(CalendarActivity.class.getName(), calendar[0].getComponent().getClassName());
        // The calendar's result is handed back with the same code 31 it finished with; check-in on
        // the 10th and check-out on the 12th give 12 − 10 = 2 nights.
        Shadows.shadowOf(d).receiveResult(calendar[0], 31, pickDays(calendar[0], 10, 12));
        assertTrue(texts(d.getWindow().getDecorView()).contains("共2晚"));

        // logged out, a room asks for a log-in; logged in, it opens the booking with the dates
        tapRow(rooms, 0);
        assertEquals(ShowLoginActivity.class.getName(), started(d).getComponent().getClassName());
        login();
        tapRow(rooms, 0);
        Intent book = started(d);
        assertEquals(HotelOrderActivity.class.getName(), book.getComponent().getClassName());
        // The booking receives the same DateInfo, so its night count is the 2 picked in the
        // calendar.
        assertEquals(2, ((DateInfo) book.getSerializableExtra("dateInfo")).getCount());
        view(d, "ll_assessment").performClick();
        assertEquals(AssessmentActivity.class.getName(), started(d).getComponent().getClassName());
    }

    // ---- 4. booking ----

    @Test
    public void bookingARoomNeedsAGuestAndAPhone() throws Exception {
        login();
        HotelDetailsActivity d = open(HotelDetailsActivity.class, new Intent().putExtra("id", "1"));
        ListView rooms = view(d, "lv_list");
        waitFor(() -> count(rooms) == 2);
        tapRow(rooms, 1); // 大床房, 298 a night, tonight
        HotelOrderActivity o = open(HotelOrderActivity.class, started(d));
        TextView total = view(o, "tv_total_price");
        // The total is the nightly price times rooms times nights: 298 × 1 × 1 = 298.00, and the
        // plus button raises rooms to 2, giving 596.00.
        assertEquals("298.00", total.getText().toString());
        view(o, "iv_plus").performClick();
        assertEquals("596.00", total.getText().toString());

        // Counting stored orders first lets the test prove that the two refused submits stored
        // nothing.
        int before = orders("Hotel", "").size();
        EditText phone = view(o, "tv_phone");
        // The phone field is prefilled with the logged-in account's number.
        assertEquals("13800000071", phone.getText().toString());
        view(o, "ll_submit").performClick();
        assertEquals("请输入入住人姓名!", toast());
        ((EditText) view(o, "tv_person")).setText("陈游客");
        // A lone space is refused like an empty field, so the phone check ignores surrounding
        // blanks.
        phone.setText(" ");
        view(o, "ll_submit").performClick();
        assertEquals("请输入入住人手机号!", toast());
        assertEquals(before, orders("Hotel", "").size());

        phone.setText("13800000072");
        view(o, "ll_submit").performClick();
        waitFor(() -> dialog("预订成功") != null);
        dialog("预订成功").findViewById(R.id.tv_confirm).performClick();
        // Confirming the success dialog moves on to the hotel order list.
        assertEquals(HotelOrderListActivity.class.getName(), started(o).getComponent().getClassName());
        // The stored order keeps the guest name, 2 rooms, the 待确认 status and the chosen room type.
        JsonObject stored = orders("Hotel", "1").get(0).getAsJsonObject();
        assertEquals("陈游客", stored.get("name").getAsString());
        assertEquals("2", stored.get("room_count").getAsString());
        assertEquals("待确认", stored.get("status_name").getAsString());
        assertEquals("大床房", stored.getAsJsonObject("hotel_room").get("name").getAsString());
    }

    // ---- 5. hotel orders ----

    @Test
    public void hotelOrdersByTabPayAndComment() throws Exception {
        login();
        // The list is built through a controller instead of open so it can later be paused and
        // resumed to reload its tabs; an empty type shows the first tab.
        ActivityController<HotelOrderListActivity> back = Robolectric.buildActivity(HotelOrderListActivity.class,
                new Intent().putExtra("type", "")).setup();
        HotelOrderListActivity l = back.get();
        assertTrue(texts(l.getWindow().getDecorView()).contains("酒店订单"));
        ViewPager pager = view(l, "vp_info");
        // Six tabs; this test uses 0 all, 1 to confirm, 2 to pay, 4 to comment and 5 completed.
        assertEquals(6, pager.getAdapter().getCount());
        ListView all = tab(l, 0);
        // Orders are found by their number in the row texts; 7105 being absent from the to-confirm
        // tab proves that tabs filter by status.
        waitFor(() -> rowOf(all, "7104") >= 0 && rowOf(all, "7105") >= 0 && rowOf(all, "7106") >= 0);
        ListView toConfirm = tab(l, 1);
        waitFor(() -> rowOf(toConfirm, "7104") >= 0);
        assertEquals(-1, rowOf(toConfirm, "7105"));

        // to pay: a row opens its details; its button pays
        pager.setCurrentItem(2);
        ListView toPay = tab(l, 2);
        waitFor(() -> rowOf(toPay, "7105") >= 0);
        tapRow(toPay, rowOf(toPay, "7105"));
        HotelOrderDetailsActivity d = open(HotelOrderDetailsActivity.class, started(l));
        waitFor(() -> texts(d.getWindow().getDecorView()).contains("亳州宾馆"));
        assertTrue(texts(d.getWindow().getDecorView()).containsAll(Arrays.asList("待付款", "订单编号:202400007105", "陈游", "去付款")));
        // Payment is started from the list row's first button, not from the details screen.
        TextView pay = view(row(toPay, rowOf(toPay, "7105")), "tv_right_first");
        assertEquals("去付款", pay.getText().toString());
        pay.performClick();
        Intent payIntent = started(l);
        // The payment screen gets table "hotel2" for a hotel order.
        assertEquals("hotel2", payIntent.getStringExtra("table"));
        PayActivity p = open(PayActivity.class, payIntent);
        // The result status is set before paying so PayTask returns it without the real payment
        // flow; the @After method clears it.
        PayTask.setResultStatusForTest("9000");
        view(p, "iv_ali").performClick();
        view(p, "btn_confirm").performClick();
        waitFor(() -> dialog("支付成功!") != null);
        dialog("支付成功!").findViewById(R.id.tv_confirm).performClick();
        Intent after = started(p);
        assertEquals(HotelOrderListActivity.class.getName(), after.getComponent().getClassName());
        // After payment the list is reopened with type "2", the to-pay tab's index.
        assertEquals("2", after.getStringExtra("type"));

        // to comment: the homestay stay is commented and moves to completed
        pager.setCurrentItem(4);
        ListView toComment = tab(l, 4);
        waitFor(() -> rowOf(toComment, "7106") >= 0);
        view(row(toComment, rowOf(toComment, "7106")), "tv_right_first").performClick();
        CommentActivity c = open(CommentActivity.class, started(l));
        // Tapping 10 px into the rating bar sets a low star rating, which the submit needs
        // alongside the text.
        tapAt(view(c, "rb_star"), 10, 5);
        ((EditText) view(c, "et_comment")).setText("院子安静,早餐可口");
        view(c, "ll_title_right").performClick();
        // The comment screen closes itself once the back end accepts the comment.
        waitFor(c::isFinishing);
        assertEquals("已完成", order("Hotel", "7106").get("status_name").getAsString());
        back.pause().resume(); // back on the list, its tabs read again
        pager.setCurrentItem(5);
        ListView done = tab(l, 5);
        waitFor(() -> rowOf(done, "7106") >= 0);
        // The new comment is listed among the reviews of homestay 3, read from the hotel table.
        AssessmentActivity a = open(AssessmentActivity.class, new Intent().putExtra("id", "3").putExtra("table", "hotel"));
        waitFor(() -> rowTexts((ListView) view(a, "lv_list")).contains("院子安静,早餐可口"));
    }
}
