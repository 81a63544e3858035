/*
 * Builds and sends the plugin's network requests over one shared Connection. getClient creates
 * that connection on first use, installs a ConnectionCallback and connects through
 * connectWithRetry with a count of 3; later calls return the same instance. Each request method
 * follows one path: RequestFactory.create with two fixed codes, a fresh RequestPayload filled with
 * string key/value pairs, setPayload, then send, which hands the request and the caller's Handler
 * to the connection. Requests are dropped silently until getClient has succeeded, so it must run
 * before any of them.
 */
package com.dorrafen.android.payservice.plugin.utility;

import android.os.Handler;
import android.util.Log;

import com.sdk.core.data.factory.impl.dataset.PayloadFactory;
import com.net.client.model.request.entity.payload.RequestPayload;
import com.net.client.core.connection.api.Connection;
import com.net.client.core.connection.exception.NetworkException;
import com.net.client.core.connection.request.ConnectionRequest;
import com.net.client.core.support.manager.ConnectionCallback;
import com.sdk.core.net.client.connection.ConnectionFactory;
import com.sdk.core.net.client.request.RequestFactory;

public class PayApi {
	/**
	 * Connection shared by every request method; it stays null until getClient first runs, and
	 * send checks it before each request.
	 */
	private static Connection client = null;

	/**
	 * The first call builds, configures and connects the connection, and every later call returns
	 * the cached one without connecting again; a NetworkException from creating or connecting
	 * propagates to the caller.
	 */
	public static Connection getClient() throws NetworkException {
		if (client == null) {
			client = ConnectionFactory.createConnection();
			client.setCallback(new ConnectionCallback(""));
			client.connectWithRetry(3);
		}
		return client;
	}

	// Logs the column headers, their types and the rows of a payload.
	public static void logResponse(RequestPayload payload, Handler handler) {

		// Payload column indexes are 1-based, so the arrays are filled at i - 1: a payload with 3
		// columns reads columns 1, 2 and 3 into slots 0, 1 and 2.
		int columnCount = payload.getColumnCount();

		String[] headers = new String[columnCount];
		String[] headerTypes = new String[columnCount];

		for (int i = 1; i <= columnCount; i++) {
			headers[i - 1] = payload.getColumnName(i);
			headerTypes[i - 1] = String.valueOf(payload.getColumnType(i));
		}
		// Rewinding first makes the row loop start at the first row rather than wherever the
		// cursor was left.
		payload.rewind();
		while (payload.hasNextRow()) {
			payload.nextRow();
			String[] values = new String[columnCount];
			for (int i = 1; i <= columnCount; i++) {
				// Every value is cast to String, so a column holding any other type throws
				// ClassCastException here; one log line is written per cell, not per row.
				values[i - 1] = (String) payload.getValue(i);
				Log.v("PayPluginTag", "head  " + headers[i - 1]
						+ " headtype " + headerTypes[i - 1] + ""
						+ values[i - 1]);
			}
		}
	}

	/**
	 * When client is null the request is not sent and the handler never hears back, so no error
	 * reaches the caller; getClient must have run first.
	 */
	public static void send(ConnectionRequest request, Handler handler) {
		if (client != null) {
			client.sendRequest(request, handler);
		}
	}

	/**
	 * None of these builders returns anything, so the reply can only come back through the handler
	 * given to send.
	 */
	public static void queryPartner(String partnerId, Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 404);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("partnerId", partnerId);
		cq.setPayload(payload);

		send(cq, handler);
	}

	/**
	 * The partner parameter goes out under the key partnerId, the same key the other builders use
	 * for their partner value.
	 */
	public static void queryUser(String userId, String partner,
			Handler handler) {
		ConnectionRequest cq2 = RequestFactory.create(101, 202);
		RequestPayload payload2 = PayloadFactory.getInstance().createPayload();
		payload2.putValue("userId", userId);
		payload2.putValue("partnerId", partner);
		cq2.setPayload(payload2);
		logResponse(payload2, handler);

		send(cq2, handler);
	}

	/**
	 * The pay password is put in the payload as given; this class does no hashing or checking of
	 * it, so callers decide its form.
	 */
	public static void verifyPayPassword(String userId, String pass,
			String partner, Handler handler) {
		ConnectionRequest cq2 = RequestFactory.create(101, 206);
		RequestPayload payload2 = PayloadFactory.getInstance().createPayload();
		payload2.putValue("userId", userId);
		payload2.putValue("payPassword", pass);
		payload2.putValue("partnerId", partner);
		cq2.setPayload(payload2);

		send(cq2, handler);
	}

	/**
	 * amount travels as a string and is put in the payload unchanged; formatting and range checks
	 * are left to the caller.
	 */
	public static void prepaidCardRecharge(String partnerId, String cardType,
			String amount, String serialNumber, Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 416);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("partnerId", partnerId);
		payload.putValue("cardType", cardType);
		payload.putValue("serialNumber", serialNumber);
		payload.putValue("amount", amount);
		cq.setPayload(payload);

		send(cq, handler);
	}

	/**
	 * The typed check code and its key go out under checkCodeString and checkCodeUniqueId;
	 * loginPassword carries the login password, a separate key from the payPassword key used by
	 * verifyPayPassword.
	 */
	public static void login(String userName, String pass, String checkCode,
			String checkCodeKey, String partner, Handler handler) {
		ConnectionRequest cq2 = RequestFactory.create(101, 200);
		RequestPayload payload2 = PayloadFactory.getInstance().createPayload();
		payload2.putValue("userName", userName);
		payload2.putValue("loginPassword", pass);
		payload2.putValue("checkCodeString", checkCode);
		payload2.putValue("checkCodeUniqueId", checkCodeKey);
		payload2.putValue("partnerId", partner);
		cq2.setPayload(payload2);

		send(cq2, handler);
	}

	/**
	 * The pay passwords are sent under the generic keys oldPassword, newPassword and
	 * newConfirmPassword, the same keys changeLoginPassword uses, so only the request code tells
	 * the two apart. The new security question and answer travel with the change.
	 */
	public static void changePassword(String userName, String oldPayPassword,
			String newPayPassword, String newPayPasswordConfirm, String partner,
			String newQuestion, String newAnswer, Handler handler) {
		ConnectionRequest cq3 = RequestFactory.create(101, 203);

		RequestPayload payload3 = PayloadFactory.getInstance().createPayload();
		payload3.putValue("userName", userName);
		payload3.putValue("oldPassword", oldPayPassword);
		payload3.putValue("newPassword", newPayPassword);
		payload3.putValue("newConfirmPassword", newPayPasswordConfirm);
		payload3.putValue("partnerId", partner);
		payload3.putValue("question", newQuestion);
		payload3.putValue("answer", newAnswer);

		cq3.setPayload(payload3);
		send(cq3, handler);
	}

	/**
	 * provinceid and cityid go out under the keys province and city, and both userId and userName
	 * are sent for the account.
	 */
	public static void updateUserInfo(String userid, String userName,
			String realname, String email, String provinceid, String cityid,
			String address, String partner, Handler handler) {
		ConnectionRequest cq3 = RequestFactory.create(101, 205);

		RequestPayload payload3 = PayloadFactory.getInstance().createPayload();
		payload3.putValue("userId", userid);
		payload3.putValue("userName", userName);
		payload3.putValue("realName", realname);
		payload3.putValue("email", email);
		payload3.putValue("province", provinceid);
		payload3.putValue("city", cityid);
		payload3.putValue("address", address);
		payload3.putValue("partnerId", partner);

		cq3.setPayload(payload3);
		send(cq3, handler);
	}

	/**
	 * Ten string fields describe the order; tradeSeller is sent as sellerUserId, and outOrderNo
	 * and notifyUrl are passed through unchanged.
	 */
	public static void createTrade(String partner, String tradeSeller,
			String userId, String userName, String tradeAmount,
			String tradeName, String tradeMemo, String tradeInfo, String outOrderNo, 
			String notifyUrl,
			Handler handler) {
		ConnectionRequest cq4 = RequestFactory.create(101, 409);
		RequestPayload payload4 = PayloadFactory.getInstance().createPayload();
		payload4.putValue("partnerId", partner);
		payload4.putValue("sellerUserId", tradeSeller);
		payload4.putValue("userId", userId);
		payload4.putValue("userName", userName);
		payload4.putValue("tradeAmount", tradeAmount);
		payload4.putValue("tradeName", tradeName);
		payload4.putValue("tradeMemo", tradeMemo);
		payload4.putValue("tradeInfo", tradeInfo);
		payload4.putValue("outOrderNo", outOrderNo);
		payload4.putValue("notifyUrl", notifyUrl);
		
		cq4.setPayload(payload4);
		send(cq4, handler);
	}

	/**
	 * Unlike the other builders this one takes a CallbackHandler, so callers must supply one whose
	 * onResult handles the reply; send still receives it as a plain Handler. code goes out under
	 * the key smsVerifyCode.
	 */
	public static void register(String userName, String realName,
			String email, String loginPassword, String partner, String code,
			String provinceid, String cityid, String payPassword,
			String question, String answer, CallbackHandler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 201);

		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("userName", userName);
		payload.putValue("realName", realName);
		payload.putValue("email", email);
		payload.putValue("loginPassword", loginPassword);
		payload.putValue("partnerId", partner);
		payload.putValue("smsVerifyCode", code);
		payload.putValue("province", provinceid);
		payload.putValue("city", cityid);
		payload.putValue("payPassword", payPassword);
		payload.putValue("question", question);
		payload.putValue("answer", answer);

		cq.setPayload(payload);
		send(cq, handler);
	}

	/**
	 * Card and identity details are put in the payload as plain strings, thirteen values in all;
	 * instChannelApi is the same key queryBankList sends.
	 */
	public static void bindBankCard(String partner, String userId,
			String fullName, String bankForShort, String bankCardNumber, String certNumber,
			String phoneNumber, String cardType, String certType, String validDate,
			String cvv2, String instChannelApi, String bankName,
			Handler handler) {
		ConnectionRequest cq6 = RequestFactory.create(101, 412);
		RequestPayload payload6 = PayloadFactory.getInstance().createPayload();
		payload6.putValue("partnerId", partner);
		payload6.putValue("userId", userId);
		payload6.putValue("fullName", fullName);
		payload6.putValue("bankForShort", bankForShort);
		payload6.putValue("bankCardNumber", bankCardNumber);
		payload6.putValue("certNumber", certNumber);
		payload6.putValue("phoneNumber", phoneNumber);
		payload6.putValue("cardType", cardType);
		payload6.putValue("certType", certType);
		payload6.putValue("vaildDate", validDate);
		payload6.putValue("", cvv2);
		payload6.putValue("instChannelApi", instChannelApi);
		payload6.putValue("bankName", bankName);

		cq6.setPayload(payload6);
		send(cq6, handler);
	}

	/**
	 * signApplyType is sent under the key signApplyEnum; the card fields resemble bindBankCard's
	 * but use the keys accountNo, certNo and mobileNo where bindBankCard uses bankCardNumber,
	 * certNumber and phoneNumber.
	 */
	public static void applyContractSign(String partner, String verifyCode,
			String signApplyType, String payId, String seqId,
			String userId, String fullName, String accountNo, String certNo,
			String mobileNo, String cardType, String certType, String amount,
			String bankForShort, String validDate, String cvv2,
			Handler handler) {
		ConnectionRequest cq5 = RequestFactory.create(101, 415);
		RequestPayload payload5 = PayloadFactory.getInstance().createPayload();
		payload5.putValue("partnerId", partner);
		payload5.putValue("verifyCode", verifyCode);
		payload5.putValue("signApplyEnum", signApplyType);
		payload5.putValue("payId", payId);
		payload5.putValue("seqId", seqId);
		payload5.putValue("userId", userId);
		payload5.putValue("fullName", fullName);
		payload5.putValue("accountNo", accountNo);
		payload5.putValue("certNo", certNo);
		payload5.putValue("mobileNo", mobileNo);
		payload5.putValue("cardType", cardType);
		payload5.putValue("certType", certType);
		payload5.putValue("amount", amount);
		payload5.putValue("bankForShort", bankForShort);
		payload5.putValue("validDate", validDate);
		payload5.putValue("", cvv2);
		cq5.setPayload(payload5);

		send(cq5, handler);
	}

	/**
	 * The payload is created empty and sent with no keys.
	 */
	public static void queryProvinces(String partnerId, Handler handler) {
		ConnectionRequest cq2 = RequestFactory.create(101, 501);
		RequestPayload payload2 = PayloadFactory.getInstance().createPayload();
		cq2.setPayload(payload2);
		send(cq2, handler);
	}

	/**
	 * Sends userName with partnerId; queryUserStatus builds the same two-key payload and differs
	 * only in its request code.
	 */
	public static void checkUserExists(String userName, String partnerId,
			Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 210);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("userName", userName);
		payload.putValue("partnerId", partnerId);

		cq.setPayload(payload);
		send(cq, handler);
	}

	/**
	 * Uses the same three password keys as changePassword and resetLoginPassword, so only the
	 * request code tells these requests apart.
	 */
	public static void changeLoginPassword(String userName, String partnerId,
			String oldPassword, String newPassword, String newPasswordConfirm,
			Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 209);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("userName", userName);
		payload.putValue("partnerId", partnerId);
		payload.putValue("oldPassword", oldPassword);
		payload.putValue("newPassword", newPassword);
		payload.putValue("newConfirmPassword", newPasswordConfirm);
		cq.setPayload(payload);
		send(cq, handler);
	}

	/**
	 * code is sent as verifyCode; compared with resetLoginPassword, this payload adds question and
	 * answer.
	 */
	public static void resetPayPassword(String userName, String partnerId,
			String code, String newPayPassword, String newPayPasswordConfirm,
			String question, String answer, Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 213);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("userName", userName);
		payload.putValue("partnerId", partnerId);
		payload.putValue("verifyCode", code);
		payload.putValue("newPassword", newPayPassword);
		payload.putValue("newConfirmPassword", newPayPasswordConfirm);
		payload.putValue("question", question);
		payload.putValue("answer", answer);

		cq.setPayload(payload);
		send(cq, handler);
	}

	/**
	 * Identifies the trade by tradeNo and sends the seller and buyer ids with payPassword, six
	 * keys in all.
	 */
	public static void payTrade(String partnerId, String sellerUserId,
			String userId, String userName, String tradeNo,
			String payPassword, String serialNumber, String notifyUrl,
			Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 405);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();

		payload.putValue("partnerId", partnerId);
		payload.putValue("sellerUserId", sellerUserId);
		payload.putValue("userId", userId);
		payload.putValue("userName", userName);
		payload.putValue("tradeNo", tradeNo);
		payload.putValue("payPassword", payPassword);

		cq.setPayload(payload);
		send(cq, handler);
	}


	/**
	 * Keyed only by provinceId and without partnerId, unlike most builders here.
	 */
	public static void queryCities(String provinceId, Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 502);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("provinceId", provinceId);
		cq.setPayload(payload);
		send(cq, handler);
	}

	/**
	 * Same userName and partnerId payload as checkUserExists; only the request code differs.
	 */
	public static void queryUserStatus(String userName, String partnerId,
			Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 211);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("userName", userName);
		payload.putValue("partnerId", partnerId);
		cq.setPayload(payload);
		send(cq, handler);
	}

	/**
	 * code is sent as verifyCode, the key that resetPayPassword, confirmPayment and
	 * applyContractSign also use for their codes.
	 */
	public static void resetLoginPassword(String userName, String partnerId,
			String code, String newPassword, String newPasswordConfirm,
			Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 212);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("userName", userName);
		payload.putValue("partnerId", partnerId);
		payload.putValue("verifyCode", code);
		payload.putValue("newPassword", newPassword);
		payload.putValue("newConfirmPassword", newPasswordConfirm);
		cq.setPayload(payload);
		send(cq, handler);
	}

	/**
	 * Combines the trade number, the pay password, a verifyCode and payId in one payload, eight
	 * keys in all.
	 */
	public static void confirmPayment(String partnerId, String userId,
			String serialNumber, String tradeNo, String payPassword,
			String userName, String verifyCode, String payId,
			Handler handler) {
		ConnectionRequest cq1 = RequestFactory.create(101, 414);
		RequestPayload payload1 = PayloadFactory.getInstance().createPayload();
		payload1.putValue("partnerId", partnerId);
		payload1.putValue("userId", userId);
		payload1.putValue("serialNumber", serialNumber);
		payload1.putValue("tradeNo", tradeNo);
		payload1.putValue("payPassword", payPassword);
		payload1.putValue("userName", userName);
		payload1.putValue("verifyCode", verifyCode);
		payload1.putValue("payId", payId);

		cq1.setPayload(payload1);
		send(cq1, handler);
	}

	/**
	 * codeSize is a string put in the payload as is; its format is left to the caller.
	 */
	public static void getCheckCode(String codeSize, String partner,
			Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 301);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("codeSize", codeSize);
		payload.putValue("partnerId", partner);
		cq.setPayload(payload);
		send(cq, handler);
	}

	/**
	 * amount is sent as a string with serialNumber and payPassword; nothing here checks the
	 * amount.
	 */
	public static void payByAccount(String partnerId, String userId,
			String serialNumber, String amount, String payPassword,
			Handler handler) {
		ConnectionRequest cq1 = RequestFactory.create(101, 413);
		RequestPayload payload1 = PayloadFactory.getInstance().createPayload();

		payload1.putValue("partnerId", partnerId);
		payload1.putValue("userId", userId);
		payload1.putValue("serialNumber", serialNumber);
		payload1.putValue("amount", amount);
		payload1.putValue("payPassword", payPassword);

		cq1.setPayload(payload1);
		send(cq1, handler);
	}

	/**
	 * The phone number goes out under the key mobile.
	 */
	public static void sendSmsCode(String phone, String partner,
			Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 302);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("mobile", phone);
		payload.putValue("partnerId", partner);
		cq.setPayload(payload);
		send(cq, handler);
	}

	/**
	 * The trade is looked up by tradeNo together with partnerId.
	 */
	public static void queryTrade(String tradeNo, String partnerId,
			Handler handler) {
		ConnectionRequest cq2 = RequestFactory.create(101, 401);
		RequestPayload payload2 = PayloadFactory.getInstance().createPayload();
		payload2.putValue("tradeNo", tradeNo);
		payload2.putValue("partnerId", partnerId);
		cq2.setPayload(payload2);
		send(cq2, handler);
	}

	/**
	 * A two-key payload of partnerId and userId.
	 */
	public static void queryBankCards(String partnerId, String userId,
			Handler handler) {
		ConnectionRequest cq1 = RequestFactory.create(101, 410);
		RequestPayload payload1 = PayloadFactory.getInstance().createPayload();

		payload1.putValue("partnerId", partnerId);
		payload1.putValue("userId", userId);

		cq1.setPayload(payload1);
		send(cq1, handler);
	}

	/**
	 * instChannelApi is sent as given, under the same key that bindBankCard fills.
	 */
	public static void queryBankList(String partnerId, String instChannelApi,
			Handler handler) {
		ConnectionRequest cq1 = RequestFactory.create(101, 411);
		RequestPayload payload1 = PayloadFactory.getInstance().createPayload();
		payload1.putValue("partnerId", partnerId);
		payload1.putValue("instChannelApi", instChannelApi);

		cq1.setPayload(payload1);
		send(cq1, handler);
	}
}
