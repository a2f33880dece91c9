package com.talvito.news.russia;

import android.view.View;
import android.widget.EditText;

import com.talvito.news.russia.cache.FeedDatabase;

/**
 * A listener to save the updated feed name (and URL, for a feed that is not a
 * folder) to the database.
 * 
 * @see View.OnClickListener
 */
final class SaveFeedSourceListener implements View.OnClickListener {

	// The activity
	private EditFeedSourceDetailsActivity activity;

	/**
	 * Constructs a new listener
	 * 
	 * @param activity
	 *            The activity
	 */
	SaveFeedSourceListener(EditFeedSourceDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Overrides the onClick() method to save name and URL to the database once
	 * the button is clicked
	 */
	@Override
	public final void onClick(View v) {
		// Retrieve feed name from the edit text
		String currentName = ((EditText) this.activity
				.findViewById(R.id.editName)).getText().toString().trim();

		// leaf decides whether the item has a URL; editURL is read only for leaves, and folders
		// get just a name update.
		if (this.activity.leaf) {
			// Retrieve feed URL from the edit text
			String currentURL = ((EditText) this.activity
					.findViewById(R.id.editURL)).getText().toString().trim();

			// Save to the database
			FeedDatabase.updateFeed(this.activity.itemId, currentName, currentURL);
		} else {

			// Save to the database
			FeedDatabase.updateFeedName(this.activity.itemId, currentName);
		}
		// Values are saved as typed, only trimmed, and the screen then closes.
		this.activity.finish();
	}
}
