// Replacement for the app's missing backend server: the order/location WebSocket
// (/dapi/ws/order) and the chat WebSocket (/dapi/ws/chat), with chat rooms by order id.
package com.rennenex.delivery.stub;

import static com.rennenex.delivery.stub.Util.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

final class Sockets {
    private final StubServer srv;
    private final Store st;
    private final Map<Integer, List<WebSocket>> order = new HashMap<>(), chat = new HashMap<>();
    private final Map<Integer, Deque<String>> sent = new HashMap<>();

    Sockets(StubServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    // ------------------------------------------------------------ order / location socket

    MockResponse orderUpgrade(HttpUrl url) {
        String bad = srv.api.checkSign(url);
        Store.Account a = st.accountByToken(String.valueOf(url.queryParameter("uid")), String.valueOf(url.queryParameter("utoken")));
        if (bad != null || a == null) {
            return StubServer.json(403, map("status", bad != null ? Api.ERR_SIGN : Api.ERR_LOGIN, "message", bad != null ? bad : "登录已失效", "data", null));
        }
        int uid = a.uid;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (st) { order.computeIfAbsent(uid, k -> new ArrayList<>()).add(ws); }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                synchronized (st) { onLocation(uid, text); }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                drop(order, uid, ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) { drop(order, uid, ws); }
        });
    }

    private void onLocation(int uid, String text) {
        Store.Account a = st.accounts.get(uid);
        JsonObject p;
        try {
            p = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return; // not a location frame
        }
        a.lastLocation = p;
        a.locationCount++;
        String orderid = Util.str(p, "orderid", "");
        if ("server_order".equals(Util.str(p, "type", "")) && !orderid.isEmpty()) srv.admin.slide(a, orderid);
    }

    /** Sends {status:0, msg, type, result} to every order socket of the driver (and records it). */
    void orderFrame(int uid, String type, Map<String, Object> result) {
        String frame = Util.GSON.toJson(map("status", 0, "msg", "ok", "type", type, "result", result));
        Deque<String> d = sent.computeIfAbsent(uid, k -> new ArrayDeque<>());
        d.addLast(frame);
        while (d.size() > 100) d.removeFirst();
        for (WebSocket ws : order.getOrDefault(uid, List.of())) ws.send(frame);
    }

    Deque<String> sentFrames(int uid) { return sent.getOrDefault(uid, new ArrayDeque<>()); }

    boolean orderOpen(int uid) { return !order.getOrDefault(uid, List.of()).isEmpty(); }

    boolean chatOpen(int uid) { return !chat.getOrDefault(uid, List.of()).isEmpty(); }

    private void drop(Map<Integer, List<WebSocket>> m, int uid, WebSocket ws) {
        synchronized (st) {
            List<WebSocket> l = m.get(uid);
            if (l != null) l.remove(ws);
        }
    }

    void closeAll() {
        synchronized (st) {
            for (Map<Integer, List<WebSocket>> m : List.of(order, chat))
                for (List<WebSocket> l : m.values()) for (WebSocket ws : l) ws.close(1001, "server stopping");
        }
    }

    // ------------------------------------------------------------ chat socket

    MockResponse chatUpgrade(HttpUrl url) {
        Store.Account a = st.accountByToken(String.valueOf(url.queryParameter("fromid")), String.valueOf(url.queryParameter("utoken")));
        int uid = a == null ? -1 : a.uid;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (st) {
                    if (uid < 0) {
                        ws.send(Util.GSON.toJson(map("status", 0, "msg", "身份验证失败", "type", "id_auth", "timestamp", now(), "result", null)));
                        ws.close(1008, "id_auth");
                        return;
                    }
                    chat.computeIfAbsent(uid, k -> new ArrayList<>()).add(ws);
                    pushUndelivered(uid, ws);
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                if (uid >= 0) synchronized (st) { onChat(uid, ws, text); }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                drop(chat, uid, ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) { drop(chat, uid, ws); }
        });
    }

    private static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }

    private static String chatFrame(String type, Object result) {
        return Util.GSON.toJson(map("status", 0, "msg", "ok", "type", type, "timestamp", now(), "result", result));
    }

    static Map<String, Object> from(Store.ChatMsg m) {
        return map("fromid", m.fromid, "fromtype", m.fromtype, "fromname", m.fromname, "fromavatar", m.fromavatar);
    }

    static Map<String, Object> msg(Store.ChatMsg m) {
        return map("orderid", m.orderid, "msgtype", m.msgtype, "message", m.message, "path", m.path, "cachePath", "",
                "filesize", m.filesize, "timelength", m.timelength, "guid", m.guid, "postdate", m.postdate,
                "reader", new ArrayList<>(), "filetime", m.filetime);
    }

    static Map<String, Object> msgState(Store.ChatMsg m) {
        return map("from", from(m), "msg", msg(m), "delivered", m.delivered, "read", m.read);
    }

    /** Messages from others in the driver's rooms that it has not acknowledged yet. */
    private void pushUndelivered(int uid, WebSocket ws) {
        for (Store.Order o : st.orders.values()) {
            if (o.driverUid == null || o.driverUid != uid) continue;
            List<Object> list = new ArrayList<>();
            for (Store.ChatMsg m : o.chat) if (!m.delivered && !m.fromid.equals(String.valueOf(uid))) list.add(map("from", from(m), "msg", msg(m)));
            if (!list.isEmpty()) ws.send(chatFrame("receive_msg", map("orderid", String.valueOf(o.id), "total", String.valueOf(list.size()), "msglist", list)));
        }
    }

    private void onChat(int uid, WebSocket ws, String text) {
        JsonObject f;
        try {
            f = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String type = Util.str(f, "type", "");
        JsonObject res = Util.obj(f, "result");
        JsonObject m = Util.obj(res, "msg");
        Store.Account a = st.accounts.get(uid);
        switch (type) {
            case "send_msg": {
                Store.Order o = srv.api.own(a, Util.str(m, "orderid", ""));
                if (o == null) {
                    ws.send(Util.GSON.toJson(map("status", 1, "msg", "订单不存在", "type", "send_msg", "timestamp", now(), "result", null)));
                    return;
                }
                String guid = Util.str(m, "guid", "");
                Store.ChatMsg cm = find(o, guid);
                if (cm == null) {
                    JsonObject fr = Util.obj(res, "from");
                    cm = new Store.ChatMsg();
                    cm.guid = guid.isEmpty() ? UUID.randomUUID().toString() : guid;
                    cm.orderid = String.valueOf(o.id);
                    cm.msgtype = Util.str(m, "msgtype", "1");
                    cm.message = Util.str(m, "message", "");
                    cm.path = Util.str(m, "path", "");
                    cm.filesize = Util.intStr(Util.str(m, "filesize", "0"));
                    cm.timelength = Util.intStr(Util.str(m, "timelength", "0"));
                    cm.filetime = Util.str(m, "filetime", "0");
                    cm.postdate = Util.str(m, "postdate", Util.now());
                    cm.fromid = String.valueOf(uid);
                    cm.fromtype = "2";
                    cm.fromname = Util.str(fr, "fromname", a.truename);
                    cm.fromavatar = Util.str(fr, "fromavatar", a.avatar);
                    o.chat.add(cm);
                }
                ws.send(chatFrame("send_msg", map("orderid", cm.orderid, "from", from(cm), "msg", msg(cm))));
                return; // the shipper side reads the room through the admin API
            }
            case "receive_msg": {
                for (Store.Order o : st.orders.values()) {
                    Store.ChatMsg cm = o.driverUid != null && o.driverUid == uid ? find(o, Util.str(m, "guid", "")) : null;
                    if (cm != null) cm.delivered = true;
                }
                return;
            }
            case "received_msg": {
                Store.Order o = srv.api.own(a, Util.str(res, "orderid", ""));
                JsonArray read = res.has("read") && res.get("read").isJsonArray() ? res.getAsJsonArray("read") : new JsonArray();
                List<Store.ChatMsg> marked = new ArrayList<>();
                for (JsonElement e : read) {
                    if (!e.isJsonObject()) continue;
                    String guid = Util.str(e.getAsJsonObject(), "guid", "");
                    for (Store.Order x : o != null ? List.of(o) : new ArrayList<>(st.orders.values())) {
                        Store.ChatMsg cm = x.driverUid != null && x.driverUid == uid ? find(x, guid) : null;
                        if (cm != null && !cm.fromid.equals(String.valueOf(uid)) && !cm.read) {
                            cm.read = cm.delivered = true;
                            marked.add(cm);
                        }
                    }
                }
                readFlags(marked);
                return;
            }
            default: // "unknown" keep-alive, in_out_room: nothing to do
        }
    }

    private static Store.ChatMsg find(Store.Order o, String guid) {
        for (Store.ChatMsg m : o.chat) if (m.guid.equals(guid)) return m;
        return null;
    }

    /** Sends read_flag for the messages to each sender that is a connected driver. */
    private void readFlags(List<Store.ChatMsg> msgs) {
        Map<Integer, List<Object>> bySender = new HashMap<>();
        for (Store.ChatMsg m : msgs) {
            if (!"2".equals(m.fromtype)) continue; // the shipper is not a socket client here
            bySender.computeIfAbsent(Util.parseInt(m.fromid, -1), k -> new ArrayList<>()).add(map("from", from(m), "msg", msg(m)));
        }
        for (Map.Entry<Integer, List<Object>> e : bySender.entrySet()) {
            String frame = chatFrame("read_flag", map("total", String.valueOf(e.getValue().size()), "msglist", e.getValue()));
            for (WebSocket ws : chat.getOrDefault(e.getKey(), List.of())) ws.send(frame);
        }
    }

    /** The shipper writes in the order's room; the driver gets receive_msg. Null when no such order/driver. */
    String shipperSay(long orderId, String msgtype, String message, String path, String filesize, String timelength) {
        Store.Order o = st.orders.get(orderId);
        if (o == null || o.driverUid == null) return null;
        Store.ChatMsg cm = new Store.ChatMsg();
        cm.guid = UUID.randomUUID().toString();
        cm.orderid = String.valueOf(o.id);
        cm.msgtype = msgtype == null || msgtype.isEmpty() ? "1" : msgtype;
        cm.message = message == null ? "" : message;
        cm.path = path == null ? "" : path;
        cm.filesize = Util.intStr(filesize == null ? "0" : filesize);
        cm.timelength = Util.intStr(timelength == null ? "0" : timelength);
        cm.filetime = "0";
        cm.postdate = Util.now();
        cm.fromid = String.valueOf(1_000_000 + o.id % 1_000_000);
        cm.fromtype = "1";
        cm.fromname = o.contacts;
        cm.fromavatar = "";
        o.chat.add(cm);
        String frame = chatFrame("receive_msg", map("orderid", cm.orderid, "total", "1", "msglist", List.of(map("from", from(cm), "msg", msg(cm)))));
        for (WebSocket ws : chat.getOrDefault(o.driverUid, List.of())) ws.send(frame);
        return cm.guid;
    }

    /** The shipper reads the driver's messages: they are marked read and the driver gets read_flag. */
    int shipperRead(long orderId) {
        Store.Order o = st.orders.get(orderId);
        if (o == null) return -1;
        List<Store.ChatMsg> marked = new ArrayList<>();
        for (Store.ChatMsg m : o.chat) {
            if ("2".equals(m.fromtype) && !m.read) {
                m.read = m.delivered = true;
                marked.add(m);
            }
        }
        readFlags(marked);
        return marked.size();
    }
}
