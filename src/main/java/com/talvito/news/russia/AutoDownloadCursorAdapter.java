package com.talvito.news.russia;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * A simple cursor adapter to display feeds with their auto download selection
 * 
 */
final class AutoDownloadCursorAdapter extends SimpleCursorAdapter {

	// The activity
	private AutoDownloadDetailsActivity activity;

	/**
	 * Constructs a new adapter
	 * 
	 * @param activity
	 *            The activity
	 * @param context
	 *            The context
	 * @param cursor
	 *            The cursor to retrieve feed items from
	 * @param from
	 *            Not used
	 * @param to
	 *            Not used
	 */
	AutoDownloadCursorAdapter(AutoDownloadDetailsActivity activity,
			Context context, Cursor cursor, String[] from, int[] to) {
		super(context, R.layout.auto_download_details_item, cursor, from, to);
		this.activity = activity;
	}

	/**
	 * Binds data to a view
	 * 
	 * @param view
	 *            The associated view
	 * @param context
	 *            The context
	 * @param cursor
	 *            Current row position in the database
	 */
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.auto_download_details_item, null);
		}

		// Retrieve feed name from the database
		String name = cursor.getString(this.activity.nameColumn);
		TextView textView = (TextView) view.findViewById(R.id.main_text);
		textView.setText(name);

		// Retrieve feed ID from the database
		int id = cursor.getInt(this.activity.idColumn);

		// Display arrow if it is a folder
		if (cursor.getInt(this.activity.leafColumn) == 1) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow, 0);
		}

		// Associate feed ID to selection
		boolean enabled = activity.checkedStates.get(id);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
		checkBox.setChecked(enabled);
		AutoDownloadCheckListener listener = new AutoDownloadCheckListener(activity);
		listener.feedId = id;
		checkBox.setOnClickListener(listener);
	}
}
