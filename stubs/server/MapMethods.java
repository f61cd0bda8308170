/*
 * The server stand-in's API methods for the map screens (tracks, segments, fences, SOS, temperatures) (see StubServer).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MapMethods {

    static void register(final StubServer s) {
        hub(s);
    }

    /**
     * The device map (MapMainActivity) and its SOS and temperature screens: the devices' positions
     * (devices), the SOS recording settings of the camera devices (map_sos) and the temperatures
     * the CT12 devices report (map_temperatures), each row keyed by imei.
     */
    private static void hub(final StubServer s) {
        s.method("jimi.smarthome.device.position.list", (p, user) -> {
            List<String> imeis = Arrays.asList(Methods.required(p, "imeis").split(","));
            List<JsonObject> shared = DeviceMethods.sharedWith(s, user);
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("devices")) {
                JsonObject d = e.getAsJsonObject();
                if (imeis.contains(d.get("imei").getAsString()) && (DeviceMethods.owns(d, user) || shared.contains(d))) {
                    out.add(DeviceMethods.seenBy(d, user));
                }
            }
            return out;
        });
        s.method("jimi.smarthome.device.getDeviceSosVoiceConfig", (p, user) -> sos(s, p, user));
        s.method("jimi.smarthome.device.updateDeviceSosVoiceConfig", (p, user) -> {
            JsonObject sos = sos(s, p, user);
            for (String f : new String[]{"onOff", "direction", "recordTime"}) {
                sos.addProperty(f, Methods.required(p, f));
            }
            return "";
        });
        s.method("jimi.smarthome.temperature.queryTemperaturePage", (p, user) -> {
            String imei = MediaMethods.device(s, p, user);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("map_temperatures")) {
                if (e.getAsJsonObject().get("imei").getAsString().equals(imei)) {
                    rows.add(e.getAsJsonObject());
                }
            }
            rows.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
            int size = Integer.parseInt(Methods.required(p, "pageSize"));
            int from = Math.min((Integer.parseInt(Methods.required(p, "pageNum")) - 1) * size, rows.size());
            return rows.subList(from, Math.min(from + size, rows.size()));
        });
    }

    /** The SOS settings of the user's device; a device without SOS recording has none. */
    private static JsonObject sos(StubServer s, java.util.Map<String, String> p, JsonObject user) throws StubServer.ApiError {
        JsonObject sos = s.find("map_sos", "imei", MediaMethods.device(s, p, user));
        if (sos == null) {
            throw new StubServer.ApiError(1003, "设备不支持SOS录像");
        }
        return sos;
    }
}
