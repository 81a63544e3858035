/*
 * Collects the old, new and confirmed login passwords, checks them in a fixed order, and sends a
 * change request through PayApi.changeLoginPassword. The partner id comes from the application
 * session and the user name from its config. onCreate must run before changePassword because it
 * binds the edit fields that changePassword reads. The OK button and the visibility checkbox each
 * get a listener object that holds this activity, and the server reply goes to requestCallback.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

public class ModifyLoginPasswordActivity extends Activity {

	private Button okButton;
	/**
	 * Package-private, so other classes in this package that hold the activity can read these two
	 * fields directly.
	 */
	EditText oldPasswordEdit, newPasswordEdit;
	private EditText confirmPasswordEdit;
	private CheckBox passwordVisibleCheck;

	/**
	 * 修改登录密码
	 */
	protected void changePassword() {
		String partnerId = ((YijixPayerApplication) getApplication())
				.getSession().partnerId;
		String userName = ((YijixPayerApplication) getApplication()).getConfig().userName;

		// 修改登录密码,输入的完整性
		String oldPassword = oldPasswordEdit.getText().toString();
		String newPassword = newPasswordEdit.getText().toString();
		String confirmPassword = confirmPasswordEdit.getText().toString();

		// Only the first failing check shows a message and nothing is sent. Emptiness is tested
		// with equals(""), so a password of only spaces passes. Example: old "abc", new "q1",
		// confirm "q2" passes the first three checks and stops at the mismatch message.
		if (oldPassword.equals("")) {
			UiHelper.showToast("请输入旧登录密码", false);
		} else if (newPassword.equals("")) {
			UiHelper.showToast("请输入新登录密码", false);
		} else if (confirmPassword.equals("")) {
			UiHelper.showToast("请输入新登录密码", false);
		} else if (!newPassword.equals(confirmPassword)) {
			UiHelper.showToast("两次密码输入不一致", false);
		} else {
			Log.v("YijixPayerTag", "修改密码: " + "partnerId" + partnerId);
			Log.v("YijixPayerTag", "修改密码: " + "userName" + userName);
			try {
				// The progress indicator goes up before the request. If sending throws, the catch
				// block removes it so it does not stay on screen.
				UiHelper.showProgress(this, "发送请求中");
				// The outcome is delivered to requestCallback, which was built with this activity
				// when the activity was constructed.
				PayApi.changeLoginPassword(userName, partnerId, oldPassword,
						newPassword, newPassword, requestCallback);
			} catch (Exception e) {
				e.printStackTrace();
				UiHelper.dismissProgress();
				UiHelper.showToast("请求发送失败，请稍后重试", false);
			}
		}
	}

	/**
	 * 请求回调处理
	 */
	private CallbackHandler requestCallback = new ModifyLoginCallback(this) ;


	/**
	 * requestWindowFeature must be called before setContentView, because Android rejects window
	 * features requested after the content is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_login_password);
		((TextView) findViewById(R.id.yijipay_TitleItemName)).setText("修改登录密码"); // 活动标题

		// 注册按钮监听
		okButton = (Button) findViewById(R.id.button_modify_ok);
		// The listener receives this activity rather than a lambda, so it can call the protected
		// changePassword method from within the package.
		okButton.setOnClickListener(new ModifyLoginClickListener(this));

		// EditText获取
		oldPasswordEdit = (EditText) findViewById(R.id.EditText_modify_login_pwd_old);
		newPasswordEdit = (EditText) findViewById(R.id.EditText_modify_login_pwd);
		confirmPasswordEdit = (EditText) findViewById(R.id.EditText_modify_login_pwd_2);

		// 密码可见性监听
		passwordVisibleCheck = (CheckBox) findViewById(R.id.password_visible);
		// The checkbox listener also holds this activity, which gives it access to the
		// package-private password fields.
		passwordVisibleCheck
				.setOnCheckedChangeListener(new ModifyLoginCheckListener(this));
	}

}
