// Stand-in for the social network's servers that the SDK's connect service reaches over the network: it holds in memory
// the sessions it issued and what was posted to it, and answers from that.
package com.meltavex.mobile.rmsdk.core;

import com.meltavex.mobile.rmsdk.core.base.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RMServer {
	/** One thing posted to the server: who posted it, when, and what. */
	public static class Record {
		public final String user;
		public final long time;
		public final Object content;

		Record(String user, long time, Object content) {
			this.user = user;
			this.time = time;
			this.content = content;
		}
	}

	private static final RMServer sServer = new RMServer();

	private final Map<String, UserInfo> mSessions = new HashMap<String, UserInfo>();

	public final List<Record> feeds = Collections.synchronizedList(new ArrayList<Record>());
	public final List<Record> statuses = Collections.synchronizedList(new ArrayList<Record>());
	public final List<Record> orders = Collections.synchronizedList(new ArrayList<Record>());
	public final List<Record> actionLogs = Collections.synchronizedList(new ArrayList<Record>());
	/** News for the user from other people (friend requests, gossip replies, app invites), by kind. */
	public final List<Record> news = Collections.synchronizedList(new ArrayList<Record>());

	public static RMServer get() {
		return sServer;
	}

	synchronized UserInfo signIn(String account) {
		UserInfo user = new UserInfo(account, UUID.randomUUID().toString());
		mSessions.put(user.getTicket(), user);
		return user;
	}

	/** The user a token was issued to, or null for a token this server never issued. */
	synchronized UserInfo verify(String token) {
		return token == null ? null : mSessions.get(token);
	}

	public void post(List<Record> list, UserInfo user, Object content) {
		list.add(new Record(user == null ? null : user.getUserName(), System.currentTimeMillis(), content));
	}

	/** How many records of the list, whose content equals kind when kind is given, came after the time. */
	public int count(List<Record> list, Object kind, long after) {
		int n = 0;
		synchronized (list) {
			for (Record r : list) {
				if (r.time > after && (kind == null || kind.equals(r.content))) {
					n++;
				}
			}
		}
		return n;
	}
}
