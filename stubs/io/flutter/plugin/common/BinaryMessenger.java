/*
 * Stand-in for Flutter's BinaryMessenger (the Flutter engine is not rebuilt here). Messages carry
 * plain Java values as decoded method calls, so no byte encoding is involved.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets, or with null clears, the handler of Dart calls on a channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from Java to Dart on a channel. */
    void send(String channel, MethodCall call);
}
