package com.talvito.news.russia;

import com.talvito.news.russia.cache.FeedDatabase;

/**
 * A click handler to enable or disable a feed source item
 */
final class ToggleFeedSourceAction extends FeedSourceClickHandler {

	// The activity
	private EditFeedSourceActivity activity;

	/** 
	 * The enabled state
	 */
	boolean enabled;

	/**
	 * Constructs a new click handler
	 * 
	 * @param activity
	 *            The calling activity
	 */
	ToggleFeedSourceAction(EditFeedSourceActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public final boolean performAction() {
		return enabled ? FeedDatabase.enableFeed(itemId, this.activity.parentFeedId)
				: FeedDatabase.disableFeed(itemId, this.activity.parentFeedId);
	}

}
