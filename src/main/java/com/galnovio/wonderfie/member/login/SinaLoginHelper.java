package com.galnovio.wonderfie.member.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.SocialKeys;
import com.galnovio.wonderfie.net.BaseRequest;
import com.galnovio.wonderfie.util.Callback;
import com.sina.weibo.sdk.a.a_2;

import org.json.JSONObject;

public final class SinaLoginHelper {
	private static a_2 loadSavedToken() {
		a_2 token = new a_2();
		SharedPreferences prefs = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
		token.b(prefs.getString("sina_token", ""));
		token.a(prefs.getLong("sina_expiresTime", 0));
		token.a(prefs.getString("sina_uid", ""));

		return token;
	}

	public final JSONObject fetchUserInfo() {
		a_2 token = loadSavedToken();
		if (token.a()) {
			StringBuffer sb = new StringBuffer("https://api.weibo.com/2/users/show.json?&source=");
			sb.append(SocialKeys.sinaAppKey).append("&access_token=").append(token.c()).append("&uid=")
					.append(Long.parseLong(token.b()));

			try {
				BaseRequest request = new BaseRequest(sb.toString());
				request.sendGet();
				Logger.log(getClass(), "status:" + request.getStatusCode2());
				if(!request.isError()) {
					String resp = request.getResponseText();
					JSONObject obj = new JSONObject(resp);
					return obj;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}

	private com.sina.weibo.sdk.a.a.a ssoHandler;

	public final void login(Activity act, Callback callback) {
		a_2 token = loadSavedToken();
		if (token.a()) {
			callback.onComplete(null, null);
		} else {
			com.sina.weibo.sdk.a.c authInfo = new com.sina.weibo.sdk.a.c(act, SocialKeys.sinaAppKey,
					SocialKeys.sinaAppUrl, "");
			com.sina.weibo.sdk.a.b mWeibo = new com.sina.weibo.sdk.a.b(act, authInfo);
			ssoHandler = new com.sina.weibo.sdk.a.a.a(act, mWeibo);
			ssoHandler.a(new SinaAuthListener(this, act, callback));
		}
	}
}
