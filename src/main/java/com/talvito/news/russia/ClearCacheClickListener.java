package com.talvito.news.russia;

import android.preference.Preference;

/**
 * Listens to the event of clicking button to clear the database
 */
final class ClearCacheClickListener implements Preference.OnPreferenceClickListener {

	private SettingsActivity activity;

	/**
	 * Constructs a new listener
	 * 
	 * @param activity
	 *            The settings activity
	 */
	ClearCacheClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Launch a background process to clear the database
	 */
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		new ClearDatabaseTask(this.activity).execute();
		return false;
	}

}
