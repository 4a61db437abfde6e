/** Local stand-in of the ad service, for tests and the example: config, own ads, settings, reports and ad files. */
package com.yd.standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.yd.config.utils.AdAESUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the library's servers on 127.0.0.1: HTTP on ports 8081, 8082 and 80, HTTPS on 443 and 10443. Every port
 * routes by path alone; the host names reach it through a hosts file given to the JVM.
 * <ul>
 * <li>{@code /yd3/mediaconfig/v/3} and {@code /yd3/mview/v/3}: decrypt the form field {@code data}, read
 * {@code mid} and answer {@code {"data": <encrypted JSON>}} with the config or own ads given for that media key by
 * {@link #setMedia}, or with a failure ({@code ret} -1) when none was given; own ads given as {@code {}} are
 * answered as {@code {}}, without the data field.</li>
 * <li>{@code /task/thirdConfigure}: the plain JSON given by {@link #setThirdConfigure}.</li>
 * <li>a path ending in .png or .jpg, .mp4 or .html: a small solid image, a short video, a small page.</li>
 * <li>anything else (reports, notices, DAU, crash logs): answered with {@code {}}.</li>
 * </ul>
 * Every request is recorded, so that a run can read what arrived ({@link #records}, {@link #awaitRecord}).
 * <p>
 * The data files (image.png, video.mp4, server.p12) are read from the folder named by the system property
 * {@code yd.standin.dir}, by default {@code stubs/server}.
 */
public class AdStandInServer {

    private static final int[] HTTP_PORTS = {8081, 8082, 80};
    private static final int[] HTTPS_PORTS = {443, 10443};
    private static final String KEYSTORE_PASSWORD = "changeit";
    private static final String DEFAULT_THIRD_CONFIGURE =
            "{\"code\":200,\"data\":{\"app_id\":\"\",\"channel\":\"\",\"crash_switch\":0,\"upload_switch\":0}}";
    private static final String PAGE =
            "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Ad</title></head>"
                    + "<body><h1>Ad landing page</h1></body></html>";

    // media key -> {config, mview}
    private static final Map<String, JSONObject[]> sMedia = new ConcurrentHashMap<>();
    private static final List<Record> sRecords = new ArrayList<>();
    private static volatile String sThirdConfigure = DEFAULT_THIRD_CONFIGURE;
    private static boolean sStarted;
    private static byte[] sImage;
    private static byte[] sVideo;

    /**
     * Starts the servers on all ports. Only the first call in a JVM does anything. The servers keep no JVM alive.
     */
    public static synchronized void start() throws IOException, InterruptedException {
        if (sStarted) {
            return;
        }
        String dir = System.getProperty("yd.standin.dir", "stubs/server");
        sImage = Files.readAllBytes(Paths.get(dir, "image.png"));
        sVideo = Files.readAllBytes(Paths.get(dir, "video.mp4"));
        SSLContext sslContext = sslContext(dir + "/server.p12");

        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "AdStandInServer");
            thread.setDaemon(true);
            return thread;
        });
        final List<HttpServer> servers = new ArrayList<>();
        for (int port : HTTP_PORTS) {
            servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        }
        for (int port : HTTPS_PORTS) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            servers.add(server);
        }
        for (HttpServer server : servers) {
            server.createContext("/", AdStandInServer::handle);
            server.setExecutor(executor);
        }
        // A server's dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(() -> {
            for (HttpServer server : servers) {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
        sStarted = true;
    }

    /**
     * Sets what the server answers for a media key (the app's key, {@code mid}).
     *
     * @param mediaKey media key
     * @param config   the config (ret, uuid, adCount, advertiser, adInfos), or null for a failure
     * @param mview    the own ads (ret, adInfos), or null for a failure; {@code {}} is answered without the data field
     */
    public static void setMedia(String mediaKey, JSONObject config, JSONObject mview) {
        sMedia.put(mediaKey, new JSONObject[]{config, mview});
    }

    /**
     * Sets the answer of the third-party settings call.
     */
    public static void setThirdConfigure(JSONObject thirdConfigure) {
        sThirdConfigure = thirdConfigure.toString();
    }

    /**
     * Forgets all media keys and records, and puts back the default third-party settings.
     */
    public static void reset() {
        sMedia.clear();
        sThirdConfigure = DEFAULT_THIRD_CONFIGURE;
        synchronized (sRecords) {
            sRecords.clear();
        }
    }

    /**
     * The requests received since the last reset, oldest first.
     */
    public static List<Record> records() {
        synchronized (sRecords) {
            return new ArrayList<>(sRecords);
        }
    }

    /**
     * Waits until a request whose path starts with {@code pathPrefix} has been received.
     *
     * @return the first such request, or null if none came within {@code timeoutMs}
     */
    public static Record awaitRecord(String pathPrefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (sRecords) {
            while (true) {
                for (Record record : sRecords) {
                    if (record.path.startsWith(pathPrefix)) {
                        return record;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                sRecords.wait(left);
            }
        }
    }

    private static SSLContext sslContext(String keyStorePath) throws IOException {
        try (InputStream in = new FileInputStream(keyStorePath)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(kmf.getKeyManagers(), null, null);
            return sslContext;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot load " + keyStorePath, e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject data = requestData(query, body);
            synchronized (sRecords) {
                sRecords.add(new Record(method, path, query, data));
                sRecords.notifyAll();
            }

            String lowerPath = path.toLowerCase();
            if (path.endsWith("/yd3/mediaconfig/v/3")) {
                JSONObject[] media = sMedia.get(data.optString("mid"));
                String config = media != null && media[0] != null ? media[0].toString() : "{\"ret\":-1}";
                send(exchange, 200, "application/json", envelope(config));
            } else if (path.endsWith("/yd3/mview/v/3")) {
                JSONObject[] media = sMedia.get(data.optString("mid"));
                String mview = media != null && media[1] != null ? media[1].toString() : "{\"ret\":\"-1\"}";
                send(exchange, 200, "application/json", "{}".equals(mview) ? mview.getBytes(StandardCharsets.UTF_8) : envelope(mview));
            } else if (path.endsWith("/task/thirdConfigure")) {
                send(exchange, 200, "application/json", sThirdConfigure.getBytes(StandardCharsets.UTF_8));
            } else if (lowerPath.endsWith(".png") || lowerPath.endsWith(".jpg")) {
                send(exchange, 200, "image/png", sImage);
            } else if (lowerPath.endsWith(".mp4")) {
                sendVideo(exchange);
            } else if (lowerPath.endsWith(".html")) {
                send(exchange, 200, "text/html; charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * What a request carried: a whole query without '=' is an encrypted token; otherwise the query or the body
     * gives fields, and a {@code data} field that decrypts to JSON stands for them.
     */
    private static JSONObject requestData(String query, String body) {
        if (query != null && !query.isEmpty() && !query.contains("=")) {
            JSONObject decrypted = parseJson(AdAESUtils.getInstance().decryptSafeUrlData(query));
            if (decrypted != null) {
                return decrypted;
            }
        }
        JSONObject fields = body.trim().startsWith("{") ? parseJson(body) : null;
        if (fields == null) {
            fields = new JSONObject();
            putFields(fields, query);
            putFields(fields, body);
        }
        String encrypted = fields.optString("data");
        if (!encrypted.isEmpty()) {
            JSONObject decrypted = parseJson(AdAESUtils.getInstance().decryptSafeUrlData(encrypted));
            if (decrypted != null) {
                return decrypted;
            }
        }
        return fields;
    }

    private static void putFields(JSONObject fields, String formText) {
        if (formText == null || formText.isEmpty()) {
            return;
        }
        for (String pair : formText.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (JSONException | IllegalArgumentException e) {
                // not a form field: left out
            }
        }
    }

    private static JSONObject parseJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static byte[] envelope(String json) {
        String encrypted = AdAESUtils.getInstance().encryptSafeUrlData(json);
        return ("{\"data\":\"" + encrypted + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Serves the video, honouring a "Range: bytes=from-[to]" header as players ask for one.
     */
    private static void sendVideo(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        headers.set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=\\d+-\\d*")) {
            send(exchange, 200, "video/mp4", sVideo);
            return;
        }
        String[] bounds = range.substring("bytes=".length()).split("-", -1);
        int from = Integer.parseInt(bounds[0]);
        int to = bounds[1].isEmpty() ? sVideo.length - 1 : Math.min(Integer.parseInt(bounds[1]), sVideo.length - 1);
        if (from > to) {
            headers.set("Content-Range", "bytes */" + sVideo.length);
            send(exchange, 416, "video/mp4", new byte[0]);
            return;
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(sVideo, from, part, 0, part.length);
        headers.set("Content-Range", "bytes " + from + "-" + to + "/" + sVideo.length);
        send(exchange, 206, "video/mp4", part);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(exchange.getRequestMethod()) || body.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
