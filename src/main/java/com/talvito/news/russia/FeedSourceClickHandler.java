package com.talvito.news.russia;

import android.view.View;

/**
 * An abstract base class for all actions that takes place when a feed source is clicked
 * 
 * @see View.OnClickListener
 */
abstract class FeedSourceClickHandler implements View.OnClickListener {

	// The activity
	private EditFeedSourceActivity activity;

	/**
	 * The feed ID to which the action is applied
	 */
	protected long itemId;

	/**
	 * Constructs a new click handler
	 * 
	 * @param activity
	 *            The calling activity
	 */
	FeedSourceClickHandler(EditFeedSourceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sets the feed item ID
	 * 
	 * @param itemId
	 *            The feed item ID
	 */
	public final void setItemId(long itemId) {
		this.itemId = itemId;
	}

	/**
	 * Action to take place
	 * 
	 * @return true if the feed list should be reloaded
	 */
	public abstract boolean performAction();

	/**
	 * Handle on-click event
	 */
	@Override
	public void onClick(View v) {
		if (performAction()) {
			int index = activity.getListView().getFirstVisiblePosition();
			View v2 = activity.getListView().getChildAt(0);
			int top = (v2 == null) ? 0 : v2.getTop();
			activity.loadFeeds();
			activity.getListView().setSelectionFromTop(index, top);
		}
	}
}
