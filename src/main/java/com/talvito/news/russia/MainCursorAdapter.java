package com.talvito.news.russia;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * A simple cursor adapter to retrieve feed items for display in MainActivity
 * 
 */
final class MainCursorAdapter extends SimpleCursorAdapter {

	// The activity
	private MainActivity activity;

	// Asset manager for loading icons
	private AssetManager manager;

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
	 * @param manager
	 *            Asset manager for loading icons
	 */
	MainCursorAdapter(MainActivity activity, Context context, Cursor cursor,
			String[] from, int[] to, AssetManager manager) {
		super(context, R.layout.main_item, cursor, from, to);
		this.activity = activity;
		this.manager = manager;
	}

	/**
	 * Binds data to view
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
			view = this.activity.getLayoutInflater().inflate(
					R.layout.main_item, null);
		}

		// Retrieve feed name from the database
		String name = cursor.getString(this.activity.nameColumn);

		// Retrieve icon from the database
		String icon = cursor.getString(this.activity.iconColumn);

		// Set icon
		Bitmap bm = BitmapUtils.loadAssetBitmap(this.manager, icon);
		((ImageView) view.findViewById(R.id.main_icon)).setImageBitmap(bm);

		((TextView) view.findViewById(R.id.main_text)).setText(name);
	}
}
