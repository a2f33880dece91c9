package com.talvito.news.russia;

import android.widget.Toast;

/**
 * Displays a toast message. Meant to be posted to the UI thread via
 * runOnUiThread.
 * 
 * @see Runnable
 */
final class ToastRunnable implements Runnable {

	// The activity
	private ImportOpmlActivity activity;

	// The message to display
	private String message;

	/**
	 * Constructs a new Runnable
	 * 
	 * @param activity
	 *            The activity
	 * @param message
	 *            The message to display
	 */
	ToastRunnable(ImportOpmlActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	/**
	 * Overrides the run() method in Runnable to display the message
	 */
	@Override
	public final void run() {
		// A Toast must be shown on the UI thread, so worker code posts this through runOnUiThread
		// instead of calling it directly.
		Toast.makeText(activity, this.message, Toast.LENGTH_SHORT).show();
	}

}
