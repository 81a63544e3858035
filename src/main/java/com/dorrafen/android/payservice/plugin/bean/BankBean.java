/*
 * Holds one signed bank card as public String fields with no validation or defaults, so every
 * field starts null. It is Serializable with no declared serialVersionUID, so changing its fields
 * changes the computed one.
 */
package com.dorrafen.android.payservice.plugin.bean;

import java.io.Serializable;

/**
 * 已签约的银行卡（410 的返回）
 */
public class BankBean implements Serializable {
	public String id;
	public String userId;
	public String serialNumber;
	public String bankCode;
	public String bankName;
	public String protocolNo;
	public String fullName;
	public String bankCardNumber;
	public String certType;
	public String certNumber;
	public String phoneNumber;
	public String status;
	public String createTime;
	public String weights;
	public String instChannelApi;
	public String cardType;
}
