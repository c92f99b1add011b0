/*
 * Shows the OAuth 1.0 authorize page for the request token passed in the "oauth" extra and checks
 * every page load against the callback address. On reaching it, the activity exchanges the
 * verifier for an access token, stores the token and secret through DataManagerApp, and returns
 * the updated OAuthV1 as the activity result.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvabex.DataManager.DataManagerApp;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;

/**
 * 腾讯微博授权页面，授权完成后保存令牌并返回OAuthV1
 */
public class QQOAuthV1AuthorizeWebView extends Activity {

	private static final String AUTHORIZE_URL = "https://open.t.qq.com/cgi-bin/authorize?oauth_token=";

	private OAuthV1 oAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oauth_webview);
		oAuth = (OAuthV1) getIntent().getSerializableExtra("oauth");
		WebView webView = (WebView) findViewById(R.id.OAuth_webview_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// 页面转到回调地址时取得授权码
				if (url.startsWith(oAuth.getOauthCallback()) && verifier != null) {
					// stopLoading keeps the callback page itself from loading in the view.
					view.stopLoading();
					oAuth.setOauthVerifier(verifier);
					// If the token exchange throws, the save is skipped but the result is still
					// RESULT_OK, carrying the OAuthV1 as it stood before the exchange with the
					// verifier set.
					try {
						oAuth = OAuthV1Client.accessToken(oAuth);
						((DataManagerApp) getApplicationContext()).save_qq_Oauth_verifier(oAuth.getOauthToken(), oAuth.getOauthTokenSecret());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					intent.putExtra("oauth", oAuth);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}
		});
		webView.loadUrl(AUTHORIZE_URL + oAuth.getOauthToken());
	}
}
