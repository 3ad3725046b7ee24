/*
 * Stand-in for the Flutter embedding's ActivityPluginBinding (the Flutter engine is not rebuilt
 * here): hands an ActivityAware plugin the host activity.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
