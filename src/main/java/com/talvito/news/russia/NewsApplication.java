/*
 * Process-wide singleton that holds two database sources, reads user preferences and seeds the
 * feed tree from a bundled JSON resource. onCreate stores the instance and opens the databases
 * according to the storage preference, so getInstance returns null before then. importSources
 * empties the feeds table and rebuilds it recursively. Every preference getter reads
 * SharedPreferences on each call; only the thumbnail width is cached.
 */
package com.talvito.news.russia;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talvito.news.russia.cache.DatabaseSource;
import com.talvito.news.russia.cache.FeedDatabase;
import com.talvito.news.russia.cache.FeedDatabaseHelper;
import com.talvito.news.russia.cache.FileDatabaseHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsApplication extends Application {

    private static NewsApplication instance;

    /**
     * feedDatabase is always an internal FeedDatabaseHelper. storageDatabase is either the
     * file-based helper or an internal one, chosen by setStorageLocation.
     */
    private DatabaseSource feedDatabase, storageDatabase;
    private int thumbnailWidth = 0;

    public static NewsApplication getInstance() {
        return instance;
    }

    /**
     * Walks the tree depth first. Each site is inserted with its 1-based position and the given
     * parent id, and the id returned becomes the parent of its "feeds" children. Callers pass a
     * null icon at the top level, so each top-level site uses its own icon and all its descendants
     * reuse it. Example: a site at index 0 with two children is inserted with order 1, then the
     * children with orders 1 and 2 under the site's new id.
     */
    private void importFeeds(JSONArray json, String currentIconUrl, long parentId) {
        if (json != null) {
            for (int idx = 0, max = json.length(); idx < max; ++idx) {
                JSONObject site = json.optJSONObject(idx);
                boolean direct = site.optInt("direct") == 1;
                boolean leaf = site.optInt("leaf") == 1;
                String name = site.optString("name");
                boolean mobile = site.optInt("m") == 1;
                String url = site.optString("url");
                String icon;
                if (currentIconUrl == null) {
                    icon = site.optString("icon");
                } else {
                    icon = currentIconUrl;
                }
                long childId = FeedDatabase.insertFeed(name, direct, leaf, mobile, icon, url,
                        idx + 1, parentId);
                JSONArray childFeeds = site.optJSONArray("feeds");
                if (childFeeds != null) {
                    importFeeds(childFeeds, icon, childId);
                }
            }
        }
    }

    /**
     * The default is false, which gives internal storage when the preference has never been set.
     */
    private void applyStoragePreference() {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        setStorageLocation(sharedPreferences.getBoolean("sdcard_database", false));
    }

    /**
     * With sdcard true the storage source becomes the file-based helper; otherwise it is a second
     * internal helper. A new internal feed helper is created in both cases.
     */
    public final void setStorageLocation(boolean sdcard) {
        if (storageDatabase != null) {
            storageDatabase.close();
        }
        if (sdcard) {
            storageDatabase = new FileDatabaseHelper();
            feedDatabase = new FeedDatabaseHelper(getApplicationContext());
        } else {
            storageDatabase = new FeedDatabaseHelper(getApplicationContext());
            feedDatabase = new FeedDatabaseHelper(getApplicationContext());
        }
    }

    public final DatabaseSource getStorageDatabase() {
        return storageDatabase;
    }

    public final DatabaseSource getFeedDatabase() {
        return feedDatabase;
    }

    /**
     * Existing rows are removed before parsing, and read, parse and insert errors are swallowed.
     * After a failure the table keeps only the rows inserted before the error.
     */
    @SuppressWarnings("resource")
    public final void importSources() {
        try {
            instance.feedDatabase.getWritableDatabase().delete("feeds", null, null);
        } catch (Exception ignored) {
        }
        Resources res = getApplicationContext().getResources();
        InputStream is = res.openRawResource(R.raw.source);
        BufferedReader br;
        try {
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            JSONObject json = new JSONObject(sb.toString());
            // The root object must hold a "sites" array. If it is absent, optJSONArray yields null
            // and nothing is inserted.
            importFeeds(json.optJSONArray("sites"), null, -1);
        } catch (Exception ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Stopping first means a running service gets a fresh start, which reschedules its timer.
     */
    public final void enableAutoDownload() {
        try {
            disableAutoDownload();
        } catch (Exception ignored) {
        }
        Context context = getApplicationContext();
        context.startService(new Intent(context, NewsService.class));
    }

    public final void disableAutoDownload() {
        Context context = getApplicationContext();
        context.stopService(new Intent(context, NewsService.class));
    }

    /**
     * Reading and writing happen in one call. On a fresh install the stored value is false, so the
     * method writes true and returns true. Every later call reads true and returns false.
     */
    public final boolean isFirstRun() {
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean result = sharedPreference.getBoolean("first_time_3", false);
        if (!result) {
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean("first_time_3", true);
            editor.commit();
        }
        return !result;
    }

    /**
     * Returns 100 when the stored string does not parse as an int. Example: "50" gives 50, "abc"
     * gives 100.
     */
    public final int getMaxFeedItems() {
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int maxFeedItems = 100;
        try {
            String value = sharedPreference.getString("max_feed_items", "100");
            maxFeedItems = Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        return maxFeedItems;
    }

    public final boolean isAutoDownloadEnabled() {
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPreference.getBoolean("enable_auto_download", false);
    }

    public final boolean isBandwidthReduced() {
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPreference.getBoolean("reduce_bandwidth", false);
    }

    /**
     * A quarter of the screen width in pixels, computed once and cached; 0 means not yet computed.
     * Example: a width of 1080 px gives 270.
     */
    public final int getThumbnailWidth() {
        if (thumbnailWidth == 0) {
            Resources resources = getApplicationContext().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            thumbnailWidth = metrics.widthPixels;
            thumbnailWidth /= 4;
        }
        return thumbnailWidth;
    }

    /**
     * Deletes the internal database by name and the external file, ignoring a failure in either
     * step. It then reopens the sources from the storage preference.
     */
    public final void clearDatabase() {
        ContextWrapper cw = new ContextWrapper(this);
        try {
            cw.deleteDatabase(getDatabaseName());
        } catch (Exception ignored) {
        }
        try {
            getDatabaseFile().delete();
        } catch (Exception ignored) {
        }
        try {
            applyStoragePreference();
        } catch (Exception ignored) {
        }
    }

    /**
     * Converts the pixel width to density-independent units. Example: 1200 px at density 2.0 gives
     * 600, which counts as a tablet.
     */
    public final boolean isTablet() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth() / getResources().getDisplayMetrics().density >= 600;
    }

    public final String getDatabaseName() {
        return getResources().getString(R.string.app_name) + ".db";
    }

    /**
     * Returns null when external storage is not mounted. clearDatabase then fails on delete and
     * ignores the error.
     */
    public final File getDatabaseFile() {
        File file = null;
        String databaseName = getResources().getString(R.string.app_name) + ".db";
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File externalDirectory = Environment.getExternalStorageDirectory();
            file = new File(externalDirectory, databaseName);
        }
        return file;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applyStoragePreference();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            if (storageDatabase != null) {
                storageDatabase.close();
            }
            if (feedDatabase != null) {
                feedDatabase.close();
            }
        } catch (Exception ignored) {
        }
    }

}
