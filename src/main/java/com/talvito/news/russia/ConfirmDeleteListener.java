package com.talvito.news.russia;

import android.content.DialogInterface;

/**
 * A listener that deletes the selected feed from the database
 * 
 * @see DialogInterface.OnClickListener
 */
final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	// The parent object
	private ConfirmDeleteAction parent;

	/**
	 * Constructs a new listener
	 * 
	 * @param parent
	 *            The action holding the activity and the selected feed
	 */
	ConfirmDeleteListener(ConfirmDeleteAction parent) {
		this.parent = parent;
	}

	/**
	 * Overrides the onClick() method to delete the selected feed in the
	 * background
	 */
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		new DeleteFeedTask(parent.activity, parent.itemId).execute();
	}
}
