/*
 * Holds one pushed system message or activity as plain strings, from title and content through
 * image and web addresses to time fields. The class does no parsing or checking. Code values such
 * as driveType, pushType and pushStatus are stored without any meaning assigned here.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 推送消息 (系统消息和活动)
 */
public class SystemDetailsEntity implements Serializable {

	private String content;
	private String title;
	/**
	 * The type and status codes are not interpreted in this class. Compare them as strings.
	 */
	private String driveType;
	private String id;
	/**
	 * startTime and endTime are never compared here, so an activity window is not enforced by this
	 * object.
	 */
	private String endTime;
	/**
	 * May be empty for plain system messages. Check it before loading an image.
	 */
	private String photoAdress;// 活动图片
	private String pubTime;// 发布时间
	private String pushStatus;
	private String pushType;
	private String startTime;
	/**
	 * Kept as the raw address. Nothing here verifies that it is well formed.
	 */
	private String webAdress;// 活动详情网址

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDriveType() {
		return driveType;
	}
	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getPhotoAdress() {
		return photoAdress;
	}
	public void setPhotoAdress(String photoAdress) {
		this.photoAdress = photoAdress;
	}
	public String getPubTime() {
		return pubTime;
	}
	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
	public String getPushStatus() {
		return pushStatus;
	}
	public void setPushStatus(String pushStatus) {
		this.pushStatus = pushStatus;
	}
	public String getPushType() {
		return pushType;
	}
	public void setPushType(String pushType) {
		this.pushType = pushType;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getWebAdress() {
		return webAdress;
	}
	public void setWebAdress(String webAdress) {
		this.webAdress = webAdress;
	}
}
