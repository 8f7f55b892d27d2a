// Stand-in for the SDK access layer (the host that loads this plug-in); not part of the plug-in.
package com.belravio.sdk.access.entity;

import java.util.List;

/**
 * A plain bean of cashier values. feeScale and feeUnit can be set here but have no getter.
 */
public class CashierEntity {

	private String balance;
	private String feeType;
	private String feeMoney;
	private String feeScale;
	private String feeUnit;
	private String currentPrice;
	private boolean customPrice;
	private List<PaymentModeEntity> modeList;

	public String getBalance() { return balance; }
	public void setBalance(String balance) { this.balance = balance; }
	public String getFeeType() { return feeType; }
	public void setFeeType(String feeType) { this.feeType = feeType; }
	public String getFeeMoney() { return feeMoney; }
	public void setFeeMoney(String feeMoney) { this.feeMoney = feeMoney; }
	public void setFeeScale(String feeScale) { this.feeScale = feeScale; }
	public void setFeeUnit(String feeUnit) { this.feeUnit = feeUnit; }
	public String getCurrentPrice() { return currentPrice; }
	public void setCurrentPrice(String currentPrice) { this.currentPrice = currentPrice; }
	public boolean isCustomPrice() { return customPrice; }
	public void setCustomPrice(boolean customPrice) { this.customPrice = customPrice; }
	public List<PaymentModeEntity> getModeList() { return modeList; }
	public void setModeList(List<PaymentModeEntity> modeList) { this.modeList = modeList; }
}
