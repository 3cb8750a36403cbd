// Stand-in for the share SDK's web link content (no registry serves it).
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

	public UMWeb(String url) {
		super(url);
	}
}
