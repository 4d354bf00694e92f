// Part of the payment service stand-in (PayService), written for this project: the payment code
// actions "paycode/<action>". The user is the pin of the request's token (a signed-in key of the
// shop backend). Per user: whether the payment code entrance is agreed to and opened, the current card
// of the user's cards (the cards bound through bind card or certification, PayBindCardActions), a
// pay password (setPassword; without one the entrance is opened with an SMS code), the SMS code
// issued last with its openResult, and a new seed on every answer that carries one. A user not
// certified yet is sent to certification (NEEDAUTH) once agreed. Seeds go out as the plain JSON the
// SDK reads (pattern SEED, seedType YL with the seed data it computes the code from). A code shown
// at the counter stays unpaid until the test's till charges it (setPaid); a charge above
// PASSWORD_FREE waits for the pay password (verifyPay) when the user has one. The SMS code and pay
// passwords the SDK encrypts are read with its transport key (PayService.plain).
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import shopbackend.PayBindCardActions.Card;

public class PayCodeActions {

    static final double PASSWORD_FREE = 200;

    static class User {
        boolean agreed, opened;
        String password, sms, openResult, seed, cardId;
        PayBindCardActions.Wallet wallet;
    }

    static final Map<String, User> USERS = new HashMap<String, User>();
    /** Per payment code charged at the till: {paySequenseId, amount, "1" once it may finish}. */
    static final Map<String, String[]> CHARGES = new HashMap<String, String[]>();
    static final Random RANDOM = new Random();
    static int serial = 1;

    static void register() {
        put("entrance", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                return entrance(user(body));
            }
        });
        put("open", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                return open(user(body), PayService.plain(body, "activeCode"), text(body, "openResult"));
            }
        });
        put("resendSms", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                User user = user(body);
                if (!user.agreed || user.password != null) {
                    throw new PayService.Refusal(2, "No SMS code is needed", null);
                }
                JsonObject data = new JsonObject();
                data.addProperty("openResult", sendSms(user));
                return data;
            }
        });
        put("verifyPassword", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                User user = user(body);
                checkPassword(user, PayService.plain(body, "password"));
                user.opened = true;
                return entrance(user);
            }
        });
        put("cards", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                User user = opened(user(body));
                JsonObject data = new JsonObject();
                data.addProperty("title", "Pay with");
                JsonArray list = new JsonArray();
                for (Card card : user.wallet.cards) {
                    list.add(channel(card));
                }
                data.add("payChannelList", list);
                return data;
            }
        });
        put("modifyPayChannel", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                User user = opened(user(body));
                user.cardId = card(user, body).id;
                return seedInfo(user);
            }
        });
        put("channelSeed", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                User user = opened(user(body));
                if (card(user, body) != current(user)) {
                    throw new PayService.Refusal(2, "This card is not the payment code's card", null);
                }
                return seedInfo(user);
            }
        });
        put("payResult", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                User user = opened(user(body));
                if (!String.valueOf(user.seed).equals(text(body, "seed"))) {
                    throw new PayService.Refusal(2, "The payment code has expired", null);
                }
                String[] charge = CHARGES.get(text(body, "payCode"));
                JsonObject data = new JsonObject();
                if (charge != null && (charge[2] != null || user.password == null)) {
                    data.addProperty("nextStep", "FINISH");
                    data.addProperty("paySequenseId", charge[0]);
                    JsonObject display = new JsonObject();
                    display.addProperty("summary", charge[0]);
                    display.addProperty("sevenFreshPayResult", "{\"payAmount\":\"" + charge[1] + "\"}");
                    data.add("displayData", display);
                } else if (charge != null) {
                    data.addProperty("nextStep", "NEEDCHECKPWD");
                    data.addProperty("paySequenseId", charge[0]);
                    data.addProperty("payWayType", "BANKCARD");
                }
                return data;
            }
        });
        put("verifyPay", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                User user = opened(user(body));
                String password = PayService.plain(body, "password");
                if (password == null) {
                    throw new PayService.Refusal(2, "Enter the pay password", null);
                }
                for (String[] charge : CHARGES.values()) {
                    if (charge[0].equals(text(body, "paySequenseId"))) {
                        JsonObject data = new JsonObject();
                        if (!password.equals(user.password)) {
                            // A wrong password leaves the payment waiting; the SDK shows the control.
                            data.add("resultCtrl", control("The pay password is wrong, try again", "Try again", null));
                            return data;
                        }
                        charge[2] = "1";
                        data.addProperty("nextStep", "FINISH");
                        data.addProperty("paySequenseId", charge[0]);
                        return data;
                    }
                }
                throw new PayService.Refusal(2, "No such payment", null);
            }
        });
    }

    /** Registers the action as paycode/name, run under this class's lock. */
    static void put(String name, final PayService.Action action) {
        PayService.ACTIONS.put("paycode/" + name, new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                synchronized (PayCodeActions.class) {
                    return action.answer(body);
                }
            }
        });
    }

    /** The till charges a payment code shown at the counter; the code's next payResult answers it. */
    public static synchronized void setPaid(String payCode, String amount) {
        boolean needsPassword = Double.parseDouble(amount) > PASSWORD_FREE;
        CHARGES.put(payCode, new String[]{"PAY" + (serial++), amount, needsPassword ? null : "1"});
    }

    /** Gives the user a pay password: the entrance is then opened with it instead of an SMS code. */
    public static synchronized void setPassword(String user, String password) {
        userOf(user).password = password;
    }

    /** The SMS code last sent to the user's phone, or null. */
    public static synchronized String smsCode(String user) {
        return userOf(user).sms;
    }

    /** The seed last sent to the user. */
    public static synchronized String seed(String user) {
        return userOf(user).seed;
    }

    /** The user has agreed to and opened the payment code earlier. */
    public static synchronized void setOpened(String user) {
        userOf(user).agreed = true;
        userOf(user).opened = true;
    }

    static synchronized User userOf(String key) {
        User user = USERS.get(key);
        if (user == null) {
            user = new User();
            user.wallet = PayBindCardActions.walletOf(key);
            USERS.put(key, user);
        }
        return user;
    }

    static User user(JsonObject body) throws PayService.Refusal {
        String pin = ShopBackend.pinOf(text(body, "token"));
        if (pin == null) {
            throw new PayService.Refusal(3, "Please sign in", null);
        }
        return userOf(pin);
    }

    static User opened(User user) throws PayService.Refusal {
        if (!user.opened) {
            throw new PayService.Refusal(2, "The payment code is not open", null);
        }
        return user;
    }

    static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    static synchronized JsonObject entrance(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("pattern", "SEED");
        data.addProperty("serverTime", System.currentTimeMillis() / 1000);
        if (!user.agreed) {
            data.addProperty("nextStep", "NEEDAGREE");
        } else if (!user.wallet.certified) {
            data.addProperty("nextStep", "NEEDAUTH");
            data.add("resultCtrl", control("Verify your real name to use the payment code", "Cancel", "NEEDAUTH"));
        } else if (!user.opened) {
            data.addProperty("nextStep", user.password == null ? "NEEDCHECKSMS" : "NEEDCHECKPWD");
            data.addProperty("openTitleDesc", "Open the payment code");
            data.addProperty("commonTips", user.password == null
                    ? "Enter the SMS code sent to 138****8000" : "Enter your pay password");
        } else {
            data.addProperty("nextStep", "FINISH");
            data.addProperty("everyDaySaying", "Fresh every day");
            if (current(user) != null) {
                data.add("payChannel", channel(current(user)));
            }
            data.addProperty("seedInfo", seedInfo(user).get("info").getAsString());
        }
        return data;
    }

    static synchronized JsonObject open(User user, String activeCode, String openResult) throws PayService.Refusal {
        if (activeCode == null || activeCode.isEmpty()) {
            user.agreed = true;
            if (user.password == null && !user.opened) {
                sendSms(user);
            }
            return entrance(user);
        }
        if (user.sms == null || (openResult != null && !openResult.equals(user.openResult))) {
            throw new PayService.Refusal(2, "Ask for a new SMS code", null);
        }
        if (!user.sms.equals(activeCode)) {
            throw new PayService.Refusal(2, "The SMS code is wrong", null);
        }
        user.sms = null;
        user.opened = true;
        return entrance(user);
    }

    static synchronized String sendSms(User user) {
        user.sms = String.format("%06d", RANDOM.nextInt(1000000));
        user.openResult = "OPEN" + (serial++);
        return user.openResult;
    }

    static void checkPassword(User user, String password) throws PayService.Refusal {
        if (user.password == null || !user.password.equals(password)) {
            JsonObject control = new JsonObject();
            control.addProperty("msgContent", "The pay password is wrong, try again");
            throw new PayService.Refusal(2, "The pay password is wrong", control);
        }
    }

    /** The user's card the request names (channelId and channelSign). */
    static Card card(User user, JsonObject body) throws PayService.Refusal {
        for (Card card : user.wallet.cards) {
            if (card.id.equals(text(body, "channelId")) && sign(card).equals(text(body, "channelSign"))) {
                return card;
            }
        }
        throw new PayService.Refusal(2, "Unknown card", null);
    }

    /** The payment code's card: the one chosen last, else the user's first card; null with none. */
    static Card current(User user) {
        for (Card card : user.wallet.cards) {
            if (card.id.equals(user.cardId)) {
                return card;
            }
        }
        return user.wallet.cards.isEmpty() ? null : user.wallet.cards.get(0);
    }

    static String sign(Card card) {
        return Integer.toHexString((card.id + card.number).hashCode());
    }

    static JsonObject channel(Card card) {
        JsonObject channel = new JsonObject();
        channel.addProperty("channelId", card.id);
        channel.addProperty("channelType", "BANKCARD");
        channel.addProperty("channelName", card.name());
        channel.addProperty("channelSign", sign(card));
        channel.addProperty("logo", "http://127.0.0.1:8445/img/bank-" + card.bankCode.toLowerCase() + ".png");
        return channel;
    }

    /** A result control: its message, a cancel button and, with a link, a "Verify now" button to it. */
    static JsonObject control(String message, String cancel, String link) {
        JsonArray buttons = new JsonArray();
        JsonObject button = new JsonObject();
        button.addProperty("btnText", cancel);
        buttons.add(button);
        if (link != null) {
            button = new JsonObject();
            button.addProperty("btnText", "Verify now");
            button.addProperty("btnLink", link);
            buttons.add(button);
        }
        JsonObject control = new JsonObject();
        control.addProperty("msgContent", message);
        control.add("controlList", buttons);
        return control;
    }

    /** {info: a new seed of the user, as the JSON of the SDK's seed control info}. */
    static synchronized JsonObject seedInfo(User user) {
        user.seed = String.valueOf(Math.abs(RANDOM.nextLong() % 1000000000000L));
        JsonObject seedData = new JsonObject();
        seedData.addProperty("seed", user.seed);
        seedData.addProperty("rate", "60");
        seedData.addProperty("verifyPin", "");
        seedData.addProperty("sessionKey", String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong()));
        seedData.addProperty("fpeKey", String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong()));
        seedData.addProperty("tweak", "7fresh");
        JsonObject control = new JsonObject();
        control.addProperty("otpId", "OTP" + (serial++));
        control.addProperty("pattern", "SEED");
        control.addProperty("seedType", "YL");
        control.addProperty("useServer", false);
        control.add("seedData", seedData);
        JsonObject info = new JsonObject();
        info.addProperty("info", control.toString());
        return info;
    }
}
