/*
 * Pairs a published video with its publisher's name and publish time.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 视频提醒: 谁发布了哪个视频
 */
public class VideoRemindEntity implements Serializable {

	private MainBannerEntity entity;// 发布的视频
	/**
	 * Separate from entity's nickName, so the two may differ.
	 */
	private String name;// 发布者
	private String pubTime;// 发布时间

	public MainBannerEntity getEntity() {
		return entity;
	}
	public void setEntity(MainBannerEntity entity) {
		this.entity = entity;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPubTime() {
		return pubTime;
	}
	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
}
