package com.talvito.news.russia;

import android.content.DialogInterface;

/**
 * Handle Cancel button click of delete Confirmation dialog
 *
 */
final class CancelConfirmClickListener implements DialogInterface.OnClickListener {
	/**
	 * Parent action handler
	 */
	private ConfirmDeleteAction owner;

	CancelConfirmClickListener(ConfirmDeleteAction owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Close dialog on cancel
		dialog.cancel();
	}
}
