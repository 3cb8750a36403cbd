/*
 * Bundles one comment notice: the commented video, the replies under it, and the commenter's name,
 * avatar, id, text and time. Callers fill it through setters and read it back through getters.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评论通知: 一条评论, 被评论的视频和它的回复
 */
public class CommentEntity implements Serializable {

	/**
	 * Holds a whole MainBannerEntity. That class is Serializable, so this object can be serialized
	 * with the video inside it.
	 */
	private MainBannerEntity entity;// 被评论的视频
	/**
	 * The setter stores the caller's list itself, and getaList hands back that same list. Changes
	 * made through either side show in both. The field is null until set.
	 */
	private ArrayList<CommentListEntity> aList;// 回复列表
	private String nickName;// 评论者昵称
	private String comment;// 评论内容
	private String commentTime;// 评论时间
	private String headIcon;// 评论者头像
	private String userId;// 评论者id

	public MainBannerEntity getEntity() {
		return entity;
	}
	public void setEntity(MainBannerEntity entity) {
		this.entity = entity;
	}
	public ArrayList<CommentListEntity> getaList() {
		return aList;
	}
	public void setaList(ArrayList<CommentListEntity> aList) {
		this.aList = aList;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public String getHeadIcon() {
		return headIcon;
	}
	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
