/*
 * Dispatches server replies for the first registration step by function id, each with message type
 * 101, after always dismissing the progress dialog. A 302 success moves to the second step, 501
 * and 502 fill the province and city lists, and 210 reports whether the account exists,
 * registering it only when the answer is false. Errors and unknown replies show the server's error
 * text.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.util.Log;

import com.net.client.model.request.entity.payload.RequestPayload;
import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;

import java.util.HashMap;
import java.util.Map;

class UserRegister1ResponseHandler extends CallbackHandler {
	final UserRegister1Activity activity;
	UserRegister1ResponseHandler(UserRegister1Activity act) {
		super();
		activity = act;
	}

	@Override
	protected void onResult(ConnectionRequest requestEvent) {
		UiHelper.dismissProgress();
		if (requestEvent.getFunctionId() == 302
				&& requestEvent.getMessageType() == 101) {
			if (requestEvent.getErrorNo() == 0) {
				RequestPayload payload = requestEvent.getPayload();
				String message = payload.getString("message");
				String sign = payload.getString("sign");
				String notifyTime = payload.getString("notifyTime");
				Log.v("YijixPayerTag", "message: " + message);
				Log.v("YijixPayerTag", "sign: " + sign);
				Log.v("YijixPayerTag", "notifyTime: " + notifyTime);
				// 路由到下一个界面
				activity.goToRegister2();

			} else {
				UiHelper.showToast(requestEvent.getErrorInfo(), false);
			}
		} else if (requestEvent.getFunctionId() == 502
				&& requestEvent.getMessageType() == 101) {
			if (requestEvent.getErrorNo() == 0){
				RequestPayload payload = requestEvent.getPayload();
				// Rows are read 1-based, so row i+1 is selected before each read; each row adds a
				// one-entry map from the padded name to its id, plus the same padded name to the
				// display list.
				for (int i = 0; i < payload.getRowCount(); ++i) {
					payload.setCurrentRow(i+1);
					String cityId = payload.getString("cityId");
					String cityName = payload.getString("cityName");
					Map<String, String> map = new HashMap<String, String>();
					map.put(cityName + "  ", cityId);
					// Items are appended without clearing first, so these lists grow with each
					// reply.
					activity.cityList.add(map);
					activity.cityNames.add(cityName + "  ");
				}
				activity.cityAdapter.notifyDataSetChanged();
			} else {
				UiHelper.showToast(requestEvent.getErrorInfo(), false);
			}
		} else if (requestEvent.getFunctionId() == 501
				&& requestEvent.getMessageType() == 101) {
			if (requestEvent.getErrorNo() == 0){
				RequestPayload payload = requestEvent.getPayload();
				for (int i = 0; i < payload.getRowCount(); ++i) {
					payload.setCurrentRow(i+1);
					String provinceId = payload.getString("provinceId");
					String provinceName = payload.getString("provinceName");
					Map<String, String> map = new HashMap<String, String>();
					// The key carries the same two trailing spaces as the label, so
					// UserRegister1ItemSelectedListener can find the id by the shown text.
					map.put(provinceName + "  ", provinceId);
					activity.provinceList.add(map);
					activity.provinceNames.add(provinceName + "  ");
				}
				activity.provinceAdapter.notifyDataSetChanged();
			} else {
				UiHelper.showToast(requestEvent.getErrorInfo(), false);
			}
		} else if (requestEvent.getFunctionId() == 210
				&& requestEvent.getMessageType() == 101) {
			if (requestEvent.getErrorNo() == 0){
				RequestPayload payload = requestEvent.getPayload();
				String isExist = payload.getString("isExist");
				String showInfo = payload.getString("showinfo");

				// isExist is compared as text; a value other than true or false leads to neither
				// registration nor a toast.
				if(isExist.equals("false")){
					activity.registerAccount();	//注册用户
				}

				if(isExist.equals("true")){		//如果注册了提示已注册
					UiHelper.showToast(showInfo, false);
				}

			} else {
				UiHelper.showToast(requestEvent.getErrorInfo(), false);
			}
		} else {
			UiHelper.showToast(requestEvent.getErrorInfo(), false);
		}
	}
}
