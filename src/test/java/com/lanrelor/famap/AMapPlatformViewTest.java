/*
 * Drives map platform views end to end under Robolectric. Each test attaches a fresh engine,
 * plugin and activity, creates a view by type and id with creation arguments, then sends calls on
 * that view's channel "famap/map_<id>" and checks the replies and the messages sent back to Dart.
 * The map helper unwraps the created view to its MapView's AMap, so a test can read or move the
 * map directly. The call helper idles the main looper before the reply is read.
 */
package com.lanrelor.famap;

import static com.lanrelor.famap.FamapPluginTest.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AMapPlatformViewTest {
    private static final String VIEW_TYPE = "com.lanrelor.famap/mapview";
    private FlutterEngine engine;

    @Before
    public void attach() {
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.attach(new FamapPlugin());
        engine.attachActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void viewStartsWithTheInitialCameraAndToggles() {
        // Bearing is left out of the initial position and comes back as 0.0, while the three
        // toggles come through as given.
        AMap map = map(3, args("initialCameraPosition", args("target", args("latitude", 31.2397, "longitude", 121.4998), "zoom", 14.0, "tilt", 30.0),
                "zoomControlsEnabled", false, "compassEnabled", true, "scaleControlsEnabled", false));
        assertEquals("zoomControls=false compass=true scaleControls=false", map.getUiSettings().toString());
        assertEquals("{target={latitude=31.2397, longitude=121.4998}, zoom=14.0, tilt=30.0, bearing=0.0}", call(3, "getCameraPosition", null).value.toString());
    }

    @Test
    public void absentCreationValuesTakeTheDefaults() {
        // An empty target and no toggles give 39.9, 116.4 at zoom 10, the camera AMap starts with.
        // Scale controls come back true although UiSettings starts them false.
        AMap map = map(4, args("initialCameraPosition", args("target", args())));
        assertEquals("zoomControls=true compass=false scaleControls=true", map.getUiSettings().toString());
        assertEquals("{target={latitude=39.9, longitude=116.4}, zoom=10.0, tilt=0.0, bearing=0.0}", call(4, "getCameraPosition", null).value.toString());
    }

    @Test
    public void setZoomMovesTheCameraAndTellsDart() {
        map(5, null);
        // Drains the messages from view creation, so the next takeSent holds only what setZoom
        // caused.
        engine.takeSent();
        assertTrue(call(5, "setZoom", args("zoom", 16.0)).answered);
        List<FlutterEngine.Sent> sent = engine.takeSent();
        // AMap reports a camera change and then its finish, which reach Dart in that order as
        // onCameraMove and onCameraIdle, both with the new zoom 16.
        assertEquals("[famap/map_5 onCameraMove {target={latitude=39.9, longitude=116.4}, zoom=16.0, tilt=0.0, bearing=0.0},"
                + " famap/map_5 onCameraIdle {target={latitude=39.9, longitude=116.4}, zoom=16.0, tilt=0.0, bearing=0.0}]", sent.toString());
        // A call with no zoom is rejected even though it carries other arguments.
        assertEquals("INVALID_PARAMS", call(5, "setZoom", args("animated", false)).errorCode);
    }

    @Test
    public void moveCameraKeepsWhatThePositionLeavesOut() {
        map(6, args("initialCameraPosition", args("target", args("latitude", 30.0, "longitude", 120.0), "zoom", 12.0)));
        // Trace: zoom 12 and tilt 0 are absent from the new position, so they stay, while target
        // 31, 121 and bearing 90 replace the old values.
        call(6, "moveCamera", args("position", args("target", args("latitude", 31.0, "longitude", 121.0), "bearing", 90.0), "animated", false));
        assertEquals("{target={latitude=31.0, longitude=121.0}, zoom=12.0, tilt=0.0, bearing=90.0}", call(6, "getCameraPosition", null).value.toString());
        assertEquals("Position is required", call(6, "moveCamera", args()).errorMessage);
        assertEquals("Target is required", call(6, "moveCamera", args("position", args("zoom", 3.0))).errorMessage);
    }

    @Test
    public void unknownOrNullMethodIsNotImplemented() {
        map(7, null);
        assertTrue(call(7, "addMarker", args()).notImplemented);
        assertTrue(call(7, null, null).notImplemented);
    }

    @Test
    public void disposedViewNeitherAnswersNorReportsTheCamera() {
        AMap map = map(8, null);
        engine.disposeView(8);
        engine.takeSent();
        // Moves the map held from before disposal; no camera message may reach Dart after dispose.
        map.moveCamera(CameraUpdateFactory.zoomTo(5.0f));
        assertTrue(engine.takeSent().isEmpty());
        assertTrue(call(8, "getCameraPosition", null).notImplemented);
    }

    private AMap map(int id, Object creationArguments) {
        return ((MapView) engine.createView(VIEW_TYPE, id, creationArguments).getView()).getMap();
    }

    /**
     * Idling the main looper runs anything posted there before the reply goes back to the test.
     */
    private FlutterEngine.Reply call(int id, String method, Object arguments) {
        FlutterEngine.Reply reply = engine.call("famap/map_" + id, method, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }
}
