/*
 * Form for editing a feed source's name and, for leaf sources, its URL. onCreate reads the item
 * id, parent id and edit mode from the intent and queries the item to learn whether it is a leaf.
 * The mode then decides which fields stay visible and which listener is attached to the save
 * button. Cancel always gets CancelEditListener. In EDIT_MODE the name, and for leaves the URL,
 * are prefilled from the database. validateName checks the name field and shows a toast when it is
 * empty.
 */
package com.talvito.news.russia;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvito.news.russia.cache.FeedDatabase;

public class EditFeedSourceDetailsActivity extends Activity {

	/**
	 * Stays false when the item is not found, so a missing row is treated like a folder.
	 */
	boolean leaf = false;
	long parentFeedId;
	long itemId;
	private int editState;
	
    private void hideUrlField()
    {
    	// GONE removes the container from the layout as well as hiding it.
    	this.findViewById(R.id.urlContainer).setVisibility(View.GONE);
    }

    /** Returns whether a name was entered; otherwise shows a message. */
    final boolean validateName()
    {
    	// Trimmed, so a name of only spaces counts as empty.
    	String name = ((EditText)this.findViewById(R.id.editName)).getText().toString().trim();
    	boolean valid;
    	if (name != null && name.length() != 0)
    	{
    		valid = true;
    	}
    	else
    	{
    		Toast.makeText(this, getResources().getText(R.string.name_required), Toast.LENGTH_SHORT).show();
    		valid = false;
    	}
    	return valid;
    }
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_item_details);

	    String path = getIntent().getStringExtra(FeedActivity.EXTRA_FEED_PATH);
	    
	    // For example, a path of "World > Europe" gives the app name followed by " > World >
	    // Europe"; with no path only the app name is shown.
	    String fullName = path == null ? getResources().getString(R.string.app_name) : getResources().getString(R.string.app_name) + " > " + path;
		
		TextView pathView = (TextView)this.findViewById(R.id.textPath);
		pathView.setText(fullName); 
        
        itemId = getIntent().getLongExtra(EXTRA_ITEM_ID, -1);
        parentFeedId = getIntent().getLongExtra(EditFeedSourceActivity.EXTRA_PARENT_ID, -1);
	    
	    // itemId is -1 when the extra is missing; if no row matches, moveToFirst fails and leaf
	    // stays false.
	    Cursor cur = FeedDatabase.getFeedSource(itemId);
	    
	    if (cur.moveToFirst())
	    {
	    	leaf = cur.getInt(cur.getColumnIndex("leaf")) == 1;
	    }
	    cur.close();
	    
	    // -1 matches none of the modes, so only the cancel listener is attached.
	    editState = getIntent().getIntExtra(EXTRA_EDIT_STATE, -1);
	    
	    if (editState == EDIT_MODE)
	    {
	    	if (!leaf)
		         hideUrlField();
	    	    	
	    	// Queried again because the first cursor was already closed.
	    	cur = FeedDatabase.getFeedSource(itemId);   	    	
		    if (cur.moveToFirst())
		    {
		    	String name = cur.getString(cur.getColumnIndex("name"));
	    	    EditText nameEdit= (EditText)this.findViewById(R.id.editName);
	    	    nameEdit.setText(name);
	    	    
	    	    if (leaf)
	    	    {
		    		String url = cur.getString(cur.getColumnIndex("url"));
		    	    EditText urlEdit= (EditText)this.findViewById(R.id.editURL);
		    	    urlEdit.setText(url);	    	    
	    	    }	    	    
		    }
		    
		    cur.close();
	    	this.findViewById(R.id.btn_save).setOnClickListener(new SaveFeedSourceListener(this));	
	    }
	    else if (editState == FEED_URL_EDIT_MODE)
	    {
	    	hideUrlField();
	    	this.findViewById(R.id.pathContainer).setVisibility(View.GONE);	    	
	    	this.findViewById(R.id.btn_save).setOnClickListener(new SaveFeedNameListener(this));
	    }
	    else if (editState == FEED_ITEM_EDIT_MODE)
	    {
	    	this.findViewById(R.id.btn_save).setOnClickListener(new SaveFeedSourceUrlListener(this));
	    }
	    else if (editState == FEED_FOLDER_EDIT_MODE)
	    {
	    	hideUrlField();
	    	this.findViewById(R.id.btn_save).setOnClickListener(new SaveFeedNameWithIdListener(this));
	    } 
	    
	    this.findViewById(R.id.btn_cancel).setOnClickListener(new CancelEditListener(this));
    }
    
	static final String EXTRA_ITEM_ID = "com.talvito.news.russia.EditFeedSourceDetailsActivity.ITEM_ID";
	static final String EXTRA_EDIT_STATE = "com.talvito.news.russia.EditFeedSourceDetailsActivity.EDIT_STATE";
	
	/**
	 * Distinct values passed through EXTRA_EDIT_STATE; onCreate compares them only for equality.
	 */
	static final int	FEED_URL_EDIT_MODE = 2;
	static final int	FEED_ITEM_EDIT_MODE = 4;
	static final int	FEED_FOLDER_EDIT_MODE = 3;
	static final int EDIT_MODE = 1;	
}
