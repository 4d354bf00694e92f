/*
 * Receives a page of POI results with the total count, or an error code and message.
 */
package com.taldelor.sevenfresh.map;

import java.util.List;

public interface PoiSearchCallback {
    /**
     * 搜索结果
     */
    void onPoiResult(int totalCount, List<LocationBean> list);

    void onPoiError(int code, String message);
}
