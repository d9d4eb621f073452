package com.galnovio.wonderfie.member.weblogin;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Watches the Twitter login pages for the redirect that carries oauth_verifier, then trades it for
 * the access token off the UI thread. A "denied" redirect closes the dialog.
 */
final class TwitterWebViewClient extends WebViewClient {
	final TwitterLoginDialog loginDialog;

	TwitterWebViewClient(TwitterLoginDialog loginDialog) {
		this.loginDialog = loginDialog;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String verifier = uri.getQueryParameter("oauth_verifier");
		if (verifier != null) {
			new Thread(new TwitterAccessTokenTask(this, verifier, view)).start();
			return true;
		}
		if (uri.getQueryParameter("denied") != null) {
			loginDialog.dismiss();
			return true;
		}
		return false;
	}
}
