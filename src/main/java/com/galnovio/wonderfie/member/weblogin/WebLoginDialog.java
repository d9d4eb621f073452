package com.galnovio.wonderfie.member.weblogin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog holding one WebView for a web (OAuth) login. On first show the WebView gets the
 * subclass's client and the subclass loads its authorization page.
 */
public abstract class WebLoginDialog extends Dialog {
	private WebView webView;

	public WebLoginDialog(Context context) {
		super(context);
	}

	public abstract WebViewClient createWebViewClient();

	public abstract void loadAuthUrl();

	public final WebView getWebView() {
		return webView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(createWebViewClient());
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		loadAuthUrl();
	}
}
