/*
 * The server stand-in's API methods for the start, login and main screens (see StubServer): the
 * language pack, the ads list, password and SMS-code login; the home list's device rows, binding a
 * device (start_unbound: devices no account holds yet) or a shared one by its share code, the user
 * info blob and the phone/SMS alarm credits (start_alarmCredits: per user).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

class StartMethods {

    static void register(final StubServer s) {
        // 语言包：最新的文件地址与其七牛 etag
        s.path("/appLanguage", (p, user) -> {
            File newest = null;
            for (File f : new File(s.root, "../../src/main/assets/language").listFiles()) {
                if (f.getName().startsWith(Methods.required(p, "language")) && (newest == null || f.getName().compareTo(newest.getName()) > 0)) {
                    newest = f;
                }
            }
            if (newest == null) {
                throw new StubServer.ApiError(1003, "no language pack");
            }
            JsonObject out = new JsonObject();
            out.addProperty("code", 0);
            out.addProperty("data", "http://down.langcloud.example/language/" + newest.getName());
            out.addProperty("hash", StubServer.etag(newest));
            return out;
        });
        s.path("/ad", (p, user) -> {
            JsonObject out = new JsonObject();
            out.addProperty("code", 0);
            out.add("result", s.store.get("ads"));
            return out;
        });
        s.openMethod("login", (p, user) -> {
            JsonObject found = s.find("users", "account", Methods.required(p, "account"));
            if (found == null || !found.get("password").getAsString().equals(p.get("password"))) {
                throw new StubServer.ApiError(1003, "账号或密码错误");
            }
            return Methods.withoutPassword(found);
        });
        s.openMethod("jimi.smarthome.oauth.qqLogin", (p, user) -> socialLogin(s, "qqOpenid", Methods.required(p, "openid")));
        s.openMethod("jimi.smarthome.oauth.wxLogin", (p, user) -> socialLogin(s, "wxOpenid", Methods.required(p, "wxCode")));
        // 手机号 + 短信验证码登录：核对最近发到该手机的验证码
        s.openMethod("jimi.smarthome.oauth.token.get", (p, user) -> {
            String account = Methods.required(p, "account");
            JsonObject found = s.find("users", "account", account);
            if (found == null || !Methods.required(p, "captcha").equals(lastCaptcha(s, account))) {
                throw new StubServer.ApiError(11004, "验证码错误");
            }
            return Methods.withoutPassword(found);
        });
        // 首页的设备行按 mcTypeUseScope 分类：即设备的 deviceType；自己的设备在前，分享给该用户的在后；
        // 帮助页要用户所属项目的 projectCode
        final StubServer.Method home = s.method("jimi.smarthome.home.list");
        s.method("jimi.smarthome.home.list", (p, user) -> {
            JsonObject out = (JsonObject) home.call(p, user);
            JsonArray devices = new JsonArray();
            JsonArray all = out.getAsJsonArray("devices");
            DeviceMethods.sharedWith(s, user).forEach(all::add);
            for (JsonElement e : all) {
                JsonObject device = DeviceMethods.seenBy(e.getAsJsonObject(), user);
                if (!device.has("mcTypeUseScope")) {
                    device.add("mcTypeUseScope", device.get("deviceType"));
                }
                devices.add(device);
            }
            out.add("devices", devices);
            out.add("projectCode", user.get("projectCode"));
            return out;
        });
        // 绑定：未被任何账户持有的设备（新设备或已解绑的）归入该用户；扫到的是分享码时，设备分享给该用户
        s.method("jimi.smarthome.device.bind", (p, user) -> {
            String imei = Methods.required(p, "imei");
            JsonObject code = s.find("devices_shareCodes", "code", imei);
            if (code != null) {
                JsonObject shared = s.find("devices", "imei", code.get("imei").getAsString());
                if (DeviceMethods.usedBy(s, shared, user)) {
                    throw new StubServer.ApiError(1003, "设备已绑定");
                }
                JsonObject share = new JsonObject();
                share.add("imei", shared.get("imei"));
                share.add("account", user.get("account"));
                s.table("devices_shares").add(share);
                return "";
            }
            JsonObject device = s.find("start_unbound", "imei", imei);
            if (device != null) {
                s.table("start_unbound").remove(device);
                s.table("devices").add(device);
            } else {
                device = s.find("devices", "imei", imei);
            }
            if (device == null || !device.get("userId").getAsString().isEmpty()) {
                throw new StubServer.ApiError(1003, "设备不存在或已被绑定");
            }
            device.add("userId", user.get("userId"));
            return "";
        });
        // 加密的用户信息（应用只保存它）：这里是用户信息的 JSON 文本
        s.method("jimi.smarthome.my.user.getDesUserInfo", (p, user) -> Methods.withoutPassword(user).toString());
        // 电话、短信告警剩余次数
        s.method("jimi.smarthome.my.alarm.getCsResidueDegree", (p, user) -> s.find("start_alarmCredits", "userId", user.get("userId").getAsString()));
    }

    /** 微信、QQ 登录：持有该 openid（微信以授权码为账号）的用户；无人持有时为未绑定手机号 */
    static Object socialLogin(StubServer s, String field, String id) throws StubServer.ApiError {
        JsonObject found = s.find("users", field, id);
        if (found == null) {
            throw new StubServer.ApiError(11002, "未绑定手机号");
        }
        return Methods.withoutPassword(found);
    }

    static String lastCaptcha(StubServer s, String account) {
        String captcha = null;
        for (JsonElement sms : s.table("sms")) {
            if (sms.getAsJsonObject().get("account").getAsString().equals(account)) {
                captcha = sms.getAsJsonObject().get("captcha").getAsString();
            }
        }
        return captcha;
    }
}
