// A part of the local shop backend stand-in (see ShopBackend), written for this project:
// after-sales on placed orders (afs.*: the returnable wares, refund types and reasons, the refund
// amount, photo uploads and the request itself) and comments on an order's wares (comment.listByOrder,
// comment.save, comment.attach), kept per order; the uploaded photos and each request's progress
// page are served on 127.0.0.1:8445 (handle).
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;

public class AfterSales implements ShopBackend.Part, HttpHandler {
    /** After-sale requests per user, oldest first. */
    static final Map<String, List<JsonObject>> REQUESTS = new HashMap<String, List<JsonObject>>();
    /** Comment items per order id, one per ware. */
    static final Map<String, List<JsonObject>> COMMENTS = new HashMap<String, List<JsonObject>>();
    static final String[][] METHODS = {{"10", "退货退款"}, {"20", "仅退款"}};
    static final String[][] REASONS = {{"1", "商品质量问题"}, {"2", "商品与描述不符"}, {"3", "商品少送"}};
    static int uploads;
    /** The uploaded pictures by the path they are served at. */
    static final Map<String, byte[]> UPLOADS = new HashMap<String, byte[]>();
    static long nextCommentId = 1;

    /** The after-sale requests the user made (for tests). */
    public static List<JsonObject> requests(String user) {
        synchronized (ShopBackend.class) {
            List<JsonObject> list = REQUESTS.get(user);
            return list == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(list);
        }
    }

    /** The comment items of the order (for tests). */
    public static List<JsonObject> comments(long orderId) {
        synchronized (ShopBackend.class) {
            List<JsonObject> list = COMMENTS.get(String.valueOf(orderId));
            return list == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(list);
        }
    }

    @Override
    public JsonObject answer(ShopBackend.Call call) {
        if (call.api == null || !(call.api.startsWith("7fresh.afs.") || call.api.startsWith("7fresh.comment."))
                || "7fresh.comment.listByWare".equals(call.api) || "7fresh.comment.ware".equals(call.api)) {
            return null;
        }
        synchronized (ShopBackend.class) {
            if ("7fresh.afs.uploadImages".equals(call.api)) {
                // The multipart body carries the photo (the part with a filename, its Content-Length
                // bytes); the answer names where it is kept.
                String form = new String(call.raw, StandardCharsets.ISO_8859_1);
                Matcher part = Pattern.compile("Content-Length: (\\d+)\r\n\r\n").matcher(form);
                part.find(form.indexOf("filename="));
                String path = "/upload/" + (++uploads) + ".png";
                UPLOADS.put(path, Arrays.copyOfRange(call.raw, part.end(), part.end() + Integer.parseInt(part.group(1))));
                JsonObject data = OrdersPart.ok("");
                data.addProperty("url", "http://127.0.0.1:" + ShopBackend.IMAGE_PORT + path);
                return data;
            }
            if ("7fresh.afs.prepareAfsServiceCreate".equals(call.api)) {
                JsonObject info = new JsonObject();
                info.add("refoundMethodList", pairs(METHODS, "refundType", "refundTypeName"));
                info.add("refoundReasonsList", pairs(REASONS, "reasonId", "reasonName"));
                JsonObject data = OrdersPart.ok("");
                data.add("afsInfo", info);
                return data;
            }
            if (call.user == null) {
                call.sessionNeeded = true;
                return null;
            }
            String orderId = OrdersPart.text(call.body, "orderId");
            // A first comment (comment.save) names only its commentId: find its order by that.
            for (Map.Entry<String, List<JsonObject>> e : COMMENTS.entrySet()) {
                for (JsonObject o : e.getValue()) {
                    if (orderId.isEmpty() && OrdersPart.text(o, "commentId").equals(OrdersPart.text(call.body, "commentId"))) {
                        orderId = e.getKey();
                    }
                }
            }
            JsonObject order = OrdersPart.find(call.user, orderId);
            if (order == null) {
                return ShopBackend.refused("no such order");
            }
            if ("7fresh.afs.queryOrder".equals(call.api)) {
                JsonArray list = new JsonArray();
                for (JsonElement e : order.getAsJsonArray("wareInfos")) {
                    JsonObject w = e.getAsJsonObject();
                    float left = capable(call.user, order, w);
                    if (left > 0) {
                        list.add(afsWare(w, left));
                    }
                }
                JsonObject data = OrdersPart.ok("");
                data.add("wareList", list);
                return data;
            }
            if ("7fresh.afs.getAfsAmount".equals(call.api)) {
                JsonObject w = ware(order, OrdersPart.text(call.body, "skuId"));
                if (w == null) {
                    return ShopBackend.refused("no such ware");
                }
                JsonObject data = OrdersPart.ok("");
                data.addProperty("afsAmount", amount(w, call.body.get("applyNum").getAsFloat()));
                return data;
            }
            if ("7fresh.afs.saveAfsService".equals(call.api)) {
                JsonObject w = ware(order, OrdersPart.text(call.body, "skuId"));
                float applyNum = call.body.has("applyNum") ? call.body.get("applyNum").getAsFloat() : 0;
                if (w == null || applyNum <= 0 || applyNum > capable(call.user, order, w)) {
                    return ShopBackend.refused("this ware cannot be returned");
                }
                if (OrdersPart.text(call.body, "fileUrls").isEmpty()) {
                    return ShopBackend.refused("at least one photo is needed");
                }
                List<JsonObject> list = REQUESTS.get(call.user);
                if (list == null) {
                    list = new ArrayList<JsonObject>();
                    REQUESTS.put(call.user, list);
                }
                JsonObject request = call.body.deepCopy();
                long afsId = 1000 + list.size() + 1;
                request.addProperty("afsId", afsId);
                request.addProperty("refundAmount", amount(w, applyNum));
                list.add(request);
                JsonObject data = OrdersPart.ok("");
                data.addProperty("afsUrl", "http://127.0.0.1:" + ShopBackend.IMAGE_PORT + "/afs/" + afsId + ".html?t=" + Pages.token(call.user));
                return data;
            }
            List<JsonObject> items = comments(order);
            if ("7fresh.comment.listByOrder".equals(call.api)) {
                JsonArray list = new JsonArray();
                for (JsonObject item : items) {
                    list.add(item);
                }
                JsonObject data = OrdersPart.ok("");
                data.add("commentItems", list);
                return data;
            }
            JsonObject item = null;
            for (JsonObject o : items) {
                if (OrdersPart.text(o, "commentId").equals(OrdersPart.text(call.body, "commentId"))) {
                    item = o;
                }
            }
            String content = OrdersPart.text(call.body, "content").trim();
            if (item == null || content.isEmpty()) {
                return ShopBackend.refused(item == null ? "no such comment" : "the comment is empty");
            }
            if ("7fresh.comment.save".equals(call.api) && !item.get("notSave").getAsBoolean()) {
                JsonArray images = new JsonArray();
                for (String url : OrdersPart.text(call.body, "images").split(",")) {
                    if (!url.trim().isEmpty()) {
                        images.add(url.trim());
                    }
                }
                item.addProperty("commentType", 1);
                item.addProperty("content", content);
                item.addProperty("score", Integer.parseInt(OrdersPart.text(call.body, "score")));
                item.addProperty("commentTime", System.currentTimeMillis());
                item.add("commentImages", images);
                item.add("commentSmImages", images.deepCopy());
                item.add("commentBigImages", images.deepCopy());
                item.addProperty("notSave", true);
                item.addProperty("notAttach", false);
                return OrdersPart.ok("");
            }
            if ("7fresh.comment.attach".equals(call.api) && !item.get("notAttach").getAsBoolean()) {
                JsonObject append = new JsonObject();
                append.addProperty("commentType", 2);
                append.addProperty("content", content);
                append.addProperty("commentTime", System.currentTimeMillis());
                item.getAsJsonArray("appendComments").add(append);
                item.addProperty("notAttach", true);
                return OrdersPart.ok("");
            }
            return ShopBackend.refused("this comment cannot be changed");
        }
    }

    /** On 127.0.0.1:8445: /upload/N.png answers the picture kept there; /afs/ID.html?t=TOKEN the
     *  progress page of the after-sale ID of the token's user (Pages.token). */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<String, String>();
        ShopBackend.addPairs(params, exchange.getRequestURI().getRawQuery());
        byte[] picture;
        String page = "";
        synchronized (ShopBackend.class) {
            picture = UPLOADS.get(path);
            String user = Pages.user(params.get("t"));
            for (JsonObject r : requests(user)) {
                if (path.equals("/afs/" + OrdersPart.text(r, "afsId") + ".html")) {
                    page = progress(user, r);
                }
            }
        }
        if (picture != null) {
            LocalServer.answer(exchange, 200, "image/png", picture);
        } else {
            LocalServer.answer(exchange, page.isEmpty() ? 404 : 200, "text/html; charset=utf-8",
                    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>After-sale</title></head><body>"
                    + (page.isEmpty() ? "<p>There is no such page.</p>" : page) + "</body></html>");
        }
    }

    /** The progress page's body: the request as made, and its photos. */
    static String progress(String user, JsonObject r) {
        JsonObject w = ware(OrdersPart.find(user, OrdersPart.text(r, "orderId")), OrdersPart.text(r, "skuId"));
        StringBuilder html = new StringBuilder("<h1>After-sale ").append(OrdersPart.text(r, "afsId")).append("</h1>")
                .append("<p>Submitted, waiting for the store's review</p>")
                .append("<p>Order ").append(OrdersPart.text(r, "orderId")).append(": ").append(OrdersPart.text(w, "skuName"))
                .append(" x").append(OrdersPart.text(r, "applyNum")).append("</p>")
                .append("<p>").append(name(METHODS, OrdersPart.text(r, "refundType"))).append(" (")
                .append(name(REASONS, OrdersPart.text(r, "reasonId"))).append("), refund ").append(OrdersPart.text(r, "refundAmount")).append("</p>");
        for (String url : OrdersPart.text(r, "fileUrls").split(",")) {
            html.append("<img src=\"").append(url).append("\">");
        }
        return html.toString();
    }

    static String name(String[][] rows, String id) {
        for (String[] row : rows) {
            if (row[0].equals(id)) {
                return row[1];
            }
        }
        return "";
    }

    static JsonArray pairs(String[][] rows, String idName, String textName) {
        JsonArray list = new JsonArray();
        for (String[] row : rows) {
            JsonObject o = new JsonObject();
            o.addProperty(idName, Integer.parseInt(row[0]));
            o.addProperty(textName, row[1]);
            list.add(o);
        }
        return list;
    }

    static JsonObject ware(JsonObject order, String skuId) {
        for (JsonElement e : order.getAsJsonArray("wareInfos")) {
            if (OrdersPart.text(e.getAsJsonObject(), "skuId").equals(skuId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static float bought(JsonObject w) {
        return Float.parseFloat(OrdersPart.text(w, "buyNumDesc").substring(1));
    }

    /** What of the ware is left to return: bought less what earlier requests asked for. */
    static float capable(String user, JsonObject order, JsonObject w) {
        float left = bought(w);
        List<JsonObject> list = REQUESTS.get(user);
        if (list != null) {
            for (JsonObject r : list) {
                if (OrdersPart.text(r, "orderId").equals(OrdersPart.text(order, "orderId"))
                        && OrdersPart.text(r, "skuId").equals(OrdersPart.text(w, "skuId"))) {
                    left -= r.get("applyNum").getAsFloat();
                }
            }
        }
        return left;
    }

    static String amount(JsonObject w, float n) {
        return CartOrders.money(new BigDecimal(OrdersPart.text(w, "jdPrice")).multiply(new BigDecimal(String.valueOf(n))));
    }

    static JsonObject afsWare(JsonObject w, float left) {
        JsonObject o = new JsonObject();
        o.addProperty("skuId", Long.parseLong(OrdersPart.text(w, "skuId")));
        o.addProperty("uuid", OrdersPart.text(w, "skuId"));
        o.addProperty("skuName", OrdersPart.text(w, "skuName"));
        o.addProperty("imageUrl", OrdersPart.text(w, "imageUrl"));
        o.addProperty("jdPrice", OrdersPart.text(w, "jdPrice"));
        o.addProperty("marketPrice", OrdersPart.text(w, "jdPrice"));
        o.addProperty("buyUnit", OrdersPart.text(w, "buyUnit"));
        o.addProperty("buyNumDesc", OrdersPart.text(w, "buyNumDesc"));
        o.addProperty("saleSpecDesc", "");
        o.addProperty("serviceTag", "");
        o.addProperty("buyNum", bought(w));
        o.addProperty("afsCapableAmount", left);
        o.addProperty("salemode", 1);
        o.addProperty("piece", true);
        return o;
    }

    /** The order's comment items, made (not yet commented) the first time they are asked for. */
    static List<JsonObject> comments(JsonObject order) {
        String id = OrdersPart.text(order, "orderId");
        List<JsonObject> items = COMMENTS.get(id);
        if (items == null) {
            items = new ArrayList<JsonObject>();
            for (JsonElement e : order.getAsJsonArray("wareInfos")) {
                JsonObject w = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("commentId", nextCommentId++);
                o.addProperty("skuId", Long.parseLong(OrdersPart.text(w, "skuId")));
                o.addProperty("skuName", OrdersPart.text(w, "skuName"));
                o.addProperty("skuDesc", OrdersPart.text(w, "buyNumDesc"));
                o.addProperty("imageUrl", OrdersPart.text(w, "imageUrl"));
                o.addProperty("nickName", "");
                o.addProperty("content", "");
                o.addProperty("commentType", 0);
                o.addProperty("score", 0);
                o.addProperty("notSave", false);
                o.addProperty("notAttach", true);
                o.add("appendComments", new JsonArray());
                items.add(o);
            }
            COMMENTS.put(id, items);
        }
        return items;
    }
}
