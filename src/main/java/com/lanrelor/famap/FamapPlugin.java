/*
 * Bridges a Flutter method channel named "famap" to the AMap Android SDK, and registers a platform
 * view factory for embedded maps. Dart calls arrive in onMethodCall, which reads and checks the
 * arguments, fills in defaults and hands off to one private method per operation. Each operation
 * starts an asynchronous SDK request, and its listener posts the reply back through mainHandler so
 * the Flutter Result is answered on the main thread. The three configuration calls (init,
 * updatePrivacyShow, updatePrivacyAgree) push the same values into the map, location and search
 * components, so Dart can set them all up with one call each. Results go back as nested
 * LinkedHashMaps and lists with fixed key names.
 */
package com.lanrelor.famap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as channel handler, engine plugin and activity listener in one object, so the context and
 * channel set when the engine attaches are shared by every later call.
 */
public final class FamapPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;
    /**
     * Application context from the engine binding, used to build every SDK client and to pass
     * privacy state; it is null until onAttachedToEngine runs.
     */
    private Context context;
    /**
     * Holds the client of the location request in progress, if any; it is set in getLocation,
     * cleared once that request replies unless a later call has replaced it, and destroyed on
     * engine detach.
     */
    private AMapLocationClient locationClient;
    /**
     * Bound to the main looper so that replies posted from SDK callback threads reach Flutter on
     * the platform thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FlutterPluginBinding flutterPluginBinding;
    /**
     * Tracks the current host activity through the ActivityAware callbacks and is null while no
     * activity is attached.
     */
    private Activity activity;
    
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The binding is kept so that later code can reach the engine's messenger and registries
        // after attach.
        flutterPluginBinding = binding;
        // The application context is used rather than an activity context, so the SDK clients stay
        // valid across activity restarts.
        context = binding.getApplicationContext();
        // The channel name must match the one used on the Dart side, or calls never arrive here.
        channel = new MethodChannel(binding.getBinaryMessenger(), "famap");
        // From this point onMethodCall receives every Dart invocation on the channel.
        channel.setMethodCallHandler(this);
        
        // 注册地图组件视图
        binding.getPlatformViewRegistry()
            .registerViewFactory("com.lanrelor.famap/mapview", new AMapViewFactory(binding.getBinaryMessenger()));
    }
    
    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // The activity is set on first attach and set again on reattach after a configuration
        // change.
        activity = binding.getActivity();
    }
    
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Cleared while the activity is being recreated, so nothing holds on to the old instance.
        activity = null;
    }
    
    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }
    
    @Override
    public void onDetachedFromActivity() {
        // Cleared for good when the activity goes away without a reattach.
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        // A null method name cannot be matched by the switch, so it gets the same notImplemented
        // reply as an unknown name.
        if (call.method == null) {
            result.notImplemented();
            return;
        }
        switch (call.method) {
            case "init":
                // 初始化地图SDK和定位SDK
                String key = call.argument("key");
                // A missing key is rejected up front, and none of the three SDK components is
                // changed in that case.
                if (key != null) {
                    // The same key is given to the map, location and search components, so each
                    // one works no matter which feature Dart uses first.
                    MapsInitializer.setApiKey(key);
                    AMapLocationClient.setApiKey(key);
                    ServiceSettings.getInstance().setApiKey(key);
                    result.success(null);
                } else {
                    // The reply is INVALID_KEY with no details object, so Dart can tell this case
                    // apart from the INVALID_PARAMS replies.
                    result.error("INVALID_KEY", "API Key is required", null);
                }
                break;
            case "updatePrivacyShow":
                // 隐私协议展示回调
                boolean hasShow = call.argument("hasShow") != null ? (Boolean) call.argument("hasShow") : false;
                // Each flag that is absent falls back to false, so a call with no arguments
                // reports that the privacy text was neither shown nor contained.
                boolean hasContain = call.argument("hasContain") != null ? (Boolean) call.argument("hasContain") : false;
                // The same pair of flags goes to all three components in the same order, so they
                // cannot drift apart.
                MapsInitializer.updatePrivacyShow(context, hasShow, hasContain);
                AMapLocationClient.updatePrivacyShow(context, hasShow, hasContain);
                ServiceSettings.updatePrivacyShow(context, hasShow, hasContain);
                result.success(null);
                break;
            case "updatePrivacyAgree":
                // 隐私协议同意回调
                boolean hasAgree = call.argument("hasAgree") != null ? (Boolean) call.argument("hasAgree") : false;
                // An absent hasAgree counts as not agreed, and that value is pushed to the map,
                // location and search components alike.
                MapsInitializer.updatePrivacyAgree(context, hasAgree);
                AMapLocationClient.updatePrivacyAgree(context, hasAgree);
                ServiceSettings.updatePrivacyAgree(context, hasAgree);
                result.success(null);
                break;
            case "getLocation":
                // 获取当前位置
                getLocation(result);
                // getLocation owns the reply: it answers once, either when the SDK callback fires
                // or at once if setting up the client throws.
                break;
            case "reGeocode":
                // 逆地理编码
                Double latitude = call.argument("latitude");
                // Both coordinates come as boxed Doubles, so a missing value shows up as null and
                // is rejected below.
                Double longitude = call.argument("longitude");
                if (latitude != null && longitude != null) {
                    reGeocode(latitude, longitude, result);
                } else {
                    result.error("INVALID_PARAMS", "latitude and longitude are required", null);
                }
                break;
            case "searchPoiAround":
                // 搜索周边POI
                String aroundKeyword = call.argument("keyword");
                // Only the centre point is required; keyword and types may be null and are turned
                // into empty strings in searchPoiAround.
                Double centerLatitude = call.argument("latitude");
                Double centerLongitude = call.argument("longitude");
                // Unboxed defaults are used when arguments are absent: radius 3000, page 1,
                // pageSize 20. For example, a call with only latitude and longitude searches 3000
                // around that point and returns page 1 of 20 results.
                int radius = call.argument("radius") != null ? (Integer) call.argument("radius") : 3000;
                String types = call.argument("types");
                int page = call.argument("page") != null ? (Integer) call.argument("page") : 1;
                int pageSize = call.argument("pageSize") != null ? (Integer) call.argument("pageSize") : 20;
                
                // The check runs after all arguments are read, so a missing coordinate is reported
                // even when the other arguments were present.
                if (centerLatitude != null && centerLongitude != null) {
                    searchPoiAround(aroundKeyword, centerLatitude, centerLongitude, radius, types, page, pageSize, result);
                } else {
                    result.error("INVALID_PARAMS", "latitude and longitude are required", null);
                }
                break;
            case "searchInputTips":
                // 输入提示搜索
                String tipsKeyword = call.argument("keyword");
                // City and types may be null; searchInputTips treats a null city as no city limit.
                String city = call.argument("city");
                String tipsTypes = call.argument("types");
                
                // Only the keyword is required for input tips.
                if (tipsKeyword != null) {
                    searchInputTips(tipsKeyword, city, tipsTypes, result);
                } else {
                    result.error("INVALID_PARAMS", "keyword is required", null);
                }
                break;
            case "searchPoiByKeyword":
                // 关键词搜索
                String searchKeyword = call.argument("keyword");
                String searchCity = call.argument("city");
                String searchTypes = call.argument("types");
                // The same page and pageSize defaults as the nearby search (1 and 20) apply here.
                int searchPage = call.argument("page") != null ? (Integer) call.argument("page") : 1;
                int searchPageSize = call.argument("pageSize") != null ? (Integer) call.argument("pageSize") : 20;
                
                // The keyword is checked here so that searchPoiByKeyword can pass it to the query
                // without a null fallback.
                if (searchKeyword != null) {
                    searchPoiByKeyword(searchKeyword, searchCity, searchTypes, searchPage, searchPageSize, result);
                } else {
                    result.error("INVALID_PARAMS", "keyword is required", null);
                }
                break;
            default:
                // Unknown method names are answered with notImplemented rather than an error.
                result.notImplemented();
                break;
        }
    }

    /**
     * Makes a new single-use location client for each call and keeps it in the shared field until
     * its one callback has replied and torn it down.
     */
    private void getLocation(Result result) {
        try {
            // 初始化定位客户端
            AMapLocationClient client = new AMapLocationClient(context);
            locationClient = client;
            
            // 设置定位参数
            AMapLocationClientOption option = new AMapLocationClientOption();
            // Once-location mode delivers one fix and then stops, which matches answering the
            // Result exactly once.
            option.setOnceLocation(true); // 单次定位
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 高精度模式
            // No address is requested because the reply carries only coordinates and accuracy;
            // Dart uses reGeocode for addresses.
            option.setNeedAddress(false); // 不需要地址信息
            // The timeout is given in milliseconds: 30000L is 30 seconds for the network part of
            // the request.
            option.setHttpTimeOut(30000L); // 设置网络请求超时时间为30秒
            
            // 设置定位参数
            if (locationClient != null) {
                locationClient.setLocationOption(option);
            }
            
            // 设置定位回调监听
            if (locationClient != null) {
                // The listener must be in place before startLocation, or the first fix could
                // arrive with nothing to receive it.
                locationClient.setLocationListener(location -> {
                    // The SDK may call the listener off the main thread, so the reply and the
                    // cleanup are posted to mainHandler.
                    mainHandler.post(() -> {
                        if (location != null) {
                            // Only error code 0 is treated as a fix; any other code is passed
                            // through in the error message together with the SDK's error text.
                            if (location.getErrorCode() == 0) {
                                Map<String, Object> locationMap = new LinkedHashMap<>();
                                locationMap.put("latitude", location.getLatitude());
                                locationMap.put("longitude", location.getLongitude());
                                // The accuracy is widened from float to double so that all three
                                // values reach Dart as the same numeric type.
                                locationMap.put("accuracy", (double) location.getAccuracy());
                                result.success(locationMap);
                            } else {
                                // 定位失败
                                result.error("LOCATION_ERROR", "Location error: " + location.getErrorCode() + " - " + location.getErrorInfo(), null);
                            }
                        } else {
                            // 定位结果为空
                            result.error("LOCATION_ERROR", "Location is null", null);
                        }
                        
                        // 停止定位并销毁客户端
                        if (client != null) {
                            // Cleanup runs after the reply on every branch, success, error or null
                            // location, so each client is stopped and destroyed after its single
                            // callback.
                            client.stopLocation();
                        }
                        if (client != null) {
                            client.onDestroy();
                        }
                        // Clearing the field lets onDetachedFromEngine tell whether a request is
                        // still in progress; a later call's client stays in it.
                        if (locationClient == client) {
                            locationClient = null;
                        }
                    });
                });
            }
            
            // 开始定位
            if (locationClient != null) {
                // Starting is the last step, after the option and the listener have been set.
                locationClient.startLocation();
            }
            
        } catch (Exception e) {
            // Any exception raised while creating, configuring or starting the client becomes a
            // LOCATION_ERROR reply carrying the exception message.
            result.error("LOCATION_ERROR", e.getMessage(), null);
        }
    }

    /**
     * 逆地理编码
     * @param latitude 纬度
     * @param longitude 经度
     * @param result Flutter结果回调
     */
    private void reGeocode(double latitude, double longitude, Result result) {
        // Uses a new GeocodeSearch per call, so several reverse geocodes can be in flight without
        // sharing a listener.
        try {
            // 初始化地理编码搜索
            GeocodeSearch geocodeSearch = new GeocodeSearch(context);
            
            // 设置地理编码搜索监听
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    // The reply is built inside the main-thread post, so the result maps are
                    // created and sent on the same thread.
                    mainHandler.post(() -> {
                        // Only rCode 1000 with a non-null result and address builds a success
                        // reply; any other code, or a missing address, becomes REGEOCODE_ERROR
                        // with the code in the message.
                        if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                            
                            // 解析POI列表
                            List<Map<String, Object>> poisList = new ArrayList<>();
                            // A null POI list gives an empty "pois" list rather than a missing
                            // key.
                            if (regeocodeAddress.getPois() != null) {
                                // Each POI is turned into the same map shape used by both POI
                                // searches: id, name, type, address, a nested location map and
                                // distance.
                                for (PoiItem poi : regeocodeAddress.getPois()) {
                                    Map<String, Object> poiMap = new LinkedHashMap<>();
                                    // Id and name fall back to empty strings, while type and
                                    // address are passed through and may be null.
                                    poiMap.put("id", poi.getPoiId() != null ? poi.getPoiId() : "");
                                    poiMap.put("name", poi.getTitle() != null ? poi.getTitle() : "");
                                    poiMap.put("type", poi.getTypeDes());
                                    poiMap.put("address", poi.getSnippet());
                                    Map<String, Object> locationMap = new LinkedHashMap<>();
                                    locationMap.put("latitude", poi.getLatLonPoint().getLatitude());
                                    locationMap.put("longitude", poi.getLatLonPoint().getLongitude());
                                    poiMap.put("location", locationMap);
                                    // The distance is widened to double so Dart always gets a
                                    // floating-point number for this key.
                                    poiMap.put("distance", (double) poi.getDistance());
                                    poisList.add(poiMap);
                                }
                            }
                            
                            // 解析返回结果
                            Map<String, Object> addressMap = new LinkedHashMap<>();
                            // The address fields are copied one to one from the SDK address
                            // object, and any of them may reach Dart as null.
                            addressMap.put("address", regeocodeAddress.getFormatAddress());
                            addressMap.put("country", regeocodeAddress.getCountry());
                            addressMap.put("province", regeocodeAddress.getProvince());
                            addressMap.put("city", regeocodeAddress.getCity());
                            addressMap.put("district", regeocodeAddress.getDistrict());
                            addressMap.put("adcode", regeocodeAddress.getAdCode());
                            addressMap.put("citycode", regeocodeAddress.getCityCode());
                            // Street and streetNumber both come from one StreetNumber object; when
                            // that object is missing both keys are present with null values.
                            addressMap.put("street", regeocodeAddress.getStreetNumber() != null ? regeocodeAddress.getStreetNumber().getStreet() : null);
                            addressMap.put("streetNumber", regeocodeAddress.getStreetNumber() != null ? regeocodeAddress.getStreetNumber().getNumber() : null);
                            addressMap.put("township", regeocodeAddress.getTownship());
                            addressMap.put("towncode", regeocodeAddress.getTowncode());
                            addressMap.put("building", regeocodeAddress.getBuilding());
                            addressMap.put("neighborhood", regeocodeAddress.getNeighborhood());
                            // The POI list goes in last, so the key order of the reply is fixed by
                            // the LinkedHashMap.
                            addressMap.put("pois", poisList);
                            
                            result.success(addressMap);
                        } else {
                            result.error("REGEOCODE_ERROR", "ReGeocode failed: " + rCode, null);
                        }
                    });
                }
                
                // Forward geocoding is never requested here, so this callback gets no reply logic.
                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                    // 暂时不需要这个回调
                }
            });
            
            // 构建逆地理编码查询
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            // 构造参数：LatLonPoint, radius, latLonType
            // 这里使用1000米半径
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000.0f, "");
            // The coordinate type is set after construction and replaces the empty string passed
            // to the constructor.
            query.setLatLonType("autonavi");
            // "all" asks for the extended result rather than the base one.
            query.setExtensions("all");
            
            // 发送逆地理编码查询
            geocodeSearch.getFromLocationAsyn(query);
            
        } catch (Exception e) {
            // Exceptions thrown while setting up the search are reported at once; errors found
            // later arrive through the listener instead.
            result.error("REGEOCODE_ERROR", e.getMessage(), null);
        }
    }

    /**
     * 输入提示搜索
     * @param keyword 搜索关键词
     * @param city 城市
     * @param types POI类型
     * @param result Flutter结果回调
     */
    private void searchInputTips(String keyword, String city, String types, Result result) {
        // Builds a query bound to one keyword and optional city, and answers with a list of tip
        // maps whose optional keys are left out when the SDK has no value.
        try {
            // 构建输入提示查询
            InputtipsQuery inputtipsQuery = new InputtipsQuery(keyword, city != null ? city : "");
            // The city limit is on only when a city was given. For example, city "Beijing" sends
            // that city with the limit on, while a null city sends "" with the limit off.
            inputtipsQuery.setCityLimit(city != null);
            
            // 初始化输入提示搜索
            Inputtips inputtips = new Inputtips(context, inputtipsQuery);
            
            // 设置输入提示搜索监听
            inputtips.setInputtipsListener((tipList, rCode) -> {
                mainHandler.post(() -> {
                    // A non-null list with rCode 1000 is a success even when it is empty, in which
                    // case Dart gets an empty list.
                    if (rCode == 1000 && tipList != null) {
                        // 解析输入提示结果
                        List<Map<String, Object>> resultList = new ArrayList<>();
                        for (Tip tip : tipList) {
                            Map<String, Object> tipMap = new LinkedHashMap<>();
                            // Only the name key is always present, falling back to "" when it is
                            // missing.
                            tipMap.put("name", tip.getName() != null ? tip.getName() : "");
                            
                            // Unlike the POI maps, null fields are left out here, so Dart must
                            // check whether each key is present rather than test for null.
                            if (tip.getAddress() != null) {
                                tipMap.put("address", tip.getAddress());
                            }
                            
                            if (tip.getDistrict() != null) {
                                tipMap.put("district", tip.getDistrict());
                            }
                            
                            if (tip.getAdcode() != null) {
                                tipMap.put("adcode", tip.getAdcode());
                            }
                            
                            // Tips can lack a point, so the nested location map appears only when
                            // coordinates exist.
                            if (tip.getPoint() != null) {
                                Map<String, Object> locationMap = new LinkedHashMap<>();
                                locationMap.put("latitude", tip.getPoint().getLatitude());
                                locationMap.put("longitude", tip.getPoint().getLongitude());
                                tipMap.put("location", locationMap);
                            }
                            
                            if (tip.getPoiID() != null) {
                                tipMap.put("poiId", tip.getPoiID());
                            }
                            
                            resultList.add(tipMap);
                        }
                        
                        // The list keeps the SDK's order of tips.
                        result.success(resultList);
                    } else {
                        result.error("INPUT_TIPS_ERROR", "Input tips search failed: " + rCode, null);
                    }
                });
            });
            
            // 发送输入提示搜索请求
            inputtips.requestInputtipsAsyn();
            
        } catch (Exception e) {
            // Exceptions raised while setting up the request are reported as INPUT_TIPS_ERROR with
            // the exception message.
            result.error("INPUT_TIPS_ERROR", e.getMessage(), null);
        }
    }

    /**
     * 搜索周边POI
     * @param keyword 搜索关键词
     * @param latitude 纬度
     * @param longitude 经度
     * @param radius 搜索半径
     * @param types POI类型
     * @param page 页码
     * @param pageSize 每页大小
     * @param result Flutter结果回调
     */
    private void searchPoiAround(String keyword, double latitude, double longitude, int radius, String types, int page, int pageSize, Result result) {
        // Searches a circle around one point and answers with one page of POIs plus paging figures
        // built from the SDK's page count.
        try {
            // 构建POI搜索查询
            PoiSearch.Query query = new PoiSearch.Query(keyword != null ? keyword : "", types != null ? types : "");
            // The centre is set on the query as well as on the bound below, and both use the same
            // coordinates.
            query.setLocation(new LatLonPoint(latitude, longitude));
            // Page and pageSize are passed through unchanged, so the values Dart sends decide
            // which slice of results comes back.
            query.setPageNum(page);
            query.setPageSize(pageSize);
            
            // 初始化POI搜索
            PoiSearch poiSearch = new PoiSearch(context, query);
            // The bound is a circle of the given radius around the same centre; with no radius
            // argument it is 3000.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), radius));
            
            // 设置POI搜索监听
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int rCode) {
                    mainHandler.post(() -> {
                        // A success reply needs rCode 1000 and a non-null result; a null POI list
                        // within that result still gives an empty "pois" list.
                        if (rCode == 1000 && poiResult != null) {
                            // 解析POI搜索结果
                            List<Map<String, Object>> poisList = new ArrayList<>();
                            
                            if (poiResult.getPois() != null) {
                                // The per-POI map must keep the same keys as in reGeocode and the
                                // keyword search, so Dart can parse all three the same way.
                                for (PoiItem poi : poiResult.getPois()) {
                                    Map<String, Object> poiMap = new LinkedHashMap<>();
                                    poiMap.put("id", poi.getPoiId() != null ? poi.getPoiId() : "");
                                    poiMap.put("name", poi.getTitle() != null ? poi.getTitle() : "");
                                    poiMap.put("type", poi.getTypeDes());
                                    poiMap.put("address", poi.getSnippet());
                                    Map<String, Object> locationMap = new LinkedHashMap<>();
                                    locationMap.put("latitude", poi.getLatLonPoint().getLatitude());
                                    locationMap.put("longitude", poi.getLatLonPoint().getLongitude());
                                    poiMap.put("location", locationMap);
                                    poiMap.put("distance", (double) poi.getDistance());
                                    poisList.add(poiMap);
                                }
                            }
                            // totalCount is derived from the page count rather than counted. For
                            // example, a page count of 3 with pageSize 20 gives 60, even when the
                            // last page holds fewer items.
                            int totalCount = poiResult.getPageCount() * pageSize;
                            int pageCount = poiResult.getPageCount();
                            
                            Map<String, Object> resultMap = new LinkedHashMap<>();
                            resultMap.put("pois", poisList);
                            resultMap.put("totalCount", totalCount);
                            resultMap.put("pageCount", pageCount);
                            // currentPage echoes the requested page; it is not read back from the
                            // SDK.
                            resultMap.put("currentPage", page);
                            
                            result.success(resultMap);
                        } else {
                            result.error("POI_SEARCH_ERROR", "POI search failed: " + rCode, null);
                        }
                    });
                }
                
                // Single-POI lookups are never started here, so this callback has nothing to reply
                // to.
                @Override
                public void onPoiItemSearched(PoiItem poiItem, int rCode) {
                    // 暂时不需要这个回调
                }
            });
            
            // 发送POI搜索请求
            poiSearch.searchPOIAsyn();
            
        } catch (Exception e) {
            // Setup failures share the POI_SEARCH_ERROR code with failures reported by the
            // listener, and carry the exception message.
            result.error("POI_SEARCH_ERROR", e.getMessage(), null);
        }
    }

    /**
     * 关键词POI搜索
     * @param keyword 搜索关键词
     * @param city 城市
     * @param types POI类型
     * @param page 页码
     * @param pageSize 每页大小
     * @param result Flutter结果回调
     */
    private void searchPoiByKeyword(String keyword, String city, String types, int page, int pageSize, Result result) {
        // Same flow and reply shape as searchPoiAround, but the search is scoped by keyword, types
        // and city instead of a centre point and radius.
        try {
            // 构建POI搜索查询
            PoiSearch.Query query = new PoiSearch.Query(keyword, types != null ? types : "", city != null ? city : "");
            // Paging works as in the nearby search: the requested page and size go straight to the
            // query and come back as currentPage.
            query.setPageNum(page);
            query.setPageSize(pageSize);
            
            // 初始化POI搜索
            PoiSearch poiSearch = new PoiSearch(context, query);
            
            // 设置POI搜索监听
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int rCode) {
                    mainHandler.post(() -> {
                        // The success rule matches searchPoiAround: rCode 1000 and a non-null
                        // result; all other cases reply POI_SEARCH_ERROR with the code.
                        if (rCode == 1000 && poiResult != null) {
                            // 解析POI搜索结果
                            List<Map<String, Object>> poisList = new ArrayList<>();
                            
                            if (poiResult.getPois() != null) {
                                for (PoiItem poi : poiResult.getPois()) {
                                    Map<String, Object> poiMap = new LinkedHashMap<>();
                                    poiMap.put("id", poi.getPoiId() != null ? poi.getPoiId() : "");
                                    poiMap.put("name", poi.getTitle() != null ? poi.getTitle() : "");
                                    poiMap.put("type", poi.getTypeDes());
                                    poiMap.put("address", poi.getSnippet());
                                    Map<String, Object> locationMap = new LinkedHashMap<>();
                                    locationMap.put("latitude", poi.getLatLonPoint().getLatitude());
                                    locationMap.put("longitude", poi.getLatLonPoint().getLongitude());
                                    poiMap.put("location", locationMap);
                                    poiMap.put("distance", (double) poi.getDistance());
                                    poisList.add(poiMap);
                                }
                            }
                            // The same derived total is used here: page count times requested page
                            // size, for example 2 pages at 20 gives 40.
                            int totalCount = poiResult.getPageCount() * pageSize;
                            int pageCount = poiResult.getPageCount();
                            
                            Map<String, Object> resultMap = new LinkedHashMap<>();
                            resultMap.put("pois", poisList);
                            resultMap.put("totalCount", totalCount);
                            resultMap.put("pageCount", pageCount);
                            resultMap.put("currentPage", page);
                            
                            result.success(resultMap);
                        } else {
                            result.error("POI_SEARCH_ERROR", "POI search failed: " + rCode, null);
                        }
                    });
                }
                
                @Override
                public void onPoiItemSearched(PoiItem poiItem, int rCode) {
                    // 暂时不需要这个回调
                }
            });
            
            // 发送POI搜索请求
            poiSearch.searchPOIAsyn();
            
        } catch (Exception e) {
            // Exceptions during query or client setup are answered at once, so the Result is never
            // left without a reply in that case.
            result.error("POI_SEARCH_ERROR", e.getMessage(), null);
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Removing the handler stops new channel calls from reaching a plugin whose engine is
        // gone.
        channel.setMethodCallHandler(null);
        // A location request may still be in progress, since its client is cleared only after the
        // callback runs, so it is destroyed here to release the SDK client.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
