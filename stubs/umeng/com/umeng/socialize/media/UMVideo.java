// Stand-in for the share SDK's video link content (no registry serves it).
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {

	public UMVideo(String url) {
		super(url);
	}
}
