/*
 * Static helpers: two whole-string regex checks and a Base64 decode.
 */
package com.dorrafen.android.payservice.plugin.utility;

import android.util.Base64;

import java.util.regex.Pattern;

/**
 * 输入格式校验和验证码图片解码
 */
public class ImageDecoder {

	/**
	 * 11位手机号码，例如 13800138000
	 */
	public static boolean isPhoneNumber(String text) {
		return Pattern.matches("^1[3-9]\\d{9}$", text);
	}

	public static boolean isValidEmail(String text) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", text);
	}

	/**
	 * Base64 文本解码为字节，验证码图片的数据由此得到
	 */
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
