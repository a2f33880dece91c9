/*
 * Lists the cached items of one feed and refreshes them. onCreate takes the breadcrumb path and
 * feed URL from the intent, loads items from FeedDatabase by path, and starts a
 * RefreshFeedItemsTask. reloadItems requeries the current cursor or, before any adapter exists,
 * loads it. A tap opens the item in WebPageActivity, or in OfflineActivity when no network is
 * active or online_mode is off. It then colors the title as read and marks the item read on a
 * background thread. The context menu shares an item, and the options menu refreshes, opens
 * settings or shows the about dialog.
 */
package com.talvito.news.russia;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvito.news.russia.cache.FeedDatabase;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class FeedItemActivity extends ListActivity {

	int titleColumn;
	int descriptionColumn;
	int imageColumn;
	private int linkColumn;
	int pubDateColumn;
	int idColumn;
	int readColumn;
	String path;
	private boolean mobileSource;
	String url;	
	/**
	 * Title colors used by applyReadStyle for read and unread items.
	 */
	private int visitedColor = Color.parseColor("#FF551A8B");
	private int linkColor = Color.parseColor("#FF0587E8");		
	boolean paused;

	/**
	 * Items are looked up by the path string, not by a feed id. If the cursor is null, no adapter
	 * is set and a later reloadItems calls this again.
	 */
	final void loadItems() {
		Cursor cur = FeedDatabase.getFeedItems(path);
	    if (cur != null)
	    {
		    startManagingCursor(cur);

		    // Can use to get strings: cur.getString(columnIndex)
		    idColumn = cur.getColumnIndex("_id");			    
		    titleColumn = cur.getColumnIndex("title");
		    descriptionColumn = cur.getColumnIndex("description");
		    imageColumn = cur.getColumnIndex("image");
		    pubDateColumn = cur.getColumnIndex("pub_date");
		    linkColumn = cur.getColumnIndex("link");
		    readColumn = cur.getColumnIndex("read");
		    
		    this.setListAdapter(new FeedItemAdapter(this, this, cur));	
		    this.getListView().setOnCreateContextMenuListener(new FeedItemContextMenuListener(this));
	    }
	}
	
	/**
	 * Read items get visitedColor; unread ones get linkColor.
	 */
	final void applyReadStyle(TextView v, boolean read) {				
		if (read)
			v.setTextColor(visitedColor);
		else
			v.setTextColor(linkColor);
	}	
	
	private void refreshFeed()
	{
		// Each call starts a new task, so repeated refresh taps start one task per tap.
		new RefreshFeedItemsTask(this).execute();
	}	
	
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

    // Requeries the current list, or loads it if no adapter is set yet
    final void reloadItems()
    {
    	// Any exception is swallowed, leaving the list as it was.
    	try {
    		CursorAdapter adapter = (CursorAdapter)this.getListAdapter();
    		if (adapter != null)
    			adapter.getCursor().requery();
    		else
    			loadItems();
    	}
    	catch (Exception e)
    	{
    	}
    }
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.feed_item_list);   
                
		Intent i = getIntent();

		// No empty view is shown while the list has no items.
		getListView().setEmptyView(null);
		
		// Get the path name on the whole
		path = i.getStringExtra(FeedActivity.EXTRA_FEED_PATH);
		mobileSource = i.getBooleanExtra("com.talvito.news.russia.WebPageActivity.MobileSource", false);	    

		// Display the path name on the whole
		String displayText = getResources().getString(R.string.app_name) + " > " + path;
        this.setTitle(displayText);

		url = i.getStringExtra(FeedActivity.EXTRA_URL);

		// Loading and refreshing are guarded separately, so a database failure still lets the
		// download be attempted.
		try {
			 loadItems();
		}
		catch (Exception e)
		{
			Toast.makeText(this, R.string.unable_access_database, Toast.LENGTH_LONG).show();
		}
		
		try {
			 refreshFeed();
		}
		catch (Exception e)
		{
			Toast.makeText(this, R.string.unable_download_news, Toast.LENGTH_LONG).show();
		}
    }    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feed, menu);
        return true;
    }
    
    @Override
    protected void onDestroy() {
         super.onDestroy();
    	// The layout must contain R.id.adView; the ad view is destroyed along with the activity.
    	AdView adView = (AdView)findViewById(R.id.adView);
    	adView.destroy();
    }    
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    	CursorAdapter adapter = (CursorAdapter)this.getListAdapter();

    	//  get the actual source of item at position provided
    	Cursor singleCur = adapter.getCursor();

		if (singleCur == null || singleCur.isClosed() || !singleCur.moveToPosition(position))
			return;

		String link = singleCur.getString(linkColumn);
        Intent i;
		NewsApplication application = NewsApplication.getInstance();
		ConnectivityManager manager = (ConnectivityManager)application.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as offline; online_mode defaults to true, so only an explicit
		// false forces offline.
		boolean isConnected = manager.getActiveNetworkInfo() != null;
		boolean offline = !isConnected || !PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext()).getBoolean("online_mode", true);
		
		if (offline)
		{		
    		i = new Intent(this, OfflineActivity.class);
    		i.putExtra(FeedActivity.EXTRA_FEED_PATH, path);
    		// The offline screen gets the item's row id in addition to the link added below.
    		i.putExtra("com.talvito.news.russia.OfflineActivity", singleCur.getLong(idColumn));
		}
		else
			i = new Intent(this, WebPageActivity.class);
        i.putExtra("com.talvito.news.russia.WebPageActivity.Link", link);			
        i.putExtra("com.talvito.news.russia.WebPageActivity.MobileSource", mobileSource);
        startActivity(i);

        // The title is restyled at once rather than waiting for the database write.
        TextView titleView = (TextView)v.findViewById(R.id.textTitle);
        applyReadStyle(titleView, true);        
        
    	// Mark as read asynchronously
    	new MarkItemReadThread(this, link).start();
    }

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		AdapterView.AdapterContextMenuInfo info;
		try {
 			// Menus without adapter info are not handled here.
 			info = (AdapterView.AdapterContextMenuInfo)aItem.getMenuInfo();
		} catch (ClassCastException e) {
 			return false;
		}		
    	 if (aItem.getItemId() == Menu.FIRST) {
		    // The adapter's getItem moves the shared cursor to the pressed row and returns it.
		    Cursor cursor = (Cursor)this.getListAdapter().getItem(info.position);
    		 	String title = cursor.getString(cursor.getColumnIndex("title"));
    		 	String link = cursor.getString(cursor.getColumnIndex("link"));
				BitmapUtils.shareText(this, title, link);
			} 

         // Reached after sharing too, so the superclass still sees every item.
         return super.onContextItemSelected(aItem);		
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			
		boolean handled = false;
		switch(item.getItemId())
		{
			case R.id.menu_refresh:
				refreshFeed();
				handled = true;
				break;
			case R.id.menu_settings:
				startActivity(new Intent(getBaseContext(), SettingsActivity.class));
				handled = true;	
		        break;
			case R.id.menu_about:		
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				builder.setTitle(R.string.about);
				builder.setPositiveButton(R.string.ok, new DismissClickListener(this));				
				TextView textView = new TextView(this);
				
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
					// Same template substitution as the about dialog in FeedActivity.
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

	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Records that the activity has left the foreground.
		paused = true;
	}	
}
