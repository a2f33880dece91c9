/*
 * Deletes one feed from FeedDatabase off the UI thread while a progress dialog is shown.
 * onPreExecute shows the dialog, doInBackground deletes the row, and onPostExecute dismisses the
 * dialog and has EditFeedSourceActivity reload its feeds.
 */
package com.talvito.news.russia;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvito.news.russia.cache.FeedDatabase;

/**
 * Performs background deleting of feed
 */
final class DeleteFeedTask extends AsyncTask<Void, Void, Void> {
	
	/**
	 * Associated activity
	 */
	private EditFeedSourceActivity activity;
	
	/**
	 * Progress dialog displayed while deleting feed
	 */
	private ProgressDialog progressDialog = null;	
	
	private long feedId;
	
	DeleteFeedTask(EditFeedSourceActivity activity, long feedId) {
		super();
		this.activity = activity;
		this.feedId = feedId;
	}		
		
	@Override 
	protected final Void doInBackground(Void...param) {
		// Runs on the worker thread; nothing is returned, so onPostExecute receives null.
		FeedDatabase.deleteFeed(feedId);
		return null;
	}
	
	@Override  
	protected final void onPostExecute(Void result) { 
		super.onPostExecute(result); 
		
		// Dismiss only a dialog still on screen, then reload so the list no longer shows the
		// deleted feed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// Refresh the list
		activity.loadFeeds();
	} 

	@Override 
	protected final void onPreExecute() { 
		super.onPreExecute(); 
		
	    progressDialog = ProgressDialog.show(this.activity, this.activity.getResources().getString(R.string.app_name), 
	    		this.activity.getResources().getString(R.string.deleting), false); 
	} 
}
