package com.talvito.news.russia;

/**
 * A thread that passes the checked state of a preference to the application
 * 
 * @see Thread
 */
final class StorageLocationThread extends Thread {

	// The parent component
	private SdCardToggleListener parent;

	/**
	 * Turn on or off
	 */
	private boolean enabled;

	/**
	 * Constructs a new thread
	 * 
	 * @param parent
	 *            The parent component
	 * @param enabled
	 *            true if it should be turned on, false otherwise
	 */
	StorageLocationThread(SdCardToggleListener parent,
			boolean enabled) {
		this.parent = parent;
		this.enabled = enabled;
	}

	/**
	 * Overrides the run() method in Thread to pass the state to the application
	 */
	@Override
	public final void run() {
		try {
			// Any exception from setStorageLocation ends the thread with no report. The checkbox
			// keeps its new state either way.
			NewsApplication.getInstance().setStorageLocation(
					this.enabled);
		} catch (Exception ignore) {

		}
	}
}
