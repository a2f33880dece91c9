/*
 * Builds the preference screen from XML and attaches behaviour. The max-items field takes only
 * numbers, and click listeners handle download settings, the storage toggle and cache clearing.
 */
package com.talvito.news.russia;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputType;

public class SettingsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        EditTextPreference maxItemsPref = (EditTextPreference) findPreference("max_feed_items");
        maxItemsPref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        Preference autoDownload = findPreference("auto_download");
        autoDownload.setOnPreferenceClickListener(new OpenDownloadSettingsListener(this));
        CheckBoxPreference sdCardPreference = (CheckBoxPreference) findPreference("sdcard_database");
        sdCardPreference.setOnPreferenceClickListener(new SdCardToggleListener(this,
                sdCardPreference));
        Preference clearDatabase = findPreference("clear_database");
        clearDatabase.setOnPreferenceClickListener(new ClearCacheClickListener(this));
        // On first run the conversion option is stored as on for phones and off for tablets. This
        // matches the default that WebPageActivity uses when the key is absent. isFirstRun records
        // the run, so this happens only if this screen makes the first call.
        if (NewsApplication.getInstance().isFirstRun()) {
            CheckBoxPreference useGoogleConversion = (CheckBoxPreference) findPreference("use_google_conversion_tool");
            useGoogleConversion.setChecked(!NewsApplication.getInstance().isTablet());
            useGoogleConversion.getEditor().commit();
        }
    }
}
