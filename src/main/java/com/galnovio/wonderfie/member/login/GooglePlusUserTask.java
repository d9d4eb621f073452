package com.galnovio.wonderfie.member.login;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberSession;
import com.galnovio.wonderfie.task.ApiResponse;
import com.galnovio.wonderfie.net.ResponseHelper;

final class GooglePlusUserTask implements Runnable {
	GooglePlusLoginListener listener;

	GooglePlusUserTask(GooglePlusLoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		com.google.android.gms.plus.a.a.a person = this.listener.owner.oauthHelper.getPerson();
		Logger.log(getClass(), "person:"+person);
		ApiResponse rsp;
		if (person != null) {
			String gender;
			// Only f() equal to 0 gives "M"; every other value gives "F".
			if (person.f() == 0) {
				gender = "M";
			} else {
				gender = "F";
			}
			
			// A null h() gives an empty avatar URL rather than throwing.
			String avatarUrl = person.h() != null ? person.h().d() : "";
			
			// The id is googlePlusType, "#", then person.g(). The account name comes from
			// oauthHelper, not from person.
			rsp = MemberApi.registerWithProfile(MemberSession.googlePlusType+"#"+person.g(), person.e(), 
					gender, 
					this.listener.owner.oauthHelper.getAccountName(), person.d(), avatarUrl, MemberSession.googlePlusType);
			this.listener.owner.notifyLoginResult(rsp);
		} else {
			rsp = ResponseHelper.fromMessage("can not get the current person");
			this.listener.owner.notifyLoginResult(rsp);
		}
	}
	
}
