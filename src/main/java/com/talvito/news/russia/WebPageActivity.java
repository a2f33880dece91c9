/*
 * Shows a web page in a WebView with progress indicators, zoom and JavaScript. It loads the
 * intent's link or restores the saved WebView state. Links from sources that are neither direct
 * nor mobile may be routed through a conversion service URL. Back walks WebView history first, the
 * menu closes, shares or reloads, and the WebView and ad view are destroyed with the activity.
 */
package com.talvito.news.russia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import com.google.ads.AdView;

import java.net.URLEncoder;

public class WebPageActivity extends Activity {

    private WebView webView;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the platform throws if they are
        // requested after content is set.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.webpage);
        webView = (WebView) findViewById(R.id.webview_page);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.setWebChromeClient(new ProgressWebChromeClient(this));
        webView.setWebViewClient(new PageWebViewClient(this));
        boolean reduce = NewsApplication.getInstance().isBandwidthReduced();
        // With reduced bandwidth the WebView does not fetch network images.
        webView.getSettings().setBlockNetworkImage(reduce);
        // A saved bundle restores the WebView history instead of loading the intent's link again.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            String url = getIntent().getStringExtra("com.talvito.news.russia.WebPageActivity.Link");
            boolean direct = getIntent().getBooleanExtra("com.talvito.news.russia.WebPageActivity.DirectAccess", false);
            boolean mobile = getIntent().getBooleanExtra("com.talvito.news.russia.WebPageActivity.MobileSource", false);
            if (!direct && !mobile) {
                NewsApplication application = NewsApplication.getInstance();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(application
                        .getApplicationContext());
                boolean defaultUseGoogle = !application.isTablet();
                boolean useGoogleConvert = sp.getBoolean(
                        "use_google_conversion_tool", defaultUseGoogle);
                if (useGoogleConvert) {
                    url = "http://www.google.com/gwt/x?u=" + URLEncoder.encode(url);
                    url += (reduce ? "&noimg=1" : "");
                }
            }
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdView adView = (AdView) this.findViewById(R.id.adView);
        webView.destroy();
        adView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            // webView.goBack() goes back in WebView history
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up
        // to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_return:
            finish();
            break;
        case R.id.menu_share:
            BitmapUtils.shareText(this, webView.getTitle(), webView.getUrl());
            break;
        case R.id.menu_refresh:
            webView.reload();
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any page load still in progress when the activity leaves the foreground.
        webView.stopLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the WebView history, which onCreate restores in place of loading the link.
        webView.saveState(outState);
    }

}
