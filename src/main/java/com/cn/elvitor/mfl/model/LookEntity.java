package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 看图识字 (picture item): a picture set in the lists, or one card of a set in PlayLookUI, where
 * title is the card's text and contentAdress its image
 */
public class LookEntity implements Serializable {

	private String title;
	private String contentAdress;// 图片地址
	private String count;
	private String id;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContentAdress() {
		return contentAdress;
	}
	public void setContentAdress(String contentAdress) {
		this.contentAdress = contentAdress;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
