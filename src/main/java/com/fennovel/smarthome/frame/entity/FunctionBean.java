/*
 * Holds two private strings with no accessors, so in plain Java only code inside this class can
 * reach them.
 */
package com.fennovel.smarthome.frame.entity;

public class FunctionBean {

    private String functionCode;
    private String functionName;

}
