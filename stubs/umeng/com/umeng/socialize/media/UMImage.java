// Stand-in for the share SDK's image content (no registry serves it): an image by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final String mUrl;

	public UMImage(Context context, String url) {
		mUrl = url;
	}
}
