// Part of the payment service stand-in (PayService), written for this project: real-name
// certification, actions "cert/<action>", on the wallets of PayBindCardActions. queryUserInfo:
// FINISH for a certified user, else the user's bound cards to certify with (realNameAuth sends an
// SMS code for the chosen card, realNameAuthConfirm certifies the user as its holder; a credit card
// comes with the user's credit cards to choose from, creditList), or, with no card,
// NEEDAUTHBINDCARD: authBindCard, then authVerify takes the name and ID number, verifyCardNo looks a
// new card up as bind card does (BINS; one not supported answers a resultCtrl), bindCardAuth sends
// an SMS code and bindCardConfirmAuth binds the card and certifies. The names, ID and card numbers,
// phones and SMS codes the SDK encrypts are read with its transport key; a wrong SMS code is
// refused with a resultCtrl.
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
                    if (card.credit()) {
                        user.addProperty("defaultCreditId", card.id);
                        user.add("creditList", creditList(wallet, card));
                    }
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
                checkSms(wallet, body);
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
                String name = PayService.plain(body, "fullName"), certNum = PayService.plain(body, "certNum");
                if (name == null || certNum == null) {
                    throw new PayService.Refusal(2, "Enter your name and ID number", null);
                }
                wallet.name = name;
                wallet.certNum = certNum;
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
                String number = PayService.plain(body, "cardNo");
                if (number == null) {
                    throw new PayService.Refusal(2, "Enter the card number", null);
                }
                JsonObject data = new JsonObject();
                if (PayBindCardActions.bin(number) == null) {
                    data.add("resultCtrl", tryAgain("This card is not supported; enter a card of a supported bank"));
                    return data;
                }
                Card card = PayBindCardActions.card(number);
                data.addProperty("bankName", card.bank);
                data.addProperty("bankCodeEn", card.bankCode);
                data.addProperty("bankCardType", card.type);
                return data;
            }
        });
        put("bindCardAuth", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Wallet wallet = PayBindCardActions.wallet(body);
                JsonObject bankCard = body.has("bankCard") ? body.getAsJsonObject("bankCard") : new JsonObject();
                String number = PayService.plain(bankCard, "bankCardNum"), phone = PayService.plain(bankCard, "telephone");
                if (wallet.name == null) {
                    throw new PayService.Refusal(2, "Enter your name and ID number first", null);
                } else if (number == null || phone == null) {
                    throw new PayService.Refusal(2, "Enter the card number and the phone number the bank has", null);
                } else if (PayBindCardActions.bin(number) == null) {
                    throw new PayService.Refusal(2, "This card is not supported; see the supported banks", null);
                }
                Card card = PayBindCardActions.card(number);
                card.phone = phone;
                card.holder = wallet.name;
                card.certNum = wallet.certNum;
                wallet.pending = card;
                return smsSent(wallet, null);
            }
        });
        put("bindCardConfirmAuth", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Wallet wallet = PayBindCardActions.wallet(body);
                checkSms(wallet, body);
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

    /** The user's credit cards to certify with, the chosen one first, then the SDK's add-a-card row. */
    static JsonArray creditList(Wallet wallet, Card chosen) {
        JsonArray list = new JsonArray();
        list.add(creditInfo(chosen));
        for (Card card : wallet.cards) {
            if (card.credit() && card != chosen) {
                list.add(creditInfo(card));
            }
        }
        JsonObject add = new JsonObject();
        add.addProperty("bankCardDesc", "Add a credit card");
        list.add(add);
        return list;
    }

    static JsonObject creditInfo(Card card) {
        JsonObject credit = new JsonObject();
        credit.addProperty("cardId", card.id);
        credit.addProperty("userInfoId", "user-" + card.id);
        credit.addProperty("logo", "http://127.0.0.1:8445/img/bank-" + card.bankCode.toLowerCase() + ".png");
        credit.addProperty("bankCardDesc", card.name());
        credit.addProperty("signData", sign(card));
        credit.addProperty("canUse", true);
        return credit;
    }

    /** Checks the SMS code typed, sent encrypted, against the one sent for the pending card. */
    static void checkSms(Wallet wallet, JsonObject body) throws PayService.Refusal {
        PayBindCardActions.checkSms(wallet, PayService.plain(body, "activeCode"), text(body, "signResult"),
                tryAgain("The verification code is wrong"));
    }

    /** The control of a refused check: its message and one button to try again. */
    static JsonObject tryAgain(String message) {
        JsonObject button = new JsonObject();
        button.addProperty("btnText", "Try again");
        button.addProperty("btnLink", "NONE");
        JsonArray buttons = new JsonArray();
        buttons.add(button);
        JsonObject control = new JsonObject();
        control.addProperty("msgContent", message);
        control.add("controlList", buttons);
        return control;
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
