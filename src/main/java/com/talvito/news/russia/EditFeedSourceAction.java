package com.talvito.news.russia;

import android.content.Intent;

/**
 * A listener to edit and update name and URL information of a feed source item
 * 
 * @see FeedSourceClickHandler
 */
final class EditFeedSourceAction extends FeedSourceClickHandler {

	// The activity
	private EditFeedSourceActivity activity;

	/**
	 * Constructs a new listener
	 * 
	 * @param activity
	 *            The activity
	 */
	EditFeedSourceAction(EditFeedSourceActivity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * Edit feed details when the item is clicked
	 */
	@Override
	public final boolean performAction() {
		// Display details dialog
		final Intent intent = new Intent(this.activity,
				EditFeedSourceDetailsActivity.class);
		// itemId comes from the base handler; the details screen gets the item, EDIT_MODE and the
		// current feed path.
		intent.putExtra(EditFeedSourceDetailsActivity.EXTRA_ITEM_ID,
				itemId);
		intent.putExtra(EditFeedSourceDetailsActivity.EXTRA_EDIT_STATE,
				EditFeedSourceDetailsActivity.EDIT_MODE);
		intent.putExtra(FeedActivity.EXTRA_FEED_PATH,
				this.activity.path);
		this.activity.startActivity(intent);
		// Returns false after starting the details screen.
		return false;
	}
}
