// Stand-in for the IM server that com.solrenor.lib talks to (README: Stand-ins). Not the real server: on
// 127.0.0.1 it answers the HTTP API (POST /api/flashapi.php with the win_param envelope, /upload/upload.php
// and the files, images and QR codes it hands out) and a websocket speaking the net.* protobuf frames,
// every answer computed from the request and the in-memory state (ImState).
// Run on its own: java -cp target/classes:<project classpath> stubs.server.im.ImServer
package stubs.server.im;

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
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import static net.MsgDefine.CLIENT_MSG_ID.C2S_MSG_HEART_VALUE;
import static net.MsgDefine.CLIENT_MSG_ID.C2S_MSG_LOGIN_VALUE;

public class ImServer {
    interface Handler {
        void handle(Session s, byte[] body) throws IOException;
    }

    private HttpServer http;
    private WebSocketServer ws;
    private volatile ImState state;
    private Accounts accounts;
    private final Map<Integer, Handler> handlers = new HashMap<>();

    public static void main(String[] args) throws Exception {
        ImServer im = new ImServer();
        im.start(Integer.getInteger("stub.im.http.port", 18090), Integer.getInteger("stub.im.ws.port", 18091));
        System.out.println("IM stand-in: HTTP http://127.0.0.1:" + im.httpPort() + "  websocket ws://127.0.0.1:" + im.wsPort());
    }

    /** Starts both servers on 127.0.0.1 (a port of 0 picks a free one). */
    public void start(int httpPort, int wsPort) throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        Exception[] failure = {null};
        ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", wsPort)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                conn.setAttachment(new Session(conn));
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer frame) {
                Session s = conn.getAttachment();
                if (frame.remaining() < 8) return;
                int cmd = Session.decode(frame);
                byte[] body = new byte[frame.remaining()];
                frame.get(body);
                Handler h = handlers.get(cmd);
                if (state == null) return;
                List<WebSocket> kicked;
                synchronized (state) {
                    if (h == null) System.out.println("[im] no handler for command " + cmd);
                    else if (s.uid != 0 || cmd == C2S_MSG_HEART_VALUE || cmd == C2S_MSG_LOGIN_VALUE) try {
                        h.handle(s, body);
                    } catch (IOException | RuntimeException e) {
                        System.out.println("[im] command " + cmd + " failed: " + e);
                    }
                    kicked = new ArrayList<>(state.kicked);
                    state.kicked.clear();
                }
                kicked.forEach(WebSocket::close);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                if (state != null) synchronized (state) {
                    state.offline(conn.getAttachment());
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                System.out.println("[im] websocket: " + ex);
                if (conn == null) failure[0] = ex;
                started.countDown();
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        ws.setReuseAddr(true);
        ws.start();
        if (!started.await(10, TimeUnit.SECONDS) || failure[0] != null) throw new IOException("IM websocket did not start", failure[0]);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        state = new ImState("http://127.0.0.1:" + http.getAddress().getPort(), ws.getPort());
        accounts = new Accounts(state);
        new Contacts(state).register(handlers);
        new Chats(state).register(handlers);
        new Groups(state).register(handlers);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() throws InterruptedException {
        if (http != null) http.stop(0);
        if (ws != null) ws.stop(1000);
        http = null;
        ws = null;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int wsPort() {
        return ws.getPort();
    }

    /** The last SMS code sent to phone: what its owner would read in the SMS. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.sms.get(phone);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            serve(ex);
        } catch (IOException | RuntimeException e) {
            System.out.println("[im] " + ex.getRequestURI() + " failed: " + e);
            throw e;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) all.write(buf, 0, n);
            body = all.toByteArray();
        }
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        synchronized (state) {
            if (path.equals("/api/flashapi.php")) {
                String param = form(new String(body, StandardCharsets.UTF_8), "win_param");
                JsonObject env = param == null ? new JsonObject() : ImState.GSON.fromJson(param, JsonObject.class);
                out = json(accounts.call(env));
            } else if (path.equals("/upload/upload.php")) {
                out = json(accounts.upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
            } else if (path.equals("/pclogin")) {
                out = json(accounts.pcLogin(form(query, "pcflow")));
            } else if (path.startsWith("/files/") && state.files.containsKey(path.substring(7))) {
                out = state.files.get(path.substring(7));
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            } else if (path.startsWith("/img/") || path.startsWith("/qrcode/")) {
                out = png(path);
                type = "image/png";
            } else if (path.equals("/download") || path.equals("/qr")) {
                out = "<html><head><meta charset=\"utf-8\"></head><body><p>请使用 App 打开（演示页面）</p></body></html>".getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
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

    private static byte[] json(Object o) {
        return ImState.GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    /** One value of a urlencoded form or query, null when absent. */
    static String form(String text, String name) throws IOException {
        if (text != null) for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
        }
        return null;
    }

    /** /qrcode/<id>.png: the QR code holding that code's link; /img/<name>.png: a solid placeholder. */
    private byte[] png(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        BufferedImage image;
        if (path.startsWith("/qrcode/") && name.matches("\\d+") && Integer.parseInt(name) < state.qrcodes.size()) {
            try {
                BitMatrix bits = new QRCodeWriter().encode(state.qrLink(Integer.parseInt(name)), BarcodeFormat.QR_CODE, 240, 240);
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
