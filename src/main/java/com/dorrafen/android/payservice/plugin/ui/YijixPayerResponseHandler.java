/*
 * Turns server replies into state on the payer screen: account details, trade status, bank lists
 * and the trade number. Each branch matches a function id with message type 101 and treats error
 * number zero as success. It then reads payload fields by name into beans, the activity's lists
 * and the activity's fields, and notifies the matching adapter. Some replies only start the next
 * step, such as a trade status query or the fast-pay verify page. A successful account reply,
 * while isPayEnabled is set, also starts the follow-up bank list and trade requests.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.util.Log;

import com.net.client.model.request.entity.payload.RequestPayload;
import com.net.client.core.connection.request.ConnectionRequest;
import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.bean.BankBean;
import com.dorrafen.android.payservice.plugin.bean.BankCardBean;
import com.dorrafen.android.payservice.plugin.bean.BankInfoBean;
import com.dorrafen.android.payservice.plugin.bean.TradeBean;
import com.dorrafen.android.payservice.plugin.utility.CallbackHandler;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

/**
 * Dispatches every reply by function id and message type 101. Five replies (202, 404, 409, 410,
 * 411) each set their own flag, whether they succeed or fail. Progress is dismissed only
 * once all five flags are set, or at once for a failed account reply or an unmatched reply.
 */
class YijixPayerResponseHandler extends CallbackHandler {
    /**
     * The payer screen whose flags, lists, adapters and account object the branches below write
     * to.
     */
    final YijixPayerActivity activity;

    YijixPayerResponseHandler(YijixPayerActivity activity) {
        this.activity = activity;
    }

    /**
     * At most one branch runs for each reply, while the readiness check at the end runs after
     * every reply, including replies that set no flag.
     */
    @Override
    protected void onResult(ConnectionRequest request) {
        //返回结果判断
        if (request.getFunctionId() == 202 && request.getMessageType() == 101) {
            // The flag is set before the error check, so a failed account reply still counts as
            // answered.
            activity.isAccountLoaded = true;
            if (request.getErrorNo() == 0) {
                //取得返回数据
                RequestPayload rp = request.getPayload();

                // Account fields are copied as strings into the shared accountInfo. The same
                // object is then stored as the application config.
                activity.accountInfo.accountNo = rp.getString("accountNo");
                activity.accountInfo.userId = rp.getString("userId");
                activity.accountInfo.accountAlias = rp.getString("accountAlias");
                activity.accountInfo.accountTitleId = rp.getString("accountTitleId");
                activity.accountInfo.titleName = rp.getString("titleName");
                //账户币种
                activity.accountInfo.currency = rp.getString("currency");
                //账户余额
                activity.accountInfo.balance = rp.getString("balance");
                activity.accountInfo.accountType = rp.getString("accountType");
                activity.accountInfo.status = rp.getString("status");
                activity.accountInfo.paymodel = rp.getString("paymodel");
                //授信金额
                activity.accountInfo.creditAmount = rp.getString("creditAmount");
                //可贷余额
                activity.accountInfo.creditBalance = rp.getString("creditBalance");
                //冻结金额
                activity.accountInfo.freezeAmount = rp.getString("freezeAmount");
                //系统冻结金额
                activity.accountInfo.systemAmount = rp.getString("systemAmount");
                //账户邮箱
                activity.accountInfo.email = rp.getString("email");
                //用户名
                activity.accountInfo.userName = rp.getString("userName");
                //用户真实名
                activity.accountInfo.realName = rp.getString("realName");
                //账户状态
                activity.accountInfo.userStatus = rp.getString("userStatus");
                //证件类型
                activity.accountInfo.certType = rp.getString("certType");
                activity.accountInfo.certNo = rp.getString("certNo");
                //证件到期日
                activity.accountInfo.licenseValidTime = rp.getString("licenseValidTime");
                //认证级别
                activity.accountInfo.certifyStatus = rp.getString("certifyStatus");
                //实名状态标示
                activity.accountInfo.runtimeStatus = rp.getString("runtimeStatus");
                //注册来源
                activity.accountInfo.registerFrom = rp.getString("registerFrom");
                //用户地址
                activity.accountInfo.address = rp.getString("address");
                //省
                activity.accountInfo.province = rp.getString("province");
                //市
                activity.accountInfo.city = rp.getString("city");
                //用户绑定手机号
                activity.accountInfo.mobile = rp.getString("mobile");
                // error_no and error_info here are payload strings kept on the account object;
                // they are separate from request.getErrorNo() and getErrorInfo().
                activity.accountInfo.errorNo = rp.getString("error_no");
                activity.accountInfo.errorInfo = rp.getString("error_info");

                ((YijixPayerApplication) activity.getApplication()).setConfig(activity.accountInfo);

                // The view is refreshed only after the config is updated, so it reads the new
                // values.
                activity.showAccountInfo();

                // Clearing isPayEnabled before the requests go out limits the follow-ups to one
                // batch. A later successful account reply then only refreshes the account details
                // and the view.
                if (activity.isPayEnabled) {
                    activity.isPayEnabled = false;
                    // The order below is only the send order; the replies can come back in any
                    // order, which is why each reply has its own load flag.
                    activity.requestSignedBankList();
                    activity.requestCanSignBankList();
                    activity.requestNetBankList();
                    activity.createNetBankTrade();
                }

            } else {
                // On failure isPayEnabled stays set and no bank list is requested, so progress
                // closes here.
                UiHelper.dismissProgress();
                // The server's error info is shown after progress closes.
                UiHelper.showToast(request.getErrorInfo(), false);
            }
        } else if (request.getFunctionId() == 401 && request.getMessageType() == 101) {
            // The 401 branch sets no load flag and never dismisses progress itself.
            if (request.getErrorNo() == 0) {
                RequestPayload rp = request.getPayload();
                // The TradeBean is local and is not stored anywhere; it is filled only to read
                // tradeStatusFlag below.
                TradeBean tradeBean = new TradeBean();
                tradeBean.tradeType = rp.getString("tradeType");
                tradeBean.tradeName = rp.getString("tradeName");
                tradeBean.tradeAmount = rp.getString("tradeAmount");
                //已实际支付金额
                tradeBean.actuallyPaid = rp.getString("actuallyPaid");
                tradeBean.refundAmount = rp.getString("refundAmount");
                tradeBean.buyerId = rp.getString("buyerId");
                tradeBean.buyerRealName = rp.getString("buyerRealName");
                tradeBean.buyerEmail = rp.getString("buyerEmail");
                tradeBean.buyerMemo = rp.getString("buyerMemo");
                tradeBean.sellerId = rp.getString("sellerId");
                tradeBean.sellerRealName = rp.getString("sellerRealName");
                tradeBean.sellerEmail = rp.getString("sellerEmail");
                tradeBean.isRefund = rp.getString("isRefund");
                //交易状态描述
                tradeBean.tradeStatus = rp.getString("tradeStatus");
                tradeBean.tradeStatusFlag = rp.getString("tradeStatusFlag");
                tradeBean.sellerMessage = rp.getString("sellerMessage");
                tradeBean.buyerMessage = rp.getString("buyerMessage");
                tradeBean.tradeEndTime = rp.getString("tradeEndTime");
                tradeBean.tradeFrom = rp.getString("tradeFrom");
                tradeBean.merchantId = rp.getString("merchantId");
                tradeBean.errorNo = rp.getString("error_no");
                tradeBean.errorInfo = rp.getString("error_info");

                Log.v("YijixPayerTag", "tradeBean.tradeStatusFlag: " + tradeBean.tradeStatusFlag);

                // trade_finished shows the success view and trade_close opens an error-icon dialog
                // saying the order is closed. wait_buyer_pay or any other value changes nothing on
                // screen.
                if (tradeBean.tradeStatusFlag.equals("trade_finished")) {
                    activity.showPaySuccess();
                } else if (tradeBean.tradeStatusFlag.equals("trade_close")) {
                    UiHelper.showConfirmDialog(activity, R.string.StrConfirmPayTitle, "订单已经关闭", null, null,
                        R.drawable.title_icon_error, true);
                } else if (tradeBean.tradeStatusFlag.equals("wait_buyer_pay")) {
                }

            } else {
                // The failure text is prefixed with 401: so the toast shows which reply failed.
                UiHelper.showToast("401: " + request.getErrorInfo(), false);
            }
        }

        else if (request.getFunctionId() == 404 && request.getMessageType() == 101) {
            // Set before the error check, like the other load flags.
            activity.isNetBankListLoaded = true;
            if (request.getErrorNo() == 0) {
                RequestPayload rp = request.getPayload();
                // Payload rows are 1-based. With getRowCount() of 3, the loop reads rows 1, 2 and 3.
                for (int i = 0; i < rp.getRowCount(); i++) {
                    rp.setCurrentRow(i + 1);
                    BankCardBean bankBean = new BankCardBean();
                    bankBean.partnerId = rp.getString("partnerId");
                    bankBean.bankCode = rp.getString("bankCode");
                    bankBean.bankName = rp.getString("bankName");
                    bankBean.batch = rp.getString("batch");
                    bankBean.cardType = rp.getString("cardType");
                    bankBean.channelNo = rp.getString("channelNo");
                    bankBean.env = rp.getString("env");
                    bankBean.logoUrl = rp.getString("logoUrl");
                    bankBean.id = rp.getString("id");
                    bankBean.owner = rp.getString("owner");
                    bankBean.payChannelApi = rp.getString("payChannelApi");
                    bankBean.publicTag = rp.getString("publicTag");
                    bankBean.state = rp.getString("state");
                    bankBean.website = rp.getString("website");

                    String desc = bankBean.bankName;
                    if (bankBean.cardType.equals("DEBIT_CARD")) {
                    } else if (bankBean.cardType.equals("CREDIT_CARD")) {
                    }
                    // netBankNames and netBankBeans are appended in the same step, so index i in
                    // the name list always matches index i in the bean list.
                    activity.netBankNames.add(desc);
                    activity.netBankBeans.add(bankBean);
                }

                // One notify after the loop refreshes the list. Rows are appended to the existing
                // lists and nothing is cleared here, so entries already present stay.
                activity.netBankAdapter.notifyDataSetChanged();

            } else {
                UiHelper.showToast(request.getErrorInfo(), false);
            }

        }

        else if (request.getFunctionId() == 206 && request.getMessageType() == 101) {
            if (request.getErrorNo() == 0) {
                // A successful 206 reply goes straight on to the fast-pay request.
                activity.requestIcbcFastPay();
            } else {
                // Adding the empty string turns a null error info into the text null instead of
                // passing null.
                UiHelper.showToast("" + request.getErrorInfo(), false);
            }
        }

        else if (request.getFunctionId() == 405 && request.getMessageType() == 101) {
            if (request.getErrorNo() == 0) {
                // A successful 405 reply moves on to a trade status query.
                activity.queryTradeStatus();
            } else {
                UiHelper.showToast("" + request.getErrorInfo(), false);
            }
        }

        else if (request.getFunctionId() == 409 && request.getMessageType() == 101) {
            // Set whether or not the trade number was created, so a failure does not hold the
            // progress indicator open forever.
            activity.isTradeCreated = true;
            if (request.getErrorNo() == 0) {
                RequestPayload rp = request.getPayload();
                String tradeNo = rp.getString("tradeNo");
                ((YijixPayerApplication) activity.getApplication()).getSession().tradeNo = tradeNo;
                Log.v("YijixPayerTag", "tradeNo:  " + tradeNo);
            } else {
                Log.v("YijixPayerTag", "tradeNo: ErrorInfo  " + request.getErrorInfo());
                // On failure, an error dialog says the order number could not be generated; no
                // trade number is stored.
                UiHelper.showConfirmDialog(activity, R.string.StrConfirmPayTitle, "订单号无法生成！", null, null,
                    R.drawable.title_icon_error, false);
            }

        } else if (request.getFunctionId() == 410 && request.getMessageType() == 101) {
            // Set before the error check, like the other load flags.
            activity.isSignedBankListLoaded = true;
            if (request.getErrorNo() == 0) {
                RequestPayload rp = request.getPayload();
                for (int i = 0; i < rp.getRowCount(); i++) {
                    rp.setCurrentRow(i + 1);
                    BankBean bankBean = new BankBean();

                    bankBean.id = rp.getString("id");
                    bankBean.userId = rp.getString("userId");
                    bankBean.serialNumber = rp.getString("serialNumber");
                    // The payload keys differ from the bean fields: bankForShort fills bankCode
                    // and protokollNummer fills protocolNo.
                    bankBean.bankCode = rp.getString("bankForShort");
                    bankBean.bankName = rp.getString("bankName");
                    bankBean.protocolNo = rp.getString("protokollNummer");
                    bankBean.fullName = rp.getString("fullName");
                    bankBean.bankCardNumber = rp.getString("bankCardNumber");
                    bankBean.certType = rp.getString("certType");
                    bankBean.certNumber = rp.getString("certNumber");
                    bankBean.phoneNumber = rp.getString("phoneNumber");
                    bankBean.status = rp.getString("status");

                    bankBean.createTime = rp.getString("createTime");
                    bankBean.weights = rp.getString("weights");
                    bankBean.instChannelApi = rp.getString("instChannelApi");
                    bankBean.cardType = rp.getString("cardType");

                    // The label is the bank name, a space, then the last four card digits in the
                    // tail-number bracket. For example, bank name X and card number ending 5678
                    // give "X (尾号:5678)". The card number needs at least four characters for this
                    // substring.
                    String desc = bankBean.bankName + " ";
                    String num = bankBean.bankCardNumber;
                    desc = desc + "(尾号:";
                    desc = desc + num.substring(num.length() - 4, num.length());
                    desc = desc + ")";

                    // signedNames and signedBeans grow together, so a selected list position picks
                    // the bean at the same index.
                    activity.signedNames.add(desc);
                    Log.v("YijixPayerTag", "bankBean.bankForShort  " + bankBean.fullName);
                    Log.v("YijixPayerTag", "bankBean.serialNumber  " + bankBean.serialNumber);
                    activity.signedBeans.add(bankBean);
                }
                // isFastPayOpened is set once any signed card is listed and is not cleared here.
                // refreshFastPayLayout runs after the adapter has the new rows.
                if (activity.signedNames.size() > 0) {
                    activity.isFastPayOpened = true;
                }
                activity.signedAdapter.notifyDataSetChanged();

                activity.refreshFastPayLayout();

            } else {
                // An error whose info equals the no-data text is taken as an empty list and shows
                // no toast; any other error is toasted.
                if (!request.getErrorInfo().equals("未查询到数据")) {
                    UiHelper.showToast(request.getErrorInfo(), false);
                }
            }

        } else if (request.getFunctionId() == 411 && request.getMessageType() == 101) {
            // Set before the error check, like the other load flags.
            activity.isCanSignBankListLoaded = true;
            if (request.getErrorNo() == 0) {
                RequestPayload rp = request.getPayload();
                for (int i = 0; i < rp.getRowCount(); i++) {
                    rp.setCurrentRow(i + 1);
                    BankInfoBean bankBean = new BankInfoBean();

                    bankBean.instChannelApi = rp.getString("instChannelApi");
                    bankBean.instChannelApiDesc = rp.getString("instChannelApiDesc");
                    bankBean.quota = rp.getString("quota");
                    bankBean.bankForShort = rp.getString("bankForShort");
                    bankBean.status = rp.getString("status");
                    bankBean.bankName = rp.getString("bankName");
                    bankBean.validTime = rp.getString("validTime");
                    bankBean.type = rp.getString("type");

                    bankBean.isInterbank = rp.getString("isInterbank");
                    bankBean.regionType = rp.getString("regionType");
                    bankBean.isIncPra = rp.getString("isIncPra");
                    bankBean.instructionLength = rp.getString("instructionLength");
                    bankBean.instructionType = rp.getString("instructionType");
                    bankBean.instructionBatchMax = rp.getString("instructionBatchMax");
                    bankBean.memo = rp.getString("memo");
                    bankBean.bizType = rp.getString("bizType");
                    bankBean.payType = rp.getString("payType");
                    bankBean.cardType = rp.getString("cardType");
                    bankBean.bankAccount = rp.getString("bankAccount");
                    bankBean.settleInstId = rp.getString("settleInstId");
                    bankBean.coInstBankCode = rp.getString("coInstBankCode");

                    String desc = bankBean.bankName;
                    // cardType C appends a credit card suffix and D a debit card suffix; any other
                    // value leaves the bare bank name. For example, bank name X with type D gives
                    // "X 借记卡".
                    if (bankBean.cardType.equals("C")) {
                        desc += " 信用卡";
                    } else if (bankBean.cardType.equals("D")) {
                        desc += " 借记卡";
                    }

                    Log.v("YijixPayerTag", "bankBean.bankName: " + bankBean.bankName);
                    Log.v("YijixPayerTag", "bankBean.cardType: " + bankBean.cardType);
                    Log.v("YijixPayerTag", "bankBean.instChannelApi: " + bankBean.instChannelApi);
                    // canSignNames and canSignBeans are appended together, so their indexes stay
                    // aligned.
                    activity.canSignNames.add(desc);
                    activity.canSignBeans.add(bankBean);
                }

                // One notify after all rows are added; earlier entries in the lists are kept.
                activity.canSignAdapter.notifyDataSetChanged();

            } else {
                UiHelper.showToast(request.getErrorInfo(), false);
            }

        }

        else if (request.getFunctionId() == 414 && request.getMessageType() == 101) {
            if (request.getErrorNo() == 0) {
                // A successful 414 reply here goes on to a trade status query, while
                // FastPayVerifyResponseHandler handles the same reply by closing its page.
                activity.queryTradeStatus();
            } else {
                UiHelper.showToast(request.getErrorInfo(), false);
            }

        }

        else if (request.getFunctionId() == 416 && request.getMessageType() == 101) {
            if (request.getErrorNo() == 0) {
                // A successful 416 reply opens the fast-pay verify page, which sends its own code
                // submit.
                activity.openFastPayVerify();
            } else {
                UiHelper.showToast(request.getErrorInfo(), false);
            }

        }

        else {
            // This also covers a known function id that arrives with a message type other than
            // 101.
            UiHelper.dismissProgress();
            UiHelper.showToast(request.getErrorInfo(), false);
        }

        // The flags are never reset here, so once all are set every later reply dismisses progress
        // again.
        if (activity.isAccountLoaded && activity.isCanSignBankListLoaded && activity.isTradeCreated
            && activity.isSignedBankListLoaded && activity.isNetBankListLoaded) {
            UiHelper.dismissProgress();
        }

    }
}
