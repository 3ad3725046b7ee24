/*
 * Stand-in for the AMap maps SDK's UiSettings (the native map renderer is not rebuilt here): keeps
 * the on-map control toggles.
 */
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean compassEnabled;
    private boolean scaleControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    @Override
    public String toString() {
        return "zoomControls=" + zoomControlsEnabled + " compass=" + compassEnabled + " scaleControls=" + scaleControlsEnabled;
    }
}
