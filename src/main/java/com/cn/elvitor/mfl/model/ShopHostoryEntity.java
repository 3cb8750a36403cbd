/*
 * Models one line of a purchase order. Every amount stays text, and none is recomputed from
 * another field.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 消费记录: 订单里的一件商品
 */
public class ShopHostoryEntity implements Serializable {

	private String id;
	/**
	 * Shares its name with ShopHostotyEntityOut.orderId. Matching on it is the only way these
	 * models link a line to its order.
	 */
	private String orderId;// 所属订单号
	private String goodsId;// 商品id
	private String name;// 商品名称
	/**
	 * The count is text and is not multiplied by price here.
	 */
	private String count;// 数量
	private String price;// 单价
	private String discount;// 折扣
	/**
	 * Stored as received. It is not derived from price, count and discount, so the three can
	 * disagree without any error.
	 */
	private String discountPrice;// 折后总价
	private String description;// 描述
	private String icon;// 图标
	private String unit;// 单位

	public void setId(String id) {
		this.id = id;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
