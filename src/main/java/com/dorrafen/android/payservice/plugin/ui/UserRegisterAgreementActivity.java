/*
 * Shows the registration agreement, a page bundled in the app's assets, in a WebView under the
 * title "注册协议".
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;

public class UserRegisterAgreementActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_register_agreement);
		((TextView)findViewById(R.id.yijipay_TitleItemName)).setText("注册协议");
		
		WebView webView = (WebView)findViewById(R.id.webView1);
		// Sets a pale yellow background, RGB 255/253/215, behind the page.
		webView.setBackgroundColor(Color.rgb(255, 253, 215));
		webView.loadUrl(" file:///android_asset/agreement.html ");

    }
}
