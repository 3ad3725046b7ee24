/*
 * Stand-in for the AMap search SDK's PoiSearch (AMap's cloud services are not rebuilt here): POI
 * search over the stand-in's place data. The keyword is matched against names, the types against
 * type codes and names, the city against city name, city code or area code, and a bound keeps the
 * places within its radius, nearest first. Pages count from 1.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PlaceData.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws Exception {
        PlaceData.requirePrivacy();
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        if (listener == null) {
            return;
        }
        if (!PlaceData.hasKey()) {
            listener.onPoiSearched(null, PlaceData.CODE_INVALID_KEY);
            return;
        }
        LatLonPoint centre = bound != null ? bound.center : query.location;
        List<Place> matches = new ArrayList<>();
        for (Place place : PlaceData.all()) {
            if ((query.keyword.isEmpty() || place.name.contains(query.keyword))
                    && (query.types.isEmpty() || place.ofTypes(query.types))
                    && (query.city.isEmpty() || place.inCity(query.city))
                    && (bound == null || place.distanceFrom(bound.center) <= bound.radius)) {
                matches.add(place);
            }
        }
        if (centre != null) {
            matches.sort(Comparator.comparingDouble(place -> place.distanceFrom(centre)));
        }
        int pageSize = Math.max(1, query.pageSize);
        int pageCount = (matches.size() + pageSize - 1) / pageSize;
        ArrayList<PoiItem> page = new ArrayList<>();
        int first = (Math.max(1, query.pageNum) - 1) * pageSize;
        for (int i = first; i < matches.size() && i < first + pageSize; i++) {
            Place place = matches.get(i);
            page.add(place.toPoiItem(centre != null ? (int) Math.round(place.distanceFrom(centre)) : -1));
        }
        listener.onPoiSearched(new PoiResult(page, pageCount), PlaceData.CODE_SUCCESS);
    }

    /** What to look for: keyword, types ("|"-separated), city, centre and the page wanted. */
    public static class Query {
        private final String keyword;
        private final String types;
        private final String city;
        private LatLonPoint location;
        private int pageNum = 1;
        private int pageSize = 20;

        public Query(String keyword, String types) {
            this(keyword, types, "");
        }

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    /** A circle of a radius in metres around a centre. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
