/*
 * Stand-in for the ad SDK's app settings (com.draviza.sdk), which no registry serves: the app's
 * identity, set by the app before the plugin starts.
 */
package com.draviza.sdk;

public class ApplicationConstants {
	public static String appPackageName;
	public static String appVersionName;
	public static String appVersionCode;
	public static String draviZaUnityVersionId;
}
