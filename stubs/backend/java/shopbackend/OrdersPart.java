// A part of the local shop backend stand-in (see ShopBackend), written for this project: the user's
// orders after checkout (orderInfo.tagList, orderInfo.list, orderInfo.get, orderInfo.cancel,
// orderInfo.ums). The orders are the ones order.submit keeps in CartOrders.ORDER_INFO; a cancelled
// order gets "cancelled" and its reason set there. Delivery happens outside the stand-in: a paid
// order is on its way (to receive) once a test's call reports it "dispatched", and finished once
// one reports it "delivered".
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

class OrdersPart implements ShopBackend.Part, HttpHandler {

    /** The list tabs: id is the status the list is asked for. */
    static final Object[][] TAGS = {{0, "全部"}, {1, "待付款"}, {2, "待配送"}, {3, "待收货"}, {4, "待评价"}};

    @Override
    public JsonObject answer(ShopBackend.Call call) {
        String api = call.api == null ? "" : call.api;
        if (!api.startsWith("7fresh.orderInfo.")) {
            return null;
        }
        if (call.user == null) {
            call.sessionNeeded = true;
            return null;
        }
        synchronized (ShopBackend.class) {
            if (api.equals("7fresh.orderInfo.tagList")) {
                return tagList();
            } else if (api.equals("7fresh.orderInfo.list")) {
                return list(call);
            }
            JsonObject order = find(call.user, call.body.has("orderId") ? call.body.get("orderId").getAsString()
                    : String.valueOf(call.params.get("orderId")));
            if (order == null) {
                return ShopBackend.refused("No such order");
            } else if (api.equals("7fresh.orderInfo.get")) {
                JsonObject data = ok("");
                data.add("orderInfo", detail(order));
                return data;
            } else if (api.equals("7fresh.orderInfo.cancel")) {
                if (state(order) != 2) {
                    return ShopBackend.refused("This order can no longer be cancelled");
                }
                order.addProperty("cancelled", true);
                order.addProperty("cancelReason", text(call.body, "reason"));
                return ok("Order cancelled");
            } else if (api.equals("7fresh.orderInfo.ums")) {
                return ums(order);
            }
            return null;
        }
    }

    static JsonObject ok(String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("msg", msg);
        return data;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject find(String user, String id) {
        List<JsonObject> placed = CartOrders.ORDER_INFO.get(user);
        if (placed != null) {
            for (JsonObject o : placed) {
                if (o.get("orderId").getAsString().equals(id)) {
                    return o;
                }
            }
        }
        return null;
    }

    /** 0 cancelled, 2 waiting for payment, 8 paid and waiting to be sent, 7 on its way, 9 delivered. */
    static int state(JsonObject order) {
        if (order.has("cancelled")) {
            return 0;
        }
        return !CartOrders.paid(order) ? 2 : order.has("delivered") ? 9 : order.has("dispatched") ? 7 : 8;
    }

    static String stateTitle(int state) {
        return state == 0 ? "已取消" : state == 2 ? "待付款" : state == 9 ? "已完成" : state == 7 ? "派送中" : "待配送";
    }

    /** Whether the order shows under the list tab of the status. */
    static boolean inTab(int state, int status) {
        return status == 0 || (status == 1 && state == 2) || (status == 2 && state == 8) || (status == 3 && state == 7)
                || (status == 4 && state == 9);
    }

    static JsonObject tagList() {
        JsonArray tags = new JsonArray();
        for (Object[] t : TAGS) {
            JsonObject o = new JsonObject();
            o.addProperty("id", (Integer) t[0]);
            o.addProperty("tag", (String) t[1]);
            tags.add(o);
        }
        JsonObject page = new JsonObject();
        page.add("pageList", tags);
        JsonObject data = ok("");
        data.add("pageInfo", page);
        return data;
    }

    static JsonObject list(ShopBackend.Call call) {
        int status = ShopBackend.intOf(call.body, "status", 0);
        int page = Math.max(1, ShopBackend.intOf(call.body, "page", 1));
        int size = Math.max(1, ShopBackend.intOf(call.body, "pageSize", 10));
        List<JsonObject> shown = new ArrayList<JsonObject>();
        List<JsonObject> placed = CartOrders.ORDER_INFO.get(call.user);
        if (placed != null) {
            for (int i = placed.size() - 1; i >= 0; i--) {
                if (inTab(state(placed.get(i)), status)) {
                    shown.add(placed.get(i));
                }
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(shown.size(), page * size); i++) {
            rows.add(row(shown.get(i)));
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalPage", (shown.size() + size - 1) / size);
        info.add("pageList", rows);
        JsonObject data = ok("");
        data.add("pageInfoList", info);
        return data;
    }

    /** The order's wares as OrderItemsBean reads them (buyNum from the "xN" text, imgUrl the picture). */
    static JsonArray items(JsonObject order) {
        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("wareInfos")) {
            JsonObject w = e.getAsJsonObject().deepCopy();
            w.addProperty("buyNum", Float.parseFloat(text(w, "buyNumDesc").substring(1)));
            w.addProperty("imgUrl", text(w, "imageUrl"));
            items.add(w);
        }
        return items;
    }

    /** The buttons of a state, as StateButton reads them; the app shows them in reverse. A paid
     *  order can call its store; a delivered one takes comments and (in the detail) after-sales. */
    static JsonArray buttons(int state, boolean detail) {
        JsonArray list = new JsonArray();
        if (state == 2) {
            list.add(button(1, "去支付"));
            if (detail) {
                list.add(button(4, "取消订单"));
            }
        } else if (state == 8 || state == 7) {
            list.add(button(2, "查看物流"));
        } else if (state == 9) {
            if (detail) {
                list.add(button(7, "申请售后"));
            }
            list.add(button(11, "去评价"));
        }
        if (state == 8 || state == 7 || state == 9) {
            list.add(button(6, "联系商家"));
        }
        list.add(button(3, "再次购买"));
        return list;
    }

    static JsonObject button(int id, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("buttonId", id);
        o.addProperty("buttonText", text);
        return o;
    }

    static String wareSum(JsonObject order) {
        int n = 0;
        for (JsonElement e : items(order)) {
            n += (int) e.getAsJsonObject().get("buyNum").getAsFloat();
        }
        return "共" + n + "件";
    }

    static String price(JsonObject order) {
        return order.getAsJsonObject("calOrderInfo").get("shouldPrice").getAsString();
    }

    static JsonObject row(JsonObject order) {
        int state = state(order);
        JsonObject o = new JsonObject();
        o.addProperty("orderId", order.get("orderId").getAsLong());
        o.addProperty("state", state);
        o.addProperty("stateTitle", stateTitle(state));
        o.addProperty("shouldPrice", price(order));
        o.addProperty("buyWareSumDesc", wareSum(order));
        o.add("orderItems", items(order));
        o.add("stateButtons", buttons(state, false));
        return o;
    }

    static JsonObject detail(JsonObject order) {
        int state = state(order);
        JsonObject o = row(order);
        o.add("stateButtons", buttons(state, true));
        o.addProperty("storeId", order.get("storeId").getAsString());
        o.addProperty("tip", state == 0 ? text(order, "cancelReason") : "");
        JsonObject address = order.has("addressInfo") ? order.getAsJsonObject("addressInfo") : new JsonObject();
        o.addProperty("name", text(address, "userName"));
        o.addProperty("mobile", text(address, "mobile"));
        o.addProperty("mobileMask", text(address, "mobile"));
        o.addProperty("address", text(address, "fullAddress").isEmpty() ? text(address, "where") : text(address, "fullAddress"));
        o.addProperty("showOrderCreateTime", time(order.get("createTime").getAsLong()));
        o.addProperty("paymentType", "在线支付");
        o.addProperty("paymentTypeId", 1);
        o.addProperty("totalPrice", price(order));
        o.addProperty("totalFeePrice", "0.00");
        o.addProperty("totalCouponPrice", "0.00");
        o.addProperty("remainingPayTime", state == 2 ? 15 * 60 * 1000L : 0L);
        JsonArray reasons = new JsonArray();
        for (String r : new String[]{"不想买了", "信息填写错误", "其他原因"}) {
            JsonObject reason = new JsonObject();
            reason.addProperty("showMsg", r);
            reasons.add(reason);
        }
        o.add("reasons", reasons);
        JsonObject invoice = order.has("invoiceInfo") ? order.getAsJsonObject("invoiceInfo") : new JsonObject();
        int head = ShopBackend.intOf(invoice, "headType", 0);
        if (head == 1 || head == 2) {
            JsonObject info = new JsonObject();
            info.addProperty("show", true);
            info.addProperty("status", state == 9 ? 3 : 1);
            info.addProperty("statusName", state == 9 ? "Download invoice" : "Sent after delivery");
            info.addProperty("uniqueType", 2001);
            info.addProperty("uniqueTypeName", "Electronic invoice");
            info.addProperty("headTypeName", text(invoice, "invoiceTag"));
            info.addProperty("contentTypeName", ShopBackend.intOf(invoice, "contentType", 1) == 2 ? "Goods categories" : "Goods details");
            if (state == 9) {
                // Issued on delivery: the one invoice, a file on 127.0.0.1:8445 (handle).
                JsonObject issued = new JsonObject();
                issued.addProperty("orderId", order.get("orderId").getAsLong());
                issued.addProperty("invoiceNo", "INV" + order.get("orderId").getAsString());
                issued.addProperty("fileUrl", "http://127.0.0.1:" + ShopBackend.IMAGE_PORT + "/invoice/"
                        + order.get("orderId").getAsString() + ".pdf?t=" + Pages.token(text(order, "pin")));
                JsonArray list = new JsonArray();
                list.add(issued);
                JsonObject mine = new JsonObject();
                mine.add("invoiceList", list);
                info.add("myInvoice", mine);
            }
            o.add("invoiceInfo", info);
        }
        BigDecimal refund = BigDecimal.ZERO;
        for (JsonObject r : AfterSales.requests(text(order, "pin"))) {
            if (text(r, "orderId").equals(order.get("orderId").getAsString())) {
                refund = refund.add(new BigDecimal(text(r, "refundAmount")));
            }
        }
        if (refund.signum() > 0) {
            o.addProperty("refundAmout", CartOrders.money(refund));
            JsonArray tips = new JsonArray();
            tips.add("Refunds of after-sale requests go back the way the order was paid.");
            tips.add("They arrive within 1 to 7 working days once the request is accepted.");
            o.add("returnsTips", tips);
        }
        return o;
    }

    /** On 127.0.0.1:8445: /invoice/ID.pdf?t=TOKEN, the invoice of the token's user's order ID once
     *  delivered, a one-page PDF of its title, wares and total. */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        ShopBackend.addPairs(params, exchange.getRequestURI().getRawQuery());
        String id = exchange.getRequestURI().getPath().replaceAll("^/invoice/|\\.pdf$", "");
        List<String> lines = new ArrayList<String>();
        synchronized (ShopBackend.class) {
            JsonObject order = find(Pages.user(params.get("t")), id);
            int head = order == null ? 0 : ShopBackend.intOf(order.getAsJsonObject("invoiceInfo"), "headType", 0);
            if (order != null && state(order) == 9 && (head == 1 || head == 2)) {
                lines.add("Electronic invoice INV" + id + ", order " + id + ", " + time(order.get("createTime").getAsLong()));
                lines.add("Title: " + text(order.getAsJsonObject("invoiceInfo"), "invoiceTag"));
                for (JsonElement e : items(order)) {
                    lines.add(text(e.getAsJsonObject(), "skuName") + " " + text(e.getAsJsonObject(), "buyNumDesc")
                            + " " + text(e.getAsJsonObject(), "jdPrice"));
                }
                lines.add("Total: " + price(order));
            }
        }
        if (lines.isEmpty()) {
            LocalServer.answer(exchange, 404, "text/plain; charset=utf-8", "There is no such invoice.");
            return;
        }
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replaceAll("[()\\\\]", "\\\\$0")).append(") '");
        }
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + (text.length() + 3) + " >>\nstream\n" + text + " ET\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        byte[] file = pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start)
                .append("\n%%EOF\n").toString().getBytes(StandardCharsets.ISO_8859_1);
        LocalServer.answer(exchange, 200, "application/pdf", file);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** 7fresh.orderInfo.ums: the order's tracking, newest first, as LogictisBean reads it. */
    static JsonObject ums(JsonObject order) {
        long id = order.get("orderId").getAsLong();
        long created = order.get("createTime").getAsLong();
        List<String[]> steps = new ArrayList<String[]>();
        steps.add(new String[]{"订单已提交", "您的订单已提交，等待支付"});
        if (order.has("cancelled")) {
            steps.add(new String[]{"订单已取消", "您的订单已取消"});
        } else if (CartOrders.paid(order)) {
            String phone = Browse.text(Account.storeData(order.get("storeId").getAsString()), "phone");
            steps.add(new String[]{"支付成功", "您的订单已支付，等待配送。门店电话 " + phone});
            if (order.has("dispatched")) {
                steps.add(new String[]{"配送中", "您的订单已发出，正在配送"});
            }
            if (order.has("delivered")) {
                steps.add(new String[]{"已送达", "您的订单已送达，如有问题请致电门店 " + phone});
            }
        }
        JsonArray infos = new JsonArray();
        for (int i = steps.size() - 1; i >= 0; i--) {
            JsonObject o = new JsonObject();
            o.addProperty("orderId", id);
            o.addProperty("index", i);
            o.addProperty("title", steps.get(i)[0]);
            o.addProperty("content", steps.get(i)[1]);
            o.addProperty("deliveryOrderId", String.valueOf(id));
            o.addProperty("showOperateTime", time(created));
            o.addProperty("showOrderCreateDate", time(created));
            infos.add(o);
        }
        JsonObject data = ok("");
        data.add("umsInfos", infos);
        return data;
    }
}
