/*
 * Holds one order's number, time and total as strings, with lines linked by orderId.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 消费记录: 订单
 */
public class ShopHostotyEntityOut implements Serializable {

	private String orderId;// 订单号
	private String createTime;// 下单时间
	/**
	 * Taken as given and not summed from the order's lines here.
	 */
	private String totalPrice;// 订单总价

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
}
