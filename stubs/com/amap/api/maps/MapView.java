/*
 * Stand-in for the AMap maps SDK's MapView (the native map renderer is not rebuilt here): a plain
 * Android view that owns one AMap with its camera state.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new AMap();
    }

    /** The map made by onCreate; null before it. */
    public AMap getMap() {
        return map;
    }

    public void onDestroy() {
        map = null;
        removeAllViews();
    }
}
