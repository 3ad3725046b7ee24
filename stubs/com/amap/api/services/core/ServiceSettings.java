/*
 * Stand-in for the AMap search SDK's ServiceSettings (AMap's cloud services are not rebuilt here):
 * keeps the key and the privacy answers that the search stand-ins check.
 */
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    private static final ServiceSettings INSTANCE = new ServiceSettings();
    static boolean privacyShown;
    static boolean privacyContained;
    static boolean privacyAgreed;
    String apiKey;

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public void setApiKey(String key) {
        this.apiKey = key;
    }

    public static void updatePrivacyShow(Context context, boolean isShown, boolean isContained) {
        privacyShown = isShown;
        privacyContained = isContained;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgreed) {
        privacyAgreed = isAgreed;
    }
}
