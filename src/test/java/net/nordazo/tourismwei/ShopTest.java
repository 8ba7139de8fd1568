/*
 * Drives the shop screens under Robolectric against the local server at PORT, using the api, view
 * and row helpers from GuideTest and open, started and waitFor from AppTest. Most tests first make
 * a fresh member with newMember, so that its cart, addresses and orders start empty. They seed
 * data through api calls, tap views looked up by resource name, and then check both the screen
 * text and what the server stored (cartList, orderList, order). Common.pagesize is static and read
 * by list screens opened later, so it is set before each screen that pages. newOrder posts a fixed
 * JSON order for member 81, whose seeded orders the order-list test also reads.
 */
package net.nordazo.tourismwei;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import net.nordazo.tourismwei.activity.AssessmentActivity;
import net.nordazo.tourismwei.activity.CartOrderActivity;
import net.nordazo.tourismwei.activity.CommentActivity;
import net.nordazo.tourismwei.activity.LocalActivity;
import net.nordazo.tourismwei.activity.LocalDetailsActivity;
import net.nordazo.tourismwei.activity.LocalOrderActivity;
import net.nordazo.tourismwei.activity.LocalOrderDetailsActivity;
import net.nordazo.tourismwei.activity.LocalOrderListActivity;
import net.nordazo.tourismwei.activity.PayActivity;
import net.nordazo.tourismwei.activity.ShoppingAddressActivity;
import net.nordazo.tourismwei.activity.ShoppingCartActivity;
import net.nordazo.tourismwei.activity.ShowLoginActivity;
import net.nordazo.tourismwei.activity.StoreActivity;
import net.nordazo.tourismwei.model.LocalDetailsInfo;
import net.nordazo.tourismwei.model.LocalListInfo;
import net.nordazo.tourismwei.model.SubmitAllInfo;
import net.nordazo.tourismwei.utils.Common;

import static net.nordazo.tourismwei.GuideTest.ME;
import static net.nordazo.tourismwei.GuideTest.api;
import static net.nordazo.tourismwei.GuideTest.choose;
import static net.nordazo.tourismwei.GuideTest.confirm;
import static net.nordazo.tourismwei.GuideTest.count;
import static net.nordazo.tourismwei.GuideTest.login;
import static net.nordazo.tourismwei.GuideTest.order;
import static net.nordazo.tourismwei.GuideTest.popup;
import static net.nordazo.tourismwei.GuideTest.row;
import static net.nordazo.tourismwei.GuideTest.rowOf;
import static net.nordazo.tourismwei.GuideTest.rowTexts;
import static net.nordazo.tourismwei.GuideTest.tab;
import static net.nordazo.tourismwei.GuideTest.tapRow;
import static net.nordazo.tourismwei.GuideTest.toast;
import static net.nordazo.tourismwei.GuideTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Local products, a product, a store, the cart, ordering goods, the goods orders. */
public class ShopTest extends AppTest {

    /**
     * Counter added to the timestamp in newMember, so that two members made in the same
     * millisecond still get different phone numbers.
     */
    private static int members;

    /** A new member of the test's own (empty cart, no address), registered as the app does, and logged in. */
    static String newMember() throws Exception {
        // Set here instead of relying on an earlier test, because the value is static and shared
        // by every screen opened afterwards.
        Common.pagesize = "10";
        // The phone number is the millisecond count times ten plus the counter, kept to its last
        // eight digits and placed after 186. For example, millis 12345678 with members 0 gives
        // 123456780 mod 100000000 = 23456780, which yields "18623456780".
        String phone = String.format("186%08d", (System.currentTimeMillis() * 10 + members++) % 100000000);
        // The server returns the SMS code in its answer, so registration can go ahead without a
        // real phone.
        String code = api("/Member/getCode", "phone", phone).getAsJsonObject("result").get("sms_code").getAsString();
        String id = api("/Member/register", "phone", phone, "password", "123456", "sms_code", code)
                .getAsJsonObject("result").get("member_id").getAsString();
        // Puts the app in the logged-in state for this member, so that screens which check login,
        // such as the product buttons, see a member.
        loginAs(id, "123456", "1", phone);
        return id;
    }

    /**
     * Each element of the result is one shop's group with a goods_list array, which is how the
     * cart checks read it.
     */
    static JsonArray cart(String member) throws Exception {
        return api("/Goods/cartList", "member_id", member).getAsJsonArray("result");
    }

    /**
     * Reads the adapter's items as LocalListInfo, so it works only on product lists; an adapter
     * holding another type would throw ClassCastException.
     */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) out.add(((LocalListInfo) list.getAdapter().getItem(i)).getName());
        return out;
    }

    /** A new unpaid order of member 81 for one bookmark, sent as the order screens send it. */
    static String newOrder() throws Exception {
        // A nested body with a shop array that holds a goods array, so it is written as a raw JSON
        // request body and not through api.
        String body = "{\"member_id\":\"81\",\"addr_id\":\"8101\",\"shop\":[{\"shop_id\":\"2\",\"note\":\"\",\"price_sum\":\"15\","
                + "\"goods\":[{\"goods_id\":\"4\",\"total\":\"1\"}]}]}";
        // PORT is the same local server that api talks to, so the new order is visible to the app
        // screens in the same test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/Goods/addOrder").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The output stream is closed before the answer is read. Asking for the input stream sends
        // the request, and an error status makes it throw.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the Scanner return the whole answer as one token, which is
            // then parsed to reach result.order_id.
            return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject()
                    .getAsJsonObject("result").get("order_id").getAsString();
        }
    }

    // ---- 1. products ----

    @Test
    public void productsFilterSortSearchAndStayForOffline() throws Exception {
        Common.pagesize = "10";
        LocalActivity a = open(LocalActivity.class, new Intent());
        ListView list = view(a, "lv_list");
        waitFor(() -> count(list) == 4 && rowTexts(list).containsAll(Arrays.asList("亳白芍", "\u00a558.00", "月销160")));
        // the banner: the recommended goods
        waitFor(() -> texts(view(a, "banner")).containsAll(Arrays.asList("亳白芍", "1/2")));

        // choose (from GuideTest) opens the category popup and picks an entry, which leaves a
        // single product.
        choose(view(a, "ll_type"), "地方特产");
        waitFor(() -> names(list).equals(Arrays.asList("涡阳苔干")));
        // The category popup is opened again so that its tv_choice entry can clear the category:
        // the list goes back to four and the title back to "分类".
        view(a, "ll_type").performClick();
        waitFor(() -> popup().isShowing() && view(popup().getContentView(), "tv_choice").getVisibility() == View.VISIBLE);
        view(popup().getContentView(), "tv_choice").performClick();
        waitFor(() -> count(list) == 4);
        assertEquals("分类", ((TextView) view(a, "tv_type")).getText().toString());

        choose(view(a, "ll_price"), "价格从低到高");
        // Ascending price order over all four products.
        waitFor(() -> names(list).equals(Arrays.asList("花戏楼文创书签", "涡阳苔干", "亳菊花茶", "亳白芍")));
        ((EditText) view(a, "et_search")).setText("菊花");
        waitFor(() -> names(list).equals(Arrays.asList("亳菊花茶")));
        tapRow(list, 0);
        // Tapping the only remaining row opens the details screen with that product's id, "2".
        Intent details = started(a);
        assertEquals(LocalDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("id"));

        // offline, the last answers kept in the cache are shown
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric reports no active network, so the screen opened next has to work from what
        // it cached.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        LocalActivity offline = open(LocalActivity.class, new Intent());
        ListView cached = view(offline, "lv_list");
        // The cache holds the last answer, which was the filtered search, not the first full list.
        assertEquals(Arrays.asList("亳菊花茶"), names(cached));
        assertTrue(texts(view(offline, "banner")).contains("亳白芍"));
    }

    // ---- 2. a product ----

    @Test
    public void aProductGoesToTheCartOrIsBoughtAndAsksLoggedOutUsersToLogIn() throws Exception {
        LocalDetailsActivity d = open(LocalDetailsActivity.class, new Intent().putExtra("id", "2"));
        waitFor(() -> "亳菊花茶".equals(((TextView) view(d, "tv_name")).getText().toString()));
        assertTrue(texts(d.getWindow().getDecorView()).containsAll(Arrays.asList("36.00", "120好评", "热度260", "运费¥6",
                "亳州中药材旗舰店", "9.2分")));
        // The comment list is opened with table "goods", telling it which kind of item the
        // comments belong to.
        view(d, "ll_assessment").performClick();
        Intent comments = started(d);
        assertEquals(AssessmentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("goods", comments.getStringExtra("table"));
        view(d, "ll_to_shop").performClick();
        Intent store = started(d);
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // "1" is the id of the store that sells product 2.
        assertEquals("1", store.getStringExtra("id"));

        // logged out: the login prompt, and no popup
        for (String button : new String[]{"tv_join", "tv_buy", "ll_shopping_cart"}) {
            view(d, button).performClick();
            assertEquals(ShowLoginActivity.class.getName(), started(d).getComponent().getClassName());
        }
        // No popup has been shown in this test yet, so none of the three clicks opened the
        // quantity sheet.
        assertNull(popup());

        String me = newMember();
        view(d, "tv_join").performClick();
        View sheet = popup().getContentView();
        assertEquals("加入购物车", ((TextView) view(sheet, "tv_submit")).getText().toString());
        // Trace of the counter: 1, then reduce stays at the floor of 1, plus to 2, plus to 3,
        // reduce to 2. That is why the cart then holds a total of "2".
        view(sheet, "iv_reduce").performClick();
        assertEquals("1", ((TextView) view(sheet, "tv_num")).getText().toString());
        view(sheet, "iv_plus").performClick();
        view(sheet, "iv_plus").performClick();
        view(sheet, "iv_reduce").performClick();
        view(sheet, "tv_submit").performClick();
        waitFor(() -> "添加成功!".equals(toast()));
        // The new member's cart held nothing before, so the first shop group's first item is the
        // one just added.
        JsonObject item = cart(me).get(0).getAsJsonObject().getAsJsonArray("goods_list").get(0).getAsJsonObject();
        assertEquals("亳菊花茶", item.get("name").getAsString());
        assertEquals("2", item.get("total").getAsString());

        view(d, "tv_buy").performClick();
        sheet = popup().getContentView();
        assertEquals("立即购买", ((TextView) view(sheet, "tv_submit")).getText().toString());
        // The buy sheet starts again from 1 rather than from the 2 chosen before, so one plus
        // gives a num of 2.
        view(sheet, "iv_plus").performClick();
        view(sheet, "tv_submit").performClick();
        Intent buy = started(d);
        assertEquals(LocalOrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(2, buy.getIntExtra("num", 0));
        assertEquals("2", ((LocalDetailsInfo) buy.getSerializableExtra("info")).getId());
        // Now that the member is logged in, the cart button opens the cart instead of the login
        // prompt.
        view(d, "ll_shopping_cart").performClick();
        assertEquals(ShoppingCartActivity.class.getName(), started(d).getComponent().getClassName());
    }

    // ---- 3. a store ----

    @Test
    public void aStoreListsItsGoodsByKeywordAndCategory() throws Exception {
        Common.pagesize = "10";
        // Store 2 sells exactly two goods, both in the expected list.
        StoreActivity s = open(StoreActivity.class, new Intent().putExtra("id", "2"));
        ListView list = view(s, "lv_list");
        waitFor(() -> names(list).equals(Arrays.asList("涡阳苔干", "花戏楼文创书签")));
        choose(view(s, "ll_type"), "文创礼品");
        waitFor(() -> names(list).equals(Arrays.asList("花戏楼文创书签")));
        ((EditText) view(s, "et_search")).setText("苔干");
        // Keyword and category combine: 苔干 is not in the 文创礼品 category, so the list is empty and
        // the no-data view shows.
        waitFor(() -> count(list) == 0 && view(s, "ll_no_data").getVisibility() == View.VISIBLE);
        // another store's goods are not found here
        view(s, "ll_type").performClick();
        waitFor(() -> popup().isShowing() && view(popup().getContentView(), "tv_choice").getVisibility() == View.VISIBLE);
        view(popup().getContentView(), "tv_choice").performClick();
        waitFor(() -> names(list).equals(Arrays.asList("涡阳苔干")));
        ((EditText) view(s, "et_search")).setText("白芍");
        // 白芍 is sold by another store, so this store's search finds nothing even with the category
        // cleared.
        waitFor(() -> view(s, "ll_no_data").getVisibility() == View.VISIBLE);
        ((EditText) view(s, "et_search")).setText("");
        // Clearing the search brings back both goods and hides the no-data view again.
        waitFor(() -> count(list) == 2 && view(s, "ll_no_data").getVisibility() == View.GONE);
        choose(view(s, "ll_price"), "价格从低到高");
        waitFor(() -> names(list).equals(Arrays.asList("花戏楼文创书签", "涡阳苔干")));
        tapRow(list, 1);
        // After the ascending sort, row 1 is 涡阳苔干, whose id is "3".
        assertEquals("3", started(s).getStringExtra("id"));
    }

    // ---- 4. the cart ----

    static CheckBox box(ExpandableListView cart, int group, int child) {
        // A new view is built on each call (convertView null), so its checked state comes from the
        // adapter's current data and not from a view built before the last click.
        ExpandableListAdapter a = cart.getExpandableListAdapter();
        // A negative child index selects the shop's group checkbox; otherwise the checkbox of that
        // goods row is used.
        View v = child < 0 ? a.getGroupView(group, true, null, cart) : a.getChildView(group, child, false, null, cart);
        return view(v, child < 0 ? "iv_select_parent" : "iv_select_child");
    }

    static String sum(ShoppingCartActivity c) {
        // Joins the price and the button text, for example "153.80 结算(3)", so that one assert
        // checks both the total and the count.
        return ((TextView) view(c, "tv_price")).getText() + " " + ((TextView) view(c, "tv_submit")).getText();
    }

    @Test
    public void theCartKeepsTheTotalOfTheSelectedGoodsAndShops() throws Exception {
        String me = newMember();
        // Goods 1 and 2 come from the flagship store (group 0) and goods 3 from the specialty shop
        // (group 1), which gives the two groups awaited below.
        api("/Goods/addCart", "member_id", me, "goods_id", "1", "total", "1");
        api("/Goods/addCart", "member_id", me, "goods_id", "3", "total", "2");
        api("/Goods/addCart", "member_id", me, "goods_id", "2", "total", "1");
        ShoppingCartActivity c = open(ShoppingCartActivity.class, new Intent());
        ExpandableListView cart = view(c, "elv_list");
        // The adapter is set only after the cart answer arrives, so it is checked for null before
        // its group count is read.
        waitFor(() -> cart.getExpandableListAdapter() != null && cart.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter a = cart.getExpandableListAdapter();
        assertTrue(texts(a.getGroupView(1, true, null, cart)).contains("药都特产馆"));
        assertTrue(texts(a.getChildView(1, 0, true, null, cart)).containsAll(Arrays.asList("涡阳苔干", "\u00a529.90", "X2")));

        view(c, "tv_submit").performClick();
        // Submitting with nothing selected shows this toast.
        assertEquals("请选择要购买的商品!", toast());
        CheckBox all = view(c, "iv_select");
        all.performClick();
        // The count is cart lines, not pieces. The total is 58.00 + 36.00 + 2 × 29.90 = 153.80.
        assertEquals("153.80 结算(3)", sum(c));
        assertTrue(texts(a.getChildView(0, 1, true, null, cart)).contains("亳白芍"));
        // Unchecking 亳白芍 (58.00) leaves 95.80. It also unchecks its shop's box and the select-all
        // box, since neither is fully selected any longer.
        box(cart, 0, 1).performClick();
        assertEquals("95.80 结算(2)", sum(c));
        assertFalse(box(cart, 0, -1).isChecked());
        assertFalse(all.isChecked());
        // Unchecking shop 1 drops the two 苔干 at 29.90 each (59.80), which leaves 36.00 for a
        // single line.
        box(cart, 1, -1).performClick();
        assertEquals("36.00 结算(1)", sum(c));
        // Rechecking the last unchecked child also checks its group again, and the total goes back
        // to 36.00 + 58.00 = 94.00.
        box(cart, 0, 1).performClick();
        assertTrue(box(cart, 0, -1).isChecked());
        assertEquals("94.00 结算(2)", sum(c));

        view(c, "tv_submit").performClick();
        Intent o = started(c);
        assertEquals(CartOrderActivity.class.getName(), o.getComponent().getClassName());
        // The selection travels as a JSON string in the "info" extra. Only the selected shop is in
        // it, with both of its goods and its 94.00 sum.
        SubmitAllInfo info = new Gson().fromJson(o.getStringExtra("info"), SubmitAllInfo.class);
        assertEquals(1, info.getShop().size());
        assertEquals("94.00", info.getShop().get(0).getPrice_sum());
        assertEquals(2, info.getShop().get(0).getGoods().size());
    }

    // ---- 5. ordering goods ----

    @Test
    public void aCartOrderNeedsAnAddressPickedAndThenGoesToPaying() throws Exception {
        String me = newMember();
        api("/Goods/addCart", "member_id", me, "goods_id", "2", "total", "2");
        api("/Goods/addCart", "member_id", me, "goods_id", "3", "total", "1");
        ShoppingCartActivity c = open(ShoppingCartActivity.class, new Intent());
        // Select-all is tapped only after the adapter exists, since before that there would be
        // nothing to select.
        waitFor(() -> ((ExpandableListView) view(c, "elv_list")).getExpandableListAdapter() != null);
        view(c, "iv_select").performClick();
        view(c, "tv_submit").performClick();
        // The order screen is opened with the very intent the cart started, so it receives the
        // cart's JSON selection.
        CartOrderActivity o = open(CartOrderActivity.class, started(c));
        // The goods alone cost 2 × 36.00 + 29.90 = 101.90, and the 113.90 shown is also what the
        // two stored orders must add up to below.
        assertEquals("113.90", ((TextView) view(o, "tv_total_price")).getText().toString());
        assertTrue(rowTexts((ListView) view(o, "lv_list")).containsAll(Arrays.asList("亳州中药材旗舰店", "药都特产馆")));

        // no address yet: refused, nothing ordered
        assertEquals(View.VISIBLE, view(o, "tv_address_show").getVisibility());
        view(o, "ll_submit").performClick();
        assertEquals("请选择地址!", toast());
        // The refusal happens before any request, so the server holds no order for this member.
        assertEquals(0, api("/Goods/orderList", "member_id", me).getAsJsonArray("result").size());

        // an address picked from the member's addresses
        api("/Ucenter/addAddr", "member_id", me, "name", "周敏", "consignee_phone", "13900000000", "area", "安徽省亳州市蒙城县",
                "addr", "庄子大道9号", "is_default", "0");
        view(o, "rl_address").performClick();
        Intent pick = started(o);
        assertEquals(ShoppingAddressActivity.class.getName(), pick.getComponent().getClassName());
        ShoppingAddressActivity addresses = open(ShoppingAddressActivity.class, pick);
        ListView rows = view(addresses, "lv_list");
        waitFor(() -> count(rows) == 1);
        tapRow(rows, 0);
        // Robolectric does not carry results between activities, so the address screen's result is
        // handed to the order screen with request code 12.
        Shadows.shadowOf(o).receiveResult(pick, 12, Shadows.shadowOf(addresses).getResultIntent());
        assertTrue(texts(view(o, "rl_address_show")).containsAll(Arrays.asList("周敏", "收货地址:安徽省亳州市蒙城县庄子大道9号")));

        view(o, "ll_submit").performClick();
        view(o, "ll_submit").performClick(); // a second tap before the answer orders nothing more
        // One-element array, because the waitFor lambda can only assign into an effectively final
        // holder.
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = started(o)) != null);
        assertEquals(PayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("goods", pay[0].getStringExtra("table"));
        assertEquals("113.90", pay[0].getStringExtra("price"));
        // one order a shop, together what the screen showed; the goods left the cart
        JsonArray orders = api("/Goods/orderList", "member_id", me).getAsJsonArray("result");
        // One order is made for each shop in the selection.
        assertEquals(2, orders.size());
        double total = 0;
        for (JsonElement e : orders) {
            assertEquals("待付款", e.getAsJsonObject().get("status_name").getAsString());
            total += e.getAsJsonObject().get("price_sum").getAsDouble();
        }
        // The per-shop price_sum values are parsed as doubles, so the comparison with the screen
        // total allows a small tolerance.
        assertEquals(113.90, total, 0.001);
        assertEquals(0, cart(me).size());
    }

    @Test
    public void buyingOneProductUsesTheDefaultAddress() throws Exception {
        String me = newMember();
        // Marked as default, so this order screen fills in the address by itself, with no picking
        // step.
        api("/Ucenter/addAddr", "member_id", me, "name", "周敏", "consignee_phone", "13900000000", "area", "安徽省亳州市蒙城县",
                "addr", "庄子大道9号", "is_default", "1");
        // The product is fetched and deserialised as the details screen would pass it.
        LocalDetailsInfo info = new Gson().fromJson(api("/Goods/detail", "id", "4").get("result"), LocalDetailsInfo.class);
        LocalOrderActivity o = open(LocalOrderActivity.class, new Intent().putExtra("info", info).putExtra("num", 2));
        TextView total = view(o, "tv_total_price");
        // num 2 gives 40.00, so the unit price is 20.00. One plus makes it 3 × 20.00 = 60.00, and
        // the 15.0 postage is shown apart and not added to this total.
        assertEquals("40.00", total.getText().toString());
        view(o, "iv_plus").performClick();
        assertEquals("60.00", total.getText().toString());
        assertEquals("15.0元", ((TextView) view(o, "tv_postage")).getText().toString());
        waitFor(() -> view(o, "rl_address_show").getVisibility() == View.VISIBLE);
        assertTrue(texts(view(o, "rl_address_show")).contains("周敏"));
        ((EditText) view(o, "et_remark")).setText("请用纸盒包装");
        view(o, "ll_submit").performClick();
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = started(o)) != null);
        assertEquals("60.00", pay[0].getStringExtra("price"));
        // The member is new, so the list's first element is the order just placed.
        JsonObject stored = api("/Goods/orderList", "member_id", me).getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals(pay[0].getStringExtra("id"), stored.get("id").getAsString());
        assertEquals("60.00", stored.get("price_sum").getAsString());
        assertEquals("请用纸盒包装", stored.get("note").getAsString());
        // The stored quantity is the 3 reached by the plus tap, not the 2 the screen was opened
        // with.
        assertEquals("3", stored.getAsJsonArray("goods").get(0).getAsJsonObject().get("total").getAsString());
    }

    // ---- 6. goods orders ----

    @Test
    public void goodsOrdersByTabWithTheirActions() throws Exception {
        // login() signs in the shared member whose seeded orders 8104, 8105 and 8106 the tabs are
        // expected to show.
        login();
        String id = newOrder();
        LocalOrderListActivity l = open(LocalOrderListActivity.class, new Intent());
        assertTrue(texts(l.getWindow().getDecorView()).containsAll(Arrays.asList("土特产订单", "全部", "待发货", "待收货", "待评价", "已取消")));
        // tab picks the list of the given tab index: 0 for all, then to ship, to receive, to
        // comment and cancelled.
        ListView all = tab(l, 0);
        waitFor(() -> rowOf(all, id) >= 0 && rowOf(all, "8104") >= 0 && rowOf(all, "8106") >= 0);
        assertTrue(texts(row(all, rowOf(all, id))).containsAll(Arrays.asList("待付款", "花戏楼文创书签", "X1", "\u00a520.00", "去付款")));

        // to ship: a reminder for the shop
        ListView toShip = tab(l, 1);
        waitFor(() -> rowOf(toShip, "8104") >= 0);
        // tv_right_first is each row's first action button, and its meaning depends on the order's
        // state.
        TextView remind = view(row(toShip, rowOf(toShip, "8104")), "tv_right_first");
        assertEquals("提醒发货", remind.getText().toString());
        remind.performClick();
        waitFor(() -> "已提醒商家".equals(toast()));
        // The reminder reaches the member's message list, and the check finds it by the order
        // number.
        assertTrue(api("/Index/getMessage", "member_id", ME, "type", "message").toString().contains("202400008104"));

        // to receive: the details screen, then receipt confirmed from the row
        ListView toGet = tab(l, 2);
        waitFor(() -> rowOf(toGet, "8105") >= 0);
        tapRow(toGet, rowOf(toGet, "8105"));
        // Opened before receipt is confirmed from the row, so this screen still offers the confirm
        // action once the order has moved on.
        LocalOrderDetailsActivity stale = open(LocalOrderDetailsActivity.class, started(l));
        waitFor(() -> "确认收货".equals(((TextView) view(stale, "tv_right_first")).getText().toString()));
        assertTrue(texts(stale.getWindow().getDecorView()).containsAll(Arrays.asList("待收货", "订单编号:202400008105",
                "快递单号:YT8105810581", "孙悦", "安徽省亳州市谯城区芍花路18号", "涡阳苔干", "合计:\u00a559.80")));
        // Receipt is confirmed from the list row, not from the details screen, which leaves that
        // screen out of date.
        view(row(toGet, rowOf(toGet, "8105")), "tv_right_first").performClick();
        waitFor(() -> "已确认收货".equals(toast()));
        assertEquals("待评价", order("Goods", "8105").get("status_name").getAsString());
        // receipt cannot be confirmed twice
        view(stale, "tv_right_first").performClick();
        waitFor(() -> "当前订单状态不能进行此操作".equals(toast()));

        // to comment
        ListView toComment = tab(l, 3);
        waitFor(() -> rowOf(toComment, "8106") >= 0);
        view(row(toComment, rowOf(toComment, "8106")), "tv_right_first").performClick();
        Intent c = started(l);
        assertEquals(CommentActivity.class.getName(), c.getComponent().getClassName());
        assertEquals("goods", c.getStringExtra("table"));

        // the new order cancelled, then deleted from the cancelled tab
        TextView cancel = view(row(all, rowOf(all, id)), "tv_right_second");
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        // confirm accepts the dialog that asks before cancelling.
        confirm();
        waitFor(() -> "订单已取消".equals(toast()));
        assertEquals("已取消", order("Goods", id).get("status_name").getAsString());
        // A new list screen is opened so that its cancelled tab is loaded after the cancellation.
        LocalOrderListActivity again = open(LocalOrderListActivity.class, new Intent());
        ListView cancelled = tab(again, 4);
        waitFor(() -> rowOf(cancelled, id) >= 0);
        view(row(cancelled, rowOf(cancelled, id)), "tv_right_second").performClick();
        confirm();
        waitFor(() -> "删除成功".equals(toast()));
        // The deleted order leaves the list on screen and is gone from the server too, where order
        // returns null.
        assertEquals(-1, rowOf(cancelled, id));
        assertNull(order("Goods", id));
    }
}
