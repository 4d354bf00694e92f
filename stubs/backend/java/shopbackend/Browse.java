// A part of the local shop backend stand-in (see ShopBackend), written for this project: browsing
// and search. Categories (category.getall, queryChildCids, queryWareListByCid, queryCatListBySort),
// search (search.hotword, search.autoSpell, search.search with its filters), a promotion's
// description (ware.pDesc), adding to the cart (cart.add, into ShopBackend.CARTS), the flash sale
// (seckill.query) and the new-user welfare (newUser.queryWelfare, newUser.applyWelfare). Everything
// is read from catalogue.json: products' "sub" (sub-category), "sales" (15-day sales) and "listed"
// (date first on sale), and its "subCategories", "promotions", "flashSales", "newUserWelfare" and
// "popWares".
// Only products a store lists (a stock entry for it) are shown for that store.
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Browse implements ShopBackend.Part {

    /** Users who took the new-user welfare. */
    static final Set<String> WELFARE_TAKEN = new HashSet<String>();
    private static JsonObject data;

    @Override
    public JsonObject answer(ShopBackend.Call call) {
        String api = call.api == null ? "" : call.api;
        if (!api.startsWith("7fresh.")) {
            return null;
        }
        api = api.substring("7fresh.".length());
        ShopBackend.Store store = ShopBackend.store(call.storeId);
        if (store == null && !api.startsWith("newUser.")) {
            return api.matches("category\\..*|search\\..*|ware\\.pDesc|cart\\.add|seckill\\.query")
                    ? ShopBackend.refused("unknown store " + call.storeId) : null;
        }
        String storeId = store == null ? "" : store.storeId;
        JsonObject body = call.body;
        if (api.equals("category.getall")) {
            return categories(storeId);
        } else if (api.equals("category.queryChildCids")) {
            return childCategories(storeId, text(body, "cid1"), text(body, "sortType"));
        } else if (api.equals("category.queryWareListByCid")) {
            return wareList(storeId, body);
        } else if (api.equals("category.queryCatListBySort")) {
            return categoriesBySales(storeId);
        } else if (api.equals("search.hotword")) {
            return hotWords(storeId);
        } else if (api.equals("search.autoSpell")) {
            return autoSpell(storeId, text(body, "keyword"));
        } else if (api.equals("search.search")) {
            return search(storeId, body);
        } else if (api.equals("ware.pDesc")) {
            return promotionDesc(text(body, "promotionId"));
        } else if (api.equals("cart.add")) {
            return addToCart(call.owner(), storeId, body);
        } else if (api.equals("seckill.query")) {
            return seckill(storeId, text(body, "seckillId"), number(body, "page", 1), number(body, "pageSize", 10));
        } else if (api.equals("newUser.queryWelfare") || api.equals("newUser.applyWelfare")) {
            if (call.user == null) {
                call.sessionNeeded = true;
                return ShopBackend.refused("please sign in");
            }
            synchronized (ShopBackend.class) {
                return welfare(call.user, api.equals("newUser.applyWelfare"));
            }
        }
        return null;
    }

    // ---- catalogue ----

    /** catalogue.json as plain JSON, for the fields ShopBackend's classes do not read. */
    static synchronized JsonObject data() {
        if (data == null) {
            try {
                InputStreamReader in = new InputStreamReader(
                        Browse.class.getResourceAsStream("/catalogue.json"), "UTF-8");
                data = JsonParser.parseReader(in).getAsJsonObject();
                in.close();
            } catch (Exception e) {
                throw new IllegalStateException("catalogue.json unreadable", e);
            }
        }
        return data;
    }

    static JsonObject extra(ShopBackend.Product p) {
        for (JsonElement e : data().getAsJsonArray("products")) {
            if (p.skuId.equals(e.getAsJsonObject().get("skuId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    static String sub(ShopBackend.Product p) {
        return text(extra(p), "sub");
    }

    /** Whether the product is one of the catalogue's "popWares", which the lists add through the range dialog. */
    static boolean pop(ShopBackend.Product p) {
        return data().has("popWares") && data().getAsJsonArray("popWares").contains(new JsonPrimitive(p.skuId));
    }

    static int sales(ShopBackend.Product p) {
        return number(extra(p), "sales", 0);
    }

    static String categoryName(String id) {
        for (ShopBackend.Category c : ShopBackend.catalogue.categories) {
            if (c.id.equals(id)) {
                return c.name;
            }
        }
        for (JsonElement e : data().getAsJsonArray("subCategories")) {
            if (id.equals(text(e.getAsJsonObject(), "id"))) {
                return text(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    /** The store's products in catalogue order. */
    static List<ShopBackend.Product> listed(String storeId) {
        List<ShopBackend.Product> list = new ArrayList<ShopBackend.Product>();
        for (ShopBackend.Product p : ShopBackend.catalogue.products) {
            if (p.stock.containsKey(storeId)) {
                list.add(p);
            }
        }
        return list;
    }

    static ShopBackend.Product product(String skuId) {
        for (ShopBackend.Product p : ShopBackend.catalogue.products) {
            if (p.skuId.equals(skuId)) {
                return p;
            }
        }
        return null;
    }

    /** Whether a product is in category id, top level or sub; "" and "0" take every product. */
    static boolean inCategory(ShopBackend.Product p, String id) {
        return id.isEmpty() || id.equals("0") || id.equals(p.category) || id.equals(sub(p));
    }

    /** A product as the list adapters read it; addCart only while in stock. */
    static JsonObject listWare(ShopBackend.Product p, String storeId) {
        JsonObject o = ShopBackend.ware(p, storeId);
        int stock = p.stock.get(storeId);
        o.addProperty("addCart", stock > 0);
        o.addProperty("startBuyUnitNum", "1");
        o.addProperty("stepBuyUnitNum", "1");
        o.addProperty("maxBuyUnitNum", String.valueOf(Math.max(stock, 1)));
        o.addProperty("clsTag", "list_sku_" + p.skuId);
        return o;
    }

    /** sort_totalsales15_desc: best sellers first; sort_winsdate_desc: newest first. */
    static void sort(List<ShopBackend.Product> list, String sortType) {
        if ("sort_totalsales15_desc".equals(sortType)) {
            Collections.sort(list, new Comparator<ShopBackend.Product>() {
                @Override
                public int compare(ShopBackend.Product a, ShopBackend.Product b) {
                    return sales(b) - sales(a);
                }
            });
        } else if ("sort_winsdate_desc".equals(sortType)) {
            Collections.sort(list, new Comparator<ShopBackend.Product>() {
                @Override
                public int compare(ShopBackend.Product a, ShopBackend.Product b) {
                    return text(extra(b), "listed").compareTo(text(extra(a), "listed"));
                }
            });
        }
    }

    /** One page (from 1; 0 reads as 1) of products as SkusBean reads it. */
    static JsonObject page(List<ShopBackend.Product> list, String storeId, int page, int pageSize) {
        page = Math.max(page, 1);
        pageSize = pageSize < 1 ? 10 : pageSize;
        JsonArray skus = new JsonArray();
        for (int i = (page - 1) * pageSize; i < list.size() && i < page * pageSize; i++) {
            skus.add(listWare(list.get(i), storeId));
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("page", page);
        o.addProperty("totalPage", Math.max(1, (list.size() + pageSize - 1) / pageSize));
        o.add("skuList", skus);
        return o;
    }

    // ---- categories ----

    /** 7fresh.category.getall, read by Categorys: data.list of the categories the store sells. */
    static JsonObject categories(String storeId) {
        JsonArray list = new JsonArray();
        for (ShopBackend.Category c : ShopBackend.catalogue.categories) {
            if (count(storeId, c.id) > 0) {
                list.add(category(c.id, c.name, c.image));
            }
        }
        JsonObject o = ok(storeId);
        o.add("list", list);
        return o;
    }

    static int count(String storeId, String categoryId) {
        int n = 0;
        for (ShopBackend.Product p : listed(storeId)) {
            n += inCategory(p, categoryId) ? 1 : 0;
        }
        return n;
    }

    static JsonObject category(String id, String name, String image) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Long.parseLong(id));
        o.addProperty("name", name);
        o.addProperty("imgUrl", image);
        o.addProperty("imageUrl", image);
        return o;
    }

    /**
     * 7fresh.category.queryChildCids, read into SubCats: the sub-categories of cid1 that the store
     * sells (catelogys) and the first page of the first one's goods (wareInfoList).
     */
    static JsonObject childCategories(String storeId, String cid1, String sortType) {
        JsonArray children = new JsonArray();
        String first = cid1;
        for (JsonElement e : data().getAsJsonArray("subCategories")) {
            JsonObject sub = e.getAsJsonObject();
            if (cid1.equals(text(sub, "parent")) && count(storeId, text(sub, "id")) > 0) {
                if (children.size() == 0) {
                    first = text(sub, "id");
                }
                children.add(category(text(sub, "id"), text(sub, "name"), null));
            }
        }
        List<ShopBackend.Product> goods = new ArrayList<ShopBackend.Product>();
        for (ShopBackend.Product p : listed(storeId)) {
            if (inCategory(p, first)) {
                goods.add(p);
            }
        }
        sort(goods, sortType);
        JsonObject wares = page(goods, storeId, 1, 10);
        wares.addProperty("aId", Long.parseLong(first.isEmpty() ? "0" : first));
        JsonObject o = ok(storeId);
        o.add("catelogys", children);
        o.add("wareInfoList", wares);
        return o;
    }

    /**
     * 7fresh.category.queryWareListByCid, read into SkusBean: a page of category aId's goods (every
     * product without aId or with 0) in sortType's order. ms and aId are sent back.
     */
    static JsonObject wareList(String storeId, JsonObject body) {
        String aId = text(body, "aId");
        List<ShopBackend.Product> goods = new ArrayList<ShopBackend.Product>();
        for (ShopBackend.Product p : listed(storeId)) {
            if (inCategory(p, aId)) {
                goods.add(p);
            }
        }
        sort(goods, text(body, "sortType"));
        JsonObject o = page(goods, storeId, number(body, "page", 1), number(body, "pageSize", 10));
        o.addProperty("storeId", storeId);
        o.addProperty("aId", aId.isEmpty() ? 0 : Long.parseLong(aId));
        o.addProperty("ms", text(body, "ms"));
        return o;
    }

    /** 7fresh.category.queryCatListBySort: "All" (id 0), then categories by their sales. */
    static JsonObject categoriesBySales(final String storeId) {
        List<ShopBackend.Category> cats = new ArrayList<ShopBackend.Category>();
        final Map<String, Integer> sales = new HashMap<String, Integer>();
        for (ShopBackend.Category c : ShopBackend.catalogue.categories) {
            int total = 0;
            for (ShopBackend.Product p : listed(storeId)) {
                total += p.category.equals(c.id) ? sales(p) : 0;
            }
            if (count(storeId, c.id) > 0) {
                cats.add(c);
                sales.put(c.id, total);
            }
        }
        Collections.sort(cats, new Comparator<ShopBackend.Category>() {
            @Override
            public int compare(ShopBackend.Category a, ShopBackend.Category b) {
                return sales.get(b.id) - sales.get(a.id);
            }
        });
        JsonArray list = new JsonArray();
        list.add(category("0", "All", null));
        for (ShopBackend.Category c : cats) {
            list.add(category(c.id, c.name, c.image));
        }
        JsonObject o = ok(storeId);
        o.add("list", list);
        return o;
    }

    // ---- search ----

    /** 7fresh.search.hotword: the names of the store's six best sellers. */
    static JsonObject hotWords(String storeId) {
        List<ShopBackend.Product> goods = listed(storeId);
        sort(goods, "sort_totalsales15_desc");
        JsonArray words = new JsonArray();
        for (int i = 0; i < goods.size() && i < 6; i++) {
            words.add(goods.get(i).name);
        }
        JsonObject o = ok(storeId);
        o.add("hotwords", words);
        return o;
    }

    /** 7fresh.search.autoSpell: the store's product and category names holding the keyword. */
    static JsonObject autoSpell(String storeId, String keyword) {
        List<String> words = new ArrayList<String>();
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        for (ShopBackend.Product p : listed(storeId)) {
            for (String name : new String[]{p.name, categoryName(sub(p)), categoryName(p.category)}) {
                if (!k.isEmpty() && name.toLowerCase(Locale.ROOT).contains(k) && !words.contains(name)) {
                    words.add(name);
                }
            }
        }
        JsonArray spells = new JsonArray();
        for (String w : words) {
            spells.add(w);
        }
        JsonObject o = ok(storeId);
        o.add("autoSpells", spells);
        return o;
    }

    /** Every word of the keyword is in the product's name or one of its category names. */
    static boolean matches(ShopBackend.Product p, String keyword) {
        String text = (p.name + " " + categoryName(p.category) + " " + categoryName(sub(p))).toLowerCase(Locale.ROOT);
        for (String word : keyword.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 7fresh.search.search, read into SearchInfoBean: a page (page, pagesize) of the goods matching
     * keyword, or of promotionId's goods, narrowed by the filters priceRange ["min","max"] and cats
     * [ids of categories or sub-categories]. filterQuery offers those two filters for the goods the
     * keyword found: the price range and, under one group, each category with its sub-categories.
     */
    static JsonObject search(String storeId, JsonObject body) {
        String keyword = text(body, "keyword");
        String promotionId = text(body, "promotionId");
        JsonObject promotion = promotion(promotionId);
        List<ShopBackend.Product> found = new ArrayList<ShopBackend.Product>();
        for (ShopBackend.Product p : listed(storeId)) {
            boolean inPromotion = promotion == null || promotion.getAsJsonArray("skus").toString().contains("\"" + p.skuId + "\"");
            if (inPromotion && (keyword.trim().isEmpty() || matches(p, keyword))) {
                found.add(p);
            }
        }
        List<ShopBackend.Product> goods = new ArrayList<ShopBackend.Product>();
        JsonArray price = array(body, "priceRange");
        JsonArray cats = array(body, "cats");
        for (ShopBackend.Product p : found) {
            boolean keep = true;
            if (price != null && price.size() == 2) {
                BigDecimal value = new BigDecimal(p.price);
                keep = value.compareTo(new BigDecimal(price.get(0).getAsString())) >= 0
                        && value.compareTo(new BigDecimal(price.get(1).getAsString())) <= 0;
            }
            if (keep && cats != null && cats.size() > 0) {
                keep = false;
                for (JsonElement id : cats) {
                    keep |= !id.getAsString().isEmpty() && inCategory(p, id.getAsString());
                }
            }
            if (keep) {
                goods.add(p);
            }
        }
        JsonObject info = page(goods, storeId, number(body, "page", 1), number(body, "pagesize", 10));
        info.add("wareInfos", info.remove("skuList"));
        info.add("filterQuery", filterQuery(found));
        JsonObject o = ok(storeId);
        o.add("searchInfo", info);
        return o;
    }

    static JsonArray filterQuery(List<ShopBackend.Product> found) {
        JsonArray queries = new JsonArray();
        if (found.isEmpty()) {
            return queries;
        }
        queries.add(filter(0, "Price", "priceRange"));
        JsonArray tops = new JsonArray();
        for (ShopBackend.Category c : ShopBackend.catalogue.categories) {
            JsonArray subs = new JsonArray();
            for (JsonElement e : data().getAsJsonArray("subCategories")) {
                String id = text(e.getAsJsonObject(), "id");
                for (ShopBackend.Product p : found) {
                    if (id.equals(sub(p)) && c.id.equals(p.category)) {
                        subs.add(filter(Long.parseLong(id), text(e.getAsJsonObject(), "name"), null));
                        break;
                    }
                }
            }
            if (subs.size() > 0) {
                JsonObject top = filter(Long.parseLong(c.id), c.name, null);
                top.add("filterValues", subs);
                tops.add(top);
            }
        }
        JsonObject group = filter(0, "All categories", null);
        group.add("filterValues", tops);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject cats = filter(0, "Category", "cats");
        cats.add("filterValues", groups);
        queries.add(cats);
        return queries;
    }

    static JsonObject filter(long id, String name, String key) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("filterLable", name);
        if (key != null) {
            o.addProperty("filterKey", key);
        }
        return o;
    }

    static JsonObject promotion(String promotionId) {
        if (promotionId.isEmpty() || !data().has("promotions")) {
            return null;
        }
        for (JsonElement e : data().getAsJsonArray("promotions")) {
            if (promotionId.equals(text(e.getAsJsonObject(), "promotionId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 7fresh.ware.pDesc, read into PromotionInfoBean: the promotion's title and end time. */
    static JsonObject promotionDesc(String promotionId) {
        JsonObject promotion = promotion(promotionId);
        if (promotion == null) {
            return ShopBackend.refused("unknown promotion " + promotionId);
        }
        JsonObject text = new JsonObject();
        text.addProperty("showMsg", text(promotion, "title"));
        text.addProperty("num", 0);
        text.addProperty("skuId", "");
        JsonArray texts = new JsonArray();
        texts.add(text);
        JsonObject type = new JsonObject();
        type.addProperty("promotionSubType", 301);
        type.addProperty("endTime", text(promotion, "endTime"));
        type.add("showTexts", texts);
        JsonArray types = new JsonArray();
        types.add(type);
        JsonObject info = new JsonObject();
        info.addProperty("success", true);
        info.add("promotionTypeList", types);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("promotionInfo", info);
        return o;
    }

    // ---- cart ----

    /**
     * 7fresh.cart.add: wareInfos [{skuId, buyNum}] go into the owner's cart of the store, each up
     * to its stock, at the price they have now (CartOrders.added); answered with the cart's new
     * count as cart.cartNum gives it.
     */
    static JsonObject addToCart(String owner, String storeId, JsonObject body) {
        JsonArray wares = array(body, "wareInfos");
        if (wares == null || wares.size() == 0) {
            return ShopBackend.refused("no wares");
        }
        synchronized (ShopBackend.class) {
            String key = owner + "@" + storeId;
            Map<String, Integer> cart = ShopBackend.CARTS.get(key);
            Map<String, Integer> next = cart == null ? new HashMap<String, Integer>() : new HashMap<String, Integer>(cart);
            for (JsonElement e : wares) {
                String skuId = text(e.getAsJsonObject(), "skuId");
                int n = new BigDecimal(text(e.getAsJsonObject(), "buyNum").isEmpty() ? "1"
                        : text(e.getAsJsonObject(), "buyNum")).intValue();
                ShopBackend.Product p = product(skuId);
                if (p == null || !p.stock.containsKey(storeId)) {
                    return ShopBackend.refused("not sold here: " + skuId);
                }
                int had = next.containsKey(skuId) ? next.get(skuId) : 0;
                if (n < 1 || had + n > p.stock.get(storeId)) {
                    return ShopBackend.refused(p.name + ": only " + p.stock.get(storeId) + " in stock");
                }
                next.put(skuId, had + n);
            }
            if (cart == null) {
                ShopBackend.CARTS.put(key, next);
            } else {
                cart.putAll(next);
            }
            for (JsonElement e : wares) {
                CartOrders.added(owner, storeId, text(e.getAsJsonObject(), "skuId"));
            }
            return ShopBackend.cartNum(owner, storeId);
        }
    }

    // ---- flash sale ----

    /**
     * 7fresh.seckill.query, read into SeckillResultBean: two-hour sessions, the running one and the
     * next, with the catalogue's flashSales in turn; restseckillTime is when the running one ends
     * or the next one starts. Without seckillId the first session's goods come along.
     */
    static JsonObject seckill(String storeId, String seckillId, int page, int pageSize) {
        JsonArray sales = data().has("flashSales") ? data().getAsJsonArray("flashSales") : new JsonArray();
        long now = System.currentTimeMillis();
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY) / 2 * 2);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        JsonArray sessions = new JsonArray();
        for (int i = 0; i < sales.size(); i++) {
            JsonObject s = new JsonObject();
            s.addProperty("seckillId", String.valueOf(i));
            s.addProperty("time", String.format(Locale.ROOT, "%02d:00", start.get(Calendar.HOUR_OF_DAY)));
            boolean started = start.getTimeInMillis() <= now;
            start.add(Calendar.HOUR_OF_DAY, 2);
            s.addProperty("started", started);
            s.addProperty("statusShow", started ? "On now" : "Coming up");
            s.addProperty("restseckillTime", started ? start.getTimeInMillis() : start.getTimeInMillis() - 7200000L);
            sessions.add(s);
        }
        int index = seckillId.isEmpty() ? 0 : Integer.parseInt(seckillId);
        List<JsonObject> wares = new ArrayList<JsonObject>();
        if (index >= 0 && index < sales.size()) {
            boolean started = sessions.get(index).getAsJsonObject().get("started").getAsBoolean();
            for (JsonElement e : sales.get(index).getAsJsonObject().getAsJsonArray("wares")) {
                ShopBackend.Product p = product(text(e.getAsJsonObject(), "skuId"));
                if (p != null && p.stock.containsKey(storeId)) {
                    JsonObject ware = listWare(p, storeId);
                    ware.addProperty("jdPrice", text(e.getAsJsonObject(), "price"));
                    ware.addProperty("miaoShaPrice", text(e.getAsJsonObject(), "price"));
                    ware.addProperty("marketPrice", p.price);
                    ware.addProperty("addCart", started && p.stock.get(storeId) > 0);
                    wares.add(ware);
                }
            }
        }
        page = Math.max(page, 1);
        pageSize = pageSize < 1 ? 10 : pageSize;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < wares.size() && i < page * pageSize; i++) {
            list.add(wares.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.addProperty("serverTime", now);
        result.addProperty("page", page);
        result.addProperty("totalPage", Math.max(1, (wares.size() + pageSize - 1) / pageSize));
        result.add("seckillList", sessions);
        result.add("wareList", list);
        JsonObject o = ok(storeId);
        o.add("seckillResult", result);
        return o;
    }

    // ---- new user welfare ----

    /**
     * 7fresh.newUser.queryWelfare / applyWelfare, read into NewUserCouponInfo: the catalogue's
     * new-user coupons for a user without orders (none for others); applyStatus 1 once taken.
     * Applying answers apply true the first time; the coupons taken are the user's from then on
     * (CartOrders.userCoupons). Called under ShopBackend's lock, which guards WELFARE_TAKEN.
     */
    static JsonObject welfare(String user, boolean apply) {
        JsonObject welfare = data().getAsJsonObject("newUserWelfare");
        boolean isNew = ShopBackend.orders(user).isEmpty();
        if (apply && !isNew) {
            return ShopBackend.refused("only for new users");
        }
        boolean applied = apply && WELFARE_TAKEN.add(user);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("applyStatus", WELFARE_TAKEN.contains(user) ? 1 : 0);
        o.addProperty("apply", applied);
        o.addProperty("alreadyGetCoupon", WELFARE_TAKEN.contains(user));
        o.addProperty("scoreHide", false);
        o.addProperty("score", number(welfare, "score", 0));
        o.add("coupons", isNew ? welfare.getAsJsonArray("coupons") : new JsonArray());
        return o;
    }

    // ---- helpers ----

    static JsonObject ok(String storeId) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("storeId", storeId);
        return o;
    }

    /** A string or number field as text; "" when missing or null. */
    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static int number(JsonObject o, String key, int fallback) {
        String t = text(o, key);
        try {
            return t.isEmpty() ? fallback : new BigDecimal(t).intValue();
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** An array field, also when it was sent as the text of an array. */
    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonPrimitive()) {
            e = JsonParser.parseString(e.getAsString());
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }
}
