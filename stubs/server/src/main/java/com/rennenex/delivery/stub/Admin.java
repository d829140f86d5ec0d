// Replacement for the app's missing backend server: the other side of an order (shipper / back
// office): the order state machine and the /admin/ HTTP API used with curl or from tests.
package com.rennenex.delivery.stub;

import static com.rennenex.delivery.stub.StubServer.fail;
import static com.rennenex.delivery.stub.StubServer.ok;
import static com.rennenex.delivery.stub.Util.map;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;

final class Admin {
    private final StubServer srv;
    private final Store st;

    Admin(StubServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    MockResponse handle(StubServer.Req r) {
        long orderid = Util.parseLong(r.p("orderid"), -1);
        switch (r.path) {
            case "order":
                if ("GET".equals(r.method)) return orderid < 0 ? orders() : state(orderid);
                JsonObject spec = r.json != null ? r.json : flatSpec(r);
                if (!spec.has("start") || !spec.has("end")) return fail(1, "start and end are required");
                return ok(map("orderid", String.valueOf(addOrder(spec))));
            case "orders": return orders();
            case "order/status": {
                String err = setStatus(orderid, Util.parseInt(r.p("status"), -1));
                return err == null ? state(orderid) : fail(1, err);
            }
            case "order/remind":
                return remind(orderid, "1".equals(r.p("force")), r.p("title")) ? ok(null) : fail(1, "no such order with a driver");
            case "notify": {
                Store.Account a = st.account(r.p("uid").isEmpty() ? r.p("phone") : r.p("uid"));
                if (a == null) return fail(1, "no such account");
                return ok(map("id", st.addNotice(a, r.p("type"), r.p("title"), r.p("content"), r.p("url")).id));
            }
            case "verify": {
                String who = r.p("uid").isEmpty() ? r.p("phone") : r.p("uid");
                if (who.isEmpty() || r.p("state").isEmpty()) return fail(1, "uid or phone, and state are required");
                verify(who, Util.parseInt(r.p("state"), 0), r.p("reason"));
                return ok(map("state", Util.parseInt(r.p("state"), 0)));
            }
            case "chat":
                if ("GET".equals(r.method)) {
                    Store.Order o = st.orders.get(orderid);
                    if (o == null) return fail(1, "no such order");
                    List<Object> out = new ArrayList<>();
                    for (Store.ChatMsg m : o.chat) out.add(Sockets.msgState(m));
                    return ok(out);
                }
                String type = r.p("msgtype").isEmpty() ? "1" : r.p("msgtype");
                String text = r.p("text").isEmpty() ? r.p("message") : r.p("text");
                String guid = srv.sockets.shipperSay(orderid, type, text, r.p("path"), r.p("filesize"), r.p("timelength"));
                return guid == null ? fail(1, "no such order with a driver") : ok(map("guid", guid));
            case "chat/read": {
                int n = srv.sockets.shipperRead(orderid);
                return n < 0 ? fail(1, "no such order") : ok(map("read", n));
            }
            case "sms": {
                String code = st.smsCodes.get(r.p("phone"));
                return code == null ? fail(1, "no code for this phone") : ok(map("phone", r.p("phone"), "code", code));
            }
            case "account": {
                Store.Account a = st.account(r.p("uid").isEmpty() ? r.p("phone") : r.p("uid"));
                return a == null ? fail(1, "no such account") : ok(srv.api.adminAccount(a));
            }
            case "location": {
                Store.Account a = st.account(r.p("uid").isEmpty() ? r.p("phone") : r.p("uid"));
                return a == null ? fail(1, "no such account") : ok(map("count", a.locationCount, "last", a.lastLocation));
            }
            case "version":
                st.newestVersion = r.p("version").isEmpty() ? st.newestVersion : r.p("version");
                st.versionLevel = r.p("level").isEmpty() ? st.versionLevel : r.p("level");
                st.versionTips = r.p("tips").isEmpty() ? st.versionTips : r.p("tips");
                return ok(map("version", st.newestVersion, "level", st.versionLevel));
            case "tips":
                st.tipSet.replaceAll((k, v) -> "1".equals(r.p("set")) ? "1" : "0");
                return ok(st.tipSet);
            default:
                return StubServer.json(404, map("status", 404, "message", "no such admin path: " + r.path, "data", null));
        }
    }

    private static JsonObject flatSpec(StubServer.Req r) {
        JsonObject spec = new JsonObject();
        for (String side : new String[] {"start", "end"}) {
            if (r.p(side + "city").isEmpty() && r.p(side + "address").isEmpty()) continue;
            JsonObject p = new JsonObject();
            for (String f : new String[] {"city", "address", "signbuilding", "lat", "lot", "consignee", "mobile"})
                if (!r.p(side + f).isEmpty()) p.addProperty(f, r.p(side + f));
            spec.add(side, p);
        }
        for (String f : new String[] {"money", "title", "remark", "mobile", "contacts", "starttime", "goods", "points", "trucktype_text"})
            if (!r.p(f).isEmpty()) spec.addProperty(f, r.p(f));
        return spec;
    }

    private MockResponse orders() {
        List<Object> out = new ArrayList<>();
        for (Store.Order o : st.orders.values()) out.add(orderState(o));
        return ok(out);
    }

    private MockResponse state(long orderid) {
        Store.Order o = st.orders.get(orderid);
        return o == null ? fail(1, "no such order") : ok(orderState(o));
    }

    Map<String, Object> orderState(Store.Order o) {
        List<Object> stops = new ArrayList<>();
        for (Store.Stop s : o.stops) stops.add(map("id", s.id, "flag", s.flag, "city", s.city, "address", s.address,
                "lat", s.lat, "lot", s.lot, "status", s.status, "arrivetime", s.arrivetime));
        List<Object> photos = new ArrayList<>();
        for (Store.PhotoStep p : o.photos) {
            List<Object> ch = new ArrayList<>();
            for (Store.PhotoChild c : p.children) ch.add(map("id", c.id, "title", c.title, "image", c.image));
            photos.add(map("id", p.id, "step", p.step, "title", p.title, "done", p.done(), "children", ch));
        }
        return map("orderid", String.valueOf(o.id), "ordersn", o.ordersn, "status", o.status, "status_text", Store.statusText(o.status),
                "driver", o.driverUid == null ? "" : String.valueOf(o.driverUid), "money", o.money, "startcitycode", o.startCityCode,
                "current", o.current, "stops", stops, "photos", photos, "chat", o.chat.size());
    }

    // ------------------------------------------------------------ order state machine

    long addOrder(JsonObject spec) {
        Store.Order o = st.newOrder(spec);
        announce(o);
        return o.id;
    }

    /** A pool order reaches every listening driver whose listen areas hold its start city. */
    private void announce(Store.Order o) {
        Store.Stop start = o.stops.get(0);
        for (Store.Account a : st.accounts.values()) {
            if (!"1".equals(a.listenSwitch) || !"1".equals(a.listenStatus) || a.verifyState != 30) continue;
            boolean inArea = false;
            for (String[] c : a.listenCities) inArea |= c[1].equals(o.startCityCode) || c[0].equals(start.city);
            if (!inArea) continue;
            Map<String, Object> res = frameResult(o, "新订单: " + start.city + " → " + o.stops.get(o.stops.size() - 1).city);
            res.put("waittime", "30");
            srv.sockets.orderFrame(a.uid, "listen_order", res);
            st.addNotice(a, "order_rob_push", "新订单", start.address + " → " + o.stops.get(o.stops.size() - 1).address + "，运费 " + o.money + " 元",
                    "/driver/rob_order?orderid=" + o.id);
        }
    }

    /** The WebSocketOrderInfo of a frame about an order; lot/lat/address are its current stop. */
    Map<String, Object> frameResult(Store.Order o, String title) {
        Store.Stop s = o.stops.get(Math.min(o.current, o.stops.size() - 1));
        return map("flag", 1, "status", String.valueOf(o.status), "orderid", String.valueOf(o.id), "title", title,
                "navigation", "", "lot", s.lot, "lat", s.lat, "waittime", "0", "force_time", "0", "address", s.address, "points", "");
    }

    /** Null on success, else why not. */
    String setStatus(long orderid, int status) {
        Store.Order o = st.orders.get(orderid);
        if (o == null) return "no such order " + orderid;
        if (!(status == 10 || status == 20 || status == 30 || status == 40 || status == 50 || status == 60 || status == 70 || status >= 80))
            return "bad status " + status + " (10, 20, 30, 40, 50, 60, 70, or 80+ = cancelled)";
        Store.Account a = o.driverUid == null ? null : st.accounts.get(o.driverUid);
        if (status == 10) {
            o.driverUid = null;
            o.status = 10;
            o.current = 0;
            if (a != null) srv.sockets.orderFrame(a.uid, "api", frameResult(o, "订单已改派"));
            announce(o);
            return null;
        }
        if (status >= 20 && status <= 70 && a == null) return "order " + orderid + " has no driver yet (grab it first)";
        if (status == 30 && o.status == 20) {
            startService(o, a);
            return null;
        }
        if (status == 20) o.current = 0;
        if (status == 40) {
            for (Store.Stop s : o.stops) if ("0".equals(s.status)) arriveStop(s);
            o.current = o.stops.size();
        }
        if (status >= 50 && status <= 70) {
            if (o.status < 50 || o.status > 70) finish(o, a);
            o.status = status;
        } else {
            o.status = status;
        }
        if (a != null) {
            if (status >= 80) {
                st.addNotice(a, "chargeback_order", "订单已取消", "订单 " + o.ordersn + " 已取消", "/driver/order_info?orderid=" + o.id);
            }
            srv.sockets.orderFrame(a.uid, "api", frameResult(o, Store.statusText(o.status)));
            if (status == 30) srv.sockets.orderFrame(a.uid, "server_order", nextStopFrame(o));
        }
        return null;
    }

    private void startService(Store.Order o, Store.Account a) {
        o.status = 30;
        o.current = 0;
        srv.sockets.orderFrame(a.uid, "api", frameResult(o, "开始服务"));
        srv.sockets.orderFrame(a.uid, "server_order", nextStopFrame(o));
    }

    private Map<String, Object> nextStopFrame(Store.Order o) {
        Store.Stop s = o.stops.get(Math.min(o.current, o.stops.size() - 1));
        return frameResult(o, "右滑确认到达" + s.signbuilding);
    }

    private static void arriveStop(Store.Stop s) {
        s.status = "1";
        s.arrivetime = Util.now();
    }

    /** The driver's slide (location frame of type server_order): 20 starts service, 30 arrives at the current stop. */
    void slide(Store.Account a, String orderid) {
        Store.Order o = srv.api.own(a, orderid);
        if (o == null) return;
        if (o.status == 20) {
            startService(o, a);
        } else if (o.status == 30 && o.current < o.stops.size()) {
            arriveStop(o.stops.get(o.current));
            int points = Util.parseInt(Util.str(st.data, "stop_points", "5"), 5);
            a.integral += points;
            Map<String, Object> pf = frameResult(o, "到达" + o.stops.get(o.current).signbuilding);
            pf.put("points", String.valueOf(points));
            o.current++;
            if (o.current >= o.stops.size()) o.status = 40;
            srv.sockets.orderFrame(a.uid, "order_points", pf);
            srv.sockets.orderFrame(a.uid, "api", frameResult(o, Store.statusText(o.status)));
            if (o.status == 30) srv.sockets.orderFrame(a.uid, "server_order", nextStopFrame(o));
        } else {
            srv.sockets.orderFrame(a.uid, "api", frameResult(o, Store.statusText(o.status)));
        }
    }

    /** Completion: the driver is paid and credited. */
    void finish(Store.Order o, Store.Account a) {
        o.status = 50;
        o.doneDate = Util.today();
        double m = Util.parseDouble(o.money, 0);
        a.income += m;
        a.totalIncome += m;
        a.orderNum++;
        a.integral += o.points;
    }

    boolean remind(long orderid, boolean force, String title) {
        Store.Order o = st.orders.get(orderid);
        if (o == null || o.driverUid == null) return false;
        Map<String, Object> res = frameResult(o, title == null || title.isEmpty() ? "请上传" + (o.photos.isEmpty() ? "照片" : o.photos.get(0).title) : title);
        srv.sockets.orderFrame(o.driverUid, force ? "remind_force_photo" : "remind_photo", res);
        return true;
    }

    void verify(String uidOrPhone, int state, String reason) {
        Store.Account a = st.account(uidOrPhone);
        if (a == null) {
            st.pendingVerify.put(uidOrPhone.trim(), state);
            return;
        }
        a.verifyState = state;
        a.reason = reason == null || reason.isEmpty() ? (state == -1 ? "资料不清晰，请重新提交" : "") : reason;
        st.addNotice(a, "auth_audit", "认证审核", "您的认证状态: " + Api.verifyText(state), "");
    }
}
