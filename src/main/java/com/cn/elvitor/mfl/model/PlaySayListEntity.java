/*
 * Holds one comment on a video. Each field is a String copied in and out unchanged.
 * CommentListEntity extends it without additions, so any field added or renamed here also changes
 * the reply records under comment notices.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 视频的评论 (articleCommentGet): UId is the commenter, RId the user replied to, content URL-encoded
 */
public class PlaySayListEntity implements Serializable {

	/**
	 * Names the video the comment belongs to. It uses the same key name as
	 * MainBannerEntity.articleId.
	 */
	private String articleId;
	private String id;
	/**
	 * Must be URL-decoded before display. For example, URLDecoder.decode("hi%20there", "UTF-8")
	 * yields "hi there".
	 */
	private String content; // URL编码的评论内容
	private String createTime;
	private String headIcon;
	private String nickName;
	/**
	 * Set together with rnickName. RId gives the replied-to user by id, and rnickName gives the
	 * name to show.
	 */
	private String RId; // 被回复者的ID
	private String rnickName; // 被回复者的昵称
	private String title;
	private String type;
	/**
	 * The commenter's id lives here, while nickName and headIcon describe the same person for
	 * display.
	 */
	private String UId; // 评论者的ID

	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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
	public String getRId() {
		return RId;
	}
	public void setRId(String RId) {
		this.RId = RId;
	}
	public String getRnickName() {
		return rnickName;
	}
	public void setRnickName(String rnickName) {
		this.rnickName = rnickName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUId() {
		return UId;
	}
	public void setUId(String UId) {
		this.UId = UId;
	}
}
