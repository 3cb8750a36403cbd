/*
 * Plain serializable holder for one audio item's fields; each setter stores its argument unchanged
 * and each getter returns it, with no checks or defaults, so a field never set reads as null.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 加载主界面的音乐播放列表
 */
public class PlayJXGridListEntity implements Serializable {

	/**
	 * The getter hands back this same list object, so changes made through it show up in the
	 * entity.
	 */
	private ArrayList<String> mBGList;// 背景图片列表
	private String coverPic;// 封面图片地址
	/**
	 * Kept as text; no format is checked.
	 */
	private String mp3Time;
	private String musicAddress;// 音乐地址
	/**
	 * All counts are strings, so callers must parse them before doing any arithmetic.
	 */
	private String playCount;// 阅读量
	private String praiseCount;// 赞量
	private String shareCount;// 分享量
	private String storyAuthor;// 音作者
	private String stroysId;// 音频Id
	private String title;// 题目
	
	
	public ArrayList<String> getmBGList() {
		return mBGList;
	}
	public void setmBGList(ArrayList<String> mBGList) {
		this.mBGList = mBGList;
	}
	public String getCoverPic() {
		return coverPic;
	}
	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}
	public String getMp3Time() {
		return mp3Time;
	}
	public void setMp3Time(String mp3Time) {
		this.mp3Time = mp3Time;
	}
	public String getMusicAddress() {
		return musicAddress;
	}
	public void setMusicAddress(String musicAddress) {
		this.musicAddress = musicAddress;
	}
	public String getPlayCount() {
		return playCount;
	}
	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}
	public String getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getShareCount() {
		return shareCount;
	}
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	public String getStoryAuthor() {
		return storyAuthor;
	}
	public void setStoryAuthor(String storyAuthor) {
		this.storyAuthor = storyAuthor;
	}
	public String getStroysId() {
		return stroysId;
	}
	public void setStroysId(String stroysId) {
		this.stroysId = stroysId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	
}
