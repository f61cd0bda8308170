/*
 * The server stand-in's API methods for the messages and money screens (see StubServer): system
 * messages and payment vouchers (settings_messages, settings_vouchers: per user), device alarms
 * (settings_alarms: per imei; listing them marks them read) and the home list made from these,
 * phone/SMS alarm set-ups (settings_phomsg: per user) over the alarm types (profile_alarmTypes),
 * what their calls and SMS cost (settings_charges: per user, one row per alarm), the favourite
 * recordings (record_files flagged enshrine "1"), and the mall's web pages: the shop
 * (files/settings/mall.html, with the calls of the app's JS bridge) and the bills made from the
 * vouchers.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class SettingsMethods {

    static void register(final StubServer s) {
        s.method("jimi.smarthome.home.system.list", (p, user) -> page(p, newest(mine(s, "settings_messages", user), "createTime")));
        s.method("jimi.smarthome.home.pay.list", (p, user) -> page(p, newest(mine(s, "settings_vouchers", user), "payTime")));
        s.method("jimi.smarthome.home.alarm.list", (p, user) -> read(s, page(p, alarms(s, user, null))));
        s.method("jimi.smarthome.home.alarm.getAlarmListByImei", (p, user) -> read(s, page(p, alarms(s, user, Methods.required(p, "imei")))));
        s.method("jimi.smarthome.home.alarm.delete", (p, user) -> {
            List<String> ids = csv(Methods.required(p, "alarmIds"));
            for (JsonObject a : alarms(s, user, null)) {
                if (ids.contains(text(a, "id"))) {
                    s.table("settings_alarms").remove(a);
                }
            }
            return new JsonObject();
        });
        s.method("jimi.smarthome.home.alarm.delall", (p, user) -> remove(s, "settings_alarms", alarms(s, user, null)));
        s.method("jimi.smarthome.home.alarm.clearAllAlarmByImei", (p, user) -> remove(s, "settings_alarms", alarms(s, user, Methods.required(p, "imei"))));
        // 首页：最新的系统消息、支付凭证（markNum 为总数）和告警（markNum 为未读数），以及用户的设备
        s.method("jimi.smarthome.home.list", (p, user) -> {
            JsonObject out = new JsonObject();
            out.add("systemMsg", latest(newest(mine(s, "settings_messages", user), "createTime")));
            out.add("payVoucher", latest(newest(mine(s, "settings_vouchers", user), "payTime")));
            List<JsonObject> alarms = alarms(s, user, null);
            JsonObject alarm = alarms.isEmpty() ? new JsonObject() : withDevice(s, alarms.get(0));
            alarm.addProperty("markNum", alarms.stream().filter(a -> !a.has("read")).count());
            out.add("alarms", alarm);
            JsonArray devices = new JsonArray();
            mine(s, "devices", user).forEach(devices::add);
            out.add("devices", devices);
            return out;
        });

        // 电话短信告警
        s.method("jimi.smarthome.my.alarm.getAlarmTypes", (p, user) -> s.table("profile_alarmTypes"));
        s.method("jimi.smarthome.my.alarm.getCsAlarmSetList", (p, user) -> {
            JsonArray out = new JsonArray();
            for (JsonObject set : mine(s, "settings_phomsg", user)) {
                JsonObject o = set.deepCopy();
                o.add("alarmList", names(s, "profile_alarmTypes", "alarmType", text(set, "alarmTypes"), "alarmName"));
                o.add("deviceList", names(s, "devices", "imei", text(set, "imeis"), "deviceName"));
                out.add(o);
            }
            return out;
        });
        s.method("jimi.smarthome.my.alarm.insertCsAlarmSetNew", (p, user) -> {
            JsonObject set = new JsonObject();
            set.addProperty("vsAlarmId", UUID.randomUUID().toString());
            set.add("userId", user.get("userId"));
            set.addProperty("enabledFlag", "true");
            fill(set, p, false);
            s.table("settings_phomsg").add(set);
            return "";
        });
        s.method("jimi.smarthome.my.alarm.updateCsAlarmSetNew", (p, user) -> {
            fill(set(s, p, user), p, false);
            return "";
        });
        s.method("jimi.smarthome.my.alarm.updateCsAlarmSetStatus", (p, user) -> {
            set(s, p, user).addProperty("enabledFlag", Methods.required(p, "enabledFlag"));
            return "";
        });
        s.method("jimi.smarthome.my.alarm.delCsAlarmSet", (p, user) -> {
            s.table("settings_phomsg").remove(set(s, p, user));
            return "";
        });
        s.method("jimi.smarthome.my.alarm.bindCsAlarmAndImeis", (p, user) -> {
            set(s, p, user).addProperty("imeis", Methods.required(p, "imeis"));
            return "";
        });
        // 修改前核对：改后的设置与该用户的另一设置有相同的设备、告警类型、告警方式和接收号码时答 11033 和该设备
        s.method("jimi.smarthome.my.alarm.checkBindCsAlarmAndImeis", (p, user) -> {
            JsonObject set = set(s, p, user).deepCopy();
            fill(set, p, true);
            for (JsonObject other : mine(s, "settings_phomsg", user)) {
                String imei = common(csv(text(set, "imeis")), csv(text(other, "imeis")));
                if (!text(other, "vsAlarmId").equals(text(set, "vsAlarmId")) && imei != null
                        && common(csv(text(set, "alarmTypes")), csv(text(other, "alarmTypes"))) != null
                        && (both(set, other, "callStatus") || both(set, other, "smsStatus"))
                        && common(numbers(set), numbers(other)) != null) {
                    StubServer.ApiError e = new StubServer.ApiError(11033, "相同的告警设置");
                    e.result = imei;
                    throw e;
                }
            }
            return "";
        });
        // 消费记录：按推送方式、告警类型、日期（含首尾两天）和号码筛选，新的在前
        s.method("jimi.smarthome.my.alarm.getMyPayListGroupAlarmId", (p, user) -> {
            List<String> pushTypes = csv(p.get("alarmPushType"));
            List<String> alarmTypes = csv(p.get("alarmType"));
            Date start = day(p.get("startTime"));
            Date end = day(p.get("endTime"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : newest(mine(s, "settings_charges", user), "alarmPushTime")) {
                Date at = day(text(c, "alarmPushTime").substring(0, 10));
                if ((pushTypes.isEmpty() || common(csv(text(c, "alarmPushType")), pushTypes) != null)
                        && (alarmTypes.isEmpty() || alarmTypes.contains(text(c, "alarmType")))
                        && (start == null || !at.before(start)) && (end == null || !at.after(end))
                        && (p.getOrDefault("phone", "").isEmpty() || p.get("phone").equals(text(c, "phone")))) {
                    rows.add(withDevice(s, c));
                }
            }
            return page(p, rows);
        });

        // 收藏的录音
        s.method("jimi.smarthome.device.queryEnshrineFile", (p, user) -> page(p, newest(favourites(s, user), "recordDate")));
        s.method("jimi.smarthome.device.batchUpdateFileEnshrine", (p, user) -> {
            List<String> ids = csv(Methods.required(p, "mediaIds"));
            for (JsonObject f : favourites(s, user)) {
                if (ids.contains(text(f, "id"))) {
                    f.addProperty("enshrine", "0");
                }
            }
            return "";
        });
        s.method("jimi.smarthome.device.cleanFileEnshrine", (p, user) -> {
            for (JsonObject f : favourites(s, user)) {
                f.addProperty("enshrine", "0");
            }
            return "";
        });
        s.method("jimi.smarthome.device.getUserFileDetails", (p, user) -> {
            JsonObject f = file(s, user, Methods.required(p, "mediaId"));
            JsonObject out = new JsonObject();
            out.add("imei", f.get("deviceId"));
            out.add("fileTime", f.get("recordDate"));
            out.add("deviceName", s.find("devices", "imei", text(f, "deviceId")).get("deviceName"));
            return out;
        });
        // 分享描述：分享链接里代表该文件的 fileInfo（录音页也用；它已答时不另答）
        if (s.method("jimi.smarthome.device.fileShare.des.get") == null) {
            s.method("jimi.smarthome.device.fileShare.des.get", (p, user) -> text(file(s, user, Methods.required(p, "id")), "key"));
        }

        // 商城页（首页、充值）与账单页，用 accessToken 识别用户
        for (String path : new String[]{"/api/v1/home", "/api/v1/tosmsandvoice"}) {
            s.pages.put(path, (p, type, body) -> {
                try {
                    return new String(Files.readAllBytes(new File(s.root, "files/settings/mall.html").toPath()), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        s.pages.put("/orderManager/orderList", (p, type, body) -> {
            JsonObject user = s.find("users", "accessToken", String.valueOf(p.get("accessToken")));
            if (user == null) {
                return null;
            }
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>账单</title></head><body><ul>");
            for (JsonObject v : newest(mine(s, "settings_vouchers", user), "payTime")) {
                html.append("<li>").append(text(v, "payTime")).append(" ").append(text(v, "payTitle")).append(" ").append(text(v, "amount"))
                        .append("元 ").append(v.get("status").getAsInt() == 0 ? "未支付" : "已支付").append("</li>");
            }
            return html.append("</ul></body></html>").toString();
        });
    }

    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static List<String> csv(String value) {
        return value == null || value.isEmpty() ? Collections.emptyList() : Arrays.asList(value.split(","));
    }

    /** The first of a that b holds too, or null. */
    private static String common(List<String> a, List<String> b) {
        for (String v : a) {
            if (b.contains(v)) {
                return v;
            }
        }
        return null;
    }

    private static boolean both(JsonObject a, JsonObject b, String flag) {
        return text(a, flag).equals("true") && text(b, flag).equals("true");
    }

    private static List<String> numbers(JsonObject set) {
        List<String> out = new ArrayList<>();
        for (String field : new String[]{"receiveNumber1", "receiveNumber2"}) {
            if (!text(set, field).isEmpty()) {
                out.add(text(set, field));
            }
        }
        return out;
    }

    /** A date "yyyy-M-d" (the filter's), or null for none. */
    private static Date day(String value) throws StubServer.ApiError {
        try {
            return value == null || value.isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd").parse(value);
        } catch (ParseException e) {
            throw new StubServer.ApiError(1003, "日期格式: " + value);
        }
    }

    /** The table's rows of the user. */
    private static List<JsonObject> mine(StubServer s, String table, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (text(e.getAsJsonObject(), "userId").equals(text(user, "userId"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static boolean owns(StubServer s, JsonObject user, String imei) {
        JsonObject device = s.find("devices", "imei", imei);
        return device != null && text(device, "userId").equals(text(user, "userId"));
    }

    private static List<JsonObject> newest(List<JsonObject> rows, String time) {
        rows.sort((a, b) -> text(b, time).compareTo(text(a, time)));
        return rows;
    }

    /** The page that pageNum and pageSize name. */
    private static List<JsonObject> page(Map<String, String> p, List<JsonObject> rows) throws StubServer.ApiError {
        int size = Integer.parseInt(Methods.required(p, "pageSize"));
        int from = Math.min((Integer.parseInt(Methods.required(p, "pageNum")) - 1) * size, rows.size());
        return rows.subList(from, Math.min(from + size, rows.size()));
    }

    /** The newest row with markNum, the number of rows; {} when there are none. */
    private static JsonObject latest(List<JsonObject> rows) {
        JsonObject out = rows.isEmpty() ? new JsonObject() : rows.get(0).deepCopy();
        out.addProperty("markNum", rows.size());
        return out;
    }

    private static JsonObject withDevice(StubServer s, JsonObject row) {
        JsonObject out = row.deepCopy();
        out.add("deviceName", s.find("devices", "imei", text(row, "imei")).get("deviceName"));
        return out;
    }

    /** The user's devices' alarms (of one of them when imei is given), newest first. */
    private static List<JsonObject> alarms(StubServer s, JsonObject user, String imei) throws StubServer.ApiError {
        if (imei != null && !owns(s, user, imei)) {
            throw new StubServer.ApiError(1003, "设备不存在");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("settings_alarms")) {
            JsonObject a = e.getAsJsonObject();
            if (owns(s, user, text(a, "imei")) && (imei == null || imei.equals(text(a, "imei")))) {
                out.add(a);
            }
        }
        return newest(out, "alarmTime");
    }

    /** Marks the alarms read and answers them with their devices' names. */
    private static JsonArray read(StubServer s, List<JsonObject> alarms) {
        JsonArray out = new JsonArray();
        for (JsonObject a : alarms) {
            a.addProperty("read", true);
            out.add(withDevice(s, a));
        }
        return out;
    }

    private static String remove(StubServer s, String table, List<JsonObject> rows) {
        for (JsonObject row : rows) {
            s.table(table).remove(row);
        }
        return "";
    }

    /** For each item of the csv, {field: the value of the table's row whose key is the item}. */
    private static JsonArray names(StubServer s, String table, String key, String csv, String field) {
        JsonArray out = new JsonArray();
        for (String item : csv(csv)) {
            JsonObject row = s.find(table, key, item);
            if (row != null) {
                JsonObject name = new JsonObject();
                name.add(field, row.get(field));
                out.add(name);
            }
        }
        return out;
    }

    /** The user's phone/SMS alarm set-up that vsAlarmId names. */
    private static JsonObject set(StubServer s, Map<String, String> p, JsonObject user) throws StubServer.ApiError {
        JsonObject set = s.find("settings_phomsg", "vsAlarmId", Methods.required(p, "vsAlarmId"));
        if (set == null || !text(set, "userId").equals(text(user, "userId"))) {
            throw new StubServer.ApiError(1003, "告警设置不存在");
        }
        return set;
    }

    /** Copies the set-up's fields from the request; the empty ones too unless onlyGiven. */
    private static void fill(JsonObject set, Map<String, String> p, boolean onlyGiven) {
        for (String field : new String[]{"alarmTypes", "receiveNumber1", "receiveNumber2", "callStatus", "smsStatus", "imeis"}) {
            String v = p.getOrDefault(field, "");
            if (!onlyGiven || !v.isEmpty()) {
                set.addProperty(field, v);
            }
        }
    }

    /** The user's devices' files flagged as favourites. */
    private static List<JsonObject> favourites(StubServer s, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("record_files")) {
            JsonObject f = e.getAsJsonObject();
            if (text(f, "enshrine").equals("1") && owns(s, user, text(f, "deviceId"))) {
                out.add(f);
            }
        }
        return out;
    }

    /** A file of one of the user's devices, by id. */
    private static JsonObject file(StubServer s, JsonObject user, String id) throws StubServer.ApiError {
        JsonObject f = s.find("record_files", "id", id);
        if (f == null || !owns(s, user, text(f, "deviceId"))) {
            throw new StubServer.ApiError(1003, "文件不存在");
        }
        return f;
    }
}
