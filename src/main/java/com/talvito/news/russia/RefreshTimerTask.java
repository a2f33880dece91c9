package com.talvito.news.russia;

import java.util.TimerTask;

/**
 * Timer task that makes the service download all feeds
 */
final class RefreshTimerTask extends TimerTask {
	private NewsService service;
	
	RefreshTimerTask(NewsService service) {
		super();		
		this.service = service;
	}
	
	@Override
	public final void run() {
		// Swallowing exceptions keeps one failure from ending the Timer thread and its later runs.
		try {
			service.downloadAll();
		} catch (Exception e) { }
	}
}
