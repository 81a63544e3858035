/*
 * Holds one signable bank as public String fields. quota, validTime and instructionBatchMax are
 * text, not numbers, so parse them before comparing. It is Serializable with no declared
 * serialVersionUID and has no defaults.
 */
package com.dorrafen.android.payservice.plugin.bean;

import java.io.Serializable;

/**
 * 可以签约的银行（411 的返回）
 */
public class BankInfoBean implements Serializable {
	public String instChannelApi;
	public String instChannelApiDesc;
	public String quota;
	public String bankForShort;
	public String status;
	public String bankName;
	public String validTime;
	public String type;
	public String isInterbank;
	public String regionType;
	public String isIncPra;
	public String instructionLength;
	public String instructionType;
	public String instructionBatchMax;
	public String memo;
	public String bizType;
	public String payType;
	public String cardType;
	public String bankAccount;
	public String settleInstId;
	public String coInstBankCode;
}
