/*
 * Stand-in for the Sina weibo SDK (com.weibo.net), which is not served by any registry here:
 * only the members the app calls. No network: sign-in and posting are answered locally.
 */
package com.weibo.net;

public class AccessToken {
	private String token;

	public AccessToken(String token, String secret) {
		this.token = token;
	}

	public void setExpiresIn(String expiresIn) {
	}

	public String getToken() {
		return token;
	}
}
