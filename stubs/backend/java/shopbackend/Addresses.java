// Part of the shop backend stand-in, written for this project: delivery addresses and store areas.
// Each store of catalogue.json has an area (centre lat/lon, radius in metres); a point is served
// by the store whose area holds it, the nearest centre first. Signed-in users keep their
// addresses here (7fresh.address.get / save / update / delete / getDefault); anyone may switch
// the current address (7fresh.ware.changeAddress, which answers the store that serves the point)
// and ask which points can be delivered to (7fresh.areastore.locationDelivery). Phone numbers are
// answered masked ("138****5678"); a masked number sent back in an update keeps the stored one.
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Addresses implements ShopBackend.Part {

    /** Per user key, the addresses saved, oldest first; each holds the full phone number. */
    static final Map<String, List<JsonObject>> ADDRESSES = new HashMap<String, List<JsonObject>>();
    /** Per cart owner, the address last switched to: addressId (0 for a bare point), lat, lon, storeId. */
    static final Map<String, JsonObject> CURRENT = new HashMap<String, JsonObject>();
    static int nextId = 1001;
    /** Store id to {lat, lon, radius}, read from catalogue.json on first use. */
    static Map<String, JsonObject> areas;

    @Override
    public JsonObject answer(ShopBackend.Call call) {
        String api = call.api;
        if ("7fresh.ware.changeAddress".equals(api)) {
            return changeAddress(call);
        } else if ("7fresh.areastore.locationDelivery".equals(api)) {
            return locationDelivery(call.body);
        } else if ("7fresh.areastore.selectShopAreaByIds".equals(api)) {
            return shopAreas();
        } else if (!api.startsWith("7fresh.address.")) {
            return null;
        } else if (call.user == null) {
            call.sessionNeeded = true;
            return null;
        } else if ("7fresh.address.get".equals(api)) {
            return list(call);
        } else if ("7fresh.address.save".equals(api)) {
            return save(call.user, call.body, null);
        } else if ("7fresh.address.update".equals(api)) {
            JsonObject old = find(call.user, intOf(call.body, "addressId"));
            return old == null ? failure("No such address") : save(call.user, call.body, old);
        } else if ("7fresh.address.delete".equals(api)) {
            return delete(call.user, intOf(call.body, "addressId"));
        } else if ("7fresh.address.getDefault".equals(api)) {
            return getDefault(call.user);
        }
        return null;
    }

    static synchronized Map<String, JsonObject> areas() {
        if (areas == null) {
            areas = new HashMap<String, JsonObject>();
            try {
                InputStreamReader in = new InputStreamReader(
                        Addresses.class.getResourceAsStream("/catalogue.json"), "UTF-8");
                JsonObject catalogue = JsonParser.parseReader(in).getAsJsonObject();
                in.close();
                for (JsonElement s : catalogue.getAsJsonArray("stores")) {
                    JsonObject store = s.getAsJsonObject();
                    if (store.has("area")) {
                        areas.put(store.get("storeId").getAsString(), store.getAsJsonObject("area"));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("catalogue.json unreadable", e);
            }
        }
        return areas;
    }

    /** Metres between two points on the earth. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The store whose area holds the point, the nearest centre first; null outside every area. */
    static String storeAt(double lat, double lon) {
        String best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map.Entry<String, JsonObject> e : areas().entrySet()) {
            JsonObject area = e.getValue();
            double d = distance(lat, lon, area.get("lat").getAsDouble(), area.get("lon").getAsDouble());
            if (d <= area.get("radius").getAsDouble() && d < bestDistance) {
                best = e.getKey();
                bestDistance = d;
            }
        }
        return best;
    }

    static String storeAt(JsonObject address) {
        Double lat = number(address, "lat");
        Double lon = number(address, "lon");
        return lat == null || lon == null ? null : storeAt(lat, lon);
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    static Double number(JsonObject o, String key) {
        try {
            return Double.valueOf(text(o, key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int intOf(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(text(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject success(String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("msg", msg);
        return data;
    }

    static JsonObject failure(String msg) {
        return ShopBackend.refused(msg);
    }

    static synchronized List<JsonObject> addresses(String user) {
        List<JsonObject> list = ADDRESSES.get(user);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            ADDRESSES.put(user, list);
        }
        return list;
    }

    static synchronized JsonObject find(String user, int addressId) {
        for (JsonObject a : addresses(user)) {
            if (a.get("addressId").getAsInt() == addressId) {
                return a;
            }
        }
        return null;
    }

    /** An address as AddressInfoBean reads it; supportDelivery against storeId when one is given. */
    static JsonObject view(JsonObject stored, String storeId) {
        JsonObject o = stored.deepCopy();
        String mobile = text(stored, "mobile");
        if (mobile.length() >= 7) {
            o.addProperty("mobile", mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
        }
        String store = storeAt(stored);
        o.addProperty("storeId", store == null ? 0 : Integer.parseInt(store));
        o.addProperty("supportDelivery", store != null && (storeId.isEmpty() || store.equals(storeId)));
        return o;
    }

    /**
     * 7fresh.address.get: the user's addresses, read into AddressInfoList. With group "true"
     * (the settlement's list) those the current store delivers to come first.
     */
    static synchronized JsonObject list(ShopBackend.Call call) {
        List<JsonObject> deliverable = new ArrayList<JsonObject>();
        List<JsonObject> others = new ArrayList<JsonObject>();
        boolean group = "true".equals(text(call.body, "group"));
        for (JsonObject a : addresses(call.user)) {
            JsonObject o = view(a, call.storeId);
            (group && !o.get("supportDelivery").getAsBoolean() ? others : deliverable).add(o);
        }
        JsonArray infos = new JsonArray();
        for (JsonObject o : deliverable) {
            infos.add(o);
        }
        for (JsonObject o : others) {
            infos.add(o);
        }
        JsonObject data = success("");
        data.add("addressInfos", infos);
        return data;
    }

    /**
     * 7fresh.address.save (old null) and 7fresh.address.update: read into AddAddressBean. A
     * receiver, a phone number, a place (lat/lon) and the door number are needed.
     */
    static synchronized JsonObject save(String user, JsonObject body, JsonObject old) {
        String mobile = text(body, "mobile");
        if (old != null && mobile.contains("****")) {
            mobile = text(old, "mobile");
        }
        if (text(body, "userName").isEmpty()) {
            return failure("Please enter the receiver's name");
        } else if (mobile.isEmpty()) {
            return failure("Please enter a phone number");
        } else if (number(body, "lat") == null || number(body, "lon") == null) {
            return failure("Please pick the place on the map");
        } else if (text(body, "where").isEmpty()) {
            return failure("Please enter the building and door number");
        }
        JsonObject a = old != null ? old : new JsonObject();
        if (old == null) {
            a.addProperty("addressId", nextId++);
            addresses(user).add(a);
        }
        a.addProperty("userName", text(body, "userName"));
        a.addProperty("mobile", mobile);
        a.addProperty("where", text(body, "where"));
        a.addProperty("addressExt", text(body, "addressExt"));
        a.addProperty("addressSummary", text(body, "addressSummary"));
        a.addProperty("lat", text(body, "lat"));
        a.addProperty("lon", text(body, "lon"));
        int isDefault = intOf(body, "isDefault");
        if (isDefault == 1) {
            for (JsonObject other : addresses(user)) {
                other.addProperty("isDefault", 0);
            }
        }
        a.addProperty("isDefault", isDefault);
        JsonObject data = success(old == null ? "Address saved" : "Address updated");
        data.addProperty("addressId", a.get("addressId").getAsInt());
        return data;
    }

    /** 7fresh.address.delete; the current address, when it was this one, is forgotten. */
    static synchronized JsonObject delete(String user, int addressId) {
        JsonObject a = find(user, addressId);
        if (a == null) {
            return failure("No such address");
        }
        addresses(user).remove(a);
        JsonObject current = CURRENT.get(user);
        if (current != null && current.get("addressId").getAsInt() == addressId) {
            CURRENT.remove(user);
        }
        return success("Address deleted");
    }

    /**
     * 7fresh.address.getDefault, read into DefaultAddressBean: the address last switched to, else
     * the one marked default, else the first one a store delivers to; none when there is none.
     */
    static synchronized JsonObject getDefault(String user) {
        JsonObject current = CURRENT.get(user);
        JsonObject chosen = current == null ? null : find(user, current.get("addressId").getAsInt());
        for (JsonObject a : addresses(user)) {
            if (chosen == null && intOf(a, "isDefault") == 1) {
                chosen = a;
            }
        }
        for (JsonObject a : addresses(user)) {
            if (chosen == null && storeAt(a) != null) {
                chosen = a;
            }
        }
        JsonObject data = success("");
        if (chosen != null) {
            data.add("defaultAddress", view(chosen, ""));
        }
        return data;
    }

    /**
     * 7fresh.ware.changeAddress, read into ChangeAddressBean: the store serving lat/lon (or the
     * user's address addressId) becomes the owner's current one. Outside every area wareInfo is
     * invalid with a tip. With a skuId, addCart says whether that store has the ware in stock.
     */
    static synchronized JsonObject changeAddress(ShopBackend.Call call) {
        JsonObject point = call.body;
        int addressId = intOf(call.body, "addressId");
        JsonObject saved = call.user == null || addressId == 0 ? null : find(call.user, addressId);
        if ((number(point, "lat") == null || number(point, "lon") == null) && saved != null) {
            point = saved;
        }
        if (number(point, "lat") == null || number(point, "lon") == null) {
            return failure("No location given");
        }
        String storeId = storeAt(point);
        JsonObject wareInfo = new JsonObject();
        if (storeId == null) {
            wareInfo.addProperty("storeId", 0);
            wareInfo.addProperty("isInvalid", true);
            wareInfo.addProperty("invalidTip", "This address is outside our delivery area");
            wareInfo.addProperty("addCart", false);
        } else {
            wareInfo.addProperty("storeId", Integer.parseInt(storeId));
            wareInfo.addProperty("isInvalid", false);
            boolean addCart = true;
            String skuId = text(call.body, "skuId");
            for (ShopBackend.Product p : ShopBackend.catalogue.products) {
                if (p.skuId.equals(skuId)) {
                    Integer stock = p.stock.get(storeId);
                    addCart = stock != null && stock > 0;
                }
            }
            wareInfo.addProperty("addCart", addCart);
            JsonObject current = new JsonObject();
            current.addProperty("addressId", saved == null ? 0 : addressId);
            current.addProperty("lat", text(point, "lat"));
            current.addProperty("lon", text(point, "lon"));
            current.addProperty("storeId", storeId);
            CURRENT.put(call.owner(), current);
        }
        JsonObject data = success("");
        data.add("wareInfo", wareInfo);
        return data;
    }

    /**
     * 7fresh.areastore.locationDelivery, as SearchAddressActivity.matchDelivery reads it: for each
     * addressInfos point {addressId, lat, lon} whether a store delivers there, and which.
     */
    static JsonObject locationDelivery(JsonObject body) {
        JsonArray answers = new JsonArray();
        JsonArray points = body.has("addressInfos") ? body.getAsJsonArray("addressInfos") : new JsonArray();
        for (JsonElement e : points) {
            JsonObject point = e.getAsJsonObject();
            String storeId = storeAt(point);
            JsonObject o = new JsonObject();
            o.add("addressId", point.get("addressId"));
            o.addProperty("supportDelivery", storeId != null);
            o.addProperty("storeId", storeId == null ? 0 : Integer.parseInt(storeId));
            answers.add(o);
        }
        JsonObject data = success("");
        data.add("addressInfos", answers);
        return data;
    }

    /** 7fresh.areastore.selectShopAreaByIds: every store's delivery area. */
    static JsonObject shopAreas() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : areas().entrySet()) {
            JsonObject o = e.getValue().deepCopy();
            o.addProperty("storeId", e.getKey());
            ShopBackend.Store store = ShopBackend.store(e.getKey());
            o.addProperty("storeName", store == null ? "" : store.name);
            list.add(o);
        }
        JsonObject data = success("");
        data.add("shopAreas", list);
        return data;
    }
}
