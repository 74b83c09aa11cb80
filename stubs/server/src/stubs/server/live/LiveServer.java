// Stand-in for the live sports API server that com.velvera.live.api.EncryptApi calls (README: Stand-ins).
// Not the real server: a small HTTP server on 127.0.0.1 that answers every /app/... endpoint in the
// {"code", "msg", "data"} envelope, computed from seed data and in-memory state, plus the H5 pages,
// images, uploads, QR codes and the domain pool the app opens.
package stubs.server.live;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

import static stubs.server.live.Store.m;

public class LiveServer {
    private HttpServer server;
    private Store store;
    private Sports sports;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Map<String, String> queries = new HashMap<>();

    /** A request's decrypted query values and its body. */
    static class Req {
        final Map<String, String> q = new HashMap<>();
        byte[] body;

        /** The value, "" when absent (or sent as null). */
        String s(String k) {
            String v = q.get(k);
            return v == null || v.equals("null") ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String k) {
            try {
                return Long.parseLong(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + server.getAddress().getPort());
        sports = new Sports(store);
        Rooms rooms = new Rooms(store, sports);
        sports.register(routes);
        rooms.register(routes);
        new Accounts(store, sports, rooms).register(routes);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The last SMS code sent to phone: what its owner would read in the SMS. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.sms.get(phone);
        }
    }

    /**
     * Billing stand-in: the app's recharge is never paid by itself; a test's own call marks a top-up
     * (a charge id of encryptionTopUpList) paid, crediting its coins and adding the bill.
     */
    public void markPaid(long customerId, String chargeId) {
        synchronized (store) {
            store.pay(customerId, chargeId);
        }
    }

    /**
     * A test's own change of a seed setting, by path into config.json: "server_config.is_maintain" = 1,
     * "version.latest" = "9.0.0".
     */
    public void setConfig(String path, Object value) {
        synchronized (store) {
            String[] keys = path.split("\\.");
            JsonObject o = store.config;
            for (int k = 0; k < keys.length - 1; k++) o = o.getAsJsonObject(keys[k]);
            o.add(keys[keys.length - 1], Store.GSON.toJsonTree(value));
        }
    }

    /** Moves the server's clock on by ms: matches play on as if that time had passed. */
    public void passTime(long ms) {
        synchronized (store) {
            store.shift += ms;
        }
    }

    /** The raw query of the last request to /app/name ("" without one): what an access log records. */
    public String query(String name) {
        synchronized (store) {
            return queries.getOrDefault(name, "");
        }
    }

    /** The room reports filed so far (customer_id, room_id, content, image URLs): what the operator reads. */
    public List<Map<String, Object>> reports() {
        synchronized (store) {
            return new ArrayList<>(store.reports);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        synchronized (store) {
            if (path.startsWith("/app/")) {
                out = api(path.substring(5), ex).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/h5/")) {
                String name = path.substring(4), title = store.config.getAsJsonObject("pages").has(name)
                        ? store.config.getAsJsonObject("pages").get(name).getAsString() : name;
                out = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title
                        + "</h2><p>" + title + "（演示页面）</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/upload/") && store.uploads.containsKey(path.substring(8))) {
                out = store.uploads.get(path.substring(8));
                type = "image/jpeg";
            } else if (path.startsWith("/img/") || path.startsWith("/qrcode/")) {
                out = png(path);
                type = "image/png";
            } else if (path.startsWith("/live/") && stream(path.substring(6))) {
                out = (path.endsWith(".flv") ? "FLV" : "#EXTM3U").getBytes(StandardCharsets.UTF_8);
                type = "application/octet-stream";
            } else if (path.equals("/domains.json")) {
                out = Store.GSON.toJson(Collections.singletonMap(store.config.get("package").getAsString(),
                        Collections.singletonList(store.host))).getBytes(StandardCharsets.UTF_8);
            } else {
                out = "not found".getBytes(StandardCharsets.UTF_8);
                status = 404;
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A stream address handed out: <room id>.m3u8 or .flv, or nami<match id>.m3u8 while the match is on. */
    private boolean stream(String file) {
        String id = file.replaceFirst("\\.(m3u8|flv)$", "");
        if (id.equals(file)) return false;
        if (store.rooms.containsKey(id)) return true;
        try {
            return id.startsWith("nami") && file.endsWith(".m3u8") && sports.game(id.substring(4)).living();
        } catch (Store.Fail e) {
            return false;
        }
    }

    /** The encrypted name=value pairs of a query or a form body, put into r.q. */
    private static void fields(String raw, Req r) throws IOException {
        if (raw != null) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String v = URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8");
            r.q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), Store.decrypt(v));
        }
    }

    private String api(String name, HttpExchange ex) throws IOException {
        Req r = new Req();
        String query = ex.getRequestURI().getRawQuery();
        queries.put(name, query == null ? "" : query);
        fields(query, r);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            r.body = body.toByteArray();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            fields(new String(r.body, StandardCharsets.UTF_8), r);
        }
        Function<Req, Object> route = routes.get(name);
        Object data = null;
        int code = 200;
        String msg = "ok";
        try {
            if (route == null) throw new Store.Fail(404, "接口不存在");
            data = route.apply(r);
            if (data instanceof Message) {
                msg = ((Message) data).msg;
                data = ((Message) data).data;
            }
        } catch (Store.Fail f) {
            code = f.code;
            msg = f.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            msg = "服务器错误";
        }
        return Store.GSON.toJson(m("code", code, "msg", msg, "data", data));
    }

    /** A success whose msg the app shows (toasts): the envelope's msg and data. */
    static class Message {
        final String msg;
        final Object data;

        Message(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    /** /qrcode/<room>.png: a QR code of the room's share link; /img/<name>.png: a solid placeholder. */
    private byte[] png(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        BufferedImage image;
        if (path.startsWith("/qrcode/")) {
            try {
                BitMatrix bits = new QRCodeWriter().encode(store.host + "/h5/download.html?room=" + name, BarcodeFormat.QR_CODE, 240, 240);
                image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) image.setRGB(x, y, bits.get(x, y) ? 0 : 0xFFFFFF);
            } catch (Exception e) {
                throw new IOException(e);
            }
        } else {
            image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
