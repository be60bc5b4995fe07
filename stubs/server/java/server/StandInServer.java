// A stand-in for the app's backend, which can't be had: a small working replacement on the JDK's HTTP server.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/*
 * The answer envelope of every app call (OkHttpClientManager reads the same):
 *     {"status": 200, "stateMessage": "...", "data": <payload>}
 * status 200 = success, the payload goes to onResponse; any other status goes to
 * onFilet(request, status, stateMessage) (300 = refused with a reason, 250 = already signed in
 * today, 500 = the stand-in failed). The raw third-party calls (district lookup getAreasId/getAreas,
 * WeChat weixinLogin/weixinUser) answer their own JSON body with no envelope.
 *
 * Test-facing API: StandInServer.start() (127.0.0.1, free port, seed loaded), port(), useAsProxy()
 * (http.proxyHost/http.proxyPort, so every plain-HTTP request of OkHttp and of the image loader
 * comes here in absolute form), store() -> Store: all(kind) is the live
 * List<Map<String,Object>> of a kind, get(kind, id), add(kind, record), config(), code(phone)
 * (the verification code capture_code issued), files (uploads by relative path).
 *
 * Routing: the last segment of the URI path, extension dropped, case-insensitive, names the call
 * (URL constants are expected as http://interface.api.example:8082/mytime/<constantName>.ajax;
 * the literal community URLs end in postsIndexApi/postDetailApi/comment/praise.ajax). Any other
 * GET is a file: an .html page, an upload by its path after /mytime/, or a placeholder PNG
 * generated from the path.
 */
public class StandInServer {
    private final HttpServer http;
    private final Store store = new Store();
    private final Api api = new Api(store);
    private final Map<String, byte[]> placeholders = new HashMap<>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        }));
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Throwable t) {
                    t.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
    }

    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public Store store() {
        return store;
    }

    /** One parsed request: form fields (query and body merged), and the uploaded file if any. */
    public static class Req {
        public String host, path, query = "";
        public final Map<String, String> params = new LinkedHashMap<>();
        public String fileName;
        public byte[] file;

        /** A field, trimmed; "" when missing. */
        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        Req r = new Req();
        r.host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
        r.path = uri.getPath() == null ? "/" : uri.getPath();
        if (uri.getRawQuery() != null) {
            r.query = uri.getRawQuery();
            parseForm(r.query, r);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r);
        }
        String seg = r.path.substring(r.path.lastIndexOf('/') + 1);
        String ext = seg.contains(".") ? seg.substring(seg.lastIndexOf('.') + 1).toLowerCase() : "";
        String name = seg.contains(".") ? seg.substring(0, seg.lastIndexOf('.')) : seg;
        boolean file = ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif")
                || ext.equals("html") || ext.equals("webp");
        if (!file && api.has(name, r)) {
            Object out;
            synchronized (store) {
                out = api.call(name, r);
            }
            if (out instanceof Api.Raw) {
                send(ex, 200, "application/json; charset=utf-8", ((Api.Raw) out).body.getBytes(StandardCharsets.UTF_8));
            } else {
                Api.Answer a = (Api.Answer) out;
                Map<String, Object> env = new LinkedHashMap<>();
                env.put("status", a.status);
                env.put("stateMessage", a.message);
                env.put("data", a.data);
                String json = Api.OUT.toJson(env);
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        String rel = r.path.replaceFirst("^/+(mytime/+)?", "");
        if (ext.equals("html")) {
            String page = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>"
                    + r.host + "/" + rel + "</h3></body></html>";
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] up = store.files.get(rel);
        if (up != null) {
            send(ex, 200, ext.equals("png") ? "image/png" : "image/jpeg", up);
        } else {
            send(ex, 200, "image/png", placeholder(rel));
        }
    }

    /** A small solid-colour PNG, its colour taken from the path. */
    private synchronized byte[] placeholder(String path) throws IOException {
        byte[] png = placeholders.get(path);
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            placeholders.put(path, png);
        }
        return png;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String text, Req r) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                r.params.put(k, v);
            } catch (Exception e) {
                r.params.put(pair, "");
            }
        }
    }

    /** Form fields go to params; the first part with a filename is the file. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int from = headEnd + 4, to = next - 2;
                byte[] content = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, content, 0, content.length);
                String field = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    if (r.file == null) {
                        r.fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                        r.file = content;
                    }
                } else {
                    r.params.put(field, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
