/*
 * Extracts the value inside resultStatus={...} from a result string held in a static field that
 * the constructor sets.
 */
package com.fennovel.smarthome.entity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Describe:解析支付结果字符串中的resultStatus值
 */
public class PayResult {
    private static String obj ="";

    public PayResult(String obj){
        this.obj = obj;
    }

    /**
     * 提取resultStatus={...}中的值，未找到时返回空字符串.
     */
    public static String getResultStatus(){

        // The lazy group stops at the first closing brace; e.g. resultStatus={ok};memo={x} yields
        // ok.
        String lin="resultStatus=\\{(.*?)\\}";
        Pattern p=Pattern.compile(lin);
        Matcher m=p.matcher(obj);
        if (m.find()) {
            String body = m.group(1);
            return body;
        }
        return "";
    }
    public static void main(String[] args){

        System.out.println(getResultStatus());
    }
}
