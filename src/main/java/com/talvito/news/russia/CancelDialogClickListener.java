package com.talvito.news.russia;

import android.content.DialogInterface;

/**
 * Handles click on Cancel button of edit dialog
 *
 */
final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	/**
	 * Activity displaying a news feed sources list
	 */
	private EditFeedSourceActivity activity;
	
	CancelDialogClickListener(final EditFeedSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog,int whichButton) {
		dialog.cancel();
	}
}
