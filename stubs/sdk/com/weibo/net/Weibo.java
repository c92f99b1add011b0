/*
 * Stand-in for the Sina weibo SDK (com.weibo.net), which is not served by any registry here:
 * only the members the app calls. No network: sign-in and posting are answered locally.
 */
package com.weibo.net;

import android.app.Activity;
import android.os.Bundle;

public class Weibo {
	public static String SERVER = "https://api.weibo.com/2/";

	private static Weibo instance;

	private String appKey;
	private String appSecret;
	private String redirectUrl;
	private AccessToken accessToken;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void setupConsumerConfig(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	/** Completes at once with a token made from the consumer config, or fails without one. */
	public void authorize(Activity activity, WeiboDialogListener listener) {
		if (appKey == null || appKey.length() == 0 || appSecret == null || redirectUrl == null) {
			listener.onError(new DialogError("consumer config missing"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", "2." + Integer.toHexString((appKey + appSecret + redirectUrl).hashCode()));
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}
}
