/*
 * Holds one feed entry as plain strings, written through setters and read through getters; each
 * field stays null until its setter runs, and link can also be read or written directly.
 */
package com.talvito.news.russia.model;

/**
 * A news item read from a feed
 */
public final class FeedItem {

	private String title;

	/**
	 * Link to the full page of the item
	 */
	public String link;

	private String description;

	/**
	 * Kept as the raw text given to the setter; nothing here parses or checks it as a date.
	 */
	private String pubDate;

	private String imageUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
