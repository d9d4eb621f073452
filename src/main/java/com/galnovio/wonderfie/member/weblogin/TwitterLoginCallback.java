package com.galnovio.wonderfie.member.weblogin;

/**
 * Told when the Twitter web login has stored the access token.
 */
public interface TwitterLoginCallback {
	void onTokenReady();
}
