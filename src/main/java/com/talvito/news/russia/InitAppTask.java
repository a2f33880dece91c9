package com.talvito.news.russia;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * A task that displays a progress dialog window while initializing the
 * application.
 * 
 * @see AsyncTask
 */
final class InitAppTask extends AsyncTask<Void, Void, Void> {

	// The parent activity
	private MainActivity activity;

	// The progress dialog window
	private ProgressDialog progressDialog = null;

	/**
	 * Constructs a task
	 * 
	 * @param activity
	 *            The parent activity
	 */
	InitAppTask(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Start process in the background
	 * @param params Not used
	 */
	@Override
	protected final Void doInBackground(Void... params) {
		NewsApplication.getInstance().clearDatabase();
		NewsApplication.getInstance().importSources();
		return null;
	}

	/**
	 * Dismiss progress dialog and load the feeds
	 * @param result Not used
	 */
	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		this.activity.loadFeeds();
	}

	/**
	 * Start progress dialog
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.progressDialog = ProgressDialog.show(this.activity, this.activity
				.getResources().getString(R.string.app_name), this.activity
				.getResources().getString(R.string.initialting), false);
	}
}
