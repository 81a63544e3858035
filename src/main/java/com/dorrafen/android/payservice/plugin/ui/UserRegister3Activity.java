/*
 * Last registration screen: it reads the shared RegisterInfoBean from the "reginforbean" extra,
 * collects the pay password twice, a security question and its answer, and sends everything to
 * PayApi.register. The outcome goes to a UserRegisterHandler built with this activity.
 * goToPayLogin then returns to the login screen and clears the registration screens above it.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.bean.RegisterInfoBean;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;

/*
 * 注册3需要用户输入支付密码和密码问题等
 */

public class UserRegister3Activity extends Activity {
	// passed on from UserRegister2Activity
	RegisterInfoBean registerInfo;
	private Button submitButton;
	private EditText payPwdInput;
	private EditText payPwdConfirmInput;
	private EditText payAnswerInput;
	private Spinner payQuestionSpinner;
	/**
	 * Built with this activity and passed as the last argument of PayApi.register, where the
	 * server outcome is delivered.
	 */
	private CallbackHandler resultCallback = new UserRegisterHandler(this);

	/**
	 * Copies the pay password, question and answer into the bean, then sends every collected field
	 * to PayApi.register. A confirmation that differs from the pay password stops with a toast. The
	 * outcome arrives through resultCallback. An exception thrown while sending closes the progress
	 * with a toast, and the screen stays open.
	 */
	protected void submitRegistration() {
		registerInfo.payPassword = payPwdInput.getText().toString().trim();
		// Both values are trimmed first, so " 1234 " and "1234" count as equal.
		if (!payPwdConfirmInput.getText().toString().trim().equals(registerInfo.payPassword)) {
			UiHelper.dismissProgress();
			UiHelper.showToast("两次输入的支付密码不同，请核对", false);
			return;
		}
		// getSelectedItem returns null when the spinner has no items, so the question list must
		// not be empty.
		registerInfo.payQuestion = payQuestionSpinner.getSelectedItem().toString();
		registerInfo.payAnswer = payAnswerInput.getText().toString().trim();
		// Logs the phone number at verbose level before sending.
		Log.v("YijixPayerTag", "reginforbean.phone: " + registerInfo.phone);
		try {
			// All arguments are positional Strings, so this order must match the register
			// signature exactly.
			PayApi.register(registerInfo.phone, registerInfo.trueName, registerInfo.email,
					registerInfo.password, registerInfo.partnerId, registerInfo.verifyCode,
					registerInfo.provinceCode, registerInfo.cityCode, registerInfo.payPassword,
					registerInfo.payQuestion, registerInfo.payAnswer,
					this.resultCallback);

		} catch (Exception e) {
			// The request is not retried; the user has to press submit again.
			e.printStackTrace();
			UiHelper.dismissProgress();
			UiHelper.showToast("请求发送失败，请稍后重试", false);
		}
	}

	protected void goToPayLogin() {
		Intent intent = new Intent(this, PayLoginActivity.class);
		// With CLEAR_TOP, an existing PayLoginActivity in the task is brought forward and the
		// screens above it are removed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		// Also finishes this screen in case no login screen was below it.
		finish();
	}

	/**
	 * 加载UserRegister3界面<br>
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_register3);
		((TextView) findViewById(R.id.yijipay_TitleItemName)).setText("注册");
		// 从Intent中取回RegisterInfoBean对象
		this.registerInfo = (RegisterInfoBean) getIntent().getExtras()
				.getSerializable("reginforbean");

		this.submitButton = ((Button) findViewById(R.id.button_reg3_ok));
		this.submitButton.setOnClickListener(new RegisterClickListener(this));

		// The inputs are looked up after the listener is attached; that is fine because a click
		// can only arrive once onCreate has returned.
		this.payPwdInput = ((EditText) findViewById(R.id.EditText_reg3_pay_pwd));
		this.payPwdConfirmInput = ((EditText) findViewById(R.id.EditText_reg3_pay_pwd2));
		this.payAnswerInput = ((EditText) findViewById(R.id.EditText_reg3_pay_answer));
		this.payQuestionSpinner = ((Spinner) findViewById(R.id.spinner_payer_question));

	}
}
