// Stand-in for the SDK access layer (the host that loads this plug-in); not part of the plug-in.
package com.belravio.sdk.access.entity;

public class ResultOrderEntity {

	private String money;
	private String sNumber;

	public String getMoney() { return money; }
	public void setMoney(String money) { this.money = money; }
	public String getsNumber() { return sNumber; }
	public void setsNumber(String sNumber) { this.sNumber = sNumber; }
}
