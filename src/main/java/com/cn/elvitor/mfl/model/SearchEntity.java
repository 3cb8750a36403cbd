/*
 * Carries only a user's id, avatar and nickname, a narrower set than AttenionEntity.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 搜索/粉丝用户 (userDetailList, userFansList)
 */
public class SearchEntity implements Serializable {

	/**
	 * This is the value to match when opening or following the user. The other two fields are
	 * display only.
	 */
	private String UId; // 用户ID
	private String headIcon;
	private String nickName;

	public String getUId() {
		return UId;
	}
	public void setUId(String UId) {
		this.UId = UId;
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
}
