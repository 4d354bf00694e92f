// Part of the shop backend stand-in, written for this project: the user's own centre. The mine
// tab's page (7fresh.myCenter.getconfig): for anyone its order status row (per status, toParams
// "status=N,..." naming the order list's tab, and the count of the user's orders on that tab), its
// member entries (invite friends; the new-user gift while the user has placed no order), its list
// of entries (addresses, coupons, settings with their sub pages, customer service; their links
// are pages that Pages serves) and configList, the store's settings as MyConfigBean reads them
// (the store's phone, whether its tills take the new pay code, the coupons page, the agreement,
// privacy and pay code help pages that Pages serves, and the catalogue's texts and options of the
// store: pay labels, password-free quotas, home floors, cart timeout, folded JD Pay); for a
// signed-in user also userInfo (pin, nickname, pictures), which a guest's answer leaves out.
// A scanned or typed code (7fresh.ware.upc) is an EAN-13 whose first digit tells its kind:
// "2" + skuId padded to 11 digits is a catalogue product (business 2 with the skuId, skuId 0 for a
// code of no product); "9" + storeId padded to 11 a store's coupon poster (business 1: the
// store's red packet coupons, once per user, as grabbing the red packet gives them); "3" +
// storeId (6 digits) + cart number (5 digits) a self-service cart (business 3 with bikeInfo).
// A cart: scanning a free one starts unlocking it for the user (status 1, a new cmdNo), the app's
// 7fresh.bike.getConfirm of that cmdNo gives it to the user (status 3, kept in ShopBackend.BIKES,
// which bike.buyStatus answers); scanning while the user has a cart answers 5 (view my cart), a
// cart someone else has 4. Invitations: 7fresh.text.get of type "invitation" (the rules page,
// texts, the user's invite code sp and the invite page to share), 7fresh.invite.getInvitedInfo
// (the friends who signed up with the user's code, see signedUpWith).
// Member and pay code, signed-in users only: 7fresh.user.memberinfo (the member's pay settings:
// channel 0, the member code page (3 once password-free JD pay is on), password-free WeChat pay
// off until turned on, see FreePay; the JD Pay discount as the store's catalogue jdPayHasDiscount),
// 7fresh.user.ercode (a new 18-digit code on each call; it replaces the user's previous one, and
// its bar and QR pictures), 7fresh.pay.getMemberPayStatus (success with payOrderInfo once the
// store's till charged the user's current code, see payAtTill; else success false, no order),
// 7fresh.user.login (called on each sign-in: the member info, and on the user's first sign-in the
// welcome coupon's picture as icon with the coupons page as url, which the app shows in a popup).
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Account implements ShopBackend.Part {

    /** Till charges are kept in a system property, which every copy of this class sees. */
    static final String TILL = "shopbackend.till";
    /** Per user, the member code issued last. */
    static final Map<String, String> CODES = new HashMap<String, String>();
    /** Per user, whether password-free WeChat pay is on. */
    static final Map<String, Boolean> FREE_PAY = new HashMap<String, Boolean>();
    static long nextCode = 660000000000000001L;
    /** The users who have signed in through 7fresh.user.login. */
    static final Set<String> MEMBERS = new HashSet<String>();
    /** Per inviting user, the pins of the friends who signed up with the user's invite code. */
    static final Map<String, List<String>> INVITED = new HashMap<String, List<String>>();
    /** Per "storeId-cartNo" of a self-service cart unlocking or in use, its user. */
    static final Map<String, String> CART_USERS = new HashMap<String, String>();
    static long nextCmd = 1;

    @Override
    public JsonObject answer(ShopBackend.Call call) {
        String code = "7fresh.ware.upc".equals(call.api) ? Browse.text(call.body, "code") : "";
        if ("7fresh.myCenter.getconfig".equals(call.api)) {
            return myCenter(call.user, call.storeId);
        } else if ("7fresh.ware.upc".equals(call.api) && !code.matches("[39]\\d{12}")) {
            return upc(code);
        } else if (!Arrays.asList("7fresh.user.memberinfo", "7fresh.user.ercode", "7fresh.ware.upc",
                "7fresh.pay.getMemberPayStatus", "7fresh.invite.getInvitedInfo", "7fresh.bike.getConfirm", "7fresh.user.login").contains(call.api)
                && !("7fresh.text.get".equals(call.api) && "invitation".equals(Browse.text(call.body, "type")))) {
            return null;
        } else if (call.user == null) {
            call.sessionNeeded = true;
            return null;
        } else if ("7fresh.ware.upc".equals(call.api)) {
            synchronized (ShopBackend.class) {
                return code.startsWith("9") ? couponCode(call.user, code) : cartCode(call.user, code);
            }
        } else if ("7fresh.bike.getConfirm".equals(call.api)) {
            return confirmCart(call.user, Browse.text(call.body, "cartNo"), Browse.text(call.body, "cmdNo"));
        } else if ("7fresh.text.get".equals(call.api)) {
            return invitationText(call.user);
        } else if ("7fresh.invite.getInvitedInfo".equals(call.api)) {
            return invitedInfo(call.user);
        } else if ("7fresh.user.memberinfo".equals(call.api)) {
            return memberInfo(call.user, call.storeId);
        } else if ("7fresh.user.ercode".equals(call.api)) {
            return erCode(call.user);
        } else if ("7fresh.pay.getMemberPayStatus".equals(call.api)) {
            return payStatus(call.user);
        } else if ("7fresh.user.login".equals(call.api)) {
            return login(call.user, call.storeId);
        }
        return null;
    }

    static JsonObject myCenter(String user, String storeId) {
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        if (user != null) {
            JsonObject info = new JsonObject();
            info.addProperty("pin", user);
            info.addProperty("nickname", user);
            info.addProperty("userId", Math.abs(user.hashCode()));
            info.addProperty("yunBigImageUrl", "http://127.0.0.1:8445/img/user-" + user + ".png");
            info.addProperty("yunMidImageUrl", "http://127.0.0.1:8445/img/user-" + user + ".png");
            info.addProperty("yunSmaImageUrl", "http://127.0.0.1:8445/img/user-" + user + ".png");
            data.add("userInfo", info);
        }
        JsonObject config = new JsonObject();
        JsonArray statuses = new JsonArray();
        String[][] rows = {{"To pay", "1"}, {"To deliver", "2"}, {"To receive", "3"}, {"All orders", "0"}};
        for (String[] row : rows) {
            JsonObject status = entry(row[0], "orderlist", "3");
            status.addProperty("toParams", "status=" + row[1] + ",title=" + row[0]);
            status.addProperty("showText", String.valueOf(onTab(user, Integer.parseInt(row[1]))));
            statuses.add(status);
        }
        config.add("myOrderStatusList", statuses);

        JsonArray proms = new JsonArray();
        proms.add(entry("Invite friends", "getInvitedInfo", "3"));
        if (user == null || ShopBackend.orders(user).isEmpty()) {
            proms.add(entry("New user gift", "queryWelfare", "0"));
        }
        config.add("memberPromList", proms);

        JsonArray common = new JsonArray();
        common.add(entry("My addresses", "addresslist", "3"));
        JsonObject coupons = entry("My coupons", "myCoupons", "3");
        coupons.addProperty("toUrl", Pages.link("coupons", user));
        common.add(coupons);
        JsonObject setting = entry("Settings", "setting", "0");
        JsonObject sub = new JsonObject();
        JsonArray safe = new JsonArray();
        JsonObject password = entry("Account safety", "", "3");
        password.addProperty("toUrl", Pages.link("safety", user));
        safe.add(password);
        sub.add("accountSafeSetting", safe);
        JsonArray general = new JsonArray();
        JsonObject about = entry("About 7FRESH", "", "0");
        about.addProperty("toUrl", Pages.link("about", null));
        general.add(about);
        sub.add("commonSetting", general);
        setting.add("subIndex", sub);
        common.add(setting);
        common.add(entry("Customer service", "contact", "0"));
        config.add("myCommonList", common);
        data.add("myConfig", config);

        JsonObject store = storeData(storeId);
        JsonObject settings = new JsonObject();
        settings.addProperty("tel", Browse.text(store, "phone"));
        settings.addProperty("useNewPayCode", store == null || store.get("newPayCode").getAsBoolean());
        settings.addProperty("myCouponUrl", Pages.link("coupons", user));
        settings.addProperty("regist_protocol", Pages.link("regist-protocol", null));
        settings.addProperty("agreement", Pages.link("agreement", null));
        settings.addProperty("policy", Pages.link("policy", null));
        settings.addProperty("paymentCodeExplainUrl", Pages.link("paycode-help", null));
        for (String name : new String[]{"jdpaytxt", "membershiptxt", "userMemberCodeTxt", "homeFirstPage", "cartTimeout",
                "entrustQuota", "jdEntrustQuota", "intersPic", "jdpayfold"}) {
            if (store != null && store.has(name)) {
                settings.add(name, store.get(name));
            }
        }
        data.add("configList", settings);
        return data;
    }

    /** The catalogue's entry of the store (the catalogue's default for ""), or null. */
    static JsonObject storeData(String storeId) {
        ShopBackend.Store store = ShopBackend.store(storeId);
        for (JsonElement e : Browse.data().getAsJsonArray("stores")) {
            if (store != null && store.storeId.equals(Browse.text(e.getAsJsonObject(), "storeId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** How many of the user's orders the order list shows on the tab of the status. */
    static int onTab(String user, int status) {
        int n = 0;
        synchronized (ShopBackend.class) {
            List<JsonObject> placed = user == null ? null : CartOrders.ORDER_INFO.get(user);
            for (JsonObject order : placed == null ? new ArrayList<JsonObject>() : placed) {
                n += OrdersPart.inTab(OrdersPart.state(order), status) ? 1 : 0;
            }
        }
        return n;
    }

    static synchronized JsonObject memberInfo(String user, String storeId) {
        JsonObject store = storeData(storeId);
        JsonObject info = new JsonObject();
        info.addProperty("nickname", user);
        info.addProperty("yunMidImageUrl", "http://127.0.0.1:8445/img/user-" + user + ".png");
        info.addProperty("initPayChannel", 0);
        info.addProperty("pageViewType", FreePay.JD_FREE.contains(user) ? 3 : 0);
        info.addProperty("openWeChatFreePwd", Boolean.TRUE.equals(FREE_PAY.get(user)));
        info.addProperty("jdPayHasDiscount", store != null && store.has("jdPayHasDiscount") && store.get("jdPayHasDiscount").getAsBoolean());
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("memberinfo", info);
        return data;
    }

    static synchronized JsonObject login(String user, String storeId) {
        JsonObject data = memberInfo(user, storeId);
        if (MEMBERS.add(user)) {
            data.addProperty("icon", "http://127.0.0.1:8445/img/welcome-coupon.png");
            data.addProperty("url", Pages.link("coupons", user));
        }
        return data;
    }

    static synchronized JsonObject erCode(String user) {
        String code = String.valueOf(nextCode++);
        CODES.put(user, code);
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("code", code);
        data.addProperty("code2Url", "http://127.0.0.1:8445/img/bar-" + code + ".png");
        data.addProperty("codeUrl", "http://127.0.0.1:8445/img/qr-" + code + ".png");
        return data;
    }

    /**
     * The store's till charges a member code shown at the counter: the next pay status poll of
     * the code's user answers the order. Returns the order id.
     */
    public static synchronized long payAtTill(String code, double amount) {
        long orderId = 880000000L + Math.abs(code.hashCode() % 1000000);
        System.setProperty(TILL, System.getProperty(TILL, "") + code + "=" + orderId + "=" + amount + "\n");
        return orderId;
    }

    static synchronized JsonObject payStatus(String user) {
        JsonObject data = new JsonObject();
        String code = CODES.get(user);
        for (String charge : System.getProperty(TILL, "").split("\n")) {
            String[] parts = charge.split("=");
            if (code != null && parts.length == 3 && parts[0].equals(code)) {
                JsonObject order = new JsonObject();
                order.addProperty("success", true);
                order.addProperty("orderId", parts[1]);
                order.addProperty("payBal", Double.parseDouble(parts[2]));
                order.addProperty("user_pin", user);
                data.addProperty("success", true);
                data.add("payOrderInfo", order);
                CODES.remove(user);
                return data;
            }
        }
        data.addProperty("success", false);
        return data;
    }

    static JsonObject upc(String code) {
        JsonObject data = new JsonObject();
        data.addProperty("business", 2);
        for (ShopBackend.Product p : ShopBackend.catalogue.products) {
            if (ean13(p.skuId).equals(code)) {
                data.addProperty("success", true);
                data.addProperty("skuId", Long.parseLong(p.skuId));
                return data;
            }
        }
        data.addProperty("success", false);
        data.addProperty("msg", "No product has this code");
        data.addProperty("skuId", 0);
        return data;
    }

    /**
     * A store's coupon poster (business 1): the store's red packet coupons, as the user's coupon
     * list numbers them, the first time; they are the red packet the home page offers, so a user
     * who grabbed it or scanned before is told so. A store without a red packet has none.
     */
    static JsonObject couponCode(String user, String code) {
        ShopBackend.Store store = null;
        for (ShopBackend.Store s : ShopBackend.catalogue.stores) {
            store = code.equals(withCheck("9" + String.format("%011d", Long.parseLong(s.storeId)))) ? s : store;
        }
        JsonObject data = new JsonObject();
        data.addProperty("business", 1);
        data.addProperty("success", false);
        if (store == null) {
            data.addProperty("msg", "No coupon has this code");
        } else if (store.redPacket != null && !ShopBackend.GRABBED.add(user + "@" + store.storeId)) {
            data.addProperty("msg", "You have collected the coupons of " + store.name + " before");
        } else {
            JsonArray coupons = new JsonArray();
            for (JsonObject c : CartOrders.userCoupons(user)) {
                if (store.storeId.equals(Browse.text(c, "storeId"))) {
                    coupons.add(c);
                }
            }
            data.addProperty("success", true);
            data.add("couponInfoList", coupons);
        }
        return data;
    }

    /** A self-service cart's code (business 3): see the file's header. */
    static JsonObject cartCode(String user, String code) {
        JsonObject data = new JsonObject();
        data.addProperty("business", 3);
        String cart = code.substring(1, 7) + "-" + code.substring(7, 12);
        JsonObject mine = ShopBackend.BIKES.get(user);
        if (!code.equals(withCheck(code.substring(0, 12))) || ShopBackend.store(code.substring(1, 7)) == null) {
            data.addProperty("success", false);
            data.addProperty("msg", "No cart has this code");
            return data;
        } else if (mine != null && mine.get("status").getAsInt() == 3) {
            data.add("bikeInfo", bike(5, Browse.text(mine, "cartNo"), "", "You already have cart " + Browse.text(mine, "cartNo"),
                    "Finish shopping with it before you take another"));
        } else if (CART_USERS.containsKey(cart) && !user.equals(CART_USERS.get(cart))) {
            data.add("bikeInfo", bike(4, cart, "", "This cart is in use", "Please scan another cart"));
        } else {
            if (mine != null) {
                CART_USERS.remove(Browse.text(mine, "cartNo"));
            }
            CART_USERS.put(cart, user);
            mine = bike(1, cart, String.valueOf(nextCmd++), "Unlocking cart " + cart, "");
            ShopBackend.BIKES.put(user, mine);
            data.add("bikeInfo", mine);
        }
        data.addProperty("success", true);
        return data;
    }

    /** 7fresh.bike.getConfirm: the user's unlocking cart of that cmdNo is now the user's (status 3). */
    static JsonObject confirmCart(String user, String cartNo, String cmdNo) {
        JsonObject bike;
        synchronized (ShopBackend.class) {
            bike = ShopBackend.BIKES.get(user);
            if (bike == null || bike.get("status").getAsInt() != 1 || !cartNo.equals(Browse.text(bike, "cartNo"))
                    || !cmdNo.equals(Browse.text(bike, "cmdNo"))) {
                return ShopBackend.refused("No cart is unlocking for this command");
            }
            bike = bike(3, cartNo, cmdNo, "Cart " + cartNo + " is yours", "Put your wares in it and pay at the exit");
            ShopBackend.BIKES.put(user, bike);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("bikeInfo", bike);
        return data;
    }

    static JsonObject bike(int status, String cartNo, String cmdNo, String... texts) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("cartNo", cartNo);
        o.addProperty("cmdNo", cmdNo);
        JsonArray list = new JsonArray();
        for (String t : texts) {
            JsonObject text = new JsonObject();
            text.addProperty("showMsg", t);
            list.add(text);
        }
        o.add("showTextList", list);
        return o;
    }

    /** 7fresh.text.get of type "invitation", read into RuleTextBean: sp is the user's invite code. */
    static JsonObject invitationText(String user) {
        int coupons = Browse.data().getAsJsonObject("newUserWelfare").getAsJsonArray("coupons").size();
        JsonObject text = new JsonObject();
        text.addProperty("title", "Invite friends");
        text.addProperty("subTitle", "Each friend you invite gets " + coupons + " new-user coupons");
        text.addProperty("context", "Share your link; friends who sign up with it show here.");
        text.addProperty("sp", Pages.token(user));
        JsonObject share = new JsonObject();
        share.addProperty("title", "Invite friends to 7FRESH");
        share.addProperty("context", "Share your invitation");
        JsonObject ad = new JsonObject();
        ad.addProperty("title", user + " invites you to 7FRESH");
        ad.addProperty("context", coupons + " new-user coupons are waiting for you");
        ad.addProperty("imgUrl", "http://127.0.0.1:8445/img/invite.png");
        ad.addProperty("shareUrl", Pages.link("invite", null));
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("invRuleUrl", Pages.link("invite-rules", null));
        data.add("text", text);
        data.add("share", share);
        data.add("shareAppAd", ad);
        return data;
    }

    /** The sign-up service reports a new user who signed up with the invite code sp. */
    public static synchronized void signedUpWith(String sp, String friend) {
        String inviter = Pages.user(sp);
        if (inviter != null) {
            invited(inviter).add(friend);
        }
    }

    static synchronized List<String> invited(String user) {
        if (!INVITED.containsKey(user)) {
            INVITED.put(user, new ArrayList<String>());
        }
        return INVITED.get(user);
    }

    /** 7fresh.invite.getInvitedInfo, read into InvitationInfoBean. */
    static synchronized JsonObject invitedInfo(String user) {
        JsonObject info = new JsonObject();
        JsonArray users = new JsonArray();
        for (String friend : invited(user)) {
            JsonObject o = new JsonObject();
            o.addProperty("pin", friend);
            o.addProperty("imgPath", "http://127.0.0.1:8445/img/user-" + friend + ".png");
            users.add(o);
        }
        info.addProperty("invitedCount", users.size());
        info.add("users", users);
        info.addProperty("msg", users.size() == 0 ? "No friend has signed up with your link yet" : "");
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("invitationInfo", info);
        return data;
    }

    /** The in-store EAN-13 of a product: "2", the skuId padded to 11 digits, the check digit. */
    static String ean13(String skuId) {
        return withCheck("2" + String.format("%011d", Long.parseLong(skuId)));
    }

    /** The 12 digits followed by their EAN-13 check digit. */
    static String withCheck(String digits) {
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (digits.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return digits + (10 - sum % 10) % 10;
    }

    static JsonObject entry(String title, String clientFun, String needLogin) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("clientFun", clientFun);
        o.addProperty("needLogin", needLogin);
        o.addProperty("display", true);
        return o;
    }
}
