// Stand-in for the share SDK's share-board entry (no registry serves it): the word the board shows.
package com.umeng.socialize.shareboard;

public class SnsPlatform {

	public String mShowWord;

	public SnsPlatform(String showWord) {
		mShowWord = showWord;
	}
}
