package com.talvito.news.russia;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Listens to the event of toggling a check box preference.
 */
final class SdCardToggleListener implements Preference.OnPreferenceClickListener {

	// The parent activity
	private SettingsActivity activity;

	// The check box preference container
	private CheckBoxPreference checkBoxPreference;

	/**
	 * Constructs a new listener
	 *
	 * @param activity           The parent activity
	 * @param checkBoxPreference The check box preference container
	 */
	SdCardToggleListener(SettingsActivity activity, CheckBoxPreference checkBoxPreference) {
		this.activity = activity;
		this.checkBoxPreference = checkBoxPreference;
	}

	/**
	 * Spawn a background thread that applies the new checked state
	 *
	 * @param preference The preference that is being clicked
	 */
	@Override
	public final boolean onPreferenceClick(Preference preference) {

		// Current state
		boolean checked = checkBoxPreference.isChecked();

		// Apply the state in a background thread
		Thread bgThread = new StorageLocationThread(this, checked);
		// The preference toggles its own checked state before this listener runs, so the state
		// read above is already the new one. The storage change runs off the main thread, so the
		// click returns at once.
		bgThread.start();
		// False lets the preference go on with its default click handling.
		return false;
	}
}
