/*
 * Shows the order from the application session so the payer can confirm it before paying. onCreate
 * wires the confirm and cancel buttons to listeners holding this activity, then fills the text
 * views. goToPayLogin opens the pay login screen and closes this one. The back key does not leave
 * directly but asks through a dialog whether to quit the payment.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.bean.PayerInfo;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

/**
 * 办结订单界面类
 */
public class CheckOrderActivity extends Activity {
	private Button okButton;
	private Button cancelButton;

	/**
	 * 确认订单信息
	 */
	protected void goToPayLogin() {
		startActivity(new Intent(this, PayLoginActivity.class));
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		// Closing here takes the confirmation off the back stack, so backing out of pay login does
		// not return to it.
		finish();
	}

	/**
	 * 显示订单信息
	 */
	protected void showOrderInfo() {
		// The session must already hold the parsed order, as LoadingActivity stores it before
		// starting this screen; a null session would throw here.
		PayerInfo payerInfo = ((YijixPayerApplication) getApplication()).getSession();
		TextView textview_order_cus_name = (TextView) findViewById(R.id.TextView_order_cus_name);
		TextView textview_order_number = (TextView) findViewById(R.id.TextView_order_number);
		TextView textview_order_money = (TextView) findViewById(R.id.TextView_order_money);
		TextView textview_order_time = (TextView) findViewById(R.id.TextView_order_time);
		TextView textview_oder_content = (TextView) findViewById(R.id.TextView_oder_content);
		TextView textview_money_type = (TextView) findViewById(R.id.TextView_money_type);
		TextView textview_order_type = (TextView) findViewById(R.id.TextView_order_type);
		// customerName holds the partner id, copied there when the order string was parsed.
		textview_order_cus_name.setText(payerInfo.customerName);
		textview_order_number.setText(payerInfo.outTradeNo);
		// tradeAmount is shown exactly as given in the order string, followed by the yuan unit, e.g.
		// "0.01" becomes "0.01 元".
		textview_order_money.setText(payerInfo.tradeAmount + " 元");
		textview_order_time.setText(payerInfo.orderTime);
		textview_oder_content.setText(payerInfo.subject);
		textview_money_type.setText(payerInfo.moneyType);
		textview_order_type.setText(payerInfo.orderType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_order);

		TextView title = (TextView) findViewById(R.id.yijipay_TitleItemName);
		title.setText("订单确认");
		okButton = (Button) findViewById(R.id.button_order_ok);
		okButton.setOnClickListener(new CheckOrderOkListener(this));
		cancelButton = (Button) findViewById(R.id.button_order_cancel);
		cancelButton.setOnClickListener(new CheckOrderCancelListener(this));
		// Runs after setContentView because the lookups inside need the inflated layout.
		showOrderInfo();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// result stays true, so the key is consumed and the screen stays until the dialog's
			// listener acts.
			UiHelper.showConfirmDialog(this, R.string.StrConfirmPayTitle, "支付没有完成，您是否退出支付服务？", new CheckOrderDialogListener(this),
					null, R.drawable.title_icon_question, true);
			break;
		// Home and 0 return false without reaching super.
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
