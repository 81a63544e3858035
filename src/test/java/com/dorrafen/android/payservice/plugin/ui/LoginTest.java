package com.dorrafen.android.payservice.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijiPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Login with a captcha, and the remembered account. */
public class LoginTest extends FlowTest {

    /** Types name, password and captcha code (null: the right one), taps login; gives the toast. */
    private String tryLogin(PayLoginActivity login, String name, String password, String code) throws Exception {
        login.accountEdit.setText(name);
        login.passwordEdit.setText(password);
        login.checkCodeEdit.setText(code != null ? code : gateway.captchaCode(login.checkCodeUniqueId));
        return toastAfter(login.findViewById(R.id.button_login_login));
    }

    /** From the cashier, Back and its go-to-login button: the next login screen. */
    private PayLoginActivity nextLoginScreen(YijixPayerActivity cashier) throws Exception {
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        press(DialogInterface.BUTTON_NEUTRAL);
        return await(PayLoginActivity.class);
    }

    @Test
    public void loginByPhoneOpensCashierAndRemembersAccount() throws Exception {
        PayLoginActivity login = loginScreen();
        // the stand-in's PNG of four digits, decoded and shown
        assertEquals("95x55", login.checkCodeBitmap.getWidth() + "x" + login.checkCodeBitmap.getHeight());
        assertSame(login.checkCodeBitmap, ((BitmapDrawable) login.captchaImage.getDrawable()).getBitmap());
        login.rememberAccountCheck.setChecked(true);
        YijixPayerActivity cashier = login("13800138000", "login123");
        assertEquals("20140001", cashier.getIntent().getStringExtra("userId"));
        PayLoginActivity next = nextLoginScreen(cashier);
        assertEquals("13800138000", next.accountEdit.getText().toString());
        // the password is never kept on the device
        assertEquals("", next.passwordEdit.getText().toString());
        assertNull(YijiPreferences.getInstance().getString("key_default_account_password"));
    }

    @Test
    public void checksRefusalsNewCaptchaAndForgottenAccount() throws Exception {
        PayLoginActivity login = loginScreen();
        // the screen's own checks send nothing: the gateway's text would follow
        assertEquals("请输入有效的手机号码或者邮箱地址，谢谢！", tryLogin(login, "zhangsan", "login123", null));
        assertEquals("密码为空或者长度不足6位", tryLogin(login, "13800138000", "", null));
        assertEquals("验证码为空,请输入验证码", tryLogin(login, "13800138000", "login123", ""));
        // each refusal clears its own field
        assertEquals("验证码错误，请重新输入", tryLogin(login, "13800138000", "login123", "99999"));
        assertEquals("|13800138000|login123", "|" + login.accountEdit.getText() + "|" + login.passwordEdit.getText() + login.checkCodeEdit.getText());
        assertEquals("用户不存在", tryLogin(login, "13800138001", "login123", null));
        assertEquals("", login.accountEdit.getText().toString());
        assertEquals("登录密码错误", tryLogin(login, "13800138000", "wrong123", null));
        assertEquals("", login.passwordEdit.getText().toString());
        // Back does not close the progress shown while a reply is awaited
        UiHelper.showProgress(login, "登录中");
        settle();
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(progress.isShowing());
        UiHelper.dismissProgress();
        // no captcha bytes: no image, and no crash
        assertNull(login.decodeBitmap(null));
        // the image and the hint each fetch a new captcha; before it comes there is none to send
        String first = login.checkCodeUniqueId;
        login.captchaImage.performClick();
        assertEquals("请点击获取验证码", tryLogin(login, "13800138000", "login123", "1234"));
        assertEquals("", login.checkCodeEdit.getText().toString());
        assertTrue(app.runUntil(() -> login.checkCodeBitmap != null, 10000));
        String second = login.checkCodeUniqueId;
        assertNotEquals(first, second);
        login.findViewById(R.id.textViewNotify).performClick();
        assertTrue(app.runUntil(() -> login.checkCodeBitmap != null && !second.equals(login.checkCodeUniqueId), 10000));
        // by e-mail, not remembered
        login.rememberAccountCheck.setChecked(false);
        YijixPayerActivity cashier = login("zhangsan@example.com", "login123");
        assertEquals("20140001", cashier.getIntent().getStringExtra("userId"));
        PayLoginActivity next = nextLoginScreen(cashier);
        assertEquals("", next.accountEdit.getText().toString() + next.passwordEdit.getText());
    }
}
