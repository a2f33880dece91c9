package com.talvito.news.russia;

import com.talvito.news.russia.cache.FeedDatabase;

/**
 * A click handler to enable or disable a feed source item
 */
final class ToggleFeedSourceAction extends FeedSourceClickHandler {

	// The activity
	private EditFeedSourceActivity activity;

	/** 
	 * Whether the source moves up, or else down
	 */
	boolean moveUp;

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
		return moveUp ? FeedDatabase.enableFeed(itemId, this.activity.parentFeedId)
				: FeedDatabase.disableFeed(itemId, this.activity.parentFeedId);
	}

}
