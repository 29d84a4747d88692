/*
 * Server replacement (see AppServer): the place list the map stand-in searches (stubs/amap, places.csv:
 * name, address, district, city, lat, lng, type), read here so that the server finds the places of
 * addresses that are typed or pasted without one.
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class Places {
    private static List<JSONObject> places;

    /**
     * The listed places whose name or address the text holds, or (for a text of a road or an area alone)
     * whose name or address holds the text; the longest name first.
     */
    static synchronized List<JSONObject> matching(String text) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : all()) {
            String name = place.getString("name");
            String address = place.getString("address");
            if (text.contains(name) || text.contains(address)
                    || text.length() >= 2 && (name.contains(text) || address.contains(text))) {
                found.add(place);
            }
        }
        found.sort((a, b) -> b.getString("name").length() - a.getString("name").length());
        return found;
    }

    private static List<JSONObject> all() {
        if (places == null) {
            places = new ArrayList<>();
            InputStream csv = Places.class.getResourceAsStream("/com/amap/api/services/core/places.csv");
            try (BufferedReader in = new BufferedReader(new InputStreamReader(csv, StandardCharsets.UTF_8))) {
                in.readLine();
                for (String line; (line = in.readLine()) != null; ) {
                    String[] row = line.split(",");
                    if (row.length > 5) {
                        places.add(new JSONObject(true).fluentPut("name", row[0]).fluentPut("address", row[1])
                                .fluentPut("lat", row[4]).fluentPut("lng", row[5]));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return places;
    }
}
