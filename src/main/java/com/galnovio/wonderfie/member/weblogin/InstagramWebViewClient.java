package com.galnovio.wonderfie.member.weblogin;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.member.SocialKeys;

/**
 * Watches for the redirect to the app's Instagram URL. The token in its fragment
 * (#access_token=...) is stored under Instagram_Token, the dialog closes and its callback runs.
 */
final class InstagramWebViewClient extends WebViewClient {
	final InstagramLoginDialog dialog;

	InstagramWebViewClient(InstagramLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!TextUtils.isEmpty(SocialKeys.instagramAppUrl) && url.startsWith(SocialKeys.instagramAppUrl)) {
			int start = url.indexOf("#access_token=");
			if (start != -1) {
				String token = url.substring(start + "#access_token=".length());
				WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
						.putString("Instagram_Token", token).commit();
				dialog.dismiss();
				if (dialog.callback != null) {
					dialog.callback.onComplete(null, null);
				}
			} else {
				dialog.dismiss();
			}
			return true;
		}
		return false;
	}
}
