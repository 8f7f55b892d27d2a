// Stand-in for the SDK access layer (the host that loads this plug-in); not part of the plug-in.
package com.belravio.sdk.access.entity;

public class PaymentModeEntity {

	private String payName;
	private String payType;
	private String payRate;
	private String paySequence;

	public void setPayName(String payName) { this.payName = payName; }
	public String getPayType() { return payType; }
	public void setPayType(String payType) { this.payType = payType; }
	public void setPayRate(String payRate) { this.payRate = payRate; }
	public void setPaySequence(String paySequence) { this.paySequence = paySequence; }
}
