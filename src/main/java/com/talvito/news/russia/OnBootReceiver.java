/*
 * On each broadcast received, asks the application singleton to enable auto-download again, but
 * only if it already reports auto-download as enabled.
 */
package com.talvito.news.russia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NewsApplication.getInstance().isAutoDownloadEnabled()) {
			NewsApplication.getInstance().enableAutoDownload();
		}
	}

}
