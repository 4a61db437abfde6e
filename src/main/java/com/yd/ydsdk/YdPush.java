/*
 * Turns push data into a navigation through CommJumpHelper. ydType 999 opens a news page using the
 * url and ids, and any other type opens the task page with the tag "push". Builder setters store
 * the values, except channel and user id, which go into static CommonUtil fields. Unlike the ad
 * wrappers, the context is held strongly and nothing is validated before jumping.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;

import com.yd.common.helper.CommJumpHelper;
import com.yd.common.util.CommonUtil;

public class YdPush {

	private Context context;
	private int ydType;
	private String url;
	private String catId;
	private String locationId;
	private String newsId;

	public YdPush(Context context, int ydType, String url, String catId, String locationId, String newsId) {
		this.context = context;
		this.ydType = ydType;
		this.url = url;
		this.catId = catId;
		this.locationId = locationId;
		this.newsId = newsId;
	}

	/**
	 * push跳转
	 */
	public void jump() {
		try {
			switch (ydType) {
				case 999:
					// The ids are passed with locationId before catId, which is a different order
					// from the constructor's parameters.
					CommJumpHelper.getInstance().jump2News(context, url, locationId, catId, newsId);
					break;
				// Also taken when setYdType was never called, since the builder's ydType then
				// stays 0.
				default:
					CommJumpHelper.getInstance().jump2Task(context, "push");
					break;
			}
		} catch (Exception e) {
			// An exception from the jump is only printed; the caller gets no signal.
			e.printStackTrace();
		}
	}

	public static class Builder {
		private Context context;
		private String channelId;
		private String userId;
		private int ydType;
		private String url;
		private String catId;
		private String locationId;
		private String newsId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setChannelId(String channelId) {
			if(!TextUtils.isEmpty(channelId)) {
				CommonUtil.channelId = channelId;
			}
			return this;
		}


		public Builder setUserId(String userId) {
			if(!TextUtils.isEmpty(userId)) {
				CommonUtil.vuid = userId;
			}
			return this;
		}

		public Builder setYdType(int ydType) {
			this.ydType = ydType;
			return this;
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setCatId(String catId) {
			this.catId = catId;
			return this;
		}

		public Builder setLocationId(String locationId) {
			this.locationId = locationId;
			return this;
		}

		public Builder setNewsId(String newsId) {
			this.newsId = newsId;
			return this;
		}

		public YdPush build() {
			return new YdPush(context, ydType, url, catId, locationId, newsId);
		}
	}

}
