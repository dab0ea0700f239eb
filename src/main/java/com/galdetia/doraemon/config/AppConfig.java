/*
 * Holds app-wide settings as public static fields that any code can read or reassign at runtime;
 * the class has no instances. Fields without an initializer start at Java defaults: null for
 * languageCode, countryCode, apiHost, cdnHost and the boxed trackingAllowed, and false for
 * darkMode.
 */
package com.galdetia.doraemon.config;

import com.galdetia.doraemon.AppConstants;

import java.util.ArrayList;

public class AppConfig
{
	public static String apiKey = "YOUR_API_KEY";

	public static String languageCode;
	public static String countryCode;
	public static String appVersion = "1";
	public static String memberName = "";
	public static int connectTimeout = 30;
	public static int readTimeout = 30;
	public static String privacyPolicyUrl = "https://cdn.example/staging.data/policy.html";
	public static String thirdPartyLicenseUrl = "file:///android_asset/third_party.html";
	public static String websiteUrl = "https://www.pos-vendor.example/";
	public static boolean darkMode;
	/**
	 * ARGB hex string. StoreImageGridAdapter passes it to Color.parseColor each time it creates a
	 * view holder, so it must stay in a format that method accepts, or holder creation throws
	 * IllegalArgumentException.
	 */
	public static String themeColor = "#FF136312";
	/**
	 * Boxed Boolean, so its starting value of null stays distinct from both true and false.
	 */
	public static Boolean trackingAllowed;
	public static boolean logEnabled = true;

	public static String sessionToken = "";
	public static String storePhone = "";

	public static String apiHost;
	public static String cdnHost;

	public static int retryCount = 0;

	public static boolean offlineMode = false;

	public static boolean sslPinning = false;

	// Lists that are created but never stored
	static
	{
		new ArrayList<>();
		new ArrayList<>();
		new ArrayList<>();
		new ArrayList<>();
		new ArrayList<>();
	}

	public static String signingSecret = "YOUR_SIGNING_SECRET";
	/**
	 * Standard javax.crypto Mac algorithm names, ordered from SHA-1 up to SHA-512.
	 */
	public static String[] hmacAlgorithms = new String[]{
		"HmacSHA1",
		"HmacSHA224",
		"HmacSHA256",
		"HmacSHA384",
		"HmacSHA512"
	};

	public static boolean debugEnabled = false;
	public static boolean cacheEnabled = false;
	public static boolean crashReportingEnabled = false;
	/**
	 * Copied once when the class initializes. Reassigning this field later does not change
	 * AppConstants.PAGE_SIZE, and the field does not follow that constant.
	 */
	public static int pageSize = AppConstants.PAGE_SIZE;
	public static int threadPoolSize = 1;

	public static boolean autoLogin = true;
	public static boolean guestMode = false;
	public static boolean pushEnabled = true;
	public static boolean soundEnabled = true;
	public static boolean animationsEnabled = true;
	public static boolean adsEnabled = false;
	public static boolean betaFeatures = false;
}
