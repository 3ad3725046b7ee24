/*
 * Stand-in for the AMap location SDK's AMapLocationClient (AMap's key and servers are not rebuilt
 * here). It keeps AMap's privacy gate and key: the constructor throws until the privacy text has
 * been shown, contained and agreed, and without a key every request fails. A request takes the
 * device's current fix from Android's LocationManager, GPS first, then the network.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocationClient {
    /** Error codes handed to the listener when there is no fix to give. */
    private static final int ERROR_KEY = 7;
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;

    private static String apiKey;
    private static boolean privacyShown;
    private static boolean privacyContained;
    private static boolean privacyAgreed;

    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyContained || !privacyAgreed) {
            throw new Exception("Privacy compliance check failed: call updatePrivacyShow and updatePrivacyAgree first");
        }
        this.context = context;
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void updatePrivacyShow(Context context, boolean isShown, boolean isContained) {
        privacyShown = isShown;
        privacyContained = isContained;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgreed) {
        privacyAgreed = isAgreed;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Answers the listener once with the device's current fix, or with an error code. */
    public void startLocation() {
        started = true;
        AMapLocation location = locate();
        if (started && listener != null) {
            listener.onLocationChanged(location);
        }
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate() {
        if (apiKey == null || apiKey.isEmpty()) {
            return new AMapLocation(ERROR_KEY, "no API key set");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location fix = null;
            if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (fix == null && option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return fix != null ? new AMapLocation(fix) : new AMapLocation(ERROR_NO_FIX, "no location fix available");
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_PERMISSION, "location permission missing: " + e.getMessage());
        }
    }
}
