/*
 * First registration screen: it collects phone, real name, password and email, plus a province and
 * city from lists the server provides. onCreate starts a province query and binds the two spinners
 * to the name lists. All requests share one callback built with this activity. validateInput
 * checks the form. checkUserRegistered and registerAccount send phone-based requests.
 * goToRegister2 packs the form and the selected province and city codes into a RegisterInfoBean
 * for the next screen and closes this one.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.bean.RegisterInfoBean;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.ImageDecoder;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.dorrafen.android.payservice.plugin.utility.StringListAdapter;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 注册界面1
 */
public class UserRegister1Activity extends Activity {
	private EditText phoneEdit; // 手机号输入
	private EditText nameEdit; // 真实姓名输入
	private EditText pwdEdit; // 密码输入
	private EditText pwdConfirmEdit; // 确认密码输入

	AutoCompleteTextView emailEdit; // 邮箱输入

	Spinner provinceSpinner; // 省列表
	private Spinner citySpinner; // 市级列表
	private CheckBox agreementCheck; // 同意协议的勾选框

	private TextView agreementView; // 打开协议界面的按钮文本
	private Button nextButton; // 到下一注册界面的按钮
	private Button loginButton; // 返回登录界面的按钮

	/**
	 * goToRegister2 treats each entry as a map and looks it up by the displayed name at the same
	 * spinner position. Each map must therefore hold name-to-code and match the name lists in
	 * order; for example, if position 2 shows name N, provinceList.get(2).get(N) gives its code.
	 */
	List cityList;
	List provinceList;
	List cityNames;
	List provinceNames;
	ArrayAdapter provinceAdapter; // 适配省列表
	ArrayAdapter cityAdapter; // 适配市级列表
	/**
	 * refreshCities queries with this field, so it must hold the chosen province code before that
	 * call.
	 */
	String selectedCode;

	// 网络回调监听器
	private CallbackHandler callback = new UserRegister1ResponseHandler(this);

	String[] emailSuffixes = new String[]
			{ "@163.com", "@126.com", "@qq.com", "@sina.com", "@taobao.com", "@sina.vip.com", "@sina.cn", "@gmail.com",
					"@hotmail.com", "@sohu.com", "@yahoo.cn", "@139.com", "@189.com", "@21.cn", "@wo.com.cn" };

	/**
	 * 向易极付发送注册请求
	 */
	public void registerAccount() {
		// The SMS code is sent to this phone number.
		String phone = phoneEdit.getText().toString().trim();
		// The partner id comes from the session, the same source goToRegister2 uses.
		String partnerId = ((YijixPayerApplication)getApplication()).getSession().partnerId;
		UiHelper.showProgress(UserRegister1Activity.this, "注册中，请稍后");

		try {
			// The catch dismisses the progress shown above when sending throws, and a toast asks
			// the user to retry.
			PayApi.sendSmsCode(phone, partnerId, callback);
		} catch (Exception e) {
			e.printStackTrace();
			UiHelper.dismissProgress();
			UiHelper.showToast("请求发送失败，请稍后重试", false);
		}
	}

	/**
	 * 根据选择的省份获取其市级
	 * @param provinceCode
	 */
	public void refreshCities(String provinceCode) {
		// 操作前要先清空市级列表

		cityList.clear();
		// The city lists are emptied and the adapter notified before the query, so the spinner
		// does not show the previous province's cities while waiting.
		cityNames.clear();
		cityAdapter.notifyDataSetChanged();
		// The query is sent only when at least one province has been loaded.
		if (provinceList.size() > 0) {
			PayApi.queryCities(selectedCode, callback);
		}
	}

	/**
	 * 向易极付检查用户是否已经注册
	 */
	public void checkUserRegistered() {
		String phone = phoneEdit.getText().toString().trim();
		String partnerId = ((YijixPayerApplication)getApplication()).getSession().partnerId;

		UiHelper.showProgress(UserRegister1Activity.this, "检查用户是否已经注册过");

		try {
			PayApi.checkUserExists(phone, partnerId, callback);
		} catch (Exception e) {
			e.printStackTrace();
			UiHelper.dismissProgress();
			UiHelper.showToast("请求发送失败，请稍后重试", false);
		}
	}

	/**
	 * 验证输入是否有效
	 * @return 输入是否有效
	 */
	protected boolean validateInput() {
		//手机号码
		String phone = phoneEdit.getText().toString().trim();
		//真实姓名
		String trueName = nameEdit.getText().toString().trim();
		//密码
		String myPassword = pwdEdit.getText().toString();
		String myPassword2 = pwdConfirmEdit.getText().toString();
		//邮件地址
		String myEmailAddr = emailEdit.getText().toString().trim();

		// The checks run in order, and only the first failure shows a toast: name of at least 2
		// characters after trim, phone, matching passwords, password length, email, agreement.
		if (trueName.length() < 2) {
			UiHelper.showToast("真实名字我空或者长度少于2位", false);

			return false;
		} else if (!ImageDecoder.isPhoneNumber(phone)) {
			UiHelper.showToast("手机号码为空或者无效，请输入有效的11位手机号码，谢谢！", false);
			return false;
		} else if (!myPassword.equals(myPassword2)) {
			UiHelper.showToast("两次输入的密码不一致", false);
			return false;
		} else if (myPassword.length() < 6 || myPassword.length() > 16) {
			UiHelper.showToast("密码长度少于6位或长于16位", false);
			return false;
		} else if (!ImageDecoder.isValidEmail(myEmailAddr)) {
			UiHelper.showToast("邮箱地址为空或者无效，请输入有效的邮箱地址，谢谢！", false);
			return false;
		} else if (!agreementCheck.isChecked()) {
			UiHelper.showToast("请同意易极支付协议，谢谢！", false);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 打开协议界面
	 */
	protected void openAgreement() {
		Intent myIntent = new Intent();

		myIntent.setClass(UserRegister1Activity.this, UserRegisterAgreementActivity.class);
		startActivity(myIntent);
	}

	/**
	 * 返回上一界面
	 */
	protected void goBack() {
		this.finish();
	}

	/**
	 * 到下一注册界面
	 */
	protected void goToRegister2() {
		Intent myIntent = new Intent(UserRegister1Activity.this, UserRegister2Activity.class);

		RegisterInfoBean regInfoBean = new RegisterInfoBean();

		regInfoBean.phone = phoneEdit.getText().toString().trim(); //手机号码
		regInfoBean.trueName = nameEdit.getText().toString().trim(); //真实姓名
		regInfoBean.email = emailEdit.getText().toString().trim(); //邮件地址
		regInfoBean.password = pwdEdit.getText().toString(); //密码

		regInfoBean.partnerId = ((YijixPayerApplication)getApplication()).getSession().partnerId;
		// Set to the literal string "NULL", not to null.
		regInfoBean.cardNumber = "NULL";
		// Both codes are read from the maps at the spinners' selected positions, keyed by the
		// displayed names; this needs both lists to be loaded.
		String provinceCode = (String) ((Map) provinceList.get(provinceSpinner.getSelectedItemPosition()))
				.get(provinceSpinner.getSelectedItem().toString());
		String cityCode = (String) ((Map) cityList.get(citySpinner.getSelectedItemPosition())).get(citySpinner
				.getSelectedItem().toString());
		regInfoBean.provinceCode = provinceCode;   //省代码
		regInfoBean.cityCode = cityCode; //市代码


		Bundle myBundle = new Bundle();
		myBundle.putSerializable("reginforbean", regInfoBean);
		myIntent.putExtras(myBundle);

		startActivity(myIntent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		// Finishing after starting the next screen keeps this screen out of the back stack.
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_register1);

		TextView titleView = (TextView) findViewById(R.id.yijipay_TitleItemName);
		titleView.setText("注册");

		phoneEdit = (EditText) findViewById(R.id.EditText_reg_phone); //手机号码
		nameEdit = (EditText) findViewById(R.id.EditText_reg_name); //真实姓名
		pwdEdit = (EditText) findViewById(R.id.EditText_reg_pwd); //密码
		pwdConfirmEdit = (EditText) findViewById(R.id.EditText_reg_pwd2); //确认密码
		emailEdit = (AutoCompleteTextView) findViewById(R.id.EditText_reg_email); //邮件地址

		cityList = new ArrayList();
		provinceList = new ArrayList();
		cityNames = new ArrayList();
		provinceNames = new ArrayList();

		citySpinner = (Spinner) findViewById(R.id.reg_cityselectbtn);
		provinceSpinner = (Spinner) findViewById(R.id.reg_privanceselectbtn);
		PayApi.queryProvinces("", callback); //向服务器查询省份

		// Both adapters are backed by the name lists, so filling those lists and notifying the
		// adapters updates the spinners.
		cityAdapter = new ArrayAdapter(UserRegister1Activity.this, R.layout.cityselecttext, cityNames);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		provinceAdapter = new ArrayAdapter(UserRegister1Activity.this, R.layout.cityselecttext, provinceNames);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(provinceAdapter);

		//监听省份的选择
		provinceSpinner.setOnItemSelectedListener(new UserRegister1ItemSelectedListener(this));

		//下一步按钮
		nextButton = (Button) findViewById(R.id.button_reg1_ok);
		nextButton.setOnClickListener(new UserRegister1SubmitListener(this));

		//返回登录按钮
		loginButton = (Button) findViewById(R.id.button_reg_login);
		loginButton.setOnClickListener(new UserRegister1BackListener(this));

		// 打开协议界面的按钮
		agreementView = (TextView) findViewById(R.id.TextView_view_agreement);

		// 同意易极支付协议复选框
		agreementCheck = (CheckBox) findViewById(R.id.ok_agreement);

		// 点击打开协议界面
		agreementView.setOnClickListener(new UserRegister1AgreementListener(this));

		StringListAdapter emailAdapter = new StringListAdapter(this);
		this.emailEdit.setAdapter(emailAdapter);
		this.emailEdit.addTextChangedListener(new UserRegister1SuggestWatcher(this, emailAdapter));
		// Suggestions start after the first typed character; the watcher receives the same adapter
		// the field shows.
		this.emailEdit.setThreshold(1);
	}



}
