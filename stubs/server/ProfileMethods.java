/*
 * The server stand-in's API methods for the settings and profile screens (see StubServer): the
 * user's settings (profile_settings, one row per user made from the defaults row), alarm push and
 * major-alarm choices over the alarm types (profile_alarmTypes), profile edits, the Qiniu upload
 * token, the upload itself (Qiniu's form upload at "/" of its upload host) and the files uploaded,
 * the help page, and the app update check (profile_appVersions).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class ProfileMethods {
    /** The app's Qiniu keys (placeholders), with which upload tokens are signed. */
    static final String QINIU_ACCESS_KEY = "YOUR_QINIU_ACCESS_KEY";
    static final String QINIU_SECRET_KEY = "YOUR_QINIU_SECRET_KEY";

    static void register(final StubServer s) {
        s.method("jimi.smarthome.my.userConfig.get", (p, user) -> {
            JsonObject out = settings(s, user).deepCopy();
            out.addProperty("qqBindFlag", user.has("qqOpenid"));
            out.addProperty("wxBindFlag", user.has("wxOpenid"));
            return out;
        });
        // 设置各项: 方法名中的名字与参数名
        for (String[] m : new String[][]{{"voiceSwitch", "voiceSwitch"}, {"shakeSwitch", "shakeSwitch"}, {"alarmswitch", "alarmSwitch"},
                {"pushImgSwitch", "pushImgSwitch"}, {"pushVideoSwitch", "pushVideoSwitch"}, {"cameraSet", "cameraSet"},
                {"warningToneSwitch", "warningToneSwitch"}, {"promptTone", "promptTone"}, {"warningTone", "warningTone"}}) {
            s.method("jimi.smarthome.my.user." + m[0] + ".update", (p, user) -> {
                settings(s, user).addProperty(m[1], Methods.required(p, m[1]));
                return "";
            });
        }
        // 个人资料各项
        for (String[] m : new String[][]{{"username", "userName"}, {"email", "email"}, {"sex", "sex"}, {"city", "cityName"}, {"icon", "iconUrl"}}) {
            s.method("jimi.smarthome.my.user." + m[0] + ".update", (p, user) -> {
                user.addProperty(m[1], Methods.required(p, m[1]));
                return "";
            });
        }

        s.method("jimi.smarthome.my.alarm.getAlarmPushConfig", (p, user) -> {
            JsonObject out = new JsonObject();
            out.add("otherAlarms", alarmTypes(s, settings(s, user), "pushAlarmTypes", "alarmTypeName", "pushStatus"));
            return out;
        });
        s.method("jimi.smarthome.my.alarm.setAlarmPushConfig", (p, user) -> {
            List<String> pushed = csv(settings(s, user).get("pushAlarmTypes").getAsString());
            boolean on = "true".equals(Methods.required(p, "pushStatus"));
            if ("true".equals(p.get("isAllAlarm"))) {
                pushed.clear();
                for (JsonElement type : on ? s.table("profile_alarmTypes") : new JsonArray()) {
                    pushed.add(type.getAsJsonObject().get("alarmType").getAsString());
                }
            } else {
                String type = knownType(s, Methods.required(p, "alarmType"));
                pushed.remove(type);
                if (on) {
                    pushed.add(type);
                }
            }
            settings(s, user).addProperty("pushAlarmTypes", String.join(",", pushed));
            return null;
        });
        s.method("jimi.smarthome.my.alarm.getEmphasisAlarmConfig", (p, user) ->
                alarmTypes(s, settings(s, user), "emphasisAlarmTypes", "alarmName", "checkAble"));
        s.method("jimi.smarthome.my.alarm.saveEmphasisAlarmConfig", (p, user) -> {
            String types = p.get("alarmTypes") == null ? "" : p.get("alarmTypes");
            for (String type : csv(types)) {
                knownType(s, type);
            }
            settings(s, user).addProperty("emphasisAlarmTypes", types);
            return alarmTypes(s, settings(s, user), "emphasisAlarmTypes", "alarmName", "checkAble");
        });

        // 七牛上传凭证: AccessKey:签名:上传策略 (URL 安全的 Base64), 一小时内有效
        s.method("jimi.smarthome.oauth.token.qiniu", (p, user) -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "smarthome");
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
            return QINIU_ACCESS_KEY + ":" + base64(hmac(encoded)) + ":" + encoded;
        });
        // 七牛表单上传: 凭证有效则存下文件 (没给 key 时以内容的 SHA-1 为 key), 此后在 /key 提供
        s.pages.put("/", (p, contentType, body) -> {
            Map<String, String> form = parts(contentType, body);
            if (!form.containsKey("file") || !validToken(form.get("token"))) {
                return null;
            }
            byte[] file = form.get("file").getBytes(StandardCharsets.ISO_8859_1);
            String hash = hex(sha1(file));
            String key = form.containsKey("key") ? form.get("key") : hash;
            s.pages.put("/" + key, (q, t, b) -> file);
            JsonObject out = new JsonObject();
            out.addProperty("key", key);
            out.addProperty("hash", hash);
            return out;
        });
        // 帮助页: 已登录用户得到 files/settings/faq.html
        s.pages.put("jimi.smarthome.my.user.jumpsToFAQ", (p, contentType, body) -> {
            if (s.find("users", "accessToken", String.valueOf(p.get("accessToken"))) == null) {
                return null;
            }
            try {
                return new String(java.nio.file.Files.readAllBytes(s.file("/settings/faq.html").toPath()), StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // 版本检查: 有比请求的 versionNo 新的版本时给出它, 否则 1003 (已是最新)
        s.path("/detectUpdate", (p, user) -> {
            JsonObject version = s.find("profile_appVersions", "appName", String.valueOf(p.get("appName")));
            JsonObject out = new JsonObject();
            if (version == null || version.get("versionNo").getAsInt() <= Integer.parseInt(Methods.required(p, "versionNo"))) {
                out.addProperty("code", 1003);
            } else {
                out.addProperty("code", 0);
                out.add("data", version);
            }
            return out;
        });
    }

    /** The user's settings row, made from the defaults row (userId "") on first use. */
    static JsonObject settings(StubServer s, JsonObject user) {
        String userId = user.get("userId").getAsString();
        JsonObject row = s.find("profile_settings", "userId", userId);
        if (row == null) {
            row = s.find("profile_settings", "userId", "").deepCopy();
            row.addProperty("userId", userId);
            s.table("profile_settings").add(row);
        }
        return row;
    }

    /** Every alarm type with its name under nameField, and under flagField whether the settings' csv field holds it. */
    private static JsonArray alarmTypes(StubServer s, JsonObject settings, String csvField, String nameField, String flagField) {
        List<String> chosen = csv(settings.get(csvField).getAsString());
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("profile_alarmTypes")) {
            JsonObject type = new JsonObject();
            type.add("alarmType", e.getAsJsonObject().get("alarmType"));
            type.add("alarmGroupCode", e.getAsJsonObject().get("alarmGroupCode"));
            type.add(nameField, e.getAsJsonObject().get("alarmName"));
            type.addProperty(flagField, chosen.contains(e.getAsJsonObject().get("alarmType").getAsString()));
            out.add(type);
        }
        return out;
    }

    private static String knownType(StubServer s, String type) throws StubServer.ApiError {
        if (s.find("profile_alarmTypes", "alarmType", type) == null) {
            throw new StubServer.ApiError(1003, "未知告警类型: " + type);
        }
        return type;
    }

    private static List<String> csv(String value) {
        return value.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }

    /** An upload token this server signed, before its deadline. */
    private static boolean validToken(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[0].equals(QINIU_ACCESS_KEY) || !parts[1].equals(base64(hmac(parts[2])))) {
            return false;
        }
        String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
        return com.google.gson.JsonParser.parseString(policy).getAsJsonObject().get("deadline").getAsLong() > System.currentTimeMillis() / 1000;
    }

    /** The named parts of a multipart/form-data body, their bytes kept as ISO-8859-1 text. */
    private static Map<String, String> parts(String contentType, byte[] body) {
        Map<String, String> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2));
            }
        }
        return parts;
    }

    private static byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(QINIU_SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static String hex(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
