/*
 * Describes one gift on sale. Every field, including price, discount and inventory, is held as
 * text and passed through unchanged, so any arithmetic or display formatting is up to the caller.
 * The fields have no defaults and no validation, and any one left unset stays null.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 礼物 (goodsListGet): price is an integer string
 */
public class LWEntity implements Serializable {

	private String id;
	/**
	 * Spelled in lower case, so its accessors are getCreatetime and setCreatetime, unlike the
	 * getCreateTime used in other models. updatetime follows the same pattern.
	 */
	private String createtime;
	private String description;
	/**
	 * Kept as text beside price. Nothing here applies it to the price.
	 */
	private String discount;
	/**
	 * Stored exactly as received. No base address is joined to it here, so whoever loads the
	 * picture must build the full address.
	 */
	private String icon; // 图标路径, 以/开头
	/**
	 * A string with no check that it stays a non-negative number.
	 */
	private String inventory;
	private String name;
	private String paytype;
	/**
	 * Must be parsed before use: Integer.parseInt("30") gives 30, while text that is not a whole
	 * number throws NumberFormatException at the caller.
	 */
	private String price; // 价格
	private String sequence;
	private String status;
	private String tagid;
	private String type;
	private String unit;
	private String updatetime;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getInventory() {
		return inventory;
	}
	public void setInventory(String inventory) {
		this.inventory = inventory;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSequence() {
		return sequence;
	}
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTagid() {
		return tagid;
	}
	public void setTagid(String tagid) {
		this.tagid = tagid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
