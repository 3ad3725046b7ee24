/*
 * Stand-in for the AMap search SDK's GeocodeSearch (AMap's cloud services are not rebuilt here):
 * reverse geocoding over the stand-in's place data. The answer is the address of the nearest place
 * within the query radius and, for the "all" extent, every place within it, nearest first.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PlaceData.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {
    /** The residential area type code that names a neighbourhood. */
    private static final String RESIDENTIAL_TYPE = "1203";
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws Exception {
        PlaceData.requirePrivacy();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        if (listener == null) {
            return;
        }
        if (!PlaceData.hasKey()) {
            listener.onRegeocodeSearched(null, PlaceData.CODE_INVALID_KEY);
            return;
        }
        List<Place> near = new ArrayList<>();
        for (Place place : PlaceData.all()) {
            if (place.distanceFrom(query.getPoint()) <= query.getRadius()) {
                near.add(place);
            }
        }
        near.sort(Comparator.comparingDouble(place -> place.distanceFrom(query.getPoint())));
        String neighborhood = "";
        List<PoiItem> pois = new ArrayList<>();
        for (Place place : near) {
            if (neighborhood.isEmpty() && place.typeCode.startsWith(RESIDENTIAL_TYPE)) {
                neighborhood = place.name;
            }
            if ("all".equals(query.getExtensions())) {
                pois.add(place.toPoiItem((int) Math.round(place.distanceFrom(query.getPoint()))));
            }
        }
        RegeocodeAddress address = new RegeocodeAddress(near.isEmpty() ? null : near.get(0), neighborhood, pois);
        listener.onRegeocodeSearched(new RegeocodeResult(address), PlaceData.CODE_SUCCESS);
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
