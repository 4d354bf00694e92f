// A part of the local shop backend stand-in (see ShopBackend), written for this project: the product
// detail page. A product's detail (ware.detail), the store's other products as recommendations
// (recommend.get), its comments, the newest two with the totals (comment.ware) and page by page
// (comment.listByWare, feature 4 only those with pictures), a signed-in user's stock notice for a
// product that is out of stock (ware.createStockNotice), the share texts of a product
// (text.get, type "share", pageNo the skuId) and the report of a share (share.callback).
// Read from catalogue.json: the products, the "promotions" a product takes part in, "pictures" (a
// product's gallery after its main image), "buyNotes" (per skuId, behind the detail's buy-info icon)
// and "comments" (per skuId: nick, score, text, time, the number of pics). Comments, stock notices
// and shares are kept in memory.
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class ProductPart implements ShopBackend.Part {

    /** Per skuId, its comments, newest first; seeded from the catalogue on first use. */
    static final Map<String, List<JsonObject>> COMMENTS = new HashMap<String, List<JsonObject>>();
    /** Per user, "storeId:skuId" of every stock notice asked for. */
    static final Map<String, Set<String>> STOCK_NOTICES = new HashMap<String, Set<String>>();
    /** Every share reported, as "pin|shareType|pageNo". */
    static final List<String> SHARES = new ArrayList<String>();

    @Override
    public JsonObject answer(ShopBackend.Call call) {
        String api = call.api == null ? "" : call.api;
        JsonObject body = call.body;
        if (api.equals("7fresh.share.callback")) {
            return shareCallback(Browse.text(body, "pin"), Browse.text(body, "shareType"), Browse.text(body, "pageNo"));
        }
        if (api.equals("7fresh.text.get") && !"share".equals(Browse.text(body, "type"))) {
            return null;
        }
        if (!api.matches("7fresh\\.(ware\\.detail|recommend\\.get|comment\\.ware|comment\\.listByWare"
                + "|ware\\.createStockNotice|text\\.get)")) {
            return null;
        }
        ShopBackend.Store store = ShopBackend.store(call.storeId);
        if (store == null) {
            return ShopBackend.refused("unknown store " + call.storeId);
        }
        String skuId = Browse.text(body, api.equals("7fresh.text.get") ? "pageNo" : "skuId");
        ShopBackend.Product p = Browse.product(skuId);
        if (p == null || !p.stock.containsKey(store.storeId)) {
            return ShopBackend.refused("no product " + skuId + " in " + store.name);
        }
        if (api.equals("7fresh.ware.detail")) {
            return detail(p, store.storeId);
        } else if (api.equals("7fresh.recommend.get")) {
            return recommend(p, store.storeId);
        } else if (api.equals("7fresh.comment.ware")) {
            return commentSummary(p);
        } else if (api.equals("7fresh.comment.listByWare")) {
            return commentPage(p, Browse.number(body, "page", 1), Browse.number(body, "pageSize", 10),
                    Browse.number(body, "feature", 0));
        } else if (api.equals("7fresh.ware.createStockNotice")) {
            if (call.user == null) {
                call.sessionNeeded = true;
                return ShopBackend.refused("please sign in");
            }
            return stockNotice(call.user, p, store.storeId);
        }
        return shareText(p, store);
    }

    /** A product as ProductDetailBean.WareInfoBean reads it. */
    static JsonObject wareInfo(ShopBackend.Product p, String storeId) {
        JsonObject o = ShopBackend.ware(p, storeId);
        boolean inStock = p.stock.get(storeId) > 0;
        o.addProperty("storeId", Integer.parseInt(storeId));
        o.addProperty("av", p.ad);
        o.addProperty("buyNum", "1");
        o.addProperty("startBuyUnitNum", "1");
        o.addProperty("stepBuyUnitNum", "1");
        o.addProperty("maxBuyUnitNum", String.valueOf(p.stock.get(storeId)));
        o.addProperty("saleSpecDesc", p.unit);
        o.addProperty("addCart", inStock);
        return o;
    }

    /** 7fresh.ware.detail, read into ProductDetailBean: the ware with its gallery, promotions and buy notes (toasts). */
    static JsonObject detail(ShopBackend.Product p, String storeId) {
        JsonObject ware = wareInfo(p, storeId);
        JsonArray images = new JsonArray();
        images.add(image(p.image));
        JsonObject pictures = Browse.data().getAsJsonObject("pictures");
        if (pictures != null && pictures.has(p.skuId)) {
            for (JsonElement e : pictures.getAsJsonArray(p.skuId)) {
                images.add(image(e.getAsString()));
            }
        }
        ware.add("imageInfoList", images);
        JsonObject notes = Browse.data().getAsJsonObject("buyNotes");
        if (notes != null && notes.has(p.skuId)) {
            ware.add("toasts", notes.get(p.skuId));
        }
        if (p.stock.get(storeId) > 0) {
            JsonObject shipment = new JsonObject();
            shipment.addProperty("showDeliveryDateAndTime", "Delivered within 30 minutes");
            ware.add("shipmentInfo", shipment);
        }
        JsonArray promotions = new JsonArray();
        if (Browse.data().has("promotions")) {
            for (JsonElement e : Browse.data().getAsJsonArray("promotions")) {
                JsonObject promotion = e.getAsJsonObject();
                if (promotion.getAsJsonArray("skus").contains(new JsonPrimitive(p.skuId))) {
                    JsonObject type = new JsonObject();
                    type.addProperty("promoId", Long.parseLong(Browse.text(promotion, "promotionId")));
                    type.addProperty("promotionName", "Offer");
                    type.addProperty("promotionSubType", 1);
                    type.addProperty("forward", true);
                    JsonObject text = new JsonObject();
                    text.addProperty("showMsg", Browse.text(promotion, "title"));
                    JsonArray texts = new JsonArray();
                    texts.add(text);
                    type.add("showTexts", texts);
                    promotions.add(type);
                }
            }
        }
        if (promotions.size() > 0) {
            ware.add("promotionTypes", promotions);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("wareInfo", ware);
        return data;
    }

    static JsonObject image(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("imageUrl", url);
        return o;
    }

    /** 7fresh.recommend.get, read into RecommendBean: the store's other products, same category first. */
    static JsonObject recommend(ShopBackend.Product p, String storeId) {
        List<ShopBackend.Product> others = new ArrayList<ShopBackend.Product>();
        for (ShopBackend.Product o : ShopBackend.catalogue.products) {
            if (o != p && o.stock.containsKey(storeId) && o.category.equals(p.category)) {
                others.add(o);
            }
        }
        for (ShopBackend.Product o : ShopBackend.catalogue.products) {
            if (o != p && o.stock.containsKey(storeId) && !o.category.equals(p.category)) {
                others.add(o);
            }
        }
        JsonArray wares = new JsonArray();
        for (ShopBackend.Product o : others) {
            wares.add(wareInfo(o, storeId));
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("wareInfos", wares);
        return data;
    }

    /** The product's comments as CommentItemsBean reads them, newest first. */
    static synchronized List<JsonObject> comments(ShopBackend.Product p) {
        List<JsonObject> list = COMMENTS.get(p.skuId);
        if (list != null) {
            return list;
        }
        list = new ArrayList<JsonObject>();
        JsonObject seeds = Browse.data().getAsJsonObject("comments");
        if (seeds != null && seeds.has(p.skuId)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            for (JsonElement e : seeds.getAsJsonArray(p.skuId)) {
                JsonObject seed = e.getAsJsonObject();
                JsonObject c = new JsonObject();
                c.addProperty("commentId", Long.parseLong(p.skuId) * 1000 + list.size() + 1);
                c.addProperty("skuId", Long.parseLong(p.skuId));
                c.addProperty("skuName", p.name);
                c.addProperty("skuDesc", p.unit);
                c.addProperty("imageUrl", p.image);
                c.addProperty("nickName", Browse.text(seed, "nick"));
                c.addProperty("pinImage", "http://127.0.0.1:8445/img/user-" + Browse.text(seed, "nick") + ".png");
                c.addProperty("content", Browse.text(seed, "text"));
                try {
                    c.addProperty("commentTime", format.parse(Browse.text(seed, "time")).getTime());
                } catch (java.text.ParseException ex) {
                    throw new IllegalStateException("bad comment time in catalogue.json", ex);
                }
                c.addProperty("commentType", 1);
                c.addProperty("score", Browse.number(seed, "score", 5));
                JsonArray big = new JsonArray();
                JsonArray small = new JsonArray();
                for (int i = 1; i <= Browse.number(seed, "pics", 0); i++) {
                    String name = "http://127.0.0.1:8445/img/comment-" + c.get("commentId").getAsString() + "-" + i;
                    big.add(name + ".png");
                    small.add(name + "-small.png");
                }
                c.add("commentImages", big);
                c.add("commentBigImages", big);
                c.add("commentSmImages", small);
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("commentTime").getAsLong(), a.get("commentTime").getAsLong());
            }
        });
        COMMENTS.put(p.skuId, list);
        return list;
    }

    /** Share of comments scored 4 or 5, in whole percent; 100 without comments. */
    static String positiveRate(List<JsonObject> list) {
        int good = 0;
        for (JsonObject c : list) {
            good += c.get("score").getAsInt() >= 4 ? 1 : 0;
        }
        return String.valueOf(list.isEmpty() ? 100 : Math.round(100f * good / list.size()));
    }

    /** 7fresh.comment.ware, read into ProductDetailCommentBean: the newest two and the totals. */
    static synchronized JsonObject commentSummary(ShopBackend.Product p) {
        List<JsonObject> list = comments(p);
        JsonArray newest = new JsonArray();
        for (int i = 0; i < list.size() && i < 2; i++) {
            newest.add(list.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("commentShow", true);
        data.addProperty("totalNum", list.size());
        data.addProperty("positiveRate", positiveRate(list));
        data.add("commentList", newest);
        return data;
    }

    /** 7fresh.comment.listByWare, read into GoodCommentsList: page (from 1) of pageSize comments. */
    static synchronized JsonObject commentPage(ShopBackend.Product p, int page, int pageSize, int feature) {
        List<JsonObject> all = comments(p);
        List<JsonObject> withPictures = new ArrayList<JsonObject>();
        for (JsonObject c : all) {
            if (c.getAsJsonArray("commentImages").size() > 0) {
                withPictures.add(c);
            }
        }
        List<JsonObject> list = feature == 4 ? withPictures : all;
        page = Math.max(1, page);
        pageSize = pageSize < 1 ? 10 : pageSize;
        JsonArray pageList = new JsonArray();
        for (int i = (page - 1) * pageSize; i < list.size() && i < page * pageSize; i++) {
            pageList.add(list.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("totalNum", all.size());
        data.addProperty("haveImgNum", withPictures.size());
        data.addProperty("totalPage", (list.size() + pageSize - 1) / pageSize);
        data.addProperty("positiveRate", positiveRate(all));
        data.add("pageList", pageList);
        return data;
    }

    /** 7fresh.ware.createStockNotice, as ProductDetailActivity.NoticeCallback reads it. */
    static synchronized JsonObject stockNotice(String user, ShopBackend.Product p, String storeId) {
        if (p.stock.get(storeId) > 0) {
            JsonObject data = ShopBackend.refused(p.name + " is in stock");
            data.addProperty("createNotice", false);
            return data;
        }
        Set<String> notices = STOCK_NOTICES.get(user);
        if (notices == null) {
            notices = new LinkedHashSet<String>();
            STOCK_NOTICES.put(user, notices);
        }
        boolean added = notices.add(storeId + ":" + p.skuId);
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("createNotice", true);
        data.addProperty("noticeTip", added ? "We will tell you when " + p.name + " is back in stock"
                : "You will already be told when " + p.name + " is back in stock");
        return data;
    }

    /** 7fresh.text.get for a product's share, read into RuleTextBean. */
    static JsonObject shareText(ShopBackend.Product p, ShopBackend.Store store) {
        JsonObject text = new JsonObject();
        text.addProperty("title", "Share with friends");
        text.addProperty("subTitle", "");
        text.addProperty("context", "Friends who open your link see " + p.name + " at " + store.name);
        text.addProperty("sp", "app");
        JsonObject ad = new JsonObject();
        ad.addProperty("title", p.name + " at " + store.name);
        ad.addProperty("context", (p.ad != null ? p.ad + ": " : "") + p.name + " for " + p.price + " / " + p.unit);
        ad.addProperty("imgUrl", p.image);
        ad.addProperty("shareUrl", "");
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("text", text);
        data.add("shareAppAd", ad);
        return data;
    }

    /** 7fresh.share.callback: the share is recorded. */
    static JsonObject shareCallback(String pin, String shareType, String pageNo) {
        synchronized (SHARES) {
            SHARES.add(pin + "|" + shareType + "|" + pageNo);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return data;
    }
}
