/*
 * Holds a single public static flag, IS_GAO_YA, which starts false.
 */
package com.fennovel.smarthome.frame.common;

public class Config { 
	public static boolean IS_GAO_YA=false;
}
