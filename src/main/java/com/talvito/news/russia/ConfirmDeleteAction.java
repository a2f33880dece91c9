package com.talvito.news.russia;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Displays confirmation dialog and deletes selected news item feed
 */
final class ConfirmDeleteAction extends FeedSourceClickHandler {
	/**
	 * Activity that contains News Feed Source list
	 */
	final EditFeedSourceActivity activity;

	ConfirmDeleteAction(final EditFeedSourceActivity activity) {
		super(activity);
		this.activity = activity;		
	}
			
	@Override
	public final boolean performAction() {
		// Cancel dialog and Yes item listeners
		DialogInterface.OnClickListener cancelClickListener = new CancelConfirmClickListener(this);
		DialogInterface.OnClickListener yesClickListener = new ConfirmDeleteListener(this);
		// Creating dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.confirm_delete)
		.setTitle(R.string.app_name)
		.setCancelable(false)
		.setPositiveButton(R.string.yes,yesClickListener)
		.setNegativeButton(R.string.no,cancelClickListener);
		
		/* Creating Alert based on the Builder parameters */
		AlertDialog confirmDialog = builder.create();
		
		// Display confirmation
		confirmDialog.show();
		return false;
	}
}
