/*
 * Takes the verification code that completes quick-pay signing. onCreate reads the SignCardInfo
 * built by the signing screen from the "cardInfoBean" extra and shows its bank name.
 * submitVerifyCode sends the code with every stored card field through PayApi.applyContractSign,
 * using this screen's callback. finishWithResult returns RESULT_OK with isNeedFresh=true, which
 * the signing screen's onActivityResult for request code 0 turns into its own success result.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.bean.SignCardInfo;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;

/**
 * 输入快捷支付验证码
 */
public class SignFastPayNeedVerifyActivity extends Activity {
	private TextView bankNameView; //哪家银行
	private EditText codeEdit; // 验证码输入

	private Button verifyButton; //确定按钮

	private SignCardInfo cardInfo; //要签约的卡的信息

	/**
	 * Built with this activity and passed to applyContractSign.
	 */
	private CallbackHandler callback = new SignFastPayNeedVerifyResponseHandler(this);

	protected void submitVerifyCode(){
		String partnerId = cardInfo.partnerId;
		// The code is trimmed, so input made only of spaces counts as empty and no request is
		// sent.
		String verifyCode = codeEdit.getText().toString().trim();


		if(verifyCode.length() == 0){
			UiHelper.showToast("验证码为空", false);

		}else{
			String signApplyType = cardInfo.signApplyType;
			String orderNo = cardInfo.orderNo;
			String noAgreement = cardInfo.noAgreement;
			String userId = cardInfo.userId;
			String fullName = cardInfo.fullName;
			String bankCardNumber = cardInfo.bankCardNumber;
			String certNumber = cardInfo.certNumber;
			String phoneNumber = cardInfo.phoneNumber;
			String cardType = cardInfo.cardType;
			String certType = cardInfo.certType;
			String amount = cardInfo.amount;
			String bankForShort = cardInfo.bankForShort;
			String validDate = cardInfo.validDate;
			String cvv2Number = cardInfo.cvv2;

			// Shown before the try; the catch dismisses it if sending throws, otherwise it is
			// still showing after return.
			UiHelper.showProgress(SignFastPayNeedVerifyActivity.this, "请求开通快捷中");
			try {
				PayApi.applyContractSign(partnerId, verifyCode,
						signApplyType, orderNo, noAgreement, userId, fullName,
						bankCardNumber, certNumber, phoneNumber, cardType, certType, amount, bankForShort, validDate, cvv2Number, callback);
			} catch (Exception e) {
				e.printStackTrace();
				UiHelper.dismissProgress();
				UiHelper.showToast("请求发送失败，请稍后重试", false);
			}
		}
	}

	protected void finishWithResult(){
		//返回结果
		Bundle extras = new Bundle();
		extras.putBoolean("isNeedFresh", true);
		// Puts isNeedFresh on this activity's own launch intent and returns that intent as the
		// result.
		setResult(RESULT_OK, this.getIntent().putExtras(extras));
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sign_fast_pay_need_verify);

		TextView titleView = (TextView) findViewById(R.id.yijipay_TitleItemName);
		titleView.setText("开通快捷支付");

		Bundle extras = getIntent().getExtras();
		// The extra must be present, because bankNameView and submitVerifyCode read fields from
		// it. The "isSMS" extra is not read here.
		cardInfo = (SignCardInfo) extras.getSerializable("cardInfoBean");

		bankNameView = (TextView) findViewById(R.id.TextView_net_bank_pay_bankname);
		bankNameView.setText(cardInfo.bankName);

		codeEdit = (EditText) findViewById(R.id.editText_verify);

		verifyButton = (Button)findViewById(R.id.button_ok_sign);
		verifyButton.setOnClickListener(new SignFastPayNeedVerifyClickListener(this));

	}
}
