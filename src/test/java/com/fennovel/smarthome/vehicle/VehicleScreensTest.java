package com.fennovel.smarthome.vehicle;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.activity.ParkingLockActivity;
import com.fennovel.smarthome.activity.ParkingLockInfoActivity;
import com.fennovel.smarthome.control.activity.ControlChexiInfoSelectActivity;
import com.fennovel.smarthome.control.activity.ControlDetailActivity;
import com.fennovel.smarthome.control.activity.ControlDeviceInfoActivity;
import com.fennovel.smarthome.control.activity.ControlEditActivity;
import com.fennovel.smarthome.control.activity.ControlPinpaiInfoSelectActivity;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.AesUtils;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.mapui.MapMainActivity;
import com.fennovel.smarthome.tuqiang.activity.DeviceControlActivity;
import com.fennovel.smarthome.tuqiang.activity.DirectiveActivity;
import com.fennovel.smarthome.tuqiang.activity.TuqiangDetailsActivity;
import com.fennovel.smarthome.tuqiang.activity.TuqiangEditActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanreto.frame.T;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vehicle tracker's and car console's screens and the parking lock, against the server and Bluetooth stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VehicleScreensTest {
    private static final String TRACKER = "868120000000001";
    private static final String CONSOLE = "868120000000007";
    private StubServer server;
    private JsonArray devices;
    private JsonArray status;
    private final List<ActivityController<?>> shown = new ArrayList<>();
    private JsonObject shared;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        SharedPre.getInstance(TestApp.initHttp()).saveToken("token-13800000000");
        Api.getInstance().initCommon();
        devices = server.table("devices").deepCopy();
        status = server.table("vehicle_status").deepCopy();
    }

    /** The screens leave the event bus, and the store goes back as it was for the other tests. */
    @After
    public void restore() {
        for (ActivityController<?> c : shown) {
            c.pause().stop().destroy();
        }
        restore("devices", devices);
        restore("vehicle_status", status);
        server.table("devices_shares").remove(shared);
    }

    private void restore(String table, JsonArray was) {
        for (JsonElement e : was) {
            JsonObject row = server.find(table, "imei", e.getAsJsonObject().get("imei").getAsString());
            row.keySet().retainAll(e.getAsJsonObject().keySet());
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                row.add(field.getKey(), field.getValue());
            }
        }
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
        shown.add(c);
        return c.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject device(String imei) {
        return server.find("devices", "imei", imei);
    }

    /** Opens the edit screen the row opens, saves the text and hands the result back. */
    private <T extends Activity> void edit(Activity details, int row, Class<T> cls, String value) throws Exception {
        details.findViewById(row).performClick();
        Intent intent = shadowOf(details).getNextStartedActivityForResult().intent;
        T edit = start(cls, intent);
        ((EditText) edit.findViewById(R.id.et_modify_content)).setText(value);
        cls.getMethod("save", android.view.View.class).invoke(edit, (Object) null);
        TestApp.await(edit::isFinishing);
        shadowOf(details).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** Home → 我的车: the map hub that the app opens for the tracker. */
    private MapMainActivity trackerHub() {
        return start(MapMainActivity.class, TestApp.tapDevice(TestApp.home(), TRACKER));
    }

    @Test
    public void vehiclePanelSendsACommandAndShowsTheDevicesAnswer() throws Exception {
        // used by the account the owner has shared the car with
        shared = TestApp.share(TRACKER);
        MapMainActivity hub = start(MapMainActivity.class, TestApp.tapDevice(TestApp.home("2", "token-13800000003"), TRACKER));
        hub.findViewById(R.id.tv_control).performClick();
        DeviceControlActivity panel = start(DeviceControlActivity.class, shadowOf(hub).getNextStartedActivity());
        ImageView lock = panel.findViewById(R.id.device_lock_status);
        TestApp.await(() -> panel.findViewById(R.id.command_group).isShown());
        assertEquals(R.drawable.frame_suokai_new, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertEquals("断油电", text(panel, R.id.device_control_rb_cutedwon));

        panel.findViewById(R.id.device_control_rb_set).performClick();
        TestApp.await(() -> shadowOf(lock.getDrawable()).getCreatedFromResId() == R.drawable.frame_suoguan_new);
        assertEquals("1", server.find("vehicle_status", "imei", TRACKER).get("fortifyStatus").getAsString());

        // no voltage yet: a tap asks the device for it, and the status read after shows it
        assertEquals("", text(panel, R.id.device_data_value));
        panel.findViewById(R.id.device_data_value).performClick();
        TestApp.await(() -> text(panel, R.id.device_data_value).equals("12.6V"));
    }

    @Test
    public void directivePageLoadsOnlyWhenSigned() throws Exception {
        DirectiveActivity directive = start(DirectiveActivity.class, new Intent().putExtra("imei", TRACKER).putExtra("videoorphototitle", "指令"));
        String url = shadowOf((WebView) directive.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url.startsWith(T.http().getApiHost() + "?"));
        assertTrue(page(url).contains("我的车"));
        // another device under the same signature: no page
        assertNull(page(url.replace("imei=" + TRACKER, "imei=" + CONSOLE)));
    }

    private static String page(String url) throws Exception {
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return page.code() == 200 ? page.body().string() : null;
        }
    }

    @Test
    public void trackerDetailsShowTheServersDeviceAndKeepANewPlate() throws Exception {
        MapMainActivity hub = trackerHub();
        ((NavigationView) hub.findViewById(R.id.nav_bar)).getRightButton().performClick();
        TuqiangDetailsActivity details = start(TuqiangDetailsActivity.class, shadowOf(hub).getNextStartedActivity());
        TestApp.await(() -> text(details, R.id.tuqiang_device_name).equals("我的车"));
        assertEquals("GT06", text(details, R.id.tuqiang_devicetype));
        assertEquals("13900000001", text(details, R.id.tuqiang_phone));
        edit(details, R.id.fl_device_number, TuqiangEditActivity.class, "粤B12345");
        assertEquals("粤B12345", device(TRACKER).get("vehicleNumber").getAsString());
        assertEquals("粤B12345", text(details, R.id.tuqiang_device_number));
    }

    @Test
    public void consoleDetailsShowTheServersDeviceAndKeepANewOwner() throws Exception {
        ControlDetailActivity details = start(ControlDetailActivity.class, new Intent().putExtra("imei", CONSOLE).putExtra("icon", "1"));
        TestApp.await(() -> text(details, R.id.deviceName).equals("车载中控"));
        assertEquals("IMEI号:" + CONSOLE, text(details, R.id.deviceImei));
        edit(details, R.id.flOwnerName, ControlEditActivity.class, "张三");
        assertEquals("张三", device(CONSOLE).get("driverName").getAsString());
        assertEquals("张三", text(details, R.id.tvOwnerName));
    }

    @Test
    public void consoleBrandSeriesAndModelAreChosenAndSaved() {
        ControlDeviceInfoActivity info = start(ControlDeviceInfoActivity.class, new Intent().putExtra("imei", CONSOLE));
        int sent = server.received.size();
        info.findViewById(R.id.bt_commit).performClick();
        assertEquals(sent, server.received.size());

        info.findViewById(R.id.rl_pinpai).performClick();
        ControlPinpaiInfoSelectActivity brands = start(ControlPinpaiInfoSelectActivity.class, shadowOf(info).getNextStartedActivity());
        RecyclerView brandList = brands.findViewById(R.id.contact_list);
        // A 奥迪, B 宝马 本田, D 大众: four brands under three letters
        TestApp.await(() -> brandList.getAdapter().getItemCount() == 7 && brandList.findViewHolderForAdapterPosition(4) != null);
        assertEquals("本田", ((TextView) brandList.findViewHolderForAdapterPosition(4).itemView).getText().toString());
        brandList.findViewHolderForAdapterPosition(4).itemView.performClick();

        ControlChexiInfoSelectActivity series = start(ControlChexiInfoSelectActivity.class, shadowOf(brands).getNextStartedActivity());
        ListView seriesList = series.findViewById(R.id.lv_info);
        TestApp.await(() -> seriesList.getCount() == 2);
        seriesList.performItemClick(null, 1, 1);
        ControlChexiInfoSelectActivity models = start(ControlChexiInfoSelectActivity.class, shadowOf(series).getNextStartedActivity());
        ListView modelList = models.findViewById(R.id.lv_info);
        TestApp.await(() -> modelList.getCount() == 1);
        modelList.performItemClick(null, 0, 0);
        assertTrue(brands.isFinishing() && series.isFinishing() && models.isFinishing());
        assertEquals("东风本田 思域", text(info, R.id.tv_chexi));

        // 奥迪 picked and its series list left: the model list still belongs to 本田 东风本田 思域
        info.findViewById(R.id.rl_pinpai).performClick();
        ControlPinpaiInfoSelectActivity other = start(ControlPinpaiInfoSelectActivity.class, shadowOf(info).getNextStartedActivity());
        RecyclerView otherList = other.findViewById(R.id.contact_list);
        TestApp.await(() -> otherList.getAdapter().getItemCount() == 7 && otherList.findViewHolderForAdapterPosition(1) != null);
        otherList.findViewHolderForAdapterPosition(1).itemView.performClick();
        start(ControlChexiInfoSelectActivity.class, shadowOf(other).getNextStartedActivity()).finish();
        info.findViewById(R.id.rl_chekuang).performClick();
        ControlChexiInfoSelectActivity sameModels = start(ControlChexiInfoSelectActivity.class, shadowOf(info).getNextStartedActivity());
        ListView sameModelList = sameModels.findViewById(R.id.lv_info);
        TestApp.await(() -> sameModelList.getCount() == 1);
        sameModelList.performItemClick(null, 0, 0);

        info.findViewById(R.id.bt_commit).performClick();
        TestApp.await(info::isFinishing);
        assertEquals("本田", device(CONSOLE).get("masterName").getAsString());
        assertEquals("92", device(CONSOLE).get("serialNo").getAsString());
        assertEquals("921", device(CONSOLE).get("carTypeNo").getAsString());
    }

    @Test
    public void parkingLockConnectsReadsItsStateAndIsLoweredAndLifted() {
        String mac = "00:11:22:33:44:09";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Lock lock = new Lock();
        shadowOf(adapter.getRemoteDevice(mac)).setGattConnectionInterceptor(lock::attach);

        // the extras the home list gives
        ParkingLockActivity screen = start(ParkingLockActivity.class, new Intent().putExtra("imei", "868120000000009").putExtra("devicename", "车位锁")
                .putExtra("status", "1").putExtra("electQuantity", "80").putExtra("macaddress_key", mac));
        TestApp.await(() -> text(screen, R.id.tv_lock_power).equals("76%"));
        assertEquals("已连接", text(screen, R.id.tv_lock_connect));
        assertEquals("已升起", text(screen, R.id.tv_lock_status));

        screen.findViewById(R.id.bt_lock_down).performClick();
        TestApp.await(() -> text(screen, R.id.tv_lock_status).equals("已降下"));
        assertFalse(lock.up);
        screen.findViewById(R.id.bt_lock_up).performClick();
        TestApp.await(() -> text(screen, R.id.tv_lock_status).equals("已升起"));
        assertTrue(lock.up);

        // what the server holds of the lock
        screen.findViewById(R.id.right_button).performClick();
        ParkingLockInfoActivity info = start(ParkingLockInfoActivity.class, shadowOf(screen).getNextStartedActivity());
        TestApp.await(() -> text(info, R.id.tv_lock_car).equals("无车"));
        assertEquals("80%", text(info, R.id.tv_lock_power));
    }

    /**
     * The parking lock at the other end of the Bluetooth link: it decrypts the app's 16-byte frames
     * (AES with Global.key) and answers, encrypted, as the lock does: 06 01 token request -> 06 02
     * and the token; with that token (from byte 4, in lifting and lowering from byte 9): 05 0E
     * state -> 05 0F (1 lifted), 02 01 battery -> 02 02, 05 01 lower -> 05 02, 05 0C lift -> 05 08.
     */
    static class Lock extends BluetoothGattCallback {
        final byte[] token = {0x11, 0x22, 0x33, 0x44};
        boolean up = true;
        private BluetoothGattCallback app;
        private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(Global.readDataUUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);

        void attach(BluetoothGatt gatt) {
            BluetoothGattService service = new BluetoothGattService(Global.bltServerUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notify.addDescriptor(new BluetoothGattDescriptor(Global.CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            service.addCharacteristic(new BluetoothGattCharacteristic(Global.writeDataUUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(gatt).addDiscoverableService(service);
            app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(this);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
            byte[] in = AesUtils.Decrypt(written.getValue(), Global.key);
            byte[] out = new byte[16];
            out[0] = in[0];
            out[1] = (byte) (in[1] + 1);
            boolean move = in[0] == 5 && (in[1] == 0x01 || in[1] == 0x0C);
            if (in[0] == 6 && in[1] == 1) {
                System.arraycopy(token, 0, out, 3, 4);
            } else if (!Arrays.equals(Arrays.copyOfRange(in, move ? 9 : 4, move ? 13 : 8), token)) {
                return;
            } else if (move) {
                up = in[1] == 0x0C;
                out[1] = (byte) (up ? 0x08 : 0x02);
            } else {
                out[3] = (byte) (in[0] == 2 ? 76 : up ? 1 : 0);
            }
            notify.setValue(AesUtils.Encrypt(out, Global.key));
            app.onCharacteristicChanged(gatt, notify);
        }
    }
}
