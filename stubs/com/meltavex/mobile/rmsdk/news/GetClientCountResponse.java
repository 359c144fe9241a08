// Stand-in for the SDK's connect service (loaded as a binary plug-in in the real SDK): the micro client's unread counts.
package com.meltavex.mobile.rmsdk.news;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;

public class GetClientCountResponse extends ResponseBase {
	private final long mUpdateTime;
	private int home_feed_count;
	private int app_page_feed_count;
	private int friend_request_count;
	private int gossip_reply_count;
	private int app_invite_count;

	GetClientCountResponse(long updateTime) {
		mUpdateTime = updateTime;
	}

	/** The server's time when it counted. */
	public long getUpdateTime() {
		return mUpdateTime;
	}

	public int getHome_feed_count() {
		return home_feed_count;
	}

	public void setHome_feed_count(int count) {
		home_feed_count = count;
	}

	public int getApp_page_feed_count() {
		return app_page_feed_count;
	}

	public void setApp_page_feed_count(int count) {
		app_page_feed_count = count;
	}

	public int getFriend_request_count() {
		return friend_request_count;
	}

	public void setFriend_request_count(int count) {
		friend_request_count = count;
	}

	public int getGossip_reply_count() {
		return gossip_reply_count;
	}

	public void setGossip_reply_count(int count) {
		gossip_reply_count = count;
	}

	public int getApp_invite_count() {
		return app_invite_count;
	}

	public void setApp_invite_count(int count) {
		app_invite_count = count;
	}

	@Override
	public String toString() {
		return "home_feed_count=" + home_feed_count + " app_page_feed_count=" + app_page_feed_count
				+ " friend_request_count=" + friend_request_count + " gossip_reply_count=" + gossip_reply_count
				+ " app_invite_count=" + app_invite_count + " update_time=" + mUpdateTime;
	}
}
