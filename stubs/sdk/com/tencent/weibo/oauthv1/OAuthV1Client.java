/*
 * Stand-in for the Tencent weibo SDK (com.tencent.weibo), which is not served by any registry here:
 * only the members the app calls. No network: authorization and posting are answered locally.
 */
package com.tencent.weibo.oauthv1;

import com.tencent.weibo.utils.QHttpClient;

public class OAuthV1Client {
	private static QHttpClient qHttpClient = new QHttpClient();

	public static QHttpClient getQHttpClient() {
		return qHttpClient;
	}

	public static void setQHttpClient(QHttpClient client) {
		qHttpClient = client;
	}

	/** Gives a request token made from the consumer key and callback. */
	public static OAuthV1 requestToken(OAuthV1 oAuth) throws Exception {
		if (oAuth.getOauthConsumerKey() == null || oAuth.getOauthConsumerSecret() == null) {
			throw new Exception("consumer key missing");
		}
		oAuth.setOauthToken(hex("request", oAuth.getOauthConsumerKey(), oAuth.getOauthCallback()));
		oAuth.setOauthTokenSecret(hex("request-secret", oAuth.getOauthConsumerSecret(), oAuth.getOauthCallback()));
		return oAuth;
	}

	/** Trades the request token and its verifier for an access token made from them. */
	public static OAuthV1 accessToken(OAuthV1 oAuth) throws Exception {
		if (oAuth.getOauthToken() == null || oAuth.getOauthVerifier() == null || oAuth.getOauthVerifier().length() == 0) {
			throw new Exception("request token or verifier missing");
		}
		oAuth.setOauthToken(hex("access", oAuth.getOauthToken(), oAuth.getOauthVerifier()));
		oAuth.setOauthTokenSecret(hex("access-secret", oAuth.getOauthTokenSecret(), oAuth.getOauthVerifier()));
		return oAuth;
	}

	private static String hex(String kind, String a, String b) {
		return Integer.toHexString((kind + a + b).hashCode());
	}
}
