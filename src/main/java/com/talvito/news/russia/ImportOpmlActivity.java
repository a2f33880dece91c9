/*
 * Downloads an OPML document from a URL and parses it with a SAX handler that is given this
 * activity. The result is reported as a toast on the UI thread. The parent feed id comes from the
 * launching intent and is -1 when that extra is absent.
 */
package com.talvito.news.russia;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;

import com.talvito.news.russia.feed.HttpFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xml.sax.SAXException;

public class ImportOpmlActivity extends Activity {

	long parentFeedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_opml);
		parentFeedId = getIntent().getLongExtra(EditFeedSourceActivity.EXTRA_PARENT_ID, -1);
		findViewById(R.id.btn_cancel).setOnClickListener(new CancelImportListener(this));
		findViewById(R.id.btn_ok).setOnClickListener(new ImportOpmlClickListener(this));
	}

	/**
	 * Returns true only when the stream opened and parsing ended without an IOException or
	 * SAXException. A null stream counts as a network error. The message is posted with
	 * runOnUiThread, so the toast appears on the UI thread whichever thread runs this.
	 */
	final boolean importOpml(String opmlUrl) {
		InputStream inputStream = HttpFetcher.openStream(opmlUrl);
		boolean result = false;
		String message;
		if (inputStream == null) {
			message = getResources().getString(R.string.network_error);
		} else {
			ImportOpmlHandler opmlHandler = new ImportOpmlHandler(this);
			try {
				Xml.parse(new InputStreamReader(inputStream), opmlHandler);
				message = getResources().getString(R.string.imported_opml_success);
				result = true;
			} catch (IOException e) {
				message = getResources().getString(R.string.network_error);
			} catch (SAXException e) {
				message = getResources().getString(R.string.oplm_error);
			}
			// The stream is closed after both success and failure; an error while closing is
			// ignored and does not change the result.
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		runOnUiThread(new ToastRunnable(this, message));
		return result;
	}

}
