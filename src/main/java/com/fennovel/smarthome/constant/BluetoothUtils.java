/*
 * Talks to a parking lock over Bluetooth Low Energy and reports each result to the
 * ParkingLockActivity last passed to getInstance. connect reads the MAC address saved in SharedPre
 * and opens a GATT connection. The callback then discovers the service, enables notifications on
 * the read characteristic and, once that descriptor write completes, sends the token request. The
 * four-byte token from the reply is copied into later command frames, which the handler builds,
 * AES-encrypts with Global.key and writes to the write characteristic. Replies arrive as
 * notifications, are decrypted and are mapped to an entry of bluetoothStatus for the activity's
 * callback.
 */
package com.fennovel.smarthome.constant;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fennovel.smarthome.activity.ParkingLockActivity;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.utils.AesUtils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothUtils extends Service {

    BluetoothAdapter mBluetoothAdapter;
    /**
     * Holds the target device, its uppercased address and the count of consecutive disconnects.
     * The handler sends a command only when the open GATT's address equals this address.
     */
    private DataClass m_myData = new DataClass();
    /**
     * This field is static and replaced on every getInstance call, so callbacks go to the most
     * recently passed activity.
     */
    private static ParkingLockActivity mContext;
    BluetoothGatt mBluetoothGatt;
    /**
     * The token stays all zeros until the token reply arrives. It is then filled from bytes 3 to 6
     * of that reply and copied into every command frame.
     */
    byte[] token = new byte[4];
    BluetoothGattCharacteristic readCharacteristic;
    BluetoothGattCharacteristic writeCharacteristic;
    /**
     * These are the codes passed first to the activity callback. 0 is the connection result, 6 the
     * token, 4 the power reply, and 3, 2 and 5 the replies whose first two bytes are 0x05 with
     * 0x02, 0x08 and 0x0f.
     */
    public static final int[] bluetoothStatus = {0, 1, 2, 3, 4, 5, 6};
    private boolean isScanning = false;
    private static BluetoothUtils bluetoothUtils;
    private static final String TAG = "xxs";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 单例，返回一个BluetoothUtils实例
     *
     * @param context
     * @return
     */
    public synchronized static BluetoothUtils getInstance(ParkingLockActivity context) {
        // Creates the single instance lazily with new; synchronized so two callers cannot both
        // create it.
        if (bluetoothUtils == null) {
            bluetoothUtils = new BluetoothUtils();
        }
        mContext = context;
        return bluetoothUtils;
    }


    public void SendData(byte[] data) {

        // If encryption returns null, nothing is written. The log shows the plaintext frame.
        byte[] miwen = AesUtils.Encrypt(data, Global.key);// aes加密
        if (miwen != null) {
            this.writeCharacteristic.setValue(miwen);//启动数据发送
            mBluetoothGatt.writeCharacteristic(this.writeCharacteristic);
            String hexString = bytesToHexString(data);
            Log.e(TAG, "send:" + hexString);
        }
    }


    /**
     * Each public command only posts a code to mHandler, so the frame is built later and uses
     * whatever token is current at that time.
     */
    public void DownLock() {
        mHandler.sendEmptyMessage(2);
    }

    public void UpLock() {
        mHandler.sendEmptyMessage(3);
    }

    public void getPower() {
        mHandler.sendEmptyMessage(1);
    }

    public void getLockStatus() {
        mHandler.sendEmptyMessage(0);
    }


    /**
     * The handler is created without an explicit looper, so it runs on the thread that constructed
     * the instance. Codes are 0 lock status, 1 power, 2 DownLock and 3 UpLock; any other code
     * sends nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A command is dropped silently unless a device is resolved, a GATT with a write
            // characteristic is open and it is connected to the saved address.
            if (m_myData.device == null) {
                Log.e(TAG, "NotFindDevice");
                return;
            }
            if (mBluetoothGatt == null || writeCharacteristic == null) {
                return;
            }
            if (!mBluetoothGatt.getDevice().getAddress().equals(m_myData.address)) {
                return;
            }
            byte[] LockStatus;
            switch (msg.what) {
                case 0://查询锁状态
                    // These frames are 16 bytes: four header bytes, the token at offsets 4 to 7,
                    // then zero padding.
                    LockStatus = new byte[]{(byte) 0x05, (byte) 0x0E, (byte) 0x01, (byte) 0x01,
                            token[0], token[1], token[2], token[3], 0, 0, 0, 0, 0, 0, 0, 0};
                    SendData(LockStatus);
                    break;

                case 1:
                    byte[] getPower = new byte[]{(byte) 0x02, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                            token[0], token[1], token[2], token[3], 0, 0, 0, 0, 0, 0, 0, 0};
                    SendData(getPower);
                    break;

                case 2:
                    // In this frame bytes 3 to 8 are 0x30, the token sits at offsets 9 to 12 and
                    // offsets 13 to 15 are zero, so the frame is still 16 bytes.
                    byte[] downLock = new byte[]{(byte) 0x05, (byte) 0x01, (byte) 0x06, (byte) 0x30,
                            (byte) 0x30, (byte) 0x30, (byte) 0x30, (byte) 0x30, (byte) 0x30,
                            token[0], token[1], token[2], token[3], 0, 0, 0};
                    SendData(downLock);
                    break;

                case 3:
                    byte[] upLock = new byte[]{(byte) 0x05, (byte) 0x0C, (byte) 0x01, (byte) 0x30,
                            (byte) 0x30, (byte) 0x30, (byte) 0x30, (byte) 0x30, (byte) 0x30,
                            token[0], token[1], token[2], token[3], 0, 0, 0};
                    SendData(upLock);
                    break;
            }

        }
    };

    /**
     * Null or empty input returns null. Otherwise each byte becomes two lowercase hex digits, so
     * {0x0A, 0xFF} gives "0aff".
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF makes negative bytes print as 80 to ff instead of a sign-extended
            // int.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    //进行连接设备
    public void connect() {
        // Each call starts a new thread. A missing adapter, Bluetooth being off, no saved MAC or a
        // malformed MAC ends the thread without telling the activity.
        new Thread() {
            @Override
            public void run() {
                if (mBluetoothAdapter == null) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); //获得本机的蓝牙适配器
                }
                if (mBluetoothAdapter == null) {
                    return;
                }
                if (!mBluetoothAdapter.isEnabled()) {
                    return;
                }
                //判断是否有保留数据
                String macAddress =
                        SharedPre.getInstance(mContext).getParkingLockMac();
                if (macAddress == null || macAddress.length() < 1) {
                    return;
                }
                //判断mac地址，是否合法
                if (!stringIsMac(macAddress)) {
                    return;
                }
                // The address is uppercased because getRemoteDevice accepts only uppercase hex
                // addresses.
                macAddress = macAddress.toUpperCase();

                //获取设备
                m_myData.device = mBluetoothAdapter.getRemoteDevice(macAddress);
                m_myData.address = macAddress;
                if (m_myData.device != null) {
                    // autoConnect is false, so a direct connection attempt is made. Its results
                    // arrive in mGattCallback.
                    mBluetoothGatt = m_myData.device.connectGatt(mContext, false, mGattCallback);
                    if (mBluetoothGatt == null) {
                        Log.e(TAG, "BluetoothGatt null.");
                        return;
                    }
                    if (mBluetoothGatt.connect()) {
                        Log.e(TAG, "Connect succeed.");
                    } else {
                        Log.e(TAG, "Connect fail.");
                    }
                }
            }
        }.start();
    }

    /**
     * GATT客户端回调函数
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) { //设备连接状态发生变化时调用
            super.onConnectionStateChange(gatt, status, newState);
            Log.e("lmj", "onConnectionStateChange");
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Service discovery starts the setup chain that ends in the token request.
                // Resetting the counter gives later drops three fresh retries.
                gatt.discoverServices();
                m_myData.count = 0;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The dropped GATT is closed and cleared, so commands are ignored until connect
                // opens a new one.
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.disconnect();
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                }
                // Up to three reconnects are attempted. The fourth and every later consecutive drop
                // reports disconnection.
                m_myData.count++;
                if (m_myData.count < 4) {
                    connect();
                }
                if (m_myData.count >= 4) {
                    // 断开
                    mContext.bluetoothStatus(bluetoothStatus[0], false, 0);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) { // 成功发现服务时调用
            super.onServicesDiscovered(gatt, status);
            Log.e("lmj", "onServicesDiscovered=" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The service and both characteristics are looked up by the UUIDs in Global.
                // Writing ENABLE_NOTIFICATION_VALUE to the client configuration descriptor asks
                // the peripheral to send notifications, as the BLE standard defines.
                BluetoothGattService service = gatt.getService(Global.bltServerUUID);
                // 通道0： 读
                readCharacteristic = service.getCharacteristic(Global.readDataUUID);
                // 通道1： 写
                writeCharacteristic = service.getCharacteristic(Global.writeDataUUID);
                gatt.setCharacteristicNotification(readCharacteristic, true);
                BluetoothGattDescriptor descriptor = readCharacteristic.getDescriptor(Global.CLIENT_CHARACTERISTIC_CONFIG);
                // 设置开启通知
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
                // 连接成功
                mContext.bluetoothStatus(bluetoothStatus[0], true, 0);
            } else {
                mContext.bluetoothStatus(bluetoothStatus[0], false, 0);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.e("lmj", "onDescriptorWrite");
            super.onDescriptorWrite(gatt, descriptor, status);
            // The token request goes out only after the descriptor write completes, whatever its
            // status. Android runs one GATT operation at a time, so sending it earlier would
            // collide with the pending write.
            SendData(Global.gettoken);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] values = characteristic.getValue();
            byte[] block = new byte[16];
            // A 16-byte value is copied whole. Any other length has its first 9 bytes copied and
            // the rest of the block left zero.
            if (values.length == 16) {
                System.arraycopy(values, 0, block, 0, 16);
            } else {
                System.arraycopy(values, 0, block, 0, 9);
            }
            byte[] mingwen = AesUtils.Decrypt(block, Global.key);
            String hexString = bytesToHexString(mingwen);
            Log.e("lmj", "respond:" + hexString);
            // Only a 16-byte plaintext is examined. Bytes 0 and 1 select the reply type, and byte
            // 3 carries the result.
            if (mingwen != null && mingwen.length == 16) {
                if (mingwen[0] == 0x06 && mingwen[1] == 0x02) {
                    token[0] = mingwen[3];
                    token[1] = mingwen[4];
                    token[2] = mingwen[5];
                    token[3] = mingwen[6];
                    mContext.bluetoothStatus(bluetoothStatus[6], true, 0);
                } else if (mingwen[0] == 0x05 && mingwen[1] == 0x02) {
                    // A result byte of 0 is reported as true, and any other value as false.
                    if (mingwen[3] == 0) {
                        mContext.bluetoothStatus(bluetoothStatus[3], true, 0);
                    } else {
                        mContext.bluetoothStatus(bluetoothStatus[3], false, 0);
                    }
                } else if (mingwen[0] == 0x05 && mingwen[1] == 0x08) {
                    if (mingwen[3] == 0) {
                        mContext.bluetoothStatus(bluetoothStatus[2], true, 0);
                    } else {
                        mContext.bluetoothStatus(bluetoothStatus[2], false, 0);
                    }
                } else if (mingwen[0] == 0x02 && mingwen[1] == 0x02) {
                    // Byte 3 is signed, so this check accepts 0 to 100 and rejects values that
                    // read as negative. The accepted value is passed as the level.
                    if (mingwen[3] >= 0 && mingwen[3] <= 100) {
                        mContext.bluetoothStatus(bluetoothStatus[4], true, mingwen[3] & 0xff);
                    } else {
                        mContext.bluetoothStatus(bluetoothStatus[4], false, 0);
                    }
                } else if (mingwen[0] == 0x05 && mingwen[1] == 0x0f) {
                    if (mingwen[3] == 1) {
                        mContext.bluetoothStatus(bluetoothStatus[5], true, 0);
                    } else {
                        mContext.bluetoothStatus(bluetoothStatus[5], false, 0);
                    }
                }
            }
        }
    };

    public void destroy() {
        // Dropping the adapter makes the next connect fetch it again.
        if (this.mBluetoothAdapter != null) {
            this.mBluetoothAdapter = null;
        }
        if (this.mBluetoothGatt != null) {
            this.mBluetoothGatt.close();
            this.mBluetoothGatt = null;
        }
    }

    /**
     * Accepts exactly six two-digit hex pairs joined by colons, in either case, such as
     * AA:bb:01:23:45:67. Dashes or single digits fail.
     */
    private boolean stringIsMac(String val) {
        String trueMacAddress =
                "([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}";
        return val.matches(trueMacAddress);
    }

    /**
     * count holds consecutive disconnects; it is reset when a connection succeeds and stops
     * reconnecting at 4.
     */
    public class DataClass {
        public BluetoothDevice device = null;
        public String address;
        public String name;
        public Integer rssi = 0;
        public int count = 0;
    }

    /**
     * Unlike destroy, close shuts the GATT but keeps both the GATT and adapter references.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
    }

}
