/*
 * Tests password recovery on ForgetPasswordActivity, reached either from the login screen (login
 * password) or from the cashier (pay password), using the shared app, gateway and screen helpers
 * from FlowTest. fill() and submit() carry a reset through in a fixed order: phone, code request,
 * the code the gateway recorded for that phone, then the new password twice. submit() then waits
 * for the success dialog and confirms with its positive button. After each reset, the tests check
 * the gateway's stored payer data or a real login, not just the screen. The third test pins the
 * order of the screen's field checks and the timing of the code button's countdown.
 */
package com.dorrafen.android.payservice.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.dorrafen.android.payservice.plugin.R;

import java.time.Duration;

import org.junit.Test;

/** Recovering the login password (from the login screen) and the pay password (from the cashier). */
public class ForgetPasswordTest extends FlowTest {
    /**
     * An 11-digit number the screen accepts; the check test drops its last digit to get a 10-digit
     * number that is refused.
     */
    private static final String PHONE = "13800138000";

    /** Types the phone, fetches the code, types it and the new password twice. */
    private void fill(ForgetPasswordActivity screen, String password) throws InterruptedException {
        type(screen, R.id.edittext_phone_number, PHONE);
        // The code must be requested after the phone is typed, because the gateway records codes
        // per phone and lastCodeSentTo(PHONE) stays null until then.
        screen.fetchCodeButton.performClick();
        assertTrue(app.runUntil(() -> gateway.lastCodeSentTo(PHONE) != null, 10000));
        // The code is read back from the gateway, so the test never depends on how codes are
        // generated.
        type(screen, R.id.editview_verifycode, gateway.lastCodeSentTo(PHONE));
        type(screen, R.id.edittext_new_password, password);
        type(screen, R.id.edittext_new_password_2, password);
    }

    /** Submits; the success dialog's OK closes the screen. */
    private void submit(ForgetPasswordActivity screen) throws InterruptedException {
        screen.findViewById(R.id.button_forget_ok).performClick();
        // The dialog only comes after the gateway replies, so this polls for both a dialog and its
        // exact message instead of checking once.
        assertTrue(app.runUntil(() -> dialog() != null && "密码重置成功".equals(dialogMessage()), 10000));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginPasswordIsResetFromTheLoginScreen() throws Exception {
        PayLoginActivity login = loginScreen();
        View forgot = login.findViewById(R.id.forgetpassword);
        // A DOWN followed by an UP at (1,1) makes one complete tap on the forgot-password view.
        forgot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        forgot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ForgetPasswordActivity screen = await(ForgetPasswordActivity.class);
        // From the login screen the security-answer field is hidden, so fill() types no answer
        // here; the cashier path below needs one.
        assertEquals(View.GONE, screen.findViewById(R.id.edittext_forget_answer).getVisibility());
        fill(screen, "reset123");
        submit(screen);
        await(PayLoginActivity.class);
        // The old login password is now refused and the new one opens the cashier, which proves
        // the reset reached the gateway.
        logIn(login, "login123");
        awaitToast("登录密码错误");
        logIn(login, "reset123");
        await(YijixPayerActivity.class);
    }

    @Test
    public void payPasswordIsResetFromTheCashier() throws Exception {
        cashier().findViewById(R.id.textView_forget_payer_pwd).performClick();
        ForgetPasswordActivity screen = await(ForgetPasswordActivity.class);
        fill(screen, "newpay123");
        ((Spinner) screen.findViewById(R.id.spinner_forget_question)).setSelection(2);
        // Question index 2 with this answer is refused; the next assert shows the gateway still
        // holds the old pay password.
        type(screen, R.id.edittext_forget_answer, "北京");
        screen.findViewById(R.id.button_forget_ok).performClick();
        awaitToast("密码保护问题或答案错误");
        assertEquals("pay12345", gateway.payerField("20140001", "payPassword"));
        // Only the answer changes, and the same screen then succeeds and returns to the cashier.
        type(screen, R.id.edittext_forget_answer, "杭州");
        submit(screen);
        await(YijixPayerActivity.class);
        assertEquals("newpay123", gateway.payerField("20140001", "payPassword"));
    }

    @Test
    public void checksSendNothingAndTheCodeButtonCountsDown() throws Exception {
        cashier().findViewById(R.id.textView_forget_payer_pwd).performClick();
        ForgetPasswordActivity screen = await(ForgetPasswordActivity.class);
        Button fetch = screen.fetchCodeButton;
        View ok = screen.findViewById(R.id.button_forget_ok);
        type(screen, R.id.edittext_phone_number, "1380013800");
        // A bad phone number is refused before any request is sent, and the button stays enabled,
        // so the countdown starts only on a valid request.
        assertEquals("手机号码输入有误，请确认重输", toastAfter(fetch));
        assertTrue(fetch.isEnabled());
        // OK checks phone, code, answer, new password, repeat and match in that order; each step
        // fills only the field the last toast named, so each assert pins one position in the
        // order.
        assertEquals("手机号码输入有误，请确认重输", toastAfter(ok));
        type(screen, R.id.edittext_phone_number, PHONE);
        assertEquals("验证码为空", toastAfter(ok));
        type(screen, R.id.editview_verifycode, "123456");
        assertEquals("你输入的答案为空，谢谢！", toastAfter(ok));
        type(screen, R.id.edittext_forget_answer, "杭州");
        assertEquals("请输入新密码", toastAfter(ok));
        type(screen, R.id.edittext_new_password, "newpay123");
        assertEquals("请再次输入新密码", toastAfter(ok));
        type(screen, R.id.edittext_new_password_2, "newpay124");
        assertEquals("两次输入的新密码不同，请核对", toastAfter(ok));
        // None of the refused attempts sent a code.
        assertNull(gateway.lastCodeSentTo(PHONE));

        fetch.performClick();
        assertFalse(fetch.isEnabled());
        // The label counts down in seconds; "5\d" accepts 50 to 59, which tolerates some time
        // passing before the check.
        assertTrue(app.runUntil(() -> fetch.getText().toString().matches("5\\d秒后重新获取"), 10000));
        assertTrue(gateway.lastCodeSentTo(PHONE) != null);
        // idleFor moves the main looper's clock forward: after 40 seconds the button is still
        // disabled, and after 60 in total it is enabled again with its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertFalse(fetch.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(fetch.isEnabled());
        assertEquals("获取验证码", fetch.getText().toString());
    }
}
