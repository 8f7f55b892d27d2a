/*
 * Carries the four values LleAlipay.pay places into the order string. All are text, so the price
 * is sent exactly as set.
 */
package com.belravio.sdk.plugin.pay.alipay;

/**
 * 支付宝商品信息
 */
public class ProductDetail {

	private String orderId;
	private String body;
	private String price;
	private String subject;

	public String getOrderId() { return orderId; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
}
