/*
 * Stand-in for the maker's servers, on this machine: the manager API that the install-tip system
 * calls (api.php/v3/resource_url, api.php/v4/get_app_logo, the images) and the analytics endpoint
 * that Aiolos posts to. Aiolos's own address is kept as stored; the JVM's http.proxyHost and
 * http.proxyPort carry its request here, so only the path is read and no address is printed.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public class StubServer {

    static final String[] APP_KEYS = {"aky", "did", "dtp", "dbr", "dla", "dre", "dve", "dvt", "apk", "ave", "ach"};
    static final String[] EVENT_KEYS = {"eid", "etp", "eva", "eex"};

    private final HttpServer server;
    private final File logos;
    /** Each upload that was read, one JSON line each. */
    public final File received;
    /** Uploads posted, read or not. */
    public final AtomicInteger logPosts = new AtomicInteger();

    /**
     * Starts on 127.0.0.1:port, serving logos from the folder logos and appending what Aiolos
     * uploads to the file received.
     */
    public StubServer(int port, File logos, File received) throws IOException {
        this.logos = logos;
        this.received = received;
        received.getParentFile().mkdirs();
        received.delete();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[stub server] on port " + port + ", uploads go to " + received);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.endsWith("/index.php/Api/Log/revice")) {
                receiveLog(ex);
            } else if (path.equals("/api.php/v3/resource_url")) {
                int port = server.getAddress().getPort();
                reply(ex, 200, "{\"status\":\"1\",\"data\":{\"domain\":\"http://127.0.0.1:" + port + "/images/\"}}");
            } else if (path.equals("/api.php/v4/get_app_logo")) {
                String appkey = query(ex, "appkey");
                if (appkey != null && new File(logos, appkey + ".png").isFile()) {
                    reply(ex, 200, "{\"status\":\"1\",\"data\":{\"logo\":\"" + appkey + ".png\"}}");
                } else {
                    reply(ex, 404, "{\"status\":\"0\",\"info\":\"no logo\"}");
                }
            } else if (path.startsWith("/images/") && !path.contains("..")
                    && new File(logos, path.substring(8)).isFile()) {
                byte[] body = Files.readAllBytes(new File(logos, path.substring(8)).toPath());
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            } else {
                reply(ex, 404, "{\"status\":\"0\"}");
            }
        } catch (Exception e) {
            reply(ex, 200, "{\"status\":\"0\"}");
        }
    }

    /** The form field "data": Base64 of gzip of the JSON that SendLogic builds. */
    private void receiveLog(HttpExchange ex) throws IOException {
        String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String data = null;
        for (String pair : form.split("&")) {
            if (pair.startsWith("data=")) {
                data = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        String json;
        try {
            json = new String(readAll(new GZIPInputStream(
                    new java.io.ByteArrayInputStream(Base64.getMimeDecoder().decode(data)))), StandardCharsets.UTF_8);
            checkUpload(new JsonParser().parse(json).getAsJsonObject());
        } catch (Exception e) {
            logPosts.incrementAndGet();
            reply(ex, 200, "{\"status\":\"0\"}");
            return;
        }
        Files.write(received.toPath(), (json + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        logPosts.incrementAndGet();
        reply(ex, 200, "{\"status\":\"1\"}");
    }

    static void checkUpload(JsonObject upload) {
        for (String key : APP_KEYS) {
            if (!upload.has(key)) {
                throw new IllegalArgumentException("missing " + key);
            }
        }
        JsonArray events = upload.getAsJsonArray("data");
        for (JsonElement event : events) {
            for (String key : EVENT_KEYS) {
                if (!event.getAsJsonObject().has(key)) {
                    throw new IllegalArgumentException("missing " + key);
                }
            }
        }
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
