package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 评论通知下的一条回复
 */
public class CommentListEntity implements Serializable {

	private String title;// 标题
	private String articleId;// 文章id
	private String content;// 回复内容
	private String createTime;// 创建时间
	private String headIcon;// 用户头像
	private String id;// 回复id
	private String nickName;// 用户昵称
	private String RId;// 回复用户id
	private String rnickName;// 回复用户昵称
	private String type;// 分类id
	private String UId;// 用户id

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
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
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
