/*
 * Holds a static table of server endpoints and sends SDK requests. mMaps is filled once when the
 * class loads and pairs each endpoint URL with the method name "post". sendRequest starts an
 * AsyncRequest that posts the given parameters and hands the reply to the parser.
 */
package com.jl.sdk.json;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk配置
 *
 */
public class ApiConfig  {
	/**
	 * Public and mutable, so entries added at run time are seen by every caller; keys are full
	 * URLs.
	 */
	public static Map<String, String> mMaps = new HashMap<String, String>();
	static {
		mMaps.put("https://api.sdk-server.example/Api/Common/SdkInit", "post");
		mMaps.put("https://api.sdk-server.example/Api/Common/SdkUpdate", "post");
		mMaps.put("https://api.sdk-server.example/Api/Common/RequestSMS", "post");
		mMaps.put("https://api.sdk-server.example/Api/Common/Register", "post");
		mMaps.put("https://api.sdk-server.example/Api/Common/Login", "post");
		mMaps.put("https://api.sdk-server.example/Api/Member/GetPay", "post");
		mMaps.put("https://api.sdk-server.example/Api/Member/CenterToPay", "post");
		mMaps.put("https://api.sdk-server.example/Api/Member/Loginout", "post");
		mMaps.put("https://api.sdk-server.example/Api/Common/ResetPwd", "post");
		mMaps.put("https://api.sdk-server.example/Api/Rolemember/Roleinfo", "post");
		mMaps.put("https://api.sdk-server.example/Api/Member/Isshiming", "post");
		mMaps.put("https://api.sdk-server.example/Api/Member/online", "post");
	}
	public static void sendRequest(Context context,String url,StringResponseParser parser,HashMap<String,String>maps) {
		// The method is fixed as "POST" here and mMaps is not consulted.
		new AsyncRequest(context, "POST", url, maps, null, parser).start();
	}
}
