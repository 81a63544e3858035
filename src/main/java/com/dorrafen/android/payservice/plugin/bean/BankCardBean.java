/*
 * Holds one bank entry as public String fields, with logoUrl and website kept as plain text. It is
 * Serializable with no declared serialVersionUID, and nothing here validates or defaults a field.
 */
package com.dorrafen.android.payservice.plugin.bean;

import java.io.Serializable;

/**
 * 网银支付的银行（404 查询商户的返回）
 */
public class BankCardBean implements Serializable {
	public String partnerId;
	public String bankCode;
	public String bankName;
	public String batch;
	public String cardType;
	public String channelNo;
	public String env;
	public String logoUrl;
	public String id;
	public String owner;
	public String payChannelApi;
	public String publicTag;
	public String state;
	public String website;
}
