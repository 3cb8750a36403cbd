// Stand-in for the share SDK's shared content base (no registry serves it): a link with its title,
// thumbnail and description.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

	private final String mUrl;
	private String mTitle;
	private UMImage mThumb;
	private String mDescription;

	public BaseMediaObject(String url) {
		mUrl = url;
	}

	public String toUrl() {
		return mUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setThumb(UMImage thumb) {
		mThumb = thumb;
	}

	public void setDescription(String description) {
		mDescription = description;
	}
}
