package com.talvito.news.russia;

import android.content.DialogInterface;

/**
 * Handles reset database confirmation dialog button click
 * responsible for resetting application database to its initial state 
 *
 */
final class RestoreDefaultsClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * Associated activity
	 */
	private EditFeedSourceActivity activity;
	
	/**
	 * onClick ignores whichButton, so it restores on any button it is attached to. Attach it only
	 * to the confirming button.
	 */
	RestoreDefaultsClickListener(EditFeedSourceActivity activity) {
		this.activity = activity;
	}		
	
	/**
	 * Implements performing of restore defaults
	 */
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Just run restore defaults in background
		new RestoreDefaultsTask(this.activity).execute();
	}
		
}
