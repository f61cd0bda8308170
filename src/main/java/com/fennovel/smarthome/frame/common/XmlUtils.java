package com.fennovel.smarthome.frame.common;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析多语言文件: 每个带 name 属性的元素为一条, name 为key, 元素文本为值,
 * 如 &lt;string name="main_xitongxiaoxi"&gt;系统消息&lt;/string&gt;
 */
public class XmlUtils {

    public static Map<String, String> xmlToMap(File file) {
        try {
            return xmlToMap(new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * 解析出错时返回已读到的部分; 流在结束后关闭
     */
    public static Map<String, String> xmlToMap(InputStream in) {
        Map<String, String> map = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                String key = type == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "name") : null;
                if (key != null) {
                    map.put(key, parser.nextText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
