/*
 * Models one video item. fromArticle builds a new instance from a server JSON object by copying
 * each key into the matching setter, with three renamed keys: UId into id, content into name,
 * adImg into url. Every value it copies stays a String, including the counts. The int column type
 * is never read from JSON, so a caller that needs it must call setType after fromArticle. Plain
 * accessors let screens read or overwrite any field.
 */
package com.cn.elvitor.mfl.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 视频 (article item): id is the author's user id, name the video's text, url the ad image
 */
public class MainBannerEntity implements Serializable {

	/**
	 * Filled from the JSON key UId, so it holds the author's id, not the video's. The video's own
	 * id is articleId.
	 */
	private String id;
	private String name;
	private String areaId;
	/**
	 * All counts (collect, comment, hate, play, praise, share) are stored as text such as "12".
	 * Nothing parses or increments them here.
	 */
	private String collectCount;
	private String commentCount;
	private String url;
	private String hateCount;
	private String headIcon;
	private String nickName;
	private String playCount;
	private String position;
	private String praiseCount;
	private String pubtime;
	private String ruleSta;
	private String sequence;
	private String shareCount;
	private String showPic;
	private String status;
	private String tagIds;
	private String title;
	private String videoAddr;
	/**
	 * Read from the key articleId. This is the field to use when a video must be identified.
	 */
	private String articleId;
	/**
	 * Stays 0 after fromArticle, and 0 matches none of the listed columns until setType is called.
	 */
	private int type;// 首页栏目: 1推荐 2萌宝 3才艺 4户外

	/**
	 * 视频列表的一项 (the server's article item): UId is the author, content the text, adImg the ad image
	 */
	public static MainBannerEntity fromArticle(JSONObject o) {
		// A new object is built on every call, so entities parsed from the same JSON are never
		// shared.
		MainBannerEntity entity = new MainBannerEntity();
		// optString returns "" for a missing key, so an absent key leaves an empty string rather
		// than null. The same holds for every line below.
		entity.setId(o.optString("UId"));
		// The server's content text becomes name. getName therefore returns the video's text, not
		// a person's name.
		entity.setName(o.optString("content"));
		entity.setAreaId(o.optString("areaId"));
		entity.setCollectCount(o.optString("collectCount"));
		entity.setCommentCount(o.optString("commentCount"));
		// The ad image key adImg lands in url. The video itself is in videoAddr.
		entity.setUrl(o.optString("adImg"));
		entity.setHateCount(o.optString("hateCount"));
		entity.setHeadIcon(o.optString("headIcon"));
		entity.setNickName(o.optString("nickName"));
		entity.setPlayCount(o.optString("playCount"));
		entity.setPosition(o.optString("position"));
		entity.setPraiseCount(o.optString("praiseCount"));
		entity.setPubtime(o.optString("pubtime"));
		entity.setRuleSta(o.optString("ruleSta"));
		entity.setSequence(o.optString("sequence"));
		entity.setShareCount(o.optString("shareCount"));
		entity.setShowPic(o.optString("showPic"));
		entity.setStatus(o.optString("status"));
		entity.setTagIds(o.optString("tagIds"));
		entity.setTitle(o.optString("title"));
		entity.setVideoAddr(o.optString("videoAddr"));
		// Read last, and unlike id it keeps its JSON key name. A wrong key here would leave
		// articleId empty without any error.
		entity.setArticleId(o.optString("articleId"));
		return entity;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getCollectCount() {
		return collectCount;
	}
	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getHateCount() {
		return hateCount;
	}
	public void setHateCount(String hateCount) {
		this.hateCount = hateCount;
	}
	public String getHeadIcon() {
		return headIcon;
	}
	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPlayCount() {
		return playCount;
	}
	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getPubtime() {
		return pubtime;
	}
	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}
	public String getRuleSta() {
		return ruleSta;
	}
	public void setRuleSta(String ruleSta) {
		this.ruleSta = ruleSta;
	}
	public String getSequence() {
		return sequence;
	}
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
	public String getShareCount() {
		return shareCount;
	}
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	public String getShowPic() {
		return showPic;
	}
	public void setShowPic(String showPic) {
		this.showPic = showPic;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTagIds() {
		return tagIds;
	}
	public void setTagIds(String tagIds) {
		this.tagIds = tagIds;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVideoAddr() {
		return videoAddr;
	}
	public void setVideoAddr(String videoAddr) {
		this.videoAddr = videoAddr;
	}
	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
