package com.talvito.news.russia;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * An event handler for user interactions on a web page in WebPageActivity
 * 
 * @see WebViewClient
 */
final class PageWebViewClient extends WebViewClient {

	// The parent activity
	private WebPageActivity activity;

	/**
	 * Constructs a new event handler
	 * 
	 * @param activity
	 *            The parent activity
	 */
	PageWebViewClient(WebPageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Disables the loading animation once the page is loaded
	 * 
	 * @param view
	 *            The web view
	 * @param url
	 *            The URL of the page
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The title-bar spinner shows from page start to page finish; it appears only if the
		// activity requested that window feature.
		activity.setProgressBarIndeterminateVisibility(false);
	}

	/**
	 * Starts the loading animation when the page starts loading
	 * 
	 * @param view
	 *            The web view
	 * @param url
	 *            The URL of the page
	 * @param favicon
	 *            The icon of the page
	 */
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.setProgressBarIndeterminateVisibility(true);
	}

	/**
	 * Keeps clicking on links in the same web view
	 * 
	 * @param view
	 *            The web view
	 * @param url
	 *            The URL of the page to open
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handled;
		// A hit-test type above UNKNOWN_TYPE means the load came from something the user touched,
		// such as a link, so that URL is opened in this same view. Other loads get the default
		// handling.
		if (view.getHitTestResult().getType() > WebView.HitTestResult.UNKNOWN_TYPE) {
			view.loadUrl(url);
			handled = true;
		} else {
			handled = super.shouldOverrideUrlLoading(view, url);
		}
		return handled;
	}
}
