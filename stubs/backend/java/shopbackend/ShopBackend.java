// A local stand-in, written for this project, for the shop's backend server: the mobileDispatch
// endpoint that HttpGroup calls as https://<API_HOST>?api=7fresh.<id>. It serves from
// catalogue.json and in-memory state: the home page (index.index, with a store's red packet floor
// until the user grabbed it), the red packet grab (index.grabRedPacket, once per user and store),
// the search hint (search.defaultKeyWord) and the cart count (cart.cartNum, per user key or, when
// not signed in, per uuid param, and per store); and for signed-in users only the message list
// (message.getMessageInfoList), marking it read (message.readMessage), whether the user has no
// order yet (newUser.isNewUser) and the self-service cart's status (bike.buyStatus). A user key
// that is not signed in (an expired ticket) gets code "3" there; a guest, with no key, gets an
// empty message list. Any other id is refused with "unknown api". The user key is the wsKey or
// pt_key cookie: a ticket the sign-in stand-in issued (jd.wjlogin_sdk's WJLoginHelper records it
// with its pin in a system property), or a key signed in by signIn; the state is kept per pin.
// The answer is {"code":"0","data":{...}}. The store is data's storeId, else the storeId param,
// else the catalogue's default store. The catalogue's pictures are served on 127.0.0.1:8445.
package shopbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import localserver.LocalServer;

public class ShopBackend {

    public static final int PORT = 8443;
    static final int IMAGE_PORT = 8445;

    // Robolectric may load this class once per sandbox, so whether the server runs and which keys
    // are signed in are kept in system properties, which every copy of the class sees.
    static final String STARTED = "shopbackend.started";
    static final String SIGNED_IN = "shopbackend.signedIn";

    static Catalogue catalogue;
    static final Map<String, List<JsonObject>> INBOX = new HashMap<String, List<JsonObject>>();
    /** Per user, how many of the newest messages of the inbox are unread. */
    static final Map<String, Integer> UNREAD = new HashMap<String, Integer>();
    /** "user@storeId" of every red packet grabbed or store coupon code scanned: the user has its coupons. */
    static final Set<String> GRABBED = new HashSet<String>();
    /** Per user, the ids of the orders placed (by CartOrders' order.submit, which keeps the orders). */
    static final Map<String, List<Long>> ORDERS = new HashMap<String, List<Long>>();
    /** Per user, the self-service cart's bikeInfo; none until a cart is taken. */
    static final Map<String, JsonObject> BIKES = new HashMap<String, JsonObject>();
    /** Per "cart owner@storeId", the count of each skuId in the cart. */
    static final Map<String, Map<String, Integer>> CARTS = new HashMap<String, Map<String, Integer>>();

    static class Catalogue {
        String defaultStore;
        List<Store> stores;
        List<Category> categories;
        List<Product> products;
    }

    static class Store {
        String storeId;
        String name;
        List<String> notices;
        RedPacket redPacket;
    }

    static class RedPacket {
        String image;
        List<Coupon> coupons;
    }

    /** Read by RedPacketAdapter: limit 1 online and in store, 2 online, 3 in store. */
    static class Coupon {
        double amount;
        double needMoney;
        int limit;
        int couponType;
        String validate;
    }

    static class Category {
        String id;
        String name;
        String image;
    }

    static class Product {
        String skuId;
        String name;
        String price;
        String marketPrice;
        String unit;
        String image;
        String category;
        String ad;
        Map<String, Integer> stock;
    }

    /** Starts the server on 127.0.0.1:8443 once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            InputStream in = ShopBackend.class.getResourceAsStream("/catalogue.json");
            catalogue = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Catalogue.class);
            in.close();

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            in = ShopBackend.class.getResourceAsStream("/server.p12");
            keyStore.load(in, "changeit".toCharArray());
            in.close();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer server = LocalServer.bind(HttpsServer.create(), PORT);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/mwp/mobileDispatch", new Dispatch());
            server.createContext("/service/", new PayService());
            server.setExecutor(Executors.newCachedThreadPool(LocalServer.daemonThreads("shopbackend")));
            LocalServer.startAsDaemon(server);
            startImages();
            System.setProperty(STARTED, "true");
        } catch (Exception e) {
            throw new IllegalStateException("shop backend could not start", e);
        }
    }

    /**
     * The catalogue's pictures, over plain HTTP on 127.0.0.1:8445: /img/NAME answers a small PNG
     * of one colour worked out from NAME, so each product shows its own placeholder; /page/ serves
     * the web pages the answers link to (Pages); /upload/ the uploaded pictures and /afs/ the
     * after-sales' progress pages (AfterSales); /invoice/ the invoices of orders (OrdersPart).
     */
    static void startImages() throws IOException {
        final HttpServer images =
                HttpServer.create(new InetSocketAddress("127.0.0.1", IMAGE_PORT), 0);
        images.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BufferedImage picture = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                int rgb = 0x404040 | (exchange.getRequestURI().getPath().hashCode() & 0x7f7f7f);
                for (int x = 0; x < 16; x++) {
                    for (int y = 0; y < 16; y++) {
                        picture.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(picture, "png", png);
                LocalServer.answer(exchange, 200, "image/png", png.toByteArray());
            }
        });
        images.createContext("/page/", new Pages());
        images.createContext("/upload/", new AfterSales());
        images.createContext("/afs/", new AfterSales());
        images.createContext("/invoice/", new OrdersPart());
        images.setExecutor(Executors.newSingleThreadExecutor(LocalServer.daemonThreads("shopbackend-images")));
        images.start();
    }

    /** From now on the key is accepted as the wsKey or pt_key cookie of a signed-in user, whose
     *  pin is the key itself. */
    public static synchronized void signIn(String key) {
        String keys = System.getProperty(SIGNED_IN, "");
        System.setProperty(SIGNED_IN, keys + key + "\n");
    }

    /** The pin of a signed-in key: the pin the sign-in stand-in issued the ticket for, or the key
     *  itself if signIn signed it in; null for any other key. */
    static String pinOf(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (String ticket : System.getProperty(jd.wjlogin_sdk.common.WJLoginHelper.TICKETS, "").split("\n")) {
            if (ticket.startsWith(key + "=")) {
                return ticket.substring(key.length() + 1);
            }
        }
        return Arrays.asList(System.getProperty(SIGNED_IN, "").split("\n")).contains(key) ? key : null;
    }

    /** Runs the server until the process is stopped; each argument is signed in as a user key. */
    public static void main(String[] args) throws InterruptedException {
        start();
        for (String key : args) {
            signIn(key);
        }
        System.out.println("shop backend on https://127.0.0.1:" + PORT + "/mwp/mobileDispatch");
        Thread.currentThread().join();
    }

    /** One part of the shop's API, in a file of its own; answer gives null for ids it does not serve. */
    interface Part {
        JsonObject answer(Call call);
    }

    /** One request as the parts see it. A part sets sessionNeeded to answer code "3". */
    static class Call {
        final String api;
        final JsonObject body;
        final Map<String, String> params;
        final String storeId;
        /** The signed-in user's pin; null for a guest. */
        final String user;
        boolean sessionNeeded;
        /** The request's body as sent (an upload's multipart form). */
        byte[] raw;

        Call(String api, JsonObject body, Map<String, String> params, String storeId, String user) {
            this.api = api;
            this.body = body;
            this.params = params;
            this.storeId = storeId;
            this.user = user;
        }

        /** Whose cart or state this is: the signed-in user, else the phone's uuid. */
        String owner() {
            return user != null ? user : "uuid:" + params.get("uuid");
        }
    }

    /** The parts of the API served from files of their own. */
    static final List<Part> PARTS = new ArrayList<Part>();
    static { PARTS.add(new Browse()); }
    static { PARTS.add(new CartOrders()); }
    static { PARTS.add(new Addresses()); }
    static { PARTS.add(new ProductPart()); }
    static { PARTS.add(new OrdersPart()); }
    static { PARTS.add(new Account()); }
    static { PARTS.add(new FreePay()); }
    static { PARTS.add(new AfterSales()); }

    static class Dispatch implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> params = new LinkedHashMap<String, String>();
            addPairs(params, exchange.getRequestURI().getRawQuery());
            byte[] raw = LocalServer.bytes(exchange.getRequestBody());
            addPairs(params, new String(raw, "UTF-8"));
            // A GET carries data a second time, encoded once more by okhttp.
            String data = params.containsKey("data") ? params.get("data") : "{}";
            if (data.startsWith("%")) {
                data = decode(data);
            }
            String key = cookie(exchange, "wsKey");
            if (key == null || key.isEmpty()) {
                key = cookie(exchange, "pt_key");
            }
            String user = pinOf(key);

            String code = "0";
            JsonObject answer;
            try {
                JsonObject body = JsonParser.parseString(data).getAsJsonObject();
                String api = params.get("api");
                String storeId = params.containsKey("storeId") ? params.get("storeId") : "";
                if (body.has("storeId") && !body.get("storeId").isJsonNull()) {
                    storeId = body.get("storeId").getAsString();
                }
                boolean signedIn = user != null;
                if ("7fresh.index.index".equals(api)) {
                    answer = home(storeId, params.get("startF"), params.get("endF"), signedIn ? user : null);
                } else if ("7fresh.search.defaultKeyWord".equals(api)) {
                    answer = defaultKeyWord(storeId);
                } else if ("7fresh.cart.cartNum".equals(api)) {
                    answer = cartNum(signedIn ? user : "uuid:" + params.get("uuid"), storeId);
                } else if ((key == null || key.isEmpty()) && "7fresh.message.getMessageInfoList".equals(api)) {
                    answer = messages(null, body);
                } else if (!signedIn && Arrays.asList("7fresh.message.getMessageInfoList",
                        "7fresh.message.readMessage", "7fresh.index.grabRedPacket",
                        "7fresh.newUser.isNewUser", "7fresh.bike.buyStatus").contains(api)) {
                    code = "3";
                    answer = refused("please sign in");
                } else if ("7fresh.message.getMessageInfoList".equals(api)) {
                    answer = messages(user, body);
                } else if ("7fresh.message.readMessage".equals(api)) {
                    answer = readMessages(user);
                } else if ("7fresh.index.grabRedPacket".equals(api)) {
                    answer = grabRedPacket(user, storeId);
                } else if ("7fresh.newUser.isNewUser".equals(api)) {
                    answer = isNewUser(user);
                } else if ("7fresh.bike.buyStatus".equals(api)) {
                    answer = buyStatus(user);
                } else {
                    Call call = new Call(api, body, params, storeId, signedIn ? user : null);
                    call.raw = raw;
                    answer = null;
                    for (Part part : PARTS) {
                        answer = answer != null ? answer : part.answer(call);
                    }
                    if (call.sessionNeeded) {
                        code = "3";
                        answer = refused("please sign in");
                    } else if (answer == null) {
                        answer = refused("unknown api");
                    }
                }
            } catch (RuntimeException e) {
                answer = refused("bad request: " + e.getMessage());
            }

            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", code);
            envelope.add("data", answer);
            LocalServer.answer(exchange, 200, "application/json; charset=utf-8", envelope.toString());
        }
    }

    /** Adds "k=v&k2=v2" pairs, each decoded once; a key seen earlier keeps its first value. */
    static void addPairs(Map<String, String> params, String pairs) {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!params.containsKey(key)) {
                params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    static JsonObject refused(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject action(int urlType, String toUrl, String clsTag) {
        JsonObject o = new JsonObject();
        o.addProperty("urlType", urlType);
        o.addProperty("toUrl", toUrl);
        o.addProperty("clsTag", clsTag);
        return o;
    }

    static JsonObject floor(int floorType) {
        JsonObject o = new JsonObject();
        o.addProperty("floorType", floorType);
        return o;
    }

    /** A product as the floor views read it; status 2 is on sale, 5 out of stock; pop as Browse.pop. */
    static JsonObject ware(Product p, String storeId) {
        JsonObject o = new JsonObject();
        o.addProperty("skuId", p.skuId);
        o.addProperty("skuName", p.name);
        o.addProperty("imgUrl", p.image);
        o.addProperty("jdPrice", p.price);
        if (p.marketPrice != null) {
            o.addProperty("marketPrice", p.marketPrice);
        }
        o.addProperty("buyUnit", p.unit);
        if (p.ad != null) {
            o.addProperty("advertisement", p.ad);
        }
        o.addProperty("status", p.stock.get(storeId) > 0 ? 2 : 5);
        o.addProperty("buyButtonType", 0);
        o.addProperty("pop", Browse.pop(p));
        o.addProperty("clsTag", "home_sku_" + p.skuId);
        return o;
    }

    static Store store(String storeId) {
        if (storeId.isEmpty()) {
            storeId = catalogue.defaultStore;
        }
        for (Store s : catalogue.stores) {
            if (s.storeId.equals(storeId)) {
                return s;
            }
        }
        return null;
    }

    /**
     * The home floors of a store: a banner of its categories, its notices with the catalogue's
     * homeLinks (rows that open the lists and pages by their action), a title and one floor per
     * advertised product, then a theme floor per category. startF..endF (inclusive) picks a
     * page of floors when both are given. A store's red packet comes first as a pop floor (type 21,
     * popCondition 2, as HomeFragment.renderFloors reads it) until the signed-in user grabbed it.
     * The catalogue's homeFloors of the store add its pay entries (type 3, labelled with its
     * jdpaytxt and membershiptxt) and its flash sale (type 5, seckillFloor) before the themes, and
     * give each category's theme its form: "list" (7, a horizontal list), "rows"
     * (7 with horizontalScrollIndicator 0, a header and a row per ware) or "compact" (23).
     */
    static JsonObject home(String storeId, String startF, String endF, String user) {
        Store store = store(storeId);
        if (store == null) {
            return refused("unknown store " + storeId);
        }
        JsonArray floors = new JsonArray();
        if (store.redPacket != null && !grabbed(user, store.storeId)) {
            JsonObject red = floor(21);
            red.addProperty("popCondition", 2);
            red.addProperty("image", store.redPacket.image);
            red.add("action", action(5, "", "home_red_packet_" + store.storeId));
            floors.add(red);
        }
        int top = floors.size();
        JsonObject shows = Browse.data().getAsJsonObject("homeFloors").getAsJsonObject(store.storeId);
        shows = shows == null ? new JsonObject() : shows;
        JsonArray forms = shows.has("themes") ? shows.getAsJsonArray("themes") : new JsonArray();
        JsonArray banners = new JsonArray();
        List<JsonObject> themes = new ArrayList<JsonObject>();
        for (Category c : catalogue.categories) {
            JsonArray items = new JsonArray();
            for (Product p : catalogue.products) {
                if (p.category.equals(c.id) && p.stock.containsKey(store.storeId)) {
                    items.add(ware(p, store.storeId));
                }
            }
            if (items.size() == 0) {
                continue;
            }
            JsonObject banner = new JsonObject();
            banner.addProperty("image", c.image);
            banner.addProperty("title", c.name);
            banner.add("action", action(5, "", "home_banner_" + c.id));
            banners.add(banner);

            String form = themes.size() < forms.size() ? forms.get(themes.size()).getAsString() : "list";
            JsonObject theme = floor(form.equals("compact") ? 23 : 7);
            theme.addProperty("firstTitle", c.name);
            theme.addProperty("sencondTitle", items.size() + " products");
            theme.addProperty("image", c.image);
            theme.addProperty("horizontalScrollIndicator", form.equals("rows") ? 0 : 1);
            theme.add("action", action(5, "", "home_theme_" + c.id));
            theme.add("items", items);
            themes.add(theme);
        }
        JsonObject banner = floor(1);
        banner.add("items", banners);
        floors.add(banner);

        JsonObject news = floor(2);
        JsonArray notices = new JsonArray();
        for (String notice : store.notices) {
            JsonObject item = new JsonObject();
            item.addProperty("title", notice);
            notices.add(item);
        }
        notices.addAll(Browse.data().getAsJsonArray("homeLinks"));
        news.add("items", notices);
        floors.add(news);

        for (Product p : catalogue.products) {
            if (p.ad != null && p.stock.containsKey(store.storeId)) {
                if (floors.size() == top + 2) {
                    JsonObject title = floor(8);
                    title.addProperty("firstTitle", "Today's picks");
                    floors.add(title);
                }
                JsonObject pick = floor(6);
                JsonArray items = new JsonArray();
                items.add(ware(p, store.storeId));
                pick.add("items", items);
                floors.add(pick);
            }
        }
        if (shows.has("pay") && shows.get("pay").getAsBoolean()) {
            JsonObject pay = floor(3);
            JsonArray entries = new JsonArray();
            for (String name : new String[]{"jdpaytxt", "membershiptxt"}) {
                JsonObject entry = new JsonObject();
                entry.addProperty("title", Browse.text(Account.storeData(store.storeId), name));
                entries.add(entry);
            }
            pay.add("items", entries);
            floors.add(pay);
        }
        JsonObject sale = shows.has("seckill") && shows.get("seckill").getAsBoolean() ? seckillFloor(store.storeId) : null;
        if (sale != null) {
            floors.add(sale);
        }
        for (JsonObject theme : themes) {
            floors.add(theme);
        }

        int remaining = 0;
        if (startF != null && endF != null) {
            int from = Math.max(0, Integer.parseInt(startF));
            int to = Math.min(floors.size() - 1, Integer.parseInt(endF));
            JsonArray page = new JsonArray();
            for (int i = from; i <= to; i++) {
                page.add(floors.get(i));
            }
            remaining = Math.max(0, floors.size() - 1 - to);
            floors = page;
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("storeId", store.storeId);
        data.addProperty("remainingFloor", remaining);
        data.add("floors", floors);
        return data;
    }

    /**
     * The flash-sale floor of a store: the first session Browse.seckill runs (the running one, else
     * the next) with wares there, its time the hour the session ends (started) or starts, as the
     * floor's label reads it, and restseckillTime the milliseconds left till then.
     */
    static JsonObject seckillFloor(String storeId) {
        JsonArray sessions = Browse.seckill(storeId, "", 1, 1).getAsJsonObject("seckillResult").getAsJsonArray("seckillList");
        for (int i = 0; i < sessions.size(); i++) {
            JsonObject session = sessions.get(i).getAsJsonObject();
            JsonArray wares = Browse.seckill(storeId, String.valueOf(i), 1, 100).getAsJsonObject("seckillResult").getAsJsonArray("wareList");
            long until = session.get("restseckillTime").getAsLong();
            if (wares.size() > 0 && until > System.currentTimeMillis()) {
                JsonObject floor = floor(5);
                floor.addProperty("time", new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(until)));
                floor.add("started", session.get("started"));
                floor.addProperty("restseckillTime", until - System.currentTimeMillis());
                floor.add("items", wares);
                return floor;
            }
        }
        return null;
    }

    /** Page pageNumber (from 1) of pageCount messages, newest first, and how many are unread; a
     *  guest (user null) has none. */
    static JsonObject messages(String user, JsonObject body) {
        int page = intOf(body, "pageNumber", 1);
        int size = intOf(body, "pageCount", 10);
        if (page < 1) {
            page = 1;
        }
        if (size < 1) {
            size = 10;
        }
        List<JsonObject> inbox = user == null ? new ArrayList<JsonObject>() : inbox(user);
        JsonArray msgLists = new JsonArray();
        for (int i = (page - 1) * size; i < inbox.size() && i < page * size; i++) {
            msgLists.add(inbox.get(i));
        }
        JsonObject list = new JsonObject();
        list.add("msgLists", msgLists);
        list.addProperty("unReadCounts", user == null ? 0 : unread(user));
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("messageInfoList", list);
        return data;
    }

    static int intOf(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    /** A new user's inbox, all unread: an arrival notice per catalogue product, two coupons and an
     *  update per order placed. */
    static synchronized List<JsonObject> inbox(String user) {
        List<JsonObject> inbox = INBOX.get(user);
        if (inbox == null) {
            inbox = new ArrayList<JsonObject>();
            long now = System.currentTimeMillis();
            for (Product p : catalogue.products) {
                JsonObject extras = extras(7, 7, user);
                extras.addProperty("skuId", p.skuId);
                extras.addProperty("skuName", p.name);
                extras.addProperty("jdPrice", p.price);
                extras.addProperty("buyUnit", p.unit);
                inbox.add(message(now - inbox.size() * 3600000L, "Back in stock",
                        p.name + " is back in stock.", "", p.image, extras));
            }
            for (int i = 1; i <= 2; i++) {
                inbox.add(message(now - inbox.size() * 3600000L, "New coupon",
                        "A coupon was added to your account.", Pages.link("coupons", user), "",
                        extras(2, 2, user)));
            }
            for (Long orderId : orders(user)) {
                JsonObject extras = extras(4, 3, user);
                extras.addProperty("orderId", orderId);
                inbox.add(message(now - inbox.size() * 3600000L, "Order update",
                        "Order " + orderId + " is on its way.", "", "", extras));
            }
            INBOX.put(user, inbox);
            UNREAD.put(user, inbox.size());
        }
        return inbox;
    }

    static JsonObject extras(int markType, int messageType, String pin) {
        JsonObject o = new JsonObject();
        o.addProperty("markType", markType);
        o.addProperty("messageType", messageType);
        o.addProperty("pin", pin);
        return o;
    }

    static JsonObject message(long sendTime, String title, String content, String url,
                                      String imgUrl, JsonObject extras) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("url", url);
        o.addProperty("imgUrl", imgUrl);
        o.addProperty("sendTime", sendTime);
        o.addProperty("extras", extras.toString());
        return o;
    }

    static synchronized int unread(String user) {
        inbox(user);
        return UNREAD.get(user);
    }

    /** 7fresh.message.readMessage: every message of the user's inbox now counts as read. */
    static synchronized JsonObject readMessages(String user) {
        inbox(user);
        UNREAD.put(user, 0);
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return data;
    }

    static synchronized List<Long> orders(String user) {
        List<Long> orders = ORDERS.get(user);
        return orders == null ? new ArrayList<Long>() : orders;
    }

    /** 7fresh.newUser.isNewUser: isNew "1" (as DynamicFragment.NewUserCallback reads it) while the
     *  user has placed no order, else "0". */
    static JsonObject isNewUser(String user) {
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("isNew", orders(user).isEmpty() ? "1" : "0");
        return data;
    }

    static synchronized boolean grabbed(String user, String storeId) {
        return user != null && GRABBED.contains(user + "@" + storeId);
    }

    /**
     * 7fresh.index.grabRedPacket, read into RedPacketBean: status 1 with the store's coupons in
     * grabRedPackets the first time, 2 once grabbed, 3 (empty) where the store has no red packet.
     */
    static synchronized JsonObject grabRedPacket(String user, String storeId) {
        Store store = store(storeId);
        if (store == null) {
            return refused("unknown store " + storeId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        if (store.redPacket == null) {
            data.addProperty("status", 3);
            data.addProperty("grabTextNotice", "No red packet here");
            data.addProperty("grabSubTextNotice", store.name + " has no red packet right now.");
        } else if (!GRABBED.add(user + "@" + store.storeId)) {
            data.addProperty("status", 2);
            data.addProperty("grabTextNotice", "Already grabbed");
            data.addProperty("grabSubTextNotice", "You grabbed the red packet of " + store.name + " before.");
        } else {
            data.addProperty("status", 1);
            data.addProperty("grabTextNotice", "You got " + store.redPacket.coupons.size() + " coupons");
            data.addProperty("grabSubTextNotice", "They are in your account now.");
            data.add("grabRedPackets", new Gson().toJsonTree(store.redPacket.coupons));
        }
        return data;
    }

    /**
     * 7fresh.search.defaultKeyWord, as HomeFragment2.SearchKeywordCallback reads it: the name of the
     * store's advertised product with the most stock.
     */
    static JsonObject defaultKeyWord(String storeId) {
        Store store = store(storeId);
        if (store == null) {
            return refused("unknown store " + storeId);
        }
        Product best = null;
        for (Product p : catalogue.products) {
            Integer stock = p.stock.get(store.storeId);
            if (p.ad != null && stock != null && stock > 0 && (best == null || stock > best.stock.get(store.storeId))) {
                best = p;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("storeId", store.storeId);
        data.addProperty("defaultKeyWord", best == null ? "" : best.name);
        return data;
    }

    /**
     * 7fresh.bike.buyStatus, read into UpcBean: bikeInfo.status 0 (no self-service cart in use)
     * unless the user's state holds a cart.
     */
    static synchronized JsonObject buyStatus(String user) {
        JsonObject bike = BIKES.get(user);
        if (bike == null) {
            bike = new JsonObject();
            bike.addProperty("status", 0);
            bike.addProperty("cartNo", "");
            bike.addProperty("cmdNo", "");
            JsonObject text = new JsonObject();
            text.addProperty("showMsg", "No self-service cart in use");
            JsonArray texts = new JsonArray();
            texts.add(text);
            bike.add("showTextList", texts);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("bikeInfo", bike);
        return data;
    }

    /** 7fresh.cart.cartNum, as CartBadgeUpdater reads it: the count of all wares in the cart. */
    static synchronized JsonObject cartNum(String owner, String storeId) {
        Store store = store(storeId);
        if (store == null) {
            return refused("unknown store " + storeId);
        }
        int count = 0;
        Map<String, Integer> cart = CARTS.get(owner + "@" + store.storeId);
        if (cart != null) {
            for (int n : cart.values()) {
                count += n;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("storeId", store.storeId);
        data.addProperty("allCartWaresNumber", count);
        return data;
    }
}
