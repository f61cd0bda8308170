/*
 * The server stand-in's API methods for the device detail screens (see StubServer): a device's
 * details and edits (the rows of devices), unbinding, the software version a device reports
 * (devices_versions: per imei), sharing (devices_shareCodes, devices_shares: per imei, the
 * accounts a device is shared with) and the student card's attendance (devices_attendance: per
 * imei).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ThreadLocalRandom;

class DeviceMethods {
    /** What editerDevice may change: the parameter's name is the field's. */
    private static final List<String> EDITABLE = Arrays.asList("name", "phone", "birth", "icon", "userIdentity", "driverName", "vehicleNumber");

    static void register(final StubServer s) {
        s.method("jimi.smarthome.device.get", (p, user) -> seenBy(device(s, p, user), user));
        // 改名也改列表中显示的 deviceName
        s.method("jimi.smarthome.device.update", (p, user) -> {
            JsonObject device = owned(s, p, user);
            for (String key : EDITABLE) {
                if (p.containsKey(key)) {
                    device.addProperty(key, p.get(key));
                    if (key.equals("name")) {
                        device.addProperty("deviceName", p.get(key));
                    }
                }
            }
            return "";
        });
        // 主人解绑：设备离开账户，分享随之取消；被分享人解绑：只去掉给自己的分享
        s.method("jimi.smarthome.device.unbind", (p, user) -> {
            JsonObject device = device(s, p, user);
            for (JsonObject share : shares(s, text(device, "imei"))) {
                if (owns(device, user) || text(share, "account").equals(text(user, "account"))) {
                    s.table("devices_shares").remove(share);
                }
            }
            if (owns(device, user)) {
                device.addProperty("userId", "");
            }
            return "";
        });
        // 版本查询指令（VERSION#）：设备报上来的版本；别的指令交给先登记的
        final StubServer.Method before = s.method("jimi.smarthome.device.custom.instruct.send");
        s.method("jimi.smarthome.device.custom.instruct.send", (p, user) -> {
            JsonObject version = s.find("devices_versions", "imei", Methods.required(p, "imei"));
            if (version != null && "VERSION#".equals(p.get("instruct"))) {
                device(s, p, user);
                return new StubServer.Reply(text(version, "version"), "查询成功");
            }
            if (before != null) {
                return before.call(p, user);
            }
            throw new StubServer.ApiError(1003, "设备不支持该指令");
        });
        // 分享码：主人第一次要时生成，八位数字（添加设备的输入框只收数字）
        s.method("jimi.smarthome.device.getShareQRCode", (p, user) -> {
            String imei = text(owned(s, p, user), "imei");
            JsonObject code = s.find("devices_shareCodes", "imei", imei);
            if (code == null) {
                String digits;
                do {
                    digits = String.format("%08d", ThreadLocalRandom.current().nextInt(100000000));
                } while (s.find("devices_shareCodes", "code", digits) != null);
                code = new JsonObject();
                code.addProperty("imei", imei);
                code.addProperty("code", digits);
                s.table("devices_shareCodes").add(code);
            }
            return text(code, "code");
        });
        s.method("jimi.smarthome.device.getShareManager", (p, user) -> {
            JsonArray users = new JsonArray();
            shares(s, text(owned(s, p, user), "imei")).forEach(users::add);
            JsonObject out = new JsonObject();
            out.add("shareUsers", users);
            return out;
        });
        s.method("jimi.smarthome.device.unShareBindDevice", (p, user) -> {
            String imei = text(owned(s, p, user), "imei");
            String account = Methods.required(p, "account");
            for (JsonObject share : shares(s, imei)) {
                if (text(share, "account").equals(account)) {
                    s.table("devices_shares").remove(share);
                    return "";
                }
            }
            throw new StubServer.ApiError(1003, "设备未分享给 " + account);
        });
        // 考勤：startTime 到 endTime（"y-M-d"，含这两天），新的在前分页
        s.method("jimi.smarthome.home.alarm.getAttendanceListByImei", (p, user) -> {
            JsonObject device = device(s, p, user);
            String from = day(Methods.required(p, "startTime"));
            String to = day(Methods.required(p, "endTime"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : attendance(s, text(device, "imei"))) {
                String d = text(a, "alarmTime").substring(0, 10);
                if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
                    JsonObject row = a.deepCopy();
                    row.add("deviceName", device.get("deviceName"));
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> text(b, "alarmTime").compareTo(text(a, "alarmTime")));
            int size = Integer.parseInt(Methods.required(p, "pageSize"));
            int from0 = Math.min((Integer.parseInt(Methods.required(p, "pageNum")) - 1) * size, rows.size());
            return rows.subList(from0, Math.min(from0 + size, rows.size()));
        });
        // 一个月（alarmTime 为 "y-M"）中有考勤的日子，"yyyy-MM-dd"
        s.method("jimi.smarthome.home.alarm.getAttendanceTimeBucket", (p, user) -> {
            String month = day(Methods.required(p, "alarmTime") + "-1").substring(0, 8);
            TreeSet<String> days = new TreeSet<>();
            for (JsonObject a : attendance(s, text(device(s, p, user), "imei"))) {
                if (text(a, "alarmTime").startsWith(month)) {
                    days.add(text(a, "alarmTime").substring(0, 10));
                }
            }
            return days;
        });
    }

    /** The request's device: the user's own or one shared with the user. */
    static JsonObject device(StubServer s, Map<String, String> p, JsonObject user) throws StubServer.ApiError {
        JsonObject device = s.find("devices", "imei", Methods.required(p, "imei"));
        if (device != null && usedBy(s, device, user)) {
            return device;
        }
        throw new StubServer.ApiError(1003, "设备不存在");
    }

    /** Whether the user owns the device or has it shared. */
    static boolean usedBy(StubServer s, JsonObject device, JsonObject user) {
        return owns(device, user) || shares(s, text(device, "imei")).stream().anyMatch(share -> text(share, "account").equals(text(user, "account")));
    }

    /** The device as the user sees it: isMaster "0" to its owner, "1" to a user it is shared with. */
    static JsonObject seenBy(JsonObject device, JsonObject user) {
        JsonObject copy = device.deepCopy();
        copy.addProperty("isMaster", owns(device, user) ? "0" : "1");
        return copy;
    }

    /** The devices shared with the user. */
    static List<JsonObject> sharedWith(StubServer s, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("devices_shares")) {
            JsonObject device = s.find("devices", "imei", text(e.getAsJsonObject(), "imei"));
            if (text(e.getAsJsonObject(), "account").equals(text(user, "account")) && device != null && !owns(device, user)) {
                out.add(device);
            }
        }
        return out;
    }

    /** The request's device, which only its owner may change or share. */
    static JsonObject owned(StubServer s, Map<String, String> p, JsonObject user) throws StubServer.ApiError {
        JsonObject device = device(s, p, user);
        if (!owns(device, user)) {
            throw new StubServer.ApiError(1003, "只有设备主人可以操作");
        }
        return device;
    }

    static boolean owns(JsonObject device, JsonObject user) {
        return text(device, "userId").equals(text(user, "userId"));
    }

    private static List<JsonObject> shares(StubServer s, String imei) {
        return rows(s, "devices_shares", imei);
    }

    private static List<JsonObject> attendance(StubServer s, String imei) {
        return rows(s, "devices_attendance", imei);
    }

    private static List<JsonObject> rows(StubServer s, String table, String imei) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (text(e.getAsJsonObject(), "imei").equals(imei)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** "y-M-d" as "yyyy-MM-dd"; a day that does not exist is refused. */
    private static String day(String ymd) throws StubServer.ApiError {
        SimpleDateFormat in = new SimpleDateFormat("y-M-d");
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(ymd));
        } catch (ParseException e) {
            throw new StubServer.ApiError(1003, "日期有误: " + ymd);
        }
    }

    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
