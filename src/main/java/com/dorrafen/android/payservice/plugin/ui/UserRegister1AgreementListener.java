/*
 * Holds the UserRegister1Activity from its constructor and sends every click to its openAgreement
 * method, whichever view fired it.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class UserRegister1AgreementListener implements View.OnClickListener {
    final UserRegister1Activity activity;
    UserRegister1AgreementListener(UserRegister1Activity act) {
        activity = act;
    }
    
    /**
     * 阅读协议按钮点击事件
     */
    @Override
    public void onClick(View v) {
        activity.openAgreement();
    }
    

}
