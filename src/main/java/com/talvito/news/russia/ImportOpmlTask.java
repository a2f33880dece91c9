package com.talvito.news.russia;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * A task that launches a thread for importing an OPML file and displays a
 * progress dialog window while this task is in progress.
 * 
 * @see AsyncTask
 */
final class ImportOpmlTask extends AsyncTask<Void, Void, Boolean> {

	// The parent activity
	private ImportOpmlActivity activity;

	// The progress dialog window
	private ProgressDialog progressDialog = null;

	// The URL of the OPML file
	private String url;

	/**
	 * Construct a task
	 * 
	 * @param activity
	 *            The parent activity
	 * @param url
	 *            The URL of the OPML file
	 */
	ImportOpmlTask(ImportOpmlActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	/**
	 * Start process in the background
	 */
	@Override
	protected final Boolean doInBackground(Void... params) {
		return this.activity.importOpml(url);
	}

	/**
	 * Exit the activity once the process finishes
	 */
	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}

		// Close the activity if importing is done
		if (result) {
			activity.finish();
		}
	}

	/**
	 * Start progress dialog
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.progressDialog = ProgressDialog.show(this.activity, this.activity
				.getResources().getString(R.string.app_name), this.activity
				.getResources().getString(R.string.importing_opml), false);
	}
}
