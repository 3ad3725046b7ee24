/*
 * Stand-in for the Flutter engine, the host program that loads this plugin (not rebuilt here). It
 * owns the messenger and the platform view registry, attaches plugins and an activity, delivers
 * Dart's calls to the handler set on a channel and hands back the reply, creates and disposes
 * platform views, and records every call that Java sends to Dart.
 */
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FlutterEngine implements BinaryMessenger, PlatformViewRegistry {
    private final Context applicationContext;
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new LinkedHashMap<>();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final List<Sent> sent = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private Activity activity;

    public FlutterEngine(Context applicationContext) {
        this.applicationContext = applicationContext;
        this.binding = new FlutterPlugin.FlutterPluginBinding(applicationContext, this, this);
    }

    public void attach(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
        if (activity != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding(activity));
        }
    }

    public void detach(FlutterPlugin plugin) {
        if (activity != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onDetachedFromActivity();
        }
        plugins.remove(plugin);
        plugin.onDetachedFromEngine(binding);
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        for (ActivityAware aware : activityAware()) {
            aware.onAttachedToActivity(activityBinding(activity));
        }
    }

    /** The activity goes away to be recreated after a configuration change. */
    public void detachActivityForConfigChanges() {
        this.activity = null;
        for (ActivityAware aware : activityAware()) {
            aware.onDetachedFromActivityForConfigChanges();
        }
    }

    /** The recreated activity comes back after a configuration change. */
    public void reattachActivity(Activity activity) {
        this.activity = activity;
        for (ActivityAware aware : activityAware()) {
            aware.onReattachedToActivityForConfigChanges(activityBinding(activity));
        }
    }

    public void detachActivity() {
        this.activity = null;
        for (ActivityAware aware : activityAware()) {
            aware.onDetachedFromActivity();
        }
    }

    /**
     * Delivers a Dart call on a channel. The reply may come later, once the main looper has run the
     * plugin's posted work; a channel with no handler answers not implemented.
     */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** Creates a platform view of a registered type, as Dart's widget asks for one. */
    public PlatformView createView(String viewType, int id, Object creationArguments) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalArgumentException("no view factory registered for " + viewType);
        }
        PlatformView view = factory.create(activity != null ? activity : applicationContext, id, creationArguments);
        views.put(id, view);
        return view;
    }

    public void disposeView(int id) {
        PlatformView view = views.remove(id);
        if (view != null) {
            view.dispose();
        }
    }

    /** Returns the calls Java sent to Dart since the last time, and forgets them. */
    public List<Sent> takeSent() {
        List<Sent> taken = new ArrayList<>(sent);
        sent.clear();
        return taken;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        sent.add(new Sent(channel, call.method, call.arguments));
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    private List<ActivityAware> activityAware() {
        List<ActivityAware> aware = new ArrayList<>();
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                aware.add((ActivityAware) plugin);
            }
        }
        return aware;
    }

    private static ActivityPluginBinding activityBinding(Activity activity) {
        return () -> activity;
    }

    /** The answer to one Dart call: a value, an error, or not implemented. */
    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            if (!answered) {
                return "no reply yet";
            }
            if (notImplemented) {
                return "not implemented";
            }
            return errorCode != null ? "error " + errorCode + ": " + errorMessage : "success " + value;
        }
    }

    /** One call that Java sent to Dart. */
    public static final class Sent {
        public final String channel;
        public final String method;
        public final Object arguments;

        Sent(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + arguments;
        }
    }
}
