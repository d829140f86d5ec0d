// Replacement for the app's missing backend server: entry point, HTTP routing and the Java API
// that the app's tests use in-process. See stubs/server/README.md.
package com.rennenex.delivery.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A small working stand-in for the app's backend, on loopback only. State lives in memory.
 * Start with {@link #start()} (free port) or {@link #start(int)}; stop with {@link #close()}.
 */
public final class StubServer implements AutoCloseable {
    public static final String HOST = "127.0.0.1";
    public static final String BUCKET = "delivery-oss";
    private static final Logger MWS_LOG = Logger.getLogger(MockWebServer.class.getName());

    final Store store;
    final Sockets sockets;
    final Api api;
    final Admin admin;
    private final MockWebServer server = new MockWebServer();
    private String md5Key = System.getProperty("stub.md5key", "YOUR_MD5_KEY");
    private int port = -1;
    private final Map<String, Integer> served = new LinkedHashMap<>(); // path -> requests answered

    /** Uses the data file named by the system property {@code stub.data}, else the bundled one. */
    public StubServer() { this(System.getProperty("stub.data")); }

    /** @param dataPath a stub-data.json file path, or null for the bundled classpath resource */
    public StubServer(String dataPath) {
        store = new Store(dataPath);
        sockets = new Sockets(this);
        api = new Api(this);
        admin = new Admin(this);
        MWS_LOG.setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                server.takeRequest(0, TimeUnit.MILLISECONDS); // keep MockWebServer's record queue short
                try {
                    return route(r);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return json(500, Util.map("status", 500, "message", "server error: " + e, "data", null));
                }
            }
        });
    }

    public StubServer start() throws IOException { return start(0); }

    public StubServer start(int port) throws IOException {
        server.start(InetAddress.getByName(HOST), port);
        this.port = server.getPort();
        return this;
    }

    @Override
    public void close() throws IOException {
        sockets.closeAll();
        server.shutdown();
    }

    public int port() { return port; }

    public String host() { return HOST; }

    /** {@code http://127.0.0.1:<port>} */
    public String rootUrl() { return "http://" + HOST + ":" + port; }

    /** {@code http://127.0.0.1:<port>/dapi/} = the app's Constant.BASE_URL. */
    public String baseUrl() { return rootUrl() + "/dapi/"; }

    /** Object storage host handed out in OssAuthEntity.host (no trailing slash). */
    public String ossHost() { return rootUrl() + "/" + BUCKET; }

    public synchronized String md5Key() { return md5Key; }

    public synchronized void setMd5Key(String key) { md5Key = key; }

    // ---------------------------------------------------------------- in-process API for tests

    /** The last SMS code made for the phone, or null. */
    public String smsCode(String phone) {
        synchronized (store) { return store.smsCodes.get(phone); }
    }

    /** The account (AccountInfoEntity JSON) for a uid or phone, or null. */
    public JsonObject account(String uidOrPhone) {
        synchronized (store) {
            Store.Account a = store.account(uidOrPhone);
            return a == null ? null : tree(api.adminAccount(a));
        }
    }

    /** Adds an order to the pool from a spec (JSON text, see README); returns the order id. */
    public long addOrder(String jsonSpec) {
        synchronized (store) { return admin.addOrder(JsonParser.parseString(jsonSpec).getAsJsonObject()); }
    }

    /** Adds a plain two-point order to the pool; cities by name or code; returns the order id. */
    public long addOrder(String startCity, String startAddress, double startLat, double startLot,
                         String endCity, String endAddress, double endLat, double endLot, String money) {
        JsonObject spec = new JsonObject();
        spec.add("start", point(startCity, startAddress, startLat, startLot));
        spec.add("end", point(endCity, endAddress, endLat, endLot));
        spec.addProperty("money", money);
        synchronized (store) { return admin.addOrder(spec); }
    }

    private static JsonObject point(String city, String address, double lat, double lot) {
        JsonObject p = new JsonObject();
        p.addProperty("city", city);
        p.addProperty("address", address);
        p.addProperty("lat", String.valueOf(lat));
        p.addProperty("lot", String.valueOf(lot));
        return p;
    }

    /** Moves an order to a status (10 pool, 20, 30, 40, 50, 90 cancelled); frames go to its driver. */
    public void setOrderStatus(long orderId, int status) {
        synchronized (store) {
            String err = admin.setStatus(orderId, status);
            if (err != null) throw new IllegalArgumentException(err);
        }
    }

    public int orderStatus(long orderId) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderId);
            return o == null ? -1 : o.status;
        }
    }

    /** A snapshot of an order's state (status, driver, stops, photos, chat), or null. */
    public JsonObject order(long orderId) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderId);
            return o == null ? null : tree(admin.orderState(o));
        }
    }

    /** Sends a remind_photo (or remind_force_photo) frame for the order to its driver. */
    public void remindPhoto(long orderId, boolean force, String title) {
        synchronized (store) { admin.remind(orderId, force, title); }
    }

    /** Posts a notification (jpush_list item) to a driver; returns its id. */
    public int notify(String uidOrPhone, String type, String title, String content, String url) {
        synchronized (store) {
            Store.Account a = store.account(uidOrPhone);
            if (a == null) throw new IllegalArgumentException("no account " + uidOrPhone);
            return store.addNotice(a, type, title, content, url).id;
        }
    }

    /** Sets a driver's verify state; for a phone with no account yet, it applies at first login. */
    public void setVerifyState(String uidOrPhone, int state) { setVerifyState(uidOrPhone, state, ""); }

    public void setVerifyState(String uidOrPhone, int state, String reason) {
        synchronized (store) { admin.verify(uidOrPhone, state, reason); }
    }

    /** Verify state given to new accounts (default from the data file, 30 = verified). */
    public void setDefaultVerifyState(int state) {
        synchronized (store) { store.defaultVerifyState = state; }
    }

    /** Writes a text message in the order's chat as the shipper; returns the message guid. */
    public String chatAsShipper(long orderId, String text) { return chatAsShipper(orderId, "1", text, "", "0", "0"); }

    /** Any message type ("1" text, "2" picture, "3" file, "4" audio, "5" video) as the shipper. */
    public String chatAsShipper(long orderId, String msgtype, String message, String path, String filesize, String timelength) {
        synchronized (store) { return sockets.shipperSay(orderId, msgtype, message, path, filesize, timelength); }
    }

    /** The shipper reads the driver's messages of the order: they get read_flag; returns how many. */
    public int readAsShipper(long orderId) {
        synchronized (store) { return sockets.shipperRead(orderId); }
    }

    /** All chat messages of an order (oldest first) with their delivered/read flags. */
    public List<JsonObject> chatMessages(long orderId) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            Store.Order o = store.orders.get(orderId);
            if (o != null) for (Store.ChatMsg m : o.chat) out.add(tree(Sockets.msgState(m)));
            return out;
        }
    }

    /** The last location frame (ListenOrderParams JSON) a driver sent on the order socket, or null. */
    public JsonObject lastLocation(String uidOrPhone) {
        synchronized (store) {
            Store.Account a = store.account(uidOrPhone);
            return a == null || a.lastLocation == null ? null : a.lastLocation.deepCopy();
        }
    }

    public int locationCount(String uidOrPhone) {
        synchronized (store) {
            Store.Account a = store.account(uidOrPhone);
            return a == null ? 0 : a.locationCount;
        }
    }

    /** Frames sent to a driver on the order socket (newest last, at most 100 kept). */
    public List<String> orderFrames(String uidOrPhone) {
        synchronized (store) {
            Store.Account a = store.account(uidOrPhone);
            return a == null ? new ArrayList<>() : new ArrayList<>(sockets.sentFrames(a.uid));
        }
    }

    /** How many requests the server has answered on a path (e.g. "/dapi/listen_order/edit_listen_switch"). */
    public int served(String path) {
        synchronized (store) { return served.getOrDefault(path, 0); }
    }

    public boolean orderSocketOpen(String uidOrPhone) {
        synchronized (store) {
            Store.Account a = store.account(uidOrPhone);
            return a != null && sockets.orderOpen(a.uid);
        }
    }

    public boolean chatSocketOpen(String uidOrPhone) {
        synchronized (store) {
            Store.Account a = store.account(uidOrPhone);
            return a != null && sockets.chatOpen(a.uid);
        }
    }

    /** Bytes stored by a PUT, by "bucket/key" or by its full download URL; null when none. */
    public byte[] storedObject(String keyOrUrl) {
        String k = keyOrUrl.startsWith(rootUrl() + "/") ? keyOrUrl.substring(rootUrl().length() + 1) : keyOrUrl;
        int q = k.indexOf('?');
        if (q >= 0) k = k.substring(0, q);
        synchronized (store) {
            Store.StoredObject o = store.objects.get(k);
            return o == null ? null : o.bytes.clone();
        }
    }

    /** The "bucket/key" names of all stored objects, in upload order. */
    public List<String> storedKeys() {
        synchronized (store) { return new ArrayList<>(store.objects.keySet()); }
    }

    /** Sets the newest app version for home/check_version; level "force", "general" or other. */
    public void setNewestVersion(String version, String level) {
        synchronized (store) {
            store.newestVersion = version;
            store.versionLevel = level;
        }
    }

    /** Adds the data file's seed_orders to the pool (main does this; in-process servers start empty); returns their ids. */
    public List<Long> addSeedOrders() {
        synchronized (store) {
            List<Long> ids = new ArrayList<>();
            for (JsonElement e : store.arr("seed_orders")) ids.add(admin.addOrder(e.getAsJsonObject().deepCopy()));
            return ids;
        }
    }

    /** Sets every operation tip to set ("1") or not set ("0"). */
    public void setAllTips(boolean set) {
        synchronized (store) { store.tipSet.replaceAll((k, v) -> set ? "1" : "0"); }
    }

    // ---------------------------------------------------------------- routing

    private MockResponse route(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String path = url == null ? "/" : "/" + String.join("/", url.pathSegments());
        synchronized (store) {
            served.merge(path, 1, Integer::sum);
            if (path.equals("/dapi/ws/order")) return sockets.orderUpgrade(url);
            if (path.equals("/dapi/ws/chat")) return sockets.chatUpgrade(url);
            if (path.startsWith("/dapi/")) return api.handle(new Req(r, url, path.substring(6)));
            if (path.startsWith("/admin/")) return admin.handle(new Req(r, url, path.substring(7)));
            if (path.startsWith("/files/")) return files(path.substring(7));
            return objects(r, path.substring(1));
        }
    }

    /** Downloads that the API names: the APK of the newest version and sound files. */
    private MockResponse files(String name) {
        if (name.equals("app-" + store.newestVersion + ".apk"))
            return bytes(Util.apk(store.newestVersion), "application/vnd.android.package-archive");
        if (name.startsWith("sound/") && name.endsWith(".wav")) {
            String sound = name.substring(6, name.length() - 4);
            for (JsonElement e : store.arr("sounds")) if (e.getAsString().equals(sound)) return bytes(Util.wav(sound), "audio/wav");
        }
        return new MockResponse().setResponseCode(404).setBody("not found");
    }

    /** Object storage in the manner of Aliyun OSS, path style: PUT/GET /<bucket>/<key>. */
    private MockResponse objects(RecordedRequest r, String key) {
        String method = r.getMethod();
        if (key.isEmpty() || !key.contains("/")) return ossError(400, "InvalidObjectName", key);
        if ("PUT".equals(method) || "POST".equals(method)) {
            Store.StoredObject o = new Store.StoredObject();
            o.bytes = r.getBody().readByteArray();
            String ct = r.getHeader("Content-Type");
            o.contentType = ct == null ? "application/octet-stream" : ct;
            o.etag = "\"" + Util.md5(o.bytes).toUpperCase() + "\"";
            store.objects.remove(key);
            store.objects.put(key, o);
            return new MockResponse().setResponseCode(200).setHeader("ETag", o.etag)
                    .setHeader("x-oss-request-id", store.token().toUpperCase()).setHeader("Content-Length", "0");
        }
        Store.StoredObject o = store.objects.get(key);
        if (o == null) return ossError(404, "NoSuchKey", key);
        if ("DELETE".equals(method)) {
            store.objects.remove(key);
            return new MockResponse().setResponseCode(204).setHeader("x-oss-request-id", store.token().toUpperCase());
        }
        return bytes(o.bytes, o.contentType).setHeader("ETag", o.etag).setHeader("x-oss-request-id", store.token().toUpperCase());
    }

    private MockResponse ossError(int code, String what, String key) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + what + "</Code><Message>" + what
                + "</Message><Key>" + key + "</Key><RequestId>" + store.token().toUpperCase() + "</RequestId></Error>";
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/xml")
                .setHeader("x-oss-request-id", store.token().toUpperCase()).setBody(xml);
    }

    static MockResponse bytes(byte[] b, String type) {
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", type).setBody(new Buffer().write(b));
    }

    static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(Util.GSON.toJson(body));
    }

    static MockResponse ok(Object data) { return json(200, Util.map("status", 0, "message", "ok", "data", data)); }

    static MockResponse fail(int status, String message) {
        return json(200, Util.map("status", status, "message", message, "data", null));
    }

    static JsonObject tree(Object o) { return Util.GSON.toJsonTree(o).getAsJsonObject(); }

    /** One HTTP request: query and form fields merged (query first), JSON body if any. */
    static final class Req {
        final String method, path;
        final HttpUrl url;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonObject json;
        Store.Account account;

        Req(RecordedRequest r, HttpUrl url, String path) {
            this.method = r.getMethod();
            this.url = url;
            this.path = path;
            for (String n : url.queryParameterNames()) params.put(n, url.queryParameter(n));
            String body = r.getBodySize() > 0 ? r.getBody().readString(StandardCharsets.UTF_8) : "";
            String ct = String.valueOf(r.getHeader("Content-Type"));
            if (ct.contains("json") || body.trim().startsWith("{")) {
                try {
                    JsonElement e = JsonParser.parseString(body);
                    if (e.isJsonObject()) json = e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON after all
                }
            } else {
                Util.parseForm(body, params);
            }
        }

        String p(String name) {
            String v = params.get(name);
            if (v == null && json != null) v = Util.str(json, name, null);
            return v == null ? "" : v;
        }
    }

    // ---------------------------------------------------------------- main

    /** Starts on the port given as argument, or -Dstub.port, default 8080; a 2nd argument is a data file. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080);
        StubServer s = new StubServer(args.length > 1 ? args[1] : System.getProperty("stub.data"));
        s.start(port);
        s.addSeedOrders();
        System.out.println("stub server (replacement backend) listening; BASE_URL = " + s.baseUrl());
        System.out.println("admin API: " + s.rootUrl() + "/admin/ ; MD5 key: " + s.md5Key());
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                s.close();
            } catch (IOException ignored) {
                // shutting down
            }
        }));
        Thread.currentThread().join();
    }
}
