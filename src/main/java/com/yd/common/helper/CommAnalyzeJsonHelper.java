/*
 * Turns server JSON into the ad configuration objects. getAdRation reads the top-level response
 * into an AdRation, building one Ration per advertiser entry with its AdPlace list, then passes
 * the adInfos array to getAdInfoList. getAdInfoList walks that array and calls getAdInfoPojo for
 * each element, keeping only the entries that parse without an exception. Missing keys fall back
 * to the org.json opt defaults (0, false, empty string, NaN for doubles) rather than failing. The
 * only state the helper holds is its lazily created shared instance.
 */
package com.yd.common.helper;

import android.text.TextUtils;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommAnalyzeJsonHelper {

    /**
     * Lazily created shared instance returned by getInstance; getAdRation also reaches
     * getAdInfoList through it.
     */
    private static CommAnalyzeJsonHelper sInstance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static CommAnalyzeJsonHelper getInstance() {
        if (sInstance == null) {
            synchronized (CommAnalyzeJsonHelper.class) {
                sInstance = new CommAnalyzeJsonHelper();
            }
        }
        return sInstance;
    }

    /**
     * Never returns null: a null or empty array yields an empty list. An element that is not a
     * JSON object comes back from optJSONObject as null, which makes getAdInfoPojo throw
     * internally and return null. Such entries are skipped rather than ending the loop, so the
     * result can be shorter than the input.
     */
    public List<AdInfoPoJo> getAdInfoList(JSONArray adInfosJsonArray) {
        List<AdInfoPoJo> adInfoPoJoList = new ArrayList<>();
        try {
            if (adInfosJsonArray != null && adInfosJsonArray.length() > 0) {
                for (int i = 0; i < adInfosJsonArray.length(); i++) {
                    JSONObject adInfoObj = adInfosJsonArray.optJSONObject(i);
                    AdInfoPoJo adInfoPoJo = getAdInfoPojo(adInfoObj);
                    if (adInfoPoJo != null) adInfoPoJoList.add(adInfoPoJo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adInfoPoJoList;
    }

    /**
     * jsonObject must be non-null, and every element of the advertiser array must be an object,
     * because both are dereferenced without checks. Advertisers keep their array order; nothing
     * here sorts them by priority or weight.
     */
    public AdRation getAdRation(JSONObject jsonObject) {
        AdRation adRation = new AdRation();
        List<Ration> advertiser = new ArrayList<>();
        JSONArray advertiserArray = jsonObject.optJSONArray("advertiser");
        if (advertiserArray != null && advertiserArray.length() > 0) {
            for (int i = 0; i < advertiserArray.length(); i++) {
                Ration channelRation = new Ration();
                JSONObject channel = advertiserArray.optJSONObject(i);
                // Absent integer keys read as 0 through optInt, and an absent weight reads as
                // Double.NaN through optDouble.
                int advertiserId = channel.optInt("advertiserId");
                String name = channel.optString("name");
                int priority = channel.optInt("priority");
                int type = channel.optInt("type");
                double weight = channel.optDouble("weight");
                int isNative = channel.optInt("isNative");

                channelRation.advertiserId = advertiserId;
                channelRation.name = name;
                channelRation.weight = weight;
                channelRation.priority = priority;
                channelRation.type = type;
                channelRation.isNative = isNative;

                List<AdPlace> adPlaces = new ArrayList<>();
                JSONArray adPlaceArray = channel.optJSONArray("adplaces");
                if (adPlaceArray != null && adPlaceArray.length() > 0) {
                    for (int j = 0; j < adPlaceArray.length(); j++) {
                        AdPlace adPlace = new AdPlace();
                        JSONObject ad = adPlaceArray.optJSONObject(j);
                        // At ad-place level advertiserId is read as a string, unlike the int read
                        // for the advertiser itself; a numeric JSON value comes back in its string
                        // form.
                        String appId = ad.optString("appId");
                        String adPlaceId = ad.optString("adPlaceId");
                        String apiKey = ad.optString("apiKey");
                        String advId = ad.optString("advertiserId");
                        String ext1 = ad.optString("ext1");
                        int adType = ad.optInt("type");

                        // appKey and apiKey both receive the value of the apiKey key; no separate
                        // appKey key is read.
                        adPlace.appKey = apiKey;
                        adPlace.adPlaceId = adPlaceId;
                        adPlace.appId = appId;
                        adPlace.apiKey = apiKey;
                        adPlace.advertiserId = advId;
                        adPlace.type = adType;
                        adPlace.ext1 = ext1;

                        adPlaces.add(adPlace);
                    }

                    // typeKey joins the advertiser name with the type of the first ad place only.
                    // For example, name "abc" with a first place of type 2 gives "abc_2". It is
                    // assigned only when at least one ad place exists, so an advertiser without ad
                    // places leaves it unassigned here.
                    channelRation.typeKey = channelRation.name + "_" + adPlaces.get(0).type;
                }
                // The list is attached even when it is empty, so adplaces is never null for a
                // parsed advertiser.
                channelRation.adplaces = adPlaces;
                advertiser.add(channelRation);
            }
        }

        adRation.advertiser = advertiser;
        adRation.ret = jsonObject.optInt("ret");
        adRation.closeADVEntry = jsonObject.optBoolean("closeADVEntry");
        adRation.closeHMT = jsonObject.optBoolean("closeHMT");
        adRation.uuid = jsonObject.optString("uuid");
        // adCount defaults to 1 when the key is missing, unlike the other integer fields, which
        // default to 0.
        adRation.adCount = jsonObject.optInt("adCount", 1);

        JSONArray adInfosJsonArray = jsonObject.optJSONArray("adInfos");

        // A missing adInfos key passes null here, which getAdInfoList turns into an empty list, so
        // adInfos is never null.
        adRation.adInfos = CommAnalyzeJsonHelper.getInstance().getAdInfoList(adInfosJsonArray);

        return adRation;
    }

    /**
     * Returns null whenever anything inside the try throws, for example a null adInfoObj or a
     * non-numeric image size. A partly filled object is never returned.
     */
    private AdInfoPoJo getAdInfoPojo(JSONObject adInfoObj) {
        AdInfoPoJo adInfoPoJo = null;
        try {
            adInfoPoJo = new AdInfoPoJo();
            // Each tracking array is copied element by element with optString, appending to the
            // list held by the new AdInfoPoJo. An absent or empty array leaves that list
            // untouched, and non-string elements are stored in their string form.
            JSONArray imps = adInfoObj.optJSONArray("impress_notice_urls");
            if (imps != null && imps.length() > 0) {
                for (int i = 0; i < imps.length(); i++) {
                    adInfoPoJo.impress_notice_urls.add(imps.optString(i));
                }
            }
            JSONArray clicks = adInfoObj.optJSONArray("click_notice_urls");
            if (clicks != null && clicks.length() > 0) {
                for (int i = 0; i < clicks.length(); i++) {
                    adInfoPoJo.click_notice_urls.add(clicks.optString(i));
                }
            }
            JSONArray bimps = adInfoObj.optJSONArray("before_impress_notice_urls");
            if (bimps != null && bimps.length() > 0) {
                for (int i = 0; i < bimps.length(); i++) {
                    adInfoPoJo.before_impress_notice_urls.add(bimps.optString(i));
                }
            }
            JSONArray downs = adInfoObj.optJSONArray("download_notice_urls");
            if (downs != null && downs.length() > 0) {
                for (int i = 0; i < downs.length(); i++) {
                    adInfoPoJo.download_notice_urls.add(downs.optString(i));
                }
            }
            JSONArray startDowns = adInfoObj.optJSONArray("download_start_notice_urls");
            if (startDowns != null && startDowns.length() > 0) {
                for (int i = 0; i < startDowns.length(); i++) {
                    adInfoPoJo.download_start_notice_urls.add(startDowns.optString(i));
                }
            }
            JSONArray inss = adInfoObj.optJSONArray("install_notice_urls");
            if (inss != null && inss.length() > 0) {
                for (int i = 0; i < inss.length(); i++) {
                    adInfoPoJo.install_notice_urls.add(inss.optString(i));
                }
            }
            JSONArray deepLinkNoticeUrls = adInfoObj.optJSONArray("deeplink_notice_urls");
            if (deepLinkNoticeUrls != null && deepLinkNoticeUrls.length() > 0) {
                for (int i = 0; i < deepLinkNoticeUrls.length(); i++) {
                    adInfoPoJo.deeplink_notice_urls.add(deepLinkNoticeUrls.optString(i));
                }
            }
            JSONArray startDeeplink = adInfoObj.optJSONArray("start_deeplink_urls");
            if (startDeeplink != null && startDeeplink.length() > 0) {
                for (int i = 0; i < startDeeplink.length(); i++) {
                    adInfoPoJo.start_deeplink_urls.add(startDeeplink.optString(i));
                }
            }
            JSONArray endDeeplink = adInfoObj.optJSONArray("end_deeplink_urls");
            if (endDeeplink != null && endDeeplink.length() > 0) {
                for (int i = 0; i < endDeeplink.length(); i++) {
                    adInfoPoJo.end_deeplink_urls.add(endDeeplink.optString(i));
                }
            }
            JSONArray playing_start_notice_urls = adInfoObj.optJSONArray("playing_start_notice_urls");
            if (playing_start_notice_urls != null && playing_start_notice_urls.length() > 0) {
                for (int i = 0; i < playing_start_notice_urls.length(); i++) {
                    adInfoPoJo.playing_start_notice_urls.add(playing_start_notice_urls.optString(i));
                }
            }
            JSONArray playing_end_notice_urls = adInfoObj.optJSONArray("playing_end_notice_urls");
            if (playing_end_notice_urls != null && playing_end_notice_urls.length() > 0) {
                for (int i = 0; i < playing_end_notice_urls.length(); i++) {
                    adInfoPoJo.playing_end_notice_urls.add(playing_end_notice_urls.optString(i));
                }
            }
            JSONArray playing_skip_notice_urls = adInfoObj.optJSONArray("playing_skip_notice_urls");
            if (playing_skip_notice_urls != null && playing_skip_notice_urls.length() > 0) {
                for (int i = 0; i < playing_skip_notice_urls.length(); i++) {
                    adInfoPoJo.playing_skip_notice_urls.add(playing_skip_notice_urls.optString(i));
                }
            }
            JSONArray playing_close_notice_urls = adInfoObj.optJSONArray("playing_close_notice_urls");
            if (playing_close_notice_urls != null && playing_close_notice_urls.length() > 0) {
                for (int i = 0; i < playing_close_notice_urls.length(); i++) {
                    adInfoPoJo.playing_close_notice_urls.add(playing_close_notice_urls.optString(i));
                }
            }
            JSONArray playing_parse_notice_urls = adInfoObj.optJSONArray("playing_parse_notice_urls");
            if (playing_parse_notice_urls != null && playing_parse_notice_urls.length() > 0) {
                for (int i = 0; i < playing_parse_notice_urls.length(); i++) {
                    adInfoPoJo.playing_parse_notice_urls.add(playing_parse_notice_urls.optString(i));
                }
            }
            JSONArray playing_continue_notice_urls = adInfoObj.optJSONArray("playing_continue_notice_urls");
            if (playing_continue_notice_urls != null && playing_continue_notice_urls.length() > 0) {
                for (int i = 0; i < playing_continue_notice_urls.length(); i++) {
                    adInfoPoJo.playing_continue_notice_urls.add(playing_continue_notice_urls.optString(i));
                }
            }
            JSONArray playing_quiet_notice_urls = adInfoObj.optJSONArray("playing_quiet_notice_urls");
            if (playing_quiet_notice_urls != null && playing_quiet_notice_urls.length() > 0) {
                for (int i = 0; i < playing_quiet_notice_urls.length(); i++) {
                    adInfoPoJo.playing_quiet_notice_urls.add(playing_quiet_notice_urls.optString(i));
                }
            }
            JSONArray playing_full_notice_urls = adInfoObj.optJSONArray("playing_full_notice_urls");
            if (playing_full_notice_urls != null && playing_full_notice_urls.length() > 0) {
                for (int i = 0; i < playing_full_notice_urls.length(); i++) {
                    adInfoPoJo.playing_full_notice_urls.add(playing_full_notice_urls.optString(i));
                }
            }
            // Both integer fields default to 0 when absent.
            adInfoPoJo.relation_target = adInfoObj.optInt("relation_target");
            adInfoPoJo.inventory_source = adInfoObj.optInt("inventory_source");
            adInfoPoJo.adtype = adInfoObj.optString("ad_type");
            // imgWidth and imgHeight are read as strings and then parsed. "320", or a JSON number
            // 320, becomes 320. An absent key gives an empty string and leaves the width at its
            // default. A value such as "320px" throws NumberFormatException, which discards the
            // whole ad entry.
            String width = adInfoObj.optString("imgWidth");
            if (!TextUtils.isEmpty(width)) {
                adInfoPoJo.width = Integer.parseInt(width);
            }
            String height = adInfoObj.optString("imgHeight");
            if (!TextUtils.isEmpty(height)) {
                adInfoPoJo.height = Integer.parseInt(height);
            }
            // The text fields below become an empty string, never null, when the key is missing.
            // This lets CommJumpHelper.jump call equals on ac_type directly.
            adInfoPoJo.adid = adInfoObj.optString("adid");
            adInfoPoJo.creative_type = adInfoObj.optString("creative_type");
            adInfoPoJo.ac_type = adInfoObj.optString("ac_type");
            adInfoPoJo.click_position = adInfoObj.optString("click_position");
            adInfoPoJo.app_package = adInfoObj.optString("app_package");
            adInfoPoJo.app_size = adInfoObj.optString("app_size");
            adInfoPoJo.htmlStr = adInfoObj.optString("htmlStr");
            adInfoPoJo.description = adInfoObj.optString("description");
            adInfoPoJo.img_url = adInfoObj.optString("img_url");
            adInfoPoJo.end_html = adInfoObj.optString("end_html");
            adInfoPoJo.click_url = adInfoObj.optString("click_url");
            adInfoPoJo.deep_url = adInfoObj.optString("deep_url");
            adInfoPoJo.title = adInfoObj.optString("title");
            adInfoPoJo.logo_icon = adInfoObj.optString("logo_icon");
            adInfoPoJo.wxAppId = adInfoObj.optString("wxAppId");
            adInfoPoJo.miniProgramOriginId = adInfoObj.optString("miniProgramOriginId");
            adInfoPoJo.miniPath = adInfoObj.optString("miniPath");
            adInfoPoJo.video_url = adInfoObj.optString("video_url");
            // skip and skip_time default to 0 when absent.
            adInfoPoJo.skip = adInfoObj.optInt("skip");
            adInfoPoJo.skip_time = adInfoObj.optInt("skip_time");
            adInfoPoJo.button = adInfoObj.optString("button");
            adInfoPoJo.ad_logo = adInfoObj.optString("ad_logo");
            adInfoPoJo.ad_text = adInfoObj.optString("ad_text");

        } catch (Exception e) {
            adInfoPoJo = null;
        }
        return adInfoPoJo;
    }
}
