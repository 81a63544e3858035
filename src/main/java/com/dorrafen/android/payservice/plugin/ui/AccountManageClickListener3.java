package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class AccountManageClickListener3 implements View.OnClickListener {
    final AccountManageActivity activity;

    AccountManageClickListener3(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Starts the login-password change from the account management page.
        activity.startModifyLoginPassword();
    }
}
