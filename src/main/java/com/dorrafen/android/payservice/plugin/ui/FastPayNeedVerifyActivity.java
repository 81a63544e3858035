/*
 * Completes a fast card payment that needs a verification code. onCreate takes the chosen card and
 * the payment password from the intent extras and finds the code field. submitFastPay then adds
 * the partner and trade numbers from the session and the user id and name from the config, and
 * sends them all through PayApi.confirmPayment. The reply goes to payCallback, and onCreate must
 * have run before any submit.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.bean.BankBean;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

/**
 * 快捷支付界面类
 */
public class FastPayNeedVerifyActivity extends Activity {
	private BankBean bankInfo;

	private String payPassword;

	/**
	 * Built at field setup with this activity, so one handler serves every submit.
	 */
	private CallbackHandler payCallback = new FastPayVerifyResponseHandler(this);
	private Button okButton;
	EditText verifyCodeEdit;

	/**
	 * 提交快捷支付
	 */
	final void submitFastPay() {
		String partnerId = ((YijixPayerApplication) getApplication()).getSession().partnerId;
		String tradeNo = ((YijixPayerApplication) getApplication()).getSession().tradeNo;
		String userId = ((YijixPayerApplication) getApplication()).getConfig().userId;
		String serialNumber = bankInfo.serialNumber;
		String userName = ((YijixPayerApplication) getApplication()).getConfig().userName;
		String verifyCode;
		// A 7-character password stops here with a toast and nothing is sent, while 8 or more
		// passes.
		if (payPassword.equals("") || payPassword.length() < 8) {
			UiHelper.showToast("请输入 大于8位的支付密码", false);
			return;
		}

		// The code is sent as typed, with no empty check.
		verifyCode = verifyCodeEdit.getText().toString();
		Log.v("YijixPayerTag", "partnerId: " + partnerId);
		Log.v("YijixPayerTag", "userId: " + userId);
		Log.v("YijixPayerTag", "serialNumber: " + serialNumber);
		Log.v("YijixPayerTag", "tradeNo: " + tradeNo);
		Log.v("YijixPayerTag", "payId: " + "");
		// The progress dialog is shown before the request. If confirmPayment throws, it is closed
		// again with a toast.
		UiHelper.showProgress(this, "请求快捷支付中");
		try {
			PayApi.confirmPayment(partnerId, userId, serialNumber, tradeNo, payPassword, userName, verifyCode, "", payCallback);
		} catch (Exception e) {
			e.printStackTrace();
			UiHelper.dismissProgress();
			UiHelper.showToast("请求发送失败，请稍后重试", false);
		}

	}

	/**
	 * 关闭界面
	 */
	protected void closePage() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fast_pay_need_verify);

		TextView title = (TextView) findViewById(R.id.yijipay_TitleItemName);
		title.setText("快捷支付");
		Bundle args = getIntent().getExtras();
		// The intent must carry both extras; with no extras at all args is null and these lines
		// throw.
		bankInfo = (BankBean) args.getSerializable("bankInfoBean");
		payPassword = args.getString("payPassword");
		okButton = (Button) findViewById(R.id.button_ok);
		okButton.setOnClickListener(new VerifyCodeClickListener(this));
		verifyCodeEdit = (EditText) findViewById(R.id.EditText_reg2_verify);
	}

}
