/*
 * Stand-in for the AMap search SDK's RegeocodeAddress (AMap's cloud services are not rebuilt
 * here): the address of the place nearest the queried point, and the places around it. With no
 * place in reach every field is empty.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceData.Place;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final Place place;
    private final String neighborhood;
    private final List<PoiItem> pois;

    RegeocodeAddress(Place place, String neighborhood, List<PoiItem> pois) {
        this.place = place;
        this.neighborhood = neighborhood;
        this.pois = pois;
    }

    public String getFormatAddress() {
        if (place == null) {
            return "";
        }
        String city = place.city.equals(place.province) ? "" : place.city;
        return place.province + city + place.district + place.township + place.address;
    }

    public String getCountry() {
        return place != null ? place.country : "";
    }

    public String getProvince() {
        return place != null ? place.province : "";
    }

    public String getCity() {
        return place != null ? place.city : "";
    }

    public String getDistrict() {
        return place != null ? place.district : "";
    }

    public String getAdCode() {
        return place != null ? place.adCode : "";
    }

    public String getCityCode() {
        return place != null ? place.cityCode : "";
    }

    public StreetNumber getStreetNumber() {
        return place != null ? new StreetNumber(place.street, place.number) : null;
    }

    public String getTownship() {
        return place != null ? place.township : "";
    }

    public String getTowncode() {
        return place != null ? place.townCode : "";
    }

    /** The building at the point: the nearest place itself. */
    public String getBuilding() {
        return place != null ? place.name : "";
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
