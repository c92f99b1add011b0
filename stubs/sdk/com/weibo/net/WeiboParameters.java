/*
 * Stand-in for the Sina weibo SDK (com.weibo.net), which is not served by any registry here:
 * only the members the app calls. No network: sign-in and posting are answered locally.
 */
package com.weibo.net;

import java.util.LinkedHashMap;

public class WeiboParameters {
	private LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	public String getValue(String key) {
		return values.get(key);
	}
}
