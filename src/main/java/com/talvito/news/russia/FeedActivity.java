/*
 * Browses one level of the feed-source tree, filling the list from FeedDatabase.getFeedSources for
 * the parent id in the intent. FeedCursorAdapter binds the icon and name columns to the row views.
 * A tap opens another FeedActivity one level deeper, opens a WebPageActivity for rows flagged
 * direct, or opens FeedItemActivity for leaf feeds. On the paths other than direct, the row name
 * is appended to the breadcrumb path passed along. The options menu opens the source editor,
 * settings, or an about dialog built from a raw HTML template.
 */
package com.talvito.news.russia;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvito.news.russia.cache.FeedDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class FeedActivity extends ListActivity {
	int nameColumn;
	int iconColumn;
	private int directColumn;
	private int urlColumn;
	private int idColumn;
    private int leafColumn;	
	/**
	 * Read from the intent, with 0 when absent, and handed on to the source editor.
	 */
	private long parentFeed;
	private String path;
	/**
	 * Passed on unchanged to every child screen opened from this list.
	 */
	private boolean mobileSource;

    /**
     * Falls back to an empty string if the package lookup fails, so the about title then ends with
     * a bare space.
     */
    private String getVersionName()
    {
    	// Returns the version name of this application, or an empty string on error
    	String versionName = "";
    	try {
    		versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
    }	
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed);

		parentFeed = getIntent().getLongExtra(EXTRA_PARENT_FEED, 0);
		path = getIntent().getStringExtra(EXTRA_FEED_PATH);
		mobileSource = getIntent().getBooleanExtra("com.talvito.news.russia.WebPageActivity.MobileSource", false);

		// The title is the app name followed by the breadcrumb path.
		this.setTitle(getResources().getString(R.string.app_name) + " > " + path);
		
		// Setup animation controller (enter screen)
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        this.getListView().setLayoutAnimation(controller);

        Cursor cur = FeedDatabase.getFeedSources(parentFeed);
	    // The activity manages the cursor, so it follows the activity's lifecycle.
	    startManagingCursor(cur);	    

	    
	    // Can use to get strings: cur.getString(columnIndex)
	    nameColumn = cur.getColumnIndex("name");
	    iconColumn = cur.getColumnIndex("icon");
	    directColumn = cur.getColumnIndex("direct");
	    urlColumn = cur.getColumnIndex("url");
	    idColumn = cur.getColumnIndex("_id");		
        leafColumn = cur.getColumnIndex("leaf");
        
	    
 		AssetManager assetManager = getAssets();    
		this.setListAdapter(new FeedCursorAdapter(
			this, 
			this.getBaseContext(),
			cur,
			new String[]{"icon", "name"},
			new int[]{R.id.main_icon, R.id.main_text},
			assetManager));		
	}    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }    
       
	@Override
	protected void onListItemClick (ListView l, View v, int position, long id)    
	{    	
    	super.onListItemClick(l, v, position, id);    
    	CursorAdapter adapter = (CursorAdapter)this.getListAdapter();
    	Cursor singleCur = adapter.getCursor();
    	    	 
    	 // Ignores the tap if the cursor is gone or the position can't be reached.
    	 if (singleCur == null || singleCur.isClosed() || !singleCur.moveToPosition(position))
    		 return;
    	 
    	 boolean isDirect = singleCur.getInt(directColumn) == 1;
    	 boolean isLeaf = singleCur.getInt(leafColumn) == 1;
    	 
    	 long thatId = singleCur.getLong(idColumn);
    	 String name = singleCur.getString(nameColumn);
	 	 String link = singleCur.getString(urlColumn);

    	 Intent i;
    	 // Direct takes precedence over leaf. A row with direct=1 opens its link at once even when
    	 // leaf=1, leaf=0 with direct=0 opens a deeper FeedActivity, and leaf=1 with direct=0
    	 // opens FeedItemActivity.
    	 if (!isLeaf && !isDirect)
    	 {
     		 // Open a deeper level...
    		 i = new Intent(this, FeedActivity.class);
    	 }
    	 else
    	 {
    		if (isDirect)
    		 {
    	 		i = new Intent(this, WebPageActivity.class);	    	 
		        i.putExtra("com.talvito.news.russia.WebPageActivity.Link", link);
		        i.putExtra("com.talvito.news.russia.WebPageActivity.DirectAccess", true);
		        startActivity(i);
		        // Returns early so the direct page gets none of the path or parent extras below.
		        return;
    		 }
    		
    		i = new Intent(this, FeedItemActivity.class);
    	 }
    	 
    	 // The row id becomes the next screen's parent id, and the path grows; for example, "News"
    	 // plus row "Sports" becomes "News > Sports".
    	 i.putExtra(EXTRA_PARENT_FEED, thatId);
		 i.putExtra(EXTRA_FEED_PATH, path + " > " + name);
		 i.putExtra(EXTRA_URL, link);		
		 i.putExtra("com.talvito.news.russia.WebPageActivity.MobileSource", mobileSource);		 
		 startActivity(i);		    
	}
	
    static final String EXTRA_PARENT_FEED = "com.talvito.news.russia.FeedActivity.ParentFeed";
	public static final String EXTRA_FEED_PATH = "com.talvito.news.russia.FeedActivity.Path";
	

	static final String EXTRA_URL = "com.talvito.news.russia.FeedActivity.URL";
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Items not matched here fall through to the superclass.
		switch(item.getItemId())
		{
			case R.id.menu_edit:
				Intent i = new Intent(getBaseContext(), EditFeedSourceActivity.class);
				i.putExtra(EditFeedSourceActivity.EXTRA_PARENT_ID, parentFeed);
				i.putExtra(EXTRA_FEED_PATH, path);
			    startActivity(i);
	            handled = true;
				break;
			case R.id.menu_settings:
				startActivity(new Intent(getBaseContext(), SettingsActivity.class));		    
	            handled = true;	
	            break;
			case R.id.menu_about:		
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				builder.setTitle(R.string.about);
				builder.setPositiveButton(R.string.ok, new DismissDialogListener(this));
				
				TextView textView = new TextView(this);
				
				// The template is read line by line as UTF-8, appending a newline after each line.
				InputStream aboutStream = getResources().openRawResource(R.raw.about);
				BufferedReader aboutReader = null;
				try {
					aboutReader = new BufferedReader(new InputStreamReader(aboutStream, "UTF-8"));
					final StringBuilder aboutText = new StringBuilder();
					String textLine;
					while ((textLine = aboutReader.readLine()) != null) {
					    aboutText.append(textLine);
					    aboutText.append("\n");
					}
					
					String html = aboutText.toString();			
					// ${full_app_name} becomes the app name, a space and the version name, and
					// ${year} becomes the current calendar year.
					html = html.replace("${full_app_name}", this.getResources().getString(R.string.app_name) + " " + getVersionName());
					html = html.replace("${year}", "" + Calendar.getInstance().get(Calendar.YEAR));
					
					textView.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
					textView.setPadding(10, 10, 10, 10);
					textView.setTextColor(Color.WHITE);						
				}
				catch (Exception e)
				{					
				}
				
				finally
				{
				    // Closing the raw stream also releases what the reader wraps.
				    if (aboutStream != null)
				    {
				        try 
				        {
				        	aboutStream.close();
				        } catch (IOException e) 
				        {					        
				        }
				    }
				}
				
				builder.setView(textView);
				AlertDialog alert = builder.create();
				alert.show();					
				handled = true;
				break;					
		}
		
		if (!handled)
			handled = super.onOptionsItemSelected(item);
		return handled;	
	}

}
