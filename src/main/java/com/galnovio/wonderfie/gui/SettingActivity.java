package com.galnovio.wonderfie.gui;

import android.os.Bundle;

import com.galnovio.R;
import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;

/**
 * Hosts the settings. A login activity, because the settings' member row starts social login
 * through its host.
 */
public class SettingActivity extends MemberLoginBaseActivity {

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		// On recreation the fragment manager has already restored the fragment.
		if (null == savedInstanceState) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.setting_content, new SettingsFragment(), "setting").commit();
		}
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_setting);
	}

	@Override
	protected final String getPageName() {
		return getString(R.string.page_setting);
	}
}
