/*
 * Stand-in for the AMap search SDK's Tip (AMap's cloud services are not rebuilt here): one input
 * suggestion made from a place.
 */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData.Place;

public class Tip {
    private final Place place;

    Tip(Place place) {
        this.place = place;
    }

    public String getName() {
        return place.name;
    }

    public String getAddress() {
        return place.address;
    }

    /** The city and district the place lies in, as one text. */
    public String getDistrict() {
        String city = place.city.equals(place.province) ? "" : place.city;
        return place.province + city + place.district;
    }

    public String getAdcode() {
        return place.adCode;
    }

    public LatLonPoint getPoint() {
        return place.point();
    }

    public String getPoiID() {
        return place.id;
    }
}
