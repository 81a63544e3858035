/*
 * Submit listener for the first registration step: only when validateInput passes does it call
 * checkUserRegistered, otherwise the click does nothing further here.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class UserRegister1SubmitListener implements View.OnClickListener {
    final UserRegister1Activity activity;
    UserRegister1SubmitListener(UserRegister1Activity act) {
        activity = act;
    }
    
    /**
     * 提交按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // 检查输入
        if (activity.validateInput()) {
            activity.checkUserRegistered();
        }
    }
}
