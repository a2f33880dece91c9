package com.talvito.news.russia;

import android.content.DialogInterface;

/**
 * Handles click on Dismiss button in the dialog
 *
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * Owner activity for this handler
	 */
	private FeedItemActivity activity;
	
	DismissClickListener(FeedItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
