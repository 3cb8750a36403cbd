/*
 * Serializable holder for one recharge record, kept as plain strings: bank details, order and user
 * ids, times, pay type, status, and the amounts in both currencies. Each accessor pair only reads
 * or writes its one field, with no parsing or checks, so a field never set reads as null.
 */
package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 获取充值小项
 */
public class RechargeRecordEntity implements Serializable{

	/**
	 * 充值银行名称
	 */
	private String bankName;
	/**
	 * 银行卡所属充值
	 */
	private String bankCardNumber;
	/**
	 * 银行单号
	 */
	private String bankNumber;
	/**
	 * 银行付款码
	 */
	private String bankPaycode;
	/**
	 * 银行购物小票
	 */
	private String bankReceipt;
	/**
	 *充值查询创建时间
	 */
	private String createTime;
	/**
	 * 充值到账的多米币
	 */
	private String moneyCount;
	/**
	 * 充值查询付款后的时间
	 */
	private String payTime;
	/**
	 * 付款类型
	 */
	private String paytype;
	/**
	 * 充值的人民币
	 */
	private String rmbCount;
	/**
	 * 充值查询的类型
	 */
	private String status;
	/**
	 * 充值的订单号
	 */
	private String orderId;
	/**
	 * 用户id
	 */
	private String UId;
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getUId() {
		return UId;
	}
	public void setUId(String uId) {
		// The parameter is uId and the field is UId, so this plain assignment reaches the field
		// without needing this.
		UId = uId;
	}
	public String getBankCardNumber() {
		return bankCardNumber;
	}
	public void setBankCardNumber(String bankCardNumber) {
		this.bankCardNumber = bankCardNumber;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getBankNumber() {
		return bankNumber;
	}
	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}
	public String getBankPaycode() {
		return bankPaycode;
	}
	public void setBankPaycode(String bankPaycode) {
		this.bankPaycode = bankPaycode;
	}
	public String getBankReceipt() {
		return bankReceipt;
	}
	public void setBankReceipt(String bankReceipt) {
		this.bankReceipt = bankReceipt;
	}
	/**
	 * The times are plain strings, so nothing here checks their format or orders them.
	 */
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * Both amounts are strings; nothing here parses them or derives moneyCount from rmbCount.
	 */
	public String getMoneyCount() {
		return moneyCount;
	}
	public void setMoneyCount(String moneyCount) {
		this.moneyCount = moneyCount;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	public String getRmbCount() {
		return rmbCount;
	}
	public void setRmbCount(String rmbCount) {
		this.rmbCount = rmbCount;
	}
	/**
	 * Free text; no set of allowed values is enforced here.
	 */
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
}
