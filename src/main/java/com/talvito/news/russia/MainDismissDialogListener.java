package com.talvito.news.russia;

import android.content.DialogInterface;

/**
 * A button listener for dismissing a dialog window
 * 
 * @see android.content.DialogInterface.OnClickListener
 */
final class MainDismissDialogListener implements DialogInterface.OnClickListener {

	// The activity
	private MainActivity activity;

	/**
	 * Constructs a new listener
	 * 
	 * @param activity
	 *            The activity
	 */
	MainDismissDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Overrides the onClick() method to dismiss the dialog
	 */
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}

}
