/*
 * Maps a spinner position to a province code through the activity's parallel lists.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {
	final ModifyAccountInfoActivity activity;

	ProvinceSelectedListener(ModifyAccountInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * 选中省份后重新载入其市级列表
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Both lists are filled in step, so the name at a position keys that position's one-entry
		// map. For names ["A  "] and maps [{"A  ":"11"}], position 0 gives "11".
		String provinceCode = (String) ((Map) activity.provinceMaps.get(position)).get(activity.provinceNames.get(position));
		activity.loadCities(provinceCode);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
