package com.fennovel.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.wxapi.WXEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock, the forgotten pattern, the phone change and the account binding, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SecurityScreensTest {
    private StubServer server;
    private SharedPre pre;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        pre = SharedPre.getInstance(TestApp.initHttp());
    }

    /** Signs the app in as the user of this account, adding the user to the server's store if new. */
    private JsonObject signIn(String userId, String account) {
        JsonObject user = server.find("users", "userId", userId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", userId);
            user.addProperty("accessToken", "token-" + account);
            server.table("users").add(user);
        }
        user.addProperty("account", account);
        pre.saveToken(user.get("accessToken").getAsString());
        pre.saveUserID(userId);
        pre.saveAccount(account);
        Api.getInstance().initCommon();
        return user;
    }

    /** The last SMS code the server sent to the phone. */
    private String smsTo(String phone) {
        String code = null;
        for (JsonElement sms : server.table("sms")) {
            if (phone.equals(sms.getAsJsonObject().get("account").getAsString())) {
                code = sms.getAsJsonObject().get("captcha").getAsString();
            }
        }
        return code;
    }

    /** Whether the server has received a call of the method since the first calls. */
    private boolean received(String method, int since) {
        synchronized (server.received) {
            for (StubServer.Received r : server.received.subList(since, server.received.size())) {
                if (method.equals(r.params.get("method"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Draws through the pad's points (1..9, row by row), then lets a wrong pattern's 1.3 s pass. */
    private static void draw(Activity activity, int... points) {
        ViewGroup container = activity.findViewById(R.id.gesture_container);
        float cell = container.getChildAt(0).getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            container.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (p % 3 + 0.5f) * cell, (p / 3 + 0.5f) * cell, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    private static Intent started(Activity from, Class<?> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }

    private static PackageInfo installed(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.signatures = new Signature[]{new Signature("00")};
        return info;
    }

    @Test
    public void gestureIsSetThenUnlocksAndFiveWrongPatternsSignOut() {
        signIn("1", "13800000000");
        LockSettingActivity settings = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
        tap(settings, R.id.setting_layout_voide);
        assertTrue(pre.isOpenGesturePwd("1"));
        SetGestureLockActivity set = Robolectric.buildActivity(SetGestureLockActivity.class, started(settings, SetGestureLockActivity.class)).setup().get();
        draw(set, 1, 2, 3, 6);
        draw(set, 1, 2, 3, 6);
        assertEquals("1236", pre.getGesturePwd("1"));

        // the lock at the app's entry
        Intent entry = new Intent().putExtra("showOther", true);
        GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class, entry).setup().get();
        draw(lock, 1, 2, 3, 6);
        started(lock, MainActivity.class);

        GestureLockActivity wrong = Robolectric.buildActivity(GestureLockActivity.class, entry).setup().get();
        int sent = server.received.size();
        for (int i = 0; i < 4; i++) {
            draw(wrong, 1, 4, 7, 8);
        }
        assertFalse(wrong.isFinishing());
        // reopening the lock keeps the four failures: the fifth signs out
        wrong = Robolectric.buildActivity(GestureLockActivity.class, entry).setup().get();
        draw(wrong, 1, 4, 7, 8);
        assertEquals("手势密码错误，还可以输入0次", text(wrong, R.id.lock_tips));
        assertEquals("", pre.getGesturePwd("1"));
        assertEquals("", pre.getToken());
        started(wrong, LoginActivity.class);
        TestApp.await(() -> received("jimi.smarthome.oauth.token.del", sent));
    }

    @Test
    public void forgottenPatternIsResetAfterTheCodeSentToTheAccountsPhone() {
        signIn("1", "13800000000");
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        assertEquals("13800000000", text(forget, R.id.account_phone));
        assertFalse(forget.findViewById(R.id.account_phone).isEnabled());

        tap(forget, R.id.get_verlicode);
        TestApp.await(() -> text(forget, R.id.get_verlicode).endsWith("s"));
        type(forget, R.id.code_tv, "000000");
        tap(forget, R.id.next_bt);
        TestApp.await(() -> toast().equals("验证码错误"));
        assertNull(shadowOf(forget).peekNextStartedActivity());

        type(forget, R.id.code_tv, smsTo("13800000000"));
        tap(forget, R.id.next_bt);
        TestApp.await(forget::isFinishing);
        SetGestureLockActivity set = Robolectric.buildActivity(SetGestureLockActivity.class, started(forget, SetGestureLockActivity.class)).setup().get();
        draw(set, 1, 2, 3);
        assertEquals("最少链接4个点, 请重新输入", text(set, R.id.text_tip));
        draw(set, 1, 4, 7, 8, 9);
        draw(set, 1, 4, 7, 8, 9);
        assertTrue(set.isFinishing());
        assertEquals("14789", pre.getGesturePwd("1"));
    }

    @Test
    public void phoneIsChangedAfterBothNumbersAreVerifiedAndTheUserSignsInAgain() {
        JsonObject user = signIn("security-1", "13700000001");
        PhoneChangeActivity change = Robolectric.buildActivity(PhoneChangeActivity.class).setup().get();
        tap(change, R.id.user_bind_next);
        assertEquals("13700000001", text(change, R.id.user_bind_phone));
        tap(change, R.id.user_bind_next);
        TestApp.await(() -> change.findViewById(R.id.code_ll).getVisibility() == View.VISIBLE);

        // the old number's code, then a code sent to the new number
        tap(change, R.id.user_get_verlicode);
        TestApp.await(() -> text(change, R.id.user_get_verlicode).endsWith("s"));
        type(change, R.id.user_bind_code, smsTo("13700000001"));
        tap(change, R.id.user_bind_next);
        TestApp.await(() -> change.findViewById(R.id.code_ll).getVisibility() == View.GONE);
        // the old number's countdown stops with its step
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", text(change, R.id.user_get_verlicode));
        type(change, R.id.user_bind_phone, "13700000002");
        tap(change, R.id.user_get_verlicode);
        TestApp.await(() -> text(change, R.id.user_bind_next).equals("完成"));
        tap(change, R.id.user_bind_next);
        TestApp.await(() -> change.findViewById(R.id.code_ll).getVisibility() == View.VISIBLE);
        type(change, R.id.user_bind_code, smsTo("13700000002"));
        int sent = server.received.size();
        tap(change, R.id.user_bind_next);

        TestApp.await(() -> shadowOf(change).peekNextStartedActivity() != null);
        started(change, LoginActivity.class);
        assertEquals("13700000002", user.get("account").getAsString());
        assertEquals("13700000002", pre.getAccount());
        assertEquals("", pre.getToken());
        TestApp.await(() -> received("jimi.smarthome.oauth.token.del", sent));
    }

    @Test
    public void aSocialSignInBindsAPhoneAndTheAccountScreenBindsQqAndWeChat() throws Exception {
        // the launcher's WeChat sign-in: without the WeChat client a toast; with it, the code of an account
        // with no phone goes on to binding a phone
        pre.saveToken("");
        ActivityController<LoginActivity> launcher = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = launcher.get();
        TestApp.await(() -> login.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);
        tap(login, R.id.login_wechat);
        assertEquals("未检测到手机微信客户端!", toast());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed("com.tencent.mm"));
        tap(login, R.id.login_wechat);
        SendAuth.Resp code = new SendAuth.Resp();
        code.code = "wx-code-3";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(code);
        TestApp.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        BindNumActivity bind = Robolectric.buildActivity(BindNumActivity.class, started(login, BindNumActivity.class)).setup().get();
        launcher.destroy();
        type(bind, R.id.user_bind_phone, "13700000003");
        tap(bind, R.id.user_bind_next);
        tap(bind, R.id.user_get_verlicode);
        TestApp.await(() -> smsTo("13700000003") != null);
        type(bind, R.id.user_bind_code, smsTo("13700000003"));
        tap(bind, R.id.user_bind_next);
        TestApp.await(bind::isFinishing);
        started(bind, MainActivity.class);
        JsonObject user = server.find("users", "account", "13700000003");
        assertEquals("wx-code-3", user.get("wxOpenid").getAsString());
        assertEquals(user.get("accessToken").getAsString(), pre.getToken());

        // the account screen: QQ bound through the QQ client's sign-in, WeChat unbound and bound again
        Api.getInstance().initCommon();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed("com.tencent.mobileqq"));
        AccountBindActivity account = Robolectric.buildActivity(AccountBindActivity.class,
                new Intent().putExtra("qqBindFlag", false).putExtra("wxBindFlag", true)).setup().get();
        Tencent.signedIn = new JSONObject("{openid: 'qq-3', access_token: 'a', expires_in: '7776000', nickname: 'QQ用户', figureurl_qq_2: ''}");
        try {
            tap(account, R.id.qq_RL);
        } finally {
            Tencent.signedIn = null;
        }
        TestApp.await(() -> text(account, R.id.qq_bind_tv).equals("已绑定"));
        assertEquals("qq-3", user.get("qqOpenid").getAsString());

        tap(account, R.id.wx_RL);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TestApp.await(() -> text(account, R.id.wx_bind_tv).equals("未绑定"));
        assertFalse(user.has("wxOpenid"));
        tap(account, R.id.wx_RL);
        SendAuth.Resp reply = new SendAuth.Resp();
        reply.code = "wx-code-4";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(reply);
        TestApp.await(() -> text(account, R.id.wx_bind_tv).equals("已绑定"));
        assertEquals("wx-code-4", user.get("wxOpenid").getAsString());
    }
}
