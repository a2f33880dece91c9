package com.talvito.news.russia;

import android.view.View;
import android.widget.EditText;

import com.talvito.news.russia.cache.FeedDatabase;

/**
 * A listener to save the name of a new feed folder
 * 
 * @see View.OnClickListener
 */
final class SaveFeedNameListener implements View.OnClickListener {

	// The activity
	private EditFeedSourceDetailsActivity activity;

	/**
	 * Constructs a new listener
	 * 
	 * @param activity
	 *            The activity
	 */
	SaveFeedNameListener(EditFeedSourceDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Overrides the onClick() method to save name to the database once the
	 * button is clicked
	 */
	@Override
	public final void onClick(View v) {
		// A rejected name saves nothing and keeps the screen open. A valid name is stored with an
		// empty URL and parent id -1L.
		if (this.activity.validateName()) {
			// Retrieve feed name from the edit text
			String currentName = ((EditText) this.activity
					.findViewById(R.id.editName)).getText().toString().trim();

			// Save to the database
			FeedDatabase.insertFeed(currentName, "", -1L);
			this.activity.finish();
		}
	}
}
