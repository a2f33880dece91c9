/*
 * Downloads an RSS or Atom document from a URL and turns each item or entry into a FeedItem with
 * title, link, description, publication date and image URL. parseFeed opens the stream through
 * HttpFetcher, pulls events with an XmlPullParser and hands the same parser to parseAtomFeed as
 * soon as it meets a feed element; otherwise it walks RSS item elements itself. Descriptions are
 * HTML, so both paths take the first img source out of them and reduce the markup to plain text,
 * with extra trimming chosen by the item's link. Any exception yields null rather than a partial
 * list.
 */
package com.talvito.news.russia.feed;

import android.text.Html;
import android.text.Spanned;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.talvito.news.russia.model.FeedItem;

public final class FeedParser {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEE, dd MMM yyyy HH:mm:ss Z");

    /**
     * Returns the parsed items, an empty list when the document has no items, or null when
     * fetching or parsing throws; the stream is closed in every case, including the early Atom
     * return.
     */
    public static List<FeedItem> parseFeed(String feedUrl) {
        InputStream stream = null;
        List<FeedItem> feedItems = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            stream = HttpFetcher.openStream(feedUrl);
            parser.setInput(stream, null);

            // currentTag keeps the last start tag and is not cleared at end tags, so text between
            // elements is still attributed to it; the non-blank check in the general text branch
            // is what filters out that whitespace.
            String currentTag = null;
            FeedItem currentItem = null;
            // parseImg is true while inside an image element, where a link's text is an image URL
            // rather than the item's link.
            boolean parseImg = false;

            // The first event decides the format: if it is a start tag named feed, the document is
            // Atom and the parser is handed over at that event.
            int eventType = parser.next();
            if ("feed".equalsIgnoreCase(parser.getName())) {
                feedItems = parseAtomFeed(parser, eventType);
            } else {
                feedItems = new ArrayList<FeedItem>();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            currentTag = parser.getName();

                            // A feed element met after other events still switches to the Atom
                            // parser; returning from inside try still runs the finally block that
                            // closes the stream.
                            if ("feed".equalsIgnoreCase(currentTag)) {
                                feedItems = parseAtomFeed(parser, eventType);
                                return feedItems;
                            }

                            if ("item".equalsIgnoreCase(currentTag)) {
                                currentItem = new FeedItem();
                                parseImg = false;
                            } else if ("enclosure".equals(currentTag)
                                    && currentItem != null) {
                                // Only the first enclosure or media:content URL is kept, though an
                                // img in the description or a link inside image later replaces it;
                                // enclosure is matched case-sensitively, media:content is not.
                                if (currentItem.getImageUrl() == null) {
                                    String url = parser.getAttributeValue(null, "url");
                                    if (url != null) {
                                        currentItem.setImageUrl(url);
                                    }
                                }
                            } else if ("media:content".equalsIgnoreCase(currentTag)
                                    && currentItem != null) {
                                if (currentItem.getImageUrl() == null) {
                                    String url = parser.getAttributeValue(null, "url");
                                    if (url != null) {
                                        currentItem.setImageUrl(url);
                                    }
                                }
                            } else if ("image".equalsIgnoreCase(currentTag)) {
                                parseImg = true;
                            }
                            break;

                        case XmlPullParser.TEXT:
                            String text = parser.getText();
                            if (text != null)
                                text = text.trim();

                            // Inside an image element only link text is used, and it replaces any
                            // image URL found so far; no other item fields are set there.
                            if (parseImg && currentItem != null) {
                                if ("link".equalsIgnoreCase(currentTag)) {
                                    currentItem.setImageUrl(text);
                                }
                            } else if (currentTag != null && currentItem != null
                                    && text != null && text.trim().length() > 0) {
                                // Item fields are set by matching tag names case-insensitively;
                                // tags not listed here are ignored.
                                if ("title".equalsIgnoreCase(currentTag)) {
                                    currentItem.setTitle(text);
                                } else if ("link".equalsIgnoreCase(currentTag)) {
                                    currentItem.setLink(text);
                                } else if ("description".equalsIgnoreCase(currentTag)) {
                                    if (text != null && text.length() > 0) {
                                        // The first img src inside the HTML description replaces
                                        // any enclosure or media URL already stored.
                                        String imgUrl = extractImageUrl(text);
                                        if (imgUrl != null) {
                                            currentItem.setImageUrl(imgUrl);
                                        }
                                        // The link decides the clean-up, so the host-specific
                                        // extraction only happens when the item's link element
                                        // comes before its description; otherwise the generic
                                        // stripHtml path is taken.
                                        if (currentItem.getLink() != null
                                                && currentItem.getLink().contains(".google.")) {
                                            currentItem.setDescription(extractGoogleText(text));
                                        } else if (currentItem.getLink() != null
                                                && currentItem.getLink().contains("vnexpress.net")) {
                                            currentItem
                                                    .setDescription(extractVnExpressText(text));
                                        } else {
                                            currentItem.setDescription(stripHtml(text));
                                        }
                                    }
                                } else if ("pubDate".equalsIgnoreCase(currentTag)) {
                                    // The date is stored as the raw text, not parsed.
                                    currentItem.setPubDate(text);
                                }
                            }
                            break;

                        case XmlPullParser.END_TAG:
                            // Items are added at their end tag; currentItem is not cleared, so
                            // only the start tag of a new item replaces it.
                            if ("item".equalsIgnoreCase(parser.getName())) {
                                if (currentItem != null) {
                                    feedItems.add(currentItem);
                                }
                            } else if ("image".equalsIgnoreCase(parser.getName())) {
                                parseImg = false;
                            }
                            break;

                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            }
        } catch (Exception e) {
            // Any exception, including network and XML errors, discards the items gathered so far.
            feedItems = null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        return feedItems;
    }

    /**
     * Continues from the event parseFeed stopped at, with the same parser, and walks entry
     * elements until the end of the document; returns null if anything throws.
     */
    private static List<FeedItem> parseAtomFeed(XmlPullParser parser, int eventType) {
        String currentTag = null;
        List<FeedItem> feedItems = new ArrayList<FeedItem>();
        FeedItem currentItem = null;

        try {
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        currentTag = parser.getName();

                        if ("entry".equalsIgnoreCase(currentTag)) {
                            currentItem = new FeedItem();
                        } else if ("link".equalsIgnoreCase(currentTag)
                                && currentItem != null) {
                            String rel = parser.getAttributeValue(
                                    parser.getNamespace(), "rel");
                            // A link without rel or with rel alternate is the entry's page, and a
                            // later such link overwrites an earlier one; an enclosure link becomes
                            // the image URL only if its type starts with image, for example
                            // image/jpeg.
                            if (rel == null || "alternate".equalsIgnoreCase(rel)) {
                                currentItem.setLink(parser.getAttributeValue(
                                        parser.getNamespace(), "href"));
                            } else if ("enclosure".equalsIgnoreCase(rel)) {
                                String contentType = parser.getAttributeValue(
                                        parser.getNamespace(), "type");
                                if (contentType != null
                                        && contentType.startsWith("image")) {
                                    currentItem.setImageUrl(parser.getAttributeValue(
                                            parser.getNamespace(), "href"));
                                }
                            }
                        }
                        break;

                    case XmlPullParser.TEXT:
                        String text = parser.getText();
                        // Unlike the RSS path, title text is stored untrimmed; only summary text
                        // is trimmed before use.
                        if (currentTag != null && currentItem != null
                                && text != null && text.trim().length() > 0) {
                            if ("title".equalsIgnoreCase(currentTag)) {
                                currentItem.setTitle(text);
                            } else if ("summary".equalsIgnoreCase(currentTag)) {
                                if (text != null && text.length() > 0) {
                                    text = text.trim();
                                    String imgUrl = extractImageUrl(text);
                                    if (imgUrl != null) {
                                        currentItem.setImageUrl(imgUrl);
                                    }
                                    // Same link-based choice as in the RSS path, so it depends on
                                    // the link element preceding the summary.
                                    if (currentItem.getLink() != null
                                            && currentItem.getLink().contains(".google.")) {
                                        currentItem.setDescription(extractGoogleText(text));
                                    } else if (currentItem.getLink() != null
                                            && currentItem.getLink().contains("vnexpress.net")) {
                                        currentItem
                                                .setDescription(extractVnExpressText(text));
                                    } else {
                                        currentItem.setDescription(stripHtml(text));
                                    }
                                }
                            } else if ("published".equalsIgnoreCase(currentTag)) {
                                currentItem.setPubDate(text);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("entry".equalsIgnoreCase(parser.getName())
                                && currentItem != null) {
                            feedItems.add(currentItem);
                        }
                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            feedItems = null;
        }
        return feedItems;
    }

    /**
     * Scans for the first <img up to the next >, then takes the value of a double-quoted src
     * inside it. For <img src="a.jpg"> the tag slice is <img src="a.jpg", srcStart is 5, the value
     * starts at 10 and ends at the quote at 15, giving a.jpg. A single-quoted or unquoted src, or
     * no img at all, gives null.
     */
    private static String extractImageUrl(String content) {
        if (content != null) {
            int imgTagStart = content.indexOf("<img");
            if (imgTagStart >= 0) {
                int imgTagEnd = content.indexOf('>', imgTagStart);
                if (imgTagEnd >= 0) {
                    String imgTag = content.substring(imgTagStart, imgTagEnd);
                    int srcStart = imgTag.indexOf("src=\"");
                    if (srcStart >= 0) {
                        int srcEnd = imgTag.indexOf('\"',
                                srcStart + "src=\"".length());
                        if (srcEnd >= 0) {
                            return imgTag.substring(
                                    srcStart + "src=\"".length(), srcEnd);
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String extractGoogleText(String content) {
        String plainText = stripHtml(content);
        // Splits the plain text into lines and returns the seventh (index 6) when there are more
        // than six, otherwise the whole text; split never returns null, and trailing empty lines
        // are dropped before the count.
        String[] split = plainText.split("\\n");
        if (split != null && split.length > 6) {
            return split[6];
        } else {
            return plainText;
        }
    }

    private static String stripHtml(String content) {
        // Html.fromHtml renders the markup and turns images into the object replacement character
        // U+FFFC, which is removed before trimming.
        Spanned spanned = Html.fromHtml(content);
        String stripped = spanned.toString();
        stripped = stripped.replace("\ufffc", "");
        return stripped.trim();
    }

    private static String extractVnExpressText(String content) {
        String plainText = stripHtml(content);
        // Keeps only the text before the first > left after stripping, so abc > def gives abc;
        // with no > the whole text is kept, trimmed.
        int index = plainText.indexOf(">");
        if (index != -1) {
            plainText = plainText.substring(0, index);
        }
        return plainText.trim();
    }

}
