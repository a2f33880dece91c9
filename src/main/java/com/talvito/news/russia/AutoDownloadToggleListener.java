package com.talvito.news.russia;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Handles auto download check box click 
 *
 */
final class AutoDownloadToggleListener implements Preference.OnPreferenceClickListener {
	
	/**
	 * Settings activity owning the preference
	 */
	private DownloadSettingsActivity activity;
	
	/**
	 * Auto download check box whose state was toggled 
	 */
	private CheckBoxPreference checkBox;
	
	AutoDownloadToggleListener(DownloadSettingsActivity activity, CheckBoxPreference checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		activity.updateDependentPreferences();
		// The preference has already flipped its own state when this listener runs, so isChecked()
		// gives the new value.
		if (checkBox.isChecked()) {
			NewsApplication.getInstance().enableAutoDownload();
		} else {
			NewsApplication.getInstance().disableAutoDownload();
		}
		// Returning true marks the click as handled.
		return true;
	}
}
