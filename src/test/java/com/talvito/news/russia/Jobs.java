package com.talvito.news.russia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talvito.news.russia.cache.FeedDatabase;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives the app's screens in the tests as the host would, and serves feeds
 * and pages on 127.0.0.1.
 */
final class Jobs {

	/** Paths served by the server and their content */
	static final Map<String, byte[]> SERVED = new ConcurrentHashMap<>();

	/**
	 * Started on first use and kept for the rest of the run.
	 */
	private static HttpServer server;

	/** Starts the server once and returns the address of a served path */
	static synchronized String url(String path) throws IOException {
		if (server == null) {
			// Port 0 lets the system pick a free port; the returned URLs carry the real one.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				// SERVED is a concurrent map because the server thread reads it while tests add
				// paths.
				byte[] body = SERVED.get(exchange.getRequestURI().getPath());
				// An unknown path gets 404 with length -1, which means no body.
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					if (body != null) {
						out.write(body);
					}
				}
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** A picture served as a thumbnail */
	static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 40 by 20 RGB image.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** An RSS 2.0 feed holding the given items */
	static String rss(String... items) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" "
				+ "xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Local</title>"
				+ String.join("", items) + "</channel></rss>";
	}

	static String item(String title, String description, String extra) {
		return "<item><title>" + title + "</title><link>http://127.0.0.1/" + title + "</link><description>"
				+ description + "</description><pubDate>Mon, 07 Dec 2026 10:00:00 +0300</pubDate>" + extra
				+ "</item>";
	}

	/** Adds a top-level feed, starts the app again and opens the feed */
	static FeedItemActivity openFeed(String name, String url) {
		FeedDatabase.insertFeed(name, url, -1);
		return openFeed(name);
	}

	/** Starts the app again and opens the top-level feed */
	static FeedItemActivity openFeed(String name) {
		MainActivity main = startApp();
		click(main, rows(main, R.id.main_text).indexOf(name));
		FeedItemActivity items = next(main, FeedItemActivity.class);
		// Waits until the item list has an adapter, meaning loading has finished.
		await(() -> items.getListAdapter() != null);
		return items;
	}

	/** An address on 127.0.0.1 where no server listens */
	static String unreachable() throws IOException {
		// The socket closes on return, so nothing listens on that port afterwards.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}

	static String serve(String path, String content) throws IOException {
		SERVED.put(path, content.getBytes(StandardCharsets.UTF_8));
		return url(path);
	}

	/** Idles the main looper until the condition holds, while background work goes on */
	static void await(BooleanSupplier condition) {
		// Gives up after 10 seconds with an AssertionError.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything posted to the main looper before each check, and sleeps 10 ms
			// between checks so background threads can go on.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the launcher activity and waits for its source list */
	static MainActivity startApp() {
		// The background part of each AsyncTask then runs inline on the calling thread. Its result
		// still needs the main looper idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity main = start(MainActivity.class, null);
		await(() -> main.getListAdapter() != null);
		return main;
	}

	/** Starts the activity that the given one asked for last */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		// Fails the test if no activity was started or it is of another type.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** Binds each row of the list and returns the text of the given view */
	static List<String> rows(Activity activity, int textId) {
		ListView list = list(activity);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int idx = 0; adapter != null && idx < adapter.getCount(); ++idx) {
			// A null convertView binds a new view for every row.
			rows.add(text(adapter.getView(idx, null, list), textId));
		}
		return rows;
	}

	static View row(Activity activity, int position) {
		ListView list = list(activity);
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the row as a key press does: with the id kept from when the row
	 * was selected, after the list has bound its last row
	 */
	static void click(Activity activity, int position) {
		ListView list = list(activity);
		long id = list.getItemIdAtPosition(position);
		// Binding the last row first matches the state a real list is in when it is clicked.
		row(activity, list.getCount() - 1);
		list.performItemClick(list.getChildAt(position), position, id);
	}
}
