/*
 * Stand-in for the Tencent weibo SDK (com.tencent.weibo), which is not served by any registry here:
 * only the members the app calls. No network: authorization and posting are answered locally.
 */
package com.tencent.weibo.utils;

public class QHttpClient {
	public void shutdownConnection() {
	}
}
