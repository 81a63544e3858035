/*
 * Shows the account management screen: a title and three rows that lead to changing the login
 * password, the payment password and the account details. Each row gets a click listener built
 * with this activity. Each start method opens its target screen on top of this one with the same
 * zoom transition, so this screen stays in place to return to.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;

/**
 * 用户管理界面
 */
public class AccountManageActivity extends Activity {
	private RelativeLayout loginPwdLayout;
	private RelativeLayout payerPwdLayout;
	private RelativeLayout nameLayout;

	/**
	 * 启动修改登陆密码界面
	 */
	protected void startModifyLoginPassword() {
		startActivity(new Intent(this, ModifyLoginPasswordActivity.class));
		// Must come right after startActivity so the zoom animation applies to this transition.
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * 启动修改支付密码界面
	 */
	protected void startModifyPayerPassword() {
		startActivity(new Intent(this, ModifyPayerPasswordActivity.class));
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * 启动修改账户信息界面
	 */
	protected void startModifyAccountInfo() {
		startActivity(new Intent(this, ModifyAccountInfoActivity.class));
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_manage);

		TextView title = (TextView) findViewById(R.id.yijipay_TitleItemName);
		title.setText("账户管理");
		nameLayout = (RelativeLayout) findViewById(R.id.layout_mange_name);
		nameLayout.setOnClickListener(new ModifyAccountInfoOpenListener(this));
		payerPwdLayout = (RelativeLayout) findViewById(R.id.layout_mange_payer_pwd);
		payerPwdLayout.setOnClickListener(new ModifyPayerPasswordOpenListener(this));
		loginPwdLayout = (RelativeLayout) findViewById(R.id.layout_mange_login_pwd);
		loginPwdLayout.setOnClickListener(new ModifyLoginPasswordOpenListener(this));
	}

}
