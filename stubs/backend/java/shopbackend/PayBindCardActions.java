// Part of the payment service stand-in (PayService), written for this project: binding a bank card,
// actions "bindcard/<action>". The user is the pin of the request's token (a signed-in key of the
// shop backend). verifyCardBin / queryCardBin look the number up in BINS (a card whose prefix is not
// there is not supported; a card bound already is refused) and keep it as the card being bound;
// auth sends a new 6-digit SMS code for it (smsCode reads the phone's last one) with a new
// signResult; confirmAuth checks both and binds the card with the holder's name and ID number.
// Fields the SDK encrypts (card number and holder, the card, phone, name and ID in bankCard) are
// read with its transport key (PayService.plain). Per user also whether the name and ID are
// certified; the cert/* actions (PayCertActions) set it. The user's cards are the payment code's.
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayBindCardActions {

    /** Card number prefix -> {bank name, bank code, card type}. */
    static final String[][] BINS = {{"622202", "ICBC", "ICBC", "DEBIT"}, {"621483", "China Merchants Bank", "CMB", "DEBIT"},
            {"601382", "Bank of China", "BOC", "DEBIT"}, {"439225", "China Merchants Bank", "CMB", "CREDIT"},
            {"625330", "ICBC", "ICBC", "CREDIT"}};

    static class Card {
        String id, number, bank, bankCode, type, holder, certNum, phone;

        boolean credit() {
            return "CREDIT".equals(type);
        }

        /** How the payment code names the card, e.g. "ICBC debit card (0123)". */
        String name() {
            return bank + (credit() ? " credit card (" : " debit card (") + number.substring(number.length() - 4) + ")";
        }
    }

    static class Wallet {
        final List<Card> cards = new ArrayList<Card>();
        /** the card being bound or certified with, its SMS code and signResult */
        Card pending;
        String sms, signResult;
        boolean certified;
        String name, certNum;
    }

    static final Map<String, Wallet> WALLETS = new HashMap<String, Wallet>();

    static void register() {
        put("queryUserInfo", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Wallet wallet = wallet(body);
                JsonObject data = new JsonObject();
                data.addProperty("title", "Add a bank card");
                data.addProperty("pageDesc", "Bind a debit card in your own name");
                data.addProperty("certlevel", wallet.certified ? "1" : "0");
                if (wallet.certified) {
                    data.addProperty("fullName", wallet.name);
                }
                data.addProperty("isEditFullName", !wallet.certified);
                data.addProperty("isShowCertInfo", true);
                data.addProperty("isEditIndexCardNo", true);
                JsonObject url = new JsonObject();
                url.addProperty("supportBankUrl", "https://127.0.0.1:8443/service/bindcard/banks");
                url.addProperty("helpUrl", "https://127.0.0.1:8443/service/bindcard/help");
                data.add("url", url);
                return data;
            }
        });
        PayService.Action cardBin = new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                return cardBin(wallet(body), PayService.plain(body, "cardNo"), PayService.plain(body, "cardHolder"),
                        text(body, "token"));
            }
        };
        put("verifyCardBin", cardBin);
        put("queryCardBin", cardBin);
        put("auth", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Wallet wallet = wallet(body);
                JsonObject card = body.has("bankCard") ? body.getAsJsonObject("bankCard") : new JsonObject();
                JsonObject cert = card.has("certInfo") ? card.getAsJsonObject("certInfo") : new JsonObject();
                String phone = PayService.plain(card, "telephone"), certNum = PayService.plain(cert, "certNum");
                if (wallet.pending == null || !wallet.pending.number.equals(PayService.plain(card, "bankCardNum"))) {
                    throw new PayService.Refusal(2, "Enter the card number first", null);
                } else if (phone == null) {
                    throw new PayService.Refusal(2, "Enter the phone number the bank has for this card", null);
                } else if (!wallet.certified && certNum == null) {
                    throw new PayService.Refusal(2, "Enter the card holder's ID number", null);
                }
                wallet.pending.phone = phone;
                wallet.pending.certNum = wallet.certified ? wallet.certNum : certNum;
                JsonObject data = new JsonObject();
                data.addProperty("signResult", sendSms(wallet));
                JsonObject display = new JsonObject();
                display.addProperty("commonTip", "A verification code was sent to the phone number "
                        + wallet.pending.bank + " has for this card");
                data.add("displayData", display);
                return data;
            }
        });
        put("confirmAuth", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Wallet wallet = wallet(body);
                checkSms(wallet, text(body, "activeCode"), text(body, "signResult"), null);
                wallet.pending.id = "card-b" + (PayCodeActions.serial++);
                wallet.cards.add(wallet.pending);
                wallet.pending = null;
                return new JsonObject();
            }
        });
    }

    static JsonObject cardBin(Wallet wallet, String number, String holder, String token) throws PayService.Refusal {
        if (number == null || !number.matches("\\d{12,19}")) {
            throw new PayService.Refusal(2, "Enter a valid card number", null);
        } else if (holder == null && !wallet.certified) {
            throw new PayService.Refusal(2, "Enter the card holder's name", null);
        }
        String[] bin = bin(number);
        if (bin == null) {
            throw new PayService.Refusal(2, "This card is not supported; see the supported banks", null);
        }
        for (Card card : wallet.cards) {
            if (number.equals(card.number)) {
                throw new PayService.Refusal(2, "This card is bound already", null);
            }
        }
        Card card = card(number);
        card.holder = wallet.certified ? wallet.name : holder;
        wallet.pending = card;
        wallet.sms = null;

        JsonObject cert = new JsonObject();
        cert.addProperty("fullName", card.holder);
        cert.addProperty("isShowNameMask", false);
        cert.addProperty("certType", "ID");
        cert.addProperty("defaultCertType", "ID");
        cert.add("certTypeList", idCertTypes());
        cert.addProperty("isShowCertType", true);
        cert.addProperty("isShowCertNumMask", true);
        cert.addProperty("isCertNumMask", true);
        cert.addProperty("certNumMask", wallet.certified ? "******************" : "");
        cert.addProperty("isEditCertNumMask", !wallet.certified);
        cert.addProperty("isShowCardNo", true);
        cert.addProperty("isBankCardMask", true);
        cert.addProperty("isEditCardNo", true);
        JsonObject info = new JsonObject();
        info.addProperty("bankName", card.bank);
        info.addProperty("bankCodeEn", card.bankCode);
        info.addProperty("bankCardType", card.type);
        info.addProperty("bankCardNumMask", "**** **** **** " + number.substring(number.length() - 4));
        info.addProperty("protocolName", "Card binding agreement");
        info.addProperty("protocolUrl", "https://127.0.0.1:8443/service/bindcard/agreement");
        info.add("certInfo", cert);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("bankCardInfo", info);
        return data;
    }

    /** The BINS row of the card number's prefix, null for a card not supported. */
    static String[] bin(String number) {
        for (String[] known : BINS) {
            if (number.startsWith(known[0])) {
                return known;
            }
        }
        return null;
    }

    /** A card of a supported number with its bank and type; throws for a number not supported. */
    static Card card(String number) {
        String[] bin = bin(number);
        Card card = new Card();
        card.number = number;
        card.bank = bin[1];
        card.bankCode = bin[2];
        card.type = bin[3];
        return card;
    }

    /** A new SMS code for the wallet's pending card; returns its signResult. */
    static String sendSms(Wallet wallet) {
        // The code is only stored on the wallet, where smsCode reads it, and no message is sent to
        // the card's phone, unlike a real card-binding service, which texts the code to the number
        // the bank holds.
        wallet.sms = String.format("%06d", PayCodeActions.RANDOM.nextInt(1000000));
        wallet.signResult = "SIGN" + (PayCodeActions.serial++);
        return wallet.signResult;
    }

    /** Checks the code typed against the one sent for the pending card; a wrong one is refused with control. */
    static void checkSms(Wallet wallet, String code, String signResult, JsonObject control) throws PayService.Refusal {
        if (wallet.pending == null || wallet.sms == null || !wallet.signResult.equals(signResult)) {
            throw new PayService.Refusal(2, "Ask for a new verification code", null);
        } else if (code == null || code.isEmpty()) {
            throw new PayService.Refusal(2, "Enter the verification code", null);
        } else if (!code.equals(wallet.sms)) {
            throw new PayService.Refusal(2, "The verification code is wrong", control);
        }
        wallet.sms = null;
    }

    /** Registers the action as bindcard/name, run under PayCodeActions' lock (shared serial). */
    static void put(String name, final PayService.Action action) {
        PayService.ACTIONS.put(name.contains("/") ? name : "bindcard/" + name, new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                synchronized (PayCodeActions.class) {
                    return action.answer(body);
                }
            }
        });
    }

    static Wallet wallet(JsonObject body) throws PayService.Refusal {
        PayCodeActions.user(body);
        return walletOf(ShopBackend.pinOf(text(body, "token")));
    }

    static Wallet walletOf(String user) {
        Wallet wallet = WALLETS.get(user);
        if (wallet == null) {
            wallet = new Wallet();
            WALLETS.put(user, wallet);
        }
        return wallet;
    }

    static String text(JsonObject body, String name) {
        String value = PayCodeActions.text(body, name);
        return value == null || value.isEmpty() ? null : value;
    }

    /** The SMS code last sent to the user's phone for a card, or null. */
    public static String smsCode(String user) {
        synchronized (PayCodeActions.class) {
            return walletOf(user).sms;
        }
    }

    /** The user has a card bound earlier: number (of a prefix in BINS), holder's name and ID number, phone. */
    public static void addCard(String user, String number, String holder, String certNum, String phone) {
        synchronized (PayCodeActions.class) {
            Card card = card(number);
            card.id = "card-b" + (PayCodeActions.serial++);
            card.holder = holder;
            card.certNum = certNum;
            card.phone = phone;
            walletOf(user).cards.add(card);
        }
    }

    /** The user is certified as the holder of the first card bound. */
    public static void setCertified(String user) {
        synchronized (PayCodeActions.class) {
            Card card = walletOf(user).cards.get(0);
            PayCertActions.certified(walletOf(user), card.holder, card.certNum);
        }
    }

    /** The certificate types offered: the ID card only. */
    static JsonArray idCertTypes() {
        JsonArray types = new JsonArray();
        JsonObject id = new JsonObject();
        id.addProperty("certType", "ID");
        id.addProperty("certTypeDesc", "ID card");
        types.add(id);
        return types;
    }
}
