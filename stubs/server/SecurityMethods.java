/*
 * The server stand-in's API methods for the security and account screens (see StubServer): SMS codes
 * for the forgotten gesture and the phone change, binding QQ / WeChat (users' fields qqOpenid and
 * wxOpenid; the stand-in takes a WeChat auth code for the WeChat account itself), logout.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Map;

class SecurityMethods {

    static void register(final StubServer s) {
        // 发验证码到任意手机号 / 核对
        s.method("jimi.smarthome.my.alarm.getVerificationCodeByPhone", (p, user) -> sendCode(s, Methods.required(p, "toPhone")));
        s.method("jimi.smarthome.my.alarm.validationVerificationCode", (p, user) -> checkCode(s, Methods.required(p, "toPhone"), p));
        // 忘记手势密码：验证码发到当前账号的手机
        s.method("jimi.smarthome.oauth.sms.changepassword.get", (p, user) -> sendCode(s, user.get("account").getAsString()));
        s.method("jimi.smarthome.oauth.sms.changepassword.validation", (p, user) -> checkCode(s, user.get("account").getAsString(), p));
        // 手机号变更：原号码与新号码都先核对不属于其他账号
        s.method("jimi.smarthome.user.checkPhoneAndUser", (p, user) -> {
            free(s, "account", Methods.required(p, "phone"), user);
            return "";
        });
        s.method("jimi.smarthome.user.phoneAndUserBind", (p, user) -> {
            String phone = Methods.required(p, "phone");
            checkCode(s, phone, p);
            free(s, "account", phone, user);
            user.addProperty("account", phone);
            return "";
        });
        // 登录后绑定 / 解绑 QQ、微信
        s.method("jimi.smarthome.user.qqAndUserBind", (p, user) -> bind(s, user, "qqOpenid", Methods.required(p, "openid")));
        s.method("jimi.smarthome.user.wxAndUserBind", (p, user) -> bind(s, user, "wxOpenid", Methods.required(p, "wxCode")));
        s.method("jimi.smarthome.user.unBindQqAndUser", (p, user) -> {
            user.remove("qqOpenid");
            return "";
        });
        s.method("jimi.smarthome.user.unBindWxAndUser", (p, user) -> {
            user.remove("wxOpenid");
            return "";
        });
        // QQ、微信登录后绑定手机号：该手机号的账号（没有则新建）绑定此 QQ / 微信并登录
        s.openMethod("jimi.smarthome.oauth.qqSignin", (p, user) -> signIn(s, p, "qqOpenid", Methods.required(p, "openid")));
        s.openMethod("jimi.smarthome.oauth.wxSignin", (p, user) -> signIn(s, p, "wxOpenid", Methods.required(p, "userInfo")));
        // 登出：记下该客户端已退出
        s.method("jimi.smarthome.oauth.token.del", (p, user) -> {
            JsonObject out = new JsonObject();
            out.add("userId", user.get("userId"));
            out.addProperty("clientId", p.get("clientId"));
            s.table("security_logouts").add(out);
            return "";
        });
    }

    private static String sendCode(StubServer s, String phone) {
        JsonObject sms = new JsonObject();
        sms.addProperty("account", phone);
        sms.addProperty("captcha", String.valueOf(100000 + new java.util.Random().nextInt(900000)));
        s.table("sms").add(sms);
        return "";
    }

    private static String checkCode(StubServer s, String phone, Map<String, String> p) throws StubServer.ApiError {
        if (!Methods.required(p, "captcha").equals(StartMethods.lastCaptcha(s, phone))) {
            throw new StubServer.ApiError(11004, "验证码错误");
        }
        return "";
    }

    /** Refuses a value of the field that another user holds. */
    private static void free(StubServer s, String field, String value, JsonObject user) throws StubServer.ApiError {
        JsonObject holder = s.find("users", field, value);
        if (holder != null && holder != user) {
            throw new StubServer.ApiError(11006, "已绑定其他账号");
        }
    }

    private static String bind(StubServer s, JsonObject user, String field, String id) throws StubServer.ApiError {
        free(s, field, id, user);
        user.addProperty(field, id);
        return "";
    }

    private static JsonObject signIn(StubServer s, Map<String, String> p, String field, String id) throws StubServer.ApiError {
        String phone = Methods.required(p, "account");
        checkCode(s, phone, p);
        JsonObject user = s.find("users", "account", phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", String.valueOf(s.table("users").size() + 1));
            user.addProperty("account", phone);
            user.addProperty("userName", phone);
            user.addProperty("accessToken", "token-" + phone);
            user.addProperty("nickName", p.get("nickName"));
            user.addProperty("iconUrl", p.get("iconUrl"));
            user.addProperty("hasDevice", "0");
            s.table("users").add(user);
        }
        bind(s, user, field, id);
        return Methods.withoutPassword(user);
    }
}
