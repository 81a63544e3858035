/*
 * Login screen that takes an account, a password and an image captcha. onCreate binds the views,
 * sets the captcha area to its initial state, fills in the saved account and password from
 * YijiPreferences, and immediately requests a captcha. Both PayApi.getCheckCode and PayApi.login
 * report to requestCallback, a PayLoginResponseHandler holding this activity; the package-private
 * fields and public helpers such as decodeBitmap, showState and gotoMain let that handler and the
 * listener classes drive the screen. showState switches between three mutually exclusive views: a
 * tappable hint, a loading text with spinner, and the captcha image. Leaving for the initial or
 * loading state frees the current captcha bitmap.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.ImageDecoder;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijiPreferences;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

public class PayLoginActivity extends Activity {

	/**
	 * Package-private so the listener and handler classes in this package can reach these views
	 * through the activity.
	 */
	EditText accountEdit, passwordEdit, checkCodeEdit;
	private ProgressBar loadingProgress;
	TextView loadingNotify;
	private TextView notifyText;
	ImageView captchaImage;
	CheckBox rememberAccountCheck;
	TextView forgetPasswordText;
	private Button loginButton, registerButton;
	/**
	 * Not assigned in this class; login sends whatever value it holds together with the typed
	 * captcha.
	 */
	String checkCodeUniqueId;
	/**
	 * A null value means no captcha is loaded. login refuses to submit until it is non-null, and
	 * recycleBitmap sets it back to null.
	 */
	Bitmap checkCodeBitmap = null;

	private void requestCheckCode() {
		String partnerId = ((YijixPayerApplication) getApplication())
				.getSession().partnerId;
		try {
			// On a send failure the screen returns to INITIAL, which shows the tappable hint again
			// so the user can retry.
			PayApi.getCheckCode("4", partnerId, requestCallback);
		} catch (Exception e) {
			e.printStackTrace();
			showState(PageState.INITIAL);
			UiHelper.showToast("请求发送失败，请稍后重试", false);
		}
	}

	final void gotoForgetPassword() {
		Intent intent = new Intent(PayLoginActivity.this,
				ForgetPasswordActivity.class);
		Bundle bundle = new Bundle();
		// The flag tells ForgetPasswordActivity that the login password, not the payment password,
		// is being reset.
		bundle.putBoolean("isForgetLoginPwd", true);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	final void login() {
		String username = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String checkCodeString = checkCodeEdit.getText().toString();

		String partnerId = ((YijixPayerApplication) getApplication())
				.getSession().partnerId;

		Log.v("YijixPayerTag", "username: " + username);
		Log.v("YijixPayerTag", "checkCodeString: " + checkCodeString);
		Log.v("YijixPayerTag", "currentCheckCodeUniqueId: "
				+ checkCodeUniqueId);

		// 验证手机号或邮箱格式
		if (!ImageDecoder.isPhoneNumber(username)
				&& !ImageDecoder.isValidEmail(username)) {
			UiHelper.showToast("请输入有效的手机号码或者邮箱地址，谢谢！", false);
		} else if (password.equals("")) {
			UiHelper.showToast("密码为空或者长度不足6位", false);
		} else if (checkCodeBitmap == null) {
			checkCodeEdit.setText("");
			checkCodeEdit.requestFocus();
			UiHelper.showToast("请点击获取验证码", false);
		} else if (checkCodeString.equals("")) {
			UiHelper.showToast("验证码为空,请输入验证码", false);
		} else {
			// Here the progress indicator is shown before the try block; the catch block dismisses
			// it if sending fails.
			UiHelper.showProgress(this, "登录中");
			try {
				PayApi.login(username, password, checkCodeString,
						checkCodeUniqueId, partnerId, requestCallback);
			} catch (Exception e) {
				e.printStackTrace();
				UiHelper.dismissProgress();
				UiHelper.showToast("请求发送失败，请稍后重试", false);
			}
		}

	}

	/**
	 * The saved values are written straight into the fields, so a stored password appears
	 * pre-filled.
	 */
	private void fillSavedAccount() {
		String savedAccount = YijiPreferences.getInstance().getString(
				"key_default_account_name");
		String savedPassword = YijiPreferences.getInstance().getString(
				"key_default_account_password");

		accountEdit.setText(savedAccount);
		passwordEdit.setText(savedPassword);
	}

	/**
	 * Returns null for null input. BitmapFactory.decodeByteArray also returns null when the bytes
	 * cannot be decoded.
	 */
	public Bitmap decodeBitmap(byte[] bytes) {
		Log.v("YijixPayerTag", "getBitmapFromByte: " + bytes);
		Bitmap bitmap = null;
		if (bytes != null) {
			Log.v("YijixPayerTag", "length: " + bytes.length);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} else {
			Log.v("YijixPayerTag", "NULL");
		}
		return bitmap;
	}

	/**
	 * LOADING is set first, which recycles any old captcha before the new request goes out.
	 */
	protected void refreshCheckCode() {
		showState(PageState.LOADING);
		requestCheckCode();
	}

	/**
	 * Each state makes exactly one of the hint, the loading pair or the image visible. FINISH only
	 * changes visibility and keeps checkCodeBitmap.
	 */
	protected void showState(PageState state) {
		if (state == PageState.INITIAL) {
			recycleBitmap();
			notifyText.setVisibility(View.VISIBLE);
			loadingNotify.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.GONE);
			captchaImage.setVisibility(View.GONE);
		} else if (state == PageState.LOADING) {
			recycleBitmap();
			notifyText.setVisibility(View.GONE);
			loadingNotify.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.VISIBLE);
			captchaImage.setVisibility(View.GONE);
		} else if (state == PageState.FINISH) {
			notifyText.setVisibility(View.GONE);
			loadingNotify.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.GONE);
			captchaImage.setVisibility(View.VISIBLE);
		}
	}

	protected void gotoMain(String userId) {
		Intent intent = new Intent(PayLoginActivity.this,
				YijixPayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		// The login screen finishes after starting the main screen, so back from the main screen
		// does not return here.
		finish();
	}

	protected void gotoRegister() {
		startActivity(new Intent(this, UserRegister1Activity.class));
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * recycle() frees the bitmap's pixel memory. Nulling the field afterwards makes login treat
	 * the captcha as not loaded, and the isRecycled guard keeps a second call harmless.
	 */
	public void recycleBitmap() {
		if (checkCodeBitmap != null && !checkCodeBitmap.isRecycled()) {
			checkCodeBitmap.recycle();
			checkCodeBitmap = null;
		}
	}

	/**
	 * 请求回调响应
	 */
	private CallbackHandler requestCallback = new PayLoginResponseHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_login);
		((TextView) findViewById(R.id.yijipay_TitleItemName)).setText("用户登录"); // 活动标题

		// 获取登录界面的账户名
		accountEdit = (EditText) findViewById(R.id.edittext_login_account);

		// 获取登录密码
		passwordEdit = (EditText) findViewById(R.id.edittext_login_pwd);

		// 获取记住账号
		rememberAccountCheck = (CheckBox) findViewById(R.id.auto_save_password);

		// 获取登录按钮
		loginButton = (Button) findViewById(R.id.button_login_login);
		loginButton.setOnClickListener(new PayLoginSubmitListener(this));

		// 获取注册按钮
		registerButton = (Button) findViewById(R.id.button_login_reg);
		registerButton.setOnClickListener(new PayLoginRegisterListener(this));

		// 获取验证码输入框
		checkCodeEdit = (EditText) findViewById(R.id.edittext_login_verifycode);

		// ----------------------------验证码和给的提示文字-----------------------------------------------------------

		loadingNotify = (TextView) findViewById(R.id.textViewNotify_loading);
		loadingProgress = (ProgressBar) findViewById(R.id.headpic_picLoadProgressBar);

		// 验证码提示文字
		notifyText = (TextView) findViewById(R.id.textViewNotify);

		notifyText.setOnClickListener(new PayLoginCaptchaListener(this));

		// 获取验证图片
		captchaImage = (ImageView) findViewById(R.id.imageView);
		captchaImage.setOnClickListener(new PayLoginCaptchaListener(this));

		// 忘记密码链接
		forgetPasswordText = (TextView) findViewById(R.id.forgetpassword);
		// The forgot-password text gets a click listener and a touch listener, each holding this
		// activity, plus a link movement method and a fixed gray color.
		forgetPasswordText.setClickable(true);
		forgetPasswordText.setFocusable(true);
		forgetPasswordText.setTextColor(Color.argb(255, 128, 128, 128));
		forgetPasswordText.setMovementMethod(LinkMovementMethod.getInstance());
		forgetPasswordText.setOnClickListener(new PayLoginEmptyClickListener(
				this));
		forgetPasswordText.setOnTouchListener(new PayLoginTouchListener(this));

		// 显示加载的基本状态
		showState(PageState.INITIAL);
		// 填充预存密码
		fillSavedAccount();

		// 刷新验证码
		refreshCheckCode();
	}

	@Override
	protected void onDestroy() {
		// Frees the captcha bitmap before the activity is torn down.
		recycleBitmap();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirmation dialog and returns false without calling super, so the default
		// back handling does not run here. KEYCODE_0 and HOME are also kept from super.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			UiHelper.showConfirmDialog(this, R.string.StrConfirmPayTitle,
					"支付没有完成，您是否退出支付服务？",
					new PayLoginDialogConfirmListener(this),
					null, R.drawable.title_icon_question, true);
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
