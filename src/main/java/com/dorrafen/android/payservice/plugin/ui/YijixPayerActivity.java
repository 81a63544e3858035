/*
 * Cashier screen that lets the user pay the current trade in one of three modes: account balance,
 * fast pay with a signed bank card, or net bank. Trade, partner and user values are read from the
 * application's session and config each time they are needed, and every request goes through
 * PayApi to the single shared payCallback handler. The boolean flags record which lists and
 * account data have loaded, and each list spinner is backed by a names list with a parallel bean
 * list at the same positions. onCreate wires the views, selects balance mode and queries the
 * account. Child screens started with request codes 1 to 4 report back through onActivityResult,
 * which then queries trade status, refreshes the signed cards or reloads the account.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.bean.AccountInfo;
import com.dorrafen.android.payservice.plugin.bean.BankBean;
import com.dorrafen.android.payservice.plugin.bean.BankCardBean;
import com.dorrafen.android.payservice.plugin.bean.BankInfoBean;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收银台界面
 */
public class YijixPayerActivity extends Activity
{
	/**
	 * Verifies the pay password of payerUserId, the id taken from the launching intent, rather
	 * than the config user id used by most other requests here. No progress dialog is shown, so a
	 * send failure is only printed and the user sees nothing.
	 */
	private void requestCheckPayerPassword(String pwd)
	{
		String partnerId = ((YijixPayerApplication) this.getApplication()).getSession().partnerId;
		Log.v("YijixPayerTag", "requestCheckPayerPassword: userId " + payerUserId);
		Log.v("YijixPayerTag", "requestCheckPayerPassword: partnerId " + partnerId);
		try
		{
			PayApi.verifyPayPassword(payerUserId, pwd, partnerId, payCallback);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Confirms a fast payment on a signed card identified by its serial number, using the
	 * session's partner id and trade number and the config's user id and name.
	 */
	private void requestFastPay(String serialNumber)
	{
		String partnerId = ((YijixPayerApplication) this.getApplication()).getSession().partnerId;
		String tradeNo = ((YijixPayerApplication) getApplication()).getSession().tradeNo;
		String userId = ((YijixPayerApplication) getApplication()).getConfig().userId;
		String payPassword = fastPayPwdEdit.getText().toString();
		String userName = ((YijixPayerApplication) getApplication()).getConfig().userName;

		// An empty password fails both tests. For example, "1234567" (7 characters) is rejected
		// with a toast and no request is sent, while "12345678" passes.
		if (payPassword.equals("") || payPassword.length() < 8)
		{
			UiHelper.showToast("请输入 大于8位的支付密码", false);
			return;
		}
		Log.v("YijixPayerTag", "partnerId: " + partnerId);
		Log.v("YijixPayerTag", "userId: " + userId);
		Log.v("YijixPayerTag", "serialNumber: " + serialNumber);
		Log.v("YijixPayerTag", "tradeNo: " + tradeNo);

		// The progress dialog is shown before sending so that the catch below has something to
		// dismiss when the send throws.
		UiHelper.showProgress(this, "请求快捷支付中");
		try
		{
			PayApi.confirmPayment(partnerId, userId, serialNumber, tradeNo, payPassword, userName, "", "", payCallback);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			UiHelper.dismissProgress();
			UiHelper.showToast("请求发送失败，请稍后重试", false);
		}
	}

	/**
	 * The fast pay button acts in two ways: with fast pay opened it pays with the selected signed
	 * card, otherwise it opens the signing screen for the selected bank.
	 */
	private void payByFastPay()
	{
		if (isFastPayOpened)
		{
			paySignedFastPay();
		}
		else
		{
			openSignFastPay();
		}
	}

	private void paySignedFastPay()
	{

		// The spinner position indexes straight into signedBeans. This works because signedNames,
		// which backs the spinner, and signedBeans are cleared together and filled in the same
		// order. A position of -1, as with an empty list, does nothing and shows no message.
		int index = signedSpinner.getSelectedItemPosition();
		if (index >= 0)
		{
			String payPassword = fastPayPwdEdit.getText().toString();
			if (payPassword.equals("") || payPassword.length() < 8)
			{
				UiHelper.showToast("请输入 大于8位的支付密码", false);
				return;
			}

			BankBean bank = (BankBean) signedBeans.get(index);
			// equalsIgnoreCase makes "icbc" match as well. Cards with this bank code go through a
			// password check first, and all other cards go straight to the payment confirmation
			// with their serial number.
			if (bank.bankCode.equalsIgnoreCase("ICBC"))
			{
				// 驾驭工商银行快捷支付
				requestCheckPayerPassword(payPassword);
			}
			else
			{
				requestFastPay(bank.serialNumber);
			}
		}

	}

	/**
	 * Opens the signing screen for the bank at the selected can-sign position, passed as
	 * "bankInfoBean". Request code 2 is handled in onActivityResult, which reloads the signed list
	 * when the result says "isNeedFresh".
	 */
	private void openSignFastPay()
	{
		Intent intent = new Intent(YijixPayerActivity.this, SignFastPayActivity.class);
		Bundle bundle = new Bundle();
		int index = canSignSpinner.getSelectedItemPosition();
		if (index >= 0)
		{
			bundle.putSerializable("bankInfoBean", (BankInfoBean) canSignBeans.get(index));
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 2);
			this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
	}

	/**
	 * Opens the net bank screen with the selected BankCardBean under "bean". Request code 1 makes
	 * onActivityResult query the trade status when it returns RESULT_OK.
	 */
	private void openNetBankPay()
	{
		Intent intent = new Intent(YijixPayerActivity.this, NetBankPayCheckActivity.class);
		int index = netBankSpinner.getSelectedItemPosition();
		if (index >= 0)
		{
			BankCardBean bean = (BankCardBean) netBankBeans.get(index);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 1);
			this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
	}

	private void payByBalance()
	{
		String payPassword = payerPwdEdit.getText().toString();
		// The balance path accepts 6 or more characters, unlike the 8 required on the fast pay
		// paths. For example, "123456" passes here.
		if (payPassword.equals("") || payPassword.length() < 6)
		{
			UiHelper.showToast("请输入 大于8位的支付密码", false);
			return;
		}

		String balance = ((YijixPayerApplication) getApplication()).getConfig().balance;
		String tradeAmount = ((YijixPayerApplication) getApplication()).getSession().tradeAmount;
		// Both strings are parsed as floats. For example, a balance of "10.00" and an amount of
		// "12.50" give 10.0 < 12.5, so a toast appears and nothing is sent. Equal values pass.
		if (Float.parseFloat(balance) < Float.parseFloat(tradeAmount))
		{
			UiHelper.showToast("余额不足，请充值", false);
			return;
		}

		String partnerId = ((YijixPayerApplication) this.getApplication()).getSession().partnerId;
		Log.v("YijixPayerTag", "partnerId: " + partnerId);
		String sellerUserId = ((YijixPayerApplication) this.getApplication()).getSession().seller;
		Log.v("YijixPayerTag", "sellerUserId: " + sellerUserId);
		String userId = ((YijixPayerApplication) this.getApplication()).getConfig().userId;
		Log.v("YijixPayerTag", "userId: " + userId);
		String userName = ((YijixPayerApplication) getApplication()).getConfig().userName;
		Log.v("YijixPayerTag", "userName: " + userName);
		String tradeNo = ((YijixPayerApplication) getApplication()).getSession().tradeNo;
		Log.v("YijixPayerTag", "tradeNo: " + tradeNo);

		String notifyUrl = ((YijixPayerApplication) this.getApplication()).getSession().notifyUrl;

		try
		{
			// Progress is shown inside the try so that a throwing payTrade dismisses it in the
			// catch.
			UiHelper.showProgress(this, "正在支付。。。");
			PayApi.payTrade(partnerId, sellerUserId, userId, userName, tradeNo, payPassword, "", notifyUrl, payCallback);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			UiHelper.dismissProgress();
			UiHelper.showToast("请求发送失败，请稍后重试", false);
		}
	}

	/**
	 * Clears isAccountLoaded and then queries the account of payerUserId. The reply is handled by
	 * payCallback.
	 */
	private void requestQueryAccountInformation()
	{
		isAccountLoaded = false;
		String partnerId = ((YijixPayerApplication) this.getApplication()).getSession().partnerId;
		Log.v("YijixPayerTag", "requestQueryAccountInformation:userId2: " + payerUserId);

		// The progress text is shown on every account query, including the reloads that
		// onActivityResult triggers for codes 3 and 4.
		UiHelper.showProgress(this, "登录成功，获取账号信息");
		try
		{
			// Uses payerUserId from the intent, so the account shown belongs to the user who
			// launched this screen.
			PayApi.queryUser(payerUserId, partnerId, payCallback);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			UiHelper.dismissProgress();
			UiHelper.showToast("请求发送失败，请稍后重试", false);
		}

	}

	/**
	 * 向服务器请求当前业务订单的状态。
	 * 
	 */
	final void queryTradeStatus()
	{
		// Asks the server for the state of the session's trade. It is called after the net bank
		// screen (code 1) and the verify screen (code 3) return RESULT_OK.
		String tradeNo = ((YijixPayerApplication) getApplication()).getSession().tradeNo;
		String partnerId = ((YijixPayerApplication) this.getApplication()).getSession().partnerId;

		UiHelper.showProgress(this, "获取订单状态");

		Log.v("YijixPayerTag", "获取订单状态: tradeNo " + tradeNo);
		Log.v("YijixPayerTag", "获取订单状态: partnerId " + partnerId);

		try
		{
			PayApi.queryTrade(tradeNo, partnerId, payCallback);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			UiHelper.dismissProgress();
			UiHelper.showToast("请求发送失败，请稍后重试", false);
		}
	}

	/**
	 * 请求得到当前用户签约的银行卡列表
	 */
	final void requestSignedBankList()
	{
		// Both lists are emptied and the adapter is notified before the request goes out, so the
		// spinner is cleared at once and the names and beans stay aligned by position until new
		// data arrives.
		signedNames.clear();
		signedBeans.clear();
		signedAdapter.notifyDataSetChanged();
		isSignedBankListLoaded = false;

		String userId = ((YijixPayerApplication) getApplication()).getConfig().userId;
		String partnerId = ((YijixPayerApplication) this.getApplication()).getSession().partnerId;
		Log.v("YijixPayerTag", "userId:userId:userId: " + userId);
		Log.v("YijixPayerTag", "partnerId:partnerId:partnerId: " + partnerId);

		// No progress dialog is shown for list loads, and send failures are only printed.
		try
		{
			PayApi.queryBankCards(partnerId, userId, payCallback);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 请求得到当前用户可以签约的银行卡列表
	 */
	final void requestCanSignBankList()
	{
		// Same reset as the signed list: names and beans are cleared together so that positions in
		// canSignSpinner keep matching canSignBeans.
		canSignNames.clear();
		canSignBeans.clear();
		canSignAdapter.notifyDataSetChanged();
		isCanSignBankListLoaded = false;

		String userId = ((YijixPayerApplication) getApplication()).getConfig().userId;
		String partnerId = ((YijixPayerApplication) this.getApplication()).getSession().partnerId;
		Log.v("YijixPayerTag", "userId:userId:userId: " + userId);
		Log.v("YijixPayerTag", "partnerId:partnerId:partnerId: " + partnerId);

		try
		{
			PayApi.queryBankList(partnerId, userId, payCallback);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 请求获取网银支付的选择银行列表。
	 */
	final void requestNetBankList()
	{
		netBankNames.clear();
		netBankBeans.clear();
		netBankAdapter.notifyDataSetChanged();
		isNetBankListLoaded = false;

		String partnerId = ((YijixPayerApplication) this.getApplication()).getSession().partnerId;

		Log.v("YijixPayerTag", "partnerId:partnerId:partnerId: " + partnerId);

		try
		{
			// The net bank list needs only the partner id, so it is the same for every user.
			PayApi.queryPartner(partnerId, payCallback);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * 创建交易
	 */
	final void createNetBankTrade()
	{
		// Cleared before the request so that isTradeCreated stays false until something sets it
		// after the reply.
		isTradeCreated = false;
		String partnerId = ((YijixPayerApplication) this.getApplication()).getSession().partnerId;
		Log.v("YijixPayerTag", "partnerId: " + partnerId);

		String sellerUserId = ((YijixPayerApplication) this.getApplication()).getSession().seller;
		Log.v("YijixPayerTag", "sellerUserId: " + sellerUserId);

		String userId = ((YijixPayerApplication) this.getApplication()).getConfig().userId;
		Log.v("YijixPayerTag", "userId: " + userId);

		String userName = ((YijixPayerApplication) getApplication()).getConfig().userName;
		Log.v("YijixPayerTag", "userName: " + userName);

		String tradeAmount = ((YijixPayerApplication) this.getApplication()).getSession().tradeAmount;
		Log.v("YijixPayerTag", "tradeAmount: " + tradeAmount);

		String tradeName = ((YijixPayerApplication) getApplication()).getSession().subject;
		Log.v("YijixPayerTag", "tradeName: " + tradeName);

		String outOrderNo = ((YijixPayerApplication) this.getApplication()).getSession().outTradeNo;
		Log.v("YijixPayerTag", "outOrderNo: " + outOrderNo);
		Log.v("YijixPayerTag", "outOrderNo: " + outOrderNo);

		String notifyUrl = ((YijixPayerApplication) this.getApplication()).getSession().notifyUrl;
		Log.v("YijixPayerTag", "notifyUrl: " + notifyUrl);
		Log.v("YijixPayerTag", "partnerId: " + partnerId);

		try
		{
			// The trade is built from the session's amount, subject, outside order number and
			// notify URL plus the config's user id and name. Send failures are only printed.
			PayApi.createTrade(partnerId, sellerUserId, userId, userName, tradeAmount, tradeName, "test", "test",
					outOrderNo, notifyUrl, payCallback);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

	protected void openRecharge()
	{

		// Recharge needs at least one way to fund the account, so it opens only when fast pay is
		// opened and passes the signed card beans as "ListObject". The cast works because
		// signedBeans is created as an ArrayList, which is Serializable.
		if (isFastPayOpened)
		{
			Intent intent = new Intent(YijixPayerActivity.this, RechargeActivity.class);
			intent.putExtra("ListObject", (Serializable) signedBeans);
			// Request code 4 makes onActivityResult reload the account after a successful
			// recharge.
			this.startActivityForResult(intent, 4);
			this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
		else
		{
			UiHelper.showConfirmDialog(this, R.string.StrConfirmPayTitle,
					"您没有开通快捷支付，请先开通快捷支付再充值，谢谢！！", null, null, R.drawable.title_icon_info, false);
		}

	}

	protected void pay(PayMode mode)
	{
		// A null trade number blocks every mode before any dispatch. A mode matching none of the
		// three branches does nothing.
		if (((YijixPayerApplication) getApplication()).getSession().tradeNo == null)
		{
			UiHelper.showConfirmDialog(this, R.string.StrConfirmPayTitle, "订单号无效，无法支付！", null, null,
					R.drawable.title_icon_error, false);
			return;
		}

		if (mode == PayMode.PAYERBLANCE)
		{
			payByBalance();
		}
		else if (mode == PayMode.PANYERFAST)
		{
			payByFastPay();
		}
		else if (mode == PayMode.PAYERNETBANK)
		{
			openNetBankPay();
		}
	}

	/**
	 * 选择账户或者签约界面
	 */
	protected void updateFastPayLayout()
	{

		// INVISIBLE rather than GONE keeps the hidden layout's space, so the fast pay area does
		// not change size when switching between the two layouts.
		if (isFastPayOpened)
		{
			this.canSignLayout.setVisibility(View.INVISIBLE);
			this.signedLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			this.canSignLayout.setVisibility(View.VISIBLE);
			this.signedLayout.setVisibility(View.INVISIBLE);
		}
	}

	protected void selectPayMode(PayMode mode)
	{
		Resources resource = getBaseContext().getResources();
		ColorStateList csl = resource.getColorStateList(R.color.key_word_red);
		ColorStateList cslGray = resource.getColorStateList(R.color.tip_gray_2);

		// Stored so that other code can read the chosen mode. Each branch then shows one of the
		// three layouts and highlights its button.
		currentPayMethod = mode;

		if (mode == PayMode.PAYERBLANCE)
		{
			balanceLayout.setVisibility(View.VISIBLE);
			fastLayout.setVisibility(View.INVISIBLE);
			netBankLayout.setVisibility(View.INVISIBLE);

			this.balancePayButton.setBackgroundResource(R.drawable.btn_pay_on);
			this.fastPayButton.setBackgroundResource(R.drawable.btn_pay_off);
			this.netBankPayButton.setBackgroundResource(R.drawable.btn_pay_off);

			// The balance button uses a literal RGB colour (255, 102, 0), while the other two
			// modes highlight with the key_word_red colour resource.
			this.balancePayButton.setTextColor(Color.rgb(255, 102, 0));
			this.fastPayButton.setTextColor(cslGray);
			this.netBankPayButton.setTextColor(cslGray);

			forgetPasswordText.setVisibility(View.VISIBLE);

		}
		else if (mode == PayMode.PANYERFAST)
		{
			balanceLayout.setVisibility(View.INVISIBLE);
			fastLayout.setVisibility(View.VISIBLE);
			netBankLayout.setVisibility(View.INVISIBLE);

			this.balancePayButton.setBackgroundResource(R.drawable.btn_pay_off);
			this.fastPayButton.setBackgroundResource(R.drawable.btn_pay_on);
			this.netBankPayButton.setBackgroundResource(R.drawable.btn_pay_off);

			this.balancePayButton.setTextColor(cslGray);
			this.fastPayButton.setTextColor(csl);
			this.netBankPayButton.setTextColor(cslGray);

			// The forgot-password link shows for balance, and for fast pay only once fast pay is
			// opened, because before that no pay password is entered on this layout.
			if (isFastPayOpened)
			{
				// 已经开起了快捷支付
				forgetPasswordText.setVisibility(View.VISIBLE);
			}
			else
			{
				forgetPasswordText.setVisibility(View.INVISIBLE);
			}

		}
		else if (mode == PayMode.PAYERNETBANK)
		{

			balanceLayout.setVisibility(View.INVISIBLE);
			fastLayout.setVisibility(View.INVISIBLE);
			netBankLayout.setVisibility(View.VISIBLE);

			this.balancePayButton.setBackgroundResource(R.drawable.btn_pay_off);
			this.fastPayButton.setBackgroundResource(R.drawable.btn_pay_off);
			this.netBankPayButton.setBackgroundResource(R.drawable.btn_pay_on);

			this.balancePayButton.setTextColor(cslGray);
			this.fastPayButton.setTextColor(cslGray);
			this.netBankPayButton.setTextColor(csl);

			forgetPasswordText.setVisibility(View.INVISIBLE);

		}
	}

	protected void requestIcbcFastPay()
	{

		// Same position and password checks as paySignedFastPay. Only a card with bank code "ICBC"
		// sends a prepaid card recharge for the trade amount, and any other card does nothing.
		int index = signedSpinner.getSelectedItemPosition();

		if (index >= 0)
		{
			String payPassword = fastPayPwdEdit.getText().toString();
			if (payPassword.equals("") || payPassword.length() < 8)
			{
				UiHelper.showToast("请输入 大于8位的支付密码", false);
				return;
			}

			BankBean bank = (BankBean) signedBeans.get(index);
			String partnerId = ((YijixPayerApplication) this.getApplication()).getSession().partnerId;
			String cardType = bank.cardType;
			String amount = ((YijixPayerApplication) this.getApplication()).getSession().tradeAmount;
			String serialNumber = bank.serialNumber;
			if (bank.bankCode.equalsIgnoreCase("ICBC"))
			{
				Log.v("YijixPayerTag", "cardType: " + cardType);
				Log.v("YijixPayerTag", "amount: " + amount);
				Log.v("YijixPayerTag", "serialNumber: " + serialNumber);
				Log.v("YijixPayerTag", "partnerId: " + partnerId);
				try
				{
					PayApi.prepaidCardRecharge(partnerId, cardType, amount, serialNumber, payCallback);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 用户请求忘记支付密码。
	 */
	protected void openForgetPassword()
	{
		// Starts the reset screen with "isForgetLoginPwd" false to select the pay password. It is
		// started without a request code, so nothing comes back through onActivityResult.
		Intent intent = new Intent(YijixPayerActivity.this, ForgetPasswordActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isForgetLoginPwd", false);
		intent.putExtras(bundle);
		startActivity(intent);
		this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * 工商银行快捷支付，跳到验证界面
	 */
	protected void openFastPayVerify()
	{
		// For an "ICBC" card, opens the verify screen with the card and the typed password.
		// Request code 3 then queries the trade status and, by falling through, reloads the
		// account.
		int index = signedSpinner.getSelectedItemPosition();
		if (index >= 0)
		{

			String payPassword = fastPayPwdEdit.getText().toString();
			if (payPassword.equals("") || payPassword.length() < 8)
			{
				UiHelper.showToast("请输入 大于8位的支付密码", false);
				return;
			}
			BankBean bank = (BankBean) signedBeans.get(index);
			if (bank.bankCode.equalsIgnoreCase("ICBC"))
			{
				// 驾驭工商银行快捷支付
				Intent intent = new Intent(YijixPayerActivity.this, FastPayNeedVerifyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bankInfoBean", bank);
				bundle.putString("payPassword", payPassword);
				intent.putExtras(bundle);
				this.startActivityForResult(intent, 3);
				this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}

		}

	}

	/**
	 * 显示账户名和余额
	 */
	protected void showAccountInfo()
	{

		// accountInfo starts empty in onCreate, so this shows whatever has been filled in since.
		// For example, a balance of "10.00" displays as "10.00 元".
		this.accountNameText.setText(accountInfo.userName);
		this.balanceNumberText.setText(accountInfo.balance + " 元");

	}

	protected void refreshFastPayLayout()
	{
		updateFastPayLayout();

	}

	protected void showPaySuccess()
	{
		// Confirming the dialog is handled by PayConfirmDialogListener, which receives this
		// activity.
		UiHelper.showConfirmDialog(this, R.string.StrConfirmPayTitle, "支付成功", new PayConfirmDialogListener(this), null,
				R.drawable.title_icon_question, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request codes match the startActivityForResult calls: 1 net bank, 2 signing, 3 verify, 4
		// recharge.
		switch (requestCode)
		{
		case 1: // 网银支付返回
			if (resultCode == RESULT_OK)
			{
				queryTradeStatus();
			}
			break;
		case 2: // 快捷支付签约返回
			if (resultCode == RESULT_OK)
			{
				// On RESULT_OK the signing screen must return an intent with extras, otherwise
				// getExtras() is null here and the call throws.
				boolean isSigned = data.getExtras().getBoolean("isNeedFresh");
				Log.v("YijixPayerTag", "YijixPayerActivity: onActivityResult: " + isSigned);
				if (isSigned)
				{
					// 进行列表刷新
					requestSignedBankList();
				}
			}
			break;
		// With no break, a code-3 RESULT_OK runs both queryTradeStatus and
		// requestQueryAccountInformation, each showing its own progress dialog.
		case 3: // 快捷支付验证返回，继续执行case 4
			if (resultCode == RESULT_OK)
			{
				queryTradeStatus();
			}
		case 4: // 充值界面返回
			// The blank line does not end the if, so only the account reload depends on RESULT_OK.
			if (resultCode == RESULT_OK)

				requestQueryAccountInformation();
			break;
		default:
			break;
		}
		// Logged for every request code, including ones not handled above.
		Log.v("YijixPayerTag", "requestCode: " + requestCode + "resultCode: " + resultCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yiji_payer);

		TextView title = (TextView) findViewById(R.id.yijipay_TitleItemName);
		title.setText("移动收银台");

		// The launching intent must carry extras with "userId". Without extras, getExtras()
		// returns null and onCreate throws.
		payerUserId = getIntent().getExtras().getString("userId");

		accountInfo = new AccountInfo();
		// Fast pay starts as not opened, so updateFastPayLayout at the end of onCreate shows the
		// can-sign layout first.
		isFastPayOpened = false;
		isAccountLoaded = false;
		isTradeCreated = false;
		isCanSignBankListLoaded = false;
		isSignedBankListLoaded = false;

		isNetBankListLoaded = false;
		isPayEnabled = true;

		accountNameText = (TextView) findViewById(R.id.textView_account_name);
		payMoneyText = (TextView) findViewById(R.id.textView_pay_money);
		payMoneyText.setText(((YijixPayerApplication) this.getApplication()).getSession().tradeAmount);
		manageButton = (Button) findViewById(R.id.button_manage);
		manageButton.setOnClickListener(new AccountManageOpenListener(this));

		balancePayButton = (Button) findViewById(R.id.Button_payer_balance);
		balancePayButton.setOnClickListener(new BalancePayClickListener(this));

		payerPwdEdit = (EditText) findViewById(R.id.editText_payer_pwd);

		forgetPasswordText = (TextView) findViewById(R.id.textView_forget_payer_pwd);
		forgetPasswordText.setOnClickListener(new ForgetPasswordOpenListener(this));

		balanceNumberText = (TextView) findViewById(R.id.textView_balance_number);
		rechargeButton = (Button) findViewById(R.id.button_recharge);
		rechargeButton.setOnClickListener(new RechargeOpenListener(this));

		netBankPayButton = (Button) findViewById(R.id.button_payer_netbank);
		netBankPayButton.setOnClickListener(new NetBankPayClickListener(this));
		netBankSpinner = (Spinner) findViewById(R.id.spinner_select_bank_net_bank);
		netBankNames = new ArrayList<String>();
		netBankBeans = new ArrayList<BankCardBean>();
		// Each adapter wraps its names list directly, so clearing or filling the list and then
		// calling notifyDataSetChanged updates the spinner.
		netBankAdapter = new ArrayAdapter<String>(this, R.layout.bankselecttext, netBankNames);

		netBankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		netBankSpinner.setAdapter(netBankAdapter);

		fastPayButton = (Button) findViewById(R.id.Button_payer_fast);
		fastPayButton.setOnClickListener(new FastPayClickListener(this));
		canSignLayout = (LinearLayout) findViewById(R.id.layout_payer_fast_can_sign);

		canSignSpinner = (Spinner) findViewById(R.id.spinner_select_bank_can_sign);
		canSignNames = new ArrayList<String>();
		canSignBeans = new ArrayList<BankInfoBean>();
		canSignAdapter = new ArrayAdapter<String>(this, R.layout.bankselecttext, canSignNames);
		canSignAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		canSignSpinner.setAdapter(canSignAdapter);

		signedLayout = (LinearLayout) findViewById(R.id.layout_payer_fast_signed);

		signedSpinner = (Spinner) findViewById(R.id.Spinner_select_signed_bank);
		signedNames = new ArrayList<String>();
		signedBeans = new ArrayList<BankBean>();
		signedAdapter = new ArrayAdapter<String>(this, R.layout.bankselecttext, signedNames);
		signedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		signedSpinner.setAdapter(signedAdapter);

		fastPayPwdEdit = (EditText) findViewById(R.id.EditText_fast_pay_bank);
		okButton = (Button) findViewById(R.id.button_ok);
		okButton.setOnClickListener(new PayOkClickListener(this));

		balanceLayout = (LinearLayout) findViewById(R.id.layout_payer_balance);
		fastLayout = (LinearLayout) findViewById(R.id.layout_payer_fast);
		netBankLayout = (LinearLayout) findViewById(R.id.layout_payer_netbank);

		// Balance mode is selected before the account query starts, so the balance layout is
		// visible while the account loads.
		selectPayMode(PayMode.PAYERBLANCE);
		requestQueryAccountInformation();
		updateFastPayLayout();

	}

	// 获取BackButton
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed and opens a three-way dialog (cancel payment, go to login, or stay).
		// HOME and 0 return false without calling super, and all other keys get the default
		// handling.
		switch (keyCode)
		{
		// 拦截BACK按钮
		case KeyEvent.KEYCODE_BACK:
			UiHelper.showThreeButtonDialog(this, R.string.StrConfirmPayTitle, "支付没有完成，您是否退出支付服务？",
					new PayCancelDialogListener(this), new LoginRedirectDialogListener(this),
					new EmptyDialogListener(this), R.drawable.title_icon_question);
			return true;

			// HOME键和0键不处理，也不交给父类
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_0:
			return false;

		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Created when the activity object is constructed, before onCreate runs. Every request in this
	 * class uses this one handler, so all replies arrive at the same place.
	 */
	private CallbackHandler payCallback = new YijixPayerResponseHandler(this);
	private LinearLayout canSignLayout;
	private TextView accountNameText;
	private TextView payMoneyText;
	private Button manageButton;
	private Spinner netBankSpinner;
	private Spinner canSignSpinner;
	private Spinner signedSpinner;

	private Button balancePayButton;
	private Button fastPayButton;
	private Button netBankPayButton;

	private Button rechargeButton;
	private Button okButton;

	private EditText payerPwdEdit;
	/**
	 * Set once in onCreate from the intent and used for the account query and the password check.
	 */
	private String payerUserId;
	private EditText fastPayPwdEdit;
	private TextView forgetPasswordText;
	private TextView balanceNumberText;
	private LinearLayout signedLayout;
	private LinearLayout balanceLayout;
	private LinearLayout fastLayout;
	private LinearLayout netBankLayout;

	/**
	 * Set only by selectPayMode.
	 */
	PayMode currentPayMethod; // 当前支付模式

	boolean isAccountLoaded; // 账户信息是否已经加载
	boolean isFastPayOpened; // 是否开通了快捷支付
	boolean isTradeCreated; // 网银支付的交易是否已经创建
	boolean isCanSignBankListLoaded;// 可以进行快捷支付的银行列表是否已经加载
	boolean isSignedBankListLoaded; // 已经签约的银行列表是否已经加载
	boolean isNetBankListLoaded; // 网银支付银行列表是否已经加载
	boolean isPayEnabled; // 是否能点击支付

	AccountInfo accountInfo; // 当前选择的账户信息

	/**
	 * netBankNames backs netBankSpinner, and netBankBeans holds a BankCardBean at each matching
	 * position.
	 */
	List netBankNames; // 网银支付界面的银行名单
	ArrayAdapter netBankAdapter; // 网银支付界面的银行名单适配器
	List netBankBeans;

	List canSignNames; // 可以快捷支付银行名单
	ArrayAdapter canSignAdapter; // 可以快捷支付银行名单适配器
	List canSignBeans; // 与可以快捷支付银行名单的对应数据

	/**
	 * Names shown in signedSpinner. signedBeans holds the BankBean for each position and is also
	 * sent whole to the recharge screen.
	 */
	List signedNames;
	ArrayAdapter signedAdapter;
	List signedBeans;

}
