package com.talvito.news.russia;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.talvito.news.russia.cache.FeedDatabase;
import com.talvito.news.russia.feed.FeedParser;
import com.talvito.news.russia.model.FeedItem;

import java.util.List;

/**
 * Background refreshing of feed items
 */
final class RefreshFeedItemsTask extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * Associated activity
	 */
	private FeedItemActivity activity;
	
	RefreshFeedItemsTask(FeedItemActivity activity) {
		super();
		this.activity = activity;
	}		
		
	/**
	 * Perform parsing of all items of news feed and updating it
	 * 
	 * @return a flag indicating whether some of the feed itens were updated 
	 */
	private Boolean refreshItems() {
		boolean updated = false;		
		
		// Any exception, including a failed parse, reports false, so nothing is reloaded and no
		// toast is shown.
		try {
			List<FeedItem> items;
			// Download feed items
			items = FeedParser.parseFeed(this.activity.url);
			int maxItemsCount = NewsApplication.getInstance().getMaxFeedItems();
			// maxItemsCount is passed to saveItems along with the activity's path.
			updated = FeedDatabase.saveItems(items, this.activity.path, maxItemsCount);			
			
			// Check if any items were updated
			if (updated && !NewsApplication.getInstance().isBandwidthReduced()) {
				// Include image downloading into background task 
				if (items != null) {
					// Images are fetched only when the save reported changes and bandwidth
					// reduction is off. This starts a separate task from the background thread.
					new DownloadImagesTask(this.activity, items).execute();
				}
			}
			
		} catch (Exception e) {
			updated = false;
		}						

		return updated;
	}	
	
	@Override 
	protected final Boolean doInBackground(Void... params) {
		return refreshItems();
	}

	@Override 
	protected final void onPreExecute() { 
		super.onPreExecute(); 
		
		activity.setProgressBarIndeterminateVisibility(true);
		// The empty view acts as a placeholder during the refresh. onPostExecute hides it again
		// only if the activity is not paused.
		View emptyView = activity.findViewById(android.R.id.empty);
		emptyView.setVisibility(View.VISIBLE);
		activity.getListView().setEmptyView(emptyView);
	} 
	
	@Override  
	protected final void onPostExecute(Boolean result) { 
		super.onPostExecute(result); 
		
		if (!this.activity.paused) {
			activity.setProgressBarIndeterminateVisibility(false);
			activity.getListView().setEmptyView(null);
			activity.findViewById(android.R.id.empty).setVisibility(View.GONE);
			
			if (result) {
				activity.reloadItems();
				Toast.makeText(activity, R.string.updated, Toast.LENGTH_SHORT).show();
			}
		}
	} 	
}
