package com.talvito.news.russia;

import android.view.View;

/**
 * A listener to cancel importing an OPML file
 * 
 * @see View.OnClickListener
 */
final class CancelImportListener implements View.OnClickListener {

	// The parent activity
	private ImportOpmlActivity activity;

	/**
	 * Constructs a cancel import listener
	 * 
	 * @param activity
	 *            The ImportOpmlActivity
	 */
	CancelImportListener(ImportOpmlActivity activity) {
		this.activity = activity;
	}

	/**
	 * Override the onClick() method to exit the activity when the button is
	 * clicked
	 */
	@Override
	public final void onClick(View arg0) {
		activity.finish();
	}

}
