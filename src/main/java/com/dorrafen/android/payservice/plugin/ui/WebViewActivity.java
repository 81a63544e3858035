/*
 * Shows a web page whose title, URL and isFinish flag come from the launching Intent's extras. A
 * progress client and a URL client, both built with this activity, are attached to the WebView,
 * and a close button gets its own listener. openFinishPage starts NetBankPayFinishActivity with
 * request code 0; when that screen returns RESULT_OK, finishWithResult passes RESULT_OK and
 * "isNeedFresh"=true back to this activity's caller. The Back key is swallowed.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;

public class WebViewActivity extends Activity {

    private String url;
    /**
     * Read from the "isFinish" extra; false when the extra is absent.
     */
    boolean finishAfterLoad;
    private Button closeButton;
    ProgressBar progressBar;
    Animation loadingAnimation;
    TextView titleView;

    protected void openFinishPage() {
        Intent intent = new Intent(this, NetBankPayFinishActivity.class);
        // Request code 0 must match the check in onActivityResult.
        this.startActivityForResult(intent, 0);
        this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    void finishWithResult() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNeedFresh", true);
        Log.v("YijixPayerTag", "SignFastPayActivity: onActivityResult: true");
        // Adds the flag to the launching Intent and returns it, so the caller gets its own extras
        // back plus isNeedFresh.
        setResult(RESULT_OK, getIntent().putExtras(bundle));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // Any other result, such as RESULT_CANCELED, leaves this page open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finishWithResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_view);
        // getExtras returns null without extras, so callers must supply them.
        Bundle bundle = this.getIntent().getExtras();
        String title = bundle.getString("title");
        ((TextView) findViewById(R.id.yijipay_TitleItemName)).setText(title);
        url = bundle.getString("url");
        finishAfterLoad = bundle.getBoolean("isFinish");
        WebView webView = (WebView) findViewById(R.id.webView1);
        webView.loadUrl(url);
        // Pages are loaded with JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        closeButton = (Button) findViewById(R.id.button_close);
        closeButton.setOnClickListener(new WebViewToggleListener(this));
        
        progressBar = (ProgressBar) findViewById(R.id.pb);
        titleView = (TextView) findViewById(R.id.tvtitle);
        webView.setWebChromeClient(new WebViewProgressClient(this));
        webView.setWebViewClient(new WebViewUrlClient(this));
    }

    /*
     * 屏蔽返回键；HOME键和数字键0不处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_0:
            // Returns false, marking the key as unhandled, and skips the default handling.
            return false;
        case KeyEvent.KEYCODE_BACK:
            // Consuming Back means the default handling never closes this screen.
            return true;
        }
        // All other keys get the default behaviour.
        return super.onKeyDown(keyCode, event);
    }
}
