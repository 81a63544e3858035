/*
 * Holds one trade's details as public String fields, with amounts and flags kept as text. errorNo
 * and errorInfo sit in the same object. It is not Serializable, unlike the bank beans.
 */
package com.dorrafen.android.payservice.plugin.bean;

/**
 * 交易信息（401 查询交易的返回）
 */
public class TradeBean {
	public String tradeType;
	public String tradeName;
	public String tradeAmount;
	public String actuallyPaid;
	public String refundAmount;
	public String buyerId;
	public String buyerRealName;
	public String buyerEmail;
	public String buyerMemo;
	public String sellerId;
	public String sellerRealName;
	public String sellerEmail;
	public String isRefund;
	public String tradeStatus;
	public String tradeStatusFlag;
	public String sellerMessage;
	public String buyerMessage;
	public String tradeEndTime;
	public String tradeFrom;
	public String merchantId;
	public String errorNo;
	public String errorInfo;
}
