/*
 * Stand-in for the AMap location SDK's AMapLocationListener (AMap's SDK is not rebuilt here).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
