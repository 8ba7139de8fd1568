// Stand-in back end, part two: the tourism app's own paths (home, account, scenic spots, hotels, food,
// routes, guides, goods, moments, news and reports), answered from the stand-in's stored records.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.StandInServer.Req;
import static server.StandInServer.fail;
import static server.StandInServer.firstPic;
import static server.StandInServer.obj;
import static server.StandInServer.ok;
import static server.StandInServer.s;
import static server.StandInServer.stamp;

final class Tourism {
    private static final Random RANDOM = new Random();

    private Tourism() {
    }

    static void register(final StandInServer s) {
        // home and start
        s.on("/Info/channel", r -> ok(s.list("info", r, false)));
        s.on("/Info/channelDetail", r -> s.detail("info", r));
        s.on("/Index/checkVersion", r -> s.one("versions", r));
        s.on("/Index/getPictures", r -> ok(s.list("banners", r, false)));
        s.on("/Index/getPicturesDetail", r -> {
            r.p.put("banner_id", r.get("id"));
            r.p.remove("id");
            return ok(s.list("pictures", r, false));
        });
        s.on("/Index/getPicturesMore", r -> ok(s.list("pictures", r, false)));
        s.on("/Index/getWeather", r -> s.one("weather", r));
        s.on("/Index/getSearch", r -> search(s, r));
        s.on("/Index/getMessage", r -> {
            r.p.put("kind", r.get("type"));
            r.p.remove("type");
            return ok(s.list("messages", r, false));
        });
        s.on("/AppCommon/getDictionaryInfo", r -> dict(s, r.get("name")));
        s.on("/Hotel/getDistrict", r -> dict(s, "district"));
        s.on("/Guide/getGuideTag", r -> dict(s, "guide_tag"));
        s.on("/Route/getRouteTag", r -> dict(s, "route_tag"));
        s.on("/Goods/getGoodsType", r -> dict(s, "goods_type"));

        // account
        s.on("/Member/getCode", r -> code(s, r));
        s.on("/Ucenter/getCode", r -> code(s, r));
        s.on("/Member/register", r -> register(s, r));
        s.on("/Member/login", r -> login(s, r));
        s.on("/Member/forget", r -> {
            JsonObject m = s.find("members", "phone", r.get("phone"));
            if (m == null) {
                return fail("该手机号未注册");
            }
            if (!r.has("password") || !checkCode(s, r)) {
                return fail(r.has("password") ? "验证码错误" : "请输入新密码");
            }
            m.addProperty("password", r.get("password"));
            return ok("密码已重置", obj("member_id", s(m, "id")));
        });
        s.on("/Ucenter/getMember", r -> {
            JsonObject m = s.byId("members", r.get("member_id"));
            return m == null ? fail("用户不存在") : ok(member(s, m));
        });
        s.on("/Ucenter/editProfile", r -> {
            JsonObject m = s.byId("members", r.get("member_id"));
            if (m == null) {
                return fail("请先登录");
            }
            for (String k : new String[]{"name", "nickname", "IDno", "gender", "area"}) {
                if (r.has(k)) {
                    // the profile sends its area as "province_city_county"; it is kept joined, as stored
                    m.addProperty(k, k.equals("area") ? r.get(k).replace("_", "") : r.get(k));
                }
            }
            String avatar = r.has("avatar") ? s.image("avatar", r.get("avatar")) : null;
            if (avatar != null) {
                m.addProperty("avatar", avatar);
            }
            return ok("修改成功", null);
        });
        s.on("/Ucenter/editPhone", r -> {
            JsonObject m = s.byId("members", r.get("member_id"));
            JsonObject other = s.find("members", "phone", r.get("phone"));
            if (m == null || other != null && other != m) {
                return fail(m == null ? "请先登录" : "该手机号已被使用");
            }
            if (!checkCode(s, r)) {
                return fail("验证码错误");
            }
            m.addProperty("phone", r.get("phone"));
            return ok("手机号已修改", null);
        });
        s.on("/Ucenter/passengerList", r -> {
            JsonArray rows = s.list("passengers", r, false, o -> s(o, "member_id").equals(r.get("member_id")));
            return rows.size() == 0 ? fail("暂无数据") : ok(rows);
        });
        s.on("/Ucenter/addPassenger", r -> s.add("passengers", r, "member_id,name,IDno", "member_id,name,IDno,mobile_phone,is_default"));
        s.on("/Ucenter/editPassenger", r -> s.edit("passengers", r));
        s.on("/Ucenter/removePassenger", r -> s.remove("passengers", r));
        s.on("/Ucenter/getAreaData", r -> ok(s.c("areas")));
        s.on("/Ucenter/addrList", r -> ok(s.list("addresses", r, false, o -> s(o, "member_id").equals(r.get("member_id")))));
        s.on("/Ucenter/addAddr", r -> s.add("addresses", r, "member_id,name,consignee_phone,area,addr", "member_id,name,consignee_phone,area,addr,is_default"));
        s.on("/Ucenter/editAddr", r -> s.edit("addresses", r));
        s.on("/Ucenter/addComment", r -> {
            if (!r.has("member_id") || !r.has("content")) {
                return fail("请填写投诉内容");
            }
            s.insert("complaints", obj("id", s.nextId("complaints"), "member_id", r.get("member_id"), "title", r.get("title"),
                    "content", r.get("content"), "phone", r.get("phone"), "picpath", s.pictures("complain", r), "add_time", stamp()));
            return ok("提交成功", null);
        });
        s.on("/Ucenter/active", r -> ok(s.list("actives", r, false)));
        s.on("/Ucenter/activeView", r -> s.detail("actives", r));

        // places
        s.on("/Scenic/index", r -> ok(s.list("scenic", r, true)));
        s.on("/Scenic/detail", r -> {
            s.history("history_scenic", r.get("member_id"), r.get("id"));
            return s.detail("scenic", r);
        });
        s.on("/Scenic/addCollect", r -> collect(s, r, "scenic"));
        s.on("/Scenic/calendar", r -> calendar(s.byId("scenic", r.get("id")), null));
        s.on("/Scenic/toiletList", r -> {
            // the nearest first when the app sends its position, then paged
            Req every = new Req(r.path, r.base);
            every.p.putAll(r.p);
            every.p.remove("page");
            every.p.remove("num");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.list("toilets", every, false)) {
                rows.add(e.getAsJsonObject());
            }
            rows.sort(java.util.Comparator.comparingDouble(o -> StandInServer.d(o, "distance")));
            return ok(StandInServer.page(rows, r, false));
        });
        s.on("/Scenic/voiceList", r -> ok(s.list("voices", r, false)));
        s.on("/Scenic/scenicVoiceList", r -> {
            JsonArray out = s.list("scenic", r, true, o -> !s.all("voices", v -> s(v, "scenic_id").equals(s(o, "id"))).isEmpty());
            for (JsonElement e : out) {
                String id = s(e.getAsJsonObject(), "id");
                e.getAsJsonObject().addProperty("total", String.valueOf(s.all("voices", v -> s(v, "scenic_id").equals(id)).size()));
            }
            return ok(out);
        });
        s.on("/Hotel/index", r -> ok(s.list("hotel", r, true)));
        s.on("/Hotel/detail", r -> s.detail("hotel", r));
        s.on("/Hotel/calendar", r -> calendar(null, null));
        s.on("/Food/index", r -> ok(s.list("food", r, true)));
        s.on("/Food/detail", r -> s.detail("food", r));
        s.on("/Openness/index", r -> ok(s.list("openness", r, true)));
        s.on("/Openness/detail", r -> s.detail("openness", r));
        s.on("/Route/index", r -> ok(s.list("route", r, true)));
        s.on("/Route/detail", r -> s.detail("route", r));
        s.on("/Route/agencyList", r -> ok(s.list("agency", r, false)));
        s.on("/Route/agencyDetail", r -> s.detail("agency", r));
        s.on("/Guide/index", r -> ok(s.list("guide", r, false)));
        s.on("/Guide/detail", r -> s.detail("guide", r));
        s.on("/Guide/calendar", r -> guideCalendar(s, s.byId("guide", r.get("guide_id"))));
        s.on("/Goods/index", r -> ok(s.list("goods", r, true)));
        s.on("/Goods/detail", r -> s.detail("goods", r));

        // web pages: the spots' panorama page, the sports page (venues and activities)
        s.on("/tour/", r -> {
            StringBuilder b = new StringBuilder();
            for (JsonObject o : s.all("scenic", null)) {
                b.append("<img src=\"").append(r.base).append('/').append(firstPic(o)).append("\" width=\"100%\">")
                        .append(StandInServer.item(s(o, "name"), s(o, "star") + "  " + s(o, "address"), s(o, "description")));
            }
            return StandInServer.html("全景亳州", b.toString());
        });
        s.on("/web/sport/mobile/index.do", r -> {
            StringBuilder b = new StringBuilder("<h4>文体场馆</h4>");
            for (JsonObject o : s.all("openness", o -> "7".equals(s(o, "type_id")))) {
                b.append(StandInServer.item(s(o, "name"), s(o, "description"), s(o, "address"), "开放时间 " + s(o, "notice"), s(o, "tel")));
            }
            b.append("<h4>活动</h4>");
            for (JsonObject o : s.all("actives", null)) {
                b.append(StandInServer.item(s(o, "aname"), s(o, "begin_time") + " 至 " + s(o, "end_time"),
                        String.join("、", StandInServer.values(o.get("itemid")))));
            }
            return StandInServer.html("文体亳州", b.toString());
        });

        // orders, carts, payment and comments
        for (String t : new String[]{"Scenic", "Route", "Hotel", "Guide", "Goods"}) {
            final String table = t.toLowerCase();
            if (!table.equals("goods")) {
                s.on("/" + t + "/addOrder", r -> addOrder(s, table, r));
            }
            s.on("/" + t + "/orderList", r -> {
                r.p.put("table", table);
                return ok(s.list("orders", r, false));
            });
            s.on("/" + t + "/orderDetail", r -> {
                JsonObject o = kind(table, s.byId("orders", r.get("id")));
                return o == null ? fail("记录不存在") : ok(s.view("orders", o, r, true));
            });
            // a route order is a sign-up: only a signed-up one (1) can be cancelled
            s.on("/" + t + "/cancelOrder", r -> status(s, r, table, table.equals("route") ? "1" : "1,2", flow(s, table, "cancel"), "订单已取消"));
            s.on("/" + t + "/deleteOrder", r -> {
                JsonObject o = kind(table, s.owned("orders", r));
                if (o == null) {
                    return fail("记录不存在");
                }
                s.delete("orders", o);
                return ok("删除成功", null);
            });
        }
        s.on("/Guide/addOrder", r -> booked(s, r.get("guide_id")).contains(dayKey(r.get("access_date")))
                ? fail("该讲解员当日已被预约,请选择其他日期!") : addOrder(s, "guide", r));
        s.on("/Goods/addCart", r -> {
            JsonObject goods = s.byId("goods", r.get("goods_id"));
            if (goods == null || !r.has("member_id") || r.num("total", 0) < 1) {
                return fail(goods == null ? "商品不存在" : "请选择数量");
            }
            for (JsonObject c : s.all("cart", null)) {
                if (s(c, "member_id").equals(r.get("member_id")) && s(c, "goods_id").equals(r.get("goods_id"))) {
                    c.addProperty("total", String.valueOf(r.num("total", 1) + Integer.parseInt(s(c, "total"))));
                    return ok("已加入购物车", null);
                }
            }
            s.insert("cart", obj("id", s.nextId("cart"), "member_id", r.get("member_id"), "shop_id", s(goods, "shop_id"),
                    "goods_id", r.get("goods_id"), "total", r.get("total")));
            return ok("已加入购物车", null);
        });
        s.on("/Goods/cartList", r -> {
            Map<String, JsonObject> shops = new LinkedHashMap<>();
            for (JsonObject c : s.all("cart", o -> s(o, "member_id").equals(r.get("member_id")))) {
                JsonObject g = s.byId("goods", s(c, "goods_id"));
                JsonObject shop = shops.computeIfAbsent(s(c, "shop_id"), k -> obj("shop", shop(s, k), "goods_list", new JsonArray()));
                if (g != null) {
                    JsonObject item = goodsItem(g, s(c, "total"));
                    item.addProperty("cart_id", s(c, "id"));
                    shop.getAsJsonArray("goods_list").add(item);
                }
            }
            return ok(StandInServer.page(new ArrayList<>(shops.values()), r, false));
        });
        s.on("/Goods/addOrder", r -> goodsOrder(s, r));
        s.on("/Goods/noticeDeliver", r -> {
            JsonObject o = kind("goods", s.owned("orders", r));
            if (o != null && "2".equals(s(o, "status"))) {
                message(s, s(o, "member_id"), "goods", s(o, "id"), "已提醒发货", "已提醒商家尽快发货,订单号" + s(o, "order_NO"));
            }
            return o != null && "2".equals(s(o, "status")) ? ok("已提醒商家发货", null) : fail("当前订单不能提醒发货");
        });
        s.on("/Goods/recive", r -> status(s, r, "goods", "3", flow(s, "goods", "received"), "已确认收货"));
        s.on("/Ucenter/addPay", r -> pay(s, r));
        s.on("/Ucenter/payNotify", r -> paid(s, r));
        s.on("/Ucenter/addOrderComment", r -> orderComment(s, r));
        s.on("/Ucenter/orderCommentList", r -> ok(s.list("comments", r, false)));

        // moments
        s.on("/Bbs/index", r -> {
            String me = r.get("login_member_id");
            return ok(s.list("bbs", r, false, o -> !s.rel("shield_bbs", me, s(o, "id"))
                    && !s.rel("shield_member", me, s(o, "member_id"))));
        });
        s.on("/Bbs/detail", r -> {
            s.history("history_bbs", r.get("member_id"), r.get("id"));
            return s.detail("bbs", r);
        });
        s.on("/Bbs/addBbs", r -> {
            if (r.has("id")) {
                JsonObject b = s.owned("bbs", r);
                if (b == null || !r.has("member_id")) {
                    return fail("只能删除自己的动态");
                }
                s.delete("bbs", b);
                return ok("删除成功", null);
            }
            if (!r.has("member_id") || !r.has("title") && !r.has("content")) {
                return fail("请输入内容");
            }
            s.insert("bbs", obj("id", s.nextId("bbs"), "member_id", r.get("member_id"), "title", r.get("title"),
                    "content", r.get("content"), "picpath", s.pictures("bbs", r), "add_time", stamp()));
            return ok("发布成功", null);
        });
        s.on("/Bbs/addGood", r -> {
            JsonObject b = s.byId("bbs", r.get("id"));
            if (b == null || !r.has("member_id")) {
                return fail("请先登录");
            }
            boolean on = s.toggle("good", r.get("member_id"), r.get("id"));
            if (on) {
                message(s, s(b, "member_id"), "bbs", s(b, "id"), "收到点赞", nick(s, r.get("member_id")) + "赞了你的动态");
            }
            return ok(on ? "点赞成功" : "已取消点赞", null);
        });
        s.on("/Bbs/addCollect", r -> collect(s, r, "bbs"));
        s.on("/Bbs/addComment", r -> comment(s, r, false));
        s.on("/Bbs/replyComment", r -> comment(s, r, true));
        s.on("/Bbs/report", r -> {
            if (!r.has("member_id") || !r.has("content")) {
                return fail("请输入举报原因");
            }
            s.insert("reports", obj("id", s.nextId("reports"), "member_id", r.get("member_id"), "ty", r.get("ty"),
                    "relation_id", r.get("id"), "content", r.get("content"), "add_time", stamp()));
            return ok("举报成功,我们会尽快处理", null);
        });
        s.on("/Member/addFans", r -> {
            String me = r.get("fans_id");
            String who = r.get("member_id");
            if (me.isEmpty() || s.byId("members", who) == null || me.equals(who)) {
                return fail(me.isEmpty() ? "请先登录" : "不能关注自己");
            }
            boolean on = s.toggle("follow", me, who);
            if (on) {
                message(s, who, "fans", who, "新的粉丝", nick(s, me) + "关注了你");
            }
            return ok(on ? "关注成功" : "已取消关注", null);
        });
        s.on("/Shield/bbs", r -> !r.has("member_id") ? fail("请先登录")
                : ok(s.toggle("shield_bbs", r.get("member_id"), r.get("id")) ? "已屏蔽该动态" : "已取消屏蔽", null));
        s.on("/Shield/member", r -> !r.has("member_id") ? fail("请先登录")
                : ok(s.toggle("shield_member", r.get("member_id"), r.get("id")) ? "已屏蔽该用户" : "已取消屏蔽", null));
        s.on("/Shield/memberList", r -> people(s, r, s.targets("shield_member", r.get("member_id")), null));
        s.on("/Ucenter/getFans", r -> people(s, r, s.sources("follow", r.get("member_id")), r.get("member_id")));
        s.on("/Ucenter/getFollow", r -> people(s, r, s.targets("follow", r.get("member_id")), null));
        s.on("/Ucenter/getCollect", r -> saved(s, r, "collect_"));
        s.on("/Ucenter/getHistory", r -> saved(s, r, "history_"));

        // news reports (answered as {code, msg, data})
        s.on("/News/add", r -> {
            JsonObject m = s.byId("members", r.get("member_id"));
            if (m == null || !r.has("title") || !r.has("content")) {
                return news(400, m == null ? "请先登录" : "请填写标题和内容", null);
            }
            s.insert("news", obj("id", s.nextId("news"), "member_id", s(m, "id"), "title", r.get("title"),
                    "content", r.get("content"), "branch", r.get("branch"), "add_name", name(m), "status", "1",
                    "add_time_text", StandInServer.now("yyyy-MM-dd HH:mm"), "picpath", s.pictures("news", r)));
            return news(200, "提交成功", null);
        });
        s.on("/News/my", r -> news(200, "成功", s.list("news", r, false)));
        s.on("/News/detail", r -> {
            JsonObject n = s.byId("news", r.get("id"));
            return n == null ? news(404, "记录不存在", null) : news(200, "成功", n);
        });
        s.on("/News/agree", r -> {
            JsonObject m = s.byId("members", r.get("member_id"));
            JsonObject n = s.byId("news", r.get("id"));
            if (m == null || !"2".equals(s(m, "news_role"))) {
                return news(403, "没有审核权限", null);
            }
            if (n == null || !"1".equals(s(n, "status")) || !r.get("status").matches("[23]")) {
                return news(400, "该报道不能审核", null);
            }
            n.addProperty("status", r.get("status"));
            n.addProperty("confirm_name", name(m));
            n.addProperty("confirm_time_text", StandInServer.now("yyyy-MM-dd HH:mm"));
            return news(200, "2".equals(r.get("status")) ? "已采纳" : "已驳回", null);
        });
    }

    /** Fields each collection's answers compute from the other records. */
    static void decorate(StandInServer s, String coll, JsonObject v, Req r, boolean detail) {
        String me = r.get("member_id");
        String id = s(v, "id");
        switch (coll) {
            case "scenic":
                v.addProperty("has_collect", s.rel("collect_scenic", me, id) ? "1" : "0");
                break;
            case "route":
                JsonObject agency = s.byId("agency", s(v, "agency_id"));
                v.addProperty("agency_name", s(agency, "name"));
                if (!v.has("tel")) {
                    v.addProperty("tel", s(agency, "tel"));
                }
                // sign-up stays open until the day it starts, unless the agency closed it
                v.addProperty("can_buy", !"1".equals(s(v, "is_over"))
                        && s(v, "begin_time").compareTo(StandInServer.day(new java.util.Date())) >= 0 ? 1 : 0);
                break;
            case "agency":
                if (detail) {
                    v.add("route", s.list("route", new Req("", r.base), true, o -> s(o, "agency_id").equals(id)));
                }
                break;
            case "goods":
                v.add("shop", shop(s, s(v, "shop_id")));
                break;
            case "orders":
                v.addProperty("status_name", s(s.db.getAsJsonObject("order_status").getAsJsonObject(s(v, "table")), s(v, "status")));
                break;
            case "comments":
                v.add("member_info", owner(s, s(v, "member_id")));
                break;
            case "actives":
                if (!detail) {
                    v.add("name", v.get("aname"));
                }
                break;
            case "bbs":
                v.add("member_info", owner(s, s(v, "member_id")));
                v.addProperty("good_count", String.valueOf(s.sources("good", id).size()));
                List<JsonObject> replies = s.all("bbs_comments", o -> s(o, "bbs_id").equals(id));
                v.addProperty("comment_count", String.valueOf(replies.size()));
                if (detail) {
                    v.addProperty("has_good", s.rel("good", me, id) ? "1" : "0");
                    v.addProperty("has_collect", s.rel("collect_bbs", me, id) ? "1" : "0");
                    v.addProperty("has_fans", s.rel("follow", me, s(v, "member_id")) ? "1" : "0");
                    v.addProperty("link_url", "{base}/h5/bbs/" + id);
                    JsonArray list = new JsonArray();
                    for (int i = replies.size() - 1; i >= 0; i--) {
                        JsonObject c = replies.get(i).deepCopy();
                        c.add("member_info", owner(s, s(c, "member_id")));
                        list.add(c);
                    }
                    v.add("reply_list", list);
                }
                break;
            default:
                break;
        }
    }

    private static JsonObject dict(StandInServer s, String name) {
        JsonObject d = s.db.getAsJsonObject("dictionary");
        return d.has(name) ? ok(d.get(name)) : fail("没有此字典: " + name);
    }

    static String name(JsonObject m) {
        return s(m, "name").isEmpty() ? s(m, "nickname") : s(m, "name");
    }

    private static String nick(StandInServer s, String id) {
        return s(s.byId("members", id), "nickname");
    }

    private static JsonObject owner(StandInServer s, String id) {
        JsonObject m = s.byId("members", id);
        return obj("id", id, "member_id", id, "nickname", s(m, "nickname"), "avatar", s(m, "avatar"));
    }

    /** The member as the app keeps it after login, with follow and fan counts. */
    private static JsonObject member(StandInServer s, JsonObject m) {
        JsonObject v = m.deepCopy();
        v.remove("open_id");
        v.addProperty("follow", String.valueOf(s.targets("follow", s(m, "id")).size()));
        v.addProperty("fans", String.valueOf(s.sources("follow", s(m, "id")).size()));
        return v;
    }

    private static JsonObject shop(StandInServer s, String id) {
        JsonObject shop = s.byId("shops", id);
        return shop == null ? null : obj("id", id, "name", s(shop, "name"), "picpath", s(shop, "picpath"), "score", s(shop, "score"));
    }

    private static JsonObject goodsItem(JsonObject g, String total) {
        return obj("id", s(g, "id"), "name", s(g, "name"), "picpath", firstPic(g), "price", s(g, "price"),
                "total", total, "freight", s(g, "freight"));
    }

    static void message(StandInServer s, String member, String type, String relation, String title, String content) {
        s.insert("messages", obj("id", s.nextId("messages"), "kind", "message", "member_id", member, "type", type,
                "relation_id", relation, "title", title, "content", content,
                "add_time_text", StandInServer.now("yyyy-MM-dd HH:mm")));
    }

    private static JsonObject news(int code, String msg, JsonElement data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    // ---- account ----

    private static JsonObject code(StandInServer s, Req r) {
        String phone = r.get("phone");
        if (!phone.matches("\\d{5,11}")) {
            return fail("请输入正确的手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.codes.put(phone, code);
        // No text message is sent in this stub. The code is only written to the log and also
        // returned to the app as sms_code.
        StandInServer.log("SMS to " + phone + ": 您的验证码是" + code);
        return ok("验证码已发送", obj("sms_code", code));
    }

    private static boolean checkCode(StandInServer s, Req r) {
        String want = s.codes.get(r.get("phone"));
        if (want == null || !want.equals(r.get("sms_code"))) {
            return false;
        }
        s.codes.remove(r.get("phone"));
        return true;
    }

    private static JsonObject register(StandInServer s, Req r) {
        String phone = r.get("phone");
        if (phone.isEmpty() || !r.has("password")) {
            return fail("请填写手机号和密码");
        }
        if (s.find("members", "phone", phone) != null) {
            return fail("该手机号已注册");
        }
        if (!checkCode(s, r)) {
            return fail("验证码错误");
        }
        String id = s.nextId("members");
        s.c("members").add(obj("id", id, "username", phone, "password", r.get("password"), "phone", phone, "type", "1",
                "name", "", "nickname", "游客" + phone.substring(Math.max(0, phone.length() - 4)), "IDno", "", "gender", "1",
                "area", "", "avatar", "uploads/avatar/default.png", "news_role", "", "supervise_type", ""));
        return ok("注册成功", obj("member_id", id));
    }

    private static JsonObject login(StandInServer s, Req r) {
        JsonObject m;
        if (r.has("open_id")) {
            m = s.find("members", "open_id", r.get("open_id"));
            if (m == null) {
                m = obj("id", s.nextId("members"), "open_id", r.get("open_id"), "username", "wx" + r.get("open_id"),
                        "type", "1", "nickname", r.get("nickname"), "avatar", r.get("avatar"), "gender", r.get("gender"),
                        "phone", "", "name", "", "IDno", "", "area", "", "news_role", "", "supervise_type", "");
                s.c("members").add(m);
            }
        } else {
            m = s.find("members", "phone", r.get("phone"));
            if (m == null) {
                m = s.find("members", "username", r.get("phone"));
            }
            if (m == null || !r.has("password") || !r.get("password").equals(s(m, "password"))) {
                return fail("账号或密码错误");
            }
        }
        if (r.has("registration_id")) {
            m.addProperty("registration_id", r.get("registration_id"));
        }
        return ok("登录成功", member(s, m));
    }

    // ---- lists over relations ----

    private static JsonObject collect(StandInServer s, Req r, String type) {
        if (!r.has("member_id") || s.byId(type, r.get("id")) == null) {
            return fail(r.has("member_id") ? "记录不存在" : "请先登录");
        }
        return ok(s.toggle("collect_" + type, r.get("member_id"), r.get("id")) ? "收藏成功" : "已取消收藏", null);
    }

    /** Members by id, with whether viewer follows each back (is_followed). */
    private static JsonObject people(StandInServer s, Req r, List<String> ids, String viewer) {
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids) {
            JsonObject m = owner(s, id);
            m.addProperty("is_followed", viewer == null || s.rel("follow", viewer, id) ? "1" : "0");
            rows.add(m);
        }
        return ok(StandInServer.page(rows, r, false));
    }

    /** The member's collected or viewed scenic spots or moments. */
    private static JsonObject saved(StandInServer s, Req r, String kind) {
        String type = r.get("type").equals("bbs") ? "bbs" : "scenic";
        List<JsonObject> rows = new ArrayList<>();
        for (String id : s.targets(kind + type, r.get("member_id"))) {
            JsonObject rec = s.byId(type, id);
            if (rec != null) {
                rows.add(s.view(type, rec, r, false));
            }
        }
        return ok(StandInServer.page(rows, r, true));
    }

    private static JsonObject comment(StandInServer s, Req r, boolean reply) {
        String me = r.get("member_id");
        if (me.isEmpty()) {
            return fail("请先登录");
        }
        if (r.has("comment_id") && !r.has("content")) {
            JsonObject c = s.byId("bbs_comments", r.get("comment_id"));
            if (c == null || !me.equals(s(c, "member_id"))) {
                return fail("只能删除自己的评论");
            }
            s.delete("bbs_comments", c);
            return ok("删除成功", null);
        }
        if (!r.has("content")) {
            return fail("请输入评论内容");
        }
        JsonObject target = reply ? s.byId("bbs_comments", r.get("id")) : null;
        JsonObject bbs = s.byId("bbs", reply ? s(target, "bbs_id") : r.get("id"));
        if (bbs == null) {
            return fail("动态不存在");
        }
        s.insert("bbs_comments", obj("id", s.nextId("bbs_comments"), "bbs_id", s(bbs, "id"), "member_id", me,
                "type", reply ? "comment" : "bbs", "reply_to", reply ? nick(s, s(target, "member_id")) : null,
                "content", r.get("content"), "add_time", stamp()));
        message(s, reply ? s(target, "member_id") : s(bbs, "member_id"), "bbs", s(bbs, "id"), "收到评论",
                nick(s, me) + ":" + r.get("content"));
        return ok("评论成功", null);
    }

    // ---- search and calendars ----

    private static JsonObject search(StandInServer s, Req r) {
        JsonObject out = new JsonObject();
        String[][] parts = {{"info", "info", ""}, {"openness1", "openness", "[3,4,5,6]"}, {"openness2", "openness", "[1,2]"},
                {"scenic", "scenic", ""}, {"route", "route", ""}, {"hotel1", "hotel", "1"}, {"hotel2", "hotel", "2"},
                {"food", "food", ""}, {"goods", "goods", ""}, {"toilet", "toilets", ""}, {"agency", "agency", ""}};
        for (String[] p : parts) {
            Req q = new Req(r.path, r.base);
            q.p.putAll(r.p);
            q.p.put("type", p[2]);
            JsonArray found = s.list(p[1], q, true);
            for (JsonElement e : found) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("price") && o.has("adult_price")) {
                    o.add("price", o.get("adult_price"));
                }
            }
            if (found.size() > 0) {
                out.add(p[0], found);
            }
        }
        return ok(out);
    }

    /**
     * Three months from this one, each a list of days (null for the blanks before the 1st, weeks
     * starting on Sunday). Past days carry is_pass "1"; a scenic spot's days carry its prices, a
     * guide's the spot of the day when the guide works then.
     */
    private static JsonObject calendar(JsonObject scenic, JsonObject guide) {
        Calendar today = Calendar.getInstance();
        Calendar c = (Calendar) today.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        JsonArray months = new JsonArray();
        for (int m = 0; m < 3; m++) {
            JsonArray days = new JsonArray();
            for (int i = 1; i < c.get(Calendar.DAY_OF_WEEK); i++) {
                days.add(JsonNull.INSTANCE);
            }
            int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int day = 1; day <= last; day++) {
                Calendar d = (Calendar) c.clone();
                d.set(Calendar.DAY_OF_MONTH, day);
                JsonObject item = obj("id", String.valueOf(day));
                boolean past = m == 0 && day < today.get(Calendar.DAY_OF_MONTH);
                int weekday = (d.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                if (past) {
                    item.addProperty("is_pass", "1");
                } else if (scenic != null) {
                    item.add("scenic_id", scenic.get("id"));
                    item.add("scenic_name", scenic.get("name"));
                    item.add("adult_price", scenic.get("adult_price"));
                    item.add("child_price", scenic.get("child_price"));
                } else if (guide != null && StandInServer.values(guide.get("work_days")).contains(String.valueOf(weekday))) {
                    item.add("scenic_id", guide.get("work_scenic_id"));
                    item.add("scenic_name", guide.get("work_scenic_name"));
                }
                days.add(item);
            }
            months.add(days);
            c.add(Calendar.MONTH, 1);
        }
        return ok(months);
    }

    /** A guide's calendar: a day already booked by an order that is not cancelled is no longer offered. */
    private static JsonObject guideCalendar(StandInServer s, JsonObject guide) {
        JsonObject res = calendar(null, guide);
        java.util.Set<String> taken = booked(s, s(guide, "id"));
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (JsonElement month : res.getAsJsonArray("result")) {
            String prefix = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-";
            for (JsonElement d : month.getAsJsonArray()) {
                if (d.isJsonObject() && taken.contains(prefix + s(d.getAsJsonObject(), "id"))) {
                    d.getAsJsonObject().remove("scenic_id");
                    d.getAsJsonObject().remove("scenic_name");
                }
            }
            c.add(Calendar.MONTH, 1);
        }
        return res;
    }

    /** The days (as dayKey) on which the guide has an order that is not cancelled. */
    private static java.util.Set<String> booked(StandInServer s, String guideId) {
        java.util.Set<String> out = new java.util.HashSet<>();
        for (JsonObject o : s.all("orders", x -> "guide".equals(s(x, "table")) && guideId.equals(s(x, "guide_id"))
                && !flow(s, "guide", "cancel").equals(s(x, "status")))) {
            out.add(dayKey(s(o, "access_date")));
        }
        return out;
    }

    /** A date as the app's calendars write it: "2024-03-05" and "2024-3-5" give "2024-3-5". */
    private static String dayKey(String date) {
        return date.trim().replace("-0", "-");
    }

    // ---- orders ----

    static String flow(StandInServer s, String table, String step) {
        return s(s.db.getAsJsonObject("order_status").getAsJsonObject(table), step);
    }

    /** The order when it is of the given kind, else null. */
    private static JsonObject kind(String table, JsonObject order) {
        return order != null && table.equals(s(order, "table")) ? order : null;
    }

    private static JsonObject status(StandInServer s, Req r, String table, String from, String to, String done) {
        JsonObject o = kind(table, s.owned("orders", r));
        if (o == null || !("," + from + ",").contains("," + s(o, "status") + ",")) {
            return fail(o == null ? "订单不存在" : "当前订单状态不能进行此操作");
        }
        o.addProperty("status", to);
        return ok(done, null);
    }

    private static JsonObject addOrder(StandInServer s, String table, Req r) {
        String[] required = {"scenic", "scenic_id,access_date,order_phone", "route", "route_id,order_phone",
                "hotel", "hotel_id,room_id,access_date,leave_date,name,order_phone", "guide", "guide_id,access_date,name,order_phone"};
        String need = required[java.util.Arrays.asList(required).indexOf(table) + 1];
        if (!r.has("member_id")) {
            return fail("请先登录");
        }
        for (String k : need.split(",")) {
            if (!r.has(k)) {
                return fail("请填写完整的订单信息");
            }
        }
        if ("scenic".equals(table)) {
            // every adult ticket needs a ticket holder with an ID number
            int adults = r.num("adult_count", 0);
            int named = 0;
            for (JsonElement e : r.get("passenger").startsWith("[") ? new JsonParser().parse(r.get("passenger")).getAsJsonArray() : new JsonArray()) {
                named += s(e.getAsJsonObject(), "IDno").isEmpty() ? 0 : 1;
            }
            if (adults + r.num("child_count", 0) < 1 || named < adults) {
                return fail(named < adults ? "请添加联系人身份证号!" : "购买数量不可为0!");
            }
        }
        JsonObject item = s.byId(table, r.get(table + "_id"));
        if (item == null) {
            return fail("预订的项目不存在");
        }
        String id = s.nextId("orders");
        JsonObject o = obj("id", id, "table", table, "order_NO", StandInServer.now("yyyyMMddHHmmss") + id, "status", "1",
                "add_time", stamp());
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getKey().equals("passenger")) {
                o.addProperty(e.getKey(), e.getValue());
            }
        }
        String pic = firstPic(item);
        String title = s(item, "name");
        switch (table) {
            case "scenic":
                o.addProperty("scenic_name", title);
                o.addProperty("picpath", pic);
                o.add("scenic", obj("name", title, "picpath", pic));
                o.addProperty("guide_price", "1".equals(r.get("is_guide")) ? s(item, "guide_price") : "0");
                o.add("passenger", r.get("passenger").startsWith("[") ? new JsonParser().parse(r.get("passenger")) : new JsonArray());
                break;
            case "route":
                o.addProperty("route_name", title);
                o.addProperty("picpath", pic);
                o.add("route", obj("name", title, "begin_time", s(item, "begin_time"), "picpath", pic));
                break;
            case "hotel":
                JsonObject room = null;
                for (JsonElement e : item.getAsJsonArray("room")) {
                    if (s(e.getAsJsonObject(), "id").equals(r.get("room_id"))) {
                        room = e.getAsJsonObject();
                    }
                }
                if (room == null) {
                    return fail("房型不存在");
                }
                o.addProperty("type", s(item, "type"));
                o.add("hotel", obj("name", title, "address", s(item, "address"), "tel", s(item, "tel"), "picpath", pic));
                o.add("hotel_room", obj("name", s(room, "name"), "picpath", firstPic(room)));
                break;
            default:
                o.add("guide", obj("avatar", s(item, "avatar"), "scenic_name", s(item, "work_scenic_name")));
                break;
        }
        s.insert("orders", o);
        message(s, r.get("member_id"), table.equals("hotel") ? "hotel" + s(item, "type") : table, id, "订单提交成功",
                title + "订单已提交,订单号" + s(o, "order_NO"));
        return ok("下单成功", obj("order_id", id));
    }

    /** The cart order, sent as a JSON body: one order per shop, the ordered goods leaving the cart. */
    private static JsonObject goodsOrder(StandInServer s, Req r) {
        JsonObject body = r.body != null && r.body.isJsonObject() ? r.body.getAsJsonObject() : new JsonObject();
        String me = r.has("member_id") ? r.get("member_id") : r.get("_auth");
        JsonObject addr = s.byId("addresses", r.get("addr_id"));
        if (me.isEmpty() || addr == null || !me.equals(s(addr, "member_id"))) {
            return fail(me.isEmpty() ? "请先登录" : "请选择收货地址");
        }
        if (!body.has("shop") || body.getAsJsonArray("shop").size() == 0) {
            return fail("请选择商品");
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("shop")) {
            JsonObject sh = e.getAsJsonObject();
            JsonArray goods = new JsonArray();
            double sum = 0;
            double freight = 0;
            for (JsonElement ge : sh.getAsJsonArray("goods")) {
                JsonObject want = ge.getAsJsonObject();
                JsonObject g = s.byId("goods", s(want, "goods_id"));
                if (g == null) {
                    return fail("商品不存在");
                }
                String total = s(want, "total").isEmpty() ? "1" : s(want, "total");
                goods.add(goodsItem(g, total));
                sum += StandInServer.d(g, "price") * Double.parseDouble(total);
                freight += StandInServer.d(g, "freight") * Double.parseDouble(total);
                for (JsonObject c : s.all("cart", o -> s(o, "member_id").equals(me) && s(o, "goods_id").equals(s(g, "id")))) {
                    s.delete("cart", c);
                }
            }
            String id = s.nextId("orders");
            s.insert("orders", obj("id", id, "table", "goods", "order_NO", StandInServer.now("yyyyMMddHHmmss") + id,
                    "member_id", me, "shop_id", s(sh, "shop_id"), "status", "1", "note", s(sh, "note"),
                    "price_sum", String.format(java.util.Locale.US, "%.2f", sum + freight), "add_time", stamp(),
                    "express_NO", "", "goods", goods, "shop", shop(s, s(sh, "shop_id")), "addr", addr.deepCopy()));
            message(s, me, "goods", id, "订单提交成功", "商品订单已提交,请尽快付款");
            ids.add(id);
        }
        return ok("下单成功", obj("order_id", String.join(",", ids)));
    }

    /** The payment request for the wallet app; the order stays unpaid until the payment service confirms it (paid). */
    private static JsonObject pay(StandInServer s, Req r) throws java.io.UnsupportedEncodingException {
        List<JsonObject> orders = new ArrayList<>();
        double sum = 0;
        for (String id : r.get("order_id").split(",")) {
            JsonObject o = s.byId("orders", id);
            String unpaid = "hotel".equals(s(o, "table")) ? "2" : "1";
            if (o == null || !unpaid.equals(s(o, "status"))) {
                return fail("订单不存在或不是待付款状态");
            }
            orders.add(o);
            sum += StandInServer.d(o, "price_sum");
        }
        String no = s(orders.get(0), "order_NO");
        String amount = String.format(java.util.Locale.US, "%.2f", sum);
        if ("wxpay".equals(r.get("type"))) {
            // The real WeChat Pay app request also carries a package field, and its sign comes
            // from the merchant key. Here package is absent, appid and partnerid are fixed, and
            // sign is only the hex of Java's hashCode of the order number plus the amount, so the
            // WeChat app itself would not take this request.
            return ok("请在微信中完成支付", obj("appid", "wx-standin", "partnerid", "standin", "prepayid", "wx" + no,
                    "noncestr", Long.toHexString(RANDOM.nextLong()), "timestamp", stamp(), "sign", Integer.toHexString((no + amount).hashCode())));
        }
        String nos = String.join(",", orders.stream().map(o -> s(o, "order_NO")).toArray(String[]::new));
        // The real Alipay app-payment string puts out_trade_no and total_amount inside a
        // biz_content JSON value and ends with an RSA sign and sign_type. This stub builds a plain
        // query string with a fixed app_id and no signature, so Alipay itself would not accept it.
        // Only the app's own handling of the string, and the later call to payNotify, can be tried
        // with it.
        return ok("请在支付宝中完成支付", "app_id=standin&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + nos
                + "&total_amount=" + amount + "&subject=" + r.get("table") + "&timestamp=" + stamp()
                + "&notify_url=" + java.net.URLEncoder.encode(r.base + "/Ucenter/payNotify", "UTF-8"));
    }

    /** The payment service's notice of a finished payment: the orders of out_trade_no move to their kind's paid status. */
    private static Object paid(StandInServer s, Req r) {
        for (String no : r.get("out_trade_no").split(",")) {
            JsonObject o = s.find("orders", "order_NO", no);
            String table = s(o, "table");
            if (o != null && ("hotel".equals(table) ? "2" : "1").equals(s(o, "status"))) {
                o.addProperty("status", flow(s, table, "paid"));
            }
        }
        return new StandInServer.Raw("text/plain", "success".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static JsonObject orderComment(StandInServer s, Req r) {
        JsonObject o = s.byId("orders", r.get("order_id"));
        String table = s(o, "table");
        String from = "goods".equals(table) ? flow(s, "goods", "received") : "3";
        if (o == null || !s(o, "member_id").equals(r.get("member_id")) || !from.equals(s(o, "status"))) {
            return fail("该订单不能评价");
        }
        if (!r.has("content")) {
            return fail("请输入评价内容");
        }
        List<String> targets = new ArrayList<>();
        if ("goods".equals(table)) {
            for (JsonElement g : o.getAsJsonArray("goods")) {
                targets.add(s(g.getAsJsonObject(), "id"));
            }
        } else {
            targets.add(s(o, table + "_id"));
        }
        for (String t : targets) {
            s.insert("comments", obj("id", s.nextId("comments"), "table", table, "relation_id", t, "order_id", s(o, "id"),
                    "member_id", r.get("member_id"), "score", r.get("score"), "content", r.get("content"), "add_time", stamp()));
            JsonObject rec = s.byId(table, t);
            if (rec != null && Double.parseDouble(r.has("score") ? r.get("score") : "0") >= 4) {
                rec.addProperty("good_count", String.valueOf((int) StandInServer.d(rec, "good_count") + 1));
            }
        }
        o.addProperty("status", flow(s, table, "commented"));
        return ok("评价成功", null);
    }
}
