/*
 * Shows one cached feed item read from the database: its title, an optional stored image, its
 * description and its publication date. A button opens the full page with the link and mobile flag
 * taken from the launching intent.
 */
package com.talvito.news.russia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvito.news.russia.cache.FeedDatabase;
import com.google.ads.AdView;

public class OfflineActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_view);
		Intent intent = getIntent();
		String path = intent.getStringExtra(FeedActivity.EXTRA_FEED_PATH);
		setTitle(getResources().getString(R.string.app_name) + " > " + path);
		// The id defaults to 0 when the extra is missing. If no row matches, the views keep their
		// layout content and the button gets no listener.
		long id = intent.getLongExtra("com.talvito.news.russia.OfflineActivity", 0);
		Cursor cursor = FeedDatabase.queryItem(id);
		if (cursor != null && cursor.moveToFirst()) {
			String title = cursor.getString(cursor.getColumnIndex("title"));
			((TextView) findViewById(R.id.textTitle)).setText(title);
			byte[] imageBytes = cursor.getBlob(cursor.getColumnIndex("image"));
			Bitmap bm = null;
			// A null or empty blob, or bytes that fail to decode, leave the image view with the
			// visibility set in the layout.
			if (imageBytes != null && imageBytes.length > 0) {
				bm = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			}
			if (bm != null) {
				ImageView image = (ImageView) findViewById(R.id.imageView);
				image.setVisibility(View.VISIBLE);
				image.setImageBitmap(bm);
			}
			String description = cursor.getString(cursor.getColumnIndex("description"));
			((TextView) findViewById(R.id.textDescription)).setText(description);
			String pubDate = cursor.getString(cursor.getColumnIndex("pub_date"));
			((TextView) findViewById(R.id.textPubDate)).setText(pubDate);
			Button btnViewFull = (Button) findViewById(R.id.btn_view_full);
			String url = intent.getStringExtra("com.talvito.news.russia.WebPageActivity.Link");
			boolean mobile = intent.getBooleanExtra("com.talvito.news.russia.WebPageActivity.MobileSource", false);
			btnViewFull.setOnClickListener(new OpenWebPageListener(this, url, mobile));
		}
		// The cursor is not handed to the activity, so it is closed here whether or not a row was
		// found.
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ad view is looked up from the layout and destroyed along with the activity.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.destroy();
	}

}
