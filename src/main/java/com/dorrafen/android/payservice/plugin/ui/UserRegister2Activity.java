/*
 * Second registration screen: it takes the RegisterInfoBean that the previous screen put in the
 * launching Intent under "reginforbean", shows a verification-code field, and attaches a submit
 * listener built with this activity. goToRegister3 passes the same bean under the same key to
 * UserRegister3Activity and closes this screen, so every step reads and fills one shared bean.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.bean.RegisterInfoBean;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;

public class UserRegister2Activity extends Activity {

    /**
     * Set in onCreate from the Intent extras and forwarded unchanged by goToRegister3.
     */
    RegisterInfoBean registerInfo;
    private Button submitButton;
    EditText verifyCodeInput;

    private CallbackHandler registerCallback = new UserRegister2ResponseHandler(
            this);

    protected void goToRegister3() {
        Intent intent = new Intent(this, UserRegister3Activity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("reginforbean", this.registerInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        // Called right after startActivity so the zoom animations apply to this transition.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        // Finishing removes this step from the back stack, so Back from step 3 skips it.
        finish();
    }

    /**
     * 加载UserRegister2界面<br>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_register2);
        ((TextView) findViewById(R.id.yijipay_TitleItemName)).setText("注册");
        // 从Intent中取回RegisterInfoBean对象
        this.registerInfo = (RegisterInfoBean) getIntent().getExtras()
                .getSerializable("reginforbean");
       
        this.submitButton = ((Button) findViewById(R.id.button_reg2_ok));
        this.submitButton.setOnClickListener(new UserRegister2SubmitListener(
                this));
        // Package-visible so code in this package can read the entered code.
        this.verifyCodeInput = ((EditText) findViewById(R.id.EditText_reg2_verify));

    }
}
