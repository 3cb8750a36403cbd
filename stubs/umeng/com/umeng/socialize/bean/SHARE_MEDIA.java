// Stand-in for the share SDK's platform list (no registry serves it): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SMS, MORE, EMAIL, FLICKR, FOURSQUARE, TUMBLR, POCKET, PINTEREST,
	INSTAGRAM, GOOGLEPLUS, YNOTE, EVERNOTE
}
