package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class UserRegister1ClickListener implements View.OnClickListener {
    final UserRegister1Activity activity;
    UserRegister1ClickListener(UserRegister1Activity act) {
        activity = act;
    }
    
    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
