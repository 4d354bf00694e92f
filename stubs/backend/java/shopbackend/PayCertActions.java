// Part of the payment service stand-in (PayService), written for this project: real-name
// certification, actions "cert/<action>", on the wallets of PayBindCardActions. queryUserInfo:
// FINISH for a certified user, else the user's bound cards to certify with (realNameAuth sends an
// SMS code for the chosen card, realNameAuthConfirm certifies the user as its holder), or, with no
// card, NEEDAUTHBINDCARD: authBindCard, then authVerify takes the name and ID number, verifyCardNo
// a new card, bindCardAuth sends an SMS code and bindCardConfirmAuth binds the card and certifies.
// The SDK encrypts names, ID and card numbers, phones and SMS codes here: they are kept as sent, so
// a code is checked for its presence and signResult only.
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopbackend.PayBindCardActions.Card;
import shopbackend.PayBindCardActions.Wallet;

public class PayCertActions {

    static void register() {
        put("queryUserInfo", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Wallet wallet = PayBindCardActions.wallet(body);
                JsonObject data = new JsonObject();
                if (wallet.certified) {
                    data.addProperty("nextStep", "FINISH");
                    return data;
                } else if (wallet.cards.isEmpty()) {
                    data.addProperty("nextStep", "NEEDAUTHBINDCARD");
                    return data;
                }
                data.addProperty("nextStep", "SELECTUSER");
                data.addProperty("title", "Verify your name");
                data.addProperty("commonTip", "Choose a card in your own name");
                JsonArray users = new JsonArray();
                for (Card card : wallet.cards) {
                    JsonObject user = new JsonObject();
                    user.addProperty("userInfoId", "user-" + card.id);
                    user.addProperty("cardId", card.id);
                    user.addProperty("name", card.holder);
                    user.addProperty("certNo", card.certNum);
                    user.addProperty("phone", card.phone);
                    user.addProperty("signData", sign(card));
                    user.addProperty("needRealNameAuth", true);
                    users.add(user);
                }
                data.addProperty("defaultUserInfo", "user-" + wallet.cards.get(0).id);
                data.add("userCardInfos", users);
                return data;
            }
        });
        put("realNameAuth", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Wallet wallet = PayBindCardActions.wallet(body);
                String cardId = body.has("bankCard") ? text(body.getAsJsonObject("bankCard"), "cardId") : null;
                wallet.pending = null;
                for (Card card : wallet.cards) {
                    if (card.id.equals(cardId) && sign(card).equals(text(body, "signData"))) {
                        wallet.pending = card;
                    }
                }
                if (wallet.pending == null) {
                    throw new PayService.Refusal(2, "Choose one of your cards", null);
                }
                return smsSent(wallet, "NEEDINPUTSMS");
            }
        });
        put("realNameAuthConfirm", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Wallet wallet = PayBindCardActions.wallet(body);
                PayBindCardActions.checkSms(wallet, text(body, "activeCode"), text(body, "signResult"), false);
                return certified(wallet, wallet.pending.holder, wallet.pending.certNum);
            }
        });
        put("authBindCard", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                PayBindCardActions.wallet(body);
                JsonObject data = new JsonObject();
                data.addProperty("title", "Verify with a bank card");
                data.addProperty("pageDesc", "Enter your name and ID number");
                data.addProperty("logoUrl", "");
                data.add("certInfo", certInfo(true));
                return data;
            }
        });
        put("authVerify", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Wallet wallet = PayBindCardActions.wallet(body);
                if (text(body, "fullName") == null || text(body, "certNum") == null) {
                    throw new PayService.Refusal(2, "Enter your name and ID number", null);
                }
                wallet.name = text(body, "fullName");
                wallet.certNum = text(body, "certNum");
                JsonObject data = new JsonObject();
                data.addProperty("title", "Add a card in your name");
                data.addProperty("commonTip", "The card must be in the name you entered");
                data.addProperty("sendMsgType", "AUTHBINDCARD");
                data.addProperty("protocolName", "Card binding agreement");
                data.addProperty("protocolUrl", "https://127.0.0.1:8443/service/bindcard/agreement");
                JsonObject url = new JsonObject();
                url.addProperty("supportBankUrl", "https://127.0.0.1:8443/service/bindcard/banks");
                data.add("url", url);
                data.add("certInfo", certInfo(false));
                return data;
            }
        });
        put("verifyCardNo", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                PayBindCardActions.wallet(body);
                if (text(body, "cardNo") == null) {
                    throw new PayService.Refusal(2, "Enter the card number", null);
                }
                // The number comes encrypted, so its bank cannot be looked up: a debit card.
                JsonObject data = new JsonObject();
                data.addProperty("bankName", "Debit card");
                data.addProperty("bankCodeEn", "DEBIT");
                data.addProperty("bankCardType", "DEBIT");
                return data;
            }
        });
        put("bindCardAuth", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Wallet wallet = PayBindCardActions.wallet(body);
                JsonObject bankCard = body.has("bankCard") ? body.getAsJsonObject("bankCard") : new JsonObject();
                if (wallet.name == null) {
                    throw new PayService.Refusal(2, "Enter your name and ID number first", null);
                } else if (text(bankCard, "bankCardNum") == null || text(bankCard, "telephone") == null) {
                    throw new PayService.Refusal(2, "Enter the card number and the phone number the bank has", null);
                }
                Card card = new Card();
                card.number = text(bankCard, "bankCardNum");
                card.bank = text(bankCard, "bankName");
                card.phone = text(bankCard, "telephone");
                card.holder = wallet.name;
                card.certNum = wallet.certNum;
                wallet.pending = card;
                return smsSent(wallet, null);
            }
        });
        put("bindCardConfirmAuth", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Wallet wallet = PayBindCardActions.wallet(body);
                PayBindCardActions.checkSms(wallet, text(body, "activeCode"), text(body, "signResult"), false);
                wallet.pending.id = "card-b" + (PayCodeActions.serial++);
                wallet.cards.add(wallet.pending);
                return certified(wallet, wallet.name, wallet.certNum);
            }
        });
    }

    static JsonObject certInfo(boolean editable) {
        JsonObject cert = new JsonObject();
        cert.addProperty("isShowCertInfo", editable);
        cert.addProperty("isEditFullName", editable);
        cert.addProperty("certlevel", "0");
        cert.addProperty("defaultCertType", "ID");
        cert.add("certTypeList", PayBindCardActions.idCertTypes());
        cert.addProperty("isShowCertType", editable);
        cert.addProperty("isShowCertNum", editable);
        cert.addProperty("isEditCertNum", editable);
        return cert;
    }

    static JsonObject smsSent(Wallet wallet, String nextStep) {
        JsonObject data = new JsonObject();
        if (nextStep != null) {
            data.addProperty("nextStep", nextStep);
        }
        data.addProperty("signResult", PayBindCardActions.sendSms(wallet));
        JsonObject display = new JsonObject();
        display.addProperty("pageDesc", "Enter the verification code sent to the phone the bank has");
        display.addProperty("commonTip", "A verification code was sent to the phone the bank has for this card");
        data.add("displayData", display);
        return data;
    }

    static JsonObject certified(Wallet wallet, String name, String certNum) {
        wallet.certified = true;
        wallet.name = name;
        wallet.certNum = certNum;
        wallet.pending = null;
        JsonObject data = new JsonObject();
        data.addProperty("nextStep", "FINISH");
        return data;
    }

    static String sign(Card card) {
        return Integer.toHexString((card.id + card.holder).hashCode());
    }

    static String text(JsonObject body, String name) {
        return PayBindCardActions.text(body, name);
    }

    static void put(String name, PayService.Action action) {
        PayBindCardActions.put("cert/" + name, action);
    }
}
