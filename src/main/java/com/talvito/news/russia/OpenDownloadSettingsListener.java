package com.talvito.news.russia;

import android.content.Intent;
import android.preference.Preference;

/**
 * Listen to an event to open the download settings
 */
final class OpenDownloadSettingsListener implements Preference.OnPreferenceClickListener {

	// The parent activity
	private SettingsActivity activity;

	/**
	 * Constructs a new listener
	 * 
	 * @param activity
	 *            The parent activity where the download settings preference is
	 *            placed
	 */
	OpenDownloadSettingsListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference arg0) {
		final Intent intent = new Intent(this.activity, DownloadSettingsActivity.class);
		activity.startActivity(intent);
		return true;
	}

}
