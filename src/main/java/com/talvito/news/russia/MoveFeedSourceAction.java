package com.talvito.news.russia;

import com.talvito.news.russia.cache.FeedDatabase;

/**
 * A click handler to move a feed source item up or down
 */
final class MoveFeedSourceAction extends FeedSourceClickHandler {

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
	MoveFeedSourceAction(EditFeedSourceActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public final boolean performAction() {
		// Moves only among the children of the activity's parentFeedId. Returns false when the
		// source is already first (up), already last (down), or not among them.
		return moveUp ? FeedDatabase.moveFeedUp(itemId, this.activity.parentFeedId)
				: FeedDatabase.moveFeedDown(itemId, this.activity.parentFeedId);
	}

}
