/*
 * Resets either the login password or the payment password, chosen by the isForgetLoginPwd extra.
 * The user types a phone number and asks for a code: requestVerifyCode checks the number, locks
 * the fetch button, starts a countdown on countdownHandler and calls PayApi.queryUserStatus.
 * submitNewPassword then checks the number, the code, the security answer (payment password only)
 * and the two new passwords, and calls the matching reset API. Both requests report to
 * verifyCallback.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.ImageDecoder;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

/**
 * 忘记密码界面类(能够找回支付密码和登录密码)
 */
public class ForgetPasswordActivity extends Activity {

	/**
	 * Read once in onCreate; it sets the title, hides the question fields and picks which reset
	 * call is made.
	 */
	private boolean isForgetLoginPwd;

	private EditText phoneEdit;

	Runnable countdownRunnable;
	/**
	 * Countdown start value of 60, package-visible rather than private.
	 */
	int countdownSeconds = 60;
	CallbackHandler countdownHandler = new ForgetPasswordResponseHandler(this);
	Button fetchCodeButton;

	private CallbackHandler verifyCallback = new ForgetPasswordRequestHandler(this);
	DialogInterface.OnClickListener dialogListener = new ForgetPasswordDialogListener(this);
	private EditText verifyCodeEdit;
	private Button okButton;
	private LinearLayout questionLayout;
	private EditText answerEdit;
	private Spinner questionSpinner;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;

	/**
	 * 请求服务器发送动态码到注册手机中
	 */
	protected void requestVerifyCode() {
		String phoneNumber = phoneEdit.getText().toString();
		if (!ImageDecoder.isPhoneNumber(phoneNumber)) {
			UiHelper.showToast("手机号码输入有误，请确认重输", false);
			return;
		}
		String partnerId = ((YijixPayerApplication) getApplication()).getSession().partnerId;

		// Pins the layout width to the button's current width so later content changes do not
		// resize it.
		fetchCodeButton.setEnabled(false);
		int width = fetchCodeButton.getWidth();
		ViewGroup.LayoutParams params = fetchCodeButton.getLayoutParams();
		params.width = width;
		fetchCodeButton.setLayoutParams(params);
		fetchCodeButton.setFocusable(true);

		fetchCodeButton.requestFocus();
		// The first tick is posted after 1000 ms; countdownRunnable is set at the end of onCreate,
		// so it exists by the time the button can be clicked.
		countdownHandler.postDelayed(countdownRunnable, 1000);
		fetchCodeButton.setEnabled(false);

		UiHelper.showToast("正在请求服务器给您发送一条含有验证码的短信", false);

		try {
			// Failures are only printed; the button stays disabled and the countdown already
			// posted still runs.
			PayApi.queryUserStatus(phoneNumber, partnerId, verifyCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交新密码，同时更新相应密码
	 */
	protected void submitNewPassword() {
		String partnerId = ((YijixPayerApplication) getApplication()).getSession().partnerId;
		String userName = phoneEdit.getText().toString();
		if (!ImageDecoder.isPhoneNumber(userName)) {
			UiHelper.showToast("手机号码输入有误，请确认重输", false);
			return;
		}

		// Trimmed first, so a code of only spaces counts as empty.
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		if (verifyCode.equals("")) {
			UiHelper.showToast("验证码为空", false);
			return;
		}
		String question = "";
		String answer = "";
		// For the login password, question and answer stay empty strings. For the payment password
		// the spinner must hold a selected item, since getSelectedItem returns null when it is
		// empty.
		if (!isForgetLoginPwd) {
			question = questionSpinner.getSelectedItem().toString().trim();
			answer = answerEdit.getText().toString().trim();
			if (answer.equals("")) {
				UiHelper.showToast("你输入的答案为空，谢谢！", false);
				return;
			}
		}
		// Both entries are trimmed before comparing, so " abc1234 " and "abc1234" count as a match
		// and the trimmed value is sent.
		String newPassword = newPasswordEdit.getText().toString().trim();
		String newConfirmPassword = confirmPasswordEdit.getText().toString().trim();
		if (newPassword.equals("")) {
			UiHelper.showToast("请输入新密码", false);
			return;
		}
		if (newConfirmPassword.equals("")) {
			UiHelper.showToast("请再次输入新密码", false);
			return;
		}
		if (!newConfirmPassword.equals(newPassword)) {
			UiHelper.showToast("两次输入的新密码不同，请核对", false);
			return;
		}
		Log.v("YijixPayerTag", "partnerId: " + partnerId);
		Log.v("YijixPayerTag", "userName: " + userName);
		Log.v("YijixPayerTag", "question: " + question);
		// Exceptions are only printed, and no toast is shown.
		try {
			if (isForgetLoginPwd) {
				PayApi.resetLoginPassword(userName, partnerId, verifyCode, newPassword, newConfirmPassword, verifyCallback);
			} else {
				PayApi.resetPayPassword(userName, partnerId, verifyCode, newPassword, newConfirmPassword, question, answer,
						verifyCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_password);

		TextView title = (TextView) findViewById(R.id.yijipay_TitleItemName);
		Bundle bundle = getIntent().getExtras();
		// getBoolean gives false when the key is missing, so payment password mode is the default;
		// a launch with no extras at all throws here.
		isForgetLoginPwd = bundle.getBoolean("isForgetLoginPwd");
		if (isForgetLoginPwd) {
			title.setText("找回登录密码");
		} else {
			title.setText("找回支付密码");
		}
		phoneEdit = (EditText) findViewById(R.id.edittext_phone_number);
		verifyCodeEdit = (EditText) findViewById(R.id.editview_verifycode);
		fetchCodeButton = (Button) findViewById(R.id.fetchverifybtn);
		fetchCodeButton.setOnClickListener(new FetchVerifyCodeClickListener(this));

		answerEdit = (EditText) findViewById(R.id.edittext_forget_answer);
		questionSpinner = (Spinner) findViewById(R.id.spinner_forget_question);
		questionLayout = (LinearLayout) findViewById(R.id.layout_spinner_forget_question);
		if (isForgetLoginPwd) {
			answerEdit.setVisibility(View.GONE);
			questionSpinner.setVisibility(View.GONE);
			questionLayout.setVisibility(View.GONE);
		}

		okButton = (Button) findViewById(R.id.button_forget_ok);
		okButton.setOnClickListener(new ForgetPasswordOkClickListener(this));

		newPasswordEdit = (EditText) findViewById(R.id.edittext_new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.edittext_new_password_2);

		countdownRunnable = new CountdownRunnable(this);

	}

}
