/*
 * Checks the layers every request rests on: AdHttpUtils delivering both answers and failures to
 * the main thread, the URL-safe AES cipher round trip, and the codes DeviceUtil.getNetworkType
 * gives for each connection. Listener callbacks append one line each to results, tagged with the
 * thread they ran on, and each test waits until all expected lines have arrived before asserting.
 */
package com.yd.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.yd.ServerTestBase;
import com.yd.common.rest.AdHttpUtils;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.AdAESUtils;
import com.yd.config.utils.DeviceUtil;
import com.yd.standin.server.AdStandInServer;
import com.yd.standin.server.Record;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules every job rests on: HTTP callbacks on the main thread, the request cipher, the network-type codes.
 */
public class CoreRulesTest extends ServerTestBase {

    /**
     * Each entry is "<thread> <outcome> <body or message>", with thread being main or background.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());

    private HttpCallbackStringListener stringListener() {
        return new HttpCallbackStringListener() {
            @Override public void onSuccess(String response) { results.add(onMain() + " ok " + response); }
            @Override public void onError(Exception e) { results.add(onMain() + " error " + e.getMessage()); }
        };
    }

    private static String onMain() {
        // Compares the current looper with the main looper; a thread without a looper counts as
        // background.
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "background";
    }

    @Test
    public void answeredRequestsReachOnSuccessOnTheMainThread() throws Exception {
        // The file the server serves for c.png; the byte callback must get it unchanged.
        byte[] image = Files.readAllBytes(Paths.get("stubs/server/image.png"));
        AdHttpUtils.getInstance().doGet("http://static.sdkhost.example/landing.html", stringListener());
        AdHttpUtils.getInstance().doGet("http://static.sdkhost.example/c.png", new HttpCallbackBytesListener() {
            @Override public void onSuccess(byte[] body) { results.add(onMain() + " bytes " + Arrays.equals(body, image)); }
            @Override public void onError(Exception e) { results.add(onMain() + " error " + e.getMessage()); }
        });
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("osType", 1);
        Map<String, Object> params = new HashMap<>();
        // A space and & check that form fields are encoded on the way and decoded by the server.
        params.put("channel", "c 1&2");
        // A nested map, which must arrive as a JSON object string.
        params.put("device_info", deviceInfo);
        AdHttpUtils.getInstance().doPost("http://static.sdkhost.example/post", params, stringListener());
        // All three requests run at once; order of completion is not assumed.
        await(() -> results.size() == 3);

        // The HTML page is matched by prefix only.
        assertTrue(results.toString(), results.stream().anyMatch(r -> r.startsWith("main ok <!DOCTYPE html>")));
        assertTrue(results.toString(), results.contains("main bytes true"));
        assertTrue(results.toString(), results.contains("main ok {}"));
        // Form fields arrive decoded; a Map value is sent as a JSON object.
        Record post = AdStandInServer.awaitRecord("/post", 1000);
        assertEquals("POST", post.method);
        assertEquals("c 1&2", post.data.getString("channel"));
        // device_info arrives as a string that parses back into an object with osType 1.
        assertEquals(1, json(post.data.getString("device_info")).getInt("osType"));
    }

    @Test
    public void failedRequestsReachOnErrorOnTheMainThread() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // Status 500 with length -1, so the response has no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            String url500 = "http://127.0.0.1:" + failing.getAddress().getPort() + "/report";
            AdHttpUtils.getInstance().doGet(url500, stringListener());
            // Nothing listens on port 1, so the connection is refused.
            AdHttpUtils.getInstance().doGet("http://localhost:1/refused", stringListener());
            // A null URL must also reach onError rather than throw on the caller's thread.
            AdHttpUtils.getInstance().doGet((String) null, stringListener());
            await(() -> results.size() == 3);
        } finally {
            // Stopped even if the await fails, so the port is released.
            failing.stop(0);
        }
        for (String result : results) {
            // Every failure arrives on the main thread and carries a non-null message.
            assertTrue(result, result.startsWith("main error ") && !result.equals("main error null"));
        }
        // The 500 failure names its status code in the message.
        assertTrue(results.toString(), results.stream().anyMatch(r -> r.contains("500")));
    }

    @Test
    public void cipherRoundTripsAndIsUrlSafe() {
        AdAESUtils aes = AdAESUtils.getInstance();
        // Non-ASCII text, plus characters that are special in URLs every seventh number (0, 7, 14,
        // ...), so the input needs escaping if sent raw.
        StringBuilder plain = new StringBuilder("{\"mid\":\"媒体-key\",\"n\":");
        for (int i = 0; i < 64; i++) {
            plain.append(i).append(i % 7 == 0 ? "?&=/+" : "");
        }
        String cipher = aes.encryptSafeUrlData(plain.toString());

        // The cipher text uses only letters, digits, underscore and hyphen, so it can go into a
        // URL unescaped.
        assertTrue(cipher, cipher.matches("[A-Za-z0-9_-]+"));
        assertNotEquals(plain.toString(), cipher);
        assertEquals(plain.toString(), aes.decryptSafeUrlData(cipher));
        // Input that isn't a valid cipher text decrypts to null rather than throwing.
        assertNull(aes.decryptSafeUrlData("not-a-cipher"));
        assertNull(aes.decryptSafeUrlData(""));
    }

    @Test
    public void networkTypeCodes() {
        ConnectivityManager cm = (ConnectivityManager) ConfigLib.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives code 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("0", DeviceUtil.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // A WiFi network that is not connected also gives 0.
        assertEquals("0", DeviceUtil.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected WiFi network gives 1.
        assertEquals("1", DeviceUtil.getNetworkType());

        // Mobile subtypes ordered by generation; EDGE maps to 2, HSPA to 3, LTE to 4 and NR to 5.
        int[] subtypes = {TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR};
        for (int i = 0; i < subtypes.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, subtypes[i], true, NetworkInfo.State.CONNECTED));
            // i + 2: index 0 gives "2" and index 3 gives "5".
            assertEquals(String.valueOf(i + 2), DeviceUtil.getNetworkType());
        }
    }
}
