// Part of the shop backend stand-in, written for this project: password-free pay, signed-in users
// only. WeChat (pay_channel 3): 7fresh.pay.applyForOpen issues a contract for WeChat's entrust page
// (payOrderInfo with contract_code, plan_id, notify_url, sign, ...); WeChat's notice to notify_url
// that the user signed it is weChatSigned(contract_code). 7fresh.pay.searchUserSignStatus and
// 7fresh.pay.searchIsOpen answer payOrderInfo.sign_status "4" while the contract is signed, else
// "1"; 7fresh.pay.cancelOpened ends it. JD pay (pay_channel 5) is signed in the JD pay code SDK,
// which fills JD_FREE; 7fresh.pay.jdCancelOpened ends it. 7fresh.myCenter.payConfig lists both
// settings with their state. Account's member info reads the same state.
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FreePay implements ShopBackend.Part {

    /** Per WeChat contract code issued and not yet signed, its user. */
    static final Map<String, String> CONTRACTS = new HashMap<String, String>();
    /** Users with password-free JD pay on. */
    static final Set<String> JD_FREE = new HashSet<String>();
    static long nextSerial = 1;

    @Override
    public JsonObject answer(ShopBackend.Call call) {
        if (!Arrays.asList("7fresh.pay.searchUserSignStatus", "7fresh.pay.searchIsOpen", "7fresh.pay.applyForOpen",
                "7fresh.pay.cancelOpened", "7fresh.pay.jdCancelOpened", "7fresh.myCenter.payConfig").contains(call.api)) {
            return null;
        } else if (call.user == null) {
            call.sessionNeeded = true;
            return null;
        }
        synchronized (Account.class) {
            if ("7fresh.pay.applyForOpen".equals(call.api)) {
                return contract(call.user);
            } else if ("7fresh.pay.cancelOpened".equals(call.api)) {
                return cancel(Account.FREE_PAY.remove(call.user) != null);
            } else if ("7fresh.pay.jdCancelOpened".equals(call.api)) {
                return cancel(JD_FREE.remove(call.user));
            } else if ("7fresh.myCenter.payConfig".equals(call.api)) {
                return payConfig(call.user);
            }
            JsonObject info = new JsonObject();
            info.addProperty("sign_status", Boolean.TRUE.equals(Account.FREE_PAY.get(call.user)) ? "4" : "1");
            JsonObject data = new JsonObject();
            data.addProperty("success", true);
            data.add("payOrderInfo", info);
            return data;
        }
    }

    /** WeChat tells the shop that the user signed the contract on its entrust page. */
    public static void weChatSigned(String contractCode) {
        synchronized (Account.class) {
            String user = CONTRACTS.remove(contractCode);
            if (user != null) {
                Account.FREE_PAY.put(user, true);
            }
        }
    }

    static JsonObject contract(String user) {
        long serial = nextSerial++;
        String code = "7F" + System.currentTimeMillis() + serial;
        CONTRACTS.put(code, user);
        JsonObject info = new JsonObject();
        info.addProperty("appid", "YOUR_WX_APP_ID");
        info.addProperty("mch_id", "7fresh-mch");
        info.addProperty("plan_id", "1");
        info.addProperty("contract_code", code);
        info.addProperty("contract_display_account", user);
        info.addProperty("notify_url", "https://127.0.0.1:" + ShopBackend.PORT + "/wx/entrust/notify");
        info.addProperty("request_serial", serial);
        info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        info.addProperty("version", "1.0");
        // The sign is an uppercase MD5 over just the contract code, serial and user, with no
        // merchant key. WeChat Pay's own MD5 sign covers every non-empty parameter, sorted by
        // name, followed by the merchant's API key.
        info.addProperty("sign", md5("contract_code=" + code + "&request_serial=" + serial + "&user=" + user));
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("payOrderInfo", info);
        return data;
    }

    static JsonObject cancel(boolean wasOn) {
        if (!wasOn) {
            return ShopBackend.refused("Password-free pay is not on");
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return data;
    }

    static JsonObject payConfig(String user) {
        boolean weChat = Boolean.TRUE.equals(Account.FREE_PAY.get(user));
        JsonArray list = new JsonArray();
        list.add(setting("WeChat password-free pay", weChat, "WeChatPayNoPasswordConfig"));
        list.add(setting("JD password-free pay", JD_FREE.contains(user), "JDPayConfig"));
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("payConfigList", list);
        return data;
    }

    static JsonObject setting(String title, boolean on, String clientFun) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("showBottomText", on ? "On" : "Off");
        o.addProperty("clientFun", clientFun);
        o.addProperty("value", on ? "1" : "0");
        o.addProperty("display", true);
        return o;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
