/*
 * Builds one AMapPlatformView per platform-view request and shares the messenger it was given
 * across all of them. Creation args are decoded with the standard codec, and any value that is not
 * a Map is passed on as null.
 */
package com.lanrelor.famap;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public final class AMapViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;

    public AMapViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return new AMapPlatformView(context, viewId, this.messenger, args instanceof Map ? (Map)args : null);
    }
}
