/*
 * Drives the account management screens reached from the cashier: personal info, login password
 * and pay password. Each test opens a row of the management screen through open, fills fields with
 * type, presses OK and waits for a toast. It then reads the values the gateway stores for payer
 * 20140001 to check what was saved. The last test runs the local checks of all three screens in
 * order, finishing each screen so the next open finds the management screen on top.
 */
package com.dorrafen.android.payservice.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Spinner;

import com.dorrafen.android.payservice.plugin.R;

import org.junit.Test;

/** The cashier's account management: personal info, login password, pay password. */
public class AccountManageTest extends FlowTest {

    private String field(String name) {
        // Reads the gateway's stored value of that field for payer 20140001, the account these
        // tests change.
        return gateway.payerField("20140001", name);
    }

    /** From the account management screen (opened from the cashier once), one of its rows. */
    private <T extends Activity> T open(int row, Class<T> type) throws InterruptedException {
        // Goes through the cashier only when the management screen is not already on top. A later
        // open in the same test therefore reuses the screen left after finishing the previous one,
        // instead of paying and logging in again.
        if (!(app.current() instanceof AccountManageActivity)) {
            cashier().findViewById(R.id.button_manage).performClick();
        }
        await(AccountManageActivity.class).findViewById(row).performClick();
        return await(type);
    }

    private ModifyAccountInfoActivity infoLoaded() throws InterruptedException {
        ModifyAccountInfoActivity screen = open(R.id.layout_mange_name, ModifyAccountInfoActivity.class);
        // The city list arrives in a reply after the province, so this waits up to 10 s for the
        // expected first city; the two trailing spaces are part of the item text.
        assertTrue(app.runUntil(() -> "杭州市  ".equals(screen.citySpinner.getSelectedItem()), 10000));
        return screen;
    }

    private void payPasswordForm(Activity screen, String answer, String old, String next, String confirm) {
        ((Spinner) screen.findViewById(R.id.spinner_modify_question)).setSelection(2);
        type(screen, R.id.EditText_modify_pay_answer, answer);
        type(screen, R.id.EditText_modify_pay_pwd_old, old);
        type(screen, R.id.EditText_modify_pay_pwd, next);
        type(screen, R.id.EditText_modify_pay_pwd2, confirm);
    }

    @Test
    public void personalInfoIsSaved() throws Exception {
        ModifyAccountInfoActivity screen = infoLoaded();
        assertEquals("张三", screen.realNameEdit.getText().toString());
        assertEquals("zhangsan@example.com", screen.emailEdit.getText().toString());
        assertEquals("浙江省  ", screen.provinceSpinner.getSelectedItem());
        screen.provinceSpinner.setSelection(1);
        // A new province loads a new city list; saving waits for it, since the last test shows
        // that saving while cities are empty is refused.
        assertTrue(app.runUntil(() -> "北京市  ".equals(screen.citySpinner.getSelectedItem()), 10000));
        type(screen, R.id.editText_real_name, "李四");
        type(screen, R.id.editText_email, "lisi@example.com");
        screen.findViewById(R.id.button_ok_modify).performClick();
        awaitToast("个人信息修改成功");
        // The gateway stores province and city as codes, not as the names the spinners show.
        assertEquals("李四 lisi@example.com 110000 110100",
                field("realName") + " " + field("email") + " " + field("province") + " " + field("city"));
    }

    @Test
    public void loginPasswordIsChanged() throws Exception {
        ModifyLoginPasswordActivity screen = open(R.id.layout_mange_login_pwd, ModifyLoginPasswordActivity.class);
        View show = screen.findViewById(R.id.password_visible);
        // The visibility toggle flips masking on both fields together: the first click unmasks,
        // the second masks again.
        show.performClick();
        assertFalse(screen.oldPasswordEdit.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(screen.newPasswordEdit.getTransformationMethod() instanceof PasswordTransformationMethod);
        show.performClick();
        assertTrue(screen.oldPasswordEdit.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(screen.newPasswordEdit.getTransformationMethod() instanceof PasswordTransformationMethod);
        type(screen, R.id.EditText_modify_login_pwd_old, "login123");
        type(screen, R.id.EditText_modify_login_pwd, "newlogin1");
        type(screen, R.id.EditText_modify_login_pwd_2, "newlogin1");
        screen.findViewById(R.id.button_modify_ok).performClick();
        awaitToast("登录密码修改成功");
        assertEquals("newlogin1", field("loginPassword"));
    }

    @Test
    public void payPasswordIsChanged() throws Exception {
        ModifyPayerPasswordActivity screen = open(R.id.layout_mange_payer_pwd, ModifyPayerPasswordActivity.class);
        payPasswordForm(screen, "杭州", "pay12345", "newpay123", "newpay123");
        screen.findViewById(R.id.button_modify_ok).performClick();
        awaitToast("支付密码修改成功");
        assertEquals("newpay123", field("payPassword"));
    }

    @Test
    public void checksOfTheThreeScreens() throws Exception {
        Activity login = open(R.id.layout_mange_login_pwd, ModifyLoginPasswordActivity.class);
        View ok = login.findViewById(R.id.button_modify_ok);
        // Each click shows the toast of the first failing check: old password, new password,
        // repeat, then match.
        assertEquals("请输入旧登录密码", toastAfter(ok));
        type(login, R.id.EditText_modify_login_pwd_old, "wrong12");
        assertEquals("请输入新登录密码", toastAfter(ok));
        type(login, R.id.EditText_modify_login_pwd, "newlogin1");
        // The new password alone is still not enough, because the repeat field is empty and gives
        // the same prompt.
        assertEquals("请输入新登录密码", toastAfter(ok));
        type(login, R.id.EditText_modify_login_pwd_2, "newlogin2");
        assertEquals("两次密码输入不一致", toastAfter(ok));
        type(login, R.id.EditText_modify_login_pwd_2, "newlogin1");
        // A form that passes every local check reaches the gateway, which refuses the wrong old
        // password.
        ok.performClick();
        awaitToast("原登录密码错误");
        // Finishing returns the management screen to the top for the next open.
        login.finish();

        Activity pay = open(R.id.layout_mange_payer_pwd, ModifyPayerPasswordActivity.class);
        ok = pay.findViewById(R.id.button_modify_ok);
        assertEquals("请输入问题回答", toastAfter(ok));
        payPasswordForm(pay, "杭州", "", "", "");
        assertEquals("请输入旧支付密码", toastAfter(ok));
        payPasswordForm(pay, "杭州", "wrong123", "", "");
        assertEquals("请输入新支付密码", toastAfter(ok));
        payPasswordForm(pay, "杭州", "wrong123", "newpay123", "");
        assertEquals("请再次输入新支付密码", toastAfter(ok));
        payPasswordForm(pay, "杭州", "wrong123", "newpay123", "newpay124");
        assertEquals("两次输入的新支付密码不同，请核对", toastAfter(ok));
        payPasswordForm(pay, "杭州", "wrong123", "newpay123", "newpay123");
        ok.performClick();
        awaitToast("原支付密码错误");
        // Right old password but a different answer, so the refusal now concerns the question and
        // answer.
        payPasswordForm(pay, "北京", "pay12345", "newpay123", "newpay123");
        ok.performClick();
        awaitToast("密码保护问题或答案错误");
        pay.finish();

        ModifyAccountInfoActivity info = infoLoaded();
        // a new province empties the cities until they come: nothing is sent meanwhile
        info.provinceSpinner.setSelection(1);
        assertEquals("请选择省份和城市", toastAfter(info.findViewById(R.id.button_ok_modify)));
        type(info, R.id.editText_email, "lisi");
        info.findViewById(R.id.button_ok_modify).performClick();
        awaitToast("邮箱格式错误");
        // None of the failed attempts changed anything: both passwords, the email and the province
        // code keep their first values.
        assertEquals("login123 pay12345 zhangsan@example.com 330000",
                field("loginPassword") + " " + field("payPassword") + " " + field("email") + " " + field("province"));
    }
}
