/*
 * Stand-in for the Taobao TOP SDK's TopAndroidClient (com.taobao.top.android): the client of one
 * app key. No Taobao service is reached; the app starts no Taobao sign-in.
 */
package com.taobao.top.android;

import java.util.HashMap;
import java.util.Map;

public class TopAndroidClient {
	private static final Map<String, TopAndroidClient> clients = new HashMap<String, TopAndroidClient>();

	public static synchronized TopAndroidClient getAndroidClientByAppKey(String appKey) {
		TopAndroidClient client = clients.get(appKey);
		if (client == null) {
			client = new TopAndroidClient();
			clients.put(appKey, client);
		}
		return client;
	}
}
