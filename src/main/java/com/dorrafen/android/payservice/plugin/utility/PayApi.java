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
	private static Connection client = null;

	public static Connection getClient() throws NetworkException {
		if (client == null) {
			client = ConnectionFactory.createConnection();
			client.setCallback(new ConnectionCallback(""));
			client.connectWithRetry(3);
		}
		return client;
	}

	// Logs the column headers, their types and the rows of a payload.
	public static void logResponse(RequestPayload payload, Handler outterhandler) {

		int ls_faquence = payload.getColumnCount();

		String[] s_SendHeaderArray = new String[ls_faquence];
		String[] s_SendHeaderTypeArray = new String[ls_faquence];

		for (int i = 1; i <= ls_faquence; i++) {
			s_SendHeaderArray[i - 1] = payload.getColumnName(i);
			s_SendHeaderTypeArray[i - 1] = String.valueOf(payload.getColumnType(i));
		}
		payload.rewind();
		while (payload.hasNextRow()) {
			payload.nextRow();
			String[] s_SendDataArray = new String[ls_faquence];
			for (int i = 1; i <= ls_faquence; i++) {
				s_SendDataArray[i - 1] = (String) payload.getValue(i);
				Log.v("PayPluginTag", "head  " + s_SendHeaderArray[i - 1]
						+ " headtype " + s_SendHeaderTypeArray[i - 1] + ""
						+ s_SendDataArray[i - 1]);
			}
		}
	}

	public static void send(ConnectionRequest request, Handler handler) {
		if (client != null) {
			client.sendRequest(request, handler);
		}
	}

	public static void queryPartner(String partnerId, Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 404);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("partnerId", partnerId);
		cq.setPayload(payload);

		send(cq, handler);
	}

	public static void queryUser(String loginPass, String partner,
			Handler handler) {
		ConnectionRequest cq2 = RequestFactory.create(101, 202);
		RequestPayload payload2 = PayloadFactory.getInstance().createPayload();
		payload2.putValue("userId", loginPass);
		payload2.putValue("partnerId", partner);
		cq2.setPayload(payload2);
		logResponse(payload2, handler);

		send(cq2, handler);
	}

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

	public static void changePassword(String userName, String oldPass,
			String newloginPass, String newloginPassConfirm, String partner,
			String newQuestion, String newAnswer, Handler handler) {
		ConnectionRequest cq3 = RequestFactory.create(101, 203);

		RequestPayload payload3 = PayloadFactory.getInstance().createPayload();
		payload3.putValue("userName", userName);
		payload3.putValue("oldPassword", oldPass);
		payload3.putValue("newPassword", newloginPass);
		payload3.putValue("newConfirmPassword", newloginPassConfirm);
		payload3.putValue("partnerId", partner);
		payload3.putValue("question", newQuestion);
		payload3.putValue("answer", newAnswer);

		cq3.setPayload(payload3);
		send(cq3, handler);
	}

	public static void updateUserInfo(String userid, String accountId,
			String realname, String email, String provinceid, String cityid,
			String address, String partner, Handler handler) {
		ConnectionRequest cq3 = RequestFactory.create(101, 205);

		RequestPayload payload3 = PayloadFactory.getInstance().createPayload();
		payload3.putValue("userId", userid);
		payload3.putValue("userName", accountId);
		payload3.putValue("realName", realname);
		payload3.putValue("email", email);
		payload3.putValue("province", provinceid);
		payload3.putValue("city", cityid);
		payload3.putValue("address", address);
		payload3.putValue("partnerId", partner);

		cq3.setPayload(payload3);
		send(cq3, handler);
	}

	public static void createTrade(String partner, String tradeSeller,
			String accountId, String buyerName, String price,
			String GoodsName, String GoodsInfo, String pagereturn, String tradeNo, 
			String notifyUrl,
			Handler handler) {
		ConnectionRequest cq4 = RequestFactory.create(101, 409);
		RequestPayload payload4 = PayloadFactory.getInstance().createPayload();
		payload4.putValue("partnerId", partner);
		payload4.putValue("sellerUserId", tradeSeller);
		payload4.putValue("userId", accountId);
		payload4.putValue("userName", buyerName);
		payload4.putValue("tradeAmount", price);
		payload4.putValue("tradeName", GoodsName);
		payload4.putValue("tradeMemo", GoodsInfo);
		payload4.putValue("tradeInfo", pagereturn);
		payload4.putValue("outOrderNo", tradeNo);
		payload4.putValue("notifyUrl", notifyUrl);
		
		cq4.setPayload(payload4);
		send(cq4, handler);
	}

	public static void register(String userId, String username,
			String realname, String pass, String partner, String code,
			String provinceid, String cityid, String security_pass,
			String question, String answer, CallbackHandler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 201);

		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("userName", userId);
		payload.putValue("realName", username);
		payload.putValue("email", realname);
		payload.putValue("loginPassword", pass);
		payload.putValue("partnerId", partner);
		payload.putValue("smsVerifyCode", code);
		payload.putValue("province", provinceid);
		payload.putValue("city", cityid);
		payload.putValue("payPassword", security_pass);
		payload.putValue("question", question);
		payload.putValue("answer", answer);

		cq.setPayload(payload);
		send(cq, handler);
	}

	public static void bindBankCard(String partner, String userId,
			String userName, String bankShortCode, String bankNo, String idno,
			String userPhone, String cardType, String idType, String useType,
			String YnProtocol, String payChannel, String bankCardNo,
			Handler handler) {
		ConnectionRequest cq6 = RequestFactory.create(101, 412);
		RequestPayload payload6 = PayloadFactory.getInstance().createPayload();
		payload6.putValue("partnerId", partner);
		payload6.putValue("userId", userId);
		payload6.putValue("fullName", userName);
		payload6.putValue("bankForShort", bankShortCode);
		payload6.putValue("bankCardNumber", bankNo);
		payload6.putValue("certNumber", idno);
		payload6.putValue("phoneNumber", userPhone);
		payload6.putValue("cardType", cardType);
		payload6.putValue("certType", idType);
		payload6.putValue("vaildDate", useType);
		payload6.putValue("", YnProtocol);
		payload6.putValue("instChannelApi", payChannel);
		payload6.putValue("bankName", bankCardNo);

		cq6.setPayload(payload6);
		send(cq6, handler);
	}

	public static void applyContractSign(String partner, String applyNo,
			String signflag, String contractNo, String protocolNo,
			String accountId, String buyerName, String bankNo, String idno,
			String userPhone, String cardType, String idType, String trade_money,
			String bankShortName, String useType, String YnProtocol,
			Handler handler) {
		ConnectionRequest cq5 = RequestFactory.create(101, 415);
		RequestPayload payload5 = PayloadFactory.getInstance().createPayload();
		payload5.putValue("partnerId", partner);
		payload5.putValue("verifyCode", applyNo);
		payload5.putValue("signApplyEnum", signflag);
		payload5.putValue("payId", contractNo);
		payload5.putValue("seqId", protocolNo);
		payload5.putValue("userId", accountId);
		payload5.putValue("fullName", buyerName);
		payload5.putValue("accountNo", bankNo);
		payload5.putValue("certNo", idno);
		payload5.putValue("mobileNo", userPhone);
		payload5.putValue("cardType", cardType);
		payload5.putValue("certType", idType);
		payload5.putValue("amount", trade_money);
		payload5.putValue("bankForShort", bankShortName);
		payload5.putValue("validDate", useType);
		payload5.putValue("", YnProtocol);
		cq5.setPayload(payload5);

		send(cq5, handler);
	}

	public static void getUserInfo(String partnerId, Handler handler) {
		ConnectionRequest cq2 = RequestFactory.create(101, 501);
		RequestPayload payload2 = PayloadFactory.getInstance().createPayload();
		cq2.setPayload(payload2);
		send(cq2, handler);
	}

	public static void checkUserExists(String userName, String partnerId,
			Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 210);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("userName", userName);
		payload.putValue("partnerId", partnerId);

		cq.setPayload(payload);
		send(cq, handler);
	}

	public static void changeLoginPassword(String userName, String partnerId,
			String oldPsword, String newPassword, String newPassRedo,
			Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 209);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("userName", userName);
		payload.putValue("partnerId", partnerId);
		payload.putValue("oldPassword", oldPsword);
		payload.putValue("newPassword", newPassword);
		payload.putValue("newConfirmPassword", newPassRedo);
		cq.setPayload(payload);
		send(cq, handler);
	}

	public static void resetPayPassword(String userName, String partnerId,
			String code, String newPayPassword, String newPayRedo,
			String question, String answer, Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 213);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("userName", userName);
		payload.putValue("partnerId", partnerId);
		payload.putValue("verifyCode", code);
		payload.putValue("newPassword", newPayPassword);
		payload.putValue("newConfirmPassword", newPayRedo);
		payload.putValue("question", question);
		payload.putValue("answer", answer);

		cq.setPayload(payload);
		send(cq, handler);
	}

	public static void payTrade(String partnerId, String sellerUserId,
			String userId, String userName, String transactionNo,
			String payPassword, String serialNumber, String bankForShort,
			Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 405);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();

		payload.putValue("partnerId", partnerId);
		payload.putValue("sellerUserId", sellerUserId);
		payload.putValue("userId", userId);
		payload.putValue("userName", userName);
		payload.putValue("tradeNo", transactionNo);
		payload.putValue("payPassword", payPassword);

		cq.setPayload(payload);
		send(cq, handler);
	}


	public static void queryCities(String provice, Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 502);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("provinceId", provice);
		cq.setPayload(payload);
		send(cq, handler);
	}

	public static void queryUserStatus(String userName, String partnerId,
			Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 211);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("userName", userName);
		payload.putValue("partnerId", partnerId);
		cq.setPayload(payload);
		send(cq, handler);
	}

	public static void resetLoginPassword(String userName, String partnerId,
			String code, String newPayPassword, String newPayRedo,
			Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 212);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("userName", userName);
		payload.putValue("partnerId", partnerId);
		payload.putValue("verifyCode", code);
		payload.putValue("newPassword", newPayPassword);
		payload.putValue("newConfirmPassword", newPayRedo);
		cq.setPayload(payload);
		send(cq, handler);
	}

	public static void confirmPayment(String partnerId, String userId,
			String serialNumber, String tradeNo, String payPassword,
			String bankCardNo, String payId, String protocolNo,
			Handler handler) {
		ConnectionRequest cq1 = RequestFactory.create(101, 414);
		RequestPayload payload1 = PayloadFactory.getInstance().createPayload();
		payload1.putValue("partnerId", partnerId);
		payload1.putValue("userId", userId);
		payload1.putValue("serialNumber", serialNumber);
		payload1.putValue("tradeNo", tradeNo);
		payload1.putValue("payPassword", payPassword);
		payload1.putValue("userName", bankCardNo);
		payload1.putValue("verifyCode", payId);
		payload1.putValue("payId", protocolNo);

		cq1.setPayload(payload1);
		send(cq1, handler);
	}

	public static void getCheckCode(String codelen, String partner,
			Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 301);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("codeSize", codelen);
		payload.putValue("partnerId", partner);
		cq.setPayload(payload);
		send(cq, handler);
	}

	public static void payByAccount(String partnerId, String userId,
			String serialNumber, String transactionNo, String payPassword,
			Handler handler) {
		ConnectionRequest cq1 = RequestFactory.create(101, 413);
		RequestPayload payload1 = PayloadFactory.getInstance().createPayload();

		payload1.putValue("partnerId", partnerId);
		payload1.putValue("userId", userId);
		payload1.putValue("serialNumber", serialNumber);
		payload1.putValue("amount", transactionNo);
		payload1.putValue("payPassword", payPassword);

		cq1.setPayload(payload1);
		send(cq1, handler);
	}

	public static void sendSmsCode(String phone, String partner,
			Handler handler) {
		ConnectionRequest cq = RequestFactory.create(101, 302);
		RequestPayload payload = PayloadFactory.getInstance().createPayload();
		payload.putValue("mobile", phone);
		payload.putValue("partnerId", partner);
		cq.setPayload(payload);
		send(cq, handler);
	}

	public static void queryTrade(String transactionNo, String partnerId,
			Handler handler) {
		ConnectionRequest cq2 = RequestFactory.create(101, 401);
		RequestPayload payload2 = PayloadFactory.getInstance().createPayload();
		payload2.putValue("tradeNo", transactionNo);
		payload2.putValue("partnerId", partnerId);
		cq2.setPayload(payload2);
		send(cq2, handler);
	}

	public static void queryBankCards(String partnerId, String userId,
			Handler handler) {
		ConnectionRequest cq1 = RequestFactory.create(101, 410);
		RequestPayload payload1 = PayloadFactory.getInstance().createPayload();

		payload1.putValue("partnerId", partnerId);
		payload1.putValue("userId", userId);

		cq1.setPayload(payload1);
		send(cq1, handler);
	}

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
