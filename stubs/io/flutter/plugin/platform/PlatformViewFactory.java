/*
 * Stand-in for Flutter's PlatformViewFactory (the Flutter engine is not rebuilt here): creates a
 * native view for an id and its decoded creation arguments.
 */
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;

public abstract class PlatformViewFactory {
    /** Creation arguments arrive already decoded, so the codec is not kept. */
    public PlatformViewFactory(StandardMessageCodec createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
