/** Stand-in for the hybrid-app host's call context: only the members this project calls. */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One script call: the JSON arguments it was made with, and the answers the module sends back.
 * The answers are kept in the order they were sent so the host can read them.
 */
public class UZModuleContext {
    private final JSONObject mParams;
    private final List<Answer> mAnswers = new ArrayList<Answer>();

    public UZModuleContext(JSONObject params) {
        mParams = params;
    }

    public String optString(String key, String fallback) {
        return mParams.optString(key, fallback);
    }

    public int optInt(String key, int fallback) {
        return mParams.optInt(key, fallback);
    }

    public double optDouble(String key, double fallback) {
        return mParams.optDouble(key, fallback);
    }

    public boolean optBoolean(String key, boolean fallback) {
        return mParams.optBoolean(key, fallback);
    }

    /**
     * Null when the key is absent or not an array.
     */
    public JSONArray optJSONArray(String key) {
        return mParams.optJSONArray(key);
    }

    public JSONObject optJSONObject(String key) {
        return mParams.optJSONObject(key);
    }

    /**
     * Sends a success answer. last is true when no more answers follow for this call.
     */
    public void success(JSONObject json, boolean last) {
        // This stub only adds the answer to mAnswers, while the host's own call context passes the
        // JSON back to the script's callback.
        mAnswers.add(new Answer(true, json, last));
    }

    /**
     * Sends an error answer. last is true when no more answers follow for this call.
     */
    public void error(JSONObject json, boolean last) {
        // As with success, the error is only recorded here and reaches no script callback.
        mAnswers.add(new Answer(false, json, last));
    }

    /**
     * Every answer sent so far, oldest first.
     */
    public List<Answer> getAnswers() {
        return mAnswers;
    }

    /**
     * One answer: success or error, its JSON and whether it was marked as the last one.
     */
    public static class Answer {
        private final boolean mSuccess;
        private final JSONObject mJson;
        private final boolean mLast;

        Answer(boolean success, JSONObject json, boolean last) {
            mSuccess = success;
            mJson = json;
            mLast = last;
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        public JSONObject getJson() {
            return mJson;
        }

        public boolean isLast() {
            return mLast;
        }

        @Override
        public String toString() {
            return (mSuccess ? "success " : "error ") + mJson + (mLast ? " (last)" : "");
        }
    }
}
