/*
 * Stand-in for Flutter's PlatformViewRegistry (the Flutter engine is not rebuilt here).
 */
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** Registers a factory under a view type; false when the type is already taken. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
