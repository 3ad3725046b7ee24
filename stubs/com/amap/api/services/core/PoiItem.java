/*
 * Stand-in for the AMap search SDK's PoiItem (AMap's cloud services are not rebuilt here): one
 * place as a search answers it, with its distance in metres from the search centre, or -1 when
 * the search had no centre.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final String title;
    private final String typeDes;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    private final int distance;

    PoiItem(String poiId, String title, String typeDes, String snippet, LatLonPoint latLonPoint, int distance) {
        this.poiId = poiId;
        this.title = title;
        this.typeDes = typeDes;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
        this.distance = distance;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public int getDistance() {
        return distance;
    }
}
