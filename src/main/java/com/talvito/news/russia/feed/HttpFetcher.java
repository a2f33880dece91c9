/*
 * Fetches HTTP content with plain GET requests and returns it either as a raw stream or as a
 * decoded bitmap. downloadBitmap calls downloadBytes, which reads the whole response from
 * openStream into memory before BitmapFactory decodes it. Failures are mostly swallowed and show
 * up only as a null return, so callers must check for null.
 */
package com.talvito.news.russia.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpFetcher {
    /**
     * Open stream to URL
     */
    public static InputStream openStream(String url) {
        // Stays null if the request throws or the response has no entity; a non-null stream is
        // left open for the caller to close.
        InputStream inputStream = null;
        try {
            // A new client is built on each call, so no connection state is shared between calls.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                inputStream = httpEntity.getContent();
            }
        } catch (Exception e) {
            // Ignore
        }
        return inputStream;
    }

    /**
     * Downloads bitmap from URL
     */
    public static Bitmap downloadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = downloadBytes(imageUrl);
            if (bytes != null) {
                // BitmapFactory returns null for bytes it cannot decode, so a non-image body also
                // yields null.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            // Ignore
        }
        return bitmap;
    }

    /**
     * Download URL contents to byte array
     */
    private static byte[] downloadBytes(String imageUrl) {
        InputStream stream = openStream(imageUrl);
        if (stream != null) {
            BufferedInputStream bufferedStream = new BufferedInputStream(
                    stream, 8192);
            // Each read copies at most 1024 bytes, so a 3000-byte body needs at least three reads.
            byte[] data = new byte[1024];
            int read = -1;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                while ((read = bufferedStream.read(data)) != -1) {
                    buffer.write(data, 0, read);
                }
            } catch (Throwable e) {
                // Ignore
                return null;
            } finally {
                // Runs on both success and read failure; on failure the partial data is dropped
                // and null is returned.
                try {
                    stream.close();
                } catch (IOException ignore) {
                }
            }
            return buffer.toByteArray();
        }
        return null;
    }
}
