/*
 * Builds the signed parameter map for each SDK server call and hands it, with the caller's parser,
 * to ApiConfig.sendRequest. Each request method follows the same steps: it creates the shared
 * DeviceInfo if needed, fills a fresh HashMap with string values, adds a "sign" computed by
 * SdkUtils.buildSign over everything put so far, and sends the map to a fixed endpoint. Session
 * values come from the static AppConfig.sessid and AppConfig.token, so they should be loaded
 * first, for example by SdkUtils.loadSession, before calls that carry them. getInstance keeps one
 * shared object, so its DeviceInfo is built once for all calls made through it.
 */
package com.jl.sdk.json;

import android.content.Context;

import com.jl.sdk.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Locale;

public class ApiService {

	/**
	 * Singleton returned by getInstance; it is created on the first call and never replaced.
	 */
	public static ApiService instance;
	/**
	 * Device data used for the udid, version and hardware fields; it is null until the first
	 * request method runs.
	 */
	public DeviceInfo deviceInfo;
	/**
	 * Sent as the "device" parameter by every request method. It is static, so changing it affects
	 * all later requests and their signatures.
	 */
	public static int deviceType = 1;
	
	/**
	 * Lazy singleton: the first call creates the instance and later calls return the same one.
	 */
	public static ApiService getInstance() {		
		if (instance == null) {
			instance = new ApiService();
		}
		return instance;
	}
	
	
	/**
	 * Sends appid, device, the SDK and package versions, a request id and the session pair to the
	 * Isshiming endpoint. Unlike most calls, it sends no udid and no ver.
	 */
	public void checkRealName(Context context, int appid, String key, StringResponseParser parser) {
		
		// DeviceInfo is created once, from the first context seen, and reused by later calls.
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		// appid+"" turns the int into its decimal text, so 1001 becomes "1001".
		params.put("appid", appid+"");
		params.put("device", deviceType+"");
		params.put("sdkversion", "1.1");
		params.put("pkversion", deviceInfo.getAppVersion()+"");
		// requestid is the current time in milliseconds, so two calls in the same millisecond
		// carry the same id.
		params.put("requestid", System.currentTimeMillis()+"");
		// String concatenation turns a null sessid or token into the text "null", which is then
		// both sent and signed.
		params.put("sessid", AppConfig.sessid+"");
		params.put("token", AppConfig.token+"");
		// The sign must be put last. buildSign covers only the entries present at that moment, so
		// a key added after it would not be part of the signature.
		params.put("sign", SdkUtils.buildSign(params, key));
		
		ApiConfig.sendRequest(context, "https://api.sdkhost.example/Api/Member/Isshiming", parser, params);
	}
	
	/**
	 * Startup call that reports the device profile: locale language, identifiers, screen, phone
	 * number, system and model data, plus the fixed idfa, idfv, ua and iscrack entries.
	 */
	public void initSdk(Context context, int appid, String key, String version, StringResponseParser parser) {
		
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, String> params = new HashMap<String, String>();
		// getLanguage gives the language code of the default locale, such as "en".
		params.put("language", Locale.getDefault().getLanguage());
		params.put("appid", appid+"");
		params.put("ver", version+"");
		params.put("device", deviceType+"");
		// Each getter result is concatenated with "", so a null from DeviceInfo is sent as "null"
		// rather than dropping the key.
		params.put("udid", deviceInfo.getUuid()+"");
		
		params.put("imei", deviceInfo.getImei()+"");
		params.put("screen", deviceInfo.getDeviceScreen()+"");
		params.put("serial", deviceInfo.getSerialId()+"");
		params.put("mobile", deviceInfo.getNativePhoneNumber()+"");
		params.put("systeminfo", deviceInfo.getSystemInfo()+"");
		params.put("requestid", System.currentTimeMillis()+"");
		params.put("sysversion", deviceInfo.getSystemVer()+"");
		params.put("sdkversion", "1.1");
		params.put("pkversion", deviceInfo.getAppVersion()+"");
		params.put("model", deviceInfo.getModel()+"");
		params.put("imsi", deviceInfo.getImsi()+"");
		params.put("mac", deviceInfo.getMac()+"");
		params.put("idfa", "");	// Identifier for advertising
		params.put("idfv", "");
		params.put("iscrack", "1");
		params.put("ua", ""); // UA
		// Every earlier entry, including the empty ones, feeds the signature in sorted key order.
		params.put("sign", SdkUtils.buildSign(params, key));
		
		ApiConfig.sendRequest(context, "https://api.sdkhost.example/Api/Common/SdkInit", parser, params);
	}
	
	/**
	 * Sends the caller's platform value, together with the usual device and session fields, to the
	 * GetPay endpoint.
	 */
	public void getPayChannels(Context context, int appid, String key, String version, String platform, StringResponseParser parser) {
		
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);
		
		HashMap<String, String> params = new HashMap<String, String>();		
		
		params.put("appid", appid+"");
		params.put("ver", version+"");
		params.put("device", deviceType+"");
		params.put("udid", deviceInfo.getUuid()+"");
		params.put("sdkversion", "1.1");
		params.put("pkversion", deviceInfo.getAppVersion()+"");
		params.put("requestid", System.currentTimeMillis()+"");
		params.put("platform", platform+"");
		params.put("sessid", AppConfig.sessid+"");
		params.put("token", AppConfig.token+"");
		params.put("sign", SdkUtils.buildSign(params, key));

		ApiConfig.sendRequest(context, "https://api.sdkhost.example/Api/Member/GetPay", parser, params);

	}

	
	/**
	 * The password is put into the map exactly as given and is signed along with every other
	 * value.
	 */
	public void login(Context context, int appid, String key, String version,
			String uname, String pwd, StringResponseParser parser) {

		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);
		
		HashMap<String, String> params = new HashMap<String, String>();		
		
		params.put("appid", appid+"");
		params.put("ver", version+"");
		params.put("device", deviceType+"");
		params.put("udid", deviceInfo.getUuid()+"");
		params.put("sdkversion", "1.1");
		params.put("pkversion", deviceInfo.getAppVersion()+"");
		params.put("requestid", System.currentTimeMillis()+"");
		params.put("sessid", AppConfig.sessid+"");
		params.put("token", AppConfig.token+"");		
		params.put("uname", uname+"");
		params.put("password", pwd+"");
		params.put("sign", SdkUtils.buildSign(params, key));

		ApiConfig.sendRequest(context, "https://api.sdkhost.example/Api/Common/Login", parser, params);
	}
	
	
	/**
	 * Sends the same fields as login plus verifycode and visitor. A null argument is sent as
	 * "null".
	 */
	public void register(Context context, int appid, String key, String version,
											String uname, String pwd, String vcode, String visitor,
											StringResponseParser parser) {

		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("appid", appid+"");
		params.put("ver", version+"");
		params.put("device", deviceType+"");
		params.put("udid", deviceInfo.getUuid()+"");
		params.put("sdkversion", "1.1");
		params.put("pkversion", deviceInfo.getAppVersion()+"");
		params.put("requestid", System.currentTimeMillis()+"");
		params.put("sessid", AppConfig.sessid+"");
		params.put("token", AppConfig.token+"");
		params.put("uname", uname+"");
		params.put("password", pwd+"");
		params.put("verifycode", vcode+"");
		params.put("visitor", visitor+"");
		params.put("sign", SdkUtils.buildSign(params, key));

		ApiConfig.sendRequest(context, "https://api.sdkhost.example/Api/Common/Register", parser, params);
	}
	
	
	/**
	 * Sends the role profile to the Roleinfo endpoint. Unlike most calls, it omits sdkversion,
	 * pkversion, requestid and token, but it includes uid and an empty idfa.
	 */
	public void uploadRoleInfo(Context context, int appid, String key, String version,
							   String uid, String serverid, String servername,
							   String roleId, String roleName, String roleLevel,
							   String sceneId, String balance, String vip,
							   String partyName, String roleCTime, String roleLevelMTime,
							   StringResponseParser parser) {

		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, String> params = new HashMap<String, String>();		
		
		params.put("appid", appid+"");
		params.put("ver", version+"");
		params.put("device", deviceType+"");
		params.put("udid", deviceInfo.getUuid()+"");
		params.put("serverid", serverid+"");
		params.put("servername", servername+"");
		params.put("roleid", roleId+"");
		params.put("sessid", AppConfig.sessid+"");
		params.put("uid", uid+"");
		params.put("idfa", "");
		params.put("rolename", roleName+"");
		params.put("rolelevel", roleLevel+"");
		params.put("scene_Id", sceneId+"");
		params.put("balance", balance+"");
		// Key case matters for the signature. buildSign sorts keys in String order, where
		// uppercase comes before lowercase, so "Vip" sorts ahead of every other key here and its
		// value comes first in the signed string.
		params.put("Vip", vip+"");
		params.put("partyName", partyName+"");
		params.put("roleCTime", roleCTime+"");
		params.put("roleLevelMTime", roleLevelMTime+"");
		params.put("sign", SdkUtils.buildSign(params, key));
		
		ApiConfig.sendRequest(context, "https://api.sdkhost.example/Api/Rolemember/Roleinfo", parser, params);
		
	}
	
	
	/**
	 * Posts the order fields (amount, target, bill number, role data and more) to the CenterToPay
	 * endpoint.
	 */
	public void payViaCenter(Context context, int appid, String key, String version, String uid, String amount, String paytarget, String paychar, String pwd, String billno, String extrainfo, String subject, String serverid, String istest, String rolename, String rolelevel, String roleid, StringResponseParser parser) {
		
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);
		
		HashMap<String, String> params = new HashMap<String, String>();		
		
		params.put("appid", appid+"");
		params.put("ver", version+"");
		params.put("device", deviceType+"");
		params.put("udid", deviceInfo.getUuid()+"");
		params.put("sdkversion", "1.1");
		params.put("pkversion",  deviceInfo.getAppVersion()+"");		
		params.put("requestid", System.currentTimeMillis()+"");
		params.put("sessid", AppConfig.sessid+"");
		params.put("token", AppConfig.token+"");
		params.put("uid", uid+"");
		params.put("amount", amount+"");
		params.put("paytarget", paytarget+"");
		params.put("paychar", paychar+"");
		params.put("pwd", pwd+"");
		params.put("billno", billno+"");
		params.put("extrainfo", extrainfo+"");
		params.put("subject", subject+"");
		params.put("serverid", serverid+"");
		params.put("istest", istest+"");
		params.put("rolename", rolename+"");
		params.put("rolelevel", rolelevel+"");
		params.put("roleid", roleid+"");
		params.put("sign", SdkUtils.buildSign(params, key));
		
		ApiConfig.sendRequest(context, "https://api.sdkhost.example/Api/Member/CenterToPay", parser, params);
	}
	
	
	/**
	 * Sends the role and server fields to the online endpoint without sdkversion, pkversion or
	 * requestid, so the signature covers only these twelve entries.
	 */
	public void reportOnline(Context context, String version, String uid, String serverid, String servername, String roleid, String rolename, String rolelevel, StringResponseParser parser) {
				
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, String> params = new HashMap<String, String>();	
		
		// Unlike the other calls, this method uses the global app id and key.
		params.put("appid", AppConfig.appId+"");
		params.put("token", AppConfig.token+"");
		params.put("device", deviceType+"");
		params.put("udid", deviceInfo.getUuid()+"");
		params.put("sessid", AppConfig.sessid+"");
		params.put("ver", version+"");
		params.put("uid", uid+"");
		params.put("serverid", serverid+"");
		params.put("servername", servername+"");
		params.put("roleid", roleid+"");
		params.put("rolename", rolename+"");
		params.put("rolelevel", rolelevel+"");
		// A null AppConfig.appKey is appended as the text "null" by buildSign's StringBuilder.
		params.put("sign", SdkUtils.buildSign(params, AppConfig.appKey));
		
		ApiConfig.sendRequest(context, "https://api.sdkhost.example/Api/Member/online", parser, params);
		
	}
	
	/**
	 * Sends only the common device and session fields to the Loginout endpoint. It does not itself
	 * clear AppConfig.sessid or AppConfig.token.
	 */
	public void logout(Context context, int appid, String key, String version, StringResponseParser parser) {
				
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);
		
		HashMap<String, String> params = new HashMap<String, String>();		
		
		params.put("appid", appid+"");
		params.put("ver", version+"");
		params.put("device", deviceType+"");
		params.put("udid", deviceInfo.getUuid()+"");
		params.put("sdkversion", "1.1");
		params.put("pkversion", deviceInfo.getAppVersion()+"");
		params.put("requestid", System.currentTimeMillis()+"");
		params.put("sessid", AppConfig.sessid+"");
		params.put("token", AppConfig.token+"");
		params.put("sign", SdkUtils.buildSign(params, key));

		ApiConfig.sendRequest(context, "https://api.sdkhost.example/Api/Member/Loginout", parser, params);
	}
	
	/**
	 * Adds the mobile number and the type value, passed through unchanged, to the common fields.
	 */
	public void requestSmsCode(Context context, int appid, String key, String version, 
							   String mobile, String type, StringResponseParser parser) {
		
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("appid", appid+"");
		params.put("ver", version+"");
		params.put("device", deviceType+"");
		params.put("udid", deviceInfo.getUuid()+"");
		params.put("sdkversion", "1.1");
		params.put("pkversion", deviceInfo.getAppVersion()+"");
		params.put("requestid", System.currentTimeMillis()+"");
		params.put("sessid", AppConfig.sessid+"");
		params.put("token", AppConfig.token+"");
		params.put("mobile", mobile+"");
		params.put("type", type+"");
		params.put("sign", SdkUtils.buildSign(params, key));

		ApiConfig.sendRequest(context, "https://api.sdkhost.example/Api/Common/RequestSMS", parser, params);
	}

	/**
	 * Builds the same key set as payViaCenter and posts it to the same URL, so equal arguments
	 * give equal requests apart from requestid.
	 */
	public void payWithCenter(Context context, int appid, String key, String version, String uid, String amount, String payTarget, String payChar, String pwd,
							  String billno, String extraInfo, String subject, String serverid,
							  String istest, String roleName, String rolelevel, String roleId,
							  StringResponseParser parser) {

		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("appid", appid+"");
		params.put("ver", version+"");
		params.put("device", deviceType+"");
		params.put("udid", deviceInfo.getUuid()+"");
		params.put("sdkversion", "1.1");
		params.put("pkversion",  deviceInfo.getAppVersion()+"");
		params.put("requestid", System.currentTimeMillis()+"");
		params.put("sessid", AppConfig.sessid+"");
		params.put("token", AppConfig.token+"");
		params.put("uid", uid+"");
		params.put("amount", amount+"");
		params.put("paytarget", payTarget+"");
		params.put("paychar", payChar+"");
		params.put("pwd", pwd+"");
		params.put("billno", billno+"");
		params.put("extrainfo", extraInfo+"");
		params.put("subject", subject+"");
		params.put("serverid", serverid+"");
		params.put("istest", istest+"");
		params.put("rolename", roleName+"");
		params.put("rolelevel", rolelevel+"");
		params.put("roleid", roleId+"");
		params.put("sign", SdkUtils.buildSign(params, key));

		ApiConfig.sendRequest(context, "https://api.sdkhost.example/Api/Member/CenterToPay", parser, params);
	}

	/**
	 * 检测更新
	 * @param context
	 * @param appid
	 * @param key
	 * @param version
	 * @param parser
	 */
	public void checkUpdate(Context context, int appid, String key,
							String version, StringResponseParser parser) {
		// Sends ver, the SDK and package versions, a request id and the session pair to SdkUpdate.
		// No udid is included.
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("appid", appid+"");
		params.put("ver", version+"");
		params.put("device", deviceType+"");
		params.put("sdkversion", "1.1");
		params.put("pkversion", deviceInfo.getAppVersion()+"");
		params.put("requestid", System.currentTimeMillis()+"");
		params.put("sessid", AppConfig.sessid+"");
		// token is put here without +"", so a null AppConfig.token stays null in the map instead
		// of becoming the text "null".
		params.put("token", AppConfig.token);
		params.put("sign", SdkUtils.buildSign(params, key));

		ApiConfig.sendRequest(context, "https://api.sdkhost.example/Api/Common/SdkUpdate", parser, params);
	}



	


}
