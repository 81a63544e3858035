/*
 * Holds one account's balances, identity and status as public String fields with no logic or
 * checks. errorNo and errorInfo sit in the same object. It is not Serializable.
 */
package com.dorrafen.android.payservice.plugin.bean;

/**
 * 账户信息（202 查询用户的返回）
 */
public class AccountInfo {
	public String accountNo;
	public String userId;
	public String accountAlias;
	public String accountTitleId;
	public String titleName;
	public String currency;
	/**
	 * Amounts such as balance and freezeAmount are text, so convert them before any arithmetic.
	 */
	public String balance;
	public String accountType;
	public String status;
	public String paymodel;
	public String creditAmount;
	public String creditBalance;
	public String freezeAmount;
	public String systemAmount;
	public String email;
	public String userName;
	public String realName;
	public String userStatus;
	public String certType;
	public String certNo;
	public String licenseValidTime;
	public String certifyStatus;
	public String runtimeStatus;
	public String registerFrom;
	public String address;
	public String province;
	public String city;
	public String mobile;
	public String errorNo;
	public String errorInfo;
}
