/*
 * Represents one message-center category row with its unread count, latest time, text, icon and
 * type code.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 消息中心的一个分类 (系统消息, 视频提醒, 评论, 活动)
 */
public class SysttemMessageEntity implements Serializable {

	/**
	 * Text such as "0". Parse it before comparing with a number.
	 */
	private String count;// 未读条数
	private String time;// 最新一条的时间
	private String title;
	private String content;
	/**
	 * An int resource id, which is 0 until set.
	 */
	private int imageId;// 分类图标
	/**
	 * A String, so test it with "1".equals(type), never against the int 1.
	 */
	private String type;// 分类 1 系统消息, 2 视频提醒, 3 评论, 4 活动

	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getImageId() {
		return imageId;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
