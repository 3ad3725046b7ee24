/*
 * Exercises the plugin's "famap" method channel under Robolectric with location permissions
 * granted. Setup attaches engine, plugin and activity, answers both privacy prompts and calls init
 * with a key, so each test starts with location and search allowed and a known key. Tests then use
 * field to read private fields of the plugin and of the SDK classes and see what the plugin handed
 * on. Device fixes are fed in through the shadow LocationManager. The args and field helpers are
 * also used by AMapPlatformViewTest.
 */
package com.lanrelor.famap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;

import io.flutter.embedding.engine.FlutterEngine;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FamapPluginTest {
    private Application application;
    private FlutterEngine engine;
    private FamapPlugin plugin;

    @Before
    public void attach() {
        application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        engine = new FlutterEngine(application);
        plugin = new FamapPlugin();
        engine.attach(plugin);
        engine.attachActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Privacy answers go before init, because AMapLocationClient's constructor throws unless
        // shown, contained and agreed are all true.
        call("updatePrivacyShow", args("hasShow", true, "hasContain", true));
        call("updatePrivacyAgree", args("hasAgree", true));
        call("init", args("key", "test-key"));
    }

    @Test
    public void engineDetachClearsHandlerAndDestroysRunningLocationClient() throws Exception {
        assertNotNull(engine.createView("com.lanrelor.famap/mapview", 1, null));
        setDeviceFix(39.9, 116.4);
        // Called without idling, and the next line shows that locationClient is still held when
        // detach runs.
        engine.call("famap", "getLocation", null);
        assertNotNull(field(plugin, "locationClient"));
        engine.detach(plugin);
        // Detach must drop the running location client.
        assertNull(field(plugin, "locationClient"));
        // After detach the channel no longer answers: init is not implemented, and the key set in
        // setup is untouched.
        assertTrue(call("init", args("key", "other")).notImplemented);
        assertEquals("test-key", field(MapsInitializer.class, "apiKey"));
    }

    @Test
    public void activityIsTrackedThroughConfigChanges() throws Exception {
        // Built before the config change, so reattach hands over a different activity from the one
        // attached in setup.
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(field(plugin, "activity"));
        engine.detachActivityForConfigChanges();
        assertNull(field(plugin, "activity"));
        engine.reattachActivity(recreated);
        assertSame(recreated, field(plugin, "activity"));
        engine.detachActivity();
        assertNull(field(plugin, "activity"));
    }

    @Test
    public void initGivesTheKeyToAllThreeAndRejectsAMissingKey() throws Exception {
        assertNull(call("init", args("key", "new-key")).value);
        assertEquals("new-key", field(MapsInitializer.class, "apiKey"));
        assertEquals("new-key", field(AMapLocationClient.class, "apiKey"));
        assertEquals("new-key", field(ServiceSettings.getInstance(), "apiKey"));
        // A call with no key is rejected with INVALID_KEY and leaves all three SDK keys at the
        // last good value.
        assertEquals("INVALID_KEY", call("init", args()).errorCode);
        assertEquals("new-key", field(MapsInitializer.class, "apiKey"));
        assertEquals("new-key", field(AMapLocationClient.class, "apiKey"));
        assertEquals("new-key", field(ServiceSettings.getInstance(), "apiKey"));
    }

    @Test
    public void privacyAnswersReachAllThreeAndGateLocationAndSearch() throws Exception {
        // hasContain false and an agree call with no hasAgree both end as false in all three SDKs.
        call("updatePrivacyShow", args("hasShow", true, "hasContain", false));
        call("updatePrivacyAgree", args());
        for (Class<?> sdk : new Class<?>[] {MapsInitializer.class, AMapLocationClient.class, ServiceSettings.class}) {
            assertEquals(true, field(sdk, "privacyShown"));
            assertEquals(false, field(sdk, "privacyContained"));
            assertEquals(false, field(sdk, "privacyAgreed"));
        }
        // With privacy not fully agreed, location fails with AMapLocationClient's constructor
        // message, and reverse geocoding fails too.
        FlutterEngine.Reply location = call("getLocation", null);
        assertEquals("LOCATION_ERROR", location.errorCode);
        assertTrue(location.errorMessage.startsWith("Privacy compliance"));
        assertEquals("REGEOCODE_ERROR", call("reGeocode", args("latitude", 39.9, "longitude", 116.4)).errorCode);
    }

    @Test
    public void getLocationAnswersTheDeviceFixOrAnError() throws Exception {
        // Before any fix, the location client answers error 13, which the plugin reports as
        // "Location error: code - info".
        assertEquals("Location error: 13 - no location fix available", call("getLocation", null).errorMessage);
        setDeviceFix(39.9087, 116.3975);
        Map<?, ?> fix = (Map<?, ?>) call("getLocation", null).value;
        assertEquals(39.9087, fix.get("latitude"));
        assertEquals(116.3975, fix.get("longitude"));
        // Accuracy 12.5 comes from setDeviceFix as a float and is answered as the double 12.5.
        assertEquals(12.5, fix.get("accuracy"));
        // The first request is sent without idling, so its client is still held when the second
        // arrives. After idling, both get the same fix, the first client's listener is cleared and
        // no client is left.
        FlutterEngine.Reply first = engine.call("famap", "getLocation", null);
        Object firstClient = field(plugin, "locationClient");
        FlutterEngine.Reply second = call("getLocation", null);
        assertEquals(fix, first.value);
        assertEquals(fix, second.value);
        assertNull(field(firstClient, "listener"));
        assertNull(field(plugin, "locationClient"));
    }

    @Test
    public void reGeocodeAnswersTheNearestAddressAndNearbyPois() {
        Map<?, ?> address = (Map<?, ?>) call("reGeocode", args("latitude", 39.9087, "longitude", 116.3975)).value;
        assertEquals("北京市东城区东华门街道东长安街", address.get("address"));
        assertEquals("天安门", address.get("building"));
        assertEquals("110101", address.get("adcode"));
        List<?> pois = (List<?>) address.get("pois");
        assertEquals(2, pois.size());
        assertEquals("BJ001", ((Map<?, ?>) pois.get(0)).get("id"));
        // A missing longitude is rejected as INVALID_PARAMS.
        assertEquals("INVALID_PARAMS", call("reGeocode", args("latitude", 39.9)).errorCode);
    }

    @Test
    public void searchPoiAroundPagesThePoisWithinTheRadius() {
        // Within 2000 m lie the first four of the default result (BJ001, BJ002, BJ005, BJ003; see
        // the next test). So totalCount is 4, pageCount is 4 / 2 = 2, and page 2 holds the third
        // and fourth, BJ005 at 1091 m first.
        Map<?, ?> page = (Map<?, ?>) call("searchPoiAround", args("latitude", 39.9087, "longitude", 116.3975, "radius", 2000, "page", 2, "pageSize", 2)).value;
        assertEquals("[BJ005, BJ003]", ids(page));
        assertEquals(1091.0, ((Map<?, ?>) ((List<?>) page.get("pois")).get(0)).get("distance"));
        assertEquals(4, page.get("totalCount"));
        assertEquals(2, page.get("pageCount"));
        assertEquals(2, page.get("currentPage"));
        assertEquals("INVALID_PARAMS", call("searchPoiAround", args("longitude", 116.3975)).errorCode);
    }

    @Test
    public void searchPoiAroundDefaultsToRadius3000AndFirstPageOf20() {
        Map<?, ?> page = (Map<?, ?>) call("searchPoiAround", args("latitude", 39.9087, "longitude", 116.3975)).value;
        assertEquals("[BJ001, BJ002, BJ005, BJ003, BJ004]", ids(page));
        assertEquals(20, page.get("totalCount"));
        assertEquals(1, page.get("currentPage"));
    }

    @Test
    public void searchInputTipsLimitsToTheCityOnlyWhenOneIsGiven() {
        // With city 上海 only one tip matches; without a city the same keyword gives two.
        List<?> tips = (List<?>) call("searchInputTips", args("keyword", "星巴克", "city", "上海")).value;
        assertEquals(1, tips.size());
        assertEquals("SH008", ((Map<?, ?>) tips.get(0)).get("poiId"));
        assertEquals(2, ((List<?>) call("searchInputTips", args("keyword", "星巴克")).value).size());
        assertEquals("INVALID_PARAMS", call("searchInputTips", args("city", "上海")).errorCode);
    }

    @Test
    public void searchPoiByKeywordMatchesKeywordTypesAndCity() {
        Map<?, ?> page = (Map<?, ?>) call("searchPoiByKeyword", args("keyword", "大学", "city", "北京")).value;
        assertEquals("[BJ006, BJ007]", ids(page));
        // An empty keyword is accepted when types is given, while a missing keyword, as in the
        // last call, is INVALID_PARAMS.
        Map<?, ?> stations = (Map<?, ?>) call("searchPoiByKeyword", args("keyword", "", "types", "150200", "page", 2, "pageSize", 3)).value;
        assertEquals("[SH009, HZ004]", ids(stations));
        assertEquals(6, stations.get("totalCount"));
        assertEquals("INVALID_PARAMS", call("searchPoiByKeyword", args("city", "北京")).errorCode);
    }

    @Test
    public void searchesWithoutKeyReportTheSdkCode() {
        // Clearing only the search settings' key makes every search fail, and the SDK's code 1002
        // appears in the messages.
        ServiceSettings.getInstance().setApiKey(null);
        assertEquals("ReGeocode failed: 1002", call("reGeocode", args("latitude", 39.9, "longitude", 116.4)).errorMessage);
        assertEquals("POI_SEARCH_ERROR", call("searchPoiAround", args("latitude", 39.9, "longitude", 116.4)).errorCode);
        assertEquals("POI_SEARCH_ERROR", call("searchPoiByKeyword", args("keyword", "大学")).errorCode);
        assertEquals("Input tips search failed: 1002", call("searchInputTips", args("keyword", "星巴克")).errorMessage);
    }

    @Test
    public void unknownOrNullMethodIsNotImplemented() {
        assertTrue(call("drawRoute", args()).notImplemented);
        assertTrue(call(null, null).notImplemented);
    }

    /**
     * Idles the main looper so that a reply posted there is filled in before the test reads it.
     */
    private FlutterEngine.Reply call(String method, Object arguments) {
        FlutterEngine.Reply reply = engine.call("famap", method, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * simulateLocation gives the GPS provider a last known fix, which the location client reads
     * before it tries the network provider. Accuracy is fixed at 12.5.
     */
    private void setDeviceFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12.5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * Joins the id of each POI, in page order, into a bracketed list such as "[BJ005, BJ003]".
     */
    private static String ids(Map<?, ?> page) {
        StringBuilder ids = new StringBuilder();
        for (Object poi : (List<?>) page.get("pois")) {
            ids.append(ids.length() == 0 ? "[" : ", ").append(((Map<?, ?>) poi).get("id"));
        }
        return ids.append("]").toString();
    }

    /**
     * Builds a HashMap from alternating keys and values. A later duplicate key replaces the
     * earlier one, and an odd count of arguments throws ArrayIndexOutOfBoundsException.
     */
    static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Reads a private field of an object, or a static one when given a class. */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the given class, not its superclasses, and a class owner
        // is read as a static field through get(null).
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }
}
