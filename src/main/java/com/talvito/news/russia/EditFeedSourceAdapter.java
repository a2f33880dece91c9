/*
 * Binds each feed-source row of a cursor to the edit_item layout, showing the name column and
 * wiring four image buttons to action objects that carry the row's id: edit, delete (behind a
 * confirmation dialog), move up and move down. Column indexes are read from the owning activity,
 * so its nameColumn and idColumn must be set before rows are bound.
 */
package com.talvito.news.russia;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Renders feed sources with edit, delete and move buttons
 */
final class EditFeedSourceAdapter extends SimpleCursorAdapter {
	/**
	 * Owner activity
	 */
	private EditFeedSourceActivity activity;

	/**
	 * The activity is kept alongside the context because bindView reads its column indexes and
	 * layout inflater.
	 */
	EditFeedSourceAdapter(final EditFeedSourceActivity activity, final Context context, final Cursor c, final String[] from, final int[] to) {
		super(context, R.layout.edit_item, c, from, to);
		this.activity = activity;
	}	
	
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		if (view == null) {
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			view = layoutInflater.inflate(R.layout.edit_item, null);
		}
		String titleValue = cursor.getString(activity.nameColumn);

		TextView title = (TextView)view.findViewById(R.id.main_text);
		title.setText(titleValue);
		// The row id read here is what every button action receives, so each button acts on the
		// row it is shown in.
		long itemId = cursor.getLong(activity.idColumn); 
		
        // Update button
        ImageButton updateButton = (ImageButton)view.findViewById(R.id.buttonEdit);
        // Fresh actions are built on every bind and replace the button's listener, so a reused row
        // view does not keep the id of a row it showed before.
        EditFeedSourceAction editAction = new EditFeedSourceAction(activity);
        editAction.setItemId(itemId);
        updateButton.setOnClickListener(editAction);
         
        // Delete button
        ImageButton deleteButton = (ImageButton)view.findViewById(R.id.buttonDelete);
        ConfirmDeleteAction deleteAction = new ConfirmDeleteAction(activity);
        deleteAction.setItemId(itemId);
        deleteButton.setOnClickListener(deleteAction);
        
        // Move up UI item
        ImageButton buttonUp = (ImageButton)view.findViewById(R.id.buttonUp);
        MoveFeedSourceAction actionUp = new MoveFeedSourceAction(activity);
        actionUp.setItemId(itemId);
        // Both move buttons use the same action class, and only this flag picks the direction:
        // true for up, false for down.
        actionUp.moveUp = true;
        buttonUp.setOnClickListener(actionUp);
        // Move down UI item
        ImageButton buttonDown = (ImageButton)view.findViewById(R.id.buttonDown);
        MoveFeedSourceAction actionDown = new MoveFeedSourceAction(activity);
        actionDown.setItemId(itemId);
        actionDown.moveUp = false;
        buttonDown.setOnClickListener(actionDown);        
	}	
}
