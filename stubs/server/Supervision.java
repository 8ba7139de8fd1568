// Stand-in back end, part three: the supervision platforms' paths (the law platform's tasks and
// cases, the visitor-statistics server under /tourist/, the video API and the camera platform under
// /platform/). These answer bare JSON, as those platforms do; the visitor-flow tab's web page is plain HTML.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static server.StandInServer.Req;
import static server.StandInServer.d;
import static server.StandInServer.obj;
import static server.StandInServer.s;
import static server.StandInServer.str;

final class Supervision {
    private Supervision() {
    }

    static void register(final StandInServer s) {
        // law platform
        s.on("/mgr/getuserIdByAccount", r -> {
            JsonObject u = s.find("law_users", "account", r.get("account"));
            return new JsonPrimitive(u == null ? 0 : u.get("id").getAsInt());
        });
        s.on("/mgr/userListByRole", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject u : s.all("law_users", o -> s(o, "role").equals(r.get("roleId")))) {
                out.add(obj("id", u.get("id").getAsInt(), "name", s(u, "name")));
            }
            return out;
        });
        s.on("/flow/myTask", r -> tasks(s, r, false));
        s.on("/flow/myTasked", r -> tasks(s, r, true));
        s.on("/flow/getCount", r -> {
            String me = r.get("userId");
            int open = s.all("cases", o -> me.equals(s(o, "assignee")) && isOpen(o)).size();
            int done = s.all("cases", o -> handled(o, me)).size();
            int through = s.all("cases", o -> handled(o, me) && "已完成".equals(s(o, "status"))).size();
            String today = StandInServer.now("yyyy-MM-dd");
            int dayDone = s.all("case_comments", o -> me.equals(s(o, "user_id")) && s(o, "time").startsWith(today)
                    && !"start".equals(s(o, "kind"))).size();
            return obj("taskCount", String.valueOf(open), "taskThroughCount", String.valueOf(through),
                    "taskedCount", String.valueOf(done), "dayTaskedCount", String.valueOf(dayDone));
        });
        s.on("/flow/getComment", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.all("case_comments", o -> s(o, "pid").equals(r.get("pid")))) {
                out.add(c);
            }
            return out;
        });
        s.on("/flow/start", r -> {
            JsonObject c = caseOf(s, r.get("businessKey"));
            JsonObject reviewer = s.find("law_users", "role", "2");
            if (c == null || reviewer == null) {
                return obj("code", 400, "msg", "案件不存在");
            }
            c.addProperty("processInstanceId", "p" + s(c, "id"));
            c.addProperty("taskId", "t" + UUID.randomUUID().toString().substring(0, 8));
            c.addProperty("status", "待审核");
            c.addProperty("assignee", s(reviewer, "id"));
            comment(s, c, r.get("reporter_id"), "start", "上报案件");
            return obj("code", 200, "msg", "流程已启动");
        });
        s.on("/flow/complete", r -> complete(s, r));
        s.on("/case/caseAdd", r -> {
            JsonObject c = r.body != null && r.body.isJsonObject() ? r.body.getAsJsonObject().deepCopy() : new JsonObject();
            if (s(c, "title").isEmpty() || s(c, "details").isEmpty()) {
                return new JsonPrimitive(0);
            }
            int id = Integer.parseInt(s.nextId("cases"));
            c.addProperty("id", id);
            c.addProperty("status", "未提交");
            c.add("handlers", new JsonArray());
            s.insert("cases", c);
            return new JsonPrimitive(id);
        });
        s.on("/case/uploadFile", r -> str(String.join("|", r.uploads)));
        s.on("/case/detail", r -> {
            JsonObject c = caseOf(s, r.get("caseId"));
            JsonObject u = c == null ? null : s.byId("law_users", s(c, "userId"));
            return obj("caseId", r.get("caseId"), "userName", u == null ? "未知" : s(u, "name"));
        });
        s.on("/case/getSecurityInfo", r -> {
            JsonObject p = s.find("persons", "GMSFHM", r.get("idNum"));
            if (p == null) {
                return str("<response><message>无此人信息</message></response>");
            }
            StringBuilder b = new StringBuilder("<response><result>");
            for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                b.append('<').append(e.getKey()).append('>').append(e.getValue().getAsString()).append("</").append(e.getKey()).append('>');
            }
            return str(b.append("</result></response>").toString());
        });
        s.on("/case/getCaseCountByTime", r -> caseCounts(s, r));
        s.on("/case/getCaseTypeByTime", r -> {
            Map<String, Integer> byType = new LinkedHashMap<>();
            String prefix = StandInServer.now(new String[]{"yyyy-MM-dd", "yyyy-MM", "yyyy"}[Math.min(2, Math.max(0, r.num("timeType", 0)))]);
            for (JsonObject c : visibleCases(s, r)) {
                if (s(c, "createtime").startsWith(prefix)) {
                    byType.merge(s(c, "type"), 1, Integer::sum);
                }
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Integer> e : byType.entrySet()) {
                out.add(obj("caseType", e.getKey(), "count", String.valueOf(e.getValue())));
            }
            return out;
        });
        s.on("/tourist/getAllPassengerFlowInfo", r -> obj("currentFlow", String.valueOf(flow(s, 0, 0, 0)),
                "ystdFlow", String.valueOf(flow(s, 0, 1, 1)), "psgFlowOfWeek", String.valueOf(flow(s, 0, 0, 6)),
                "psgFlowOfMonth", String.valueOf(flow(s, 0, 0, 29)), "total", String.valueOf(flow(s, 0, 0, 100000))));
        s.on("/video/getVideoCount", r -> obj("video_count", String.valueOf(s.c("cameras").size()),
                "unit_count", String.valueOf(s.all("video_categories", o -> "true".equals(s(o, "isScenicspot"))).size())));

        // visitor statistics, from the stored daily visits of each spot (daily[0] is today)
        s.on("/tourist/getAllPassengerFlow", r -> obj("currentFlow", String.valueOf(flow(s, 0, 0, 0)),
                "compareYstday", compare(flow(s, 0, 0, 0), flow(s, 0, 1, 1))));
        // the visitor-flow tab's web page
        s.on("/index_wx.php/H5/view", r -> {
            StringBuilder b = new StringBuilder();
            for (JsonObject sp : s.all("spots", null)) {
                JsonObject one = single(s, id(sp));
                b.append(StandInServer.item(s(sp, "name"), "当前客流 " + s(one, "psgFlow") + " 人,昨日 " + s(one, "ystPsgFlow")
                        + " 人,较昨日 " + s(one, "compareYstday"), "预警阈值 " + s(one, "threshold") + " 人"));
            }
            return StandInServer.html("景区客流", b.toString());
        });
        s.on("/tourist/getAllScenery", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject sp : s.all("spots", null)) {
                out.add(obj("id", sp.get("id"), "name", s(sp, "name")));
            }
            return out;
        });
        s.on("/tourist/getPassengerList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject sp : s.all("spots", null)) {
                out.add(obj("id", sp.get("id"), "name", s(sp, "name"), "currentFlow", flow(s, id(sp), 0, 0)));
            }
            return out;
        });
        s.on("/tourist/getPassengerFlowList", r -> {
            JsonArray out = new JsonArray();
            List<JsonObject> spots = s.all("spots", null);
            int from = Math.max(0, r.num("pageNum", 0));
            for (int i = from; i < spots.size() && i < from + r.num("pageSize", 10); i++) {
                JsonObject sp = spots.get(i);
                JsonObject one = single(s, id(sp));
                out.add(obj("id", sp.get("id"), "name", s(sp, "name"), "currentFlow", flow(s, id(sp), 0, 0),
                        "alertLevel", one.get("alertLevel"), "threshold", one.get("threshold"),
                        "compareYstday", one.get("compareYstday"), "picture", s(sp, "picture")));
            }
            return obj("scenicspots", out);
        });
        s.on("/tourist/getScneryPsgFlow/", r -> single(s, r.num("_tail", 0)));
        s.on("/tourist/getScneryHistory", r -> {
            int[] span = span(r);
            JsonArray dates = new JsonArray();
            JsonArray flows = new JsonArray();
            for (int ago = span[0]; ago <= span[1]; ago++) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -ago);
                dates.add(StandInServer.day(c.getTime()));
                flows.add(flow(s, r.num("ssId", 0), ago, ago));
            }
            return obj("dateXAxis", dates, "psgFlowYAxis", flows);
        });
        s.on("/tourist/getPsgDomesticAttr", r -> origins(s, r, "origin", "provinceArray"));
        // visitors by home city within the province, the most first
        s.on("/tourist/getPsgProvinceAttr", r -> origins(s, r, "cities", "cityArray"));
        s.on("/tourist/getPsgCountryAttr", r -> {
            int total = 0;
            int abroad = 0;
            for (JsonObject sp : spots(s, r.num("ssId", 0))) {
                int n = flow(s, id(sp), span(r)[0], span(r)[1]);
                total += n;
                abroad += (int) Math.round(n * d(sp, "abroad"));
            }
            return obj("total", total, "abroad", abroad, "internal", total - abroad);
        });
        s.on("/tourist/sumBySex", r -> {
            int[] t = sex(s, r.num("ssId", 0), span(r));
            return obj("maleSum", t[0], "femaleSum", t[1], "total", t[0] + t[1]);
        });
        s.on("/tourist/sumByAge", r -> {
            long[] ages = ages(s, r.num("ssId", 0), span(r), 0);
            JsonObject out = new JsonObject();
            for (int i = 0; i < 8; i++) {
                out.addProperty("age0" + (i + 1), ages[i]);
            }
            return out;
        });

        // video API
        s.on("/video/getFirstLevelUnit", r -> s.c("video_units"));
        s.on("/video/getVideoTypes", r -> {
            JsonArray out = new JsonArray();
            if (!r.has("typeId")) {
                out.add(counts(s, obj("id", 0, "name", "全部"), o -> true, s.c("video_categories").size()));
            }
            for (JsonObject t : s.all("video_types", o -> !r.has("typeId") || s(o, "unit_id").equals(r.get("typeId")))) {
                String tid = s(t, "id");
                int units = s.all("video_categories", o -> s(o, "type_id").equals(tid)).size();
                out.add(counts(s, obj("id", t.get("id"), "name", s(t, "name")), cam -> tid.equals(typeOf(s, cam)), units));
            }
            return out;
        });
        s.on("/video/getCategory", r -> {
            String type = r.get("typeId").replace("-", "");
            JsonArray out = new JsonArray();
            for (JsonObject c : s.all("video_categories", o -> (type.isEmpty() || type.equals("0") || type.equals(s(o, "type_id")))
                    && s(o, "name").contains(r.get("name")))) {
                JsonObject v = obj("typeId", s(c, "id"), "name", s(c, "name"), "image", s(c, "image"), "isScenicspot", s(c, "isScenicspot"));
                out.add(counts(s, v, cam -> s(cam, "category").equals(s(c, "id")), -1));
            }
            return out;
        });
        s.on("/video/getVideoList", r -> {
            String cat = r.get("ssId").replace("-", "");
            List<JsonObject> rows = s.all("cameras", o -> (cat.isEmpty() || cat.equals("0") || cat.equals(s(o, "category")))
                    && s(o, "alias").contains(r.get("videoName")) && s(o, "ip").contains(r.get("ip"))
                    && (!r.has("netState") || r.get("netState").equals(s(o, "status"))));
            JsonArray page = new JsonArray();
            int from = Math.max(0, r.num("currentPage", 0));
            for (int i = from; i < rows.size() && i < from + r.num("pageSize", 10); i++) {
                page.add(rows.get(i));
            }
            return obj("rows", page, "total", rows.size());
        });

        // camera platform
        s.on("/platform/login", r -> {
            JsonObject u = s.find("platform_users", "user", r.get("user"));
            if (u == null || !s(u, "password").equals(r.get("password"))) {
                return obj("code", 1, "desc", "用户名或密码错误");
            }
            // one session per account: a new login ends the account's other sessions and their plays
            s.codes.entrySet().removeIf(e -> e.getKey().startsWith("session:") && e.getValue().equals(r.get("user")));
            s.codes.entrySet().removeIf(e -> e.getKey().startsWith("play:") && !s.codes.containsKey("session:" + e.getValue().split("\n")[0]));
            String session = UUID.randomUUID().toString();
            s.codes.put("session:" + session, r.get("user"));
            return obj("code", 0, "desc", "", "session", session, "mediaPort", Media.port(s));
        });
        s.on("/platform/live", r -> {
            JsonObject cam = s.find("cameras", "cameracode", r.get("cameraCode"));
            if (!session(s, r) || cam == null || !"在线".equals(s(cam, "status"))) {
                return obj("code", !session(s, r) ? 2 : 3, "desc", !session(s, r) ? "会话已失效" : cam == null ? "无效的摄像头编号" : "摄像头不在线");
            }
            return play(s, r, "live", s(cam, "cameracode"), StandInServer.now("yyyy-MM-dd HH:mm:ss"));
        });
        s.on("/platform/replay", r -> {
            String from = r.get("beginTime");
            JsonObject rec = null;
            for (JsonObject o : s.all("recordings", o -> s(o, "cameraCode").equals(r.get("cameraCode")))) {
                rec = rec == null && !from.isEmpty() && s(o, "beginTime").compareTo(from) <= 0 && s(o, "endTime").compareTo(from) > 0 ? o : rec;
            }
            if (!session(s, r) || rec == null) {
                return obj("code", !session(s, r) ? 2 : 3, "desc", !session(s, r) ? "会话已失效" : "无此录像");
            }
            return play(s, r, "replay", r.get("cameraCode"), from);
        });
        s.on("/platform/stop", r -> s.codes.remove("play:" + r.get("playSession")) != null
                ? obj("code", 0, "desc", "") : obj("code", 4, "desc", "无此播放会话"));

        // camera clouds: Ezviz devices and their recordings, the Lechange business channels, Jovision recordings
        s.on("/ezviz/devices", r -> {
            List<JsonObject> rows = s.all("ezviz_devices", o -> s(o, "shared").equals("1".equals(r.get("shared")) ? "true" : "false"));
            JsonArray page = new JsonArray();
            int size = Math.max(1, r.num("pageSize", 10));
            for (int i = Math.max(0, r.num("pageStart", 0)) * size; i < rows.size() && page.size() < size; i++) {
                page.add(rows.get(i));
            }
            return obj("code", 0, "msg", "", "devices", page);
        });
        s.on("/ezviz/records", r -> obj("code", 0, "msg", "", "files", records(s, "ezviz_records",
                o -> s(o, "deviceSerial").equals(r.get("deviceSerial")) && s(o, "cameraNo").equals(r.get("cameraNo"))
                        && s(o, "startTime").compareTo(r.get("stopTime")) < 0 && s(o, "stopTime").compareTo(r.get("startTime")) > 0)));
        s.on("/business/devices", r -> {
            if (!Arrays.asList("own", "shared", "beAuth").contains(r.get("kind"))) {
                return obj("code", 1, "msg", "未知的设备列表");
            }
            return obj("code", 0, "msg", "", "channels", records(s, "business_channels", o -> s(o, "kind").equals(r.get("kind"))));
        });
        s.on("/jovision/records", r -> obj("code", 0, "msg", "", "files", records(s, "jovision_records",
                o -> s(o, "devNum").equals(r.get("devNum")) && s(o, "channel").equals(r.get("channel"))
                        && s(o, "startTime").startsWith(r.get("date") + " "))));
        s.on("/platform/keepalive", r -> session(s, r) ? obj("code", 0, "desc", "") : obj("code", 2, "desc", "会话已失效"));
        s.on("/platform/alarms", r -> {
            if (!session(s, r)) {
                return obj("code", 2, "desc", "会话已失效");
            }
            JsonArray out = new JsonArray();
            for (JsonObject a : s.all("alarms", null)) {
                if (out.size() < r.num("count", 100)) {
                    out.add(a);
                }
            }
            return obj("code", 0, "desc", "", "alarms", out);
        });
        s.on("/platform/records", r -> {
            if (!session(s, r)) {
                return obj("code", 2, "desc", "会话已失效");
            }
            String from = r.get("beginTime");
            String to = r.get("endTime");
            JsonArray out = new JsonArray();
            List<JsonObject> found = s.all("recordings", o -> s(o, "cameraCode").equals(r.get("cameraCode"))
                    && (to.isEmpty() || s(o, "beginTime").compareTo(to) < 0) && (from.isEmpty() || s(o, "endTime").compareTo(from) > 0));
            int offset = Math.max(0, r.num("offset", 0));
            for (int i = offset; i < found.size() && i < offset + r.num("limit", 100); i++) {
                JsonObject o = found.get(i);
                out.add(obj("cameraCode", s(o, "cameraCode"),
                        "beginTime", !from.isEmpty() && s(o, "beginTime").compareTo(from) < 0 ? from : s(o, "beginTime"),
                        "endTime", !to.isEmpty() && s(o, "endTime").compareTo(to) > 0 ? to : s(o, "endTime")));
            }
            return obj("code", 0, "desc", "", "records", out);
        });
    }

    private static JsonArray records(StandInServer s, String coll, java.util.function.Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonObject o : s.all(coll, keep)) {
            out.add(o);
        }
        return out;
    }

    private static boolean session(StandInServer s, Req r) {
        return s.codes.containsKey("session:" + r.get("session"));
    }

    /** A new play session of the camera from the given time, kept as "play:" + id -> platform session, camera, time. */
    private static JsonObject play(StandInServer s, Req r, String kind, String camera, String from) {
        String id = kind + "-" + camera + "-" + UUID.randomUUID();
        s.codes.put("play:" + id, r.get("session") + "\n" + camera + "\n" + from);
        return obj("code", 0, "desc", "", "playSession", id);
    }

    // ---- law platform ----

    private static JsonObject caseOf(StandInServer s, String id) {
        return s.byId("cases", id);
    }

    private static boolean isOpen(JsonObject c) {
        return "待审核".equals(s(c, "status")) || "待处理".equals(s(c, "status"));
    }

    private static boolean handled(JsonObject c, String user) {
        return StandInServer.values(c.get("handlers")).contains(user);
    }

    private static JsonArray tasks(StandInServer s, Req r, boolean done) {
        String me = r.get("userId");
        List<JsonObject> rows = s.all("cases", o -> done ? handled(o, me) : me.equals(s(o, "assignee")) && isOpen(o));
        JsonArray out = new JsonArray();
        // offset is the page number from 1 (Case pages 1, 2, ...; Upcoming's 0 also means the first page)
        int limit = Math.max(1, r.num("limit", 10));
        int from = (Math.max(1, r.num("offset", 1)) - 1) * limit;
        for (int i = from; i < rows.size() && i < from + limit; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static void comment(StandInServer s, JsonObject c, String user, String kind, String text) {
        JsonObject u = s.byId("law_users", user);
        s.insert("case_comments", obj("pid", s(c, "processInstanceId"), "user_id", user, "kind", kind,
                "username", u == null ? "未知" : s(u, "name"), "full_message", text, "time", StandInServer.now("yyyy-MM-dd HH:mm:ss")));
    }

    /**
     * One workflow step. A reviewer's step sends a pending case to the chosen handler (ispass true)
     * or rejects it; a handler's step finishes it (ispass true) or returns it for review.
     */
    private static JsonObject complete(StandInServer s, Req r) {
        JsonObject body = r.body != null && r.body.isJsonObject() ? r.body.getAsJsonObject() : new JsonObject();
        JsonObject c = s.find("cases", "taskId", s(body, "taskId"));
        if (c == null || !isOpen(c)) {
            return obj("code", 400, "msg", "任务不存在");
        }
        Map<String, String> vars = new LinkedHashMap<>();
        JsonObject var = body.has("var") ? body.getAsJsonObject("var") : new JsonObject();
        String[] keys = s(var, "keys").split(",");
        String[] values = s(var, "values").split(",", -1);
        for (int i = 0; i < keys.length && i < values.length; i++) {
            vars.put(keys[i], values[i]);
        }
        String actor = vars.containsKey("auditer") ? vars.get("auditer") : s(c, "assignee");
        boolean pass = "true".equals(vars.get("ispass"));
        JsonObject reviewer = s.find("law_users", "role", "2");
        if ("待审核".equals(s(c, "status"))) {
            String hander = vars.get("hander_id");
            c.addProperty("status", pass ? "待处理" : "已驳回");
            c.addProperty("assignee", pass && hander != null && !"null".equals(hander) ? hander : "");
        } else {
            c.addProperty("status", pass ? "已完成" : "待审核");
            c.addProperty("assignee", pass ? "" : s(reviewer, "id"));
        }
        if (!handled(c, actor)) {
            c.getAsJsonArray("handlers").add(actor);
        }
        c.addProperty("taskId", "t" + UUID.randomUUID().toString().substring(0, 8));
        String text = s(body, "comment");
        comment(s, c, actor, "step", text.isEmpty() || "null".equals(text) ? (pass ? "同意" : "不同意") : text);
        return obj("code", 200, "msg", "任务完成");
    }

    private static List<JsonObject> visibleCases(StandInServer s, Req r) {
        String me = r.get("userId");
        boolean all = "2".equals(r.get("roleId"));
        return s.all("cases", o -> all || me.equals(s(o, "userId")) || handled(o, me) || me.equals(s(o, "assignee")));
    }

    /** Cases per day (30 days), month (12) or year (7), the newest first, as the charts read them. */
    private static JsonObject caseCounts(StandInServer s, Req r) {
        int type = Math.min(2, Math.max(0, r.num("timeType", 0)));
        String pattern = new String[]{"yyyy-MM-dd", "yyyy-MM", "yyyy"}[type];
        int field = new int[]{Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR}[type];
        JsonObject out = new JsonObject();
        Calendar c = Calendar.getInstance();
        List<JsonObject> cases = visibleCases(s, r);
        for (int i = 0; i < new int[]{30, 12, 7}[type]; i++) {
            String key = new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
            int n = 0;
            for (JsonObject k : cases) {
                n += s(k, "createtime").startsWith(key) ? 1 : 0;
            }
            out.addProperty(key, String.valueOf(n));
            c.add(field, -1);
        }
        return out;
    }

    // ---- visitor statistics ----

    private static int id(JsonObject spot) {
        return spot.get("id").getAsInt();
    }

    /** The spot ssId; 0 all spots, -1 the paid ones, -2 the free ones. */
    private static List<JsonObject> spots(StandInServer s, int ssId) {
        return s.all("spots", o -> ssId == 0 || id(o) == ssId || ssId == (o.get("paid").getAsBoolean() ? -1 : -2));
    }

    /** Visitors of the spots that ssId picks (see spots) from fromAgo to toAgo days ago. */
    private static int flow(StandInServer s, int ssId, int fromAgo, int toAgo) {
        int n = 0;
        for (JsonObject sp : spots(s, ssId)) {
            JsonArray daily = sp.getAsJsonArray("daily");
            for (int i = Math.max(0, fromAgo); i <= toAgo && i < daily.size(); i++) {
                n += daily.get(i).getAsInt();
            }
        }
        return n;
    }

    private static String compare(int now, int before) {
        return before == 0 ? "0%" : Math.round((now - before) * 100.0 / before) + "%";
    }

    private static JsonObject single(StandInServer s, int ssId) {
        int now = flow(s, ssId, 0, 0);
        double threshold = 0;
        for (JsonObject sp : spots(s, ssId)) {
            threshold += d(sp, "threshold");
        }
        String level = now >= threshold ? "1" : now >= threshold * 0.8 ? "2" : "0";
        return obj("psgFlow", String.valueOf(now), "ystPsgFlow", String.valueOf(flow(s, ssId, 1, 1)),
                "compareYstday", compare(now, flow(s, ssId, 1, 1)), "alertLevel", level,
                "threshold", String.valueOf((int) threshold));
    }

    /** The asked dates as days ago: {from end, to start}; the last 7 days when not given. */
    private static int[] span(Req r) {
        int end = ago(r.get("endDate"), 0);
        int start = ago(r.get("startDate"), end + 6);
        return new int[]{Math.min(start, end), Math.max(start, end)};
    }

    private static int ago(String date, int def) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
            Date today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(StandInServer.now("yyyy-MM-dd"));
            return (int) Math.max(0, Math.round((today.getTime() - d.getTime()) / 86400000.0));
        } catch (ParseException e) {
            return def;
        }
    }

    private static int[] sex(StandInServer s, int ssId, int[] span) {
        int male = 0;
        int total = 0;
        for (JsonObject sp : spots(s, ssId)) {
            int n = flow(s, id(sp), span[0], span[1]);
            total += n;
            male += (int) Math.round(n * d(sp, "male"));
        }
        return new int[]{male, total - male};
    }

    /** Visitors per age group; gender 1 or 2 counts only men or women. */
    private static long[] ages(StandInServer s, int ssId, int[] span, int gender) {
        long[] out = new long[8];
        for (JsonObject sp : spots(s, ssId)) {
            double share = gender == 1 ? d(sp, "male") : gender == 2 ? 1 - d(sp, "male") : 1;
            int n = flow(s, id(sp), span[0], span[1]);
            JsonArray ages = sp.getAsJsonArray("ages");
            for (int i = 0; i < 8 && i < ages.size(); i++) {
                out[i] += Math.round(n * share * ages.get(i).getAsDouble());
            }
        }
        return out;
    }

    /** Visitors by home place (a spot's shares under field), the most first, the places under names. */
    private static JsonObject origins(StandInServer s, Req r, String field, String names) {
        Map<String, Long> by = new LinkedHashMap<>();
        for (JsonObject sp : spots(s, r.num("ssId", 0))) {
            int n = flow(s, id(sp), span(r)[0], span(r)[1]);
            for (Map.Entry<String, JsonElement> e : sp.getAsJsonObject(field).entrySet()) {
                by.merge(e.getKey(), Math.round(n * e.getValue().getAsDouble()), Long::sum);
            }
        }
        List<Map.Entry<String, Long>> sorted = new ArrayList<>(by.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray places = new JsonArray();
        JsonArray values = new JsonArray();
        for (Map.Entry<String, Long> e : sorted) {
            places.add(e.getKey());
            values.add(e.getValue());
        }
        return obj(names, places, "valueArray", values);
    }

    // ---- video ----

    private static String typeOf(StandInServer s, JsonObject camera) {
        return s(s.byId("video_categories", s(camera, "category")), "type_id");
    }

    /** Adds the camera counts (total, online, offline) and, when units >= 0, the unit count. */
    private static JsonObject counts(StandInServer s, JsonObject v, java.util.function.Predicate<JsonObject> which, int units) {
        List<JsonObject> cams = s.all("cameras", which);
        int online = 0;
        for (JsonObject c : cams) {
            online += "在线".equals(s(c, "status")) ? 1 : 0;
        }
        if (units >= 0) {
            v.addProperty("unit", String.valueOf(units));
        }
        v.addProperty("total", cams.size());
        v.addProperty("online", online);
        v.addProperty("offline", cams.size() - online);
        return v;
    }
}
