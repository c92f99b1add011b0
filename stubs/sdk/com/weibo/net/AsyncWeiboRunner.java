/*
 * Stand-in for the Sina weibo SDK (com.weibo.net), which is not served by any registry here:
 * only the members the app calls. No network: sign-in and posting are answered locally.
 */
package com.weibo.net;

import android.content.Context;

import java.io.IOException;

public class AsyncWeiboRunner {

	public interface RequestListener {
		void onComplete(String response);

		void onError(WeiboException e);

		void onIOException(IOException e);
	}

	private Weibo weibo;

	public AsyncWeiboRunner(Weibo weibo) {
		this.weibo = weibo;
	}

	/** Answers on the caller's thread: a reply built from the status, or an error without token or text. */
	public void request(Context context, String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		AccessToken token = weibo.getAccessToken();
		String status = params.getValue("status");
		if (token == null || token.getToken() == null || token.getToken().length() == 0) {
			listener.onError(new WeiboException("auth faild!"));
		} else if (status == null || status.trim().length() == 0) {
			listener.onError(new WeiboException("content is null!"));
		} else {
			String text = status.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
			listener.onComplete("{\"created_at\":\"" + new java.util.Date() + "\",\"text\":\"" + text + "\",\"source\":\""
					+ params.getValue("source") + "\",\"url\":\"" + url + "\"}");
		}
	}
}
