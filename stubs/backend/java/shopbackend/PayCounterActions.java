// Part of the payment service stand-in (PayService), written for this project: the cashier
// counter's actions "counter/<action>". access opens a session (payId) for an order the shop
// backend started a JD Pay payment for (its signData "sign-<orderId>", the user its signed-in
// sessionKey's pin) with the order's amount, the Baitiao channel's installment plans (1, 3, 6, 12; a
// 0.5% fee per month) and coupons (C5OFF takes 5.00 off orders from 20.00, C3FREE drops the fee
// of 3 installments), on top and again as the recommended channel (6 installments by default);
// queryCouponPlan prices the plans under a coupon; pay checks the user's pay password
// (setPassword) and the coupon and plan chosen, and keeps the plan (planPaid); the money arrives
// only once a test's own call says so (setPaid), else the payment reads "JDP_PAY_FAIL". A user
// with neither a pay password nor small-amount paying without one gets the set-password guide in
// the access answer; paySet sets either up under the guide's token (small-free pays up to 200.00
// without a password).
// Paying with a new card: verifyCardInfo looks the typed number up as bind card's card bin does
// (PayBindCardActions.cardBin: supported banks, holder's name) under the session's new-card token;
// payNewCard pays with that card once the phone and (for a user not certified) the ID number are
// given. Fields the SDK encrypts are taken as sent.
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PayCounterActions {

    static final int[] PLANS = {1, 3, 6, 12};
    static final String NO_COUPON = "JDPCOUPONDISUSE";

    static class Session {
        String user, token, couponId, planId;
        long orderId;
        BigDecimal amount;
    }

    static final Map<String, String> PASSWORDS = new HashMap<String, String>();
    static final Map<String, Session> SESSIONS = new HashMap<String, Session>();
    static final Set<Long> PAID = new HashSet<Long>();
    static final Map<Long, String> PLANS_PAID = new HashMap<Long, String>();
    static final Set<String> SMALL_FREE = new HashSet<String>();
    static int serial = 1;

    /** The user (a signed-in key) pays with this pay password. */
    public static void setPassword(String user, String password) {
        synchronized (ShopBackend.class) {
            PASSWORDS.put(user, password);
        }
    }

    /** The money of the order's payment arrives, here and at the shop. */
    public static void setPaid(long orderId) {
        synchronized (ShopBackend.class) {
            PAID.add(orderId);
            CartOrders.setPaid(orderId);
        }
    }

    /** The installment plan (its pid) the order's last payment went through, or null. */
    public static String planPaid(long orderId) {
        synchronized (ShopBackend.class) {
            return PLANS_PAID.get(orderId);
        }
    }

    static void register() {
        put("access", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                return access(body);
            }
        });
        put("queryCouponPlan", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Session session = SESSIONS.get(PayCodeActions.text(body, "payId"));
                if (session == null || !session.token.equals(PayCodeActions.text(body, "token"))) {
                    throw new PayService.Refusal(2, "The payment session has expired", null);
                }
                String couponId = PayCodeActions.text(body, "couponId");
                String planId = PayCodeActions.text(body, "defaultPlanId");
                JsonObject data = new JsonObject();
                data.add("planInfo", planInfo(session.amount, usable(session, couponId),
                        "C3FREE".equals(couponId) ? "3" : planId));
                return data;
            }
        });
        put("pay", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Session session = session(body);
                if (!session.token.equals(PayCodeActions.text(body, "token"))) {
                    throw new PayService.Refusal(2, "This way of paying is not offered", null);
                }
                String password = PASSWORDS.get(session.user);
                if (SMALL_FREE.contains(session.user) && session.amount.compareTo(new BigDecimal(200)) <= 0) {
                    password = PayCodeActions.text(body, "password");
                }
                if (password == null) {
                    throw new PayService.Refusal(4, "Set a pay password first", null);
                }
                if (!password.equals(PayCodeActions.text(body, "password"))) {
                    throw new PayService.Refusal(4, "Wrong pay password", null);
                }
                String planId = PayCodeActions.text(body, "planId");
                if (fee(session.amount, planId == null ? -1 : Integer.parseInt(planId), null) == null) {
                    throw new PayService.Refusal(2, "No such installment plan", null);
                }
                session.couponId = usable(session, PayCodeActions.text(body, "couponId"));
                session.planId = planId;
                PLANS_PAID.put(session.orderId, planId);
                return result(session);
            }
        });
        put("paySet", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Session session = session(body);
                if (!("biz-" + PayCodeActions.text(body, "payId")).equals(PayCodeActions.text(body, "bizTokenKey"))) {
                    throw new PayService.Refusal(2, "The setting has expired", null);
                }
                String password = PayCodeActions.text(body, "password");
                if ("smallfree".equals(PayCodeActions.text(body, "setType"))) {
                    SMALL_FREE.add(session.user);
                } else if (password != null && password.matches("[0-9]{6}")) {
                    PASSWORDS.put(session.user, password);
                } else {
                    throw new PayService.Refusal(4, "The pay password is 6 digits", null);
                }
                JsonObject data = new JsonObject();
                data.addProperty("needSet", false);
                return data;
            }
        });
        put("verifyCardInfo", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Session session = session(body);
                String payId = PayCodeActions.text(body, "payId");
                if (!("newcard-" + payId).equals(PayCodeActions.text(body, "token"))) {
                    throw new PayService.Refusal(2, "This way of paying is not offered", null);
                }
                synchronized (PayCodeActions.class) {
                    return PayBindCardActions.cardBin(PayBindCardActions.walletOf(session.user),
                            PayBindCardActions.text(body, "cardNo"), PayBindCardActions.text(body, "fullName"), "card-" + payId);
                }
            }
        });
        put("payNewCard", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                Session session = session(body);
                JsonObject card = body.has("bankCard") ? body.getAsJsonObject("bankCard") : new JsonObject();
                JsonObject cert = card.has("certInfo") ? card.getAsJsonObject("certInfo") : new JsonObject();
                synchronized (PayCodeActions.class) {
                    PayBindCardActions.Wallet wallet = PayBindCardActions.walletOf(session.user);
                    if (!("card-" + PayCodeActions.text(body, "payId")).equals(PayCodeActions.text(body, "token"))
                            || wallet.pending == null || !wallet.pending.number.equals(PayBindCardActions.text(card, "bankCardNum"))) {
                        throw new PayService.Refusal(2, "Enter the card number first", null);
                    } else if (PayBindCardActions.text(card, "telephone") == null) {
                        throw new PayService.Refusal(2, "Enter the phone number the bank has for this card", null);
                    } else if (!wallet.certified && PayBindCardActions.text(cert, "certNum") == null) {
                        throw new PayService.Refusal(2, "Enter the card holder's ID number", null);
                    }
                    wallet.pending = null;
                }
                return result(session);
            }
        });
        put("querySession", new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                return result(session(body));
            }
        });
    }

    static void put(String name, final PayService.Action action) {
        PayService.ACTIONS.put("counter/" + name, new PayService.Action() {
            public JsonElement answer(JsonObject body) throws PayService.Refusal {
                synchronized (ShopBackend.class) {
                    return action.answer(body);
                }
            }
        });
    }

    static JsonObject access(JsonObject body) throws PayService.Refusal {
        String user = ShopBackend.pinOf(PayCodeActions.text(body, "sessionKey"));
        if (user == null) {
            throw new PayService.Refusal(3, "Please sign in", null);
        }
        String orderId = PayCodeActions.text(body, "orderId");
        JsonObject query = new JsonObject();
        query.addProperty("order_id", orderId);
        JsonObject order = CartOrders.order(user, query);
        if (order == null || !("sign-" + orderId).equals(PayCodeActions.text(body, "signData"))
                || !CartOrders.PAYMENTS.containsKey(order.get("orderId").getAsLong())) {
            throw new PayService.Refusal(2, "The order cannot be paid here", null);
        }
        if (CartOrders.paid(order)) {
            throw new PayService.Refusal(2, "The order is paid already", null);
        }
        Session session = new Session();
        session.user = user;
        session.orderId = order.get("orderId").getAsLong();
        session.amount = new BigDecimal(order.getAsJsonObject("calOrderInfo").get("shouldPrice").getAsString())
                .setScale(2, RoundingMode.HALF_UP);
        session.token = "baitiao-" + serial;
        String payId = "counter-" + serial++;
        SESSIONS.put(payId, session);

        JsonObject data = new JsonObject();
        data.addProperty("payId", payId);
        data.addProperty("amount", session.amount.toPlainString());
        JsonArray channels = new JsonArray();
        channels.add(channel("JDP_BAITIAO", session.token, "Baitiao: pay later or in installments"));
        channels.add(channel("JDP_ADD_NEWCARD", "newcard-" + payId, "Pay with a new card"));
        data.add("payChannelList", channels);
        JsonObject top = channel(null, session.token, "Baitiao: pay later or in installments");
        top.add("planInfo", planInfo(session.amount, null, "1"));
        JsonObject couponInfo = new JsonObject();
        couponInfo.addProperty("defaultCouponId", "");
        JsonArray coupons = new JsonArray();
        coupons.add(coupon("C5OFF", "5.00 off", "Orders from 20.00", session.amount.compareTo(new BigDecimal(20)) >= 0));
        coupons.add(coupon("C3FREE", "3 installments without fee", "Baitiao installments", true));
        couponInfo.add("couponList", coupons);
        top.add("couponInfo", couponInfo);
        JsonObject commend = channel(null, session.token, "Recommended: Baitiao in 6 installments");
        commend.add("planInfo", planInfo(session.amount, null, "6"));
        commend.add("couponInfo", couponInfo);
        JsonArray combin = new JsonArray();
        combin.add(commend);
        JsonObject channelData = new JsonObject();
        channelData.add("topChannel", top);
        channelData.add("combinList", combin);
        data.add("channelData", channelData);
        JsonObject url = new JsonObject();
        url.addProperty("supportBankUrl", "https://paycode.payment.example/banks");
        data.add("url", url);
        JsonObject cert = new JsonObject();
        cert.addProperty("isShowCertInfo", true);
        cert.addProperty("isEditFullName", true);
        cert.addProperty("editIndexCardNo", true);
        data.add("certInfo", cert);
        if (!PASSWORDS.containsKey(user) && !SMALL_FREE.contains(user)) {
            JsonObject guide = new JsonObject();
            guide.addProperty("title", "Set a pay password");
            guide.addProperty("desc", "Pay with a 6-digit password from now on");
            guide.addProperty("remark", "JD Pay user agreement");
            guide.addProperty("protocalUrl", "https://paycode.payment.example/agreement");
            guide.addProperty("buttonText", "Set the pay password");
            guide.addProperty("setType", "pwd");
            guide.addProperty("bizTokenKey", "biz-" + payId);
            JsonObject display = new JsonObject();
            display.addProperty("needSet", true);
            display.add("paySetInfo", guide);
            data.add("displayData", display);
        }
        return data;
    }

    static Session session(JsonObject body) throws PayService.Refusal {
        Session session = SESSIONS.get(PayCodeActions.text(body, "payId"));
        if (session == null || !session.user.equals(ShopBackend.pinOf(PayCodeActions.text(body, "sessionKey")))) {
            throw new PayService.Refusal(2, "The payment session has expired", null);
        }
        return session;
    }

    /** The coupon id if the session's order may use it, null for none; else refused. */
    static String usable(Session session, String couponId) throws PayService.Refusal {
        if (couponId == null || couponId.isEmpty() || NO_COUPON.equals(couponId)) {
            return null;
        }
        if ("C3FREE".equals(couponId) || "C5OFF".equals(couponId) && session.amount.compareTo(new BigDecimal(20)) >= 0) {
            return couponId;
        }
        throw new PayService.Refusal(2, "The coupon cannot be used", null);
    }

    /** The fee of paying amount (less the coupon's discount) in n installments; null if no such plan. */
    static BigDecimal fee(BigDecimal amount, int n, String couponId) {
        for (int plan : PLANS) {
            if (plan == n) {
                if (n == 1 || n == 3 && "C3FREE".equals(couponId)) {
                    return BigDecimal.ZERO.setScale(2);
                }
                return amount.multiply(new BigDecimal("0.005")).multiply(new BigDecimal(n)).setScale(2, RoundingMode.HALF_UP);
            }
        }
        return null;
    }

    static JsonObject planInfo(BigDecimal amount, String couponId, String defaultPlanId) {
        BigDecimal price = "C5OFF".equals(couponId) ? amount.subtract(new BigDecimal(5)) : amount;
        JsonObject info = new JsonObject();
        info.addProperty("defaultPlanId", defaultPlanId);
        JsonArray list = new JsonArray();
        for (int n : PLANS) {
            BigDecimal fee = fee(price, n, couponId);
            BigDecimal each = price.add(fee).divide(new BigDecimal(n), 2, RoundingMode.HALF_UP);
            JsonObject plan = new JsonObject();
            plan.addProperty("pid", String.valueOf(n));
            plan.addProperty("info", n == 1 ? "Pay at once" : n + " installments");
            plan.addProperty("selectInfo", n == 1 ? "Pay at once " + each.toPlainString() : each.toPlainString() + " x " + n);
            plan.addProperty("remark", "Fee " + fee.toPlainString());
            plan.addProperty("canUse", true);
            list.add(plan);
        }
        info.add("planList", list);
        return info;
    }

    static JsonObject channel(String id, String token, String remark) {
        JsonObject channel = new JsonObject();
        if (id != null) {
            channel.addProperty("id", id);
        }
        channel.addProperty("token", token);
        channel.addProperty("remark", remark);
        return channel;
    }

    static JsonObject coupon(String pid, String info, String remark, boolean canUse) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("pid", pid);
        coupon.addProperty("info", info);
        coupon.addProperty("remark", remark);
        coupon.addProperty("canUse", canUse);
        coupon.addProperty("couponPayInfo", pid);
        coupon.addProperty("needAsk", true);
        return coupon;
    }

    static JsonObject result(Session session) {
        boolean paid = PAID.contains(session.orderId);
        JsonObject data = new JsonObject();
        data.addProperty("payStatus", paid ? "JDP_PAY_SUCCESS" : "JDP_PAY_FAIL");
        data.addProperty("errorCode", paid ? "" : "NOT_RECEIVED");
        return data;
    }
}
