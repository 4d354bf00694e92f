/*
 * Builds and sends the cart's network requests. Each static method gets a RequestConfig from
 * RequestHelper.createRequest(type), sets a function id naming the remote operation and the
 * caller's callback, packs any arguments into a params object, and dispatches through
 * act.request(conf).execute2(). Params go into a JSONObject, or into a DnsRecord for getCart. If
 * building them throws, the exception is only printed, setParams is skipped and the request is
 * still sent. When act is null nothing is sent and the callback never fires. Results arrive only
 * through the callback, since every method returns void.
 */
package com.taldelor.sevenfresh.cart;

import android.text.TextUtils;

import com.jd.http.group.CartParams;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.CartBean;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.request.RequestHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartApi {

    /**
     * Fetches the cart of one store. setNeedLogin(false) marks it as not needing login, while
     * updateCart sets true.
     */
    public static void getCart(BaseActivity act, HttpGroup.ResultCallback callback, String storeId, int type) {
        RequestConfig conf = RequestHelper.createRequest(type);
        conf.setFunctionId("7fresh.cart.get");
        conf.setNeedLogin(false);
        conf.setCallback(callback);
        try {
            DnsRecord params = new DnsRecord();
            params.put("storeId", storeId);
            conf.setParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (act != null) {
            act.request(conf).execute2();
        }
    }

    /**
     * Sends no params and leaves the login flag as createRequest set it.
     */
    public static void getRecommendations(BaseActivity act, HttpGroup.ResultCallback callback, int type) {
        RequestConfig conf = RequestHelper.createRequest(type);
        conf.setFunctionId("7fresh.cart.recommend");
        conf.setCallback(callback);
        if (act != null) {
            act.request(conf).execute2();
        }
    }

    /**
     * Adds one unit of a single sku with serviceTagId fixed at 1. wareInfos is an array even for
     * one item, the same shape addWaresToCart and addWareWithService send to 7fresh.cart.add.
     */
    public static void addToCart(BaseActivity act, HttpGroup.ResultCallback callback, String storeId, String skuId, int type) {
        RequestConfig conf = RequestHelper.createRequest(type);
        conf.setFunctionId("7fresh.cart.add");
        conf.setCallback(callback);
        try {
            JSONObject params = new JSONObject();
            params.put("storeId", storeId);
            params.put("storeId", storeId);

            JSONArray wares = new JSONArray();
            JSONObject ware = new JSONObject();
            ware.put("buyNum", 1);
            ware.put("skuId", skuId);
            ware.put("serviceTagId",  1);
            wares.put(ware);

            params.put("wareInfos", wares);

            conf.setParams(params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (act != null) {
            act.request(conf).execute2();
        }
    }
    /**
     * Takes no storeId or type. The store comes from CartParams.getStoreId() and the request type
     * is always 1.
     */
    public static void createStockNotice(BaseActivity act, HttpGroup.ResultCallback callback, String skuId) {
        RequestConfig conf = RequestHelper.createRequest(1);
        conf.setFunctionId("7fresh.ware.createStockNotice");
        conf.setCallback(callback);
        try {
            JSONObject params = new JSONObject();
            params.put("storeId", CartParams.getStoreId());
            params.put("skuId", skuId);
            conf.setParams(params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (act != null) {
            act.request(conf).execute2();
        }
    }

    /**
     * Adds several wares in one call. Each WareInfosBean becomes {skuId, buyNum, serviceTagId} in
     * wareInfos, in list order, and an empty list sends an empty array. wares must not be null:
     * the loop would throw a NullPointerException, which is not a JSONException and so escapes the
     * method.
     */
    public static void addWaresToCart(BaseActivity act, HttpGroup.ResultCallback callback,
                                      String storeId, List<CartBean.WareInfosBean> wares, int type, boolean reqLogin,
                                      boolean showAll) {
        RequestConfig conf = RequestHelper.createRequest(type);
        conf.setFunctionId("7fresh.cart.add");
        conf.setCallback(callback);
        conf.setNeedLogin(reqLogin);
        try {
            JSONObject params = new JSONObject();
            params.put("storeId", storeId);
            params.put("showAll", showAll);

            JSONArray array = new  JSONArray();
            for (CartBean.WareInfosBean ware : wares) {
                JSONObject data = new JSONObject();
                data.put("skuId", ware.getSkuId());
                data.put("buyNum", ware.getBuyNum());
                data.put("serviceTagId", ware.getServiceTag());

                array.put(data);
            }
            params.put("wareInfos", array);
            conf.setParams(params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (act != null) {
            act.request(conf).execute2();
        }
    }

    /**
     * Sends the same wareInfos shape as addWaresToCart, but to 7fresh.ware.bugAgain, with showFlag
     * sent as callCanBuym. The callback must be a CartBadgeUpdater, so the reply also passes
     * through its badge update from data.allCartWaresNumber.
     */
    public static void bugAgain(BaseActivity act, CartBadgeUpdater callback,
                                      String storeId, List<CartBean.WareInfosBean> wares, int type, boolean reqLogin,
                                      boolean showFlag) {
        RequestConfig conf = RequestHelper.createRequest(type);
        conf.setFunctionId("7fresh.ware.bugAgain");
        conf.setCallback(callback);
        conf.setNeedLogin(reqLogin);
        try {
            JSONObject params = new JSONObject();
            params.put("storeId", storeId);

            JSONArray array = new  JSONArray();
            for (CartBean.WareInfosBean ware : wares) {
                JSONObject data = new JSONObject();
                data.put("skuId", ware.getSkuId());
                data.put("buyNum", ware.getBuyNum());
                data.put("serviceTagId", ware.getServiceTag());

                array.put(data);
            }
            params.put("wareInfos", array);
            params.put("callCanBuym", showFlag);
            conf.setParams(params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (act != null) {
            act.request(conf).execute2();
        }
    }

    /**
     * Adds one sku with a quantity given by the caller. num is a String, so buyNum goes out as a
     * JSON string, while addToCart sends it as the number 1.
     */
    public static void addWareWithService(BaseActivity act, HttpGroup.ResultCallback callback,
                                          String storeId, String sku, String num, int tag, boolean showAll, int type,
                                          boolean requiresLogin, List<ProductDetailBean.WareInfoBean.ServiceTagBean> tagList) {
        RequestConfig conf = RequestHelper.createRequest(type);
        conf.setFunctionId("7fresh.cart.add");
        conf.setCallback(callback);
        conf.setNeedLogin(requiresLogin);
        try {
            JSONObject params = new JSONObject();
            params.put("storeId", storeId);
            params.put("showAll", showAll);

            JSONArray wares = new JSONArray();
            JSONObject ware = new JSONObject();
            ware.put("buyNum", num);
            ware.put("skuId", sku);
            // serviceTagId is sent only when the product has service tags. A null or empty tagList
            // leaves the key out, and tag is then ignored.
            if (tagList!=null  && tagList.size()> 0){
                ware.put("serviceTagId", tag);
            }
            wares.put(ware);

            params.put("wareInfos", wares);

            conf.setParams(params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (act != null) {
            act.request(conf).execute2();
        }
    }


    /**
     * Sends the new state of the given cart lines and always needs login. Each line carries skuId
     * and inCartId together with buyNum and check.
     */
    public static void updateCart(BaseActivity act, HttpGroup.ResultCallback callback,
                                  List<CartBean.WareInfosBean> wares, String storeId, int type) {
        RequestConfig conf = RequestHelper.createRequest(type);
        conf.setFunctionId("7fresh.cart.update");
        conf.setCallback(callback);
        conf.setNeedLogin(true);
        try {
            JSONObject params = new JSONObject();
            params.put("storeId", storeId);
            // clickType is taken from the first ware only and left out for an empty list. For
            // example, wares with clickType 1 and 2 send clickType 1.
            if (wares != null && wares.size() > 0)
                params.put("clickType", wares.get(0).getClickType());
            JSONArray array = new JSONArray();
            for (CartBean.WareInfosBean ware : wares) {
                JSONObject data = new JSONObject();
                data.put("skuId", ware.getSkuId());
                data.put("inCartId", ware.getInCartId());
                data.put("buyNum", ware.getBuyNum());
                data.put("check", ware.getCheck());
                // The key is added only when getServiceTag() is non-empty, and its value comes
                // from getServiceTagId().
                if(!TextUtils.isEmpty(ware.getServiceTag())) {
                    data.put("serviceTagId", ware.getServiceTagId());
                }
                array.put(data);
            }

            params.put("wareInfos", array);
            conf.setParams(params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (act != null) {
            act.request(conf).execute2();
        }
    }

    /**
     * Deletes cart lines by inCartId alone. The ids array keeps list order, and an empty list
     * sends an empty array.
     */
    public static void deleteFromCart(BaseActivity act, HttpGroup.ResultCallback callback,
                                      List<CartBean.WareInfosBean> wares, String storeId, int type) {
        RequestConfig conf = RequestHelper.createRequest(type);
        conf.setFunctionId("7fresh.cart.delete");
        conf.setCallback(callback);
        try {
            JSONObject params = new JSONObject();
            params.put("storeId", storeId);
            JSONArray ids = new JSONArray();
            for (CartBean.WareInfosBean ware : wares) {
                ids.put(ware.getInCartId());
            }
            params.put("ids", ids);
            conf.setParams(params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (act != null) {
            act.request(conf).execute2();
        }
    }

    /**
     * Takes the store from CartParams.getStoreId() rather than from a parameter.
     */
    public static void getCartNum(BaseActivity act, HttpGroup.ResultCallback callback, int type) {
        RequestConfig conf = RequestHelper.createRequest(type);
        conf.setFunctionId("7fresh.cart.cartNum");
        conf.setCallback(callback);
        try {
            JSONObject params = new JSONObject();
            params.put("storeId", CartParams.getStoreId());
            conf.setParams(params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (act != null) {
            act.request(conf).execute2();
        }
    }

    /**
     * Promotion description for promotionId; the id is also the request's tag, which the reply
     * carries as its message.
     */
    public static void getPromotionDesc(BaseActivity act, HttpGroup.ResultCallback callback, String promotionId, int type) {
        RequestConfig conf = RequestHelper.createRequest(type);
        conf.setFunctionId("7fresh.ware.pDesc");
        // The tag is the same constant string as the function id.
        conf.setTag("7fresh.ware.pDesc");
        conf.setCallback(callback);
        try {
            JSONObject params = new JSONObject();
            params.put("promotionId", promotionId);
            conf.setParams(params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (act != null) {
            act.request(conf).execute2();
        }
    }

}
