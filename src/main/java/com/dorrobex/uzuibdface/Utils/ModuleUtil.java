/*
 * Sends a face module call's results back to the script through its UZModuleContext: either a bare
 * status true that ends the call, or a map of values that can leave the call open.
 */
package com.dorrobex.uzuibdface.Utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块回调工具类
 */
public class ModuleUtil {

    /**
     * Reports {"status": true} as the last callback of the context.
     */
    public static void success(UZModuleContext ctx) {
        // The key is a fixed non-null string, so put cannot throw here and the empty catch never
        // runs.
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
        } catch (JSONException e) {
        }
        ctx.success(ret, true);
    }

    /**
     * Sends the map as a JSON object; a JSONArray value stays an array. Passing false for isLast
     * keeps the context open for later events.
     */
    public static void success(UZModuleContext ctx, Map<String, Object> par, boolean isLast) {
        ctx.success(new JSONObject(par), isLast);
    }
}
