/*
 * Shows an online-bank payment confirmation: the user name, the bank name from a BankCardBean
 * passed in the "bean" extra, and the session's trade amount. The confirm button's listener holds
 * this activity. gotoNetBank builds a query URL from the bean, the config and the session, then
 * opens WebViewActivity for a result with request code 0. When that returns RESULT_OK, this screen
 * passes RESULT_OK with isNeedFresh=true back to its caller and closes. The back key returns
 * RESULT_CANCELED but also sets isNeedFresh=true.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.bean.AccountInfo;
import com.dorrafen.android.payservice.plugin.bean.BankCardBean;
import com.dorrafen.android.payservice.plugin.bean.PayerInfo;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

public class NetBankPayCheckActivity extends Activity {

	private Button confirmButton;
	/**
	 * Assigned in onCreate from the launching intent; gotoNetBank reads its website and
	 * payChannelApi, so onCreate must run first.
	 */
	private BankCardBean payInfo;

	/**
	 * 网银支付
	 */
	protected void gotoNetBank() {

		PayerInfo payerInfo = ((YijixPayerApplication) getApplication())
				.getSession();
		AccountInfo accountInfo = ((YijixPayerApplication) getApplication())
				.getConfig();

		// 对接地址组成
		String url = payInfo.website;
		url += "?userId=";
		url += accountInfo.userId;
		url += "&tradeNo=";
		url += payerInfo.tradeNo;
		url += "&tradeAmount=";
		url += payerInfo.tradeAmount;
		url += "&payChannelApi=";
		url += payInfo.payChannelApi; // 支付通道
		url += "&partnerId=";
		url += payerInfo.partnerId;
		Log.v("YijixPayerTag", "gotoNetbank: " + url);

		// 跳转到WebViewActivity
		Intent intent = new Intent(NetBankPayCheckActivity.this,
				WebViewActivity.class);
		Bundle bundle = new Bundle();
		// WebViewActivity receives the URL, a page title and isFinish=false under these keys.
		bundle.putString("url", url);
		bundle.putString("title", "网银支付");
		bundle.putBoolean("isFinish", false);
		intent.putExtras(bundle);
		// Request code 0 is the value that onActivityResult matches.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/*
	 * 跳转到WebViewActivity后，回来执行的动作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, including a cancelled web page, leaves this screen open so the user
		// can confirm again.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isNeedFresh", true);
			Log.v("YijixPayerTag", "SignFastPayActivity: onActivityResult: "
					+ "true");
			// The extras are added to the intent that started this activity, and that same intent
			// is returned as the result data.
			setResult(RESULT_OK, getIntent().putExtras(bundle));
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_net_bank_pay_check);
		((TextView) findViewById(R.id.yijipay_TitleItemName)).setText("网银支付"); // 活动标题

		// 注册网银支付确认按钮
		confirmButton = (Button) findViewById(R.id.button_ok_net_bank);
		confirmButton.setOnClickListener(new NetBankPayCheckClickListener(this));

		// 获取传递的Bean
		payInfo = (BankCardBean) getIntent().getExtras().getSerializable("bean");

		TextView nameTextView = (TextView) findViewById(R.id.TextView_net_bank_pay_cus_name);
		TextView bankTextView = (TextView) findViewById(R.id.TextView_net_bank_pay_bank_name);
		TextView priceTextView = (TextView) findViewById(R.id.TextView_net_bank_pay_account);

		// The amount is shown as the session's string followed by " 元", with no formatting.
		String amount = ((YijixPayerApplication) getApplication()).getSession().tradeAmount;

		// 获取账户信息
		nameTextView.setText(((YijixPayerApplication) getApplication())
				.getConfig().userName);
		bankTextView.setText(payInfo.bankName);
		priceTextView.setText(amount + " 元");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 键盘事件监听
		// Back is consumed after setting the result. KEYCODE_0 and HOME return false without
		// reaching super, so they skip default handling; every other key goes to super.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isNeedFresh", true);
			setResult(RESULT_CANCELED, getIntent().putExtras(bundle));
			finish();
			result = true;
			break;
		}
		case KeyEvent.KEYCODE_0: {
			break;
		}
		case KeyEvent.KEYCODE_HOME: {
			break;
		}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
