/*
 * Tests the cashier: what it shows after login, paying from the balance, mode switching and the
 * Back dialog. Each test builds an order, goes through confirmation and login with cashier, then
 * pays with payWith. The outcome is read from toasts, dialogs, the gateway's trade and balance
 * records, and the result string returned to the calling app. Whether a trade finishes depends on
 * the gateway's settling switch, which is on only in the first test.
 */
package com.dorrafen.android.payservice.plugin.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The cashier and paying from the balance. */
public class CashierTest extends FlowTest {

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String tradeNo(YijixPayerActivity cashier) {
        // The trade number lives in the application session once the cashier has created the
        // trade.
        return ((YijixPayerApplication) cashier.getApplication()).getSession().tradeNo;
    }

    /** Types the pay password and presses OK. */
    void payWith(YijixPayerActivity cashier, String password) throws InterruptedException {
        ((EditText) cashier.findViewById(R.id.editText_payer_pwd)).setText(password);
        cashier.findViewById(R.id.button_ok).performClick();
        settle();
    }

    @Test
    public void balancePayWithASettlingGatewayReturnsSuccess() throws Exception {
        // With settling on, the gateway finishes the trade. The next test leaves it off, and the
        // same kind of pay is answered unpaid.
        gateway.setSettling(true);
        String order = order("T2001", "12.50");
        YijixPayerActivity cashier = cashier(order, "13800138000", "login123");
        assertEquals("12.50", text(cashier, R.id.textView_pay_money));
        assertEquals("13800138000", text(cashier, R.id.textView_account_name));
        assertEquals("100.00 元", text(cashier, R.id.textView_balance_number));
        assertEquals("[招商银行 (尾号:5678)]", cashier.signedNames.toString());
        assertEquals("[中国工商银行 借记卡, 招商银行 借记卡, 中国建设银行 信用卡, 中国农业银行 借记卡]", cashier.canSignNames.toString());
        assertEquals("[中国工商银行, 中国银行, 招商银行]", cashier.netBankNames.toString());
        // The progress dialog is closed once all five replies of login have arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String tradeNo = tradeNo(cashier);
        // The trade record joins, with "|", partner, seller, payer id, amount, subject, out trade
        // no and notify url; all but the payer id come from order().
        assertEquals("2088001|2088002|20140001|12.50|Book|T2001|http://localhost/notify", gateway.tradeOf(tradeNo));
        payWith(cashier, "pay12345");
        assertTrue(app.runUntil(() -> "支付成功".equals(dialogMessage()), 5000));
        assertEquals("trade_finished", gateway.tradeStatus(tradeNo));
        // 100.00 minus 12.50 leaves 87.50.
        assertEquals("87.50", gateway.balanceOf("20140001"));
        press(BUTTON_POSITIVE);
        // The positive button returns status 200 and the order text with a true success flag to
        // the calling app.
        assertEquals("resultStatus={200};result={" + order + "&success=\"true\"}", awaitResult());
    }

    @Test
    public void balancePayIsLeftUnpaidByTheBillingStandIn() throws Exception {
        YijixPayerActivity cashier = cashier(order("T2002", "3.00"), "13900139000", "login456");
        assertEquals("3.00", text(cashier, R.id.textView_pay_money));
        assertEquals("13900139000", text(cashier, R.id.textView_account_name));
        assertEquals("5.00 元", text(cashier, R.id.textView_balance_number));
        assertTrue(cashier.signedNames.isEmpty());
        String tradeNo = tradeNo(cashier);
        assertEquals("2088001|2088002|20140002|3.00|Book|T2002|http://localhost/notify", gateway.tradeOf(tradeNo));
        payWith(cashier, "pay00000");
        // The first password is refused; only the second reaches the unpaid answer.
        assertEquals("支付密码错误", toast());
        payWith(cashier, "pay67890");
        assertEquals("支付未完成：这是不结算的替身网关，交易仍等待付款", toast());
        assertEquals("wait_buyer_pay", gateway.tradeStatus(tradeNo));
        assertEquals("5.00", gateway.balanceOf("20140002"));
        // The balance is unchanged and the cashier stays on top, so the user can try again.
        assertSame(cashier, app.current());
    }

    @Test
    public void aRefusedAccountQueryClosesTheProgress() throws Exception {
        // An unknown account id still opens the cashier; the account query is refused, shown as a
        // toast, and the progress dialog is closed.
        loginScreen().gotoMain("20149999");
        await(YijixPayerActivity.class);
        awaitToast("用户不存在");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void checksModesAndTheBackDialog() throws Exception {
        String order = order("T2003", "6.00");
        YijixPayerActivity cashier = cashier(order, "13900139000", "login456");
        // each mode button shows its layout and marks itself chosen
        int[] buttons = {R.id.Button_payer_balance, R.id.Button_payer_fast, R.id.button_payer_netbank};
        int[] layouts = {R.id.layout_payer_balance, R.id.layout_payer_fast, R.id.layout_payer_netbank};
        // The order 2, 1, 0 ends in balance mode, which the pay attempts below need. Each pass
        // checks that only the chosen layout is visible and only its button uses the on drawable.
        for (int chosen : new int[] {2, 1, 0}) {
            cashier.findViewById(buttons[chosen]).performClick();
            for (int i = 0; i < 3; i++) {
                assertEquals(i == chosen ? View.VISIBLE : View.INVISIBLE, cashier.findViewById(layouts[i]).getVisibility());
                assertEquals(i == chosen ? R.drawable.btn_pay_on : R.drawable.btn_pay_off,
                        shadowOf(cashier.findViewById(buttons[i]).getBackground()).getCreatedFromResId());
            }
        }
        // a short password and a balance below the amount stop before anything is sent
        Dialog progress = ShadowDialog.getLatestDialog();
        // Five characters fail the length check; then the 5.00 balance is below the 6.00 amount.
        payWith(cashier, "12345");
        assertEquals("请输入 大于8位的支付密码", toast());
        payWith(cashier, "pay67890");
        assertEquals("余额不足，请充值", toast());
        // The same dialog object means no new progress was shown, so no request went out.
        assertSame(progress, ShadowDialog.getLatestDialog());
        // Back: the third button stays, the middle one goes to login, the first cancels
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("支付没有完成，您是否退出支付服务？", dialogMessage());
        assertEquals(View.VISIBLE, dialog().getButton(BUTTON_NEUTRAL).getVisibility());
        press(BUTTON_NEGATIVE);
        assertSame(cashier, app.current());
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        press(BUTTON_NEUTRAL);
        // The neutral button leads back to login, where a different account, with a 100.00
        // balance, can sign in for the same order.
        cashier = login("13800138000", "login123");
        assertEquals("100.00 元", text(cashier, R.id.textView_balance_number));
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        press(BUTTON_POSITIVE);
        // Leaving through the positive button returns status 300 with a false success flag.
        assertEquals("resultStatus={300};result={" + order + "&success=\"false\"}", awaitResult());
    }
}
