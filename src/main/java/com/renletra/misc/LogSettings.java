/*
 * Global switch read by SdkLog; while false, every SdkLog call writes nothing.
 */
package com.renletra.misc;

/**
 * 调试日志开关
 */
public class LogSettings {

	public static boolean debugEnabled;
}
