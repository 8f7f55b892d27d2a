// Stand-in for the SDK access layer (the host that loads this plug-in); not part of the plug-in.
package com.belravio.sdk.access.entity;

import java.io.Serializable;

/**
 * A Serializable bean holding one order. serverId, feeId, description, privateStr, cardNo, cardPwd
 * and cardType have getters but no setters, so they start null and can only be read.
 */
public class OrderEntity implements Serializable {

	private String serverId;
	private String orderId;
	private String payType;
	private String feeId;
	private String feeName;
	private String feeMoney;
	private String secondMoney;
	private String description;
	private String privateStr;
	private String payPwd;
	private String rechargeOrderId;
	private String cardNo;
	private String cardPwd;
	private String cardType;
	private boolean customPrice;

	public String getServerId() { return serverId; }
	public String getOrderId() { return orderId; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public String getPayType() { return payType; }
	public void setPayType(String payType) { this.payType = payType; }
	public String getFeeId() { return feeId; }
	public String getFeeName() { return feeName; }
	public void setFeeName(String feeName) { this.feeName = feeName; }
	public String getFeeMoney() { return feeMoney; }
	public void setFeeMoney(String feeMoney) { this.feeMoney = feeMoney; }
	public String getSecondMoney() { return secondMoney; }
	public void setSecondMoney(String secondMoney) { this.secondMoney = secondMoney; }
	public String getDescription() { return description; }
	public String getPrivateStr() { return privateStr; }
	public String getPayPwd() { return payPwd; }
	public void setPayPwd(String payPwd) { this.payPwd = payPwd; }
	public String getRechargeOrderId() { return rechargeOrderId; }
	public void setRechargeOrderId(String rechargeOrderId) { this.rechargeOrderId = rechargeOrderId; }
	public String getCardNo() { return cardNo; }
	public String getCardPwd() { return cardPwd; }
	public String getCardType() { return cardType; }
	public boolean isCustomPrice() { return customPrice; }
	public void setCustomPrice(boolean customPrice) { this.customPrice = customPrice; }
}
