/*
 * Signs a bank card for quick pay. onCreate reads the chosen bank's BankInfoBean from the intent
 * extras and sets up the form. submitSignRequest sends the form and bank fields through
 * PayApi.bindBankCard with the shared callback. handleSignResult then copies the form and the
 * values it is given into cardInfo and, by signApplyType, opens a bank web page, shows a success
 * toast, opens the verify page or asks to confirm a payment. Both child screens start with request
 * code 0, and onActivityResult passes their success on to this screen's caller.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.bean.BankInfoBean;
import com.dorrafen.android.payservice.plugin.bean.SignCardInfo;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

/**
 * 签约快捷支付
 */
public class SignFastPayActivity extends Activity {
	private TextView tipView; //信息提示

	private EditText fullNameEdit; //持卡人姓名 输入
	private EditText phoneEdit; //手机号码 输入
	private Spinner certTypeSpinner; //证件类型 选择
	private EditText certNumberEdit; //证件号码 输入
	EditText bankCardEdit; //银行卡号 输入
	private EditText cvv2Edit; //CVV2码 输入
	private EditText validDateEdit; //有效期 输入

	private LinearLayout certLayout; //证件类型的布局

	/**
	 * Created in onCreate and filled in handleSignResult; openVerifyPage puts it in the extras, so
	 * it must be filled before that call.
	 */
	private SignCardInfo cardInfo; //要签约的卡的信息
	/**
	 * Read from the "bankInfoBean" extra; it supplies the bank code, card type, channel API code
	 * and name for the request.
	 */
	private BankInfoBean bankInfo; //被选择的银行信息bean

	/**
	 * Built with this activity and passed to bindBankCard in submitSignRequest.
	 */
	private CallbackHandler callback = new SignFastPayResponseHandler(this);

	/**
	 * 得到证件类型
	 * @return 证件类型
	 */
	private String getCertType(){
		String returnString = "";
		// Maps the displayed certificate label to a request code, for example "护照" gives
		// "PASSPORT". "其它证件" and any label not listed both give "Other", so the initial empty
		// string is never returned.
		String certType = certTypeSpinner.getSelectedItem().toString();
		if(certType.equals("身份证")){
			returnString = "ID";
		}else if(certType.equals("军官证")){
			returnString = "ARMY_ID";
		}else if(certType.equals("护照")){
			returnString = "PASSPORT";
		}else if(certType.equals("回乡证")){
			returnString = "HOME_RETURN";
		}else if(certType.equals("台胞证")){
			returnString = "TAIWAN";
		}else if(certType.equals("警官证")){
			returnString = "OFFICERS_CARD";
		}else if(certType.equals("士兵证")){
			returnString = "SOLDIER_CARD";
		}else if(certType.equals("其它证件")){
			returnString = "Other";
		}else{
			returnString = "Other";
		}
		return returnString;
	}

	protected void onSignButtonClick(){
		submitSignRequest();
	}

	/**
	 * 往签约bean中填入内容,并根据返回的状态进入下一步
	 * @param signApplyType 返回的状态
	 * @param noAgreement 协议号
	 * @param amount 开通需要支付的金额
	 * @param bankName 银行名称
	 * @param url 银行跳转的网址
	 */
	void handleSignResult(String signApplyType, String noAgreement, String amount, String bankName, String url){
		// The form is read again when the result is handled, so edits made while the request was
		// pending end up in cardInfo.
		String certType = getCertType();
		String certNumber = certNumberEdit.getText().toString();
		String phoneNumber = phoneEdit.getText().toString(); // 输入
		String cvv2Number = cvv2Edit.getText().toString(); // CVV2码输入
		String validDate = validDateEdit.getText().toString(); //有效期输入



		cardInfo.signApplyType = signApplyType;
		cardInfo.noAgreement = noAgreement;
		// Same sources as submitSignRequest: partnerId from the session and userId from the
		// config.
		cardInfo.partnerId = ((YijixPayerApplication)getApplication()).getSession().partnerId;
		cardInfo.userId = ((YijixPayerApplication)getApplication()).getConfig().userId;
		cardInfo.fullName = fullNameEdit.getText().toString();
		// Spaces are stripped the same way as for the number sent to bindBankCard.
		cardInfo.bankCardNumber = bankCardEdit.getText().toString().trim().replaceAll(" ", "");
		cardInfo.certNumber = certNumber;
		cardInfo.phoneNumber = phoneNumber;
		cardInfo.cardType = bankInfo.cardType;
		cardInfo.certType = certType;
		// This amount and the bankName below are what confirmSignPayment shows in its dialog text.
		cardInfo.amount = amount;
		cardInfo.bankForShort = bankInfo.bankForShort;
		cardInfo.validDate = validDate;
		cardInfo.cvv2 = cvv2Number;
		// Taken from the parameter rather than bankInfo.bankName; the verify screen shows this
		// value.
		cardInfo.bankName = bankName;

		// Only "1" to "4" lead to a next step; any other value leaves cardInfo filled and the
		// screen unchanged. "3" opens the verify page with isSMS set to true.
		if(signApplyType.equals("1")){
			//跳转到银行网页
			openBankWebPage(url);
		}else if(signApplyType.equals("2")){
			//弹出签约成功提示
			UiHelper.showToast("签约成功", false);
		}else if(signApplyType.equals("3")){
			//需要输入验证码
			openVerifyPage(true);
		}else if(signApplyType.equals("4")){
			//需要先支付才能开通
			confirmSignPayment();
		}
	}

	/**
	 * 跳转到网页
	 * @param bankUrl 网页地址
	 */
	void openBankWebPage(String bankUrl){
		Log.v("YijixPayerTag", "bankUrl: "+bankUrl);
		// Opens WebViewActivity with the bank URL, a fixed title and isFinish=false.
		Intent intent = new Intent(SignFastPayActivity.this, WebViewActivity.class);

		Bundle extras = new Bundle();
		extras.putString("url", bankUrl);
		extras.putString("title", "开通快捷支付");
		extras.putBoolean("isFinish", false);
		intent.putExtras(extras);

		// Uses request code 0, the same as the verify page, so onActivityResult treats a success
		// from either screen the same way.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * 跳转到验证页面
	 * @param needPicCode 作为isSMS传给验证页面
	 */
	void openVerifyPage(boolean needPicCode){
		// The single call in this class passes true, which the verify screen receives under
		// "isSMS".
		Intent intent = new Intent(SignFastPayActivity.this, SignFastPayNeedVerifyActivity.class);

		Bundle extras = new Bundle();
		extras.putSerializable("cardInfoBean", cardInfo);
		extras.putBoolean("isSMS", needPicCode);
		intent.putExtras(extras);

		startActivityForResult(intent, 0);

		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * 单击确定后提交签约信息给易极付.
	 */
	protected void submitSignRequest(){
		String partnerId = ((YijixPayerApplication)getApplication()).getSession().partnerId;
		String userId = ((YijixPayerApplication)getApplication()).getConfig().userId;

		String fullName = fullNameEdit.getText().toString(); //全名输入
		String bankForShort = bankInfo.bankForShort; // bank code
		String cardNumber = bankCardEdit.getText().toString().trim(); // 银行卡号输入
		// Only the number with spaces stripped is sent; the trimmed raw value is not used further.
		String cardNumberWithoutSpace = cardNumber.replaceAll(" ", "");
		String certNumber = certNumberEdit.getText().toString(); //证件号码输入
		String phoneNumber = phoneEdit.getText().toString(); // 手机号码输入
		String cardType = bankInfo.cardType;
		String certType = getCertType();
		String validDate = validDateEdit.getText().toString(); //有效期输入
		String cvv2Number = cvv2Edit.getText().toString(); // CVV2码输入
		String instChannelApi = bankInfo.instChannelApi; // 银行渠道API-Code
		String bankName = bankInfo.bankName; // 银行名称

		Log.v("YijixPayerTag", "fullName: ***");
		Log.v("YijixPayerTag", "bankCardNumber: ***");
		Log.v("YijixPayerTag", "certNumber: ***");
		Log.v("YijixPayerTag", "phoneNumber: ***");
		Log.v("YijixPayerTag", "partnerId: "+partnerId);
		Log.v("YijixPayerTag", "userId: ***");
		Log.v("YijixPayerTag", "bankForShort: "+bankForShort);
		Log.v("YijixPayerTag", "cardType: "+cardType);
		Log.v("YijixPayerTag", "certType: "+certType);
		Log.v("YijixPayerTag", "vaildDate: "+validDate);
		Log.v("YijixPayerTag", "cvv2: ***");
		Log.v("YijixPayerTag", "instChannelApi: "+instChannelApi);
		Log.v("YijixPayerTag", "bankName: "+bankName);

		// Progress is shown inside the try; if bindBankCard throws, the catch dismisses it and
		// shows a toast, otherwise it is still showing after return.
		try {
			UiHelper.showProgress(SignFastPayActivity.this, "发送请求中");
			PayApi.bindBankCard(partnerId, userId,
					fullName, bankForShort, cardNumberWithoutSpace, certNumber, phoneNumber,
					cardType, certType, validDate, cvv2Number, instChannelApi, bankName, callback);
		} catch (Exception e) {
			e.printStackTrace();
			UiHelper.dismissProgress();
			UiHelper.showToast("请求发送失败，请稍后重试", false);
		}
	}

	/**
	 * 弹出选择提示窗口
	 */
	void confirmSignPayment(){

		// The text uses cardInfo.amount and cardInfo.bankName, which handleSignResult sets just
		// before it calls this method. Both listeners are built with this activity.
		UiHelper.showConfirmDialog(this, R.string.StrConfirmPayTitle, "您需要支付"+cardInfo.amount+"元才能开通"+cardInfo.bankName+"快捷支付，您支付继续开通？", 
				new SignFastPayContinueListener(this), new SignFastPayDismissListener(this), R.drawable.title_icon_question, true);
	}



	/**
	 * 从下一步成功返回后带上结果结束
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		// Request code 0 covers both the bank web page and the verify page. Success is passed on
		// to the caller with isNeedFresh=true, and this screen closes.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle extras = new Bundle();
			extras.putBoolean("isNeedFresh", true);
			Log.v("YijixPayerTag", "SignFastPayActivity: onActivityResult: true");
			// The extras go onto this activity's own launch intent, so the caller gets back the
			// original extras plus isNeedFresh. Any other result leaves this screen open.
			setResult(RESULT_OK, this.getIntent().putExtras(extras));
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sign_fast_pay);

		TextView titleView = (TextView) findViewById(R.id.yijipay_TitleItemName);
		titleView.setText("开通快捷支付");

		//按钮绑定
		signButton = (Button) findViewById(R.id.button_sign_ok);
		signButton.setOnClickListener(new SignFastPayClickListener(this));


		tipView = (TextView) findViewById(R.id.textView_bank_tip);
		fullNameEdit = (EditText) findViewById(R.id.EditText_fullName);
		phoneEdit = (EditText) findViewById(R.id.EditText_phoneNumber);

		certTypeSpinner = (Spinner) findViewById(R.id.spinner_certtype);
		certNumberEdit = (EditText) findViewById(R.id.EditText_certNumber);
		bankCardEdit = (EditText) findViewById(R.id.EditText_bankCardNumber);
		bankCardEdit.addTextChangedListener(new CardNumberWatcher(this));

		cardInfo = new SignCardInfo();

		cvv2Edit = (EditText) findViewById(R.id.EditText_cvv2);
		validDateEdit = (EditText) findViewById(R.id.EditText_validDate);

		Bundle extras = getIntent().getExtras();
		bankInfo = (BankInfoBean) extras.getSerializable("bankInfoBean");

		tipView.setText("你正在开通"+bankInfo.bankName+" 快捷支付");

		certLayout = (LinearLayout) findViewById(R.id.layout_cert);
		// The certificate section is hidden for an empty card type or "D". getCertType still reads
		// the hidden spinner's selected item when submitting.
		if(bankInfo.cardType.equals("")||bankInfo.cardType.equals("D")){
			certLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Assigned in onCreate together with the other views.
	 */
	private Button signButton; //签约确定按钮

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Holds whether the key was consumed; it starts false for the keys that are not handled.
		boolean result = false;
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				// Back returns RESULT_OK with isNeedFresh=true, so the caller reloads the signed
				// cards (a mode-2 card is signed while this screen stays open).
				Bundle extras = new Bundle();
				extras.putBoolean("isNeedFresh", true);
				setResult(RESULT_OK, this.getIntent().putExtras(extras));
				finish();
				result = true;
				break;
			// Home and the 0 key return false without calling super.onKeyDown, so the default
			// Activity handling is skipped for them.
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_0: {
				break;
			}
			default:{
				result = super.onKeyDown(keyCode, event);
				break;
			}
		}
		return result;
	}
}
