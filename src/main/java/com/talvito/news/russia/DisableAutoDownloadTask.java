package com.talvito.news.russia;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvito.news.russia.cache.FeedDatabase;

/**
 * A task that disables auto download of a feed in the background and
 * displays a progress dialog window while this task is in progress.
 * 
 * @see AsyncTask
 */
final class DisableAutoDownloadTask extends AsyncTask<Void, Void, Void> {

	// The parent activity
	private AutoDownloadDetailsActivity activity;

	// The progress dialog window
	private ProgressDialog progressDialog;

	// The identifier of the feed to update
	int feedId;

	/**
	 * Constructs a new task
	 * 
	 * @param activity
	 *            The parent activity
	 */
	DisableAutoDownloadTask(AutoDownloadDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Start the background thread
	 * @param params Not used
	 */
	@Override
	protected final Void doInBackground(Void... params) {
		// feedId must be set before execute(). This update runs off the main thread, after
		// onPreExecute has shown the dialog.
		FeedDatabase.disableAutoDownload(feedId);
		return null;
	}

	/**
	 * Dismiss the progress dialog once the background thread finishes
	 * @param result Not used
	 */
	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Dismiss only while the dialog is still showing, so a dialog that is already closed is
		// left alone.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Start progress dialog
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Runs on the main thread before doInBackground. The dialog has no title and takes its
		// message from the activity's resources.
		this.progressDialog = ProgressDialog.show(
				this.activity,
				"",
				this.activity.getResources().getString(
						R.string.updating), false);
	}
}
