/*
 * Collects the registration fields as public Strings in one Serializable object. Nothing here
 * validates them or sets defaults, so any field no step filled stays null.
 */
package com.dorrafen.android.payservice.plugin.bean;

import java.io.Serializable;

/**
 * 注册各步收集的信息
 */
public class RegisterInfoBean implements Serializable {
	public String phone;
	public String trueName;
	public String email;
	public String password;
	public String partnerId;
	public String cardNumber;
	public String provinceCode;
	public String cityCode;
	public String verifyCode;
	public String payPassword;
	public String payQuestion;
	public String payAnswer;
}
