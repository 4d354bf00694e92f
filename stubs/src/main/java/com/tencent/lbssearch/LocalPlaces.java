// Part of the stand-in for the Tencent map search SDK (com.tencent.lbssearch), written for this
// project: the small local list of places that stands in for Tencent's place service. TencentSearch
// searches it by keyword and by nearest point; the location stand-in names a fix after the
// nearest place. Not a class of the real SDK.
package com.tencent.lbssearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LocalPlaces {

    public static class Place {
        public final String id;
        public final String title;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final double lat;
        public final double lng;

        Place(String id, String title, String address, String city, String district, double lat, double lng) {
            this.id = id;
            this.title = title;
            this.address = address;
            this.province = city;
            this.city = city;
            this.district = district;
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("p101", "Yizhuang Culture Park", "Jinghai 2nd Rd, Daxing, Beijing", "北京", "大兴区", 39.7978, 116.5023),
            new Place("p102", "Rongjing City", "Rongjing East St 8, Daxing, Beijing", "北京", "大兴区", 39.7920, 116.5120),
            new Place("p103", "Yizhuang Bridge Apartments", "Yizhuang Bridge North 3, Daxing, Beijing", "北京", "大兴区", 39.8045, 116.4975),
            new Place("p201", "Sanlitun Taikoo Li", "Sanlitun Rd 19, Chaoyang, Beijing", "北京", "朝阳区", 39.9335, 116.4545),
            new Place("p202", "Chaoyang Park South Gate", "Chaoyang Park Rd 1, Chaoyang, Beijing", "北京", "朝阳区", 39.9380, 116.4700),
            new Place("p203", "Tuanjiehu Park", "Tuanjiehu South Rd 16, Chaoyang, Beijing", "北京", "朝阳区", 39.9270, 116.4610),
            new Place("p301", "Tongzhou Canal Park", "Canal East Rd 1, Tongzhou, Beijing", "北京", "通州区", 39.9010, 116.6880),
            new Place("p302", "Fangshan Library", "Zhengtong Rd 5, Fangshan, Beijing", "北京", "房山区", 39.7350, 116.1430),
            new Place("p401", "People's Square", "Renmin Ave 120, Huangpu, Shanghai", "上海", "黄浦区", 31.2304, 121.4737)));

    /**
     * Places whose title or address holds the keyword (any case), in list order; only those of
     * the city when one is named, unless autoExtend is set and the city has none.
     */
    public static List<Place> search(String keyword, String city, boolean autoExtend) {
        List<Place> inCity = new ArrayList<>();
        List<Place> anywhere = new ArrayList<>();
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        for (Place p : PLACES) {
            if (p.title.toLowerCase(Locale.ROOT).contains(key) || p.address.toLowerCase(Locale.ROOT).contains(key)) {
                anywhere.add(p);
                if (city == null || city.isEmpty() || p.city.equals(city)) {
                    inCity.add(p);
                }
            }
        }
        return inCity.isEmpty() && autoExtend ? anywhere : inCity;
    }

    /** Places within radius metres of the point, nearest first. */
    public static List<Place> near(final double lat, final double lng, double radius) {
        List<Place> near = new ArrayList<>();
        for (Place p : PLACES) {
            if (distance(lat, lng, p.lat, p.lng) <= radius) {
                near.add(p);
            }
        }
        Collections.sort(near, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
            }
        });
        return near;
    }

    /** The place nearest to the point. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        for (Place p : PLACES) {
            if (best == null || distance(lat, lng, p.lat, p.lng) < distance(lat, lng, best.lat, best.lng)) {
                best = p;
            }
        }
        return best;
    }

    /** Metres between two points on the earth. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
