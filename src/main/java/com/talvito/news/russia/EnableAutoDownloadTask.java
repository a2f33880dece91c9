package com.talvito.news.russia;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvito.news.russia.cache.FeedDatabase;

/**
 * Enables auto download of a feed in the background
 */
final class EnableAutoDownloadTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Progress dialog displayed while updating feed
	 */
	private ProgressDialog progressDialog;

	/**
	 * Associated activity
	 */
	private AutoDownloadDetailsActivity activity;
	
	/**
	 * Id of item which should be updated right now
	 */
	int feedId;
	
	EnableAutoDownloadTask(AutoDownloadDetailsActivity activity) {
		super();
		this.activity = activity;
	}
		
	@Override 
	protected final Void doInBackground(Void...param) {
		// feedId must be assigned before execute(). This sets auto_download to 1 for that source.
		FeedDatabase.enableAutoDownload(feedId);
		return null;
	}
	
	@Override  
	protected final void onPostExecute(Void result) { 
		super.onPostExecute(result); 
		
		// Skip the dismiss when the dialog is no longer showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	} 

	@Override 
	protected final void onPreExecute() { 
		super.onPreExecute(); 
		
	    // Shown on the main thread before the background update starts, and dismissed in
	    // onPostExecute.
	    progressDialog = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.updating), false); 
	} 
}
