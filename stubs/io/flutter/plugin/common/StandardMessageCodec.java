/*
 * Stand-in for Flutter's StandardMessageCodec (the Flutter engine is not rebuilt here). Values
 * travel as plain Java objects, so the codec only names the encoding a view factory expects.
 */
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
