// Part of the shop backend stand-in, written for this project: the user's own centre. The mine
// tab's page (7fresh.myCenter.getconfig): for anyone its order status row (a count per status of
// the orders the user placed) and its list of entries (addresses, coupons, settings with their
// sub pages, customer service); for a signed-in user also userInfo (pin, nickname, pictures),
// which a guest's answer leaves out. A scanned or typed product code (7fresh.ware.upc): each
// catalogue product has the in-store EAN-13 "2" + its skuId padded to 11 digits + check digit;
// the answer is business 2 with the product's skuId, or skuId 0 for a code of no product.
// Member and pay code, signed-in users only: 7fresh.user.memberinfo (the member's pay settings:
// channel 0, the member code page (3 once password-free JD pay is on), password-free WeChat pay
// off until turned on, see FreePay),
// 7fresh.user.ercode (a new 18-digit code on each call; it replaces the user's previous one, and
// its bar and QR pictures), 7fresh.pay.getMemberPayStatus (success with payOrderInfo once the
// store's till charged the user's current code, see payAtTill; else success false, no order),
// 7fresh.user.login (called on each sign-in: the member info, and on the user's first sign-in the
// welcome coupon's picture as icon with the coupons page as url, which the app shows in a popup).
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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

    @Override
    public JsonObject answer(ShopBackend.Call call) {
        if ("7fresh.myCenter.getconfig".equals(call.api)) {
            return myCenter(call.user);
        } else if ("7fresh.ware.upc".equals(call.api)) {
            return upc(call.body.has("code") ? call.body.get("code").getAsString() : "");
        } else if (!Arrays.asList("7fresh.user.memberinfo", "7fresh.user.ercode",
                "7fresh.pay.getMemberPayStatus", "7fresh.user.login").contains(call.api)) {
            return null;
        } else if (call.user == null) {
            call.sessionNeeded = true;
            return null;
        } else if ("7fresh.user.memberinfo".equals(call.api)) {
            return memberInfo(call.user);
        } else if ("7fresh.user.ercode".equals(call.api)) {
            return erCode(call.user);
        } else if ("7fresh.pay.getMemberPayStatus".equals(call.api)) {
            return payStatus(call.user);
        } else if ("7fresh.user.login".equals(call.api)) {
            return login(call.user);
        }
        return null;
    }

    static JsonObject myCenter(String user) {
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
        List<Long> orders = user == null ? null : ShopBackend.ORDERS.get(user);
        int placed = orders == null ? 0 : orders.size();
        String[][] rows = {{"To pay", "1"}, {"To deliver", "2"}, {"To receive", "3"}, {"All orders", "4"}};
        for (String[] row : rows) {
            JsonObject status = entry(row[0], "orderlist", "3");
            status.addProperty("toParams", "{\"status\":" + row[1] + "}");
            status.addProperty("showText", "4".equals(row[1]) ? String.valueOf(placed) : "0");
            statuses.add(status);
        }
        config.add("myOrderStatusList", statuses);

        JsonArray common = new JsonArray();
        common.add(entry("My addresses", "addresslist", "3"));
        JsonObject coupons = entry("My coupons", "myCoupons", "3");
        coupons.addProperty("toUrl", "https://127.0.0.1/coupons");
        common.add(coupons);
        JsonObject setting = entry("Settings", "setting", "0");
        JsonObject sub = new JsonObject();
        JsonArray safe = new JsonArray();
        JsonObject password = entry("Account safety", "", "3");
        password.addProperty("toUrl", "https://127.0.0.1/safety");
        safe.add(password);
        sub.add("accountSafeSetting", safe);
        JsonArray general = new JsonArray();
        JsonObject about = entry("About 7FRESH", "", "0");
        about.addProperty("toUrl", "https://127.0.0.1/about");
        general.add(about);
        sub.add("commonSetting", general);
        setting.add("subIndex", sub);
        common.add(setting);
        common.add(entry("Customer service", "contact", "0"));
        config.add("myCommonList", common);
        data.add("myConfig", config);
        return data;
    }

    static synchronized JsonObject memberInfo(String user) {
        JsonObject info = new JsonObject();
        info.addProperty("nickname", user);
        info.addProperty("yunMidImageUrl", "http://127.0.0.1:8445/img/user-" + user + ".png");
        info.addProperty("initPayChannel", 0);
        info.addProperty("pageViewType", FreePay.JD_FREE.contains(user) ? 3 : 0);
        info.addProperty("openWeChatFreePwd", Boolean.TRUE.equals(FREE_PAY.get(user)));
        info.addProperty("jdPayHasDiscount", false);
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("memberinfo", info);
        return data;
    }

    static synchronized JsonObject login(String user) {
        JsonObject data = memberInfo(user);
        if (MEMBERS.add(user)) {
            data.addProperty("icon", "http://127.0.0.1:8445/img/welcome-coupon.png");
            data.addProperty("url", "https://127.0.0.1/coupons");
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

    /** The in-store EAN-13 of a product: "2", the skuId padded to 11 digits, the check digit. */
    static String ean13(String skuId) {
        String digits = "2" + String.format("%011d", Long.parseLong(skuId));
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
