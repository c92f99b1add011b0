/*
 * Stand-in for the Tencent weibo SDK (com.tencent.weibo), which is not served by any registry here:
 * only the members the app calls. No network: authorization and posting are answered locally.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv1.OAuthV1;

import java.io.File;

public class TAPI {
	public TAPI(String version) {
	}

	/** Posts a text: "ok" with an access token and a text, an error otherwise. */
	public String add(OAuthV1 oAuth, String format, String content, String clientip) throws Exception {
		return reply(oAuth, content, null);
	}

	public String addPic(OAuthV1 oAuth, String format, String content, String clientip, String picpath) throws Exception {
		if (picpath == null || !new File(picpath).exists()) {
			return "<root><ret>1</ret><errcode>4</errcode><msg>picture not found</msg></root>";
		}
		return reply(oAuth, content, picpath);
	}

	public void shutdownConnection() {
	}

	private String reply(OAuthV1 oAuth, String content, String picpath) {
		if (oAuth.getOauthToken() == null || oAuth.getOauthToken().length() == 0 || oAuth.getOauthTokenSecret() == null) {
			return "<root><ret>3</ret><errcode>1</errcode><msg>check sign error</msg></root>";
		}
		if (content == null || content.trim().length() == 0) {
			return "<root><ret>1</ret><errcode>4</errcode><msg>content is empty</msg></root>";
		}
		return "<root><data><id>" + Integer.toHexString(content.hashCode()) + "</id><time>" + System.currentTimeMillis() / 1000
				+ "</time><imgurl>" + (picpath == null ? "" : new File(picpath).getName()) + "</imgurl></data><errcode>0</errcode><msg>ok</msg><ret>0</ret></root>";
	}
}
