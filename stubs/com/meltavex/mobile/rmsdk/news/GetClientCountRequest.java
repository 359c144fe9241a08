// Stand-in for the SDK's connect service (loaded as a binary plug-in in the real SDK): the micro client's unread counts,
// counted from what the server holds after the given times.
package com.meltavex.mobile.rmsdk.news;

import com.meltavex.mobile.rmsdk.core.RMServer;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;
import com.meltavex.mobile.rmsdk.core.base.UserInfo;

public class GetClientCountRequest extends RequestBase<GetClientCountResponse> {
	public static final String FRIEND_REQUEST = "friend_request";
	public static final String GOSSIP_REPLY = "gossip_reply";
	public static final String APP_INVITE = "app_invite";
	public static final String APP_PAGE_FEED = "app_page_feed";

	private final long mLastFeedTime;
	private final long mLastPageTime;

	private GetClientCountRequest(long lastFeedTime, long lastPageTime) {
		mLastFeedTime = lastFeedTime;
		mLastPageTime = lastPageTime;
	}

	public static class Builder {
		private final long lastFeedTime, lastPageTime;

		public Builder(long lastFeedTime, long lastPageTime) {
			this.lastFeedTime = lastFeedTime;
			this.lastPageTime = lastPageTime;
		}

		public GetClientCountRequest create() {
			return new GetClientCountRequest(lastFeedTime, lastPageTime);
		}
	}

	@Override
	public GetClientCountResponse answer(RMServer server, UserInfo user) {
		GetClientCountResponse r = new GetClientCountResponse(System.currentTimeMillis());
		r.setHome_feed_count(server.count(server.feeds, null, mLastFeedTime)
				+ server.count(server.statuses, null, mLastFeedTime));
		r.setApp_page_feed_count(server.count(server.news, APP_PAGE_FEED, mLastPageTime));
		r.setFriend_request_count(server.count(server.news, FRIEND_REQUEST, mLastFeedTime));
		r.setGossip_reply_count(server.count(server.news, GOSSIP_REPLY, mLastFeedTime));
		r.setApp_invite_count(server.count(server.news, APP_INVITE, mLastFeedTime));
		return r;
	}
}
