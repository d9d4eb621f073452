package com.galnovio.wonderfie.member.login;

import android.os.Message;

import com.galnovio.wonderfie.util.Callback;

/**
 * Shows loading, then fetches and registers the user on a new thread.
 */
final class FacebookLoginListener implements Callback {
	SocialLoginManager owner;

	FacebookLoginListener(SocialLoginManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onComplete(Message message, Message reply) {
		this.owner.showLoading();
		Thread task = new Thread(new FacebookUserTask(this));
		task.start();
	}
	
}
