package com.yd.config.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * Http请求基类，子类通过 getHeaders 提供各自的请求头
 * <p>
 * Requests run on a background thread, so the methods can be called from any thread. Callbacks
 * are posted to the main thread, because callers touch views in onSuccess. A failure, a status
 * outside 2xx or an empty url goes to onError with a non-null exception.
 */
public class HttpUtils {

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    // Daemon threads, so a pending request does not keep the process alive.
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "YdSDK-Http");
            thread.setDaemon(true);
            return thread;
        }
    });

    protected HttpUtils() {
    }

    /**
     * 请求头，每个 GET 和 POST 都会带上
     */
    protected Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    public void doGet(String url, HttpCallbackStringListener listener) {
        enqueue(url, null, listener, null);
    }

    public void doGet(String url, HttpCallbackBytesListener listener) {
        enqueue(url, null, null, listener);
    }

    /**
     * Sends the params as a form-urlencoded UTF-8 body. Each value is sent as String.valueOf(value),
     * except a Map value, which is sent as a JSON object.
     */
    public void doPost(String url, Map<String, Object> params, HttpCallbackStringListener listener) {
        enqueue(url, params, listener, null);
    }

    // Exactly one of the two listeners is set. A null params map means GET.
    private void enqueue(final String url, final Map<String, Object> params,
                         final HttpCallbackStringListener stringListener,
                         final HttpCallbackBytesListener bytesListener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                byte[] body = null;
                Exception error = null;
                try {
                    body = request(url, params);
                } catch (Exception e) {
                    // Some exceptions carry no message, and callers log e.getMessage().
                    error = e.getMessage() != null ? e : new IOException(e.toString(), e);
                }
                final byte[] finalBody = body;
                final Exception finalError = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (stringListener != null) {
                            if (finalError != null) {
                                stringListener.onError(finalError);
                            } else {
                                stringListener.onSuccess(new String(finalBody, UTF_8));
                            }
                        } else {
                            if (finalError != null) {
                                bytesListener.onError(finalError);
                            } else {
                                bytesListener.onSuccess(finalBody);
                            }
                        }
                    }
                });
            }
        });
    }

    private byte[] request(String url, Map<String, Object> params) throws IOException {
        if (TextUtils.isEmpty(url)) {
            throw new IOException("empty url");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (params != null) {
                byte[] form = encodeForm(params);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(form.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(form);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return bytes.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private byte[] encodeForm(Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Object value = param.getValue();
            // A Map becomes JSON, the same as a JSONObject value would be sent.
            String text = value instanceof Map ? new JSONObject((Map) value).toString() : String.valueOf(value);
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(text, "UTF-8"));
        }
        return form.toString().getBytes(UTF_8);
    }
}
