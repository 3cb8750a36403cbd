/*
 * Holds one followed or friend user as plain strings, set and read through accessors with no
 * checks or conversion. Every field is a String, so Java serialization of an instance needs
 * nothing more.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 关注/好友用户 (userFollowList, userFriendList)
 */
public class AttenionEntity implements Serializable {

	/**
	 * Filled separately from id below. Nothing in this class ties the two values together.
	 */
	private String UId; // 用户ID
	private String nickName;
	/**
	 * Age is kept as text. Any numeric use needs parsing by the caller.
	 */
	private String age;
	private String headIcon;
	/**
	 * A second identifier beside UId. Keep the two apart when matching users.
	 */
	private String id;
	private String lastUpdateTime;
	private String sex;
	private String createTime;

	public String getUId() {
		return UId;
	}
	public void setUId(String UId) {
		this.UId = UId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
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
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
