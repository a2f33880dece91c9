package com.talvito.news.russia;

import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Toast;

import com.talvito.news.russia.cache.FeedDatabase;

/**
 * A listener to save a new feed with its name and URL
 * 
 * @see View.OnClickListener
 */
final class SaveFeedSourceUrlListener implements View.OnClickListener {

	// The activity
	private EditFeedSourceDetailsActivity activity;

	/**
	 * Constructs a new listener
	 * 
	 * @param activity
	 *            The activity
	 */
	SaveFeedSourceUrlListener(EditFeedSourceDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Overrides the onClick() method to save name and URL to the database once
	 * the button is clicked
	 */
	@Override
	public final void onClick(View v) {
		// The name is checked first; URL checks run only for a valid name, and each failure shows
		// its own toast and keeps the screen open.
		if (this.activity.validateName()) {
			// Validate URL
			String url = ((EditText) activity.findViewById(R.id.editURL))
					.getText().toString().trim();
			boolean validationOK = true;
			// The text was trimmed, so whitespace-only input counts as empty.
			if (url == null || url.length() == 0) {
				validationOK = false;
				Toast.makeText(
						activity,
						activity.getResources().getText(R.string.url_required),
						Toast.LENGTH_SHORT).show();
			} else if (!URLUtil.isValidUrl(url)) {
				validationOK = false;
				Toast.makeText(
						activity,
						activity.getResources().getText(R.string.url_not_valid),
						Toast.LENGTH_SHORT).show();
			}

			// Save if validation passed
			if (validationOK) {
				// Retrieve feed name from the edit text
				String currentName = ((EditText) this.activity
						.findViewById(R.id.editName)).getText().toString()
						.trim();

				// Save to the database
				FeedDatabase.insertFeed(currentName, url, this.activity.parentFeedId);
				// The screen closes only after the feed is inserted with its URL under
				// parentFeedId.
				this.activity.finish();
			}
		}
	}
}
