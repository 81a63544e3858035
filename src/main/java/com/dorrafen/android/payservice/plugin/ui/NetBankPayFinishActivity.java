/*
 * Ends an online-bank payment flow with two buttons, each given a listener that holds this
 * activity. finishAndReturn and returnAndRetry both set RESULT_OK with an explicit intent for
 * YijixPayerActivity and then finish, so the caller receives the same result from either. The back
 * key sets RESULT_CANCELED instead.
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

public class NetBankPayFinishActivity extends Activity {

	private Button finishButton, payAgainButton;

	/*
	 * 结束返回
	 */
	protected void finishAndReturn() {
		// setResult must come before finish() for the result to reach the caller.
		setResult(Activity.RESULT_OK, new Intent(this, YijixPayerActivity.class));
		// 需要Finish
		finish();
	}

	/*
	 * 重新支付
	 */
	protected void returnAndRetry() {
		// The result is identical to finishAndReturn's, so the caller cannot tell the two actions
		// apart by result code or data.
		setResult(Activity.RESULT_OK, new Intent(this, YijixPayerActivity.class));
		// 需要Finish
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_net_bank_pay_finish);
		((TextView) findViewById(R.id.yijipay_TitleItemName)).setText("网银支付"); // 活动标题

		// 结束按钮
		finishButton = (Button) findViewById(R.id.button_net_bank_pay_finish);
		finishButton.setOnClickListener(new NetBankPayFinishClickListener(this));

		// 重新支付按钮
		payAgainButton = (Button) findViewById(R.id.button_net_bank_pay_again);
		payAgainButton.setOnClickListener(new NetBankPayFinishRetryListener(
				this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 按键监听
		// Back is consumed. KEYCODE_0 and HOME return false without calling super; other keys use
		// the default handling.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			setResult(RESULT_CANCELED, new Intent(this, YijixPayerActivity.class));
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
