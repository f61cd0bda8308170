/*
 * The server stand-in's API methods for the start, login and main screens (see StubServer): the
 * language pack, the ads list, password and SMS-code login.
 */
package server;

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
        // 手机号 + 短信验证码登录：核对最近发到该手机的验证码
        s.openMethod("jimi.smarthome.oauth.token.get", (p, user) -> {
            String account = Methods.required(p, "account");
            JsonObject found = s.find("users", "account", account);
            if (found == null || !Methods.required(p, "captcha").equals(lastCaptcha(s, account))) {
                throw new StubServer.ApiError(11004, "验证码错误");
            }
            return Methods.withoutPassword(found);
        });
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
