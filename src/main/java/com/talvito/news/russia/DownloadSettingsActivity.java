/*
 * Settings screen for downloads, where the enable_auto_download checkbox gates the details and
 * interval entries. onCreate loads the preference XML and attaches click listeners to those three
 * entries. onResume calls updateDependentPreferences, so the dependent entries are enabled only
 * while the box is checked.
 */
package com.talvito.news.russia;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

public class DownloadSettingsActivity extends PreferenceActivity {
	/**
	 * Enables auto_download_details and auto_download_interval exactly when enable_auto_download
	 * is checked; every key must exist in download_settings.
	 */
	final void updateDependentPreferences()
	{
		final CheckBoxPreference checkboxPref = (CheckBoxPreference) findPreference("enable_auto_download");
		boolean checked = checkboxPref.isChecked();
		
		findPreference("auto_download_details").setEnabled(checked);
		findPreference("auto_download_interval").setEnabled(checked);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.download_settings);
		findPreference("auto_download_details").setOnPreferenceClickListener(new OpenAutoDownloadDetailsListener(this));
		final CheckBoxPreference checkboxPref = (CheckBoxPreference) findPreference("enable_auto_download");
		checkboxPref.setOnPreferenceClickListener(new AutoDownloadToggleListener(this, checkboxPref));
		findPreference("auto_download_interval").setOnPreferenceClickListener(new EnableAutoDownloadListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		updateDependentPreferences();
	}
}
