/*
 * Stand-in for the AMap search SDK's GeocodeResult (AMap's cloud services are not rebuilt here).
 * Forward geocoding is never asked for, so it carries nothing.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
