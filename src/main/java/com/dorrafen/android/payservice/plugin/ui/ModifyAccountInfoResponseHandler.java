/*
 * Dismisses the progress indicator on every reply, then branches on function id and message type.
 * The 501 and 502 branches copy payload rows into the activity's parallel map and name lists,
 * notify the adapter and select a spinner entry. Errors and unmatched replies become toasts of the
 * error text.
 */
package com.dorrafen.android.payservice.plugin.ui;

import com.net.client.model.request.entity.payload.RequestPayload;
import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills the province (501) and city (502) lists, selecting the account's saved ones, and reports
 * the update (205).
 */
class ModifyAccountInfoResponseHandler extends CallbackHandler {
	final ModifyAccountInfoActivity activity;

	ModifyAccountInfoResponseHandler(ModifyAccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onResult(ConnectionRequest request) {
		UiHelper.dismissProgress();
		if (request.getFunctionId() == 501 && request.getMessageType() == 101) {
			if (request.getErrorNo() == 0) {
				RequestPayload payload = request.getPayload();
				// Stays 0 if no row matches the saved id, which selects the first entry. If
				// several rows match, the last one wins.
				int selected = 0;
				for (int i = 0; i < payload.getRowCount(); ++i) {
					// Payload rows run from 1 to getRowCount(), one past the loop index.
					payload.setCurrentRow(i + 1);
					String provinceId = payload.getString("provinceId");
					String provinceName = payload.getString("provinceName");
					Map<String, String> map = new HashMap<String, String>();
					// The key is the same padded name added to provinceNames, so
					// ProvinceSelectedListener can get the id back by position.
					map.put(provinceName + "  ", provinceId);
					activity.provinceMaps.add(map);
					activity.provinceNames.add(provinceName + "  ");
					if (provinceId.equals(activity.provinceId)) {
						selected = i;
					}
				}
				activity.provinceAdapter.notifyDataSetChanged();
				activity.provinceSpinner.setSelection(selected);
			} else {
				UiHelper.showToast(request.getErrorInfo(), false);
			}
		} else if (request.getFunctionId() == 502 && request.getMessageType() == 101) {
			if (request.getErrorNo() == 0) {
				RequestPayload payload = request.getPayload();
				int selected = 0;
				for (int i = 0; i < payload.getRowCount(); ++i) {
					payload.setCurrentRow(i + 1);
					String cityId = payload.getString("cityId");
					String cityName = payload.getString("cityName");
					Map<String, String> map = new HashMap<String, String>();
					map.put(cityName + "  ", cityId);
					activity.cityMaps.add(map);
					activity.cityNames.add(cityName + "  ");
					// Cities are matched against currentCityId.
					if (cityId.equals(activity.currentCityId)) {
						selected = i;
					}
				}
				activity.cityAdapter.notifyDataSetChanged();
				activity.citySpinner.setSelection(selected);
			} else {
				UiHelper.showToast(request.getErrorInfo(), false);
			}
		} else if (request.getFunctionId() == 205 && request.getMessageType() == 101) {
			if (request.getErrorNo() == 0) {
				UiHelper.showToast("个人信息修改成功", false);
			} else {
				UiHelper.showToast(request.getErrorInfo(), false);
			}
		} else {
			// Any other function id or message type lands here and shows its error text, even when
			// the error number is 0.
			UiHelper.showToast(request.getErrorInfo(), false);
		}
	}
}
