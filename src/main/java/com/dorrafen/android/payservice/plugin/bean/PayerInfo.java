/*
 * Plain holder of one order's fields as public Strings, with tradeAmount and orderTime kept as
 * text. It does no parsing and is not Serializable.
 */
package com.dorrafen.android.payservice.plugin.bean;

/**
 * 订单信息（由订单串解析，收银台读取）
 */
public class PayerInfo {
	public String partnerId;
	public String seller;
	public String outTradeNo;
	public String subject;
	public String body;
	public String tradeAmount;
	public String notifyUrl;
	public String customerName;
	public String orderTime;
	public String moneyType;
	public String orderType;
	public String tradeNo;
	public String statusText;
}
