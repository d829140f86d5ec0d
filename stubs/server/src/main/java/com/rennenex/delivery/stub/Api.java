// Replacement for the app's missing backend server: the HTTP API under /dapi/ (signing check,
// accounts, orders, listening, photos, notifications, settings, version, sounds).
package com.rennenex.delivery.stub;

import static com.rennenex.delivery.stub.StubServer.fail;
import static com.rennenex.delivery.stub.StubServer.ok;
import static com.rennenex.delivery.stub.Util.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

final class Api {
    static final int ERR = 1, ERR_SIGN = 2, ERR_LOGIN = 3;
    private static final Set<String> PUBLIC = Set.of("user/get_verification_code", "user/reg", "home/check_version",
            "area/city_list", "area/hot_city_list");
    static final List<String> UPLOAD_TYPES = Arrays.asList("driveravatar", "driverlicense", "driverphotoa", "driverphotob",
            "positive", "degrees", "side", "group", "trucklicense", "truckdangerlicensepath", "supercargophotoa",
            "supercargophotob", "supercargodangerlicensepath", "ordershipaddress");

    private final StubServer srv;
    private final Store st;

    Api(StubServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    /** Null when the query carries a valid dikey (timestamp may be off by one second), else why not. */
    String checkSign(HttpUrl url) {
        TreeMap<String, String> q = new TreeMap<>();
        for (String n : url.queryParameterNames()) q.put(n, url.queryParameter(n));
        String dikey = q.remove("dikey");
        if (dikey == null || dikey.isEmpty()) return "缺少签名参数 dikey";
        q.put("dukey", srv.md5Key());
        String ts = q.get("timestamp");
        long t = Util.parseLong(ts == null ? "" : ts, Long.MIN_VALUE);
        for (long d : t == Long.MIN_VALUE ? new long[] {0} : new long[] {0, -1, 1}) {
            if (t != Long.MIN_VALUE) q.put("timestamp", String.valueOf(t + d));
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : q.entrySet()) sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            if (Util.md5(sb.toString()).equalsIgnoreCase(dikey)) return null;
        }
        return "签名错误";
    }

    MockResponse handle(StubServer.Req r) {
        String bad = checkSign(r.url);
        if (bad != null) return fail(ERR_SIGN, bad);
        String uid = r.url.queryParameter("uid"), utoken = r.url.queryParameter("utoken");
        r.account = st.accountByToken(uid == null ? "" : uid, utoken == null ? "" : utoken);
        if (r.account == null && !PUBLIC.contains(r.path)) return fail(ERR_LOGIN, "登录已失效，请重新登录");
        Store.Account a = r.account;
        switch (r.path) {
            case "user/get_verification_code": return sendCode(r.p("phone"));
            case "user/reg": return reg(r);
            case "user/get_status": return ok(driverStatus(a));
            case "user/authentication": return authentication(a, r.json);
            case "user/edit_nickname": return editNickname(a, r.p("nickname"));
            case "user/edit_avatar": return editAvatar(a, r.p("avatar"));
            case "upload/get_upload_license": return uploadLicense(a, r.p("name"));
            case "chat_upload/upload": return chatUpload(a, r.p("orderid"));
            case "order/listen_page": return listenPage(a, r);
            case "order/rob_order_list": return robOrderList(r);
            case "order/order_info_no_rob": return orderInfoNoRob(a, r.p("orderid"));
            case "order/rob_order": return robOrder(a, r.p("orderid"));
            case "order/order_info": return orderInfo(a, r.p("orderid"));
            case "order/get_order_fee_info": return feeInfo(a, r.p("orderid"));
            case "order/confirm_order": return confirm(a, r.p("orderid"));
            case "order/get_order_list": return orderList(a, r);
            case "safe/safe_list": return safeList(a, r.p("orderid"));
            case "virtual_number/get_virtual_number": return virtualNumber(r.p("phone_a"), r.p("phone_b"));
            case "listen_list/get_listen_list": return ok(listenList(a));
            case "listen_list/set_listen_list": return setListenList(a, r);
            case "listen_order/listen_switch": return ok(map("status", a.listenSwitch, "statustext", "1".equals(a.listenSwitch) ? "听单中" : "已收车"));
            case "listen_order/edit_listen_switch": return editListenSwitch(a, r.p("status"));
            case "area/city_list": return ok(cities(false));
            case "area/hot_city_list": return ok(cities(true));
            case "shipaddress_photo/photo_list": return photoList(a, r.p("orderid"));
            case "shipaddress_photo/photo_up_single": return photoUpSingle(a, r.json);
            case "jpush/jpush_list": return jpushList(a, r);
            case "jpush/read_jpush": return readJpush(a, r.p("id"));
            case "admin_subgroup/get_subgroup": return subgroup(a, r.p("subgroupkey"));
            case "phone/get_tips": return ok(tips());
            case "phone/set_tips": return setTips(r.p("tips_id"));
            case "home/check_version": return checkVersion(r.p("version"));
            case "medium_sound/get_sound_url": return soundUrl(r.p("sound_name"));
            default:
                return StubServer.json(404, map("status", 404, "message", "no such endpoint: " + r.path, "data", null));
        }
    }

    // ------------------------------------------------------------ accounts

    private MockResponse sendCode(String phone) {
        phone = phone.replace(" ", "");
        if (!phone.matches("^1[3-9]\\d{9}$")) return fail(ERR, "手机号格式不正确");
        String code = String.format("%06d", st.random.nextInt(1_000_000));
        st.smsCodes.put(phone, code);
        System.out.println("[stub-server] SMS code for " + phone + ": " + code);
        return ok(map("phone", phone));
    }

    private MockResponse reg(StubServer.Req r) {
        String phone = r.p("phone").replace(" ", ""), code = r.p("verification_code").trim();
        String expected = st.smsCodes.get(phone);
        if (expected == null || !expected.equals(code)) return fail(ERR, "验证码错误");
        st.smsCodes.remove(phone);
        Store.Account a = st.account(phone);
        if (a == null) a = st.createAccount(phone);
        a.jpushId = r.p("jpushregistrationid");
        a.onlineDate = Util.now();
        return ok(accountInfo(a));
    }

    static String verifyText(int s) {
        switch (s) {
            case -1: return "认证失败";
            case 0: return "未认证";
            case 5: return "资料已提交";
            case 10: return "初审中";
            case 20: return "复审中";
            case 30: return "已认证";
            case 50: return "待完善资料";
            default: return "未知状态";
        }
    }

    static String truckid(Store.Account a) { return a.verifyState == 30 ? String.valueOf(50000 + a.uid) : ""; }

    Map<String, Object> accountInfo(Store.Account a) {
        return map("uid", String.valueOf(a.uid), "utoken", a.utoken, "mobile", a.mobile, "avatar", a.avatar,
                "idphotoa", "", "idphotob", "", "score", a.score, "ordernum", a.orderNum, "status", a.verifyState,
                "onlinedate", a.onlineDate, "income", a.income, "totalincome", a.totalIncome, "sign", "",
                "integral", String.valueOf(a.integral), "statustext", verifyText(a.verifyState),
                "truename", a.truename, "truckid", truckid(a));
    }

    /** The admin view of an account: its AccountInfoEntity and the parts of user/authentication (null until submitted). */
    Map<String, Object> adminAccount(Store.Account a) {
        Map<String, Object> m = accountInfo(a);
        m.putAll(map("driver", a.driver, "truck", a.truck, "supercargo", a.supercargo));
        return m;
    }

    private Map<String, Object> driverStatus(Store.Account a) {
        int s = a.verifyState;
        int one = (s == 0 || s == 50) ? 0 : 1;
        int two = s == -1 ? 2 : (s == 20 || s == 30) ? 1 : 0;
        int three = s == 30 ? 1 : 0;
        List<Object> list = new ArrayList<>();
        list.add(map("icon", "auth_step_submit", "status", one, "text", one == 1 ? "资料已提交" : "请提交认证资料", "title", "提交资料", "time", one == 1 ? a.onlineDate : ""));
        list.add(map("icon", "auth_step_check_one", "status", two, "text", two == 2 ? "审核未通过" : two == 1 ? "初审通过" : "等待初审", "title", "初审", "time", ""));
        list.add(map("icon", "auth_step_check_two", "status", three, "text", three == 1 ? "复审通过" : "等待复审", "title", "复审", "time", ""));
        Map<String, Object> res = map("icon", "auth_status_" + (s < 0 ? "fail" : String.valueOf(s)), "reason", s == -1 ? a.reason : "",
                "status", s, "text", "司机认证", "title", verifyText(s), "truckid", truckid(a));
        return map("list", list, "res", res);
    }

    /** Keeps the three parts of the registration on the account; the account is then submitted (5). */
    private MockResponse authentication(Store.Account a, JsonObject info) {
        if (info == null || !info.has("supercargo") || !info.get("supercargo").isJsonObject()) return fail(ERR, "参数错误");
        a.driver = Util.obj(info, "driver");
        a.truck = Util.obj(info, "truck");
        a.supercargo = info.getAsJsonObject("supercargo");
        a.verifyState = 5;
        return ok(map("status", a.verifyState, "statustext", verifyText(a.verifyState)));
    }

    private MockResponse editNickname(Store.Account a, String nickname) {
        String n = nickname.trim();
        if (n.isEmpty()) return fail(ERR, "昵称不能为空");
        if (n.length() > 20) return fail(ERR, "昵称不能超过20个字");
        a.truename = n;
        return ok(map("nickname", n));
    }

    private MockResponse editAvatar(Store.Account a, String avatar) {
        if (!avatar.startsWith("http://") && !avatar.startsWith("https://")) return fail(ERR, "头像地址无效");
        a.avatar = avatar;
        return ok(map("avatar", avatar));
    }

    // ------------------------------------------------------------ uploads

    private Map<String, Object> ossAuth(String dir) {
        long expire = System.currentTimeMillis() / 1000 + 3600;
        String policy = java.util.Base64.getEncoder().encodeToString(("{\"expiration\":" + expire + ",\"dir\":\"" + dir + "\"}").getBytes());
        String host = srv.ossHost();
        return map("accessid", "STUBACCESSID", "bucketname", StubServer.BUCKET, "callback", "", "dir", dir,
                "expire", (int) expire, "filename", st.token(), "host", host, "policy", policy, "signature", Util.md5(policy),
                "style", "", "video_bucketname", StubServer.BUCKET, "video_cover_suffix", "", "video_host", host);
    }

    private MockResponse uploadLicense(Store.Account a, String name) {
        String[] parts = name.split(",", 2);
        String type = parts[0].trim();
        if (!UPLOAD_TYPES.contains(type)) return fail(ERR, "上传类型错误");
        if (parts.length > 1 && !parts[1].trim().isEmpty()) {
            Store.Order o = own(a, parts[1].trim());
            if (o == null) return fail(ERR, "订单不存在");
            return ok(ossAuth("order/" + o.id + "/" + type + "/"));
        }
        return ok(ossAuth("driver/" + a.uid + "/" + type + "/"));
    }

    private MockResponse chatUpload(Store.Account a, String orderid) {
        Store.Order o = own(a, orderid);
        if (o == null) return fail(ERR, "订单不存在");
        return ok(ossAuth("chat/" + o.id + "/"));
    }

    // ------------------------------------------------------------ orders

    /** The driver's own order, or null. */
    Store.Order own(Store.Account a, String orderid) {
        Store.Order o = st.orders.get(Util.parseLong(orderid, -1));
        return o != null && o.driverUid != null && o.driverUid == a.uid ? o : null;
    }

    static <T> List<T> page(List<T> all, StubServer.Req r) {
        int cur = Math.max(1, Util.parseInt(r.p("curpage"), 1)), size = Math.max(1, Util.parseInt(r.p("pagesize"), 20));
        int from = (int) Math.min((long) (cur - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private MockResponse listenPage(Store.Account a, StubServer.Req r) {
        double today = 0;
        int done = 0;
        List<Store.Order> serving = new ArrayList<>();
        for (Store.Order o : st.orders.values()) {
            if (o.driverUid == null || o.driverUid != a.uid) continue;
            if (o.status >= 20 && o.status <= 40) serving.add(o);
            if (Util.today().equals(o.doneDate)) {
                today += Util.parseDouble(o.money, 0);
                done++;
            }
        }
        List<Object> list = new ArrayList<>();
        for (Store.Order o : page(serving, r)) {
            list.add(map("endaddress", o.stops.get(o.stops.size() - 1).address, "starttime", o.starttime, "status", o.status,
                    "id", String.valueOf(o.id), "startaddress", o.stops.get(0).address, "status_text", Store.statusText(o.status)));
        }
        String m = Util.money(today);
        Map<String, Object> money = map("cn_money", "¥" + m, "en_cn_money", m, "yuan", m.substring(0, m.indexOf('.')), "jiao_fen", m.substring(m.indexOf('.')));
        Map<String, Object> top = map("content", "今日完成 " + done + " 单", "icon", "", "text", "今日收入(元)", "title", "今日收入", "url", "", "money", money);
        JsonObject home = st.data.getAsJsonObject("home");
        return ok(map("button", home == null ? new JsonArray() : home.get("button"), "top", top,
                "middle", home == null ? new JsonArray() : home.get("middle"), "list", list));
    }

    private Map<String, Object> poolItem(Store.Order o) {
        return map("endaddress", o.stops.get(o.stops.size() - 1).address, "mobile", o.mobile, "money", o.money,
                "orderid", String.valueOf(o.id), "ordersn", o.ordersn, "posttime", o.posttime, "startaddress", o.stops.get(0).address,
                "starttime", o.starttime, "status", String.valueOf(o.status), "truckloadweight", o.truckloadweight,
                "trucktype", o.trucktype, "trucktype_text", o.trucktypeText, "truckvolume", o.truckvolume);
    }

    private MockResponse robOrderList(StubServer.Req r) {
        List<Store.Order> pool = new ArrayList<>();
        for (Store.Order o : st.orders.values()) if (o.status == 10) pool.add(0, o);
        List<Object> out = new ArrayList<>();
        for (Store.Order o : page(pool, r)) out.add(poolItem(o));
        return ok(out);
    }

    private List<Object> truckinfo(Store.Order o) {
        Map<String, Object> fields = map("trucktype_text", o.trucktypeText, "truckloadweight", o.truckloadweight + "吨",
                "truckvolume", o.truckvolume + "方", "goods", o.goodsName, "remark", o.remark, "routemileage", o.routemileage + "公里",
                "containerno", o.containerno, "money", o.money);
        List<Object> out = new ArrayList<>();
        for (JsonElement e : st.arr("truckinfo")) {
            JsonObject row = e.getAsJsonObject();
            Object v = fields.get(Util.str(row, "field", ""));
            out.add(map("title", Util.str(row, "title", ""), "intro", v == null ? "" : v, "icon", Util.str(row, "icon", ""),
                    "url", Util.str(row, "url", "").replace("{orderid}", String.valueOf(o.id))));
        }
        return out;
    }

    private MockResponse orderInfoNoRob(Store.Account a, String orderid) {
        Store.Order o = st.orders.get(Util.parseLong(orderid, -1));
        if (o == null || (o.status != 10 && (o.driverUid == null || o.driverUid != a.uid))) return fail(ERR, "订单不存在或已被抢");
        String t = o.starttime.length() >= 19 ? o.starttime : (o.starttime + " 00:00:00").substring(0, 19);
        List<Object> addr = new ArrayList<>();
        for (Store.Stop s : o.stops) addr.add(map("flag", s.flag, "signbuilding", s.signbuilding, "address", s.address));
        return ok(map("orderid", String.valueOf(o.id), "money", o.money, "starttime", o.starttime,
                "starttimey", t.substring(0, 4), "starttimem", t.substring(5, 7), "starttimed", t.substring(8, 10),
                "starttimeh", t.substring(11, 13), "starttimei", t.substring(14, 16), "starttimes", t.substring(17, 19),
                "starttimemdhi", t.substring(5, 7) + "月" + t.substring(8, 10) + "日 " + t.substring(11, 16),
                "routemileage", o.routemileage, "address", addr, "truckinfo", truckinfo(o)));
    }

    private MockResponse robOrder(Store.Account a, String orderid) {
        if (a.verifyState != 30) return fail(ERR, "认证通过后才能抢单");
        Store.Order o = st.orders.get(Util.parseLong(orderid, -1));
        if (o == null) return fail(ERR, "订单不存在");
        if (o.status != 10) return fail(ERR, "手慢了，订单已被抢走");
        o.driverUid = a.uid;
        o.status = 20;
        o.current = 0;
        st.addNotice(a, "robbed_order", "抢单成功", "您已抢到订单 " + o.ordersn + "，请按时前往装货地。", "/driver/order_info?orderid=" + o.id);
        srv.sockets.orderFrame(a.uid, "api", srv.admin.frameResult(o, "抢单成功"));
        return ok(map("orderid", String.valueOf(o.id), "status", o.status));
    }

    private Map<String, Object> person(Store.Account a) {
        return map("trucknm", truckid(a), "drivername", a.truename, "mobile", a.mobile, "containerno", "");
    }

    private MockResponse orderInfo(Store.Account a, String orderid) {
        Store.Order o = own(a, orderid);
        if (o == null) return fail(ERR, "订单不存在");
        List<Object> ship = new ArrayList<>();
        Map<String, Object> empty = map("trucknm", "", "drivername", "", "mobile", "", "containerno", "");
        for (int i = 0; i < o.stops.size(); i++) {
            Store.Stop s = o.stops.get(i);
            boolean cur = (o.status == 20 || o.status == 30) && i == o.current;
            ship.add(map("flag", s.flag, "consignee", s.consignee, "mobile", s.mobile, "signbuilding", s.signbuilding,
                    "address", s.address, "status", s.status, "current", cur ? "1" : "0", "lot", s.lot, "lat", s.lat,
                    "fleetdesc", "", "fleettime", "", "arrivetime", s.arrivetime, "dt_info", person(a), "bdt_info", empty));
        }
        Store.Stop next = (o.status == 20 || o.status == 30) && o.current < o.stops.size() ? o.stops.get(o.current) : null;
        Map<String, Object> nextAddr = next == null ? map("lot", "", "lat", "", "address", "", "signbuilding", "")
                : map("lot", next.lot, "lat", next.lat, "address", next.address, "signbuilding", next.signbuilding);
        String sp = st.servicePhone();
        List<Object> buttons = List.of(map("title", "导航", "intro", "", "icon", "", "url", "navigation"),
                map("title", "联系货主", "intro", "", "icon", "", "url", "call_user"),
                map("title", "客服电话", "intro", sp, "icon", "", "url", "tel:" + sp),
                map("title", "投诉电话", "intro", sp, "icon", "", "url", "tel:" + sp));
        List<Object> info = List.of(map("title", "用车时间", "into", o.starttime, "icon", "", "url", ""),
                map("title", "联系人", "into", o.contacts + " " + o.mobile, "icon", "", "url", ""),
                map("title", "订单备注", "into", o.remark, "icon", "", "url", ""));
        String intro = o.status == 20 ? "请按时到达装货地" : o.status == 30 ? "前往: " + (next == null ? "" : next.signbuilding)
                : o.status == 40 ? "等待确认完成" : Store.statusText(o.status);
        return ok(map("orderid", String.valueOf(o.id), "money", o.money, "title", Store.statusText(o.status), "intro", intro,
                "btntitle", o.status == 20 ? "右滑开始服务" : Store.statusText(o.status), "status", o.status, "btnicon", "",
                "buttons", buttons, "address", map("time", o.starttime, "ordersn", o.ordersn, "shipaddress", ship),
                "truckinfo", truckinfo(o), "orderinfo", info, "nextaddress", nextAddr, "mobile", o.mobile,
                "share_url", "/share/order?orderid=" + o.id, "share_url_xcx", "/xcx/order?orderid=" + o.id,
                "kefuwu", o.status == 20 ? "1" : "0"));
    }

    private MockResponse feeInfo(Store.Account a, String orderid) {
        Store.Order o = own(a, orderid);
        if (o == null) return fail(ERR, "订单不存在");
        List<Object> list = new ArrayList<>();
        for (String[] f : o.fees) list.add(map("key", f[0], "text", f[1]));
        return ok(map("list", list, "money", o.money));
    }

    private MockResponse confirm(Store.Account a, String orderid) {
        Store.Order o = own(a, orderid);
        if (o == null) return fail(ERR, "订单不存在");
        if (o.status != 40) return fail(ERR, "订单当前状态不能确认完成");
        srv.admin.finish(o, a);
        srv.sockets.orderFrame(a.uid, "api", srv.admin.frameResult(o, "订单已完成"));
        return ok(map("points", String.valueOf(o.points), "title", "订单已完成，获得" + o.points + "积分", "is_points_alarm", "0",
                "points_alarm_num", "0", "url", "", "id", String.valueOf(o.id)));
    }

    private MockResponse orderList(Store.Account a, StubServer.Req r) {
        int filter = Util.parseInt(r.p("status"), 0);
        List<Store.Order> mine = new ArrayList<>();
        for (Store.Order o : st.orders.values()) {
            if (o.driverUid == null || o.driverUid != a.uid) continue;
            boolean serving = o.status >= 20 && o.status <= 40, done = o.status >= 50 && o.status <= 70;
            if (filter == 0 || (filter == 1 && serving) || (filter == 2 && done) || (filter == 3 && !serving && !done)) mine.add(0, o);
        }
        List<Object> out = new ArrayList<>();
        for (Store.Order o : page(mine, r)) {
            List<Object> ship = new ArrayList<>();
            for (Store.Stop s : o.stops) ship.add(map("address", s.address, "housenum", s.housenum, "signbuilding", s.signbuilding,
                    "tel", s.tel, "mobile", s.mobile, "consignee", s.consignee));
            out.add(map("truckvolume", o.truckvolume, "trucktype", o.trucktype, "trucktype_text", o.trucktypeText,
                    "truckloadweight", o.truckloadweight, "status", String.valueOf(o.status), "posttime", o.posttime,
                    "orderid", String.valueOf(o.id), "money", o.money, "mobile", o.mobile, "contacts", o.contacts,
                    "starttime", o.starttime, "ordersn", o.ordersn, "uid", String.valueOf(a.uid), "containerno", o.containerno,
                    "ispack", o.ispack, "tax", o.tax, "fleettax", "0.00", "isdangerlabel", "0", "usertruename", o.contacts, "sex", "",
                    "status_text", Store.statusText(o.status), "ispacktext", o.ispacktext, "isdangerlabeltext", o.isdangerlabeltext,
                    "shipaddress", ship, "firstmedium", map("type", o.goodsType, "name", o.goodsName, "ename", o.goodsEname, "intro", o.goodsIntro)));
        }
        return ok(out);
    }

    private MockResponse safeList(Store.Account a, String orderid) {
        Store.Order o = own(a, orderid);
        if (o == null) return fail(ERR, "订单不存在");
        List<Object> list = new ArrayList<>();
        for (JsonElement e : st.arr("safe_list")) list.add(e);
        list.add(map("icon", "safety_icon_customer", "title", "货主", "name", o.contacts, "mobile", o.mobile, "type", "customer"));
        return ok(map("list", list));
    }

    private MockResponse virtualNumber(String a, String b) {
        if (a.trim().isEmpty() || b.trim().isEmpty()) return fail(ERR, "号码不能为空");
        String x = st.virtualNumbers.computeIfAbsent(a.trim() + "|" + b.trim(), k -> "170" + String.format("%08d", st.random.nextInt(100_000_000)));
        return ok(map("key", "virtual_number", "text", "请使用虚拟号码拨打", "name", b.trim(), "title", "虚拟号码",
                "intro", "该号码仅限本次订单使用", "icon", "", "phone_x", x));
    }

    // ------------------------------------------------------------ listening

    Map<String, Object> cityEntity(String name, String code) {
        JsonObject c = st.city(code);
        if (c == null) c = st.city(name);
        if (c == null) return map("name", name, "code", code, "hot", "0", "initial", "", "provincecode", "", "isTop", false, "pinyin", "");
        return map("name", Util.str(c, "name", ""), "code", Util.str(c, "code", ""), "hot", Util.str(c, "hot", "0"),
                "initial", Util.str(c, "initial", ""), "provincecode", Util.str(c, "provincecode", ""), "isTop", false,
                "pinyin", Util.str(c, "pinyin", ""));
    }

    private List<Object> cities(boolean hotOnly) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : st.arr("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (!hotOnly || "1".equals(Util.str(c, "hot", "0"))) out.add(cityEntity(Util.str(c, "name", ""), Util.str(c, "code", "")));
        }
        return out;
    }

    private Map<String, Object> listenList(Store.Account a) {
        List<Object> citys = new ArrayList<>();
        for (String[] c : a.listenCities) citys.add(cityEntity(c[0], c[1]));
        return map("citys", citys, "did", String.valueOf(a.uid), "id", String.valueOf(a.uid), "postdate", a.listenDate,
                "status", a.listenStatus, "title", a.listenTitle);
    }

    private MockResponse setListenList(Store.Account a, StubServer.Req r) {
        JsonElement area = r.json != null ? r.json.get("listarea") : null;
        if ((area == null || area.isJsonNull()) && !r.p("listarea").isEmpty()) {
            String s = r.p("listarea").trim();
            try {
                area = s.startsWith("[") ? JsonParser.parseString(s) : null;
            } catch (RuntimeException e) {
                area = null;
            }
            if (area == null) {
                JsonArray arr = new JsonArray();
                for (String part : s.split(",")) if (!part.trim().isEmpty()) arr.add(part.trim());
                area = arr;
            }
        }
        String status = r.p("status").trim();
        if (status.contains(".")) status = status.substring(0, status.indexOf('.'));
        if (!status.equals("0") && !status.equals("1")) return fail(ERR, "听单状态错误");
        List<String[]> picked = new ArrayList<>();
        if (area != null && area.isJsonArray()) {
            for (JsonElement e : area.getAsJsonArray()) {
                String name, code;
                if (e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    name = Util.str(o, "name", Util.str(o, "cityName", Util.str(o, "city", "")));
                    code = Util.str(o, "code", Util.str(o, "cityCode", ""));
                } else {
                    name = e.getAsString();
                    code = "";
                }
                JsonObject c = st.city(code.isEmpty() ? name : code);
                if (c != null) picked.add(new String[] {Util.str(c, "name", name), Util.str(c, "code", code)});
                else if (!name.isEmpty() || !code.isEmpty()) picked.add(new String[] {name, code.isEmpty() ? name : code});
            }
        }
        if (status.equals("1") && picked.isEmpty()) return fail(ERR, "请选择听单城市");
        a.listenCities.clear();
        a.listenCities.addAll(picked);
        a.listenStatus = status;
        a.listenTitle = r.p("title");
        a.listenDate = Util.now();
        return ok(listenList(a));
    }

    private MockResponse editListenSwitch(Store.Account a, String status) {
        status = status.trim();
        if (!status.equals("0") && !status.equals("1")) return fail(ERR, "状态错误");
        if (status.equals("1") && a.verifyState != 30) return fail(ERR, "认证通过后才能听单");
        a.listenSwitch = status;
        return ok(map("status", status));
    }

    // ------------------------------------------------------------ photos

    private MockResponse photoList(Store.Account a, String orderid) {
        Store.Order o = own(a, orderid);
        if (o == null) return fail(ERR, "订单不存在");
        List<Object> list = new ArrayList<>();
        for (Store.PhotoStep s : o.photos) {
            List<Object> children = new ArrayList<>();
            int num = 0;
            for (Store.PhotoChild c : s.children) {
                if (!c.image.isEmpty()) num++;
                children.add(map("id", c.id, "groupid", String.valueOf(s.id), "shipaddressid", s.stopId, "title", c.title,
                        "image", c.image, "image_example", c.example));
            }
            list.add(map("step", String.valueOf(s.step), "isphotoup", num > 0 ? "1" : "0", "shipaddress_status", "1",
                    "id", String.valueOf(s.id), "orderid", String.valueOf(o.id), "shipaddressid", s.stopId, "num", String.valueOf(num),
                    "status", s.done() ? "1" : "0", "nextalarmtime", "", "type", s.type, "title", s.title, "children", children));
        }
        boolean need = !o.photos.isEmpty() && (o.status == 30 || o.status == 40);
        return ok(map("list", list, "need_upload", need ? "1" : "0", "now_step", String.valueOf(Store.nowStep(o))));
    }

    private MockResponse photoUpSingle(Store.Account a, JsonObject child) {
        if (child == null) return fail(ERR, "参数错误");
        int groupid = Util.parseInt(Util.str(child, "groupid", ""), -1);
        String id = Util.str(child, "id", ""), title = Util.str(child, "title", ""), image = Util.str(child, "image", "").trim();
        for (Store.Order o : st.orders.values()) {
            for (Store.PhotoStep s : o.photos) {
                if (s.id != groupid) continue;
                if (o.driverUid == null || o.driverUid != a.uid) return fail(ERR, "订单不存在");
                if (o.status != 30 && o.status != 40) return fail(ERR, "订单不在服务中，不能上传照片");
                if (s.step > Store.nowStep(o)) return fail(ERR, "该阶段行程记录暂时无法上传");
                if (image.isEmpty()) return fail(ERR, "请先拍照");
                for (Store.PhotoChild c : s.children) {
                    if (!(id.isEmpty() ? c.title.equals(title) : c.id.equals(id))) continue;
                    boolean first = c.image.isEmpty();
                    c.image = image;
                    if (c.id.isEmpty()) c.id = String.valueOf(st.nextPhotoId++);
                    int points = first ? Util.parseInt(Util.str(st.data, "photo_points", "2"), 2) : 0;
                    a.integral += points;
                    return ok(map("points", String.valueOf(points), "title", s.done() ? "「" + s.title + "」已完成" : "上传成功",
                            "is_points_alarm", "0", "points_alarm_num", "0", "url", "", "id", c.id));
                }
                return fail(ERR, "照片项不存在");
            }
        }
        return fail(ERR, "照片分组不存在");
    }

    // ------------------------------------------------------------ notifications, settings, misc

    private MockResponse jpushList(Store.Account a, StubServer.Req r) {
        int cursor = Util.parseInt(r.p("id"), 0), size = Math.max(1, Util.parseInt(r.p("pagesize"), 20));
        List<Object> out = new ArrayList<>();
        for (int i = a.notices.size() - 1; i >= 0 && out.size() < size; i--) {
            Store.Notice n = a.notices.get(i);
            if (cursor > 0 && n.id >= cursor) continue;
            out.add(map("content", n.content, "id", n.id,
                    "params", map("datetime", n.postdate, "jpushid", n.id, "url", n.url, "type", n.type, "uid", String.valueOf(a.uid)),
                    "postdate", n.postdate, "status", n.status, "status_text", map("key", n.status, "text", "1".equals(n.status) ? "已读" : "未读"),
                    "title", n.title, "icon", "", "type", n.type, "type_text", n.type.equals("order_rob_push") ? "新订单" : "系统消息"));
        }
        return ok(out);
    }

    private MockResponse readJpush(Store.Account a, String id) {
        for (Store.Notice n : a.notices) {
            if (String.valueOf(n.id).equals(id.trim())) {
                n.status = "1";
                return ok(new ArrayList<>());
            }
        }
        return fail(ERR, "消息不存在");
    }

    private MockResponse subgroup(Store.Account a, String keys) {
        JsonObject groups = st.data.getAsJsonObject("settings");
        Map<String, Object> out = new java.util.LinkedHashMap<>();
        for (String k : keys.split(",")) {
            k = k.trim();
            if (k.isEmpty()) continue;
            JsonArray list = groups == null ? null : groups.getAsJsonArray(k);
            if (list == null) return fail(ERR, "未知的设置分组: " + k);
            List<Object> items = new ArrayList<>();
            for (JsonElement e : list) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                String v = Util.str(item, "val", "").replace("{integral}", String.valueOf(a.integral)).replace("{score}", String.valueOf(a.score))
                        .replace("{ordernum}", String.valueOf(a.orderNum)).replace("{income}", Util.money(a.totalIncome))
                        .replace("{mobile}", a.mobile).replace("{service_phone}", st.servicePhone());
                item.addProperty("val", v);
                items.add(item);
            }
            out.put(k, items);
        }
        return ok(out);
    }

    private Map<String, Object> tips() {
        List<Object> list = new ArrayList<>();
        boolean pending = false;
        for (JsonElement e : st.arr("tips")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            String set = st.tipSet.getOrDefault(Util.str(t, "tips_id", ""), "0");
            pending |= set.equals("0");
            t.addProperty("is_set", set);
            list.add(t);
        }
        return map("status", pending ? "0" : "1", "tips_list", list, "service_phone", st.servicePhone());
    }

    private MockResponse setTips(String id) {
        if (!st.tipSet.containsKey(id.trim())) return fail(ERR, "操作指引不存在");
        st.tipSet.put(id.trim(), "1");
        return ok(map("tips_id", id.trim(), "is_set", "1"));
    }

    private MockResponse checkVersion(String version) {
        if (!version.trim().matches("\\d+(\\.\\d+)+")) return fail(ERR, "版本号格式错误");
        boolean newer = Util.compareVersions(st.newestVersion, version.trim()) > 0;
        return ok(map("app_url", srv.rootUrl() + "/files/app-" + st.newestVersion + ".apk", "level", st.versionLevel,
                "tips", newer ? st.versionTips : "已是最新版本", "version", st.newestVersion));
    }

    private MockResponse soundUrl(String name) {
        for (JsonElement e : st.arr("sounds")) {
            if (e.getAsString().equals(name.trim()))
                return ok(map("sound_name", name.trim(), "url", srv.rootUrl() + "/files/sound/" + name.trim() + ".wav", "status", "1"));
        }
        return ok(map("sound_name", name, "url", "", "status", "0"));
    }
}
