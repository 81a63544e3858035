/*
 * Tops up an account from a quick-pay bank card that is already signed. onCreate reads the list of
 * bank beans from the launching intent and shows one label per bean in a spinner. It also wires
 * the amount field, the confirm button and the response handler. submitRecharge checks the amount
 * and password, then sends the request through PayApi.payByAccount with the shared callback.
 * Labels are added in list order, so a spinner position is also an index into bankInfos.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.bean.BankBean;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends Activity {
	private TextView cusNameView;
	private EditText amountEdit; //充值金额文本框
	private EditText passwordEdit; //充值密码输入框
	private Spinner bankSpinner; //选择银行下拉框
	private Button confirmButton; //确定单击按钮

	private List bankLabels; //所有银行的Label串列表
	private List bankInfos; //已开通的快捷支付银行
	private ArrayAdapter bankAdapter; //选择银行下拉框的适配器

	/**
	 * Built with this activity and passed to the PayApi call in submitRecharge.
	 */
	private CallbackHandler callback = new RechargeResponseHandler(this);

	//成功对话框的单击事件
	DialogInterface.OnClickListener successDialogListener = new RechargeDialogCloseListener(this);

	/**
	 * Closing this dialog runs successDialogListener; nothing in this class calls the method.
	 */
	final void showSuccessDialog(){

		UiHelper.showConfirmDialog(this, R.string.StrConfirmPayTitle, "充值成功", successDialogListener, null, R.drawable.title_icon_info, false);
	}

	/**
	 * 单击确定后提交充值信息给易极付.
	 */
	protected void submitRecharge(){
		// The selected position reads bankInfos directly, which works because onCreate builds the
		// labels in the same order as the beans.
		int selectedIndex = bankSpinner.getSelectedItemPosition();
		BankBean bankInfo = (BankBean) bankInfos.get(selectedIndex);

		String partnerId = ((YijixPayerApplication)getApplication()).getSession().partnerId;
		String userId = ((YijixPayerApplication)getApplication()).getConfig().userId;
		String amount = amountEdit.getText().toString();
		String serialNumber = bankInfo.serialNumber;
		String password = passwordEdit.getText().toString();

		// The checks run in order, and only the first failing one shows a toast: empty amount,
		// then a password under 8 characters, then a zero value. Parsing comes last, so it never
		// sees an empty string; for example "0.00" passes the first two checks and is rejected by
		// the third.
		if(amount.length() < 1){
			UiHelper.showToast("充值金额无效，请输入大于0的充值金额", false);
		}else if(password.length() < 8){
			UiHelper.showToast("请输入大于等于8位的支付密码", false);
		}else if(Double.parseDouble(amount) == 0){
			UiHelper.showToast("充值金额无效，请输入大于0的充值金额", false);
		}else{
			Log.v("YijixPayerTag", "partnerId: "+partnerId);
			Log.v("YijixPayerTag", "userId: ***");
			Log.v("YijixPayerTag", "serialNumber: "+serialNumber);
			Log.v("YijixPayerTag", "mAccount: "+amount);

			// If the call throws, the catch dismisses the progress; otherwise it is still showing
			// when this method returns.
			UiHelper.showProgress(this, "请求快捷充值中");
			try{
				PayApi.payByAccount(partnerId, userId, serialNumber, amount, password, callback);
			}catch(Exception ex){
				ex.printStackTrace();
				UiHelper.dismissProgress();
				UiHelper.showToast("请求发送失败，请稍后重试", false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge);

		// The extra must be present, because the size call and the loop below dereference the
		// list, and each element is cast to BankBean.
		bankInfos = (List) getIntent().getSerializableExtra("ListObject");

		TextView titleView = (TextView) findViewById(R.id.yijipay_TitleItemName);
		titleView.setText("快捷充值");


		String userName = ((YijixPayerApplication)getApplication()).getConfig().userName;
		cusNameView = (TextView) findViewById(R.id.TextView_net_bank_pay_cus_name);
		cusNameView.setText(userName);

		//绑定已开通的快捷支付银行
		bankSpinner = (Spinner) findViewById(R.id.Spinner_select_signed_bank);
		//创建串列来保存下拉框要显示的文字列表
		bankLabels = new ArrayList();
		//创建适配器
		bankAdapter = new ArrayAdapter(RechargeActivity.this, R.layout.bankselecttext, bankLabels);
		bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The adapter is backed by bankLabels itself, so the labels added in the loop below appear
		// once notifyDataSetChanged runs.
		bankSpinner.setAdapter(bankAdapter);

		passwordEdit = (EditText) findViewById(R.id.editText_pwd);
		//绑定充值金额
		amountEdit = (EditText) findViewById(R.id.editText_account);
		amountEdit.addTextChangedListener(new RechargeAmountWatcher(this));

		confirmButton = (Button)findViewById(R.id.button_ok_recharge);
		confirmButton.setOnClickListener(new RechargeClickListener(this));

		Log.v("YijixPayerTag", "I ****** "+bankInfos.size());
		// One label per bean in list order, so spinner position i corresponds to bankInfos.get(i)
		// in submitRecharge.
		for(int i = 0; i < bankInfos.size(); i++){
			BankBean bank = (BankBean) bankInfos.get(i);

			String bankName = bank.bankName + " ";
			String bankAccount = bank.bankCardNumber;
			// Label is the bank name, a space, then the last four digits of the card. For example,
			// card "6222000012345678" gives "... (尾号:5678)". The bankCardNumber must have at least 4
			// characters, or substring throws.
			String label = bankName+"(尾号:"+bankAccount.substring(bankAccount.length()-4, bankAccount.length())+")";
			bankLabels.add(label);
		}
		// Needed because the labels were added after the adapter was attached to the spinner.
		bankAdapter.notifyDataSetChanged();
	}

}
