/*
 * Pairs an icon resource id with a display name for one home shortcut. imgId is 0 until set.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 首页快捷入口: 图标和名称
 */
public class MainGridEntity implements Serializable {

	private int imgId;// 图标资源
	private String name;// 名称

	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
