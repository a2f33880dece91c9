package com.talvito.news.russia;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Launches a task to clear the database
 */
final class ClearDatabaseTask extends AsyncTask<Void, Void, Void> {

	// The settings activity
	private SettingsActivity activity;

	// The progress dialog window
	private ProgressDialog progressDialog = null;

	/**
	 * Constructs a new task
	 * 
	 * @param activity
	 *            The settings activity
	 */
	ClearDatabaseTask(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sends request to clear the database in the background
	 */
	private static Void clearDatabase() {
		try {
			NewsApplication.getInstance().getStorageDatabase().recreate();
		} catch (Exception ignore) {
			// Cannot clear database
		}
		return null;
	}

	/**
	 * Start clearing the database in the background
	 */
	@Override
	protected final Void doInBackground(Void... params) {
		return clearDatabase();
	}

	/**
	 * Dismiss progress dialog and notify the user
	 */
	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				// Can't dismiss dialog
			}
			Toast.makeText(this.activity.getBaseContext(), R.string.cleared,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Start progress dialog
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (!activity.isFinishing()) {
			this.progressDialog = ProgressDialog.show(
					this.activity,
					activity.getResources().getText(R.string.app_name),
					this.activity.getResources().getString(
							R.string.clearing_database), true, true);
		}
	}

}
