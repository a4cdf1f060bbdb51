/*
 * Hosts the Twitter authorization page, whose URL arrives in the IEXTRA_AUTH_URL extra, in a
 * WebView with JavaScript enabled. When the page navigates to a URL starting with
 * TWITTER_CALLBACK_URL, the activity finishes with RESULT_OK and the URL's oauth_verifier query
 * parameter.
 */
package com.evrorex.calibre;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrorex.utils.Constants;

/**
 * Shows Twitter's authorization page and, once it redirects to Constants.TWITTER_CALLBACK_URL,
 * returns the oauth_verifier in the result extra Constants.IEXTRA_OAUTH_VERIFIER.
 */
public class TwitterLogin extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_login);

		WebView webView = (WebView) findViewById(R.id.twitterWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(Constants.TWITTER_CALLBACK_URL)) {
					Intent data = new Intent();
					data.putExtra(Constants.IEXTRA_OAUTH_VERIFIER,
							Uri.parse(url).getQueryParameter("oauth_verifier"));
					setResult(RESULT_OK, data);
					finish();
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(getIntent().getStringExtra(Constants.IEXTRA_AUTH_URL));
	}
}
