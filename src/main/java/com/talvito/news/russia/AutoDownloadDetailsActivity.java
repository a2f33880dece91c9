/*
 * Shows one level of the feed-source tree as a list for choosing which sources are downloaded
 * automatically. onCreate reads the parent id from the intent. onResume then rebuilds
 * checkedStates from each child's auto-download flag in FeedDatabase and binds a second cursor to
 * an AutoDownloadCursorAdapter. Tapping a row that is not a leaf starts another instance of this
 * activity for that row's id, so the user walks down the tree one screen per level.
 */
package com.talvito.news.russia;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.talvito.news.russia.cache.FeedDatabase;

public class AutoDownloadDetailsActivity extends ListActivity {
	private long parentId;
	int nameColumn;
	int idColumn;
	int leafColumn;
	
	SparseBooleanArray checkedStates;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_download_details);
        setTitle(R.string.check_for_auto_download);
    	// Falls back to -1 when the intent carries no parent id.
    	parentId = getIntent().getLongExtra(EXTRA_PARENT_ID, -1);	
    }
 
    @Override    
    protected void onListItemClick (ListView l, View v, int position, long id)    
    {    	
    	CursorAdapter adapter = (CursorAdapter)this.getListAdapter();       
    	 Cursor singleCur = adapter.getCursor();        
    	 boolean leaf = false;
    	 if (singleCur != null && !singleCur.isClosed() && singleCur.moveToPosition(position))
    	 {
    		 // A leaf value of 1 marks a row that opens no deeper level; tapping a leaf does
    		 // nothing here.
    		 leaf = singleCur.getInt(leafColumn) == 1;      	    	
    		 long thatParentId = singleCur.getLong(idColumn);
    		 if (!leaf)
    		 {    			 
    			 // Open a deeper level...
    			 Intent nextScreen = new Intent(this, AutoDownloadDetailsActivity.class);
    			 nextScreen.putExtra(AutoDownloadDetailsActivity.EXTRA_PARENT_ID, thatParentId);
    			 startActivity(nextScreen);
    		 }
    	 }
    }
    
	/** Extra parameter passed by intent identifying the parent feed source. */
	static final String EXTRA_PARENT_ID = "com.talvito.news.russia.AutoDownloadDetailsActivity.PARENT_ID";
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilt on every resume so the states match the database each time the screen returns to
		// the foreground.
		checkedStates = new SparseBooleanArray();
		Cursor autoFeeds = FeedDatabase.getFeedSources(parentId);
		int id = 0;
		// Ids are read as int because SparseBooleanArray keys are ints.
		int _idColumnIndex = autoFeeds.getColumnIndex("_id");
		while (autoFeeds.moveToNext())
		{
			id = autoFeeds.getInt(_idColumnIndex);
			checkedStates.put(id, FeedDatabase.isAutoDownload(id));
		}
		autoFeeds.close();
			
		Cursor cur = FeedDatabase.getAutoDownloadFeedSources(parentId);
		// The activity manages this cursor's lifecycle, unlike the one above, which is closed by
		// hand once the flags are copied.
		startManagingCursor(cur);
		
		// Column indexes are cached here for onListItemClick, which depends on onResume having run
		// first.
		nameColumn = cur.getColumnIndex("name");
		idColumn = cur.getColumnIndex("_id");
		leafColumn = cur.getColumnIndex("leaf");
		
		// Make an array of from values
		String[] from = new String[]{"icon", "name"};
		
		// Make an array of to values
		int[] to= new int[] {R.id.main_icon, R.id.main_text};
		
		// Bind cursor to ListView
		this.setListAdapter(new AutoDownloadCursorAdapter(this, this.getBaseContext(), cur, from, to));			
	}
}
