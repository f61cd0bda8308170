/*
 * The server stand-in's API methods for the media screens (cloud album, live video) (see StubServer).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

class MediaMethods {

    static void register(final StubServer s) {
        // 云相册：设备的照片和视频（表 media_files），新的在前分页，再按天分组；每组的 count 是总数
        s.method("jimi.smarthome.device.queryUserFileByTypeNew", (p, user) -> {
            String imei = device(s, p, user);
            List<String> types = Arrays.asList(Methods.required(p, "mediaTypes").split(","));
            List<JsonObject> files = new ArrayList<>();
            for (JsonElement e : s.table("media_files")) {
                JsonObject f = e.getAsJsonObject();
                if (imei.equals(text(f, "deviceId")) && types.contains(text(f, "fileType")) && text(f, "fileAddr").contains(p.getOrDefault("fileAddr", ""))) {
                    files.add(f);
                }
            }
            files.sort((a, b) -> text(b, "recordDate").compareTo(text(a, "recordDate")));
            int size = Integer.parseInt(Methods.required(p, "pageSize"));
            int from = Math.min((Integer.parseInt(Methods.required(p, "pageNum")) - 1) * size, files.size());
            JsonArray days = new JsonArray();
            JsonObject day = null;
            for (JsonObject f : files.subList(from, Math.min(from + size, files.size()))) {
                String date = text(f, "recordDate").substring(0, 10);
                if (day == null || !date.equals(text(day, "fileDate"))) {
                    day = new JsonObject();
                    day.addProperty("fileDate", date);
                    day.addProperty("count", files.size());
                    day.add("deviceFile", new JsonArray());
                    days.add(day);
                }
                day.getAsJsonArray("deviceFile").add(f);
            }
            return days;
        });
        // 删除设备的文件：mediaIds 是逗号分隔的 key，每一个都须是这台设备的文件
        s.method("jimi.smarthome.record.file.delete", (p, user) -> {
            String imei = device(s, p, user);
            List<JsonObject> files = new ArrayList<>();
            for (String key : Methods.required(p, "mediaIds").split(",", -1)) {
                JsonObject f = s.find("media_files", "key", key);
                if (f == null || !imei.equals(text(f, "deviceId"))) {
                    throw new StubServer.ApiError(1003, "文件不存在: " + key);
                }
                files.add(f);
            }
            for (JsonObject f : files) {
                s.table("media_files").remove(f);
            }
            return "";
        });
        // 拍照 / 录像：设备（替身）拍下后上传，文件记进 media_files
        s.method("jimi.smarthome.device.deviceDirective", (p, user) -> {
            String imei = device(s, p, user);
            String type = Methods.required(p, "cmdType");
            if (!type.equals("PIC") && !type.equals("VIDEO")) {
                throw new StubServer.ApiError(1003, "cmdType: " + type);
            }
            Date now = new Date();
            String name = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(now);
            JsonObject f = new JsonObject();
            f.addProperty("deviceId", imei);
            f.addProperty("key", (type.equals("PIC") ? "media/capture.png?t=" : "media/capture.mp4?t=") + name);
            f.addProperty("shrinkKey", "media/capture.png?t=" + name);
            f.addProperty("fname", name + (type.equals("PIC") ? ".png" : ".mp4"));
            f.addProperty("fileType", type);
            f.addProperty("triggerType", "MANUAL");
            f.addProperty("recordDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
            f.addProperty("fileAddr", "");
            s.table("media_files").add(f);
            return "";
        });
        // 打开设备的 WiFi 热点（媒体同步）；别的指令交给先登记的
        final StubServer.Method before = s.method("jimi.smarthome.device.custom.instruct.send");
        s.method("jimi.smarthome.device.custom.instruct.send", (p, user) -> {
            if ("WIFI,ON".equals(p.get("instruct"))) {
                device(s, p, user);
                return "";
            }
            if (before == null) {
                throw new StubServer.ApiError(1003, "设备不支持该指令");
            }
            return before.call(p, user);
        });
    }

    /** The request's imei, which must be a device of the signed-in user or one shared with the user. */
    static String device(StubServer s, Map<String, String> p, JsonObject user) throws StubServer.ApiError {
        return text(DeviceMethods.device(s, p, user), "imei");
    }

    private static String text(JsonObject o, String field) {
        return o.get(field).getAsString();
    }
}
