// Stand-in for the SDK's connect service (loaded as a binary plug-in in the real SDK): publishing a feed for the signed-in user.
package com.meltavex.mobile.rmsdk.feed;

import com.meltavex.mobile.rmsdk.core.RMServer;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;
import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.base.UserInfo;
import com.meltavex.mobile.rmsdk.core.exception.RRException;

public class PublishFeedRequest extends RequestBase<ResponseBase> {
	private final String mTitle;
	private final String mContent;
	private final String mURL;
	private final String mImageSrc;
	private final String mMessage;
	private final String mActionName;
	private final String mActionLink;

	private PublishFeedRequest(Builder b) {
		mTitle = b.title;
		mContent = b.content;
		mURL = b.url;
		mImageSrc = b.imageSrc;
		mMessage = b.message;
		mActionName = b.actionName;
		mActionLink = b.actionLink;
	}

	public static class Builder {
		private final String title, content, url, imageSrc, message, actionName, actionLink;

		public Builder(String title, String content, String url, String imageSrc, String message, String actionName,
				String actionLink) {
			this.title = title;
			this.content = content;
			this.url = url;
			this.imageSrc = imageSrc;
			this.message = message;
			this.actionName = actionName;
			this.actionLink = actionLink;
		}

		public PublishFeedRequest create() {
			return new PublishFeedRequest(this);
		}
	}

	public String getTitle() {
		return mTitle;
	}

	public String getContent() {
		return mContent;
	}

	public String getURL() {
		return mURL;
	}

	public String getImageSrc() {
		return mImageSrc;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getActionName() {
		return mActionName;
	}

	public String getActionLink() {
		return mActionLink;
	}

	@Override
	public ResponseBase answer(RMServer server, UserInfo user) throws RRException {
		server.post(server.feeds, requireUser(user), this);
		return new ResponseBase();
	}
}
