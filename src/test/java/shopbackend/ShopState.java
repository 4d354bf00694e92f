/*
 * Lets tests set up and read the shop backend's state directly instead of through the app's
 * requests. Every method works under the ShopBackend.class lock, the lock the backend's Account
 * handlers also take, so each change is made whole while requests are being answered. Carts are
 * keyed "user@storeId" and add prices "user@storeId#skuId". A typical order of use is addAddress
 * and putInCart, then placeOrder, then payAndDeliver, payAndDispatch or setPaid with the returned
 * order id.
 */
package shopbackend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** Test setup and checks on the local shop backend's state, reached from the tests' packages. */
public class ShopState {

    /** Puts count of skuId into the user's cart of the store, checked, at its price now. */
    public static void putInCart(String user, String storeId, String skuId, int count) {
        synchronized (ShopBackend.class) {
            // The count replaces any count of that ware already in the cart; CartOrders.added is
            // then told of the addition as well.
            CartOrders.cartOf(user + "@" + storeId).put(skuId, count);
            CartOrders.added(user, storeId, skuId);
        }
    }

    /** The ware in the user's cart was put there at the given price (as during a flash sale). */
    public static void addedAt(String user, String storeId, String skuId, String price) {
        synchronized (ShopBackend.class) {
            CartOrders.ADD_PRICES.put(user + "@" + storeId + "#" + skuId, price);
        }
    }

    /** Makes the user staff, with a staff card of the balance. */
    public static void setStaff(String user, String balance) {
        synchronized (ShopBackend.class) {
            // The balance is parsed as a BigDecimal, so "100.50" keeps both decimals; text that is
            // not a number throws NumberFormatException.
            CartOrders.STAFF.put(user, new java.math.BigDecimal(balance));
        }
    }

    public static String staffBalance(String user) {
        synchronized (ShopBackend.class) {
            return CartOrders.money(CartOrders.STAFF.get(user));
        }
    }

    /** The user takes the new-user welfare, as newUser.applyWelfare does. */
    public static void takeWelfare(String user) {
        synchronized (ShopBackend.class) {
            Browse.welfare(user, true);
        }
    }

    /** The order was paid through JD Pay (its stand-in reports the money) and was delivered. */
    public static void payAndDeliver(String user, long orderId) {
        synchronized (ShopBackend.class) {
            // A payment with channel 1 is put first because setPaid acts only once a payment for
            // the order was started; the order found by its id as text is then marked delivered.
            CartOrders.PAYMENTS.put(orderId, 1);
            CartOrders.setPaid(orderId);
            OrdersPart.find(user, String.valueOf(orderId)).addProperty("delivered", true);
        }
    }

    /** The order was paid through JD Pay and the store sent it on its way. */
    public static void payAndDispatch(String user, long orderId) {
        synchronized (ShopBackend.class) {
            CartOrders.PAYMENTS.put(orderId, 1);
            CartOrders.setPaid(orderId);
            // As in payAndDeliver, except that the order gets "dispatched" instead of "delivered".
            OrdersPart.find(user, String.valueOf(orderId)).addProperty("dispatched", true);
        }
    }

    /** Saves an address for the user as address.save would; answers its addressId. */
    public static int addAddress(String user, String name, String where, double lat, double lon) {
        // The body holds the fields the save request carries; the mobile number is fixed, and lat
        // and lon go as text.
        JsonObject body = new JsonObject();
        body.addProperty("userName", name);
        body.addProperty("mobile", "13800138000");
        body.addProperty("where", where);
        body.addProperty("lat", String.valueOf(lat));
        body.addProperty("lon", String.valueOf(lon));
        // The address is always saved as the user's default.
        body.addProperty("isDefault", 1);
        synchronized (ShopBackend.class) {
            // Addresses.save gets null for its third argument; the addressId it answers is what
            // placeOrder takes.
            return Addresses.save(user, body, null).get("addressId").getAsInt();
        }
    }

    /** The orders the user placed, oldest first. */
    public static List<JsonObject> orders(String user) {
        synchronized (ShopBackend.class) {
            List<JsonObject> orders = CartOrders.ORDER_INFO.get(user);
            // The returned list is the one held for the user, not a copy, so later orders show up
            // in it; a user with no orders gets a new empty list, which is not stored.
            return orders == null ? new java.util.ArrayList<JsonObject>() : orders;
        }
    }

    public static Map<String, Integer> cart(String user, String storeId) {
        synchronized (ShopBackend.class) {
            // A copy, so later changes to the cart don't show in the returned map and changes to
            // the map don't reach the cart.
            return new java.util.HashMap<String, Integer>(CartOrders.cartOf(user + "@" + storeId));
        }
    }

    /** The user asks for an after-sale refund of n of the order's ware, with a photo. */
    public static void requestAfterSale(String user, long orderId, String skuId, int n) {
        JsonObject body = new JsonObject();
        body.addProperty("orderId", orderId);
        body.addProperty("skuId", skuId);
        body.addProperty("applyNum", n);
        // The photo link points at the local server on port 8445, the host the backend's image
        // links use.
        body.addProperty("fileUrls", "http://127.0.0.1:8445/upload/photo.png");
        synchronized (ShopBackend.class) {
            // Answered straight by AfterSales as a saveAfsService call with no parameters and an
            // empty store id; its answer is dropped.
            new AfterSales().answer(new ShopBackend.Call("7fresh.afs.saveAfsService", body,
                    new java.util.HashMap<String, String>(), "", user));
        }
    }

    /** Places an order of the user's checked cart wares of the store to the given address. */
    public static long placeOrder(String user, String storeId, int addressId) {
        return placeOrder(user, storeId, addressId, new JsonObject());
    }

    /** The same, asking for the invoice (headType 1 personal, 2 company). */
    public static long placeOrder(String user, String storeId, int addressId, JsonObject invoiceInfo) {
        JsonObject body = new JsonObject();
        // The short overload sends an empty invoiceInfo object.
        body.add("invoiceInfo", invoiceInfo);
        JsonObject address = new JsonObject();
        address.addProperty("addressId", addressId);
        body.add("addressInfo", address);
        Map<String, String> params = new java.util.HashMap<String, String>();
        JsonObject data;
        synchronized (ShopBackend.class) {
            // CartOrders.settle answers the submit call; the new order's id comes from its
            // submitOrderInfo and is read after the lock is let go.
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
            // Null while no payment was started; payAndDeliver and payAndDispatch record channel
            // 1.
            return CartOrders.PAYMENTS.get(orderId);
        }
    }
}
