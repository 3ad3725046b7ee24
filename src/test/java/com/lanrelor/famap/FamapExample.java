/*
 * The start: plays Dart against the real plugin inside the Flutter engine stand-in. It attaches a
 * FamapPlugin and an activity, then runs a calls file one line at a time (see example/calls.txt)
 * and prints each call, its reply, and every message Java sent to Dart since.
 * Run: mvn -B test -Dtest=FamapExample -Dfamap.calls=example/calls.txt
 */
package com.lanrelor.famap;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.MapView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FamapExample {
    private static final String VIEW_TYPE = "com.lanrelor.famap/mapview";

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FlutterEngine engine = new FlutterEngine(application);
        FamapPlugin plugin = new FamapPlugin();
        engine.attach(plugin);
        engine.attachActivity(Robolectric.buildActivity(Activity.class).setup().get());

        // The calls file comes from the famap.calls system property and defaults to
        // example/calls.txt, relative to the working directory.
        String path = System.getProperty("famap.calls", "example/calls.txt");
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Location lines split into two parts, so the JSON fix stays whole. Other lines split
            // into at most three, so JSON arguments with spaces stay one part. For example "view 3
            // {"zoomControlsEnabled": false}" gives view, 3 and the JSON, and "famap getLocation"
            // gives two parts and so null arguments.
            String[] parts = line.split("\\s+", line.startsWith("location") ? 2 : 3);
            String answer;
            if (parts[0].equals("view")) {
                // The creation arguments are the optional JSON after the id. The answer prints the
                // new map's control toggles.
                PlatformView view = engine.createView(VIEW_TYPE, Integer.parseInt(parts[1]), json(parts, 2));
                answer = "created, " + ((MapView) view.getView()).getMap().getUiSettings();
            } else if (parts[0].equals("dispose")) {
                engine.disposeView(Integer.parseInt(parts[1]));
                answer = "disposed";
            } else if (parts[0].equals("location")) {
                // The JSON must hold numeric latitude, longitude and accuracy. A missing one makes
                // the unboxing in setDeviceFix throw a NullPointerException.
                setDeviceFix(application, (Map<?, ?>) json(parts, 1));
                answer = "device fix set";
            } else {
                // Any other line is a channel, a method and optional JSON arguments. Idling here
                // lets a reply posted to the main looper arrive before it is printed.
                FlutterEngine.Reply reply = engine.call(parts[0], parts[1], json(parts, 2));
                shadowOf(Looper.getMainLooper()).idle();
                answer = reply.toString();
            }
            // Idles again for every kind of line, so work posted by view creation, disposal or a
            // new fix runs before the sent messages are drained and printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("> " + line);
            System.out.println("< " + answer);
            // takeSent drains what was sent, so each batch prints under the line that caused it.
            for (FlutterEngine.Sent sent : engine.takeSent()) {
                System.out.println("  to Dart: " + sent);
            }
        }
        // Tears down in the reverse order of attaching: first the activity, then the plugin.
        engine.detachActivity();
        engine.detach(plugin);
    }

    /** The device's current fix, as a GPS receiver would give it. */
    private static void setDeviceFix(Context context, Map<?, ?> fix) {
        // Time and elapsed realtime are set to now, so the fix carries the current time.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(((Number) fix.get("latitude")).doubleValue());
        location.setLongitude(((Number) fix.get("longitude")).doubleValue());
        location.setAccuracy(((Number) fix.get("accuracy")).floatValue());
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** The JSON in part {@code index}, as Dart's codec hands it over: maps, lists, numbers, strings. */
    private static Object json(String[] parts, int index) throws Exception {
        // A missing part gives null arguments; otherwise the part is parsed as one JSON value.
        return parts.length > index ? plain(new JSONTokener(parts[index]).nextValue()) : null;
    }

    /**
     * Turns org.json values into the plain maps and lists the plugin reads, recursing into nested
     * values. LinkedHashMap keeps keys in the order keys() yields them, and JSONObject.NULL
     * becomes a Java null.
     */
    private static Object plain(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
