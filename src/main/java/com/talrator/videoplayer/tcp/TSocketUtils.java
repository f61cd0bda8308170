/*
 * Builds binary packets for the TCP link: it assembles them as hex strings and converts them to
 * bytes, through a lazily created singleton that also loads the native player library.
 * encodeUpdata writes the protocol number, the login fields for protocol 4, and the serial number.
 * It then computes a CRC16 over the length plus the body, and frames the result with a 7878 header
 * and a 0D0A terminator. The static helpers convert between byte arrays and hex strings, both to
 * build packets and to log them.
 */
package com.talrator.videoplayer.tcp;

import android.util.Log;

import com.talrator.videoplayer.util.LogUtil;

public class TSocketUtils {

    private static String TAG = TSocketUtils.class.getName();

    private static TSocketUtils mInstance;

    static {
        try {
            // A load failure is logged and swallowed, so the class still initialises.
            System.loadLibrary("talratorVideoPlayer");
        } catch (Throwable e) {
            LogUtil.e(TAG, "loadLibrary talratorVideoPlayer" + e.getMessage());
            e.printStackTrace();
        }
    }

    private TSocketUtils() {
    }

    public static TSocketUtils getInstance() {
        if (mInstance == null) {
            mInstance = new TSocketUtils();
        }

        return mInstance;
    }

    public synchronized byte[] encodeUpdata(int protocol, String appKey, String token, String imei, int serialNumber) {

        // The serial number is carried in two bytes. Values of 9999 and above restart at 1.
        if (serialNumber >= 9999) {
            //流水号超过上限后从1开始
            serialNumber = 1;
        }
        LogUtil.e(TAG, "protocol" + protocol + " \nimei " + imei + "\nserialNumber" + serialNumber);
        StringBuffer buffer = new StringBuffer();
        //协议号
        buffer.append(toHexString(protocol));
        LogUtil.e(TAG, "protocol :" + toHexString(protocol));
        switch (protocol) {
            case 4:
                //appkey
                buffer.append(bytesToHexString(appKey.getBytes()));
                LogUtil.e(TAG, " appkey : ***");
                //token长度
                buffer.append(toHexString(token.getBytes().length));
                LogUtil.e(TAG, " token lenth :" + toHexString(token.getBytes().length));
                //token
                buffer.append(bytesToHexString(token.getBytes()));
                LogUtil.e(TAG, " token  : ***");
                //imei长度
                buffer.append(toHexString(imei.getBytes().length));
                LogUtil.e(TAG, " imei lenth  :" + toHexString(imei.getBytes().length));
                //imei
                buffer.append(bytesToHexString(imei.getBytes()));
                LogUtil.e(TAG, " imei   :" + bytesToHexString(imei.getBytes()));
                break;
            default:
                break;
        }

        // Pads the serial to four hex digits. For example, 5 becomes "05" from toHexString and
        // then "0005".
        buffer.append(toHexString(serialNumber).length() < 4 ? "00" + toHexString(serialNumber) : toHexString(serialNumber));
        LogUtil.e(TAG, "serialNumber :" + (toHexString(serialNumber).length() < 4 ? "00" + toHexString(serialNumber) : toHexString(serialNumber)));

        //包体
        byte[] b = hexStringToBytes(buffer.toString());

        // The length field counts the body bytes plus the two CRC bytes. For example, protocol 1
        // with serial 5 gives the body 01 0005, which is three bytes, so the length is 5.
        int bao_len = b.length + 2;
        //校验码
        short jiaoyan = Crc16.crc16(hexStringToBytes((toHexString(bao_len).length() < 4 ? "00" + toHexString(bao_len) : toHexString(bao_len)) + buffer.toString()));

        buffer.append(bytesToHexString(getShort216(jiaoyan)));
        LogUtil.e(TAG, " crc16 code   :" + bytesToHexString(getShort216(jiaoyan)));
        //结束符
        buffer.append("0D");
        buffer.append("0A");

        String str_baolen = toHexString(bao_len);
        LogUtil.e(TAG, " packet lenth   :" + toHexString(bao_len));
        // Left-pads the length to four hex digits, so the example length 5 is written as 0005. The
        // packet then reads 7878 0005 01 0005, two CRC bytes, 0D 0A.
        for (int i = str_baolen.length(); i < 4; i++) {
            str_baolen = "0" + str_baolen;
        }

        String data = "7878" + str_baolen + buffer.toString();
        //登录包中带有 appkey 和 token，不打印
        if (protocol != 4) {
            Log.e(TAG, "send data :" + Bytes2HexString(hexStringToBytes(data)));
        }

        return hexStringToBytes(data);
    }


    private String toHexString(int i) {
        // Pads to at least two hex digits only: 10 gives "0a", while values over 255 produce three
        // or more digits.
        return Integer.toHexString(i).length() < 2 ? "0" + Integer.toHexString(i) : Integer.toHexString(i);
    }

    /**
     * @return 长度为2的字节数组
     * @Description: 得到一个short的低16位字节
     */
    private byte[] getShort216(short num) {
        byte[] b = new byte[2];
        // Big-endian, high byte first, so 0x1234 becomes 12 34.
        b[0] = (byte) (num >> 8);
        b[1] = (byte) (num & 0xff);
        return b;
    }

    /**
     * 字节数组转16进制
     *
     * @param src 需要转换的byte数组
     * @return 16进制的字符串 如果src为null 或者长度为0 返回null;
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }

        return stringBuilder.toString();
    }

    public static String Bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Uppercase, with a space after every byte for readable logs, unlike bytesToHexString.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
            ret += " ";
        }
        return ret;
    }

    /**
     * 将16进制的字符串转换为byte数组 如果16进制字符串为null或者为空 返回null
     *
     * @param hexString 需要转换的16进制字符串
     * @return 如果hexString为null 或者为空 返回null;
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing is needed because charToByte looks digits up in an uppercase table. An odd
        // trailing character is dropped by the integer division.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }


    /**
     * 获取byte数组
     *
     * @param src
     * @param begin
     * @param count
     * @return byte[]
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        // Throws if begin plus count runs past the end of src, because System.arraycopy checks
        // bounds.
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

}
