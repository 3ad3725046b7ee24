/*
 * Stand-in for the AMap search SDK's Inputtips (AMap's cloud services are not rebuilt here): tips
 * are the places whose names contain the keyword, only those of the query's city when the city
 * limit is on.
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PlaceData.Place;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) throws Exception {
        PlaceData.requirePrivacy();
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        if (listener == null) {
            return;
        }
        if (!PlaceData.hasKey()) {
            listener.onGetInputtips(null, PlaceData.CODE_INVALID_KEY);
            return;
        }
        List<Tip> tips = new ArrayList<>();
        String keyword = query.getKeyword();
        for (Place place : PlaceData.all()) {
            boolean inCity = !query.getCityLimit() || query.getCity().isEmpty() || place.inCity(query.getCity());
            if (!keyword.isEmpty() && place.name.contains(keyword) && inCity) {
                tips.add(new Tip(place));
            }
        }
        listener.onGetInputtips(tips, PlaceData.CODE_SUCCESS);
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }
}
