/*
 * A plain stand-in for the pay gateway the plug-in talks to: a billing and sign-in service that is
 * not here. It answers the plug-in's requests (message type 101, the function ids that PayApi
 * sends) from its own memory, seeded from gateway/seed.properties, over the frame format of the main
 * classes (PacketRequest, RequestPayload). It also serves the bank pages the plug-in opens in its
 * WebView. It moves no money: payments are checked and then left unpaid, unless a test calls
 * setSettling(true) on the object. Codes "sent by SMS" and captcha codes are printed on the console.
 */
package gateway;

import com.net.client.core.connection.request.PacketRequest;
import com.net.client.model.request.entity.payload.RequestPayload;
import com.sdk.core.net.client.connection.ConnectionFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import gateway.GatewayState.Bank;
import gateway.GatewayState.Card;
import gateway.GatewayState.NetBank;
import gateway.GatewayState.Partner;
import gateway.GatewayState.Payer;
import gateway.GatewayState.Sign;
import gateway.GatewayState.Trade;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class PayGateway {

    /** The one message type the plug-in sends. */
    private static final int MESSAGE_TYPE = 101;

    private final GatewayState state;
    private volatile boolean settling;

    private ServerSocket server;
    private HttpServer http;
    private Thread acceptThread;
    private final Map<Socket, Thread> clients = new ConcurrentHashMap<Socket, Thread>();
    private String host = "localhost";
    private int httpPort;

    /** Seeds a fresh state from gateway/seed.properties; nothing listens until start(). */
    public PayGateway() {
        state = new GatewayState(GatewayState.loadSeed("/gateway/seed.properties"));
    }

    public static void main(String[] args) throws Exception {
        PayGateway gateway = new PayGateway();
        gateway.start();
        Runtime.getRuntime().addShutdownHook(new Thread(gateway::stop));
        Thread acceptor = gateway.acceptThread;
        if (acceptor != null) {
            acceptor.join();
        }
    }

    /**
     * Binds the TCP port ("port") and the bank pages' HTTP port ("http.port") of
     * gateway.properties on the loopback address; returns once both listen.
     */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Properties settings = ConnectionFactory.settings();
        host = settings.getProperty("host", "localhost").trim();
        int port = Integer.parseInt(settings.getProperty("port").trim());
        httpPort = Integer.parseInt(settings.getProperty("http.port").trim());
        InetAddress loopback = InetAddress.getLoopbackAddress();

        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        HttpServer pages;
        try {
            socket.bind(new InetSocketAddress(loopback, port));
            pages = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        pages.createContext("/sign", this::signPage);
        pages.createContext("/netbank/", this::netBankPage);
        pages.start();
        server = socket;
        http = pages;
        acceptThread = new Thread(() -> acceptLoop(socket), "gateway-accept");
        acceptThread.start();
        System.out.println("[gateway] stand-in pay gateway on " + loopback.getHostAddress() + ":" + port
                + ", bank pages on port " + httpPort);
        System.out.flush();
    }

    /** Closes the sockets and the HTTP server; the threads end. */
    public void stop() {
        ServerSocket socket;
        HttpServer pages;
        Thread acceptor;
        synchronized (this) {
            socket = server;
            pages = http;
            acceptor = acceptThread;
            server = null;
            http = null;
            acceptThread = null;
        }
        if (socket == null) {
            return;
        }
        close(socket);
        pages.stop(0);
        join(acceptor);
        for (Socket client : clients.keySet()) {
            close(client);
        }
        for (Thread thread : clients.values()) {
            join(thread);
        }
        clients.clear();
    }

    /** For tests only: true makes payments (405, 413, 414, the net-bank page) move the money. */
    public void setSettling(boolean settling) {
        this.settling = settling;
    }

    // ---- read methods for tests ----

    /** The last code "sent by SMS" to a mobile number (302, 211, 412, 416), or null. */
    public String lastCodeSentTo(String mobile) {
        synchronized (state) {
            return state.codesByMobile.get(mobile);
        }
    }

    /** The code sent for a signing (412 modes 3 and 4), by its seqId, or null. */
    public String codeForSeqId(String seqId) {
        synchronized (state) {
            return state.codesBySeqId.get(seqId);
        }
    }

    /** The code of a captcha (301), by its captchaId, or null. */
    public String captchaCode(String captchaId) {
        synchronized (state) {
            return state.captchas.get(captchaId);
        }
    }

    /** A payer's balance such as "100.00", or null for an unknown payer. */
    public String balanceOf(String userId) {
        synchronized (state) {
            Payer payer = state.payerById(userId);
            return payer == null ? null : payer.balance.toPlainString();
        }
    }

    /** A trade's status flag (wait_buyer_pay, trade_finished), or null for an unknown trade. */
    public String tradeStatus(String tradeNo) {
        synchronized (state) {
            Trade trade = state.trades.get(tradeNo);
            return trade == null ? null : trade.status;
        }
    }

    /** A trade's partnerId|sellerUserId|userId|amount|tradeName|outOrderNo|notifyUrl, or null for an unknown trade. */
    public String tradeOf(String tradeNo) {
        synchronized (state) {
            Trade t = state.trades.get(tradeNo);
            return t == null ? null : String.join("|", t.partnerId, t.sellerUserId, t.userId,
                    t.amount.toPlainString(), t.tradeName, t.outOrderNo, t.notifyUrl);
        }
    }

    /** The userId of the payer with this login name (phone or e-mail), or null. */
    public String userIdOf(String loginName) {
        synchronized (state) {
            Payer payer = state.payerByName(loginName);
            return payer == null ? null : payer.userId;
        }
    }

    /**
     * A payer's stored field by name: userName, mobile, email, realName, certNo, province, city,
     * address, loginPassword, payPassword, question, answer or balance. Null for an unknown payer.
     */
    public String payerField(String userId, String field) {
        synchronized (state) {
            Payer p = state.payerById(userId);
            if (p == null) {
                return null;
            }
            switch (field) {
                case "userName": return p.userName;
                case "mobile": return p.mobile;
                case "email": return p.email;
                case "realName": return p.realName;
                case "certNo": return p.certNo;
                case "province": return p.province;
                case "city": return p.city;
                case "address": return p.address;
                case "loginPassword": return p.loginPassword;
                case "payPassword": return p.payPassword;
                case "question": return p.question;
                case "answer": return p.answer;
                case "balance": return p.balance.toPlainString();
                default: throw new IllegalArgumentException("no payer field " + field);
            }
        }
    }

    /** The full numbers of the cards a payer has signed, in signing order. */
    public List<String> signedCardNumbers(String userId) {
        synchronized (state) {
            List<String> numbers = new ArrayList<String>();
            for (Card card : state.cardsOf(userId)) {
                numbers.add(card.cardNumber);
            }
            return numbers;
        }
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private static void join(Thread thread) {
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- TCP: one thread per client, one reply per frame ----

    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread thread = new Thread(() -> serve(client), "gateway-client-" + client.getPort());
                clients.put(client, thread);
                if (socket.isClosed()) {
                    close(client);
                }
                thread.start();
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.out.println("[gateway] accept failed: " + e);
                }
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] body;
                try {
                    body = PacketRequest.readFrame(in);
                } catch (EOFException end) {
                    break;
                }
                PacketRequest request = PacketRequest.parse(body);
                answer(request);
                out.write(request.toFrame());
                out.flush();
            }
        } catch (IOException gone) {
            // the client went away or the gateway stopped
        } finally {
            clients.remove(client);
        }
    }

    /** A refused request: error number 1 and this text. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String text) {
            super(text);
        }
    }

    /** Fills the request with its reply: error 0 and a payload, or error 1 and a Chinese text. */
    void answer(PacketRequest request) {
        RequestPayload in = request.getPayload();
        RequestPayload out = new RequestPayload();
        int id = request.getFunctionId();
        try {
            if (request.getMessageType() != MESSAGE_TYPE) {
                throw new Refusal("不支持的消息类型 " + request.getMessageType());
            }
            synchronized (state) {
                dispatch(id, in == null ? new RequestPayload() : in, out);
            }
            request.setResult(0, "", out);
        } catch (Refusal refusal) {
            request.setResult(1, refusal.getMessage(), new RequestPayload());
        } catch (RuntimeException bug) {
            bug.printStackTrace();
            request.setResult(1, "网关处理失败：" + bug, new RequestPayload());
        }
        System.out.println("[gateway] " + id + " -> " + request.getErrorNo()
                + (request.getErrorNo() == 0 ? "" : " " + request.getErrorInfo()));
        System.out.flush();
    }

    private void dispatch(int id, RequestPayload in, RequestPayload out) {
        switch (id) {
            case 200: login(in, out); break;
            case 201: register(in, out); break;
            case 202: queryUser(in, out); break;
            case 203: changePayPassword(in, out); break;
            case 205: updateUserInfo(in, out); break;
            case 206: verifyPayPassword(in, out); break;
            case 209: changeLoginPassword(in, out); break;
            case 210: checkUserExists(in, out); break;
            case 211: queryUserStatus(in, out); break;
            case 212: recoverLoginPassword(in, out); break;
            case 213: recoverPayPassword(in, out); break;
            case 301: captcha(in, out); break;
            case 302: sendSmsCode(in, out); break;
            case 401: queryTrade(in, out); break;
            case 404: queryPartner(in, out); break;
            case 405: payTrade(in, out); break;
            case 409: createTrade(in, out); break;
            case 410: queryBankCards(in, out); break;
            case 411: queryBankList(in, out); break;
            case 412: bindBankCard(in, out); break;
            case 413: recharge(in, out); break;
            case 414: confirmPayment(in, out); break;
            case 415: applyContractSign(in, out); break;
            case 416: sendPaymentCode(in, out); break;
            case 501: queryProvinces(in, out); break;
            case 502: queryCities(in, out); break;
            default: throw new Refusal("不支持的功能号 " + id);
        }
    }

    // ---- sign-in and the payer's account ----

    /** 200: captcha, then the user, then the login password. */
    private void login(RequestPayload in, RequestPayload out) {
        String captchaId = arg(in, "checkCodeUniqueId");
        String code = state.captchas.get(captchaId);
        if (code == null || !code.equalsIgnoreCase(arg(in, "checkCodeString").trim())) {
            throw new Refusal("验证码错误，请重新输入");
        }
        Payer payer = state.payerByName(arg(in, "userName").trim());
        if (payer == null) {
            throw new Refusal("用户不存在");
        }
        if (!payer.loginPassword.equals(arg(in, "loginPassword"))) {
            throw new Refusal("登录密码错误");
        }
        state.captchas.remove(captchaId);
        out.putValue("userId", payer.userId);
        out.putValue("loginMessage", "登录成功，欢迎您 " + payer.realName);
    }

    /** 201: the code last sent to the mobile (the user name), a free name, a new payer. */
    private void register(RequestPayload in, RequestPayload out) {
        String mobile = arg(in, "userName").trim();
        if (!isMobile(mobile)) {
            throw new Refusal("手机号码格式错误");
        }
        if (state.payerByName(mobile) != null) {
            throw new Refusal("该手机号已注册");
        }
        String sent = state.codesByMobile.get(mobile);
        if (sent == null || !sent.equals(arg(in, "smsVerifyCode").trim())) {
            throw new Refusal("短信验证码错误");
        }
        if (arg(in, "loginPassword").length() < 6) {
            throw new Refusal("登录密码不能少于6位");
        }
        if (arg(in, "payPassword").length() < 8) {
            throw new Refusal("支付密码不能少于8位");
        }
        if (arg(in, "question").isEmpty() || arg(in, "answer").isEmpty()) {
            throw new Refusal("请设置密码保护问题和答案");
        }
        Payer payer = new Payer();
        payer.userId = state.newPayerId();
        payer.userName = mobile;
        payer.mobile = mobile;
        payer.realName = arg(in, "realName");
        payer.email = arg(in, "email");
        payer.certNo = "";
        payer.province = arg(in, "province");
        payer.city = arg(in, "city");
        payer.address = "";
        payer.loginPassword = arg(in, "loginPassword");
        payer.payPassword = arg(in, "payPassword");
        payer.question = arg(in, "question");
        payer.answer = arg(in, "answer");
        payer.balance = BigDecimal.ZERO.setScale(2);
        payer.createTime = GatewayState.now();
        state.payers.put(payer.userId, payer);
        state.codesByMobile.remove(mobile);
        out.putValue("success", "注册成功");
        out.putValue("userId", payer.userId);
    }

    /** 202: the payer's account. */
    private void queryUser(RequestPayload in, RequestPayload out) {
        Payer p = payer(arg(in, "userId"));
        out.putValue("accountNo", p.userId + "0156");
        out.putValue("userId", p.userId);
        out.putValue("accountAlias", p.userName);
        out.putValue("currency", "CNY");
        out.putValue("balance", p.balance.toPlainString());
        out.putValue("accountType", "PERSONAL");
        out.putValue("status", "NORMAL");
        out.putValue("freezeAmount", "0.00");
        out.putValue("email", p.email);
        out.putValue("userName", p.userName);
        out.putValue("realName", p.realName);
        out.putValue("userStatus", "NORMAL");
        out.putValue("certType", "ID");
        out.putValue("certNo", p.certNo);
        out.putValue("registerFrom", "MOBILE");
        out.putValue("address", p.address);
        out.putValue("province", p.province);
        out.putValue("city", p.city);
        out.putValue("mobile", p.mobile);
        out.putValue("error_no", "0");
        out.putValue("error_info", "");
    }

    /** 203: old pay password, question and answer; sets the new pay password. */
    private void changePayPassword(RequestPayload in, RequestPayload out) {
        Payer p = payerByName(arg(in, "userName"));
        if (!p.payPassword.equals(arg(in, "oldPassword"))) {
            throw new Refusal("原支付密码错误");
        }
        checkQuestion(p, in);
        p.payPassword = newPassword(in, 8, "支付密码");
        out.putValue("success", "支付密码修改成功");
        out.putValue("userId", p.userId);
    }

    /** 205: stores the payer's fields. */
    private void updateUserInfo(RequestPayload in, RequestPayload out) {
        Payer p = payer(arg(in, "userId"));
        String email = arg(in, "email").trim();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refusal("邮箱格式错误");
        }
        p.realName = arg(in, "realName").trim();
        p.email = email;
        if (!arg(in, "province").isEmpty()) {
            p.province = arg(in, "province");
        }
        if (!arg(in, "city").isEmpty()) {
            p.city = arg(in, "city");
        }
        if (in.getString("address") != null) {
            p.address = arg(in, "address");
        }
        out.putValue("success", "个人信息修改成功");
        out.putValue("userId", p.userId);
    }

    /** 206: the pay password. */
    private void verifyPayPassword(RequestPayload in, RequestPayload out) {
        Payer p = payer(arg(in, "userId"));
        checkPayPassword(p, in);
        out.putValue("success", "支付密码正确");
        out.putValue("userId", p.userId);
    }

    /** 209: old login password; sets the new one. */
    private void changeLoginPassword(RequestPayload in, RequestPayload out) {
        Payer p = payerByName(arg(in, "userName"));
        if (!p.loginPassword.equals(arg(in, "oldPassword"))) {
            throw new Refusal("原登录密码错误");
        }
        p.loginPassword = newPassword(in, 6, "登录密码");
        out.putValue("success", "登录密码修改成功");
        out.putValue("userId", p.userId);
    }

    /** 210: is the name taken? */
    private void checkUserExists(RequestPayload in, RequestPayload out) {
        String name = arg(in, "userName").trim();
        boolean exists = state.payerByName(name) != null;
        out.putValue("isExist", String.valueOf(exists));
        out.putValue("showinfo", exists ? "该用户 " + name + " 已注册，请直接登录" : "该用户可以注册");
    }

    /** 211: the payer exists; sends a code to the payer's mobile. */
    private void queryUserStatus(RequestPayload in, RequestPayload out) {
        Payer p = payerByName(arg(in, "userName"));
        state.sendCode(p.mobile, "找回密码");
        out.putValue("userId", p.userId);
        out.putValue("message", "验证码已发送至手机 " + masked(p.mobile));
    }

    /** 212: the code sent to the mobile; sets the new login password (the screen's forgot-login). */
    private void recoverLoginPassword(RequestPayload in, RequestPayload out) {
        Payer p = payerByName(arg(in, "userName"));
        checkMobileCode(p, in);
        p.loginPassword = newPassword(in, 6, "登录密码");
        state.codesByMobile.remove(p.mobile);
        out.putValue("success", "登录密码已重置");
        out.putValue("userId", p.userId);
    }

    /** 213: code, question and answer; sets the new pay password (the screen's forgot-pay). */
    private void recoverPayPassword(RequestPayload in, RequestPayload out) {
        Payer p = payerByName(arg(in, "userName"));
        checkMobileCode(p, in);
        checkQuestion(p, in);
        p.payPassword = newPassword(in, 8, "支付密码");
        state.codesByMobile.remove(p.mobile);
        out.putValue("success", "支付密码已重置");
        out.putValue("userId", p.userId);
    }

    /** 301: a new captcha of codeSize digits, drawn into a PNG, Base64 in captchaBytes. */
    private void captcha(RequestPayload in, RequestPayload out) {
        int size = 4;
        try {
            size = Math.max(1, Math.min(8, Integer.parseInt(arg(in, "codeSize").trim())));
        } catch (NumberFormatException noSize) {
            // keeps four digits
        }
        String code = state.newCode(size);
        String captchaId = state.next("C");
        state.captchas.put(captchaId, code);
        System.out.println("[gateway] captcha " + captchaId + ": " + code);
        out.putValue("captchaId", captchaId);
        out.putValue("captchaCode", code);
        out.putValue("captchaBytes", Base64.getEncoder().encodeToString(drawDigits(code)));
    }

    /** 302: sends a code to the mobile. */
    private void sendSmsCode(RequestPayload in, RequestPayload out) {
        String mobile = arg(in, "mobile").trim();
        if (!isMobile(mobile)) {
            throw new Refusal("手机号码格式错误");
        }
        state.sendCode(mobile, "注册");
        String notifyTime = GatewayState.now();
        String message = "验证码已发送至手机 " + masked(mobile);
        out.putValue("message", message);
        out.putValue("sign", Integer.toHexString((mobile + "|" + notifyTime + "|" + message).hashCode()));
        out.putValue("notifyTime", notifyTime);
    }

    // ---- trades and payments ----

    /** 409: a new trade waiting for the buyer; the same partner's order again gives its trade. */
    private void createTrade(RequestPayload in, RequestPayload out) {
        Partner partner = partner(arg(in, "partnerId"));
        if (!partner.seller.equals(arg(in, "sellerUserId"))) {
            throw new Refusal("卖家不存在");
        }
        Payer buyer = payer(arg(in, "userId"));
        BigDecimal amount = GatewayState.money(arg(in, "tradeAmount"));
        if (amount == null || amount.signum() <= 0) {
            throw new Refusal("交易金额无效");
        }
        String outOrderNo = arg(in, "outOrderNo");
        for (Trade trade : state.trades.values()) {
            if (!outOrderNo.isEmpty() && trade.partnerId.equals(partner.id) && trade.outOrderNo.equals(outOrderNo)
                    && trade.userId.equals(buyer.userId) && trade.amount.compareTo(amount) == 0) {
                out.putValue("tradeNo", trade.tradeNo);
                return;
            }
        }
        Trade trade = new Trade();
        trade.tradeNo = state.next("T" + new SimpleDateFormat("yyyyMMdd").format(new Date()));
        trade.partnerId = partner.id;
        trade.sellerUserId = partner.seller;
        trade.userId = buyer.userId;
        trade.userName = arg(in, "userName");
        trade.amount = amount;
        trade.tradeName = arg(in, "tradeName");
        trade.tradeMemo = arg(in, "tradeMemo");
        trade.tradeInfo = arg(in, "tradeInfo");
        trade.outOrderNo = outOrderNo;
        trade.notifyUrl = arg(in, "notifyUrl");
        trade.createTime = GatewayState.now();
        state.trades.put(trade.tradeNo, trade);
        out.putValue("tradeNo", trade.tradeNo);
    }

    /** 401: the trade's keys and tradeStatusFlag. */
    private void queryTrade(RequestPayload in, RequestPayload out) {
        Trade t = state.trades.get(arg(in, "tradeNo"));
        String partnerId = arg(in, "partnerId");
        if (t == null || (!partnerId.isEmpty() && !partnerId.equals(t.partnerId))) {
            throw new Refusal("交易不存在");
        }
        Payer buyer = state.payerById(t.userId);
        Partner seller = state.partners.get(t.partnerId);
        out.putValue("tradeType", "INSTANT");
        out.putValue("tradeName", t.tradeName);
        out.putValue("tradeAmount", t.amount.toPlainString());
        out.putValue("actuallyPaid", t.paid.toPlainString());
        out.putValue("refundAmount", "0.00");
        out.putValue("buyerId", t.userId);
        out.putValue("buyerRealName", buyer == null ? "" : buyer.realName);
        out.putValue("buyerEmail", buyer == null ? "" : buyer.email);
        out.putValue("buyerMemo", t.tradeMemo);
        out.putValue("sellerId", t.sellerUserId);
        out.putValue("sellerRealName", seller == null ? "" : seller.name);
        out.putValue("isRefund", "false");
        out.putValue("tradeStatus", "trade_finished".equals(t.status) ? "交易成功" : "等待买家付款");
        out.putValue("tradeStatusFlag", t.status);
        out.putValue("tradeEndTime", t.endTime == null ? "" : t.endTime);
        out.putValue("tradeFrom", "MOBILE");
        out.putValue("merchantId", t.partnerId);
        out.putValue("error_no", "0");
        out.putValue("error_info", "");
    }

    /** 405: pays a trade from the balance: pay password, balance >= amount. */
    private void payTrade(RequestPayload in, RequestPayload out) {
        Payer p = payer(arg(in, "userId"));
        checkPayPassword(p, in);
        Trade t = payableTrade(arg(in, "tradeNo"), p);
        if (p.balance.compareTo(t.amount) < 0) {
            throw new Refusal("余额不足，请充值");
        }
        if (!settling) {
            throw unpaid();
        }
        p.balance = p.balance.subtract(t.amount);
        finish(t);
        out.putValue("tradeNo", t.tradeNo);
        out.putValue("balance", p.balance.toPlainString());
    }

    /** 413: tops up the balance from a signed card: pay password, the payer's card. */
    private void recharge(RequestPayload in, RequestPayload out) {
        Payer p = payer(arg(in, "userId"));
        Card card = payersCard(p, arg(in, "serialNumber"));
        checkPayPassword(p, in);
        BigDecimal amount = GatewayState.money(arg(in, "amount"));
        if (amount == null || amount.signum() <= 0) {
            throw new Refusal("充值金额无效");
        }
        if (!settling) {
            throw unpaid();
        }
        p.balance = p.balance.add(amount);
        System.out.println("[gateway] recharge " + amount + " from card " + card.serialNumber + " to " + p.userId);
        out.putValue("userId", p.userId);
        out.putValue("balance", p.balance.toPlainString());
    }

    /** 414: pays a trade with a signed card: pay password, card; ICBC: the code 416 sent. */
    private void confirmPayment(RequestPayload in, RequestPayload out) {
        Payer p = payer(arg(in, "userId"));
        Card card = payersCard(p, arg(in, "serialNumber"));
        checkPayPassword(p, in);
        Trade t = payableTrade(arg(in, "tradeNo"), p);
        if ("ICBC".equalsIgnoreCase(card.bankCode)) {
            String sent = state.codesByCard.get(card.serialNumber);
            if (sent == null || !sent.equals(arg(in, "verifyCode").trim())) {
                throw new Refusal("短信验证码错误");
            }
        }
        if (!settling) {
            throw unpaid();
        }
        state.codesByCard.remove(card.serialNumber);
        finish(t);
        out.putValue("tradeNo", t.tradeNo);
    }

    /** 416: an ICBC card's payment: sends a code to the card's phone. */
    private void sendPaymentCode(RequestPayload in, RequestPayload out) {
        Card card = state.card(arg(in, "serialNumber"));
        if (card == null) {
            throw new Refusal("银行卡未签约");
        }
        if (!"ICBC".equalsIgnoreCase(card.bankCode)) {
            throw new Refusal("该银行卡无需短信验证");
        }
        BigDecimal amount = GatewayState.money(arg(in, "amount"));
        if (amount == null || amount.signum() <= 0) {
            throw new Refusal("支付金额无效");
        }
        String code = state.sendCode(card.phoneNumber, "工商银行快捷支付 " + amount.toPlainString() + " 元");
        state.codesByCard.put(card.serialNumber, code);
        out.putValue("serialNumber", card.serialNumber);
        out.putValue("message", "验证码已发送至手机 " + masked(card.phoneNumber));
    }

    // ---- banks and cards ----

    /** 404: the partner's net-bank channels, each with its page on the HTTP server. */
    private void queryPartner(RequestPayload in, RequestPayload out) {
        Partner partner = partner(arg(in, "partnerId"));
        boolean first = true;
        for (NetBank channel : state.netBanks.values()) {
            if (!first) {
                out.addRow();
            }
            first = false;
            String page = "http://" + host + ":" + httpPort + "/netbank/" + channel.code;
            out.putValue("partnerId", partner.id);
            out.putValue("id", channel.code);
            out.putValue("bankCode", channel.code);
            out.putValue("bankName", channel.name);
            out.putValue("cardType", channel.cardType);
            out.putValue("payChannelApi", channel.payChannelApi);
            out.putValue("state", "NORMAL");
            out.putValue("website", page);
            out.putValue("payUrl", page);
        }
        if (first) {
            throw new Refusal("未查询到数据");
        }
    }

    /** 410: the payer's signed cards; none: 未查询到数据. */
    private void queryBankCards(RequestPayload in, RequestPayload out) {
        Payer p = payer(arg(in, "userId"));
        List<Card> cards = state.cardsOf(p.userId);
        if (cards.isEmpty()) {
            throw new Refusal("未查询到数据");
        }
        for (int i = 0; i < cards.size(); i++) {
            Card c = cards.get(i);
            if (i > 0) {
                out.addRow();
            }
            out.putValue("id", c.id);
            out.putValue("userId", c.userId);
            out.putValue("serialNumber", c.serialNumber);
            out.putValue("bankForShort", c.bankCode);
            out.putValue("bankName", c.bankName);
            out.putValue("protokollNummer", c.protocolNo);
            out.putValue("fullName", c.fullName);
            out.putValue("bankCardNumber", maskedCard(c.cardNumber));
            out.putValue("certType", c.certType);
            out.putValue("certNumber", c.certNumber);
            out.putValue("phoneNumber", c.phoneNumber);
            out.putValue("status", "NORMAL");
            out.putValue("createTime", c.createTime);
            out.putValue("weights", String.valueOf(cards.size() - i));
            out.putValue("instChannelApi", c.instChannelApi);
            out.putValue("cardType", c.cardType);
        }
    }

    /** 411: the banks that can be signed. */
    private void queryBankList(RequestPayload in, RequestPayload out) {
        boolean first = true;
        for (Bank bank : state.banks.values()) {
            if (!first) {
                out.addRow();
            }
            first = false;
            out.putValue("instChannelApi", bank.instChannelApi);
            out.putValue("instChannelApiDesc", bank.name + "快捷支付");
            out.putValue("bankForShort", bank.code);
            out.putValue("status", "NORMAL");
            out.putValue("bankName", bank.name);
            out.putValue("type", String.valueOf(bank.signMode));
            out.putValue("payType", "FASTPAY");
            out.putValue("cardType", bank.cardType);
        }
        if (first) {
            throw new Refusal("未查询到数据");
        }
    }

    /** 412: signs a card by the bank's sign mode (1 page, 2 at once, 3 code, 4 pay first, then code). */
    private void bindBankCard(RequestPayload in, RequestPayload out) {
        Payer p = payer(arg(in, "userId"));
        Bank bank = state.banks.get(arg(in, "bankForShort"));
        if (bank == null) {
            throw new Refusal("该银行暂不支持快捷支付签约");
        }
        String number = arg(in, "bankCardNumber");
        if (!number.matches("\\d{12,19}")) {
            throw new Refusal("银行卡号格式错误");
        }
        for (Card card : state.cardsOf(p.userId)) {
            if (card.cardNumber.equals(number)) {
                throw new Refusal("该银行卡已签约");
            }
        }
        if (arg(in, "fullName").trim().isEmpty()) {
            throw new Refusal("请输入持卡人姓名");
        }
        String phone = arg(in, "phoneNumber").trim();
        if ((bank.signMode == 3 || bank.signMode == 4) && !isMobile(phone)) {
            throw new Refusal("手机号码格式错误");
        }
        Card card = new Card();
        card.userId = p.userId;
        card.bankCode = bank.code;
        card.bankName = bank.name;
        card.cardNumber = number;
        card.cardType = arg(in, "cardType").isEmpty() ? bank.cardType : arg(in, "cardType");
        card.fullName = arg(in, "fullName").trim();
        card.certType = arg(in, "certType");
        card.certNumber = arg(in, "certNumber").trim();
        card.phoneNumber = phone;
        card.instChannelApi = bank.instChannelApi;

        out.putValue("signApplyType", String.valueOf(bank.signMode));
        out.putValue("bankName", bank.name);
        if (bank.signMode == 2) {
            state.addCard(card);
            out.putValue("serialNumber", card.serialNumber);
            return;
        }
        Sign sign = new Sign();
        sign.seqId = state.next("Q");
        sign.bank = bank;
        sign.card = card;
        sign.amount = bank.signMode == 4 ? bank.signAmount : BigDecimal.ZERO.setScale(2);
        state.signs.put(sign.seqId, sign);
        out.putValue("seqId", sign.seqId);
        out.putValue("amount", sign.amount.toPlainString());
        if (bank.signMode == 1) {
            out.putValue("bankUrl", "http://" + host + ":" + httpPort + "/sign?seqId=" + sign.seqId);
        } else {
            String purpose = bank.signMode == 4 ? "开通快捷支付，需支付 " + sign.amount.toPlainString() + " 元"
                    : "开通快捷支付";
            state.codesBySeqId.put(sign.seqId, state.sendCode(phone, bank.name + purpose));
        }
    }

    /** 415: the code sent for that signing (seqId), for its card (accountNo), signs the card. */
    private void applyContractSign(RequestPayload in, RequestPayload out) {
        Sign sign = state.signs.get(arg(in, "seqId"));
        if (sign == null || sign.bank.signMode == 1) {
            throw new Refusal("签约申请不存在");
        }
        String userId = arg(in, "userId");
        if (!userId.isEmpty() && !userId.equals(sign.card.userId)) {
            throw new Refusal("签约申请不存在");
        }
        if (!sign.card.cardNumber.equals(arg(in, "accountNo"))) {
            throw new Refusal("银行卡号与签约申请不符");
        }
        String sent = state.codesBySeqId.get(sign.seqId);
        if (sent == null || !sent.equals(arg(in, "verifyCode").trim())) {
            throw new Refusal("短信验证码错误");
        }
        state.signs.remove(sign.seqId);
        state.codesBySeqId.remove(sign.seqId);
        state.addCard(sign.card);
        out.putValue("serialNumber", sign.card.serialNumber);
        out.putValue("bankName", sign.card.bankName);
    }

    /** 501: provinces. */
    private void queryProvinces(RequestPayload in, RequestPayload out) {
        rows(state.provinces, "provinceId", "provinceName", out);
    }

    /** 502: the cities of provinceId. */
    private void queryCities(RequestPayload in, RequestPayload out) {
        Map<String, String> cities = state.cities.get(arg(in, "provinceId").trim());
        if (cities == null) {
            throw new Refusal("未查询到数据");
        }
        rows(cities, "cityId", "cityName", out);
    }

    private static void rows(Map<String, String> entries, String idKey, String nameKey, RequestPayload out) {
        if (entries.isEmpty()) {
            throw new Refusal("未查询到数据");
        }
        boolean first = true;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            if (!first) {
                out.addRow();
            }
            first = false;
            out.putValue(idKey, entry.getKey());
            out.putValue(nameKey, entry.getValue());
        }
    }

    // ---- bank pages (HTTP) ----

    /** 412 mode 1's bank page: opening it completes that signing. */
    private void signPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String title;
        String text;
        synchronized (state) {
            Sign sign = state.signs.get(query.getOrDefault("seqId", ""));
            if (sign == null || sign.bank.signMode != 1) {
                title = "签约失败";
                text = "签约申请不存在或已完成";
            } else {
                state.signs.remove(sign.seqId);
                state.addCard(sign.card);
                title = "签约成功";
                text = sign.bank.name + " 尾号 " + last4(sign.card.cardNumber) + " 的银行卡已开通快捷支付";
                System.out.println("[gateway] sign page: " + sign.seqId + " signed as " + sign.card.serialNumber);
            }
        }
        page(exchange, title, text);
    }

    /** 404's net-bank page: a payment, answered unpaid unless settling. */
    private void netBankPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String code = exchange.getRequestURI().getPath().substring("/netbank/".length());
        String title = "支付未完成";
        String text;
        synchronized (state) {
            NetBank channel = state.netBanks.get(code);
            Trade t = state.trades.get(query.getOrDefault("tradeNo", ""));
            BigDecimal amount = GatewayState.money(query.getOrDefault("tradeAmount", ""));
            if (channel == null) {
                text = "网银通道不存在";
            } else if (t == null || !t.partnerId.equals(query.get("partnerId"))
                    || !t.userId.equals(query.get("userId"))) {
                text = "交易不存在";
            } else if (!"wait_buyer_pay".equals(t.status)) {
                text = "交易已支付";
            } else if (amount == null || amount.compareTo(t.amount) != 0) {
                text = "支付金额与交易金额不符";
            } else if (!settling) {
                text = channel.name + "网银支付未完成，交易 " + t.tradeNo + " 仍等待付款";
            } else {
                finish(t);
                title = "支付成功";
                text = channel.name + "网银已支付 " + t.amount.toPlainString() + " 元，交易 " + t.tradeNo;
            }
        }
        page(exchange, title, text);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void page(HttpExchange exchange, String title, String text) throws IOException {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head>\n<body><h3>" + escape(title) + "</h3><p>" + escape(text) + "</p></body></html>\n";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- checks and helpers ----

    private static String arg(RequestPayload in, String name) {
        String value = in.getString(name);
        return value == null ? "" : value;
    }

    private Payer payer(String userId) {
        Payer payer = state.payerById(userId);
        if (payer == null) {
            throw new Refusal("用户不存在");
        }
        return payer;
    }

    private Payer payerByName(String name) {
        Payer payer = state.payerByName(name.trim());
        if (payer == null) {
            throw new Refusal("用户不存在");
        }
        return payer;
    }

    private Partner partner(String partnerId) {
        Partner partner = state.partners.get(partnerId);
        if (partner == null) {
            throw new Refusal("商户不存在");
        }
        return partner;
    }

    private static void checkPayPassword(Payer payer, RequestPayload in) {
        if (!payer.payPassword.equals(arg(in, "payPassword"))) {
            throw new Refusal("支付密码错误");
        }
    }

    private static void checkQuestion(Payer payer, RequestPayload in) {
        if (!payer.question.equals(arg(in, "question").trim()) || !payer.answer.equals(arg(in, "answer").trim())) {
            throw new Refusal("密码保护问题或答案错误");
        }
    }

    private void checkMobileCode(Payer payer, RequestPayload in) {
        String sent = state.codesByMobile.get(payer.mobile);
        if (sent == null || !sent.equals(arg(in, "verifyCode").trim())) {
            throw new Refusal("短信验证码错误");
        }
    }

    /** newPassword equal to newConfirmPassword and at least minLength long. */
    private static String newPassword(RequestPayload in, int minLength, String what) {
        String password = arg(in, "newPassword");
        if (!password.equals(arg(in, "newConfirmPassword"))) {
            throw new Refusal("两次输入的新" + what + "不一致");
        }
        if (password.length() < minLength) {
            throw new Refusal(what + "不能少于" + minLength + "位");
        }
        return password;
    }

    private Card payersCard(Payer payer, String serialNumber) {
        Card card = state.card(serialNumber);
        if (card == null || !card.userId.equals(payer.userId)) {
            throw new Refusal("银行卡未签约");
        }
        return card;
    }

    private Trade payableTrade(String tradeNo, Payer payer) {
        Trade trade = state.trades.get(tradeNo);
        if (trade == null || !trade.userId.equals(payer.userId)) {
            throw new Refusal("交易不存在");
        }
        if (!"wait_buyer_pay".equals(trade.status)) {
            throw new Refusal("交易已支付");
        }
        return trade;
    }

    private static Refusal unpaid() {
        return new Refusal("支付未完成：这是不结算的替身网关，交易仍等待付款");
    }

    private static void finish(Trade trade) {
        trade.status = "trade_finished";
        trade.paid = trade.amount;
        trade.endTime = GatewayState.now();
        System.out.println("[gateway] trade " + trade.tradeNo + " paid: " + trade.amount.toPlainString());
    }

    private static boolean isMobile(String text) {
        return text.matches("1\\d{10}");
    }

    private static String masked(String mobile) {
        return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static String last4(String number) {
        return number.substring(Math.max(0, number.length() - 4));
    }

    private static String maskedCard(String number) {
        if (number.length() <= 8) {
            return number;
        }
        StringBuilder masked = new StringBuilder(number.substring(0, 4));
        for (int i = 4; i < number.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(last4(number)).toString();
    }

    // ---- captcha picture: digits as pixel blocks, no fonts ----

    /** 3x5 bitmaps of the digits 0-9, one string of three cells per row. */
    private static final String[][] DIGITS = {
        {"111", "101", "101", "101", "111"},
        {"010", "110", "010", "010", "111"},
        {"111", "001", "111", "100", "111"},
        {"111", "001", "111", "001", "111"},
        {"101", "101", "111", "001", "001"},
        {"111", "100", "111", "001", "111"},
        {"111", "100", "111", "101", "111"},
        {"111", "001", "001", "001", "001"},
        {"111", "101", "111", "101", "111"},
        {"111", "101", "111", "001", "111"},
    };

    private byte[] drawDigits(String code) {
        int block = 5;
        int margin = 2 * block;
        int width = margin * 2 + code.length() * 4 * block - block;
        int height = margin * 2 + 5 * block + 2 * block;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, 0xF4F1E8);
            }
        }
        for (int n = 0; n < width * height / 12; n++) {
            image.setRGB(state.random.nextInt(width), state.random.nextInt(height), 0xC8C8C8);
        }
        for (int i = 0; i < code.length(); i++) {
            String[] rows = DIGITS[code.charAt(i) - '0'];
            int left = margin + i * 4 * block;
            int top = margin + state.random.nextInt(2 * block + 1);
            int colour = 0x202060 + state.random.nextInt(0x60) * 0x10000;
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if (rows[row].charAt(col) == '1') {
                        for (int y = 0; y < block; y++) {
                            for (int x = 0; x < block; x++) {
                                image.setRGB(left + col * block + x, top + row * block + y, colour);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write the captcha PNG", e);
        }
        return png.toByteArray();
    }
}
