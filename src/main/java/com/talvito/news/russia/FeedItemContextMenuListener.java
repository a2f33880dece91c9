package com.talvito.news.russia;

import android.view.ContextMenu;
import android.view.View;

/**
 * Handler for creation of context menu
 */
final class FeedItemContextMenuListener implements View.OnCreateContextMenuListener {

	/**
	 * The share entry is added with item id ContextMenu.FIRST; code reacting to the selection has
	 * to check for that id.
	 */
	private FeedItemActivity activity;

	/**
	 * Constructs a listener to display the context menu
	 * 
	 * @param activity
	 *            The activity
	 */
	FeedItemContextMenuListener(FeedItemActivity activity) {
		this.activity = activity;
	}

	/**
	 * Create the context menu
	 * @param menu Context menu
	 * @param v Source view
	 * @param menuInfo Menu parameter
	 */
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The first item id is the share action
		menu.add(ContextMenu.NONE, ContextMenu.FIRST, ContextMenu.NONE,
				R.string.share);
	}
}
