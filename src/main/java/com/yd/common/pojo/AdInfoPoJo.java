package com.yd.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad served by the ad server itself. Filled by CommAnalyzeJsonHelper; the JSON key is the
 * field name unless noted. Every notice-URL list starts empty, never null.
 */
public class AdInfoPoJo implements Serializable {

    private static final long serialVersionUID = 4311765385212950316L;

    //display notices
    public List<String> impress_notice_urls = new ArrayList<>();
    //click notices
    public List<String> click_notice_urls = new ArrayList<>();
    //notices fired when the ad is requested, before display
    public List<String> before_impress_notice_urls = new ArrayList<>();
    //download finished
    public List<String> download_notice_urls = new ArrayList<>();
    //download started
    public List<String> download_start_notice_urls = new ArrayList<>();
    //install
    public List<String> install_notice_urls = new ArrayList<>();
    //deep link notices
    public List<String> deeplink_notice_urls = new ArrayList<>();
    public List<String> start_deeplink_urls = new ArrayList<>();
    public List<String> end_deeplink_urls = new ArrayList<>();
    //video playback notices
    public List<String> playing_start_notice_urls = new ArrayList<>();
    public List<String> playing_end_notice_urls = new ArrayList<>();
    public List<String> playing_skip_notice_urls = new ArrayList<>();
    public List<String> playing_close_notice_urls = new ArrayList<>();
    public List<String> playing_parse_notice_urls = new ArrayList<>();
    public List<String> playing_continue_notice_urls = new ArrayList<>();
    public List<String> playing_quiet_notice_urls = new ArrayList<>();
    public List<String> playing_full_notice_urls = new ArrayList<>();

    public int relation_target;
    public int inventory_source;
    //JSON key "ad_type"
    public String adtype;
    //JSON keys "imgWidth" / "imgHeight"
    public int width;
    public int height;
    public String adid;
    //creative: "1" image, "2" native, "5" both
    public String creative_type;
    //action: "1" download, "4" download report + H5, "6" deep link, "7" mini program, "8"-"11" tasks, else H5
    public String ac_type;
    public String click_position;
    public String app_package;
    public String app_size;
    public String htmlStr;
    public String description;
    public String img_url;
    //end page opened when the video completes
    public String end_html;
    public String click_url;
    public String deep_url;
    public String title;
    public String logo_icon;
    public String wxAppId;
    public String miniProgramOriginId;
    public String miniPath;
    public String video_url;
    //0: the video may be skipped once skip_time (ms) has passed
    public int skip;
    public int skip_time;
    public String button;
    public String ad_logo;
    public String ad_text;

    //click position relative to the parent (getX/getY)
    public float r_pos_x;
    public float r_pos_y;
    //click position on screen (getLocationOnScreen)
    public int a_pos_x;
    public int a_pos_y;
}
