/*
 * Background service that repeatedly downloads every feed marked for auto download and stores its
 * items and thumbnails in the database. Each start cancels any previous Timer and schedules a
 * RefreshTimerTask built with this service at a fixed rate taken from the interval preference.
 * downloadAll walks the feed tree from the root row id -1. Requests are spaced by 500 ms sleeps.
 */
package com.talvito.news.russia;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.talvito.news.russia.cache.FeedDatabase;
import com.talvito.news.russia.feed.FeedParser;
import com.talvito.news.russia.feed.HttpFetcher;
import com.talvito.news.russia.model.FeedItem;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewsService extends Service {

    private Timer refreshTimer;

    /**
     * Direct rows and rows whose auto_download is not 1 are skipped together with their whole
     * subtree. Leaves download their items; other rows recurse with their id. The path joins names
     * with " > ", so "News" then "World" gives "News > World", which is passed to saveItems.
     */
    private void downloadFeeds(long parentId, String path) {
        Cursor cur = FeedDatabase.getFeedSources(parentId);
        if (cur != null && !cur.isClosed() && cur.getCount() > 0) {
            int directColumn = cur.getColumnIndex("direct");
            int leafColumn = cur.getColumnIndex("leaf");
            int nameColumn = cur.getColumnIndex("name");
            int urlColumn = cur.getColumnIndex("url");
            int idColumn = cur.getColumnIndex("_id");
            int autoDownloadColumn = cur.getColumnIndex("auto_download");
            while (cur.moveToNext()) {
                boolean direct = cur.getInt(directColumn) == 1;
                boolean autoDownload = cur.getInt(autoDownloadColumn) == 1;
                if (direct || !autoDownload) {
                    continue;
                }
                boolean leaf = cur.getInt(leafColumn) == 1;
                String name = cur.getString(nameColumn);
                name = (path != null ? path + " > " + name : name);
                if (leaf) {
                    String url = cur.getString(urlColumn);
                    downloadItems(url, name);
                } else {
                    long databaseId = cur.getLong(idColumn);
                    downloadFeeds(databaseId, name);
                }
            }
        }
        // Closes the cursor on every path, including an empty result.
        if (cur != null) {
            cur.close();
        }
    }

    /**
     * Images are fetched only when saveItems returns true and bandwidth reduction is off. Each
     * bitmap is scaled to the cached thumbnail width and saved under the item's link, with a 500
     * ms pause after each image.
     */
    private static void downloadItems(String url, String path) {
        List<FeedItem> feedItems = FeedParser.parseFeed(url);
        try {
            Thread.sleep(500);
        } catch (Exception ignored) {
        }
        if (FeedDatabase.saveItems(feedItems, path, NewsApplication.getInstance().getMaxFeedItems())) {
            for (FeedItem feedItem : feedItems) {
                String imageUrl = feedItem.getImageUrl();
                if (imageUrl != null) {
                    if (!NewsApplication.getInstance().isBandwidthReduced()) {
                        Bitmap bm = HttpFetcher.downloadBitmap(imageUrl);
                        if (bm != null) {
                            int destWidth = NewsApplication.getInstance().getThumbnailWidth();
                            bm = BitmapUtils.scaleBitmap(bm, destWidth);
                            FeedDatabase.saveImage(feedItem.link, bm);
                        }
                        try {
                            Thread.sleep(500);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }

    protected final void downloadAll() {
        downloadFeeds(-1, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // This is called by the system the first time your service is run.
    }

    @Override
    public void onDestroy() {
        // This is called by the system when your service is shutting down.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * Cancelling first means repeated starts never leave two timers running. On the first call the
     * timer is null, and the resulting exception is ignored. The first run comes after 500 ms.
     */
    private void scheduleDownloads() {
        try {
            refreshTimer.cancel();
        } catch (Exception ignored) {
        }
        TimerTask timerRefresh = new RefreshTimerTask(this);
        refreshTimer = new Timer();
        long refreshInterval = getIntervalMillis();
        refreshTimer.scheduleAtFixedRate(timerRefresh, 500, refreshInterval);
    }

    /**
     * The preference is in minutes, default 30, and 30 becomes 1,800,000 ms. A value that does not
     * parse keeps 30.
     */
    private long getIntervalMillis() {
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        long interval = 30;
        String value = sharedPreference.getString("auto_download_interval", "30");
        try {
            interval = Long.parseLong(value);
        } catch (Exception ignored) {
        }
        return interval * 60 * 1000;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // This is the old onStart method that will be called on the pre-2.0
        // platform. On 2.0 or later we override onStartCommand() so this
        // method will not be called.
        super.onStart(intent, startId);
        scheduleDownloads();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        scheduleDownloads();
        return START_STICKY;
    }

}
