/*
 * Tests net-bank payment and recharge from the cashier. openBankPage() goes cashier, bank spinner,
 * check screen, then WebViewActivity, and returns the URL the web view was told to load. visit()
 * fetches that URL over HTTP from the gateway's local server to see what the bank page reports.
 * The gateway's settling flag decides the outcome: without it a net-bank trade stays
 * wait_buyer_pay and the cashier exits with status 300. With it the trade is paid, or the recharge
 * credited, and a success dialog follows. closePage() and recharge() both settle the main looper
 * so callers can read dialogs and toasts right after.
 */
package com.dorrafen.android.payservice.plugin.ui;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.dorrafen.android.payservice.plugin.ui.CashierTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorrafen.android.payservice.plugin.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Net-bank pay and recharge. */
public class NetBankRechargeTest extends FlowTest {

    /** Picks the net bank, confirms it and returns the URL the bank page opens with, after checking the check screen. */
    String openBankPage(YijixPayerActivity cashier, int bank, String name, String bankName, String amount) throws Exception {
        cashier.findViewById(R.id.button_payer_netbank).performClick();
        ((Spinner) cashier.findViewById(R.id.spinner_select_bank_net_bank)).setSelection(bank);
        cashier.findViewById(R.id.button_ok).performClick();
        // The check screen shows the payer's login name, the chosen bank and the amount with a "
        // 元" suffix before anything is sent.
        NetBankPayCheckActivity check = await(NetBankPayCheckActivity.class);
        assertEquals(name, text(check, R.id.TextView_net_bank_pay_cus_name));
        assertEquals(bankName, text(check, R.id.TextView_net_bank_pay_bank_name));
        assertEquals(amount + " 元", text(check, R.id.TextView_net_bank_pay_account));
        check.findViewById(R.id.button_ok_net_bank).performClick();
        WebViewActivity page = await(WebViewActivity.class);
        // The shadow records the URL passed to the web view, so the test can read the bank link
        // without rendering a page.
        return shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /** What the stand-in's page says to the bank page's visitor. */
    static String visit(String url) throws Exception {
        // try-with-resources closes the stream; the body is decoded as UTF-8 because the page text
        // is Chinese.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Closes the bank page and waits until the cashier is back on top. */
    YijixPayerActivity closePage() throws Exception {
        // app.current() is the top activity, here the bank page, whose close button returns to the
        // cashier.
        app.current().findViewById(R.id.button_close).performClick();
        YijixPayerActivity cashier = await(YijixPayerActivity.class);
        // Settling lets the cashier's follow-up query run, so a success dialog, if any, exists
        // when the caller checks.
        settle();
        return cashier;
    }

    @Test
    public void netBankPagesOfTwoOrdersThenTheCashierShowsTheTradeState() throws Exception {
        YijixPayerActivity cashier = cashier(order("T3001", "8.80"), "13800138000", "login123");
        String tradeNo = CashierTest.tradeNo(cashier);
        String url = openBankPage(cashier, 1, "13800138000", "中国银行", "8.80");
        // The port is matched with \d+ because it varies between runs; spinner index 1 gives BOC
        // with channel BOC_B2C, and index 0 below gives ICBC.
        assertTrue(url, url.matches("http://localhost:\\d+/netbank/BOC\\?userId=20140001&tradeNo=" + tradeNo
                + "&tradeAmount=8.80&payChannelApi=BOC_B2C&partnerId=2088001"));
        assertTrue(visit(url).contains("中国银行网银支付未完成，交易 " + tradeNo + " 仍等待付款"));
        cashier = closePage();
        // Without settling, the bank page pays nothing: no success dialog, and the gateway still
        // reports the trade as waiting.
        assertNotEquals("支付成功", dialogMessage());
        assertEquals("wait_buyer_pay", gateway.tradeStatus(tradeNo));
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        press(BUTTON_POSITIVE);
        // Leaving the cashier with Back and the positive button hands back status 300.
        assertTrue(awaitResult().startsWith("resultStatus={300}"));

        // From here the gateway settles the bank page, so this second order, for another payer, is
        // paid.
        gateway.setSettling(true);
        String order = order("T3002", "2.40");
        cashier = cashier(order, "13900139000", "login456");
        tradeNo = CashierTest.tradeNo(cashier);
        url = openBankPage(cashier, 0, "13900139000", "中国工商银行", "2.40");
        assertTrue(url, url.matches("http://localhost:\\d+/netbank/ICBC\\?userId=20140002&tradeNo=" + tradeNo
                + "&tradeAmount=2.40&payChannelApi=ICBC_B2C&partnerId=2088001"));
        assertTrue(visit(url).contains("中国工商银行网银已支付 2.40 元"));
        closePage();
        assertTrue(app.runUntil(() -> "支付成功".equals(dialogMessage()), 5000));
        press(BUTTON_POSITIVE);
        // The success result wraps the original order string with success="true" appended.
        assertEquals("resultStatus={200};result={" + order + "&success=\"true\"}", awaitResult());
    }

    RechargeActivity openRecharge(YijixPayerActivity cashier) throws Exception {
        cashier.findViewById(R.id.button_recharge).performClick();
        return await(RechargeActivity.class);
    }

    void recharge(RechargeActivity recharge, String amount, String password) throws Exception {
        ((EditText) recharge.findViewById(R.id.editText_account)).setText(amount);
        ((EditText) recharge.findViewById(R.id.editText_pwd)).setText(password);
        recharge.findViewById(R.id.button_ok_recharge).performClick();
        // Settling lets the reply's toast or dialog appear before the caller reads it.
        settle();
    }

    @Test
    public void rechargeWithASettlingGatewayGrowsTheBalanceInTheCashier() throws Exception {
        gateway.setSettling(true);
        YijixPayerActivity cashier = cashier(order("T3003", "1.00"), "13800138000", "login123");
        RechargeActivity recharge = openRecharge(cashier);
        assertEquals("13800138000", text(recharge, R.id.TextView_net_bank_pay_cus_name));
        assertEquals("招商银行 (尾号:5678)",
                ((Spinner) recharge.findViewById(R.id.Spinner_select_signed_bank)).getSelectedItem());
        // Recharging 20.5 onto a balance of 100.00 gives 120.50, which the cashier shows with two
        // decimals and " 元".
        recharge(recharge, "20.5", "pay12345");
        assertTrue(app.runUntil(() -> "充值成功".equals(dialogMessage()), 5000));
        press(BUTTON_POSITIVE);
        // assertSame shows the existing cashier instance resumes rather than a new one starting.
        assertSame(cashier, await(YijixPayerActivity.class));
        // app.describe() is the failure message, so a timeout reports the app's state.
        assertTrue(app.describe(), app.runUntil(() -> "120.50 元".equals(text(cashier, R.id.textView_balance_number)), 5000));
        assertEquals("120.50", gateway.balanceOf("20140001"));
    }

    @Test
    public void rechargeChecksAndTheAmountWatcher() throws Exception {
        YijixPayerActivity cashier = cashier(order("T3004", "1.00"), "13900139000", "login456");
        cashier.findViewById(R.id.button_recharge).performClick();
        // This payer has no quick-pay card, so recharge is refused with a dialog and the cashier
        // stays on top.
        assertEquals("您没有开通快捷支付，请先开通快捷支付再充值，谢谢！！", dialogMessage());
        press(BUTTON_POSITIVE);
        assertSame(cashier, app.current());
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        press(BUTTON_NEUTRAL);
        // Back plus the neutral button leads to login, where the payer with a signed card logs in.
        RechargeActivity recharge = openRecharge(login("13800138000", "login123"));
        EditText amount = recharge.findViewById(R.id.editText_account);
        amount.setText("12.345");
        // The amount watcher keeps at most two decimals by cutting, not rounding: "12.345" becomes
        // "12.34".
        assertEquals("12.34", amount.getText().toString());
        amount.setText("7.2");
        amount.append("59");
        // Appending "59" to "7.2" would make "7.259"; the watcher cuts it to "7.25".
        assertEquals("7.25", amount.getText().toString());
        // The latest dialog is captured so the check below can show that refused inputs open no
        // new progress dialog, meaning nothing is sent.
        Dialog progress = ShadowDialog.getLatestDialog();
        recharge(recharge, "", "pay12345");
        assertEquals("充值金额无效，请输入大于0的充值金额", toast());
        recharge(recharge, "5", "pay1234");
        assertEquals("请输入大于等于8位的支付密码", toast());
        recharge(recharge, "0.00", "pay12345");
        assertEquals("充值金额无效，请输入大于0的充值金额", toast());
        assertSame(progress, ShadowDialog.getLatestDialog());
        recharge(recharge, "5", "pay12345");
        // With valid inputs but no settling, the recharge fails: a toast, the same screen, and an
        // unchanged balance of 100.00.
        assertEquals("充值失败", toast());
        assertSame(recharge, app.current());
        assertEquals("100.00", gateway.balanceOf("20140001"));
    }
}
