/*
 * Stands in for the Baidu map SDK: the city data its offline map, search, location and panorama
 * parts answer from: the "baiduCities" list of seed-map.json in the server stand-in's folder
 * (stubs/server, or the system property server.root): offline packages, each city with its centre
 * in BD-09 and "pano" when it has street views.
 */
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Cities {
    public static class City {
        public int cityID, size;
        public String cityName, province;
        public double lat, lng;
        public boolean pano;
        public ArrayList<City> childCities;
    }

    private static JsonArray data;
    private static List<City> cities;

    /** A fresh copy of the list, read into the given type. */
    public static synchronized <T> T read(Type type) {
        if (data == null) {
            try (Reader r = new InputStreamReader(new FileInputStream(new File(System.getProperty("server.root", "stubs/server"), "seed-map.json")), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("baiduCities");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Gson().fromJson(data, type);
    }

    /** The cities that have a centre, each knowing its province. */
    public static synchronized List<City> all() {
        if (cities == null) {
            cities = new ArrayList<>();
            for (City c : Cities.<List<City>>read(new TypeToken<List<City>>() { }.getType())) {
                for (City k : c.childCities == null ? Collections.singletonList(c) : c.childCities) {
                    k.province = k == c ? null : c.cityName;
                    if (k.lat != 0) {
                        cities.add(k);
                    }
                }
            }
        }
        return cities;
    }

    /** The city whose centre is nearest p and within 50 km, or null. */
    public static City near(LatLng p) {
        City best = null;
        double d = 50000;
        for (City c : all()) {
            double e = DistanceUtil.getDistance(p, new LatLng(c.lat, c.lng));
            if (e < d) {
                d = e;
                best = c;
            }
        }
        return best;
    }

    /** "province city" of p, or null when p is near no city. */
    public static String address(LatLng p) {
        City c = near(p);
        return c == null ? null : (c.province == null ? "" : c.province) + c.cityName;
    }
}
