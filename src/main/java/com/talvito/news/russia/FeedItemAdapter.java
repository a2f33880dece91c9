package com.talvito.news.russia;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Responsible for rendering feed items in list
 */
final class FeedItemAdapter extends CursorAdapter {
	
	/**
	 * Owner activity
	 */
	private FeedItemActivity activity;

	FeedItemAdapter(FeedItemActivity activity, Context context, Cursor c) {
		super(context, c, true);
		this.activity = activity;
	}	
	
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		try {
			// Get item Id
			int id = cursor.getInt(activity.idColumn);
			
			// Get feed item title 
			String titleValue = cursor.getString(activity.titleColumn);
			// Get item read status
			boolean readValue = (cursor.getInt(activity.readColumn) == 1);
			
			// Get news item description
			String description = cursor.getString(activity.descriptionColumn);

			// Obtain item publication date/time string
			String pubDate = cursor.getString(activity.pubDateColumn);
			
			// Finally obtain thumbnail image data if any present
			Bitmap thumbnail = null;
			byte[] data = cursor.getBlob(activity.imageColumn);
			if (data != null && data.length > 0) {
				thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			
			// Setting item title
			TextView title = (TextView)view.findViewById(R.id.textTitle);
			title.setText(titleValue);
			// Applying updated style if item has read status
			activity.applyReadStyle(title, readValue);
			
			// Setting description text 
			TextView contentView = (TextView)view.findViewById(R.id.textContent);
			contentView.setText(description);
			
			// Setting thumbnail image if any present
			ImageView contentImage = (ImageView)view.findViewById(R.id.imageFeed);
			if (thumbnail != null) {
				contentImage.setImageBitmap(thumbnail);
				contentImage.setVisibility(View.VISIBLE);
			} else {
				contentImage.setVisibility(View.GONE);
			}
			
			// Setting date/time of publication
			TextView pubDateTextView = (TextView)view.findViewById(R.id.textDate);
			
			if (pubDate == null || pubDate.length() == 0) {
				pubDateTextView.setVisibility(View.GONE);
			} else {
				pubDateTextView.setVisibility(View.VISIBLE);
				pubDateTextView.setText(pubDate);
			}
		} catch(Exception ex) {
			// Rows that cannot be read are left as they are
		}
	}
		
	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		return layoutInflater.inflate(R.layout.feed_item, null);
	}	
}
