/*
 * Collects a security question and answer with the old, new and confirmed payment passwords,
 * validates them, and sends PayApi.changePassword with the session's partner id and the config's
 * user name. onCreate binds the spinner and the four edit fields, and changePayPassword reads
 * them, so it may only run after onCreate. The OK button's listener holds this activity. The
 * server reply goes to requestCallback, a ModifyPayerPasswordCallback that is also given this
 * activity.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

/**
 * 更改支付密码
 * 
 */
public class ModifyPayerPasswordActivity extends Activity {

	private Button okButton;
	private EditText oldPayPasswordEdit, newPayPasswordEdit,
			confirmPayPasswordEdit;
	private EditText answerEdit;
	private Spinner questionSpinner;

	protected void changePayPassword() {
		String partnerId = ((YijixPayerApplication) getApplication())
				.getSession().partnerId;
		String userName = ((YijixPayerApplication) getApplication()).getConfig().userName;

		// 更新支付密码-问题的选择
		String questionString = questionSpinner.getSelectedItem().toString();
		// 更新支付密码-问题答案的读取
		String answerString = answerEdit.getText().toString().trim();

		// 修改支付密码,输入的完整性
		String oldPayPassword = oldPayPasswordEdit.getText().toString();
		String newPayPassword = newPayPasswordEdit.getText().toString();
		String confirmPayPassword = confirmPayPasswordEdit.getText().toString();

		// The checks run in order and stop at the first empty field. Example: empty answer plus
		// empty old password shows only the answer message.
		if (answerString.equals("")) {
			UiHelper.showToast("请输入问题回答", false);
		} else if (oldPayPassword.equals("")) {
			UiHelper.showToast("请输入旧支付密码", false);
		} else if (newPayPassword.equals("")) {
			UiHelper.showToast("请输入新支付密码", false);
		} else if (confirmPayPassword.equals("")) {
			UiHelper.showToast("请再次输入新支付密码", false);
		} else if (!confirmPayPassword.equals(newPayPassword)) {
			UiHelper.showToast("两次输入的新支付密码不同，请核对", false);
		} else {
			try {
				// If building or sending the request throws, the catch dismisses the progress
				// indicator and shows a retry message.
				UiHelper.showProgress(this, "发送请求中");
				// Both the new and the confirmed password are sent; they are equal by the time
				// this line runs.
				PayApi.changePassword(userName, oldPayPassword, newPayPassword,
						confirmPayPassword, partnerId, questionString,
						answerString, requestCallback);
			} catch (Exception e) {
				e.printStackTrace();
				UiHelper.dismissProgress();
				UiHelper.showToast("请求发送失败，请稍后重试", false);
			}
		}
	}

	/**
	 * This is a field initializer, so it runs when the activity object is constructed, before
	 * onCreate and before any view is bound.
	 */
	private CallbackHandler requestCallback = new ModifyPayerPasswordCallback(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_payer_password);
		((TextView) findViewById(R.id.yijipay_TitleItemName)).setText("修改支付密码"); // 活动标题

		// 注册按钮监听
		okButton = (Button) findViewById(R.id.button_modify_ok);
		okButton.setOnClickListener(new ModifyPayerPasswordClickListener(this));

		// 获取Edit组件
		oldPayPasswordEdit = (EditText) findViewById(R.id.EditText_modify_pay_pwd_old);
		newPayPasswordEdit = (EditText) findViewById(R.id.EditText_modify_pay_pwd);
		confirmPayPasswordEdit = (EditText) findViewById(R.id.EditText_modify_pay_pwd2);
		answerEdit = (EditText) findViewById(R.id.EditText_modify_pay_answer);

		// 获取问题选择的Spinner组件
		questionSpinner = (Spinner) findViewById(R.id.spinner_modify_question);
	}

}
