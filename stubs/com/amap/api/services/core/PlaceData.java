/*
 * Part of the AMap search stand-in (AMap's cloud services are not rebuilt here): the places of
 * places.tsv beside this file, which the geocoder, POI search and input tips search, and the
 * privacy and key checks that every search client makes.
 */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceData {
    /** The code a search reports when it succeeds. */
    public static final int CODE_SUCCESS = 1000;
    /** The code a search reports when no key has been set. */
    public static final int CODE_INVALID_KEY = 1002;
    private static final double EARTH_RADIUS_METRES = 6371000.0;
    private static List<Place> places;

    private PlaceData() {
    }

    /** Throws, as a search client's constructor does, until privacy is shown, contained and agreed. */
    public static void requirePrivacy() throws Exception {
        if (!ServiceSettings.privacyShown || !ServiceSettings.privacyContained || !ServiceSettings.privacyAgreed) {
            throw new Exception("Privacy compliance check failed: call updatePrivacyShow and updatePrivacyAgree first");
        }
    }

    public static boolean hasKey() {
        String key = ServiceSettings.getInstance().apiKey;
        return key != null && !key.isEmpty();
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            places = Collections.unmodifiableList(load());
        }
        return places;
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2))
                * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    private static List<Place> load() {
        List<Place> loaded = new ArrayList<>();
        try (InputStream in = PlaceData.class.getResourceAsStream("places.tsv")) {
            if (in == null) {
                throw new IllegalStateException("places.tsv is missing from the classpath");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            reader.readLine();
            reader.readLine();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.isEmpty()) {
                    loaded.add(new Place(line.split("\t", -1)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return loaded;
    }

    /** One line of places.tsv. */
    public static final class Place {
        public final String id;
        public final String name;
        public final String typeCode;
        public final String typeName;
        public final String address;
        public final String country;
        public final String province;
        public final String city;
        public final String cityCode;
        public final String adCode;
        public final String district;
        public final String township;
        public final String townCode;
        public final String street;
        public final String number;
        public final double latitude;
        public final double longitude;

        Place(String[] columns) {
            id = columns[0];
            name = columns[1];
            typeCode = columns[2];
            typeName = columns[3];
            address = columns[4];
            country = columns[5];
            province = columns[6];
            city = columns[7];
            cityCode = columns[8];
            adCode = columns[9];
            district = columns[10];
            township = columns[11];
            townCode = columns[12];
            street = columns[13];
            number = columns[14];
            latitude = Double.parseDouble(columns[15]);
            longitude = Double.parseDouble(columns[16]);
        }

        public double distanceFrom(LatLonPoint point) {
            return distance(point.getLatitude(), point.getLongitude(), latitude, longitude);
        }

        /** A city given by name (with or without its suffix), city code or area code. */
        public boolean inCity(String cityName) {
            return city.startsWith(cityName) || cityCode.equals(cityName) || adCode.equals(cityName);
        }

        /**
         * Any of the "|"-separated types, as a type name part or a type code, where a category code
         * such as 050000 takes in every code under it.
         */
        public boolean ofTypes(String types) {
            for (String type : types.split("\\|")) {
                String wanted = type.trim();
                String code = wanted.matches("\\d{6}") ? wanted.replaceAll("(00)+$", "") : null;
                if (!wanted.isEmpty() && (typeName.contains(wanted) || code != null && typeCode.startsWith(code))) {
                    return true;
                }
            }
            return false;
        }

        public LatLonPoint point() {
            return new LatLonPoint(latitude, longitude);
        }

        public PoiItem toPoiItem(int distance) {
            return new PoiItem(id, name, typeName, address, point(), distance);
        }
    }
}
