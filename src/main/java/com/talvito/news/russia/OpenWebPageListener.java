package com.talvito.news.russia;

import android.content.Intent;
import android.view.View;

/**
 * A listener for launching WebPageActivity to open a page
 * 
 * @see View.OnClickListener
 * @see WebPageActivity
 */
final class OpenWebPageListener implements View.OnClickListener {

	// The OfflineActivity that links to WebPageActivity
	private OfflineActivity activity;

	// The link to open
	private String link;

	// Open page as mobile source
	private boolean mobileSource;

	/**
	 * Constructs a listener
	 * 
	 * @param activity
	 *            The OfflineActivity that links to WebPageActivity
	 * @param link
	 *            The link to open
	 * @param mobileSource
	 *            Open page as mobile source
	 */
	OpenWebPageListener(OfflineActivity activity, String link,
			boolean mobileSource) {
		this.activity = activity;
		this.link = link;
		this.mobileSource = mobileSource;
	}

	/**
	 * Override the onClick() method to launch WebPageActivity when the button
	 * is clicked
	 */
	@Override
	public final void onClick(View v) {
		Intent i = new Intent(activity, WebPageActivity.class);
		i.putExtra("com.talvito.news.russia.WebPageActivity.Link", this.link);
		i.putExtra("com.talvito.news.russia.WebPageActivity.MobileSource",
				this.mobileSource);
		activity.startActivity(i);
	}
}
