package com.galnovio.wonderfie.member.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.galnovio.res.StringRes;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.Callback;
import com.sina.weibo.sdk.a.a_2;

final class SinaAuthListener implements com.sina.weibo.sdk.a.d {
	final SinaLoginHelper owner;
	final Activity activity;
	final Callback callback;

	SinaAuthListener(SinaLoginHelper sinaLoginHelper, Activity activity, Callback callback) {
		owner = sinaLoginHelper;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void a() {
		Toast.makeText(activity, StringRes.authCancelled, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void a(Bundle values) {
		a_2 token = a_2.a(values);
		if (token != null && token.a()) {
			SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE)
					.edit();
			editor.putString("sina_uid", token.b());
			editor.putString("sina_token", token.c());
			editor.putLong("sina_expiresTime", token.d());
			editor.commit();
		}

		if (callback != null) {
			callback.onComplete(null, null);
		}
	}

	@Override
	public final void a(com.sina.weibo.sdk.b.c e) {
		Toast.makeText(activity, "error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
