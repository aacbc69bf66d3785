/*
 * Reports user events, advertising-ID data and device registration to a server as signed GET
 * requests, each treating a JSON reply whose "code" is 1 as success. Every submit method fills a
 * sorted parameter map, signs it, sends it and only logs the outcome. collectDeviceInfo builds the
 * ODevice that submitDeviceInfo sends. A successful device registration sets the shared static
 * isSubmit flag and calls checkInit, which reports SDK init success once the channel side has also
 * finished initializing.
 */
package com.zallazo.sdk.analytics;

import android.app.Activity;
import android.os.Build;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.download.OnlyDownLoadHelper;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.platform.OnlyPlatform;
import com.zallazo.sdk.utils.EncryptUtils;
import com.zallazo.sdk.utils.GUtils;
import com.zallazo.sdk.utils.OnlyHttpUtils;
import com.zallazo.sdk.utils.XGUtils;

import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONObject;

public class ODManager {


	/**
	 * Single shared instance, created lazily on the first getInstance call.
	 */
	private static ODManager instance;

	// 提交数据是否已经成功
	public static boolean isSubmit = false;
	private ODManager() {
		
	}
	
	public static ODManager getInstance() {
		if (instance == null) {
			instance = new ODManager();
		}
		return instance;
	}

	
	
	/**
	 * 
	 * @param activity
	 * @param url
	 * 
	 * @param log
	 */
	public void submitUserInfo(Activity activity, String url,
			OnlyUserLog log) {
		try {
			Log.d("OnlySDK", "begin submit user info to onlyserver:"
					+ log.getOpType());
			// TreeMap iterates keys in ascending order, so the parameters reach genSign and
			// httpGet in a fixed order whatever order they were put in.
			TreeMap<String, String> treeMap = new TreeMap<String, String>();

			treeMap.put("subChannelId", "" + OnlySDK.getInstance().getSubChannel());
			treeMap.put("userId", "" + log.getUserID());
			treeMap.put("appId", "" + log.getAppID());
			treeMap.put("channelId", "" + log.getChannelID());
			treeMap.put("serverId", log.getServerID());
			treeMap.put("serverName", log.getServerName());
			treeMap.put("roleId", log.getRoleID());
			treeMap.put("roleName", log.getRoleName());
			treeMap.put("roleLevel", log.getRoleLevel());
			treeMap.put("deviceId", log.getDeviceID());
			treeMap.put("type", "" + log.getOpType());
			treeMap.put("money", "" + log.getMoneyNum());
			treeMap.put("roleCreateTime", "" + log.getRoleCreateTime());
			treeMap.put("vip",  log.getVip()+"");
			// Timestamp in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
			treeMap.put("ts", "" + System.currentTimeMillis() / 1000);
			treeMap.put("os", "android");
			treeMap.put("model", android.os.Build.MODEL);
			String res = GUtils.getScreenResolution(OnlySDK.getInstance().getContext());
			// Turns a resolution such as "1080×1920" into "1080*1920" before it is sent.
			res = res.replace("×", "*");

			treeMap.put("resolution", res);
			treeMap.put("net", GUtils.GetNetworkType(OnlySDK.getInstance().getContext()));
			treeMap.put("mac", GUtils.getMacAddress(OnlySDK.getInstance().getContext()));
			treeMap.put("osv", "" + android.os.Build.VERSION.SDK_INT);
			// Uses the default locale's country code, falling back to "CN" when it is null.
			treeMap.put("area", Locale.getDefault().getCountry() == null ? "CN"
					: Locale.getDefault().getCountry());
			treeMap.put(
					"version",
					GUtils.getPackageInfo(OnlySDK.getInstance().getContext()).versionName);

			// The signature is computed before "sign" is added, so it covers every other parameter
			// but not itself; adding "sign" first would change the signed set.
			String sign = EncryptUtils.genSign(treeMap);
			treeMap.put("sign", sign);
			String httpRes = OnlyHttpUtils.httpGet(url + "/stat", treeMap);
			Log.d("OnlySDK", "The sign is " + sign + " The result is "
					+ httpRes);
			// A null or blank reply is skipped without logging, while unparsable JSON or a missing
			// "code" throws and ends in the catch below.
			if (httpRes != null && httpRes.trim().length() > 0) {
				JSONObject json = new JSONObject(httpRes);
				int state = json.getInt("code");
				if (state != 1) {
					Log.d("OnlySDK",
							"submit user info failed. the state is " + state);
				} else {
					Log.d("OnlySDK", "submit user info success");
				}
			}
		} catch (Exception e) {
			Log.e("OnlySDK", "submit user info failed.\n" + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Sends to url exactly as given, with no "/stat" or "/device" suffix as the other submit
	 * methods add.
	 */
	public void submitOaidInfo(String url){
		try {
			Log.d("OnlySDK", "begin submit oaid info to server");
			TreeMap<String, String> treeMap = new TreeMap<String, String>();

			treeMap.put("appId", "" + OnlySDK.getInstance().getAppID());
			treeMap.put("ts", "" + System.currentTimeMillis() / 1000);
			treeMap.put("channelId", "" + OnlySDK.getInstance().getCurrChannel());
			treeMap.put("subChannelId", "" + OnlySDK.getInstance().getSubChannel());
			treeMap.put("deviceId", "" + GUtils.getDeviceID(OnlySDK.getInstance().getContext()));
			treeMap.put("advertInfo", GUtils.getAdDevicesInfo(OnlySDK.getInstance().getContext()));

			String sign = EncryptUtils.genSign(treeMap);
			treeMap.put("sign", sign);

			String httpRes = OnlyHttpUtils.httpGet(url, treeMap);
			Log.d("OnlySDK", "The sign is " + sign + " The result is "
					+ httpRes);
			if (httpRes != null && httpRes.trim().length() > 0) {
				JSONObject json = new JSONObject(httpRes);
				int state = json.getInt("code");
				if (state != 1) {
					Log.d("OnlySDK",
							"submit ad info failed. the state is " + state);
				} else {
					Log.d("OnlySDK", "submit ad info success");
				}
			}
		} catch (Exception e) {
			Log.e("OnlySDK", "submit ad info failed.\n" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 向服务器登记设备信息
	 * 
	 * @param context
	 * @param url
	 * @param device
	 */
	public void submitDeviceInfo(final Activity context, final String url,
			final ODevice device) {
		// Parameters are final because the Runnable below captures context.
		try {
			final TreeMap<String, String> treeMap = new TreeMap<String, String>();
			Log.d("OnlySDK", "begin submit device info to onlyserver");
			treeMap.put("subChannelId", "" + OnlySDK.getInstance().getSubChannel());
			treeMap.put("appId", "" + device.getAppID());
			treeMap.put("deviceId", device.getDeviceID());
			Log.i("OnlySDK", "my deviceid = "+device.getDeviceID());
			treeMap.put("mac", device.getMac());
			treeMap.put("model", device.getDeviceType());
			// deviceOS 1 means Android; collectDeviceInfo always sets 1, so "iOS" is sent only for
			// an ODevice built elsewhere.
			treeMap.put("os",
					device.getDeviceOS() == 1 ? "android" : "iOS");
			treeMap.put("osv", "" + android.os.Build.VERSION.SDK_INT);
			treeMap.put(
					"version",
					"" + GUtils.getPackageInfo(context).versionName);
			treeMap.put("versionCode", ""
					+ GUtils.getPackageInfo(context).versionCode);
			treeMap.put("area", Locale.getDefault().getCountry() == null ? "CN"
					: Locale.getDefault().getCountry());
			String res = device.getDeviceResolution();
			res = res.replace("×", "*");
			treeMap.put("resolution", res);
			treeMap.put("net", "" + device.getNet());
			treeMap.put("channelId", "" + device.getChannelID());
			treeMap.put("ts", "" + System.currentTimeMillis() / 1000);
			String sign = EncryptUtils.genSign(treeMap);
			treeMap.put("sign", sign);
			String httpRes = OnlyHttpUtils.httpGet(url + "/device", treeMap);

			Log.d("OnlySDK", "The sign is " + sign + " The result is "
					+ httpRes);
			if (httpRes != null && httpRes.trim().length() > 0) {
				JSONObject jsonObj = new JSONObject(httpRes);
				int state = jsonObj.getInt("code");
				if (state != 1) {
					Log.d("OnlySDK",
							"submit device info failed. the state is " + state);
				} else {
					Log.d("OnlySDK", "submit device info success");
					// The reply must carry "data" with "gameUrl"; if either is missing the throw
					// lands in the catch, and isSubmit stays false, so checkInit is not called
					// from here.
					JSONObject json = jsonObj.getJSONObject("data");
					OnlyPlatform.getInstance().setH5gameUrl(json.getString("gameUrl"));
					// An absent updateType counts as 0, which skips the update check.
					final int updateType = json.optInt("updateType",0);
					XGUtils.shadowType = json.optInt("shadowType",0);
					if(updateType != 0){
						// Both updateUrl and packageSign are required once updateType is non-zero;
						// a missing one aborts the rest of this branch, including isSubmit.
						final String fileUrl = json.getString("updateUrl");
						final String fileMd5 =  json.getString("packageSign");
						// checkVersion is posted to the UI thread, so it runs later and apart from
						// the steps after this block.
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								OnlyDownLoadHelper.getInstance().checkVersion(fileUrl,context,fileMd5,updateType);
							}
						});
					}
					// The flag must be set before checkInit, which tests it together with
					// channelInit.
					isSubmit = true;
					checkInit();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("OnlySDK", "submit device info failed.\n" + e.getMessage());
		}
	}



	/**
	 * Reports init success via onInitResult(1, ...) only when device registration succeeded and
	 * the SDK's channelInit is true; otherwise it only logs.
	 */
	public void checkInit(){
		Log.e("OnlySDK","submit device info suc. and to check init ");
		if(isSubmit && OnlySDK.getInstance().channelInit){
			OnlySDK.getInstance().onInitResult(1,"check init suc");
		}
	}

	/**
	 * @param context
	 * @param appID
	 * @param channelID
	 * @param subChannelID
	 * @return the collected device info, or null on failure
	 */
	public ODevice collectDeviceInfo(Activity context, Integer appID,
			Integer channelID, String subChannelID) {
		// Stays null if any collection step throws, so callers must handle a null result.
		ODevice device = null;
		try {
			device = new ODevice();

			device.setAppID(appID);
			device.setChannelID(channelID);
			device.setSubChannelID(OnlySDK.getInstance().getSubChannel());
			device.setDeviceID(GUtils.getDeviceID(context));
			device.setMac(GUtils.getMacAddress(context));
			device.setDeviceType(android.os.Build.MODEL);
			// 1 is the value submitDeviceInfo maps to "android".
			device.setDeviceOS(1);
			device.setDeviceResolution(GUtils.getScreenResolution(context));
			device.setNet(GUtils.GetNetworkType(context));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("OnlySDK", e.getMessage());
			device = null;
		}
		return device;
	}

}
