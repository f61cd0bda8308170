package com.lanreto.frame;

import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.UserEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.lanreto.frame.common.TBuildConfig;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A request from an @Request method through Api, the shared builder and RequestSender, back to the @Response method. */
@RunWith(RobolectricTestRunner.class)
public class RequestFlowTest {
    private static final String TOKEN = "token-13800000000";
    private StubServer server;
    private EventBusModel<PackageModel<UserEntity>> user;
    private EventBusModel<PackageModel<String>> reply;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        SharedPre.getInstance(TestApp.initHttp()).saveToken(TOKEN);
        Api.getInstance().initCommon();
        T.evenbus().register(this);
    }

    @After
    public void tearDown() {
        server.down = false;
        T.evenbus().unRegisterTagForObj(this);
    }

    @Request(tag = "user")
    private void loadUser() {
        Api.getInstance().getUserInfo();
    }

    @Response(tag = "user")
    private void onUser(EventBusModel<PackageModel<UserEntity>> model) {
        user = model;
    }

    @Request(tag = "nick")
    private void rename(String nickName) {
        Api.getInstance().editUserNick(nickName);
    }

    @Response(tag = "nick")
    private void onRename(EventBusModel<PackageModel<String>> model) {
        reply = model;
    }

    @Request(tag = "sms")
    private void askSmsCode(String clientId) {
        Api.getInstance().smsVerification("13800000000", clientId, "");
    }

    @Response(tag = "sms")
    private void onSmsCode(EventBusModel<PackageModel<String>> model) {
        reply = model;
    }

    @Request(tag = "unanswered")
    private void requestWithoutReceiver() {
        Api.getInstance().getUserInfo();
    }

    private StubServer.Received lastReceived() {
        return server.received.get(server.received.size() - 1);
    }

    @Test
    public void getRequestReachesTheServerAndItsReplyTheResponseMethod() {
        loadUser();
        TestApp.await(() -> user != null);

        assertEquals(1, user.status);
        assertEquals(0, user.getModel().code);
        assertEquals("13800000000", user.getModel().getResult().getAccount());
        StubServer.Received sent = lastReceived();
        assertEquals("GET", sent.verb);
        assertEquals("/route/app", sent.path);
        assertEquals("jimi.smarthome.my.user.get", sent.params.get("method"));
        assertEquals(TOKEN, sent.params.get("accessToken"));
        assertEquals(TOKEN, sent.authorization);
    }

    @Test
    public void postWritesWhatTheNextGetReadsAndTheBuilderStartsEachRequestAfresh() {
        String nickName = "昵称" + System.nanoTime();
        rename(nickName);
        TestApp.await(() -> reply != null);
        assertEquals(0, reply.getModel().code);
        assertEquals("POST", lastReceived().verb);
        assertEquals(nickName, lastReceived().params.get("nickName"));

        loadUser();
        TestApp.await(() -> user != null);
        assertEquals(nickName, user.getModel().getResult().getNickName());
        assertEquals("GET", lastReceived().verb);
        assertFalse(lastReceived().params.containsKey("nickName"));
    }

    @Test
    public void ignoredCommonParametersAndHeadersAreLeftOutAndTheSignStillCoversWhatIsSent() {
        askSmsCode("client-1");
        TestApp.await(() -> reply != null);

        // the server checks the sign over the parameters it received: code 0, not 1002
        assertEquals(0, reply.getModel().code);
        assertFalse(lastReceived().params.containsKey("accessToken"));
        assertNull(lastReceived().authorization);
    }

    @Test
    public void getParameterValuesReachTheServerWhole() {
        askSmsCode("a&b=c d+二");
        TestApp.await(() -> reply != null);
        assertEquals("GET", lastReceived().verb);
        assertEquals("a&b=c d+二", lastReceived().params.get("clientId"));
        assertEquals(0, reply.getModel().code);
    }

    @Test
    public void failedRequestDeliversTheCachedReplyOfTheSameAddressOrElseStatusZero() {
        loadUser();
        TestApp.await(() -> user != null);
        String cached = user.json;
        server.down = true;

        user = null;
        loadUser();
        TestApp.await(() -> user != null);
        assertEquals(1, user.status);
        assertEquals(cached, user.json);

        // another address with the same parameters has no reply of its own
        TBuildConfig.Config.BASE_URL = "http://127.0.0.1:9";
        user = null;
        loadUser();
        TestApp.await(() -> user != null);
        assertEquals(0, user.status);

        rename("never sent " + System.nanoTime());
        TestApp.await(() -> reply != null);
        assertEquals(0, reply.status);
        assertNull(reply.getModel());
    }

    @Test
    public void requestWithoutAMatchingResponseMethodIsNotSent() throws Exception {
        int before = server.received.size();
        requestWithoutReceiver();
        Thread.sleep(300);
        assertEquals(before, server.received.size());
        assertTrue(TBuildConfig.mMethods.containsKey(getClass().getName() + ".user"));
    }
}
