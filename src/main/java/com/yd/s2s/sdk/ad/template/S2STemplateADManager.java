/*
 * Inflates template ad views from ad data in one of three layouts: image left with text right,
 * text above an image with an action button, or image only. Each builder sizes the main image from
 * the screen or the requested width. It loads images and wires clicks through the CommLayoutHelper
 * held by S2sRequestHelper, fills in the text, and reports a display for each built view. A
 * builder returns null if the context, list or listener is missing. It skips null items and failed
 * inflations, so the result can be shorter than the input or empty. The helper is read while each
 * view is built, so the views use whatever ad it holds at that moment.
 */
package com.yd.s2s.sdk.ad.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.s2s.sdk.R;
import com.yd.s2s.sdk.helper.S2sRequestHelper;
import com.yd.s2s.sdk.util.DeviceUtil;
import com.yd.s2s.sdk.util.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

class S2STemplateADManager {

    private Context mContext;
    private OnYqAdListener mListener;

    /**
     * The listener is passed to doOnClick from every click handler, and its absence makes all
     * three builders return null.
     */
    S2STemplateADManager(Context context, OnYqAdListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * @param layoutType 3种类型
     */
    List<View> buildView(int width, int layoutType, List<AdInfoPoJo> adInfoList) {
        List<View> viewList;
        // 0 gives image left and text right, 1 gives text on top with an image and button, 2 gives
        // image only; any other value, such as 3 or -1, falls back to layout 0.
        switch (layoutType) {
            case 0:
                viewList = buildView2LeftImgRightWord(adInfoList);
                break;
            case 1:
                viewList = buildView2TopWordBottomImgWithBtn(width, adInfoList);
                break;
            case 2:
                viewList = buildView2Img(width, adInfoList);
                break;
            default:
                viewList = buildView2LeftImgRightWord(adInfoList);
                break;
        }
        return viewList;
    }

    /**
     * 左图右文布局
     */
    private List<View> buildView2LeftImgRightWord(List<AdInfoPoJo> adInfoList) {
        List<View> viewList = null;
        // Null signals missing input, unlike the empty list returned when every item is skipped.
        if (mContext == null || adInfoList == null || adInfoList.isEmpty() || mListener == null) {
            return null;
        }
        viewList = new ArrayList<>();
        for (AdInfoPoJo item : adInfoList) {
            if (item == null) {
                continue;
            }
            // Inflated with no parent, so the root's layout attributes from XML are not applied
            // until a caller adds the view.
            View view = LayoutInflater.from(mContext).inflate(R.layout.s2s_template_view_left_img_right_word, null);
            if (view == null) {
                continue;
            }

            ImageView imgImageView = view.findViewById(R.id.s2s_template_view_left_img_right_word_img_imageview);
            TextView descTextView = view.findViewById(R.id.s2s_template_view_left_img_right_word_description_textview);
            TextView titleTextView = view.findViewById(R.id.s2s_template_view_left_img_right_word_title_textview);
            ImageView logoImageView = view.findViewById(R.id.s2s_template_view_left_img_right_word_logo_imageview);

            // CommLayoutHelper
            if (S2sRequestHelper.getInstance().commLayoutHelper != null) {
                // Kept for the clicks, since a later request replaces the shared helper with its own ad.
                final CommLayoutHelper commLayoutHelper = S2sRequestHelper.getInstance().commLayoutHelper;
                // A fixed 2.5 share of the screen width minus 30 dp; for example, a 1080-pixel
                // screen where 30 dp converts to 90 px gives (1080 - 90) / 2.5 = 396, passed on
                // with the ratio 1.52.
                int displayImgWidth = (int) (((float) DeviceUtil.getScreenWidth(mContext) - (float) DeviceUtil.dip2px(mContext, 30)) / 2.5f);
                LayoutUtil.resizeLayoutParams(imgImageView, displayImgWidth, 1.52f);
                S2sRequestHelper.getInstance().commLayoutHelper.loadBitmap(imgImageView, item.img_url);
                S2sRequestHelper.getInstance().commLayoutHelper.loadBitmap(logoImageView, item.logo_icon);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commLayoutHelper.doOnClick(mListener);
                    }
                });
            }
            // 加载完广告信息后，需要添加相关信息，右侧内容
            descTextView.setText(item.description);
            titleTextView.setText(item.title);

            // Added even when the helper is null, so such a view shows text only, with no images
            // and no click handler; the display report that follows comes before the view is
            // attached or shown.
            viewList.add(view);
            // 展示上报
            CommReportHelper.getInstance().reportDisplay(item);
        }
        return viewList;
    }

    /**
     * 上文字下图加按钮布局
     */
    private List<View> buildView2TopWordBottomImgWithBtn(int width, List<AdInfoPoJo> adInfoList) {
        List<View> viewList = null;
        // Same input rules as the other builders: null for missing input, with null items skipped
        // below.
        if (mContext == null || adInfoList == null || adInfoList.isEmpty() || mListener == null) {
            return null;
        }
        viewList = new ArrayList<>();
        for (AdInfoPoJo item : adInfoList) {
            if (item == null) {
                continue;
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.s2s_template_view_top_word_bottom_img_with_btn, null);
            if (view == null) {
                continue;
            }

            ImageView imgImageView = view.findViewById(R.id.s2s_template_view_top_word_bottom_img_with_btn_img_imageview);
            TextView descTextView = view.findViewById(R.id.s2s_template_view_top_word_bottom_img_with_btn_description_textview);
            TextView titleTextView = view.findViewById(R.id.s2s_template_view_top_word_bottom_img_with_btn_title_textview);
            ImageView logoImageView = view.findViewById(R.id.s2s_template_view_top_word_bottom_img_with_btn_logo_imageview);
            TextView goTextView = view.findViewById(R.id.s2s_template_view_top_word_bottom_img_with_btn_go_textview);

            // CommLayoutHelper
            if (S2sRequestHelper.getInstance().commLayoutHelper != null) {
                // Kept for the clicks, since a later request replaces the shared helper with its own ad.
                final CommLayoutHelper commLayoutHelper = S2sRequestHelper.getInstance().commLayoutHelper;
                int screenWidth;
                // A width of 0 or less uses the full screen; otherwise the width is converted from
                // dp, and 30 dp is taken off below. For example, width 0 on a 1080-pixel screen
                // with 30 dp as 90 px gives 990 with ratio 1.78.
                if (width <= 0) {
                    screenWidth = DeviceUtil.getScreenWidth(mContext);
                } else {
                    screenWidth = DeviceUtil.dip2px(mContext, width);
                }
                int displayImgWidth = screenWidth - DeviceUtil.dip2px(mContext, 30);
                LayoutUtil.resizeLayoutParams(imgImageView, displayImgWidth, 1.78f);
                S2sRequestHelper.getInstance().commLayoutHelper.loadBitmap(imgImageView, item.img_url);
                S2sRequestHelper.getInstance().commLayoutHelper.loadBitmap(logoImageView, item.logo_icon);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commLayoutHelper.doOnClick(mListener);
                    }
                });
                // The button and the whole view share one click path, so either one triggers the
                // same doOnClick.
                goTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commLayoutHelper.doOnClick(mListener);
                    }
                });
            }
            // 加载完广告信息后，需要添加相关信息，下载按钮
            descTextView.setText(item.description);
            titleTextView.setText(item.title);
            // An ac_type of "1" gets the download label; any other value, null included, gets the
            // details label, and calling equals on the literal avoids a null dereference.
            if ("1".equals(item.ac_type)) {
                goTextView.setText("开始下载");
            } else {
                goTextView.setText("查看详情");
            }

            // Display is reported for every built view, whether or not the helper was present.
            viewList.add(view);
            // 展示上报
            CommReportHelper.getInstance().reportDisplay(item);
        }
        return viewList;
    }

    /**
     * 纯图布局
     */
    private List<View> buildView2Img(int width, List<AdInfoPoJo> adInfoList) {
        List<View> viewList = null;
        // Null for missing input, an empty list if every item is skipped.
        if (mContext == null || adInfoList == null || adInfoList.isEmpty() || mListener == null) {
            return null;
        }
        viewList = new ArrayList<>();
        for (AdInfoPoJo item : adInfoList) {
            if (item == null) {
                continue;
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.s2s_template_view_img, null);
            if (view == null) {
                continue;
            }

            // This layout has only the main image, with no title, description, logo or button.
            ImageView imgImageView = view.findViewById(R.id.s2s_template_view_img_imageview);

            // CommLayoutHelper
            if (S2sRequestHelper.getInstance().commLayoutHelper != null) {
                // Kept for the clicks, since a later request replaces the shared helper with its own ad.
                final CommLayoutHelper commLayoutHelper = S2sRequestHelper.getInstance().commLayoutHelper;
                int screenWidth;
                if (width <= 0) {
                    screenWidth = DeviceUtil.getScreenWidth(mContext);
                } else {
                    screenWidth = DeviceUtil.dip2px(mContext, width);
                }
                // The 0 dp margin leaves the image at the full computed width, unlike the 30 dp
                // taken off in the other two layouts.
                int displayImgWidth = screenWidth - DeviceUtil.dip2px(mContext, 0);
                LayoutUtil.resizeLayoutParams(imgImageView, displayImgWidth, 1.78f);
                S2sRequestHelper.getInstance().commLayoutHelper.loadBitmap(imgImageView, item.img_url);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commLayoutHelper.doOnClick(mListener);
                    }
                });
            }

            // Without the helper, this view stays an empty image with no click handler, though its
            // display is still reported.
            viewList.add(view);
            // 展示上报
            CommReportHelper.getInstance().reportDisplay(item);
        }
        return viewList;
    }
}
