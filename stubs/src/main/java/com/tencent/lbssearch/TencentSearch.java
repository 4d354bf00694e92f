// Stand-in for the Tencent map search SDK (com.tencent.lbssearch), written for this project.
// Tencent's place service is replaced by the small local list LocalPlaces: a keyword search
// answers the matching places of the region's city, one page at a time, and a reverse geocode
// answers the nearest place's area with the places within POI_RADIUS metres, nearest first.
// Answers come on the main thread through the listener's onSuccess; a request without its
// keyword or location fails with ERROR_BAD_REQUEST.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.ArrayList;
import java.util.List;

public class TencentSearch {
    public static final int ERROR_BAD_REQUEST = 400;
    /** How far around a point a reverse geocode looks for places, in metres. */
    public static final double POI_RADIUS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored in this stub, unlike the real TencentSearch, which reads the app's
     * map key through it.
     */
    public TencentSearch(Context context) {
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
        if (param == null || param.location == null) {
            answer(listener, null);
            return;
        }
        Geo2AddressResultObject object = new Geo2AddressResultObject();
        Geo2AddressResultObject.ReverseAddressResult result = new Geo2AddressResultObject.ReverseAddressResult();
        // Address and area always come from the nearest listed place, however far off the point
        // is; the real service describes the point itself.
        LocalPlaces.Place nearest = LocalPlaces.nearest(param.location.lat, param.location.lng);
        result.address = nearest.address;
        result.ad_info = new Geo2AddressResultObject.ReverseAddressResult.AdInfo();
        // Nation is fixed here, while the real service reports the country of the point.
        result.ad_info.nation = "中国";
        result.ad_info.province = nearest.province;
        result.ad_info.city = nearest.city;
        result.ad_info.district = nearest.district;
        if (param.getPoi) {
            result.pois = new ArrayList<>();
            for (LocalPlaces.Place p : LocalPlaces.near(param.location.lat, param.location.lng, POI_RADIUS)) {
                Geo2AddressResultObject.ReverseAddressResult.Poi poi = new Geo2AddressResultObject.ReverseAddressResult.Poi();
                poi.id = p.id;
                poi.title = p.title;
                poi.address = p.address;
                poi.location = new Location().lat((float) p.lat).lng((float) p.lng);
                result.pois.add(poi);
            }
        }
        object.result = result;
        answer(listener, object);
    }

    public void search(SearchParam param, HttpResponseListener listener) {
        if (param == null || param.keyword == null || param.keyword.trim().isEmpty()) {
            answer(listener, null);
            return;
        }
        SearchParam.Region region = param.boundary;
        List<LocalPlaces.Place> found = LocalPlaces.search(param.keyword,
                region == null ? null : region.poi, region == null || region.autoExtend);
        SearchResultObject object = new SearchResultObject();
        object.count = found.size();
        object.data = new ArrayList<>();
        int from = Math.max(0, (param.pageIndex - 1) * param.pageSize);
        for (int i = from; i < found.size() && i < from + param.pageSize; i++) {
            LocalPlaces.Place p = found.get(i);
            SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData();
            data.id = p.id;
            data.title = p.title;
            data.address = p.address;
            data.location = new Location().lat((float) p.lat).lng((float) p.lng);
            object.data.add(data);
        }
        answer(listener, object);
    }

    /** Posts the answer; a null one is a failure. */
    private void answer(final HttpResponseListener listener, final BaseObject object) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (object == null) {
                    listener.onFailure(ERROR_BAD_REQUEST, "keyword or location missing", null);
                } else {
                    listener.onSuccess(0, object);
                }
            }
        });
    }
}
