/*
 * Stand-in for the Sina weibo SDK (com.weibo.net), which is not served by any registry here:
 * only the members the app calls. No network: sign-in and posting are answered locally.
 */
package com.weibo.net;

public class Utility {
	public static void setAuthorization(Oauth2AccessTokenHeader header) {
	}
}
