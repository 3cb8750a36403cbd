/*
 * Holds a received gift record, either one gift grouped or a single giving. Giver, receiver, gift,
 * count, video, message and time are all stored as strings. MyGiftEntity inherits every field
 * unchanged, so this class also defines the "my gifts" record.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 收到的礼物 (按礼物分组, 或一次赠送)
 */
public class ReceiveGiftEntity implements Serializable {

	/**
	 * Set only through setId. Two records may carry the same gift itemId with different ids.
	 */
	private String id;// 记录id
	private String toUId;// 收礼人id
	private String fromUId;// 送礼人id
	private String nickName;// 送礼人昵称
	private String headIcon;// 送礼人头像
	/**
	 * Identifies the gift item, while goodsName and itemIcon hold its display form alongside.
	 * Nothing keeps the three consistent.
	 */
	private String itemId;// 礼物(商品)id
	private String goodsName;// 礼物名称
	private String itemIcon;// 礼物图标
	/**
	 * A count as text such as "3". Sums over records need parsing first.
	 */
	private String count;// 数量
	/**
	 * Ties the gift to the video it was sent to. It stays null when never set.
	 */
	private String articleId;// 送到的视频id
	private String content;// 留言
	private String createTime;// 赠送时间
	private String type;// 类型

	public void setId(String id) {
		this.id = id;
	}
	public void setToUId(String toUId) {
		this.toUId = toUId;
	}
	public void setFromUId(String fromUId) {
		this.fromUId = fromUId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getHeadIcon() {
		return headIcon;
	}
	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getItemIcon() {
		return itemIcon;
	}
	public void setItemIcon(String itemIcon) {
		this.itemIcon = itemIcon;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setType(String type) {
		this.type = type;
	}
}
