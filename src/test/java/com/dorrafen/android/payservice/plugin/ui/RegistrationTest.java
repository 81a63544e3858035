/*
 * Tests three-step registration started from the login screen's register button. step1() opens the
 * first step and waits for its city list to load. fill() types one PAYERS row, picks province and
 * city, and waits for the city list to reload after the province changes. The first test registers
 * both rows, following the SMS code the gateway recorded, and then compares every stored field,
 * including the region codes and question text, against the row. The second test covers the
 * agreement page, e-mail domain suggestions, each step-1 refusal, and a wrong SMS code that step 2
 * accepts and step 3 refuses.
 */
package com.dorrafen.android.payservice.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Registration in three steps, from the login screen's register button. */
public class RegistrationTest extends FlowTest {

    private UserRegister1Activity step1(PayLoginActivity login) throws Exception {
        login.findViewById(R.id.button_login_reg).performClick();
        UserRegister1Activity step1 = await(UserRegister1Activity.class);
        // cityNames is filled asynchronously, so step 1 is not ready until it has entries.
        assertTrue(app.runUntil(() -> step1.cityNames.size() > 0, 10000));
        return step1;
    }

    /** Fills step 1 with a payer's phone, real name, login password, e-mail; agrees; province and city by index. */
    private void fill(UserRegister1Activity step1, String[] p) throws Exception {
        type(step1, R.id.EditText_reg_phone, p[0]);
        type(step1, R.id.EditText_reg_name, p[1]);
        type(step1, R.id.EditText_reg_pwd, p[2]);
        type(step1, R.id.EditText_reg_pwd2, p[2]);
        step1.emailEdit.setText(p[3]);
        ((CheckBox) step1.findViewById(R.id.ok_agreement)).setChecked(true);
        ((Spinner) step1.findViewById(R.id.reg_privanceselectbtn)).setSelection(Integer.parseInt(p[4]), false);
        Spinner city = step1.findViewById(R.id.reg_cityselectbtn);
        // Selecting a province reloads the cities; this waits until the list holds the row's
        // expected city name, stored with two trailing spaces, before selecting by index.
        assertTrue(app.runUntil(() -> city.getCount() > 0 && step1.cityNames.contains(p[11] + "  "), 10000));
        // The city index must be set only after the reload, or it would apply to the previous
        // province's list.
        city.setSelection(Integer.parseInt(p[5]));
    }

    // phone, real name, login password, e-mail, province index, city index, pay password, question index, answer;
    // then what the gateway must hold: province, city, city name
    private static final String[][] PAYERS = {
        {"13500135001", "孙七", "secret12", "sunqi@example.net", "2", "1", "paypass88", "1", "李大", "440000", "440300", "深圳市"},
        {"13600136002", "欧阳娜娜", "another7", "ouyang@example.org", "1", "0", "wupay999", "3", "春晖小学", "110000", "110100", "北京市"},
    };

    @Test
    public void twoNewPayersRegisterAndTheSecondLogsIn() throws Exception {
        PayLoginActivity screen = loginScreen();
        for (String[] p : PAYERS) {
            UserRegister1Activity step1 = step1(screen);
            fill(step1, p);
            step1.findViewById(R.id.button_reg1_ok).performClick();
            UserRegister2Activity step2 = await(UserRegister2Activity.class);
            // Step 2 takes the code the gateway recorded for this phone.
            step2.verifyCodeInput.setText(gateway.lastCodeSentTo(p[0]));
            step2.findViewById(R.id.button_reg2_ok).performClick();
            UserRegister3Activity step3 = await(UserRegister3Activity.class);
            type(step3, R.id.EditText_reg3_pay_pwd, p[6]);
            type(step3, R.id.EditText_reg3_pay_pwd2, p[6]);
            ((Spinner) step3.findViewById(R.id.spinner_payer_question)).setSelection(Integer.parseInt(p[7]));
            type(step3, R.id.EditText_reg3_pay_answer, p[8]);
            step3.findViewById(R.id.button_reg3_ok).performClick();
            // Success returns to login, and screen is reassigned so the next payer starts from the
            // new login screen.
            screen = await(PayLoginActivity.class);
            assertEquals("注册成功", toast());
            String id = gateway.userIdOf(p[0]);
            // The gateway stores the question's text from the security_questions array at the
            // chosen index, not the index.
            String question = step3.getResources().getStringArray(R.array.security_questions)[Integer.parseInt(p[7])];
            // Columns 9 and 10 of the row are the province and city codes the gateway must hold,
            // in the same order as keys.
            String[] expected = {p[0], p[1], p[2], p[3], p[9], p[10], p[6], question, p[8]};
            String[] keys = {"userName", "realName", "loginPassword", "email", "province", "city", "payPassword", "question", "answer"};
            for (int i = 0; i < keys.length; i++) {
                assertEquals(keys[i], expected[i], gateway.payerField(id, keys[i]));
            }
        }
        // The second payer logs in with the password set at registration.
        YijixPayerActivity cashier = login(PAYERS[1][0], PAYERS[1][2]);
        assertEquals(gateway.userIdOf(PAYERS[1][0]), cashier.getIntent().getStringExtra("userId"));
    }

    @Test
    public void agreementSuggestionsStepOneChecksAndWrongCode() throws Exception {
        UserRegister1Activity step1 = step1(loginScreen());
        step1.findViewById(R.id.TextView_view_agreement).performClick();
        UserRegisterAgreementActivity agreement = await(UserRegisterAgreementActivity.class);
        assertEquals("注册协议", ((TextView) agreement.findViewById(R.id.yijipay_TitleItemName)).getText().toString());
        // trim() ignores whitespace around the loaded asset URL.
        assertEquals("file:///android_asset/agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.webView1)).getLastLoadedUrl().trim());
        agreement.onBackPressed();
        // Back from the agreement resumes the same step-1 instance, so its typed state is kept.
        assertSame(step1, await(UserRegister1Activity.class));
        // the e-mail's domain suggestions as one types
        step1.emailEdit.setText("lisi");
        assertTrue(step1.emailEdit.isPopupShowing());
        // Typing a name with no domain opens suggestions whose first entry appends "@163.com".
        assertEquals("lisi@163.com", step1.emailEdit.getAdapter().getItem(0));
        // field index (-1: the password's repeat), value, toast; each case breaks one value of a good payer
        // (a request sent would bring the gateway's text, or step 2)
        String[][] cases = {
            {"1", "李", "真实名字我空或者长度少于2位"},
            {"0", "1390013900", "手机号码为空或者无效，请输入有效的11位手机号码，谢谢！"},
            {"-1", "secret13", "两次输入的密码不一致"},
            {"2", "12345", "密码长度少于6位或长于16位"},
            {"2", "12345678901234567", "密码长度少于6位或长于16位"},
            {"3", "lisi@example", "邮箱地址为空或者无效，请输入有效的邮箱地址，谢谢！"},
            {"0", "13800138000", "该用户 13800138000 已注册，请直接登录"},
        };
        for (String[] c : cases) {
            int field = Integer.parseInt(c[0]);
            // Each case clones the good row, so one broken value never carries into the next case.
            String[] p = PAYERS[0].clone();
            if (field >= 0) {
                p[field] = c[1];
            }
            fill(step1, p);
            if (field < 0) {
                // Index -1 means fill() typed the good password twice and only the repeat is then
                // overwritten.
                type(step1, R.id.EditText_reg_pwd2, c[1]);
            }
            // The broken value is the failure message, so a failing case is easy to identify.
            assertEquals(c[1], c[2], toastAfter(step1.findViewById(R.id.button_reg1_ok)));
        }
        fill(step1, PAYERS[0]);
        ((CheckBox) step1.findViewById(R.id.ok_agreement)).setChecked(false);
        // With every field valid but the agreement unchecked, step 1 refuses and stays on top.
        assertEquals("请同意易极支付协议，谢谢！", toastAfter(step1.findViewById(R.id.button_reg1_ok)));
        assertSame(step1, app.current());
        // a wrong code passes step 2 and is refused at step 3
        fill(step1, PAYERS[0]);
        step1.findViewById(R.id.button_reg1_ok).performClick();
        UserRegister2Activity step2 = await(UserRegister2Activity.class);
        // A wrong code is not checked at step 2; step 3 refuses it only after its own local checks
        // pass.
        step2.verifyCodeInput.setText("000000");
        step2.findViewById(R.id.button_reg2_ok).performClick();
        UserRegister3Activity step3 = await(UserRegister3Activity.class);
        type(step3, R.id.EditText_reg3_pay_pwd, "paypass88");
        type(step3, R.id.EditText_reg3_pay_pwd2, "paypass89");
        type(step3, R.id.EditText_reg3_pay_answer, "李大");
        assertEquals("两次输入的支付密码不同，请核对", toastAfter(step3.findViewById(R.id.button_reg3_ok)));
        // The pay-password mismatch is caught locally, so no progress dialog is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(step3, R.id.EditText_reg3_pay_pwd2, "paypass88");
        // With matching passwords the request is sent, the gateway refuses the code, and step 3
        // stays on top.
        assertEquals("短信验证码错误", toastAfter(step3.findViewById(R.id.button_reg3_ok)));
        assertSame(step3, app.current());
    }
}
