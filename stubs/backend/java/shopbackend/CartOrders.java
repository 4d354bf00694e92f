// A part of the local shop backend stand-in (see ShopBackend), written for this project: the cart
// (cart.get, cart.update, cart.delete, cart.recommend, ware.bugAgain), checkout (order.*, invoice.*)
// and payment (pay.*, orderShare.shareText). The cart is ShopBackend.CARTS, per "owner@storeId"
// (a guest's owner is the phone's uuid); cart.add is served by another part. Prices come from the
// catalogue: a ware of a running flash-sale session (as seckill.query runs them) costs its session
// price, and the catalogue's promotions take their reduction off, or give their gifts, once the
// checked wares meet their condition. A placed order is kept per user in ORDER_INFO (and its id in
// ShopBackend.ORDERS); it reads as paid only after a payment through a payment stand-in that a
// test's own call marked paid (setPaid), or paid from the staff card balance a test gave the user
// (STAFF).
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers each cart, checkout, payment and invoice call from in-process maps under the ShopBackend
 * lock, reprices every ware from the catalogue and flash-sale sessions on each call, and keeps
 * nothing beyond the running process.
 */
class CartOrders implements ShopBackend.Part {

    /** Per "owner@storeId", the skuIds that are in the cart but not checked for settlement. */
    static final Map<String, Set<String>> UNCHECKED = new HashMap<String, Set<String>>();

    @Override
    public JsonObject answer(ShopBackend.Call call) {
        // The carts are shared with the other parts, which change them under ShopBackend's lock.
        synchronized (ShopBackend.class) {
            return serve(call);
        }
    }

    JsonObject serve(ShopBackend.Call call) {
        String api = call.api == null ? "" : call.api;
        if (api.equals("7fresh.cart.get")) {
            return cart(call.owner(), call.storeId);
        } else if (api.equals("7fresh.cart.update")) {
            return update(call);
        } else if (api.equals("7fresh.cart.delete")) {
            return delete(call);
        } else if (api.equals("7fresh.cart.recommend")) {
            return recommend(call.owner(), call.storeId);
        } else if (api.equals("7fresh.ware.bugAgain")) {
            return buyAgain(call);
        } else if (!api.startsWith("7fresh.order.") && !api.startsWith("7fresh.invoice.")
                && !api.startsWith("7fresh.pay.") && !api.startsWith("7fresh.orderShare.")) {
            return null;
        } else if (call.user == null) {
            call.sessionNeeded = true;
            return null;
        } else if (api.equals("7fresh.order.calcOrder")) {
            return settle(call, false);
        } else if (api.equals("7fresh.order.submit")) {
            return settle(call, true);
        } else if (api.equals("7fresh.order.getOrderBuyWareList")) {
            return buyWareList(call);
        } else if (api.equals("7fresh.order.removeNoGoods")) {
            return removeNoGoods(call);
        } else if (api.equals("7fresh.order.getCoupons")) {
            return coupons(call);
        } else if (api.equals("7fresh.order.getCouponRule")) {
            return couponRule(call);
        } else if (api.equals("7fresh.pay.init")) {
            return payInit(call);
        } else if (api.equals("7fresh.pay.pay")) {
            return pay(call);
        } else if (api.equals("7fresh.pay.queryPayResult")) {
            return queryPayResult(call);
        } else if (api.equals("7fresh.orderShare.shareText")) {
            return share(call);
        } else if (api.startsWith("7fresh.invoice.")) {
            return invoice(call);
        }
        return null;
    }

    static String cartKey(String owner, String storeId) {
        ShopBackend.Store store = ShopBackend.store(storeId);
        return owner + "@" + (store == null ? storeId : store.storeId);
    }

    static ShopBackend.Product product(String skuId) {
        for (ShopBackend.Product p : ShopBackend.catalogue.products) {
            if (p.skuId.equals(skuId)) {
                return p;
            }
        }
        return null;
    }

    static int stock(ShopBackend.Product p, String storeId) {
        Integer n = p.stock.get(storeId);
        return n == null ? 0 : n;
    }

    static String money(BigDecimal d) {
        return d.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Whole units from "2", "2.0" or 2. */
    static int count(JsonElement e) {
        return e == null || e.isJsonNull() ? 0 : new BigDecimal(e.getAsString()).intValue();
    }

    /** Per "owner@storeId#skuId", the price of the ware when it was put in the cart. */
    static final Map<String, String> ADD_PRICES = new HashMap<String, String>();

    /** The ware's price now: its price in a running flash-sale session, else its catalogue price. */
    static String priceNow(ShopBackend.Product p, String storeId) {
        JsonObject sale = Browse.seckill(storeId, "", 1, 1).getAsJsonObject("seckillResult");
        JsonArray sessions = sale.getAsJsonArray("seckillList");
        for (int i = 0; i < sessions.size(); i++) {
            JsonObject s = sessions.get(i).getAsJsonObject();
            if (s.get("started").getAsBoolean() && s.get("restseckillTime").getAsLong() > System.currentTimeMillis()) {
                sale = Browse.seckill(storeId, String.valueOf(i), 1, 100).getAsJsonObject("seckillResult");
                for (JsonElement w : sale.getAsJsonArray("wareList")) {
                    if (p.skuId.equals(w.getAsJsonObject().get("skuId").getAsString())) {
                        return w.getAsJsonObject().get("miaoShaPrice").getAsString();
                    }
                }
            }
        }
        return p.price;
    }

    /** Remembers the price the ware had when it went into the owner's cart of the store. */
    static void added(String owner, String storeId, String skuId) {
        ShopBackend.Product p = product(skuId);
        if (p != null) {
            ADD_PRICES.put(owner + "@" + storeId + "#" + skuId, priceNow(p, storeId));
        }
    }

    static BigDecimal basePrice(ShopBackend.Product p) {
        return new BigDecimal(p.marketPrice != null ? p.marketPrice : p.price);
    }

    /** The catalogue's promotions whose condition the wares (skuId to count) meet. */
    static List<JsonObject> metPromotions(Map<String, Integer> wares) {
        List<JsonObject> met = new ArrayList<JsonObject>();
        for (JsonElement e : promotions()) {
            int pieces = 0;
            for (JsonElement sku : e.getAsJsonObject().getAsJsonArray("skus")) {
                Integer n = wares.get(sku.getAsString());
                pieces += n == null ? 0 : n;
            }
            if (pieces >= e.getAsJsonObject().get("needNum").getAsInt()) {
                met.add(e.getAsJsonObject());
            }
        }
        return met;
    }

    static JsonArray promotions() {
        return Browse.data().has("promotions") ? Browse.data().getAsJsonArray("promotions") : new JsonArray();
    }

    static BigDecimal reduction(List<JsonObject> promotions) {
        BigDecimal off = BigDecimal.ZERO;
        for (JsonObject promotion : promotions) {
            if (promotion.has("reduce")) {
                off = off.add(new BigDecimal(promotion.get("reduce").getAsString()));
            }
        }
        return off;
    }

    /** The gifts of the promotions the wares meet that the store has in stock beside them, as
     *  order wares marked isGift at no charge. */
    static JsonArray giftItems(Map<String, Integer> wares, String storeId) {
        JsonArray items = new JsonArray();
        for (JsonObject promotion : metPromotions(wares)) {
            for (JsonElement e : array(promotion, "gifts")) {
                ShopBackend.Product p = product(e.getAsJsonObject().get("skuId").getAsString());
                int n = count(e.getAsJsonObject().get("buyNum"));
                if (stock(p, storeId) >= n + (wares.containsKey(p.skuId) ? wares.get(p.skuId) : 0)) {
                    JsonObject item = skuItem(p, n, storeId);
                    item.addProperty("jdPrice", "0.00");
                    item.addProperty("isGift", true);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /** A cart row as CartBean.WareInfosBean reads it: status 2 on sale, 5 out of stock. */
    static JsonObject cartWare(ShopBackend.Product p, String storeId, int n, boolean checked) {
        JsonObject o = ShopBackend.ware(p, storeId);
        String price = priceNow(p, storeId);
        if (!price.equals(p.price)) {
            o.addProperty("jdPrice", price);
            o.addProperty("marketPrice", basePrice(p).toPlainString());
        }
        int stock = stock(p, storeId);
        o.addProperty("status", stock > 0 ? 2 : 5);
        o.addProperty("buyNum", String.valueOf(n));
        o.addProperty("startBuyUnitNum", "1");
        o.addProperty("stepBuyUnitNum", "1");
        o.addProperty("maxBuyUnitNum", String.valueOf(Math.max(stock, 1)));
        o.addProperty("inCartId", p.skuId);
        o.addProperty("check", checked ? 1 : 0);
        o.addProperty("showCheckbox", true);
        o.addProperty("totalPrice", money(new BigDecimal(price).multiply(new BigDecimal(n))));
        return o;
    }

    /** 7fresh.cart.get, read into CartBean: on-sale wares in a group per promotion (with its text)
     *  and one group of the others, the rest invalid; the totals count checked on-sale wares only,
     *  less the reductions of the promotions they meet; a met promotion's group carries its gifts
     *  (out of stock ones as such) in fullPromoResultInfo. */
    static synchronized JsonObject cart(String owner, String storeId) {
        ShopBackend.Store store = ShopBackend.store(storeId);
        if (store == null) {
            return ShopBackend.refused("unknown store " + storeId);
        }
        String key = owner + "@" + store.storeId;
        Map<String, Integer> cart = CARTS.get(key);
        Set<String> unchecked = UNCHECKED.get(key);
        Map<String, JsonObject> valid = new LinkedHashMap<String, JsonObject>();
        Map<String, Integer> counted = new HashMap<String, Integer>();
        JsonArray invalid = new JsonArray();
        BigDecimal base = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        int number = 0;
        if (cart != null) {
            for (Map.Entry<String, Integer> e : cart.entrySet()) {
                ShopBackend.Product p = product(e.getKey());
                if (p == null) {
                    continue;
                }
                boolean checked = unchecked == null || !unchecked.contains(p.skuId);
                JsonObject ware = cartWare(p, store.storeId, e.getValue(), checked);
                if (stock(p, store.storeId) > 0) {
                    valid.put(p.skuId, ware);
                    if (checked) {
                        BigDecimal n = new BigDecimal(e.getValue());
                        total = total.add(new BigDecimal(ware.get("jdPrice").getAsString()).multiply(n));
                        base = base.add(basePrice(p).multiply(n));
                        number += e.getValue();
                        counted.put(p.skuId, e.getValue());
                    }
                } else {
                    invalid.add(ware);
                }
            }
        }
        List<JsonObject> met = metPromotions(counted);
        total = total.subtract(reduction(met));
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("storeId", store.storeId);
        data.addProperty("baseTotalPrice", money(base));
        data.addProperty("discountTotalPrice", money(total));
        data.addProperty("reduceTotalPrice", money(base.subtract(total)));
        data.addProperty("calcWareNumber", number);
        data.addProperty("hasRecommendlist", false);
        JsonArray promotions = new JsonArray();
        for (JsonElement e : promotions()) {
            JsonObject promotion = e.getAsJsonObject();
            JsonArray wares = new JsonArray();
            for (JsonElement sku : promotion.getAsJsonArray("skus")) {
                JsonObject ware = valid.remove(sku.getAsString());
                if (ware != null) {
                    wares.add(ware);
                }
            }
            if (wares.size() > 0) {
                JsonObject text = new JsonObject();
                text.addProperty("showTag", !met.contains(promotion) ? "Offer"
                        : promotion.has("reduce") ? "Saved " + promotion.get("reduce").getAsString() : "Gift");
                text.addProperty("showMsg", promotion.get("title").getAsString());
                text.addProperty("toast", "Add more");
                JsonArray texts = new JsonArray();
                texts.add(text);
                JsonObject group = new JsonObject();
                group.addProperty("promotionId", promotion.get("promotionId").getAsString());
                group.add("showTexts", texts);
                group.add("wareInfos", wares);
                if (met.contains(promotion) && promotion.has("gifts")) {
                    JsonArray gifts = new JsonArray();
                    for (JsonElement g : promotion.getAsJsonArray("gifts")) {
                        JsonObject gift = g.getAsJsonObject();
                        gifts.add(cartWare(product(gift.get("skuId").getAsString()), store.storeId, count(gift.get("buyNum")), true));
                    }
                    JsonObject result = new JsonObject();
                    result.add("giftInfos", gifts);
                    group.add("fullPromoResultInfo", result);
                }
                promotions.add(group);
            }
        }
        if (valid.size() > 0) {
            JsonObject promotion = new JsonObject();
            JsonArray wares = new JsonArray();
            for (JsonObject ware : valid.values()) {
                wares.add(ware);
            }
            promotion.addProperty("promotionId", "0");
            promotion.add("wareInfos", wares);
            promotions.add(promotion);
        }
        data.add("suitPromotions", promotions);
        data.add("invalidWareInfos", invalid);
        return data;
    }

    static Map<String, Integer> cartOf(String key) {
        Map<String, Integer> cart = CARTS.get(key);
        if (cart == null) {
            cart = new LinkedHashMap<String, Integer>();
            CARTS.put(key, cart);
        }
        return cart;
    }

    static Set<String> uncheckedOf(String key) {
        Set<String> set = UNCHECKED.get(key);
        if (set == null) {
            set = new HashSet<String>();
            UNCHECKED.put(key, set);
        }
        return set;
    }

    static JsonArray array(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    /** 7fresh.cart.update: sets each ware's count and check flag in the owner's cart; answers the cart. */
    static synchronized JsonObject update(ShopBackend.Call call) {
        String key = cartKey(call.owner(), call.storeId);
        Map<String, Integer> cart = cartOf(key);
        Set<String> unchecked = uncheckedOf(key);
        for (JsonElement e : array(call.body, "wareInfos")) {
            JsonObject w = e.getAsJsonObject();
            String sku = w.get("skuId").getAsString();
            if (!cart.containsKey(sku)) {
                continue;
            }
            int n = count(w.get("buyNum"));
            if (n > 0) {
                cart.put(sku, n);
            }
            if (w.has("check") && w.get("check").getAsInt() == 0) {
                unchecked.add(sku);
            } else {
                unchecked.remove(sku);
            }
        }
        return cart(call.owner(), call.storeId);
    }

    /** 7fresh.cart.delete: ids are inCartIds, which are skuIds here; answers the cart. */
    static synchronized JsonObject delete(ShopBackend.Call call) {
        String key = cartKey(call.owner(), call.storeId);
        Map<String, Integer> cart = cartOf(key);
        for (JsonElement e : array(call.body, "ids")) {
            cart.remove(e.getAsString());
            uncheckedOf(key).remove(e.getAsString());
            ADD_PRICES.remove(key + "#" + e.getAsString());
        }
        return cart(call.owner(), call.storeId);
    }

    /** 7fresh.cart.recommend, read into RecommentBean: on-sale wares of the store not in the cart. */
    static synchronized JsonObject recommend(String owner, String storeId) {
        ShopBackend.Store store = ShopBackend.store(storeId);
        if (store == null) {
            return ShopBackend.refused("unknown store " + storeId);
        }
        Map<String, Integer> cart = CARTS.get(owner + "@" + store.storeId);
        JsonArray list = new JsonArray();
        for (ShopBackend.Product p : ShopBackend.catalogue.products) {
            if (stock(p, store.storeId) > 0 && (cart == null || !cart.containsKey(p.skuId))) {
                list.add(cartWare(p, store.storeId, 1, false));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("recommendSkuList", list);
        return data;
    }

    /** 7fresh.ware.bugAgain: adds the wares of an earlier order; answers the cart's count. */
    static synchronized JsonObject buyAgain(ShopBackend.Call call) {
        ShopBackend.Store store = ShopBackend.store(call.storeId);
        if (store == null) {
            return ShopBackend.refused("unknown store " + call.storeId);
        }
        String key = call.owner() + "@" + store.storeId;
        Map<String, Integer> cart = cartOf(key);
        for (JsonElement e : array(call.body, "wareInfos")) {
            JsonObject w = e.getAsJsonObject();
            ShopBackend.Product p = product(w.get("skuId").getAsString());
            if (p != null && stock(p, store.storeId) > 0) {
                Integer had = cart.get(p.skuId);
                cart.put(p.skuId, Math.min(stock(p, store.storeId), (had == null ? 0 : had) + Math.max(1, count(w.get("buyNum")))));
                added(call.owner(), store.storeId, p.skuId);
            }
        }
        return ShopBackend.cartNum(call.owner(), store.storeId);
    }

    private static final Map<String, Map<String, Integer>> CARTS = ShopBackend.CARTS;

    // ---- checkout ----

    /** Per user, the orders placed, newest last, as order.submit built them; ids are in ORDERS. */
    static final Map<String, List<JsonObject>> ORDER_INFO = new HashMap<String, List<JsonObject>>();
    static long nextOrderId = 20261000001L;

    /** The user's coupons: the red packet coupons of each store whose red packet the user grabbed or
     *  whose coupon code the user scanned (ShopBackend.GRABBED), numbered from 1 over the red packet
     *  coupons of every store, each with its storeId, and the new-user welfare coupons once the user
     *  took them. */
    static List<JsonObject> userCoupons(String user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        int id = 0;
        for (ShopBackend.Store store : ShopBackend.catalogue.stores) {
            if (store.redPacket == null) {
                continue;
            }
            for (ShopBackend.Coupon c : store.redPacket.coupons) {
                id++;
                if (!ShopBackend.grabbed(user, store.storeId)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("couponId", id);
                o.addProperty("storeId", store.storeId);
                o.addProperty("couponType", c.couponType);
                o.addProperty("couponTypeName", c.couponType == 2 ? "Full reduction" : "Cash");
                o.addProperty("amount", money(new BigDecimal(c.amount)));
                o.addProperty("needMoney", money(new BigDecimal(c.needMoney)));
                o.addProperty("limit", c.limit);
                o.addProperty("validate", c.validate);
                o.addProperty("couponLimitDesc", c.needMoney > 0
                        ? "Orders over " + money(new BigDecimal(c.needMoney)) : "No minimum");
                list.add(o);
            }
        }
        if (Browse.WELFARE_TAKEN.contains(user)) {
            for (JsonElement e : Browse.data().getAsJsonObject("newUserWelfare").getAsJsonArray("coupons")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("amount", money(new BigDecimal(o.get("amount").getAsString())));
                o.addProperty("needMoney", money(new BigDecimal(o.get("needMoney").getAsString())));
                list.add(o);
            }
        }
        return list;
    }

    /** The wares of the order: nowBuy's wareInfos, else the checked on-sale wares of the cart. */
    static Map<String, Integer> orderWares(ShopBackend.Call call, String storeId) {
        Map<String, Integer> wares = new LinkedHashMap<String, Integer>();
        JsonArray given = array(call.body, "wareInfos");
        if (ShopBackend.intOf(call.body, "nowBuy", 0) == 1 && given.size() > 0) {
            for (JsonElement e : given) {
                JsonObject w = e.getAsJsonObject();
                wares.put(w.get("skuId").getAsString(), Math.max(1, count(w.get("buyNum"))));
            }
            return wares;
        }
        String key = call.owner() + "@" + storeId;
        Map<String, Integer> cart = CARTS.get(key);
        Set<String> unchecked = UNCHECKED.get(key);
        if (cart != null) {
            for (Map.Entry<String, Integer> e : cart.entrySet()) {
                ShopBackend.Product p = product(e.getKey());
                if (p != null && p.stock.containsKey(storeId) && (unchecked == null || !unchecked.contains(p.skuId))) {
                    wares.put(p.skuId, e.getValue());
                }
            }
        }
        return wares;
    }

    static String storeOf(ShopBackend.Call call) {
        ShopBackend.Store store = ShopBackend.store(call.storeId);
        return store == null ? ShopBackend.catalogue.defaultStore : store.storeId;
    }

    /** The delivery slots: today and tomorrow, 9-12, 14-17 and 18-21. */
    static JsonObject shipment(JsonObject chosen) {
        JsonArray dates = new JsonArray();
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        String[][] slots = {{"09:00", "12:00"}, {"14:00", "17:00"}, {"18:00", "21:00"}};
        for (int i = 0; i < 2; i++) {
            JsonObject date = new JsonObject();
            String d = day.format(new java.util.Date(now + i * 86400000L));
            date.addProperty("deliveryDate", d);
            date.addProperty("showDeliveryDate", i == 0 ? "Today" : "Tomorrow");
            JsonArray times = new JsonArray();
            for (String[] slot : slots) {
                JsonObject t = new JsonObject();
                t.addProperty("shipStartTime", slot[0]);
                t.addProperty("shipEndTime", slot[1]);
                t.addProperty("showShipTime", slot[0] + "-" + slot[1]);
                times.add(t);
            }
            date.add("deliveryTimes", times);
            dates.add(date);
        }
        JsonObject first = dates.get(0).getAsJsonObject();
        JsonObject firstTime = first.getAsJsonArray("deliveryTimes").get(0).getAsJsonObject();
        String date = text(chosen, "deliveryDate", first.get("deliveryDate").getAsString());
        String start = text(chosen, "shipStartTime", firstTime.get("shipStartTime").getAsString());
        String end = text(chosen, "shipEndTime", firstTime.get("shipEndTime").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("deliveryDate", date);
        o.addProperty("shipStartTime", start);
        o.addProperty("shipEndTime", end);
        o.addProperty("showDeliveryDateAndTime", date + " " + start + "-" + end);
        o.add("deliveryDates", dates);
        return o;
    }

    static String text(JsonObject o, String key, String fallback) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? fallback : e.getAsString();
    }

    static JsonObject objectOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }

    /**
     * 7fresh.order.calcOrder and (submit true) 7fresh.order.submit, read into SettlementBean and
     * SubmitOrderResultBean: the order priced as the cart prices it (flash-sale prices, less the
     * promotions met, their gifts in the order at no charge), with the user's address, the chosen
     * coupons (each at most once, when its minimum is met), the invoice and delivery slot as sent.
     * Freight is 6.00 under 99.00. Without a known address calcOrder fails (not the last order: the
     * screen asks for a new address).
     * submit answers the wares over stock in noSkuIdList (saleOut when none is left), then the cart
     * wares whose price changed since they were put in the cart (changePrice; their new prices
     * count from then on), else places the order and takes its wares out of the cart.
     */
    static synchronized JsonObject settle(ShopBackend.Call call, boolean submit) {
        String storeId = storeOf(call);
        Map<String, Integer> wares = orderWares(call, storeId);
        JsonObject sentAddress = objectOf(call.body, "addressInfo");
        JsonObject address = sentAddress == null ? null
                : Addresses.find(call.user, ShopBackend.intOf(sentAddress, "addressId", -1));

        BigDecimal base = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        JsonArray overStock = new JsonArray();
        int inStock = 0;
        for (Map.Entry<String, Integer> e : wares.entrySet()) {
            ShopBackend.Product p = product(e.getKey());
            if (p == null) {
                continue;
            }
            BigDecimal n = new BigDecimal(e.getValue());
            total = total.add(new BigDecimal(priceNow(p, storeId)).multiply(n));
            base = base.add(basePrice(p).multiply(n));
            if (e.getValue() > stock(p, storeId)) {
                overStock.add(skuItem(p, e.getValue(), storeId));
            } else {
                inStock++;
            }
        }
        total = total.subtract(reduction(metPromotions(wares)));
        BigDecimal freight = total.compareTo(new BigDecimal(99)) >= 0 || wares.isEmpty()
                ? BigDecimal.ZERO : new BigDecimal(6);
        BigDecimal couponOff = BigDecimal.ZERO;
        JsonArray couponInfo = new JsonArray();
        Set<Integer> used = new HashSet<Integer>();
        for (JsonElement e : array(call.body, "couponInfo")) {
            JsonObject c = e.getAsJsonObject();
            int id = ShopBackend.intOf(c, "couponId", 0);
            for (JsonObject own : userCoupons(call.user)) {
                if (own.get("couponId").getAsInt() == id && used.add(id)
                        && total.compareTo(new BigDecimal(own.get("needMoney").getAsString())) >= 0) {
                    couponOff = couponOff.add(new BigDecimal(own.get("amount").getAsString()));
                    JsonObject chosen = own.deepCopy();
                    chosen.addProperty("selected", true);
                    couponInfo.add(chosen);
                }
            }
        }
        BigDecimal should = total.add(freight).subtract(couponOff).max(BigDecimal.ZERO);

        JsonObject calc = new JsonObject();
        calc.addProperty("totalPrice", money(total));
        calc.addProperty("baseTotalPrice", money(base));
        calc.addProperty("discountTotalPrice", money(base.subtract(total).add(couponOff)));
        calc.addProperty("freight", money(freight));
        calc.addProperty("rePrice", money(couponOff));
        calc.addProperty("shouldPrice", money(should));

        JsonObject order = new JsonObject();
        order.addProperty("pin", call.user);
        order.addProperty("storeId", Integer.parseInt(storeId));
        if (address != null) {
            order.add("addressInfo", Addresses.view(address, storeId));
        }
        JsonObject invoice = objectOf(call.body, "invoiceInfo");
        invoice = invoice == null ? new JsonObject() : invoice.deepCopy();
        int headType = ShopBackend.intOf(invoice, "headType", 0);
        invoice.addProperty("invoiceTag", headType == 2 ? "Company: " + text(invoice, "title", "")
                : headType == 1 ? "Personal" : "No invoice");
        order.add("invoiceInfo", invoice);
        order.add("calOrderInfo", calc);
        order.add("shipmentInfo", shipment(objectOf(call.body, "shipmentInfo")));
        order.add("couponInfoList", couponInfo);
        order.addProperty("nowBuy", ShopBackend.intOf(call.body, "nowBuy", 0));

        JsonObject data = new JsonObject();
        if (!submit) {
            data.addProperty("success", address != null && !wares.isEmpty());
            data.addProperty("msg", address == null ? "Please add a delivery address"
                    : wares.isEmpty() ? "No goods to settle" : "");
            data.addProperty("needLoc", false);
            data.addProperty("supportDelivery", address != null);
            data.addProperty("lastOrder", address != null);
            data.add("orderInfo", order);
            return data;
        }
        if (address == null || wares.isEmpty()) {
            data.addProperty("success", false);
            data.addProperty("msg", address == null ? "Please add a delivery address" : "No goods to settle");
            return data;
        }
        if (overStock.size() > 0) {
            JsonObject info = new JsonObject();
            info.addProperty("saleOut", inStock == 0);
            info.addProperty("changePrice", false);
            info.add("noSkuIdList", overStock);
            data.addProperty("success", false);
            data.addProperty("msg", overStock.size() + " goods are short of stock");
            data.add("submitOrderInfo", info);
            return data;
        }
        JsonArray changed = new JsonArray();
        for (Map.Entry<String, Integer> e : wares.entrySet()) {
            String key = call.owner() + "@" + storeId + "#" + e.getKey();
            if (order.get("nowBuy").getAsInt() != 1 && ADD_PRICES.containsKey(key)) {
                JsonObject item = skuItem(product(e.getKey()), e.getValue(), storeId);
                String now = item.get("jdPrice").getAsString();
                if (new BigDecimal(ADD_PRICES.get(key)).compareTo(new BigDecimal(now)) != 0) {
                    changed.add(item);
                    ADD_PRICES.put(key, now);
                }
            }
        }
        if (changed.size() > 0) {
            JsonObject info = new JsonObject();
            info.addProperty("saleOut", false);
            info.addProperty("changePrice", true);
            info.add("noSkuIdList", changed);
            data.addProperty("success", false);
            data.addProperty("msg", "The price of " + changed.size() + " goods has changed");
            data.add("submitOrderInfo", info);
            return data;
        }
        long orderId = nextOrderId++;
        JsonArray goods = new JsonArray();
        Map<String, Integer> cart = CARTS.get(call.owner() + "@" + storeId);
        for (Map.Entry<String, Integer> e : wares.entrySet()) {
            ShopBackend.Product p = product(e.getKey());
            goods.add(skuItem(p, e.getValue(), storeId));
            if (order.get("nowBuy").getAsInt() != 1 && cart != null) {
                cart.remove(p.skuId);
                ADD_PRICES.remove(call.owner() + "@" + storeId + "#" + p.skuId);
            }
        }
        goods.addAll(giftItems(wares, storeId));
        order.addProperty("orderId", orderId);
        order.add("wareInfos", goods);
        order.addProperty("paid", false);
        order.addProperty("createTime", System.currentTimeMillis());
        List<JsonObject> placed = ORDER_INFO.get(call.user);
        if (placed == null) {
            placed = new ArrayList<JsonObject>();
            ORDER_INFO.put(call.user, placed);
        }
        placed.add(order);
        synchronized (ShopBackend.class) {
            List<Long> ids = ShopBackend.ORDERS.get(call.user);
            if (ids == null) {
                ids = new ArrayList<Long>();
                ShopBackend.ORDERS.put(call.user, ids);
            }
            ids.add(orderId);
        }
        JsonObject info = new JsonObject();
        info.addProperty("orderId", orderId);
        data.addProperty("success", true);
        data.addProperty("msg", "");
        data.add("submitOrderInfo", info);
        return data;
    }

    /** A ware of an order as SubmitOrderResultBean.SkuListItemBean reads it, at its price now. */
    static JsonObject skuItem(ShopBackend.Product p, int n, String storeId) {
        JsonObject o = new JsonObject();
        o.addProperty("skuId", p.skuId);
        o.addProperty("skuName", p.name);
        o.addProperty("imageUrl", p.image);
        o.addProperty("jdPrice", priceNow(p, storeId));
        o.addProperty("buyUnit", p.unit);
        o.addProperty("buyNumDesc", "x" + n);
        return o;
    }

    /** 7fresh.order.getOrderBuyWareList, read into SettlementOrderListBean: the wares, then the
     *  gifts of the promotions they meet. */
    static synchronized JsonObject buyWareList(ShopBackend.Call call) {
        Map<String, Integer> wares = orderWares(call, storeOf(call));
        if (call.body.has("wareInfos")) {
            call.body.addProperty("nowBuy", 1);
            wares = orderWares(call, storeOf(call));
        }
        JsonArray list = new JsonArray();
        int pieces = 0;
        for (Map.Entry<String, Integer> e : wares.entrySet()) {
            ShopBackend.Product p = product(e.getKey());
            if (p != null) {
                list.add(skuItem(p, e.getValue(), storeOf(call)));
                pieces += e.getValue();
            }
        }
        list.addAll(giftItems(wares, storeOf(call)));
        JsonObject info = new JsonObject();
        info.addProperty("buyWareSumDesc", pieces + " items");
        info.add("wareInfos", list);
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("orderBuyWareInfo", info);
        return data;
    }

    /** 7fresh.order.removeNoGoods: cart wares over stock drop to what is left (or leave). */
    static synchronized JsonObject removeNoGoods(ShopBackend.Call call) {
        String storeId = storeOf(call);
        Map<String, Integer> cart = CARTS.get(call.owner() + "@" + storeId);
        if (cart != null) {
            for (String sku : new ArrayList<String>(cart.keySet())) {
                ShopBackend.Product p = product(sku);
                int stock = p == null ? 0 : stock(p, storeId);
                if (cart.get(sku) > stock) {
                    if (stock > 0) {
                        cart.put(sku, stock);
                    } else {
                        cart.remove(sku);
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("msg", "");
        return data;
    }

    /** 7fresh.order.getCoupons, read into SettleCouponBean: the user's coupons, available when the
     *  goods total meets their minimum. */
    static JsonObject coupons(ShopBackend.Call call) {
        BigDecimal total = new BigDecimal(text(call.body, "totalPrice", "0"));
        JsonArray all = new JsonArray();
        JsonArray available = new JsonArray();
        JsonArray unavailable = new JsonArray();
        for (JsonObject c : userCoupons(call.user)) {
            boolean ok = total.compareTo(new BigDecimal(c.get("needMoney").getAsString())) >= 0;
            c.addProperty("enable", ok);
            all.add(c);
            (ok ? available : unavailable).add(c);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("couponInfos", all);
        data.add("availablecouponInfos", available);
        data.add("unAvailablecouponInfos", unavailable);
        return data;
    }

    /** 7fresh.order.getCouponRule: every coupon stays usable beside the chosen ones, marked
     *  selected when chosen. */
    static JsonObject couponRule(ShopBackend.Call call) {
        Set<Integer> chosen = new HashSet<Integer>();
        for (JsonElement e : array(call.body, "selectedCouponInfo")) {
            chosen.add(ShopBackend.intOf(e.getAsJsonObject(), "couponId", 0));
        }
        JsonArray available = new JsonArray();
        for (JsonElement e : array(call.body, "allcouponInfo")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("selected", chosen.contains(ShopBackend.intOf(c, "couponId", 0)));
            available.add(c);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("couponInfos", available);
        data.add("availablecouponInfos", available);
        return data;
    }

    // ---- payment ----

    /** Minutes an order may wait for its payment. */
    static final long PAY_WINDOW = 30 * 60 * 1000L;
    /** Order ids with a payment started through a payment stand-in (pay.pay), with its channel. */
    static final Map<Long, Integer> PAYMENTS = new HashMap<Long, Integer>();
    /** Order ids whose payment stand-in reports the money received; only a test's call sets it. */
    static final Set<Long> STAND_IN_PAID = new HashSet<Long>();
    /** The staff card balance of each staff user; a test's call makes a user staff. */
    static final Map<String, BigDecimal> STAFF = new HashMap<String, BigDecimal>();

    static synchronized void setPaid(long orderId) {
        STAND_IN_PAID.add(orderId);
    }

    static JsonObject order(String user, JsonObject body) {
        long id;
        try {
            id = Long.parseLong(text(body, "order_id", "0"));
        } catch (NumberFormatException e) {
            return null;
        }
        List<JsonObject> placed = ORDER_INFO.get(user);
        if (placed != null) {
            for (JsonObject o : placed) {
                if (o.get("orderId").getAsLong() == id) {
                    return o;
                }
            }
        }
        return null;
    }

    /** An order's paid state: paid once a payment started for it and its stand-in got the money. */
    static boolean paid(JsonObject order) {
        long id = order.get("orderId").getAsLong();
        if (!order.get("paid").getAsBoolean() && PAYMENTS.containsKey(id) && STAND_IN_PAID.contains(id)) {
            order.addProperty("paid", true);
        }
        return order.get("paid").getAsBoolean();
    }

    /** The pay order of an unpaid order as PayStatusBean.PayOrderInfoBean reads it: JD Pay and
     *  WeChat, and for a staff user the staff card (13) with its balance. */
    static JsonObject payOrderInfo(String user, JsonObject order) {
        JsonObject info = new JsonObject();
        long id = order.get("orderId").getAsLong();
        info.addProperty("success", true);
        info.addProperty("order_id", String.valueOf(id));
        info.addProperty("orderId", String.valueOf(id));
        info.addProperty("user_pin", user);
        info.addProperty("pay_bal", Double.parseDouble(order.getAsJsonObject("calOrderInfo").get("shouldPrice").getAsString()));
        BigDecimal staff = STAFF.get(user);
        info.addProperty("staff_flag", staff == null ? 0 : 1);
        info.addProperty("staff_balance", staff == null ? 0 : staff.doubleValue());
        info.addProperty("orderPayEndTime",
                Math.max(0, order.get("createTime").getAsLong() + PAY_WINDOW - System.currentTimeMillis()));
        JsonArray channels = new JsonArray();
        for (String channel : staff == null ? new String[]{"1", "2"} : new String[]{"1", "2", "13"}) {
            JsonObject c = new JsonObject();
            c.addProperty("channel", channel);
            c.addProperty("tip", channel.equals("13") ? "Paid from your staff card balance of " + money(staff) : "");
            channels.add(c);
        }
        info.add("payChannels", channels);
        return info;
    }

    /** 7fresh.pay.init, read into PayStatusBean: payOrderInfo while the order awaits payment, none
     *  once it is paid. */
    static synchronized JsonObject payInit(ShopBackend.Call call) {
        JsonObject order = order(call.user, call.body);
        if (order == null) {
            return ShopBackend.refused("No such order");
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        if (!paid(order)) {
            data.add("payOrderInfo", payOrderInfo(call.user, order));
        }
        return data;
    }

    /**
     * 7fresh.pay.pay: starts a payment through the stand-in of pay_channel (1 JD Pay's cashier, 2
     * WeChat's PayReq fields) and answers what that channel needs; a staff user's staff card (13)
     * pays from its balance when that covers the order. status is 4 once the money is received,
     * else 5 (unpaid).
     */
    static synchronized JsonObject pay(ShopBackend.Call call) {
        JsonObject order = order(call.user, call.body);
        if (order == null) {
            return ShopBackend.refused("No such order");
        }
        long id = order.get("orderId").getAsLong();
        int channel = ShopBackend.intOf(call.body, "pay_channel", 0);
        JsonObject data = new JsonObject();
        if (paid(order)) {
            data.addProperty("success", false);
            data.addProperty("msg", "The order is paid already");
            return data;
        }
        if (channel != 1 && channel != 2 && (channel != 13 || !STAFF.containsKey(call.user))) {
            data.addProperty("success", false);
            data.addProperty("msg", "Payment channel not supported");
            return data;
        }
        BigDecimal due = new BigDecimal(order.getAsJsonObject("calOrderInfo").get("shouldPrice").getAsString());
        if (channel != 13) {
            PAYMENTS.put(id, channel);
        } else if (STAFF.get(call.user).compareTo(due) >= 0) {
            STAFF.put(call.user, STAFF.get(call.user).subtract(due));
            PAYMENTS.put(id, channel);
            order.addProperty("paid", true);
        }
        JsonObject info = payOrderInfo(call.user, order);
        info.addProperty("pay_channel", channel);
        // The flow id, signature data, prepay id and nonce are only text built from the order id,
        // and sign is fixed text, so no payment service issued or can check them. A real payment
        // call instead needs a prepay id from the payment service and a signature computed over
        // these fields before the app's payment SDK accepts the request.
        info.addProperty("flow_id", "flow-" + id);
        info.addProperty("merchant", "7fresh");
        info.addProperty("signData", "sign-" + id);
        info.addProperty("partnerid", "7fresh-partner");
        info.addProperty("prepayid", "prepay-" + id);
        info.addProperty("wxPackage", "Sign=WXPay");
        info.addProperty("noncestr", Long.toHexString(id));
        info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        info.addProperty("sign", "stand-in");
        info.addProperty("status", paid(order) ? 4 : 5);
        data.addProperty("success", true);
        data.add("payOrderInfo", info);
        return data;
    }

    /**
     * 7fresh.orderShare.shareText, read into PayOrderShareBean: a paid order can be shared, with
     * its store and goods, and a gift packet picture for the friends it is shared with.
     */
    static JsonObject share(ShopBackend.Call call) {
        JsonObject order = OrdersPart.find(call.user, text(call.body, "orderId", ""));
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("share", order != null && paid(order));
        if (order != null && paid(order)) {
            String storeId = order.get("storeId").getAsString();
            JsonArray goods = order.getAsJsonArray("wareInfos");
            JsonObject share = new JsonObject();
            share.addProperty("title", "I shopped at " + ShopBackend.store(storeId).name);
            share.addProperty("content", goods.size() + " kinds of fresh goods, delivered to my door. A gift packet waits for you.");
            share.addProperty("url", goods.get(0).getAsJsonObject().get("imageUrl").getAsString());
            share.addProperty("h5Url", Pages.link("order", "order " + order.get("orderId").getAsLong()));
            share.addProperty("payGiftPackets", "http://127.0.0.1:8445/img/gift-packet-" + storeId + ".png");
            data.add("orderShare", share);
        }
        return data;
    }

    /** 7fresh.pay.queryPayResult: success only when the order is paid. */
    static synchronized JsonObject queryPayResult(ShopBackend.Call call) {
        JsonObject order = order(call.user, call.body);
        JsonObject data = new JsonObject();
        boolean paid = order != null && paid(order);
        data.addProperty("success", paid);
        data.addProperty("msg", order == null ? "No such order" : paid ? "" : "The payment was not received");
        return data;
    }

    // ---- invoice ----

    /**
     * 7fresh.invoice.*: queryInvoiceAttr answers the invoice kinds (electronic, personal or
     * company, goods details) and the invoice sent; checkTaxNo accepts 15 to 20 letters and
     * digits; appInvoice asks for an invoice of a placed order.
     */
    static JsonObject invoice(ShopBackend.Call call) {
        JsonObject data = new JsonObject();
        if (call.api.equals("7fresh.invoice.checkTaxNo")) {
            boolean ok = text(call.body, "taxNo", "").matches("[0-9A-Za-z]{15,20}");
            data.addProperty("success", ok);
            data.addProperty("msg", ok ? "" : "Please check the tax number");
            return data;
        } else if (call.api.equals("7fresh.invoice.appInvoice")) {
            boolean ok = order(call.user, call.body) != null || call.body.has("orderId");
            data.addProperty("success", ok);
            data.addProperty("msg", ok ? "The invoice will be sent to you" : "No such order");
            return data;
        } else if (call.api.equals("7fresh.invoice.queryInvoiceAttr")) {
            data.addProperty("success", true);
            data.addProperty("msg", "");
            data.addProperty("fapin", "Invoices are sent by e-mail after delivery");
            data.add("tip", tip("About invoices", "An electronic invoice has the same use as a paper one."));
            data.add("dianzi", tip("Electronic invoice", "Sent to your phone after the order is delivered."));
            data.add("shuihao", tip("Tax number", "A company invoice needs the company's tax number."));
            JsonArray unique = new JsonArray();
            unique.add(kind("uniqueType", 2001, "uniqueTypeName", "Electronic invoice"));
            data.add("uniqueTypes", unique);
            JsonArray heads = new JsonArray();
            heads.add(kind("id", 1, "headTypeName", "Personal"));
            heads.add(kind("id", 2, "headTypeName", "Company"));
            data.add("invoiceTypes", heads);
            JsonArray contents = new JsonArray();
            contents.add(kind("contentType", 1, "contentName", "Goods details"));
            contents.add(kind("contentType", 2, "contentName", "Goods categories"));
            data.add("invoiceContentTypes", contents);
            return data;
        }
        return null;
    }

    static JsonObject tip(String title, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("content", content);
        return o;
    }

    static JsonObject kind(String idName, int id, String nameName, String name) {
        JsonObject o = new JsonObject();
        o.addProperty(idName, id);
        o.addProperty(nameName, name);
        return o;
    }
}
