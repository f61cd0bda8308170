/*
 * The server stand-in's live-video relay (see StubServer): the service behind
 * com.beldano.vidoe.utils.Api.getUrl, which the app reaches through the system property
 * jimi.live.api (http://api.vendor.example/srs-os/api here). GET /srs-os/api?uuid=<imei>&cmd=...
 * answers {"code":255} when the device carried the command out, from the store's liveDevices table
 * (each device's live state): start (hands out the stream address and a token), stop,
 * switchcamera, openvideo, closevideo, heartbeat,<phone imei>. A device that is not online answers
 * 228, an unknown one 12003. The stream is served at /live?uuid=<imei>&token=... while it is on.
 */
package server;

import com.google.gson.JsonObject;

import java.util.UUID;

class LiveMethods {

    static void register(final StubServer s) {
        s.path("/srs-os/api", (p, user) -> {
            JsonObject out = new JsonObject();
            JsonObject device = s.find("liveDevices", "imei", String.valueOf(p.get("uuid")));
            String cmd = String.valueOf(p.get("cmd"));
            int code = 255;
            if (device == null) {
                code = 12003;
            } else if (!device.get("online").getAsBoolean()) {
                code = 228;
            } else if (cmd.equals("start")) {
                String token = UUID.randomUUID().toString();
                device.addProperty("token", token);
                JsonObject data = new JsonObject();
                data.addProperty("pullURL", "http://api.vendor.example/live?uuid=" + p.get("uuid") + "&token=");
                data.addProperty("token", token);
                out.add("data", data);
            } else if (cmd.equals("stop")) {
                device.remove("token");
            } else if (cmd.equals("switchcamera")) {
                device.addProperty("camera", device.get("camera").getAsString().equals("out") ? "in" : "out");
            } else if (cmd.equals("openvideo") || cmd.equals("closevideo")) {
                device.addProperty("video", cmd.equals("openvideo") ? "on" : "off");
            } else if (cmd.startsWith("heartbeat,")) {
                device.addProperty("viewer", cmd.substring("heartbeat,".length()));
            } else {
                code = 11003;
            }
            out.addProperty("code", code);
            return out;
        });
        // 直播流：开着（有 token）时才有
        s.pages.put("/live", (p, type, body) -> {
            JsonObject device = s.find("liveDevices", "imei", String.valueOf(p.get("uuid")));
            return device != null && device.has("token") && device.get("token").getAsString().equals(p.get("token")) ? new byte[0] : null;
        });
    }
}
