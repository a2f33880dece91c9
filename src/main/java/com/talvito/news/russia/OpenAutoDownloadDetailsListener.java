package com.talvito.news.russia;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens auto download details screen on preference click 
 */
final class OpenAutoDownloadDetailsListener implements Preference.OnPreferenceClickListener {
	
	/**
	 * Settings activity owning the preference
	 */
	private DownloadSettingsActivity activity;
	
	OpenAutoDownloadDetailsListener(DownloadSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(this.activity, AutoDownloadDetailsActivity.class);
        activity.startActivity(intent);		
		return true;
	}
}
