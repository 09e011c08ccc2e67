/*
 * Holds the build time and revision as mutable static strings.
 */
package com.zallarix.util;

public class BuildInfo {
	public static String buildDate = "2021/06/03 14:42:38.03";

	public static String buildRevision = "Last Changed Rev: 112808";
}
