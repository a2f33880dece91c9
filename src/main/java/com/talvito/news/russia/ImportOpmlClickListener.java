package com.talvito.news.russia;

import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Toast;

/**
 * A listener to import an OPML file
 * 
 * @see View.OnClickListener
 */
final class ImportOpmlClickListener implements View.OnClickListener {

	// The parent activity
	private ImportOpmlActivity activity;

	/**
	 * Constructs an import OPML listener
	 * 
	 * @param activity
	 *            The ImportOpmlActivity
	 */
	ImportOpmlClickListener(ImportOpmlActivity activity) {
		this.activity = activity;
	}

	/**
	 * Override the onClick() method to import OPML file when the button is
	 * clicked
	 */
	@Override
	public final void onClick(View v) {

		// Validate URL
		String url = ((EditText) activity.findViewById(R.id.opmlURL))
				.getText().toString().trim();
		// Empty input and a malformed URL each show their own toast; the import starts only when
		// both checks pass.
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

		// Import OPML if validation passed
		if (validationOK) {
			// A new task is created for each accepted click.
			new ImportOpmlTask(activity, url).execute();
		}

	}
}
