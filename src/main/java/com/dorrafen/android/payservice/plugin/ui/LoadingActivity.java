/*
 * Runs the startup work of a payment: it parses the merchant order string held by the application
 * into a PayerInfo session, checks its fields and queries the trade through PayApi.queryTrade.
 * onCreate clears three flags, posts LoadingDelayRunnable on its own handler after 1500 ms and
 * posts LoadingTaskRunnable on the application's handler after 200 ms. launchCheckOrderIfReady
 * opens the order confirmation only when orderLoaded and tradeChecked are set and cancelled is
 * not. The back key sets cancelled and asks whether to quit.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.bean.PayerInfo;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * 业务逻辑处理界面类
 */
public class LoadingActivity extends Activity {

	Handler handler;
	/**
	 * Package-visible flags, reset in onCreate, that together gate launchCheckOrderIfReady.
	 */
	boolean orderLoaded;
	boolean tradeChecked;
	boolean cancelled;

	private CallbackHandler queryCallback = new LoadingResponseHandler(this);

	/**
	 * 对订单进行解析，装入储存区
	 */
	final void parseOrderInfo() {
		// A fresh PayerInfo is filled on each call and replaces the session at the end, so keys
		// missing from the string stay null.
		PayerInfo payerInfo = new PayerInfo();
		String orderInfo = ((YijixPayerApplication) getApplication()).getBaseParams();
		// Tokens are split on '&' and trimmed, and each expected token looks like key="value". For
		// partner="abc", cutting the prefix leaves "abc" with its quotes; indexOf gives 0 and
		// lastIndexOf gives 4, so substring(1, 4) yields abc. A value with no quotes gives
		// substring(0, -1), which throws, and an '&' inside a value splits it into two tokens.
		// Unknown keys are skipped, and a repeated key keeps its last value.
		StringTokenizer tokenizerOrder = new StringTokenizer(orderInfo, "&");
		while (tokenizerOrder.hasMoreElements()) {
			String item = tokenizerOrder.nextToken().trim();
			String keypartner = "partner=";
			if (item.startsWith(keypartner)) {
				item = item.substring(keypartner.length());
				int indexStr = item.indexOf("\"");
				item = item.substring(indexStr + 1, item.lastIndexOf("\""));
				payerInfo.partnerId = item;
				// continue skips the remaining prefix tests once a key matches.
				continue;
			}
			String keyseller = "seller=";
			if (item.startsWith(keyseller)) {
				item = item.substring(keyseller.length());
				int indexStr = item.indexOf("\"");
				item = item.substring(indexStr + 1, item.lastIndexOf("\""));
				payerInfo.seller = item;
				continue;
			}
			String keyorderno = "out_trade_no=";
			if (item.startsWith(keyorderno)) {
				item = item.substring(keyorderno.length());
				int indexStr = item.indexOf("\"");
				item = item.substring(indexStr + 1, item.lastIndexOf("\""));
				payerInfo.outTradeNo = item;
				continue;
			}
			String keyordername = "subject=";
			if (item.startsWith(keyordername)) {
				item = item.substring(keyordername.length());
				int indexStr = item.indexOf("\"");
				item = item.substring(indexStr + 1, item.lastIndexOf("\""));
				payerInfo.subject = item;
				continue;
			}
			String keyordercontent = "body=";
			if (item.startsWith(keyordercontent)) {
				item = item.substring(keyordercontent.length());
				int indexStr = item.indexOf("\"");
				item = item.substring(indexStr + 1, item.lastIndexOf("\""));
				payerInfo.body = item;
				continue;
			}
			String keytotal_fee = "total_fee=";
			if (item.startsWith(keytotal_fee)) {
				item = item.substring(keytotal_fee.length());
				int indexStr = item.indexOf("\"");
				item = item.substring(indexStr + 1, item.lastIndexOf("\""));
				payerInfo.tradeAmount = item;
				continue;
			}
			String keynotify_url = "notify_url=";
			if (item.startsWith(keynotify_url)) {
				item = item.substring(keynotify_url.length());
				int indexStr = item.indexOf("\"");
				item = item.substring(indexStr + 1, item.lastIndexOf("\""));
				payerInfo.notifyUrl = item;
			}
		}
		// Order time is the device's local time at parsing, not a value from the order string.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		payerInfo.customerName = payerInfo.partnerId;
		payerInfo.orderTime = sdf.format(new Date(System.currentTimeMillis()));
		payerInfo.moneyType = "人民币";
		payerInfo.orderType = "即时转账";
		((YijixPayerApplication) getApplication()).setSession(payerInfo);
	}

	/**
	 * 查询订单
	 */
	final void queryOrder() {
		// Reads the session stored by parseOrderInfo, so that must run first.
		String partnerId = ((YijixPayerApplication) getApplication()).getSession().partnerId;
		String tradeNo = ((YijixPayerApplication) getApplication()).getSession().outTradeNo;
		try {
			// The result arrives on queryCallback; an exception here is only printed.
			PayApi.queryTrade(tradeNo, partnerId, queryCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断订单是否有效
	 * 
	 * @return 是否可用
	 */
	final boolean isOrderValid() {
		// Only presence and length are checked. For example, an outTradeNo of 33 characters fails,
		// while tradeAmount and seller only need to be non-null.
		PayerInfo payerInfo = ((YijixPayerApplication) getApplication()).getSession();
		if (payerInfo.partnerId == null)
			return false;
		if (payerInfo.seller == null)
			return false;
		if (payerInfo.outTradeNo == null)
			return false;
		if (payerInfo.outTradeNo.length() > 32)
			return false;
		if (payerInfo.subject == null)
			return false;
		if (payerInfo.subject.length() > 128)
			return false;
		if (payerInfo.body == null)
			return false;
		if (payerInfo.body.length() > 512)
			return false;
		if (payerInfo.tradeAmount == null)
			return false;
		if (payerInfo.notifyUrl == null)
			return false;
		if (payerInfo.notifyUrl.length() > 128)
			return false;
		return true;

	}

	/**
	 * Acts only when both steps are marked done and the user has not pressed back. It then
	 * finishes, so the loading screen cannot be returned to.
	 */
	void launchCheckOrderIfReady() {
		if (orderLoaded && tradeChecked && !cancelled) {
			startActivity(new Intent(this, CheckOrderActivity.class));
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			finish();
		}
	}

	/**
	 * 显示错误信息
	 * 
	 * @param message 提示信息
	 */
	public void showErrorDialog(String message) {
		Log.v("YijixPayerTag", "showErrorMeessageDialogd ****** " + Thread.currentThread().getName());
		UiHelper.showConfirmDialog(this, R.string.StrConfirmPayTitle, message, new ErrorDialogListener(this), null,
				R.drawable.title_icon_error, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading);
		orderLoaded = false;
		tradeChecked = false;
		cancelled = false;
		handler = new Handler();
		// Two delayed tasks start here: one on this screen's handler after 1500 ms, and one on the
		// application's handler after 200 ms.
		handler.postDelayed(new LoadingDelayRunnable(this), 1500);
		((YijixPayerApplication) getApplication()).getHandler().postDelayed(new LoadingTaskRunnable(this), 200);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike CheckOrderActivity, result stays false for back as well, and super is not called
		// for it.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Set before the dialog opens, so a launch attempt while the dialog is shown does
			// nothing.
			cancelled = true;
			UiHelper.showConfirmDialog(this, R.string.StrConfirmPayTitle, "支付没有完成，您是否退出支付服务？", new ExitConfirmListener(this),
					new ExitCancelListener(this), R.drawable.title_icon_question, true);
			break;
		case KeyEvent.KEYCODE_HOME:
			result = false;
			break;
		case KeyEvent.KEYCODE_0:
			result = false;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

}
