/*
 * The API methods of the server stand-in (see StubServer), each answered from its store.
 */
package server;

import com.google.gson.JsonObject;

class Methods {

    static void register(final StubServer s) {
        MapMethods.register(s);
        DeviceMethods.register(s);
        MediaMethods.register(s);
        RecordMethods.register(s);
        SettingsMethods.register(s);
        ProfileMethods.register(s);
        StartMethods.register(s);
        SecurityMethods.register(s);
        LiveMethods.register(s);
        TrackMethods.register(s);
        VehicleMethods.register(s);
        // 短信验证码：发到手机（记在 sms 表中），手机号登录时核对
        s.openMethod("jimi.smarthome.oauth.sms.get", (p, user) -> {
            JsonObject sms = new JsonObject();
            sms.addProperty("account", required(p, "account"));
            sms.addProperty("captcha", String.valueOf(100000 + new java.util.Random().nextInt(900000)));
            s.table("sms").add(sms);
            return "";
        });
        s.method("jimi.smarthome.my.user.get", (p, user) -> withoutPassword(user));
        s.method("jimi.smarthome.my.user.nickname.update", (p, user) -> {
            user.addProperty("nickName", required(p, "nickName"));
            return "";
        });
    }

    static String required(java.util.Map<String, String> p, String name) throws StubServer.ApiError {
        String v = p.get(name);
        if (v == null || v.isEmpty()) {
            throw new StubServer.ApiError(1003, "缺少参数: " + name);
        }
        return v;
    }

    static JsonObject withoutPassword(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}
