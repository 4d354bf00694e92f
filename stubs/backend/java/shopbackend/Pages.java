// Part of the shop backend stand-in, written for this project: the web pages its answers link to,
// served as plain HTML beside the pictures on http://127.0.0.1:8445/page/. A page about the user
// names the user by t, an opaque token the backend hands out in the user's links (the web view
// sends no cookie): coupons (the user's coupons, each available or used in an order of the user,
// and the new-user coupons once taken) and safety (the user's payment code and password-free pay
// settings). about lists the stores with their phone and notices; invite-rules tells how inviting
// works; invite?sp=CODE is the page a friend opens from the user's shared invitation; order, with
// the token of "order ID" as t, the page of a shared paid order (where it was bought, its wares);
// regist-protocol, agreement, policy and paycode-help the pages the stores' settings link to.
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import localserver.LocalServer;

class Pages implements HttpHandler {

    /** Per user, the token of the user's page links; and back. */
    static final Map<String, String> TOKENS = new HashMap<String, String>();
    static final Map<String, String> USERS = new HashMap<String, String>();

    static synchronized String token(String user) {
        if (!TOKENS.containsKey(user)) {
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(user, token);
            USERS.put(token, user);
        }
        return TOKENS.get(user);
    }

    static synchronized String user(String token) {
        return token == null ? null : USERS.get(token);
    }

    /** The address of the page; for a user, with the user's token. */
    static String link(String page, String user) {
        return "http://127.0.0.1:" + ShopBackend.IMAGE_PORT + "/page/" + page + (user == null ? "" : "?t=" + token(user));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        ShopBackend.addPairs(params, exchange.getRequestURI().getRawQuery());
        String page = exchange.getRequestURI().getPath().substring("/page/".length());
        String user = user(params.get("t"));
        List<String> lines = new ArrayList<String>();
        String title;
        int status = 200;
        if ("about".equals(page)) {
            title = "About 7FRESH";
            lines.add("7FRESH brings fresh groceries from the store near you.");
            for (JsonElement e : Browse.data().getAsJsonArray("stores")) {
                List<String> notices = new ArrayList<String>();
                for (JsonElement notice : e.getAsJsonObject().getAsJsonArray("notices")) {
                    notices.add(notice.getAsString());
                }
                lines.add(Browse.text(e.getAsJsonObject(), "name") + ", phone " + Browse.text(e.getAsJsonObject(), "phone")
                        + ": " + String.join(", ", notices));
            }
        } else if ("invite-rules".equals(page)) {
            title = "Invitation rules";
            lines.add("Share your invitation from Invite friends.");
            lines.add("A friend who signs up with it gets the new-user coupons: " + welfare() + ".");
            lines.add("Friends who signed up with your invitation show on the Invite friends page.");
        } else if ("invite".equals(page) && user(params.get("sp")) != null) {
            title = user(params.get("sp")) + " invites you to 7FRESH";
            lines.add("Sign up and get the new-user coupons: " + welfare() + ".");
        } else if ("order".equals(page) && shared(user) != null) {
            JsonObject order = shared(user);
            title = "I shopped at " + ShopBackend.store(order.get("storeId").getAsString()).name;
            for (JsonElement w : order.getAsJsonArray("wareInfos")) {
                lines.add(Browse.text(w.getAsJsonObject(), "skuName") + " " + Browse.text(w.getAsJsonObject(), "buyNumDesc"));
            }
            lines.add("Fresh goods, delivered to the door. A gift packet waits for you at 7FRESH.");
        } else if ("regist-protocol".equals(page)) {
            title = "7FRESH registration agreement";
            lines.add("By registering you agree to shop at 7FRESH under these terms.");
        } else if ("agreement".equals(page)) {
            title = "JD user agreement";
            lines.add("Your 7FRESH account is a JD account and follows the JD user agreement.");
        } else if ("policy".equals(page)) {
            title = "Privacy policy";
            lines.add("7FRESH uses your phone, addresses and orders only to serve your purchases.");
        } else if ("paycode-help".equals(page)) {
            title = "About the pay code";
            lines.add("Show the pay code at the till to pay from your JD Pay.");
        } else if (user == null || !("coupons".equals(page) || "safety".equals(page))) {
            title = "Not found";
            lines.add(user == null && ("coupons".equals(page) || "safety".equals(page))
                    ? "Please sign in to see this page." : "There is no such page.");
            status = 404;
        } else if ("coupons".equals(page)) {
            title = "My coupons";
            lines.addAll(coupons(user));
        } else {
            title = "Account safety";
            synchronized (PayCodeActions.class) {
                PayCodeActions.User pay = PayCodeActions.USERS.get(user);
                lines.add("Signed in as " + user);
                lines.add("Payment code: " + (pay != null && pay.opened ? "opened" : "not opened"));
                lines.add("Pay password: " + (pay != null && pay.password != null ? "set" : "not set"));
            }
            synchronized (Account.class) {
                lines.add("WeChat password-free pay: " + (Boolean.TRUE.equals(Account.FREE_PAY.get(user)) ? "on" : "off"));
                lines.add("JD password-free pay: " + (FreePay.JD_FREE.contains(user) ? "on" : "off"));
            }
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        for (String line : lines) {
            html.append("<p>").append(line).append("</p>");
        }
        LocalServer.answer(exchange, status, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    /** The paid order that "order ID" names, or null. */
    static JsonObject shared(String name) {
        synchronized (ShopBackend.class) {
            for (List<JsonObject> orders : CartOrders.ORDER_INFO.values()) {
                for (JsonObject order : orders) {
                    if (("order " + order.get("orderId").getAsString()).equals(name) && CartOrders.paid(order)) {
                        return order;
                    }
                }
            }
        }
        return null;
    }

    /** The user's coupons, one a line, with what became of each. */
    static List<String> coupons(String user) {
        List<String> lines = new ArrayList<String>();
        synchronized (ShopBackend.class) {
            List<JsonObject> orders = CartOrders.ORDER_INFO.get(user);
            for (JsonObject c : CartOrders.userCoupons(user)) {
                String state = "available";
                for (JsonObject order : orders == null ? new ArrayList<JsonObject>() : orders) {
                    for (JsonElement used : order.has("cancelled") ? new JsonArray() : order.getAsJsonArray("couponInfoList")) {
                        state = used.getAsJsonObject().get("couponId").equals(c.get("couponId"))
                                ? "used in order " + order.get("orderId").getAsString() : state;
                    }
                }
                lines.add(coupon(c) + ": " + state);
            }
        }
        return lines;
    }

    static String coupon(JsonObject c) {
        return Browse.text(c, "amount") + " off, " + Browse.text(c, "couponLimitDesc") + " (" + Browse.text(c, "validate") + ")";
    }

    static String welfare() {
        List<String> coupons = new ArrayList<String>();
        for (JsonElement c : Browse.data().getAsJsonObject("newUserWelfare").getAsJsonArray("coupons")) {
            coupons.add(coupon(c.getAsJsonObject()));
        }
        return String.join("; ", coupons);
    }
}
