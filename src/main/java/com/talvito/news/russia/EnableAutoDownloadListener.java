package com.talvito.news.russia;

import android.preference.Preference;

/**
 * Enables auto download when the preference is clicked
 *
 */
final class EnableAutoDownloadListener implements Preference.OnPreferenceClickListener {
	
	/**
	 * Settings activity owning the preference
	 */
	private DownloadSettingsActivity activity;
	
	EnableAutoDownloadListener(DownloadSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		NewsApplication.getInstance().enableAutoDownload();
		// Returning false leaves the click unhandled, so the preference goes on with its default
		// click handling.
		return false;
	}
}
