package shopbackend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** Test setup and checks on the local shop backend's state, reached from the tests' packages. */
public class ShopState {

    /** Puts count of skuId into the user's cart of the store, checked. */
    public static void putInCart(String user, String storeId, String skuId, int count) {
        synchronized (ShopBackend.class) {
            CartOrders.cartOf(user + "@" + storeId).put(skuId, count);
        }
    }

    /** Saves an address for the user as address.save would; answers its addressId. */
    public static int addAddress(String user, String name, String where, double lat, double lon) {
        JsonObject body = new JsonObject();
        body.addProperty("userName", name);
        body.addProperty("mobile", "13800138000");
        body.addProperty("where", where);
        body.addProperty("lat", String.valueOf(lat));
        body.addProperty("lon", String.valueOf(lon));
        body.addProperty("isDefault", 1);
        synchronized (ShopBackend.class) {
            return Addresses.save(user, body, null).get("addressId").getAsInt();
        }
    }

    /** The orders the user placed, oldest first. */
    public static List<JsonObject> orders(String user) {
        synchronized (ShopBackend.class) {
            List<JsonObject> orders = CartOrders.ORDER_INFO.get(user);
            return orders == null ? new java.util.ArrayList<JsonObject>() : orders;
        }
    }

    public static Map<String, Integer> cart(String user, String storeId) {
        synchronized (ShopBackend.class) {
            return new java.util.HashMap<String, Integer>(CartOrders.cartOf(user + "@" + storeId));
        }
    }

    /** Places an order of the user's checked cart wares of the store to the given address. */
    public static long placeOrder(String user, String storeId, int addressId) {
        JsonObject body = new JsonObject();
        JsonObject address = new JsonObject();
        address.addProperty("addressId", addressId);
        body.add("addressInfo", address);
        Map<String, String> params = new java.util.HashMap<String, String>();
        JsonObject data;
        synchronized (ShopBackend.class) {
            data = CartOrders.settle(new ShopBackend.Call("7fresh.order.submit", body, params, storeId, user), true);
        }
        return data.getAsJsonObject("submitOrderInfo").get("orderId").getAsLong();
    }

    /** The payment stand-in reports the order's money received (once a payment was started). */
    public static void setPaid(long orderId) {
        synchronized (ShopBackend.class) {
            CartOrders.setPaid(orderId);
        }
    }

    /** The channel of the payment started for the order, or null. */
    public static Integer payment(long orderId) {
        synchronized (ShopBackend.class) {
            return CartOrders.PAYMENTS.get(orderId);
        }
    }
}
