/*
 * The search stand-in's own data, not part of AMap's API. AMap's search, geocoding and routing ask
 * AMap's servers, which can't be had here; the stand-in in com.amap.api.services answers them from
 * the small list of Hangzhou places in places.csv beside this class (name, address, district, city,
 * lat, lng, type), and delivers each answer to its listener on the main thread, as the real SDK does.
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PlaceList {
    /** The code a listener gets for a query it cannot answer (no keyword, no point). */
    public static final int INVALID_QUERY = 1901;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static List<Place> places;

    public static final class Place {
        public final String name, address, district, city, type;
        public final LatLonPoint point;

        Place(String[] row) {
            name = row[0];
            address = row[1];
            district = row[2];
            city = row[3];
            point = new LatLonPoint(Double.parseDouble(row[4]), Double.parseDouble(row[5]));
            type = row[6];
        }
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    PlaceList.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
                in.readLine(); // the header
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.isEmpty()) {
                        list.add(new Place(line.split(",")));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            places = list;
        }
        return places;
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Whether text holds the keyword, ignoring case; an empty keyword is held by anything. */
    public static boolean holds(String text, String keyword) {
        return keyword == null || text.toLowerCase().contains(keyword.toLowerCase());
    }

    /** Whether a place is in the city a query names ("杭州" or "杭州市"); no city means any. */
    public static boolean inCity(Place place, String city) {
        return city == null || city.isEmpty() || place.city.startsWith(city) || city.startsWith(place.city);
    }

    /** Runs an answer on the main thread, after the caller's current work, as a server's answer would. */
    public static void deliver(Runnable answer) {
        MAIN.post(answer);
    }
}
