/*
 * Parses an OPML document with SAX and stores each outline element inside body as a feed through
 * FeedDatabase.insertFeed, keeping the nesting as parent links. parentIds[d] holds the parent id
 * for an outline at depth d, seeded at index 0 with the activity's parentFeedId. startElement
 * inserts each outline under that parent and records its new id for the next level, while
 * endElement moves depth back up.
 */
package com.talvito.news.russia;

import com.talvito.news.russia.cache.FeedDatabase;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** 
 * SAX compatible XML parses which performs parsing of OPML files
 */
final class ImportOpmlHandler extends DefaultHandler {
	
	/**
	 * Associated activity
	 */
    private ImportOpmlActivity activity;  
    
    /**
     * Parser current depth 
     */
    private int depth;
    
    /**
     * Current Parents
     */  
    private long[] parentIds = new long[10];
    
    /**
     * A flag showing whether we are in body tag or no.
     */
    private boolean inBody;
    
    public ImportOpmlHandler(ImportOpmlActivity activity) {
    	super();
    	this.activity = activity;
    	parentIds[0] = activity.parentFeedId;
    	// Starts at -1 so the first outline's increment lands on depth 0 and parent parentIds[0].
    	depth = -1;
    }
    
    @Override
    public final void endElement(String uri, String elName, String qName) {
		if ("body".equalsIgnoreCase(elName)) {
			inBody = false;
		} else if (inBody && "outline".equalsIgnoreCase(elName)) {
			// Leaving an outline returns to its parent's level.
			depth--;
		}    	
    }
    
    @Override
    public final void startElement(String uri, String localName, String qName, Attributes atts) {
		if ("body".equalsIgnoreCase(localName)) {
			inBody = true;
		} else if (inBody && "outline".equalsIgnoreCase(localName)) {
			depth++;
			String title = atts.getValue(uri, "text"); 
			String feedUrl = atts.getValue(uri, "xmlUrl"); 
			long parentId = parentIds[depth];
			long itemId = FeedDatabase.insertFeed(title, feedUrl, parentId);
			// Grows the array before storing the child slot: with length 10, an outline at depth 9
			// needs index 10, so the array doubles to 20 first.
			if (depth + 1 >= parentIds.length) {
				long[] grown = new long[parentIds.length * 2];
				System.arraycopy(parentIds, 0, grown, 0, parentIds.length);
				parentIds = grown;
			}
			parentIds[depth+1] = itemId;
		}    	
    }
}
