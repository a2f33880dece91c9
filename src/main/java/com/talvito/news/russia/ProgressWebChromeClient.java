package com.talvito.news.russia;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * An event handler for progress change on a web page
 * 
 * @see WebChromeClient
 */
final class ProgressWebChromeClient extends WebChromeClient {

	// The parent activity
	private WebPageActivity activity;

	/**
	 * Constructs a new event handler
	 * 
	 * @param activity
	 *            The parent activity
	 */
	ProgressWebChromeClient(WebPageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Displays page loading progress on the title bar
	 * 
	 * @param view
	 *            The web view
	 * @param progress
	 *            The page loaded progress (percentage)
	 */
	@Override
	public final void onProgressChanged(WebView view, int progress) {
		// WebView reports 0 to 100, while Activity.setProgress expects 0 to 10000, so 45 percent
		// becomes 4500.
		activity.setProgress(progress * 100);
	}

}
