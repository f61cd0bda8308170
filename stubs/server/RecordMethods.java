/*
 * The server stand-in's API methods for the record pen screens (see StubServer): the pen's state
 * (record_states), its recordings (record_files; the files under files/record, served at /<key>),
 * the instructions sent to it (record_instructions), its SOS numbers (record_sos) and the platform
 * SIM cards (record_sims). An instruction sent to a pen changes its state as the pen would.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RecordMethods {
    /** Instructions that set one field of the pen's state: "ALM,1#" sets alarmMode to "1". */
    private static final Map<String, String> FIELDS = new HashMap<>();

    static {
        String[] pairs = {"ALM", "alarmMode", "STORE", "storageMode", "SODSENS", "voiceSensitivity", "SIZE", "photoResolution",
                "SYZL", "recordingFormat", "WORK", "workMode"};
        for (int i = 0; i < pairs.length; i += 2) {
            FIELDS.put(pairs[i], pairs[i + 1]);
        }
    }

    static void register(final StubServer s) {
        final Map<String, JsonObject> factory = new HashMap<>();
        for (JsonElement e : s.table("record_states")) {
            factory.put(text(e.getAsJsonObject(), "imei"), e.getAsJsonObject().deepCopy());
        }
        s.method("jimi.smarthome.device.recordingPen.info", (p, user) -> state(s, p, user));
        // 录音文件在云存储里以 key 为路径（/rec_01.wav），内容在 files/record/
        for (JsonElement e : s.table("record_files")) {
            final File file = new File(s.root, "files/record/" + text(e.getAsJsonObject(), "key"));
            s.pages.put("/" + file.getName(), (q, type, body) -> {
                try {
                    return Files.readAllBytes(file.toPath());
                } catch (IOException x) {
                    return null;
                }
            });
        }
        // 最新的一个文件：录音（record_files）或照片、视频（media_files）
        s.method("jimi.smarthome.device.queryUserTopOneFile", (p, user) -> {
            String imei = MediaMethods.device(s, p, user);
            JsonObject top = null;
            for (String table : new String[]{"record_files", "media_files"}) {
                for (JsonElement e : s.table(table)) {
                    JsonObject f = e.getAsJsonObject();
                    if (imei.equals(text(f, "deviceId")) && (top == null || text(f, "recordDate").compareTo(text(top, "recordDate")) > 0)) {
                        top = f;
                    }
                }
            }
            return top;
        });
        // 录音列表（新的在前，分页）；照片、视频的查询交给云相册
        final StubServer.Method album = s.method("jimi.smarthome.device.queryUserFileByTypeNew");
        s.method("jimi.smarthome.device.queryUserFileByTypeNew", (p, user) ->
                "AUDIO".equals(p.get("mediaTypes")) || album == null ? audio(s, p, user) : album.call(p, user));
        s.method("jimi.smarthome.device.queryUserFileByType", (p, user) -> audio(s, p, user));
        final StubServer.Method deleteMedia = s.method("jimi.smarthome.record.file.delete");
        s.method("jimi.smarthome.record.file.delete", (p, user) -> {
            String imei = MediaMethods.device(s, p, user);
            List<JsonObject> files = new ArrayList<>();
            for (String key : Methods.required(p, "mediaIds").split(",", -1)) {
                JsonObject f = s.find("record_files", "key", key);
                if (f == null || !imei.equals(text(f, "deviceId"))) {
                    if (deleteMedia == null) {
                        throw new StubServer.ApiError(1003, "文件不存在: " + key);
                    }
                    return deleteMedia.call(p, user);
                }
                files.add(f);
            }
            for (JsonObject f : files) {
                s.table("record_files").remove(f);
            }
            return "";
        });
        // 清空设备的文件（录音在 record_files，照片、视频在 media_files）
        s.method("jimi.smarthome.file.clean", (p, user) -> {
            String imei = MediaMethods.device(s, p, user);
            List<String> types = Arrays.asList(Methods.required(p, "mediaTypes").split(","));
            for (String table : new String[]{"record_files", "media_files"}) {
                JsonArray kept = new JsonArray();
                for (JsonElement e : s.table(table)) {
                    JsonObject f = e.getAsJsonObject();
                    if (!imei.equals(text(f, "deviceId")) || !types.contains(text(f, "fileType"))) {
                        kept.add(f);
                    }
                }
                s.store.add(table, kept);
            }
            // result null: the app reads this reply as PackageModel<String> and as PackageModel<RecordStateBean>
            return null;
        });
        // 有录音的日子：fileTime 所在月（"2026-12-1"）的每一天，"13"
        s.method("jimi.smarthome.device.queryFileTimeBucket", (p, user) -> {
            String imei = MediaMethods.device(s, p, user);
            String month = normal(Methods.required(p, "fileTime")).substring(0, 7);
            List<String> types = Arrays.asList(Methods.required(p, "mediaTypes").split(","));
            JsonArray days = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement e : s.table("record_files")) {
                JsonObject f = e.getAsJsonObject();
                String date = text(f, "recordDate");
                String day = String.valueOf(Integer.parseInt(date.substring(8, 10)));
                if (imei.equals(text(f, "deviceId")) && types.contains(text(f, "fileType")) && date.startsWith(month) && !seen.contains(day)) {
                    seen.add(day);
                    JsonObject bucket = new JsonObject();
                    bucket.addProperty("timeBucket", day);
                    days.add(bucket);
                }
            }
            return days;
        });
        s.method("jimi.smarthome.device.fileShare.des.get", (p, user) -> {
            JsonObject f = s.find("record_files", "id", Methods.required(p, "id"));
            if (f == null) {
                throw new StubServer.ApiError(1003, "文件不存在");
            }
            MediaMethods.device(s, withImei(p, text(f, "deviceId")), user);
            return text(f, "key");
        });
        s.method("jimi.smarthome.device.updateFileEnshrine", (p, user) -> {
            JsonObject f = s.find("record_files", "id", Methods.required(p, "mediaId"));
            if (f == null) {
                throw new StubServer.ApiError(1003, "文件不存在");
            }
            MediaMethods.device(s, withImei(p, text(f, "deviceId")), user);
            f.addProperty("enshrine", Methods.required(p, "enshrine"));
            return "";
        });
        // 指令：记下（指令记录），设备在线即执行；关机的设备留在“发送中”
        final StubServer.Method otherDevices = s.method("jimi.smarthome.device.custom.instruct.send");
        s.method("jimi.smarthome.device.custom.instruct.send", (p, user) -> {
            JsonObject state = s.find("record_states", "imei", Methods.required(p, "imei"));
            if (state == null && otherDevices != null) {
                return otherDevices.call(p, user);
            }
            String imei = MediaMethods.device(s, p, user);
            String instruct = Methods.required(p, "instruct");
            JsonObject log = new JsonObject();
            log.addProperty("imei", imei);
            log.addProperty("instruct", instruct);
            log.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            boolean online = state != null && !"4".equals(text(state, "status"));
            log.addProperty("status", online ? 2 : 1);
            s.table("record_instructions").add(log);
            if (online) {
                execute(s, state, factory.get(imei), instruct.replace("#", "").split(",", -1));
            }
            return "";
        });
        s.method("jimi.smarthome.device.querySmsLog", (p, user) -> {
            String imei = MediaMethods.device(s, p, user);
            String status = p.getOrDefault("status", "");
            List<JsonObject> logs = new ArrayList<>();
            for (JsonElement e : s.table("record_instructions")) {
                JsonObject log = e.getAsJsonObject();
                if (imei.equals(text(log, "imei")) && (status.isEmpty() || status.equals(text(log, "status")))) {
                    logs.add(0, log);
                }
            }
            logs.sort((a, b) -> text(b, "create_time").compareTo(text(a, "create_time")));
            return page(logs, p);
        });
        s.method("jimi.smarthome.device.getDeviceSosInfo", (p, user) -> {
            String imei = MediaMethods.device(s, p, user);
            JsonObject sos = new JsonObject();
            sos.addProperty("imei", imei);
            sos.addProperty("sos", "SOS号码:" + sos(s, imei).get("sos").getAsString());
            return sos;
        });
        s.method("jimi.smarthome.sms.getSimInfo", (p, user) -> {
            JsonObject sim = s.find("record_sims", "iccid", Methods.required(p, "iccid"));
            if (sim == null) {
                throw new StubServer.ApiError(2001, "非平台SIM卡，不能选择待机省电模式");
            }
            return sim;
        });
    }

    private static JsonObject state(StubServer s, Map<String, String> p, JsonObject user) throws StubServer.ApiError {
        JsonObject state = s.find("record_states", "imei", MediaMethods.device(s, p, user));
        if (state == null) {
            throw new StubServer.ApiError(1003, "不是录音笔");
        }
        return state;
    }

    /** The pen carries out an instruction. */
    private static void execute(StubServer s, JsonObject state, JsonObject factory, String[] c) {
        boolean on = c.length > 1 && c[1].equals("ON");
        switch (c[0]) {
            case "LY":
                state.addProperty("recordingState", on ? "0" : "1");
                break;
            case "LX":
                state.addProperty("videoStatus", on ? "0" : "1");
                break;
            case "PZ":
                state.addProperty("photoStatus", on ? "0" : "1");
                break;
            case "SODALM":
                state.addProperty("voiceStatus", on ? "0" : "1");
                if (on && c.length > 3) {
                    state.addProperty("voiceTriggerMode", c[2]);
                    state.addProperty("voiceVideoTime", c[3]);
                }
                break;
            case "HIDE":
                // HIDE,2 点亮 LED，HIDE,0 熄灭（状态 "0" 为熄灭）
                state.addProperty("ledStatus", "0".equals(c[1]) ? "0" : "1");
                break;
            case "UPLOAD":
                state.addProperty(new String[]{"recordingUpPeriod", "videoUpPeriod", "photoUpPeriod"}[Integer.parseInt(c[1])], c[2]);
                break;
            case "SOS":
                String[] nums = sos(s, text(state, "imei")).get("sos").getAsString().split(",", -1);
                for (int i = 2; i < c.length; i++) {
                    if (c[1].equals("A") && i - 2 < 3 && !c[i].isEmpty()) {
                        nums[i - 2] = c[i];
                    } else if (c[1].equals("D") && !c[i].isEmpty()) {
                        nums[Integer.parseInt(c[i]) - 1] = "";
                    }
                }
                sos(s, text(state, "imei")).addProperty("sos", String.join(",", nums));
                break;
            case "FACTORYALL":
                for (String field : factory.keySet()) {
                    state.add(field, factory.get(field));
                }
                sos(s, text(state, "imei")).addProperty("sos", ",,");
                break;
            default:
                if (FIELDS.containsKey(c[0]) && c.length > 1) {
                    state.addProperty(FIELDS.get(c[0]), c[1]);
                }
        }
    }

    private static JsonObject sos(StubServer s, String imei) {
        JsonObject sos = s.find("record_sos", "imei", imei);
        if (sos == null) {
            sos = new JsonObject();
            sos.addProperty("imei", imei);
            sos.addProperty("sos", ",,");
            s.table("record_sos").add(sos);
        }
        return sos;
    }

    /** The pen's recordings of the types asked, newest first, within beginTime-endTime and fileAddr, a page of them. */
    private static JsonArray audio(StubServer s, Map<String, String> p, JsonObject user) throws StubServer.ApiError {
        String imei = MediaMethods.device(s, p, user);
        List<String> types = Arrays.asList(Methods.required(p, "mediaTypes").split(","));
        String from = normal(p.getOrDefault("beginTime", ""));
        String to = normal(p.getOrDefault("endTime", ""));
        List<JsonObject> files = new ArrayList<>();
        for (JsonElement e : s.table("record_files")) {
            JsonObject f = e.getAsJsonObject();
            String date = text(f, "recordDate");
            if (imei.equals(text(f, "deviceId")) && types.contains(text(f, "fileType")) && text(f, "fileAddr").contains(p.getOrDefault("fileAddr", ""))
                    && (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)) {
                JsonObject copy = f.deepCopy();
                try {
                    copy.addProperty("timestamps", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime()));
                } catch (ParseException ex) {
                    throw new IllegalStateException(ex);
                }
                files.add(copy);
            }
        }
        files.sort((a, b) -> text(b, "recordDate").compareTo(text(a, "recordDate")));
        return page(files, p);
    }

    /** pageNum (or page) from 1 and pageSize (or rows). */
    private static JsonArray page(List<JsonObject> rows, Map<String, String> p) throws StubServer.ApiError {
        int size = Integer.parseInt(p.containsKey("rows") ? p.get("rows") : Methods.required(p, "pageSize"));
        int num = Integer.parseInt(p.containsKey("page") ? p.get("page") : Methods.required(p, "pageNum"));
        JsonArray out = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(num * size, rows.size()); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** "2026-12-3 8:05:00" as "2026-12-03 08:05:00", so that dates compare as text; "" stays "". */
    private static String normal(String date) {
        String[] n = date.trim().split("\\D+");
        if (date.trim().isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(n[0]);
        String[] seps = {"-", "-", " ", ":", ":"};
        for (int i = 1; i < 6; i++) {
            sb.append(seps[i - 1]).append(String.format("%02d", i < n.length ? Integer.parseInt(n[i]) : 0));
        }
        return sb.toString();
    }

    private static Map<String, String> withImei(Map<String, String> p, String imei) {
        Map<String, String> copy = new HashMap<>(p);
        copy.put("imei", imei);
        return copy;
    }

    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
