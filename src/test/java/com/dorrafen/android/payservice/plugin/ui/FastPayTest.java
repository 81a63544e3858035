/*
 * Tests signing a card for fast pay and paying with a signed card. fastPay opens the cashier for
 * an order of 1.00 in fast-pay mode. sign picks a bank by its index in the can-sign list, fills
 * and sends the form, and returns it for checks. Each sign mode leads to its own next screen: a
 * code page, a pay-first dialog, a web page, or an immediate toast. awaitSigned waits until the
 * cashier's signed list shows the new card. Codes come from what the gateway recorded as last sent
 * to a phone.
 */
package com.dorrafen.android.payservice.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

import java.util.Arrays;

import org.junit.Test;

/** Signing a card for fast pay, and paying with a signed card. */
public class FastPayTest extends FlowTest {

    /** From the pay call through login to the cashier, its lists loaded, in fast-pay mode. */
    private YijixPayerActivity fastPay(String loginName) throws Exception {
        YijixPayerActivity cashier = cashier(order("T3001", "1.00"), loginName, "login123");
        cashier.findViewById(R.id.Button_payer_fast).performClick();
        return cashier;
    }

    /** Picks a bank to sign, fills the form (name, phone, certificate, card) and sends it. */
    private SignFastPayActivity sign(YijixPayerActivity cashier, int bank, String card) throws Exception {
        ((Spinner) cashier.findViewById(R.id.spinner_select_bank_can_sign)).setSelection(bank);
        cashier.findViewById(R.id.button_ok).performClick();
        SignFastPayActivity form = await(SignFastPayActivity.class);
        for (char digit : card.toCharArray()) {
            form.bankCardEdit.append(String.valueOf(digit));
        }
        ((EditText) form.findViewById(R.id.EditText_fullName)).setText("王五");
        ((EditText) form.findViewById(R.id.EditText_phoneNumber)).setText("13900139003");
        ((EditText) form.findViewById(R.id.EditText_certNumber)).setText("110101199202023456");
        form.findViewById(R.id.button_sign_ok).performClick();
        settle();
        return form;
    }

    private void awaitSigned(YijixPayerActivity cashier, String label) throws Exception {
        await(YijixPayerActivity.class);
        // The assertion message is the signed list, so a failure shows what was loaded instead.
        assertTrue(cashier.signedNames.toString(), app.runUntil(() -> cashier.signedNames.contains(label), 10000));
    }

    @Test
    public void signingAtACodeBankListsTheCard() throws Exception {
        YijixPayerActivity cashier = fastPay("13900139003");
        SignFastPayActivity form = sign(cashier, 0, "6222020200112233"); // ICBC, mode 3
        assertEquals("6222 0202 0011 2233", form.bankCardEdit.getText().toString());
        SignFastPayNeedVerifyActivity verify = await(SignFastPayNeedVerifyActivity.class);
        // A wrong code is refused first; then the code the gateway last sent to that phone is
        // entered.
        type(verify, R.id.editText_verify, "0");
        verify.findViewById(R.id.button_ok_sign).performClick();
        settle();
        assertEquals("短信验证码错误", toast());
        type(verify, R.id.editText_verify, gateway.lastCodeSentTo("13900139003"));
        verify.findViewById(R.id.button_ok_sign).performClick();
        awaitSigned(cashier, "中国工商银行 (尾号:2233)");
        // The gateway now holds exactly this card for payer 20140003.
        assertEquals(Arrays.asList("6222020200112233"), gateway.signedCardNumbers("20140003"));
    }

    @Test
    public void icbcFastPayAsksForTheCodeAndFinishesTheTrade() throws Exception {
        YijixPayerActivity cashier = fastPay("13700137004");
        type(cashier, R.id.EditText_fast_pay_bank, "pay12345");
        cashier.findViewById(R.id.button_ok).performClick();
        FastPayNeedVerifyActivity verify = await(FastPayNeedVerifyActivity.class);
        // An empty code is refused before anything is sent.
        verify.findViewById(R.id.button_ok).performClick();
        assertEquals("验证码为空", toast());
        // Settling is turned on just before the right code goes out, so this payment finishes the
        // trade.
        gateway.setSettling(true);
        verify.verifyCodeEdit.setText(gateway.lastCodeSentTo("13700137004"));
        verify.findViewById(R.id.button_ok).performClick();
        await(YijixPayerActivity.class);
        assertTrue(app.runUntil(() -> dialog() != null && dialogMessage().equals("支付成功"), 10000));
        String tradeNo = ((YijixPayerApplication) cashier.getApplication()).getSession().tradeNo;
        assertEquals("trade_finished", gateway.tradeStatus(tradeNo));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(awaitResult().startsWith("resultStatus={200}"));
    }

    @Test
    public void signModesAndChecks() throws Exception {
        YijixPayerActivity cashier = fastPay("13900139003");
        // mode 4 (ABC, debit: no certificate part): pay the amount first, then the code page
        SignFastPayActivity form = sign(cashier, 3, "6228480011223344");
        assertEquals(View.GONE, form.findViewById(R.id.layout_cert).getVisibility());
        // The dialog asks to pay a small amount before signing; the positive button leads to the
        // code page.
        assertEquals("您需要支付0.01元才能开通中国农业银行快捷支付，您支付继续开通？", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        SignFastPayNeedVerifyActivity code = await(SignFastPayNeedVerifyActivity.class);
        code.findViewById(R.id.button_ok_sign).performClick();
        assertEquals("验证码为空", toast());
        // Finishing the code page and pressing Back on the form returns to the cashier for the
        // next bank.
        code.finish();
        await(SignFastPayActivity.class).onKeyDown(KeyEvent.KEYCODE_BACK, null);
        await(YijixPayerActivity.class);
        // mode 1 (CCB, credit): the bank's sign page
        form = sign(cashier, 2, "6227003311112222");
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_cert).getVisibility());
        WebViewActivity page = await(WebViewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
        // The web view loads a sign page on localhost on any port, with a word-character seqId.
        assertTrue(url, url.matches("http://localhost:\\d+/sign\\?seqId=\\w+"));
        page.findViewById(R.id.button_close).performClick();
        await(YijixPayerActivity.class);
        // mode 2 (CMB): signed at once; going back reloads the signed cards
        form = sign(cashier, 1, "6225881199990000");
        assertEquals("签约成功", toast());
        // Back from the form makes the cashier reload its signed cards, which awaitSigned then
        // waits for.
        form.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        awaitSigned(cashier, "招商银行 (尾号:0000)");
        // paying with it: the password check, then 414 answered unpaid
        type(cashier, R.id.EditText_fast_pay_bank, "pay1234");
        cashier.findViewById(R.id.button_ok).performClick();
        // Seven characters fail the length check; the eight-character password below passes it.
        assertEquals("请输入 大于8位的支付密码", toast());
        type(cashier, R.id.EditText_fast_pay_bank, "pay12345");
        cashier.findViewById(R.id.button_ok).performClick();
        // String.valueOf turns a missing toast into "null", so the wait does not fail with a
        // NullPointerException before any toast appears.
        assertTrue(app.runUntil(() -> String.valueOf(toast()).startsWith("支付未完成"), 10000));
        String tradeNo = ((YijixPayerApplication) cashier.getApplication()).getSession().tradeNo;
        // Without settling, the gateway leaves the trade waiting for payment.
        assertEquals("wait_buyer_pay", gateway.tradeStatus(tradeNo));
    }
}
