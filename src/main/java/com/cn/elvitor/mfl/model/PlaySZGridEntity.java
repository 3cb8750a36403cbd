package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 趣玩的识字推荐: 一组看图识字卡片
 */
public class PlaySZGridEntity implements Serializable {

	private String title;// 标题
	private String contentAdress;// 图片地址
	private String count;// 卡片数
	private String id;// 卡片组Id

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
