/*
 * Holds one private message with both user ids, the sender's avatar and nickname, content and
 * times, all as unchecked strings. Which party a message counts as "the other user" is not decided
 * here. A caller compares senderUId or addresseeUId with its own id.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 私信: one message; in the conversation list the newest message with one user
 */
public class MessageEntity implements Serializable {

	private String id;
	private String headIcon;// 头像
	private String nickName;// 昵称
	/**
	 * Paired with senderUId. Together they fix the direction of the message, and swapping them
	 * would show it as sent by the other party.
	 */
	private String addresseeUId;// 收信人id
	private String content;// 内容
	/**
	 * Kept beside startTime with no comparison or ordering done here.
	 */
	private String endTime;
	private String senderUId;// 发信人id
	private String startTime;// 发送时间
	/**
	 * Status and type are stored as given. No values for them are defined in this class.
	 */
	private String status;
	private String type;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getAddresseeUId() {
		return addresseeUId;
	}
	public void setAddresseeUId(String addresseeUId) {
		this.addresseeUId = addresseeUId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getSenderUId() {
		return senderUId;
	}
	public void setSenderUId(String senderUId) {
		this.senderUId = senderUId;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
