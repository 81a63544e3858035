/*
 * Edits the user's real name, email, province and city. onCreate builds empty name and map lists,
 * asks the server for provinces through PayApi.queryProvinces, binds the lists to the two spinners
 * and fills the text fields from the account config. loadCities empties the city list and asks for
 * the cities of a province. submitModifiedInfo turns the selected names into codes and sends them
 * with PayApi.updateUserInfo. All server replies go to the single requestCallback.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.bean.AccountInfo;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.dorrafen.android.payservice.plugin.utility.StringListAdapter;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 修改用户信息类
 */
public class ModifyAccountInfoActivity extends Activity {
	EditText realNameEdit;
	private Button okButton;
	AutoCompleteTextView emailEdit;
	String[] emailSuffixes = { "@163.com", "@126.com", "@qq.com", "@sina.com", "@taobao.com", "@sina.vip.com",
			"@sina.cn", "@gmail.com", "@hotmail.com", "@sohu.com", "@yahoo.cn", "@139.com", "@189.com", "@21.cn",
			"@wo.com.cn" };
	boolean suffixesEnabled = true;
	/**
	 * Shared by the province, city and update requests, so one handler receives every reply of
	 * this screen.
	 */
	private CallbackHandler requestCallback = new ModifyAccountInfoResponseHandler(this);

	/**
	 * 载入用户信息
	 */
	private void loadAccountInfo() {
		AccountInfo accountInfo = ((YijixPayerApplication) getApplication()).getConfig();
		realNameEdit.setText(accountInfo.realName);
		emailEdit.setText(accountInfo.email);
	}

	/**
	 * 提交修改的用户信息
	 */
	void submitModifiedInfo() {
		// userId, userName and address come from the stored config, and address is sent back
		// unchanged.
		AccountInfo accountInfo = ((YijixPayerApplication) getApplication()).getConfig();
		String userId = accountInfo.userId;
		String userName = accountInfo.userName;
		String realName = realNameEdit.getText().toString();
		realName = realName.trim();
		String email = emailEdit.getText().toString();
		email = email.trim();
		// provinceMaps holds one map per spinner position, keyed by the shown name, which gives
		// the id. For example, position 2 showing "X" reads provinceMaps.get(2).get("X"). The maps
		// and name lists must stay parallel. An empty spinner has no selected item, so nothing is
		// sent until both lists have loaded.
		if (provinceSpinner.getSelectedItem() == null || citySpinner.getSelectedItem() == null) {
			UiHelper.showToast("请选择省份和城市", false);
			return;
		}
		// The raw Map lookup returns null when the shown name is not a key of that map, and that
		// null code is sent as is.
		String provinceCode = (String) ((Map) provinceMaps.get(provinceSpinner.getSelectedItemPosition())).get(
				provinceSpinner.getSelectedItem().toString());
		String cityCode = (String) ((Map) cityMaps.get(citySpinner.getSelectedItemPosition()))
				.get(citySpinner.getSelectedItem().toString());
		String address = accountInfo.address;
		String partnerId = ((YijixPayerApplication) getApplication()).getSession().partnerId;
		try {
			PayApi.updateUserInfo(userId, userName, realName, email, provinceCode, cityCode, address, partnerId, requestCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 清空城市列表，并在已有省份数据时重新查询城市
	 */
	public void loadCities(String provinceCode) {
		// Clearing both lists together keeps names and maps parallel, and the notify call makes
		// the spinner show the empty list at once.
		cityMaps.clear();
		cityNames.clear();
		cityAdapter.notifyDataSetChanged();
		// While the province list is still empty no city request is made, so a selection event
		// before the provinces arrive does nothing.
		if (provinceMaps.size() > 0) {
			PayApi.queryCities(provinceCode, requestCallback);
		}

	}

	Spinner citySpinner;
	Spinner provinceSpinner;

	List cityMaps;
	List provinceMaps;
	List cityNames;
	List provinceNames;
	ArrayAdapter cityAdapter;
	ArrayAdapter provinceAdapter;
	String provinceId;
	/**
	 * Province and city ids taken from the config in onCreate and logged there.
	 */
	String currentCityId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_account_info);

		TextView title = (TextView) findViewById(R.id.yijipay_TitleItemName);
		title.setText("修改个人信息");
		realNameEdit = (EditText) findViewById(R.id.editText_real_name);

		// The lists exist before the province request, and the adapters wrap these same objects,
		// so filling a list and calling notifyDataSetChanged updates its spinner.
		cityMaps = new ArrayList();
		provinceMaps = new ArrayList();
		cityNames = new ArrayList();
		provinceNames = new ArrayList();
		citySpinner = (Spinner) findViewById(R.id.modify_cityselectbtn);
		provinceSpinner = (Spinner) findViewById(R.id.modify_privanceselectbtn);

		AccountInfo accountInfo = ((YijixPayerApplication) getApplication()).getConfig();
		provinceId = accountInfo.province;
		currentCityId = accountInfo.city;
		Log.v("YijixPayerTag", "reg_Privcanceid: " + provinceId);
		Log.v("YijixPayerTag", "reg_currentCityid: " + currentCityId);
		PayApi.queryProvinces("", requestCallback);
		cityAdapter = new ArrayAdapter(this, R.layout.cityselecttext, cityNames);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		provinceAdapter = new ArrayAdapter(this, R.layout.cityselecttext, provinceNames);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(provinceAdapter);

		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener(this));

		okButton = (Button) findViewById(R.id.button_ok_modify);
		okButton.setOnClickListener(new ModifyAccountInfoOkClickListener(this));
		emailEdit = (AutoCompleteTextView) findViewById(R.id.editText_email);
		StringListAdapter emailSuffixAdapter = new StringListAdapter(this);
		emailEdit.setAdapter(emailSuffixAdapter);
		// Suggestions start after one typed character.
		emailEdit.setThreshold(1);

		// Runs last because it needs realNameEdit and emailEdit, which are found above.
		loadAccountInfo();

	}

}
