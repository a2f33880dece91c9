package com.talvito.news.russia;

import android.view.View;

/**
 * A listener that exits the activity when the cancel button is clicked
 * 
 * @see View.OnClickListener
 */
final class CancelEditListener implements View.OnClickListener {

	// The activity
	private EditFeedSourceDetailsActivity activity;

	/**
	 * Constructs a new listener
	 * 
	 * @param activity
	 *            The activity
	 */
	CancelEditListener(EditFeedSourceDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Overrides the onClick() method to exit the current activity when the
	 * button is clicked
	 */
	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
