// Replacement for the app's missing backend server: in-memory state (accounts, orders, chat,
// notifications, objects) and the data file (stub-data.json) it starts from.
package com.rennenex.delivery.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    final SecureRandom random = new SecureRandom();
    final JsonObject data;

    // configuration (from the data file, changeable at run time)
    String newestVersion, versionLevel, versionTips;
    int defaultVerifyState;
    final Map<String, String> tipSet = new LinkedHashMap<>(); // tips_id -> is_set

    // state
    final Map<String, String> smsCodes = new HashMap<>();          // phone -> last code
    final Map<String, Integer> pendingVerify = new HashMap<>();    // phone -> state for a future account
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<String, StoredObject> objects = new LinkedHashMap<>(); // "bucket/key" -> bytes
    final Map<String, String> virtualNumbers = new HashMap<>();      // "a|b" -> phone_x
    int nextUid = 10001, nextNoticeId = 1, nextPhotoId = 1, nextStepId = 1, nextStopId = 1;
    long nextOrderId = 100001;

    static final class Account {
        int uid;
        String utoken, mobile, avatar = "", truename = "未设置", truckid = "", jpushId = "", reason = "";
        int verifyState, score = 100, orderNum, integral;
        double income, totalIncome;
        String onlineDate = Util.now();
        String listenSwitch = "0", listenStatus = "0", listenTitle = "", listenDate = "";
        final List<String[]> listenCities = new ArrayList<>(); // {name, code}
        final List<Notice> notices = new ArrayList<>();         // oldest first
        JsonObject lastLocation;
        int locationCount;
        JsonObject driver, truck, supercargo; // user/authentication's parts, null until submitted
    }

    static final class Notice {
        int id;
        String type, title, content, url, postdate, status = "0";
    }

    static final class Stop {
        int id;
        String flag, consignee, mobile, signbuilding, address, housenum, tel, lat, lot, city;
        String status = "0", arrivetime = "";
    }

    static final class PhotoStep {
        int id, step;
        String title, type, stopId;
        final List<PhotoChild> children = new ArrayList<>();

        boolean done() {
            for (PhotoChild c : children) if (c.image.isEmpty()) return false;
            return true;
        }
    }

    static final class PhotoChild {
        String id = "", title, image = "", example;
    }

    static final class ChatMsg {
        String guid, orderid, msgtype, message, path, filesize, timelength, filetime, postdate;
        String fromid, fromtype, fromname, fromavatar;
        boolean delivered, read;
    }

    static final class Order {
        long id;
        String ordersn, money, title, remark, mobile, contacts, posttime, starttime;
        String trucktype, trucktypeText, truckloadweight, truckvolume, routemileage;
        String goodsType, goodsName, goodsEname, goodsIntro, containerno, startCityCode;
        String ispack, tax, ispacktext, isdangerlabeltext;
        int status = 10, points, current; // current = index of the stop being served
        String doneDate = "";
        Integer driverUid;
        final List<Stop> stops = new ArrayList<>();
        final List<String[]> fees = new ArrayList<>(); // {key, text}
        final List<PhotoStep> photos = new ArrayList<>();
        final List<ChatMsg> chat = new ArrayList<>();
    }

    static final class StoredObject {
        byte[] bytes;
        String contentType, etag;
    }

    Store(String dataPath) {
        data = load(dataPath);
        JsonObject v = data.getAsJsonObject("newest_version");
        newestVersion = Util.str(v, "version", "1.0.0");
        versionLevel = Util.str(v, "level", "general");
        versionTips = Util.str(v, "tips", "");
        defaultVerifyState = Integer.getInteger("stub.verifyState", Util.parseInt(Util.str(data, "default_verify_state", "30"), 30));
        for (JsonElement t : arr("tips")) {
            JsonObject o = t.getAsJsonObject();
            tipSet.put(Util.str(o, "tips_id", ""), Util.str(o, "is_set", "0"));
        }
    }

    private static JsonObject load(String path) {
        try {
            if (path != null && !path.isEmpty()) {
                return JsonParser.parseString(Files.readString(Paths.get(path), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            try (InputStream in = Store.class.getResourceAsStream("/stub-data.json")) {
                if (in == null) throw new IllegalStateException("stub-data.json not on the classpath");
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read data file " + path, e);
        }
    }

    JsonArray arr(String key) {
        JsonArray a = data.getAsJsonArray(key);
        return a == null ? new JsonArray() : a;
    }

    String servicePhone() { return Util.str(data, "service_phone", "400-000-0000"); }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Finds a city of the data file by name or code (null when unknown). */
    JsonObject city(String nameOrCode) {
        if (nameOrCode == null) return null;
        String s = nameOrCode.trim();
        for (JsonElement e : arr("cities")) {
            JsonObject c = e.getAsJsonObject();
            String name = Util.str(c, "name", "");
            if (s.equals(Util.str(c, "code", "")) || s.equals(name) || (!s.isEmpty() && (name.startsWith(s) || s.startsWith(name))))
                return c;
        }
        return null;
    }

    /** "uid" or phone number -> account (null when none). */
    Account account(String uidOrPhone) {
        if (uidOrPhone == null) return null;
        String s = uidOrPhone.trim();
        for (Account a : accounts.values()) if (a.mobile.equals(s)) return a;
        try {
            return accounts.get(Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Account accountByToken(String uid, String utoken) {
        try {
            Account a = accounts.get(Integer.parseInt(uid.trim()));
            return a != null && a.utoken.equals(utoken) ? a : null;
        } catch (Exception e) {
            return null;
        }
    }

    Account createAccount(String phone) {
        Account a = new Account();
        a.uid = nextUid++;
        a.utoken = token();
        a.mobile = phone;
        Integer pending = pendingVerify.remove(phone);
        a.verifyState = pending != null ? pending : defaultVerifyState;
        accounts.put(a.uid, a);
        return a;
    }

    static String statusText(int status) {
        switch (status) {
            case 10: return "待抢单";
            case 20: return "待服务";
            case 30: return "服务中";
            case 40: return "待确认完成";
            case 50: case 60: case 70: return "已完成";
            default: return "已取消";
        }
    }

    Notice addNotice(Account a, String type, String title, String content, String url) {
        Notice n = new Notice();
        n.id = nextNoticeId++;
        n.type = type == null || type.isEmpty() ? "system" : type;
        n.title = title == null ? "" : title;
        n.content = content == null ? "" : content;
        n.url = url == null ? "" : url;
        n.postdate = Util.now();
        a.notices.add(n);
        return n;
    }

    /** Builds an order from an admin spec (see README); cities are looked up in the data file. */
    Order newOrder(JsonObject spec) {
        Order o = new Order();
        o.id = nextOrderId++;
        o.ordersn = "SN" + Util.fmt("yyyyMMdd", new java.util.Date()) + o.id;
        o.money = Util.money(Util.parseDouble(Util.str(spec, "money", "300"), 300));
        o.title = Util.str(spec, "title", "货运订单");
        o.remark = Util.str(spec, "remark", "");
        o.mobile = Util.str(spec, "mobile", "13800000000");
        o.contacts = Util.str(spec, "contacts", "货主");
        o.posttime = Util.now();
        o.starttime = Util.str(spec, "starttime", Util.now());
        o.trucktype = Util.str(spec, "trucktype", "1");
        o.trucktypeText = Util.str(spec, "trucktype_text", "厢式货车");
        o.truckloadweight = Util.str(spec, "truckloadweight", "10");
        o.truckvolume = Util.str(spec, "truckvolume", "40");
        o.routemileage = Util.str(spec, "routemileage", "100");
        o.goodsType = Util.str(spec, "goods_type", "1");
        o.goodsName = Util.str(spec, "goods", "普通货物");
        o.goodsEname = Util.str(spec, "goods_ename", "General cargo");
        o.goodsIntro = Util.str(spec, "goods_intro", "");
        o.containerno = Util.str(spec, "containerno", "");
        o.ispack = Util.str(spec, "ispack", "0");
        o.tax = Util.str(spec, "tax", "0.00");
        o.ispacktext = Util.str(spec, "ispacktext", "无包装");
        o.isdangerlabeltext = Util.str(spec, "isdangerlabeltext", "非危险品");
        o.points = Util.parseInt(Util.str(spec, "points", "20"), 20);
        List<JsonObject> pts = new ArrayList<>();
        pts.add(spec.getAsJsonObject("start"));
        if (spec.has("stops")) for (JsonElement e : spec.getAsJsonArray("stops")) pts.add(e.getAsJsonObject());
        pts.add(spec.getAsJsonObject("end"));
        for (int i = 0; i < pts.size(); i++) {
            JsonObject p = pts.get(i) == null ? new JsonObject() : pts.get(i);
            Stop s = new Stop();
            s.id = nextStopId++;
            s.flag = i == 0 ? "10" : i == pts.size() - 1 ? "30" : "20";
            JsonObject c = city(Util.str(p, "city", ""));
            s.city = c != null ? Util.str(c, "name", "") : Util.str(p, "city", "");
            if (i == 0) o.startCityCode = c != null ? Util.str(c, "code", "") : s.city;
            s.address = Util.str(p, "address", s.city);
            s.signbuilding = Util.str(p, "signbuilding", s.address);
            s.housenum = Util.str(p, "housenum", "");
            s.consignee = Util.str(p, "consignee", "");
            s.mobile = Util.str(p, "mobile", "");
            s.tel = Util.str(p, "tel", "");
            s.lat = Util.str(p, "lat", c != null ? Util.str(c, "lat", "0") : "0");
            s.lot = Util.str(p, "lot", c != null ? Util.str(c, "lot", "0") : "0");
            o.stops.add(s);
        }
        if (spec.has("fees")) {
            for (JsonElement e : spec.getAsJsonArray("fees")) {
                JsonObject f = e.getAsJsonObject();
                o.fees.add(new String[] {Util.str(f, "key", ""), Util.str(f, "text", "")});
            }
        } else {
            o.fees.add(new String[] {"运费", o.money});
        }
        for (JsonElement e : arr("photo_steps")) {
            JsonObject t = e.getAsJsonObject();
            PhotoStep ps = new PhotoStep();
            ps.id = nextStepId++;
            ps.step = o.photos.size() + 1;
            ps.title = Util.str(t, "title", "");
            ps.type = Util.str(t, "type", "1");
            ps.stopId = String.valueOf(("last".equals(Util.str(t, "stop", "first")) ? o.stops.get(o.stops.size() - 1) : o.stops.get(0)).id);
            for (JsonElement ce : t.getAsJsonArray("children")) {
                PhotoChild pc = new PhotoChild();
                pc.title = Util.str(ce.getAsJsonObject(), "title", "");
                pc.example = Util.str(ce.getAsJsonObject(), "image_example", "");
                ps.children.add(pc);
            }
            o.photos.add(ps);
        }
        orders.put(o.id, o);
        return o;
    }

    /** The step the driver is at: the first step not done (the last one when all are done). */
    static int nowStep(Order o) {
        for (PhotoStep s : o.photos) if (!s.done()) return s.step;
        return o.photos.isEmpty() ? 0 : o.photos.get(o.photos.size() - 1).step;
    }
}
