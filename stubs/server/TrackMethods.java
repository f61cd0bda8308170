/*
 * The server stand-in's API methods for the track, route, calendar and fence screens (see
 * StubServer): the fixes the devices report (track_fixes: imei, gpsTime, GPS lat/lng, speed,
 * heading, position type) and what follows from them: the trips (runs of fixes less than TRIP_GAP
 * apart), the stops between trips and the days with trips; and the fences set on the devices
 * (track_fences: per imei, the centre in the map's coordinates as the app sends it).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class TrackMethods {
    /** Fixes further apart than this (ms) end one trip and start the next; the time between is a stop. */
    private static final long TRIP_GAP = 10 * 60 * 1000;

    static void register(final StubServer s) {
        s.method("jimi.smarthome.device.track.list", (p, user) ->
                fixes(s, MediaMethods.device(s, p, user), Methods.required(p, "startTime"), Methods.required(p, "endTime")));
        // 停留点：时间段内两段行程之间的停留，位置为前一段的终点
        s.method("jimi.smarthome.device.stopflag.get", (p, user) -> {
            List<List<JsonObject>> trips = trips(fixes(s, MediaMethods.device(s, p, user), Methods.required(p, "startTime"), Methods.required(p, "endTime")));
            JsonArray stops = new JsonArray();
            for (int i = 1; i < trips.size(); i++) {
                JsonObject end = trips.get(i - 1).get(trips.get(i - 1).size() - 1);
                JsonObject next = trips.get(i).get(0);
                JsonObject stop = new JsonObject();
                stop.add("lat", end.get("lat"));
                stop.add("lng", end.get("lng"));
                stop.addProperty("startTime", time(end));
                stop.addProperty("endTime", time(next));
                stop.addProperty("durSecond", String.valueOf((millis(next) - millis(end)) / 1000));
                stops.add(stop);
            }
            return stops;
        });
        // 行程（新的在前）：分页，或某一天（yyyy-MM-dd）的
        s.method("jimi.smarthome.device.segment.page", (p, user) -> {
            List<JsonObject> all = segments(s, p, user, "");
            int size = Integer.parseInt(Methods.required(p, "pageSize"));
            int from = Math.min(all.size(), (Integer.parseInt(Methods.required(p, "pageNum")) - 1) * size);
            return segmentList(all.subList(from, Math.min(all.size(), from + size)));
        });
        s.method("jimi.smarthome.device.segment.day.list", (p, user) -> segmentList(segments(s, p, user, Methods.required(p, "day") + " ")));
        // 某月（yyyy-MM）每段行程的里程与日期
        s.method("jimi.smarthome.device.segment.month.list", (p, user) -> {
            JsonArray mailage = new JsonArray();
            for (JsonObject seg : segments(s, p, user, Methods.required(p, "month") + "-")) {
                JsonObject m = seg.deepCopy();
                m.addProperty("atDay", seg.get("startTime").getAsString().substring(0, 10));
                mailage.add(m);
            }
            JsonObject record = new JsonObject();
            record.add("mailage", mailage);
            return record;
        });
        // 设备当前位置（最新的定位），给了开始时间时带上此后的定位点
        s.method("jimi.smarthome.device.track.detail.get", (p, user) -> {
            String imei = MediaMethods.device(s, p, user);
            JsonObject device = s.find("devices", "imei", imei);
            List<JsonObject> all = fixes(s, imei, "", "");
            JsonObject last = all.isEmpty() ? device : all.get(all.size() - 1);
            JsonObject r = new JsonObject();
            r.addProperty("imei", imei);
            r.add("deviceName", device.get("deviceName"));
            // 车载设备报 0 离线、1 静止、2 运动、3 在线；个人设备（手表、书包、学生卡）只报 1 在线、0 离线
            String status = device.get("status").getAsString();
            boolean car = Arrays.asList("tuqiang", "console", "rearview", "smartCamera").contains(device.get("deviceType").getAsString());
            r.addProperty("status", car || !status.matches("[123]") ? status : "1");
            for (String f : new String[]{"lat", "lng", "gpsTime", "direction", "gpsSpeed", "posType", "speedType"}) {
                r.add(f, last.get(f));
            }
            String hb = device.get("hbTime").getAsString();
            r.addProperty("hbTime", hb.compareTo(time(last)) > 0 ? hb : time(last));
            String start = p.getOrDefault("startTime", "");
            JsonArray points = new JsonArray();
            if (!start.isEmpty()) {
                for (JsonObject f : fixes(s, imei, start, Methods.required(p, "endTime"))) {
                    points.add(f);
                }
            }
            r.add("gpsPoint", points);
            return r;
        });
        s.method("jimi.smarthome.fence.list", (p, user) -> {
            String imei = MediaMethods.device(s, p, user);
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("track_fences")) {
                if (imei.equals(e.getAsJsonObject().get("imei").getAsString())) {
                    out.add(e);
                }
            }
            return out;
        });
        // 用户所有设备（含分享给他的）的围栏
        s.method("jimi.smarthome.fence.allList", (p, user) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("track_fences")) {
                if (usable(s, e.getAsJsonObject(), user)) {
                    out.add(e);
                }
            }
            return out;
        });
        s.method("jimi.smarthome.fence.create", (p, user) -> {
            JsonObject f = new JsonObject();
            f.addProperty("fenceId", UUID.randomUUID().toString());
            f.addProperty("imei", MediaMethods.device(s, p, user));
            write(f, p);
            s.table("track_fences").add(f);
            return f.get("fenceId").getAsString();
        });
        s.method("jimi.smarthome.fence.update", (p, user) -> {
            write(fence(s, p, user), p);
            return "";
        });
        s.method("jimi.smarthome.fence.delete", (p, user) -> {
            s.table("track_fences").remove(fence(s, p, user));
            return "";
        });
    }

    /** The device's fixes from start to end (both included; "" is open), oldest first. */
    private static List<JsonObject> fixes(StubServer s, String imei, String start, String end) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("track_fixes")) {
            JsonObject f = e.getAsJsonObject();
            if (imei.equals(f.get("imei").getAsString()) && time(f).compareTo(start) >= 0 && (end.isEmpty() || time(f).compareTo(end) <= 0)) {
                out.add(f);
            }
        }
        out.sort((a, b) -> time(a).compareTo(time(b)));
        return out;
    }

    private static List<List<JsonObject>> trips(List<JsonObject> fixes) throws StubServer.ApiError {
        List<List<JsonObject>> trips = new ArrayList<>();
        for (int i = 0; i < fixes.size(); i++) {
            if (i == 0 || millis(fixes.get(i)) - millis(fixes.get(i - 1)) > TRIP_GAP) {
                trips.add(new ArrayList<>());
            }
            trips.get(trips.size() - 1).add(fixes.get(i));
        }
        return trips;
    }

    /** The device's trips of two fixes or more whose start time begins with prefix, newest first; distance in metres. */
    private static List<JsonObject> segments(StubServer s, Map<String, String> p, JsonObject user, String prefix) throws StubServer.ApiError {
        String imei = MediaMethods.device(s, p, user);
        List<JsonObject> out = new ArrayList<>();
        for (List<JsonObject> trip : trips(fixes(s, imei, "", ""))) {
            JsonObject first = trip.get(0), last = trip.get(trip.size() - 1);
            if (trip.size() > 1 && time(first).startsWith(prefix)) {
                double distance = 0;
                for (int i = 1; i < trip.size(); i++) {
                    distance += metres(trip.get(i - 1), trip.get(i));
                }
                JsonObject seg = new JsonObject();
                seg.addProperty("imei", imei);
                seg.addProperty("startTime", time(first));
                seg.addProperty("endTime", time(last));
                seg.add("startLat", first.get("lat"));
                seg.add("startLng", first.get("lng"));
                seg.add("endLat", last.get("lat"));
                seg.add("endLng", last.get("lng"));
                seg.addProperty("distance", Math.round(distance));
                out.add(seg);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private static JsonObject segmentList(List<JsonObject> segments) {
        JsonArray list = new JsonArray();
        segments.forEach(list::add);
        JsonObject r = new JsonObject();
        r.add("segment", list);
        return r;
    }

    /** Great-circle distance in metres. */
    private static double metres(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble()), lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String time(JsonObject fix) {
        return fix.get("gpsTime").getAsString();
    }

    private static long millis(JsonObject fix) throws StubServer.ApiError {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time(fix)).getTime();
        } catch (ParseException e) {
            throw new StubServer.ApiError(1003, "时间格式错误: " + time(fix));
        }
    }

    /** Whether the fence is on a device the user owns or has shared. */
    private static boolean usable(StubServer s, JsonObject fence, JsonObject user) {
        JsonObject device = s.find("devices", "imei", fence.get("imei").getAsString());
        return device != null && DeviceMethods.usedBy(s, device, user);
    }

    /** The fence named by fenceId, on a device the user owns or has shared. */
    private static JsonObject fence(StubServer s, Map<String, String> p, JsonObject user) throws StubServer.ApiError {
        JsonObject f = s.find("track_fences", "fenceId", Methods.required(p, "fenceId"));
        if (f == null || !usable(s, f, user)) {
            throw new StubServer.ApiError(1003, "围栏不存在");
        }
        return f;
    }

    /** A circle fence as the app sends it: name, in/out status, centre, map zoom and radius (m). */
    private static void write(JsonObject f, Map<String, String> p) throws StubServer.ApiError {
        f.addProperty("fenceName", Methods.required(p, "fenceName"));
        f.addProperty("fenceShape", p.get("fenceShape"));
        f.addProperty("status", p.get("status"));
        f.addProperty("radius", Methods.required(p, "radius"));
        f.addProperty("scale", Integer.parseInt(Methods.required(p, "scale")));
        f.addProperty("mapType", p.get("mapType"));
        JsonObject centre = new JsonObject();
        centre.addProperty("lat", Double.parseDouble(Methods.required(p, "lat")));
        centre.addProperty("lng", Double.parseDouble(Methods.required(p, "lng")));
        JsonArray points = new JsonArray();
        points.add(centre);
        f.add("points", points);
    }
}
