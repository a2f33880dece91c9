/*
 * Wipes the application database and re-imports the feed sources on a background thread, then
 * closes the owning activity. onPreExecute opens a non-cancelable progress dialog, doInBackground
 * does the work, and onPostExecute dismisses the dialog and finishes the activity.
 */
package com.talvito.news.russia;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Background restore defaults task
 *
 */
final class RestoreDefaultsTask extends AsyncTask<Void, Void, Void> {
	
	/**
	 * Associated activity
	 */
	private EditFeedSourceActivity activity;
	
	/**
	 * Progress dialog displayed while restoring defaults
	 */
	private ProgressDialog progressDialog = null;	
	
	RestoreDefaultsTask(EditFeedSourceActivity activity) {
		super();
		this.activity = activity;
	}		
	
	@Override 
	protected final Void doInBackground(Void...param) {
		// The database is cleared first, and the sources are then imported into the emptied
		// database.
		NewsApplication.getInstance().clearDatabase();
		NewsApplication.getInstance().importSources();
		return null;
	}
	
	@Override  
	protected final void onPostExecute(Void result) { 
		super.onPostExecute(result); 
		
		// Dismissal is skipped if the dialog was never created or is no longer showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// Just close the activity
		this.activity.finish();
	} 

	@Override 
	protected final void onPreExecute() { 
		super.onPreExecute(); 
		
	    progressDialog = ProgressDialog.show(this.activity, this.activity.getResources().getString(R.string.app_name), 
	    		this.activity.getResources().getString(R.string.restoring_default), false); 
	} 
}
