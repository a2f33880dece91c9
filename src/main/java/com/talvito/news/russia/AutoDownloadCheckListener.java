package com.talvito.news.russia;

import android.view.View;
import android.widget.CheckBox;

/**
 * A listener for toggling feed selection
 */
final class AutoDownloadCheckListener implements View.OnClickListener {

	// The parent activity
	private AutoDownloadDetailsActivity activity;

	// Identifier of the toggled feed
	int feedId;

	/**
	 * Constructs a listener
	 *
	 * @param activity The parent activity
	 */
	AutoDownloadCheckListener(AutoDownloadDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Updates the selection state
	 *
	 * @param source The source view
	 */
	@Override
	public final void onClick(View source) {
		// The cast assumes this listener is set only on check boxes, and feedId must be assigned
		// by the owner before the first click.
		CheckBox checkBox = (CheckBox) source;
		boolean checked = checkBox.isChecked();
		// The activity's map is updated first; the enable or disable task then saves the same
		// state for this feedId.
		this.activity.checkedStates.put(feedId, checked);

		if (checked) {
			// Save update
			EnableAutoDownloadTask task = new EnableAutoDownloadTask(activity);
			task.feedId = feedId;
			task.execute();
		} else {
			DisableAutoDownloadTask task = new DisableAutoDownloadTask(activity);
			task.feedId = feedId;
			task.execute();
		}
	}
}
