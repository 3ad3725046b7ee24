/*
 * Hosts an AMap MapView as a Flutter platform view and links it to Dart over a method channel of
 * its own. The constructor builds the map, registers this object as both the channel handler and
 * the camera listener, and then applies the creation arguments: the initial camera and the UI
 * toggles. Dart can call setZoom, getCameraPosition and moveCamera. Camera movement is pushed back
 * as onCameraMove and onCameraIdle. Every position sent to Dart has the nested map shape built by
 * cameraPositionToMap. dispose detaches both callbacks before destroying the map view.
 */
package com.lanrelor.famap;

import android.content.Context;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class AMapPlatformView implements PlatformView, MethodChannel.MethodCallHandler, AMap.OnCameraChangeListener {
  private final int viewId;
  private final Context context;
  private final MapView mapView;
  private final AMap aMap;
  /**
   * The channel name ends in the view id, so view 3 uses famap/map_3 and each map instance talks
   * on its own channel.
   */
  private final MethodChannel methodChannel;

  public AMapPlatformView(Context context, int viewId, BinaryMessenger messenger, Map<?, ?> args) {
    this.context = context;
    this.viewId = viewId;
    this.mapView = new MapView(context);
    // The MapView needs onCreate before its map is used, and null means no saved instance state is
    // restored.
    this.mapView.onCreate(null);
    this.aMap = this.mapView.getMap();
    this.methodChannel = new MethodChannel(messenger, "famap/map_" + viewId);
    this.methodChannel.setMethodCallHandler(this);
    this.aMap.setOnCameraChangeListener(this);
    // When args is null, neither the initial camera nor any UI toggle is applied, so the SDK's own
    // settings stay in effect.
    if (args != null) {
      Object initialCameraValue = args.get("initialCameraPosition");
      Map initialCamera = initialCameraValue instanceof Map ? (Map)initialCameraValue : null;
      if (initialCamera != null) {
        Object targetValue = initialCamera.get("target");
        Map target = targetValue instanceof Map ? (Map)targetValue : null;
        // The camera moves only when a target map exists, so a zoom, tilt or bearing given without
        // a target is ignored.
        if (target != null) {
          // Missing values fall back to a default position and camera.
          Object latitudeValue = target.get("latitude");
          Number latitude = latitudeValue instanceof Number ? (Number)latitudeValue : null;
          // A target of {latitude: 31.2} with no longitude resolves to (31.2, 116.4), and a value
          // that is not a Number counts as missing.
          double targetLatitude = latitude != null ? latitude.doubleValue() : 39.9;
          Object longitudeValue = target.get("longitude");
          Number longitude = longitudeValue instanceof Number ? (Number)longitudeValue : null;
          double targetLongitude = longitude != null ? longitude.doubleValue() : 116.4;
          Object zoomValue = initialCamera.get("zoom");
          Number zoom = zoomValue instanceof Number ? (Number)zoomValue : null;
          float cameraZoom = zoom != null ? zoom.floatValue() : 10.0F;
          Object tiltValue = initialCamera.get("tilt");
          Number tilt = tiltValue instanceof Number ? (Number)tiltValue : null;
          float cameraTilt = tilt != null ? tilt.floatValue() : 0.0F;
          Object bearingValue = initialCamera.get("bearing");
          Number bearing = bearingValue instanceof Number ? (Number)bearingValue : null;
          float cameraBearing = bearing != null ? bearing.floatValue() : 0.0F;
          this.aMap.moveCamera(CameraUpdateFactory.newCameraPosition((new CameraPosition.Builder()).target(new LatLng(targetLatitude, targetLongitude)).zoom(cameraZoom).tilt(cameraTilt).bearing(cameraBearing).build()));
        }
      }

      // Each toggle accepts only a real Boolean, and anything else, including a missing key or the
      // string "false", takes the default: zoom controls on, compass off, scale on.
      Object zoomControlsValue = args.get("zoomControlsEnabled");
      Boolean zoomControlsArg = zoomControlsValue instanceof Boolean ? (Boolean)zoomControlsValue : null;
      boolean zoomControlsEnabled = zoomControlsArg != null ? zoomControlsArg : true;
      this.aMap.getUiSettings().setZoomControlsEnabled(zoomControlsEnabled);
      Object compassValue = args.get("compassEnabled");
      Boolean compassArg = compassValue instanceof Boolean ? (Boolean)compassValue : null;
      boolean compassEnabled = compassArg != null ? compassArg : false;
      this.aMap.getUiSettings().setCompassEnabled(compassEnabled);
      Object scaleValue = args.get("scaleControlsEnabled");
      Boolean scaleControlsArg = scaleValue instanceof Boolean ? (Boolean)scaleValue : null;
      boolean scaleControlsEnabled = scaleControlsArg != null ? scaleControlsArg : true;
      this.aMap.getUiSettings().setScaleControlsEnabled(scaleControlsEnabled);
    }

  }

  @Override
  public View getView() {
    return this.mapView;
  }

  @Override
  public void dispose() {
    // Unhooking the channel handler and the camera listener first keeps late Dart calls and camera
    // callbacks from reaching a destroyed map.
    this.methodChannel.setMethodCallHandler(null);
    this.aMap.setOnCameraChangeListener(null);
    this.mapView.onDestroy();
  }

  @Override
  public void onCameraChange(CameraPosition cameraPosition) {
    if (cameraPosition != null) {
      // Fires for intermediate changes while the camera moves, and no reply from Dart is awaited.
      this.methodChannel.invokeMethod("onCameraMove", this.cameraPositionToMap(cameraPosition));
    }

  }

  @Override
  public void onCameraChangeFinish(CameraPosition cameraPosition) {
    if (cameraPosition != null) {
      // Reports the resting position once a movement ends.
      this.methodChannel.invokeMethod("onCameraIdle", this.cameraPositionToMap(cameraPosition));
    }

  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // A null method name falls through to notImplemented, just like an unknown name.
    String method = call.method;
    if (method != null) {
      switch (method) {
        case "setZoom": {
          Double zoomArg = call.argument("zoom");
          // The double from Dart is narrowed to the float that zoomTo takes.
          Float zoom = zoomArg != null ? (float) zoomArg.doubleValue() : null;
          Boolean animatedArg = call.argument("animated");
          boolean animated = animatedArg != null ? animatedArg : true;
          if (zoom != null) {
            // zoomTo changes only the zoom level and keeps the current target, tilt and bearing.
            CameraUpdate update = CameraUpdateFactory.zoomTo(zoom);
            if (animated) {
              this.aMap.animateCamera(update);
            } else {
              this.aMap.moveCamera(update);
            }
            result.success(null);
            return;
          }
          // Reached only when the zoom argument is missing.
          result.error("INVALID_PARAMS", "Zoom is required", null);
          return;
        }
        case "getCameraPosition": {
          CameraPosition cameraPosition = this.aMap.getCameraPosition();
          // A null position fails with NullPointerException instead of being sent to Dart as null.
          Objects.requireNonNull(cameraPosition);
          result.success(this.cameraPositionToMap(cameraPosition));
          return;
        }
        case "moveCamera": {
          Map position = call.argument("position");
          Boolean animatedArg = call.argument("animated");
          boolean animated = animatedArg != null ? animatedArg : true;
          Integer durationArg = call.argument("duration");
          // The duration is in milliseconds and is used only by the animated branch. moveCamera
          // ignores it.
          int duration = durationArg != null ? durationArg : 250;
          if (position == null) {
            result.error("INVALID_PARAMS", "Position is required", null);
            return;
          }
          Object targetValue = position.get("target");
          Map target = targetValue instanceof Map ? (Map)targetValue : null;
          if (target == null) {
            result.error("INVALID_PARAMS", "Target is required", null);
            return;
          }
          // Missing zoom, tilt and bearing keep the current camera's values.
          Object latitudeValue = target.get("latitude");
          Number latitude = latitudeValue instanceof Number ? (Number)latitudeValue : null;
          // Unlike zoom, tilt and bearing, a missing latitude or longitude does not keep the
          // current target but falls back to 39.9 / 116.4. For example, {target: {}, zoom: 12}
          // moves to (39.9, 116.4) at zoom 12.
          double targetLatitude = latitude != null ? latitude.doubleValue() : 39.9;
          Object longitudeValue = target.get("longitude");
          Number longitude = longitudeValue instanceof Number ? (Number)longitudeValue : null;
          double targetLongitude = longitude != null ? longitude.doubleValue() : 116.4;
          Object zoomValue = position.get("zoom");
          Number zoom = zoomValue instanceof Number ? (Number)zoomValue : null;
          // Each fallback reads the live camera position at the moment of the call.
          float cameraZoom = zoom != null ? zoom.floatValue() : this.aMap.getCameraPosition().zoom;
          Object tiltValue = position.get("tilt");
          Number tilt = tiltValue instanceof Number ? (Number)tiltValue : null;
          float cameraTilt = tilt != null ? tilt.floatValue() : this.aMap.getCameraPosition().tilt;
          Object bearingValue = position.get("bearing");
          Number bearing = bearingValue instanceof Number ? (Number)bearingValue : null;
          float cameraBearing = bearing != null ? bearing.floatValue() : this.aMap.getCameraPosition().bearing;
          CameraUpdate update = CameraUpdateFactory.newCameraPosition((new CameraPosition.Builder()).target(new LatLng(targetLatitude, targetLongitude)).zoom(cameraZoom).tilt(cameraTilt).bearing(cameraBearing).build());
          if (animated) {
            // With a null callback, nothing is notified when the animation finishes or is
            // cancelled.
            this.aMap.animateCamera(update, duration, null);
          } else {
            this.aMap.moveCamera(update);
          }
          // Success is returned as soon as the update is issued, before any animation completes.
          result.success(null);
          return;
        }
        default:
          break;
      }
    }
    result.notImplemented();
  }

  /**
   * Builds the same nested target/zoom/tilt/bearing shape that the constructor and moveCamera
   * read, so a returned map can be passed straight back into moveCamera. LinkedHashMap keeps the
   * keys in insertion order.
   */
  private final Map<String, Object> cameraPositionToMap(CameraPosition cameraPosition) {
    Map<String, Object> target = new LinkedHashMap<>();
    target.put("latitude", cameraPosition.target.latitude);
    target.put("longitude", cameraPosition.target.longitude);
    Map<String, Object> positionMap = new LinkedHashMap<>();
    positionMap.put("target", target);
    // Float fields are widened to double so Dart always receives doubles. For example, a zoom of
    // 10.0f is sent as 10.0.
    positionMap.put("zoom", (double)cameraPosition.zoom);
    positionMap.put("tilt", (double)cameraPosition.tilt);
    positionMap.put("bearing", (double)cameraPosition.bearing);
    return positionMap;
  }
}
