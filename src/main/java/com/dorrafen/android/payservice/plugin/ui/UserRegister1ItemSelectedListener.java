/*
 * Reacts to a province choice in the registration form by looking up that province's code and
 * reloading the city list for it.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Map;

class UserRegister1ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final UserRegister1Activity activity;
    UserRegister1ItemSelectedListener(UserRegister1Activity act) {
        activity = act;
    }
    
    /**
     * 省份下拉框选择事件响应
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TextView tv = (TextView) activity.provinceSpinner.getSelectedView();
        // 选中的省份
        activity.selectedCode = (String) tv.getText();
        // The shown label is used as the key into the map at the same position in provinceList;
        // keys built by UserRegister1ResponseHandler carry two trailing spaces, so the label must
        // match them exactly.
        activity.selectedCode = (String) ((Map) activity.provinceList.get(position)).get(activity.selectedCode);
        activity.refreshCities("");
    }
    
    /**
     * 省份下拉框未选中
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
