package gateway;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * The memory of the stand-in pay gateway: partners, provinces and cities, banks that can be
 * signed, net-bank channels, payers, signed cards, trades, captchas and the codes it "sent".
 * Seeded from a small data file; nothing is written back. Not thread-safe by itself: PayGateway
 * holds this object's lock around every use.
 */
final class GatewayState {

    static final class Partner {
        String id;
        String seller;
        String name;
    }

    /** A bank that can be signed for fast pay, with its sign mode 1..4. */
    static final class Bank {
        String code;
        String name;
        String cardType;
        int signMode;
        String instChannelApi;
        BigDecimal signAmount;
    }

    /** A net-bank channel: the payer pays on the bank's page. */
    static final class NetBank {
        String code;
        String name;
        String cardType;
        String payChannelApi;
    }

    static final class Payer {
        String userId;
        String userName;
        String mobile;
        String email;
        String realName;
        String certNo;
        String province;
        String city;
        String address;
        String loginPassword;
        String payPassword;
        String question;
        String answer;
        BigDecimal balance;
        String createTime;
    }

    /** A card signed for fast pay (or, inside a Sign, one waiting to be signed). */
    static final class Card {
        String id;
        String serialNumber;
        String userId;
        String bankCode;
        String bankName;
        String cardNumber;
        String cardType;
        String fullName;
        String certType;
        String certNumber;
        String phoneNumber;
        String instChannelApi;
        String protocolNo;
        String createTime;
    }

    /** A signing that waits for the bank's page (mode 1) or a code (modes 3 and 4). */
    static final class Sign {
        String seqId;
        Bank bank;
        Card card;
        BigDecimal amount;
    }

    static final class Trade {
        String tradeNo;
        String partnerId;
        String sellerUserId;
        String userId;
        String userName;
        BigDecimal amount;
        BigDecimal paid = BigDecimal.ZERO.setScale(2);
        String tradeName;
        String tradeMemo;
        String tradeInfo;
        String outOrderNo;
        String notifyUrl;
        String status = "wait_buyer_pay";
        String createTime;
        String endTime;
    }

    final Map<String, Partner> partners = new LinkedHashMap<String, Partner>();
    final Map<String, String> provinces = new LinkedHashMap<String, String>();
    final Map<String, Map<String, String>> cities = new HashMap<String, Map<String, String>>();
    final Map<String, Bank> banks = new LinkedHashMap<String, Bank>();
    final Map<String, NetBank> netBanks = new LinkedHashMap<String, NetBank>();
    final Map<String, Payer> payers = new LinkedHashMap<String, Payer>();
    final List<Card> cards = new ArrayList<Card>();
    final Map<String, Trade> trades = new LinkedHashMap<String, Trade>();
    final Map<String, Sign> signs = new HashMap<String, Sign>();
    /** captchaId to its code. */
    final Map<String, String> captchas = new HashMap<String, String>();
    /** Mobile number to the last code sent to it. */
    final Map<String, String> codesByMobile = new HashMap<String, String>();
    /** A card's serialNumber to the code sent for a payment with it (416). */
    final Map<String, String> codesByCard = new HashMap<String, String>();
    /** A sign's seqId to the code sent for it. */
    final Map<String, String> codesBySeqId = new HashMap<String, String>();

    final Random random = new Random();
    private int sequence = 1000;

    GatewayState(Properties seed) {
        Partner partner = new Partner();
        partner.id = seed.getProperty("partner.id");
        partner.seller = seed.getProperty("partner.seller");
        partner.name = seed.getProperty("partner.name");
        partners.put(partner.id, partner);

        for (String id : list(seed, "provinces")) {
            provinces.put(id, seed.getProperty("province." + id));
            Map<String, String> cityMap = new LinkedHashMap<String, String>();
            for (String city : list(seed, "province." + id + ".cities")) {
                String[] pair = city.split(":", 2);
                cityMap.put(pair[0].trim(), pair[1].trim());
            }
            cities.put(id, cityMap);
        }

        for (String code : list(seed, "banks")) {
            String[] f = fields(seed, "bank." + code, 5);
            Bank bank = new Bank();
            bank.code = code;
            bank.name = f[0];
            bank.cardType = f[1];
            bank.signMode = Integer.parseInt(f[2]);
            bank.instChannelApi = f[3];
            bank.signAmount = money(f[4]);
            banks.put(code, bank);
        }

        for (String code : list(seed, "netbanks")) {
            String[] f = fields(seed, "netbank." + code, 3);
            NetBank channel = new NetBank();
            channel.code = code;
            channel.name = f[0];
            channel.cardType = f[1];
            channel.payChannelApi = f[2];
            netBanks.put(code, channel);
        }

        for (String userId : list(seed, "payers")) {
            String key = "payer." + userId + ".";
            Payer payer = new Payer();
            payer.userId = userId;
            payer.userName = seed.getProperty(key + "userName");
            payer.mobile = seed.getProperty(key + "mobile");
            payer.email = seed.getProperty(key + "email");
            payer.realName = seed.getProperty(key + "realName");
            payer.certNo = seed.getProperty(key + "certNo");
            payer.province = seed.getProperty(key + "province");
            payer.city = seed.getProperty(key + "city");
            payer.address = seed.getProperty(key + "address");
            payer.loginPassword = seed.getProperty(key + "loginPassword");
            payer.payPassword = seed.getProperty(key + "payPassword");
            payer.question = seed.getProperty(key + "question");
            payer.answer = seed.getProperty(key + "answer");
            payer.balance = money(seed.getProperty(key + "balance", "0"));
            payer.createTime = now();
            payers.put(userId, payer);
        }

        for (String n : list(seed, "cards")) {
            String[] f = fields(seed, "card." + n, 8);
            Card card = new Card();
            card.userId = f[0];
            Bank bank = banks.get(f[1]);
            card.bankCode = f[1];
            card.bankName = bank != null ? bank.name : f[1];
            card.instChannelApi = bank != null ? bank.instChannelApi : "";
            card.cardNumber = f[2];
            card.cardType = f[3];
            card.fullName = f[4];
            card.certType = f[5];
            card.certNumber = f[6];
            card.phoneNumber = f[7];
            addCard(card);
        }
    }

    /** Reads a seed file from the class path as UTF-8. */
    static Properties loadSeed(String resource) {
        Properties seed = new Properties();
        InputStream in = GatewayState.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("seed file not on the class path: " + resource);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
        return seed;
    }

    private static List<String> list(Properties seed, String key) {
        List<String> items = new ArrayList<String>();
        for (String item : seed.getProperty(key, "").split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static String[] fields(Properties seed, String key, int count) {
        String[] f = seed.getProperty(key, "").split("\\|", -1);
        if (f.length != count) {
            throw new IllegalStateException("seed " + key + " needs " + count + " fields separated by |");
        }
        for (int i = 0; i < f.length; i++) {
            f[i] = f[i].trim();
        }
        return f;
    }

    /** A new number for ids, trade numbers and serials, unique in this instance. */
    String next(String prefix) {
        return prefix + (++sequence);
    }

    Payer payerById(String userId) {
        return userId == null ? null : payers.get(userId);
    }

    /** A payer by login name: the user name (the phone), the mobile or the e-mail. */
    Payer payerByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (Payer payer : payers.values()) {
            if (name.equals(payer.userName) || name.equals(payer.mobile) || name.equalsIgnoreCase(payer.email)) {
                return payer;
            }
        }
        return null;
    }

    String newPayerId() {
        long max = 0;
        for (String id : payers.keySet()) {
            try {
                max = Math.max(max, Long.parseLong(id));
            } catch (NumberFormatException notNumeric) {
                // ids that are not numbers do not count
            }
        }
        return String.valueOf(max + 1);
    }

    List<Card> cardsOf(String userId) {
        List<Card> found = new ArrayList<Card>();
        for (Card card : cards) {
            if (card.userId.equals(userId)) {
                found.add(card);
            }
        }
        return found;
    }

    Card card(String serialNumber) {
        for (Card card : cards) {
            if (card.serialNumber.equals(serialNumber)) {
                return card;
            }
        }
        return null;
    }

    /** Signs a card: gives it its id, serial number, protocol number and time. */
    void addCard(Card card) {
        card.id = String.valueOf(cards.size() + 1);
        card.serialNumber = next("SN");
        card.protocolNo = next("P");
        card.createTime = now();
        cards.add(card);
    }

    String newCode(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append((char) ('0' + random.nextInt(10)));
        }
        return code.toString();
    }

    /** "Sends" a six-digit code by SMS: prints it and keeps it as the mobile's last code. */
    String sendCode(String mobile, String purpose) {
        String code = newCode(6);
        codesByMobile.put(mobile, code);
        System.out.println("[gateway] SMS to " + mobile + " (" + purpose + "): " + code);
        System.out.flush();
        return code;
    }

    /** Parses an amount of money; null when it is not a number. */
    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException notMoney) {
            return null;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
