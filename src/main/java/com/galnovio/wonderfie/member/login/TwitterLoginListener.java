package com.galnovio.wonderfie.member.login;

import android.os.Message;

import com.galnovio.wonderfie.util.Callback;

/**
 * Shows loading on the calling thread, then fetches and registers the user on a new thread.
 */
final class TwitterLoginListener implements Callback {
	
	SocialLoginManager owner;
	TwitterUserFetcher loginAction;

	TwitterLoginListener(SocialLoginManager owner, TwitterUserFetcher loginAction) {
		this.owner = owner;
		this.loginAction = loginAction;
	}

	@Override
	public final void onComplete(Message message, Message reply) {
		owner.showLoading();
		Thread task = new Thread(new TwitterUserTask(this));
		task.start();
	}
	
}
