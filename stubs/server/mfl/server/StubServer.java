// Stand-in for the app's backend server (not to be had here): a small HTTPS server on 127.0.0.1:8080
// (its certificate in stubs/server/stub-server.p12, trusted by the runs through stub-trust.p12) that answers the app's calls under /app, /service and /flycity from in-memory state seeded from
// stubs/server/seed/*.json. The endpoints live in the *Api classes beside this one.
package mfl.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: the request's parameters in, the answer out. */
    public interface Endpoint {
        Object handle(Req req) throws Exception;
    }

    /** A request's form fields and query parameters, and its uploaded files (field name to stored path). */
    public static class Req {
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, String> files = new HashMap<String, String>();

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int i(String name, int dflt) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    public static final int PORT = 8080;

    /** The server's state: one array per kind of record, as loaded from the seed files. */
    public final JSONObject db = new JSONObject();

    /** Uploaded files by the path handed back to the client. */
    public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();

    /** Endpoints that answer 500, a failed call (tests set them), and how often each endpoint was called. */
    public final java.util.Set<String> failing = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
    public final Map<String, Integer> calls = new java.util.concurrent.ConcurrentHashMap<String, Integer>();

    private HttpServer http;

    private int nextId = 1000;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server listening on https://127.0.0.1:" + PORT);
    }

    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        server.load(seedDir());
        AccountApi.register(server);
        MoneyApi.register(server);
        StoryApi.register(server);
        VideoApi.register(server);
        NoticeApi.register(server);
        MainApi.register(server);
        server.listen();
        return server;
    }

    private static File seedDir() {
        File dir = new File("stubs/server/seed");
        return dir.isDirectory() ? dir : new File(System.getProperty("user.dir"), "stubs/server/seed");
    }

    /** Merges the top-level arrays of every seed file into the state. */
    void load(File dir) throws Exception {
        File[] files = dir.listFiles();
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (!f.getName().endsWith(".json")) continue;
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
                String key = keys.next();
                db.put(key, seed.get(key));
            }
        }
    }

    public void route(String name, Endpoint endpoint) {
        routes.put(name, endpoint);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** The array of records kept under this name (made empty when missing). */
    public JSONArray table(String name) {
        JSONArray a = db.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                db.put(name, a);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    /** The first record of the table whose field equals the value, or null. */
    public JSONObject find(String table, String field, String value) {
        JSONArray a = table(table);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value != null && value.equals(o.optString(field))) return o;
        }
        return null;
    }

    public JSONObject user(String id) {
        return find("users", "id", id);
    }

    /** An article (video) as the lists give it: the stored record with its author's headIcon and nickName. */
    public JSONObject articleItem(JSONObject article) {
        try {
            JSONObject item = new JSONObject(article.toString());
            JSONObject author = user(article.optString("UId"));
            item.put("headIcon", author == null ? "" : author.optString("headIcon"));
            item.put("nickName", author == null ? "" : author.optString("nickName"));
            return item;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's answer shape: errcode, errmsg and details. */
    public static JSONObject reply(String errcode, String errmsg, Object details) {
        JSONObject o = new JSONObject();
        try {
            o.put("errcode", errcode);
            o.put("errmsg", errmsg);
            if (details != null) o.put("details", details);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** Items [from, from + count) of the array for page pageNumber (from 1) of count items. */
    public static JSONArray page(JSONArray all, int pageNumber, int count) {
        JSONArray out = new JSONArray();
        int from = Math.max(0, (pageNumber - 1) * count);
        for (int i = from; i < all.length() && i < from + count; i++) out.put(all.opt(i));
        return out;
    }

    private void listen() throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http = https;
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    /** TLS with the server's own certificate, made for the app's host names. */
    private static javax.net.ssl.SSLContext sslContext() throws IOException {
        try {
            java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
            InputStream in = new java.io.FileInputStream(new File(seedDir().getParentFile(), "stub-server.p12"));
            try {
                keys.load(in, "stubpass".toCharArray());
            } finally {
                in.close();
            }
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "stubpass".toCharArray());
            javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    private void serve(HttpExchange ex) throws Exception {
        // the path as sent: URI would read the "app" of a doubled slash ("8080//app/...") as a host
        String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/+", "/");
        // drop the context path: /app, /service or /flycity
        String rest = path.replaceFirst("^/(app|service|flycity)/", "");
        byte[] stored = uploads.get("/" + rest);
        if (stored != null) {
            send(ex, 200, "application/octet-stream", stored);
            return;
        }
        if (rest.endsWith(".png")) {
            // seeded pictures that nobody uploaded: a plain placeholder, one colour a name
            send(ex, 200, "image/png", placeholder(rest));
            return;
        }
        String name = rest.replaceFirst("\\.html$", "");
        Endpoint endpoint = routes.get(name);
        String event;
        synchronized (this) {
            event = endpoint == null ? NoticeApi.eventPage(this, rest) : null;
        }
        if (event != null) {
            send(ex, 200, "text/html; charset=utf-8", event.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (endpoint != null) calls.merge(name, 1, Integer::sum);
        if (failing.contains(name)) {
            send(ex, 500, "text/plain", ("failing: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (endpoint == null) {
            send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Req req = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), req);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req);
        }
        Object answer;
        synchronized (this) {
            JSONObject caller = user(req.p("userId"));
            if (caller != null && !req.p("token").isEmpty() && req.p("token").equals(caller.optString("token"))) {
                MoneyApi.online(this, caller); // the user's token seen
            }
            answer = endpoint.handle(req);
        }
        System.out.println("stub server: " + name + " " + req.params.keySet() + " -> " + abbreviate(String.valueOf(answer)));
        send(ex, 200, String.valueOf(answer).startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8", String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] placeholder(String name) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String abbreviate(String s) {
        return s.length() > 200 ? s.substring(0, 200) + "…" : s;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String text, Req req) throws Exception {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            req.params.put(k, v);
        }
    }

    /** Reads the form fields of a multipart body and stores its file parts as uploads. */
    private void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) continue;
            String field = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (f.find()) {
                String fileName = new File(new String(f.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).getName();
                String folder = req.p("folder").isEmpty() ? "files" : req.p("folder");
                String stored = "/upload/" + folder + "/" + newId() + "_" + fileName;
                uploads.put(stored, content.getBytes(StandardCharsets.ISO_8859_1));
                req.files.put(field, stored);
            } else {
                req.params.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
