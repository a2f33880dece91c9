package com.talvito.news.russia;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.talvito.news.russia.cache.FeedDatabase;
import com.talvito.news.russia.feed.HttpFetcher;
import com.talvito.news.russia.model.FeedItem;

import java.util.Iterator;
import java.util.List;

/**
 * Downloads thumbnail images of feed items and saves them to database in background task
 */
final class DownloadImagesTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Activity used for displaying news feed items 
	 */
	private FeedItemActivity activity;
	
	/**
	 * Parsed news feed items 
	 */
	private List<FeedItem> items;
	
	DownloadImagesTask(FeedItemActivity activity, List<FeedItem> items) {
		super();
		this.activity = activity;
		this.items = items;
	}

	@Override 
	protected final Boolean doInBackground(Void... params) {
		// Stays false unless some save returns true. The save call sits before || so every item is
		// still saved after the first success; with savedAny first, short-circuiting would skip
		// the rest.
		boolean savedAny = false;		

		// Download images for each of feed items and save them to database
        Iterator<FeedItem> iterator = items.iterator();
    	FeedItem item = null;
    	// Getting the associated image link
        while(iterator.hasNext()) {
        	item = iterator.next();

        	// Null items and items without an image link are skipped.
        	if (item != null) {
            	String imageUrl = item.getImageUrl();
        		if (imageUrl != null && imageUrl.length() > 0) {
					Bitmap thumbnail = HttpFetcher.downloadBitmap(imageUrl);					
					
					// A failed download leaves thumbnail null, and that item is not saved.
					if (thumbnail != null) {
						// Rendering a thumbnail image
						thumbnail = BitmapUtils.scaleBitmap(thumbnail, NewsApplication.getInstance().getThumbnailWidth());
						// Finally save image to database - method returns TRUE if some of images were saved
						savedAny = FeedDatabase.saveImage(item.link, thumbnail) || savedAny;
					}	        			
        		}
        	}
        }
		
		return savedAny;
	}
	
	@Override  
	protected final void onPostExecute(Boolean result) { 
		super.onPostExecute(result); 
		
		// While the activity is paused, the progress indicator stays on and items are not
		// reloaded.
		if (!this.activity.paused) {
			this.activity.setProgressBarIndeterminateVisibility(false);
			if (result) {
				activity.reloadItems();
			}
		}
	} 

	@Override 
	protected final void onPreExecute() { 
		super.onPreExecute(); 
		
		this.activity.setProgressBarIndeterminateVisibility(true);
	} 
}
