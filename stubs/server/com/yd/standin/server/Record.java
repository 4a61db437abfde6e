/** Local stand-in of the ad service, for tests and the example: one request it received. */
package com.yd.standin.server;

import org.json.JSONObject;

/**
 * One request that reached the stand-in server, as the library sent it.
 */
public class Record {

    /** HTTP method, e.g. "GET" or "POST". */
    public final String method;
    /** Path of the URL, without host and query, e.g. "/log/newMimpr/v3". */
    public final String path;
    /** Raw query string, or null when the URL has none. */
    public final String query;
    /**
     * What the request carried: the decrypted JSON when the whole query or the {@code data} field is an
     * encrypted token, else the query or form fields (a JSON body as it is). Empty when nothing was sent.
     */
    public final JSONObject data;

    Record(String method, String path, String query, JSONObject data) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.data = data;
    }

    @Override
    public String toString() {
        return method + " " + path + " " + data;
    }
}
