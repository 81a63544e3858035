/*
 * Holds one card-signing request as public String fields, with amount and validDate kept as text.
 * It is Serializable, with no validation or defaults, so every field starts null.
 */
package com.dorrafen.android.payservice.plugin.bean;

import java.io.Serializable;

/**
 * 要签约的卡的信息
 */
public class SignCardInfo implements Serializable {
	public String signApplyType;
	public String orderNo;
	public String noAgreement;
	public String partnerId;
	public String userId;
	public String fullName;
	public String bankCardNumber;
	public String certNumber;
	public String phoneNumber;
	public String cardType;
	public String certType;
	public String amount;
	public String bankForShort;
	public String validDate;
	public String cvv2;
	public String bankName;
}
