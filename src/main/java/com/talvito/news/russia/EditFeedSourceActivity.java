/*
 * Shows an editable list of the feed sources stored under one parent, and offers menu actions to
 * restore defaults, add a site, folder or feed, or import OPML. onCreate reads the parent id and
 * path from the launching intent, builds the title, then calls loadFeeds to query FeedDatabase and
 * bind the rows to the list. The parent id also picks which options menu is inflated, and it is
 * forwarded to the activities that the menu starts.
 */
package com.talvito.news.russia;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.talvito.news.russia.cache.FeedDatabase;

public class EditFeedSourceActivity extends ListActivity {

	/**
	 * Set in onCreate; -1 marks the root level and selects the root menu in onCreateOptionsMenu.
	 */
	long parentFeedId;
	/**
	 * May be null when the intent has no path, in which case the title shows only the app name.
	 */
	String path;
	int nameColumn;
	int idColumn;
	
    protected final void loadFeeds()
    {
		// Rows are the sources whose parent is parentFeedId; startManagingCursor ties the cursor's
		// lifecycle to this activity.
		Cursor cur = FeedDatabase.getFeedSources(parentFeedId);
	    startManagingCursor(cur);
	    
	    // Can use to get strings: cur.getString(columnIndex)
	    nameColumn = cur.getColumnIndex("name");
	    // getColumnIndex returns -1 if the cursor has no such column.
	    idColumn = cur.getColumnIndex("_id");
	    
	    // Make an array of from values
	    String[] from = new String[]{"icon", "name"};
	    
	    // Make an array of to values
        int[] to= new int[] {R.id.main_icon, R.id.main_text};
        
        
	    // Bind cursor to ListView
	    this.setListAdapter(new EditFeedSourceAdapter(this, this.getBaseContext(), cur, from, to));		
    }	
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    // Falls back to -1, the root marker, when the extra is absent.
	    parentFeedId = getIntent().getLongExtra(EXTRA_PARENT_ID, -1);
	    path = getIntent().getStringExtra(FeedActivity.EXTRA_FEED_PATH);
	    
	    // With path "World" the result is the app name followed by " > World"; with no path it is
	    // the app name alone.
	    String fullName = path == null ? this.getResources().getString(R.string.app_name) : this.getResources().getString(R.string.app_name) + " > " + path;
	    
	    this.setTitle(this.getResources().getString(R.string.editing) + ": "  + fullName);
	    
	    this.loadFeeds();
    }      
    
    @Override
    protected void onListItemClick (ListView l, View v, int position, long id)    
    {    	
       super.onListItemClick(l, v, position, id);    
    }
 
    /** Extra parameter passed by intent identifying the parent feed source. */
	static final String EXTRA_PARENT_ID = "com.talvito.news.russia.EditFeedSourceActivity.ParentFeedId";
	static final String EXTRA_PATH = "com.talvito.news.russia.FeedActivity.Path";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Root and sub levels get different menu resources.
        if (parentFeedId == -1)
        	inflater.inflate(R.menu.feed_edit_root, menu);
        else
        	inflater.inflate(R.menu.feed_edit_sub, menu);
        return true;
    }    	
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch(item.getItemId())
		{
			case R.id.menu_reload:
				// The dialog cannot be dismissed by the back key, so the user must answer yes
				// (restore defaults) or no.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.confirm_restore)
				
				       .setTitle(R.string.app_name)
				       .setCancelable(false)
				       .setPositiveButton(R.string.yes, new RestoreDefaultsClickListener(this))
				       .setNegativeButton(R.string.no, new CancelDialogClickListener(this));
				AlertDialog alert = builder.create();
				alert.show();
				handled = true;
				break;
			case R.id.menu_newsite:
				// Each "new" item opens the details screen in a different edit mode and passes the
				// current path. Only the folder and feed cases also pass the parent id.
				Intent i = new Intent(this, EditFeedSourceDetailsActivity.class);								
				i.putExtra(EditFeedSourceDetailsActivity.EXTRA_EDIT_STATE, EditFeedSourceDetailsActivity.FEED_URL_EDIT_MODE);				
				i.putExtra(EXTRA_PATH, path);

				startActivity(i);		
				handled = true;
				break;
			case R.id.menu_newfolder:
				i = new Intent(this, EditFeedSourceDetailsActivity.class);								
				i.putExtra(EditFeedSourceDetailsActivity.EXTRA_EDIT_STATE, EditFeedSourceDetailsActivity.FEED_FOLDER_EDIT_MODE);
				i.putExtra(EXTRA_PATH, path);
				i.putExtra(EXTRA_PARENT_ID, parentFeedId);		
				startActivity(i);		
				handled = true;
				break;				
			case R.id.menu_newfeed:
				i = new Intent(this, EditFeedSourceDetailsActivity.class);								
				i.putExtra(EditFeedSourceDetailsActivity.EXTRA_EDIT_STATE, EditFeedSourceDetailsActivity.FEED_ITEM_EDIT_MODE);
				i.putExtra(EXTRA_PATH, path);
				i.putExtra(EXTRA_PARENT_ID, parentFeedId);		
				startActivity(i);		
				handled = true;
				break;	
			case R.id.menu_import_opml:
				// Passes the current parent id to the import screen.
				i = new Intent(this, ImportOpmlActivity.class);												
				i.putExtra(EXTRA_PARENT_ID, parentFeedId);
				startActivity(i);		
				handled = true;
				break;					
		}
		
		// Items not matched above go to the superclass.
		if (!handled)
			handled = super.onOptionsItemSelected(item);
		return handled;
	}
}
