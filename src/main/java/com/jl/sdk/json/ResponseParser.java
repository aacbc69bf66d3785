/*
 * Turns server JSON replies into result objects. Each method reads the shared envelope, a boolean
 * "result" and a string "msg", and reads fields from the "data" object only when result is true. A
 * missing or non-boolean result reads as false, so such replies skip the data step. Malformed JSON
 * makes the JSONObject constructor throw JSONException to the caller. Every method returns Object,
 * so callers cast to the concrete type, and keys are matched exactly as spelled here.
 */
package com.jl.sdk.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    /**
     * Both data and its nested extinfo are optional here; when either is absent its setters are
     * not called and PayResult keeps its defaults.
     */
    public static Object parsePayResponse(String response) throws JSONException {
        PayResult result = new PayResult();
        JSONObject json = new JSONObject(response);
        boolean success = json.optBoolean("result");
        result.setResult(success);
        result.setMsg(json.optString("msg"));
        if (success) {
            JSONObject object = json.optJSONObject("data");
            if (object != null) {
                result.setPayUrl(object.optString("PayUrl"));
                // The key is "Billno" with this exact casing, since JSON keys are case-sensitive.
                result.setBillNo(object.optString("Billno"));
                result.setMchntOrderNo(object.optString("mchntOrderNo"));
                JSONObject exinfo = object.optJSONObject("extinfo");
                if (exinfo != null) {
                    result.setMz(exinfo.optString("mz"));
                    result.setOid(exinfo.optString("oid"));
                    result.setSessid(exinfo.optString("sessid"));
                    result.setSpid(exinfo.optString("spid"));
                    result.setSpurl(exinfo.optString("spurl"));
                    result.setWzm(exinfo.optString("wzm"));
                    result.setSign(exinfo.optString("sign"));
                }
            }
        }
        return result;
    }

    /**
     * A successful reply must contain data with both a paylist and a reward array, or a
     * NullPointerException is thrown. Each array element must be an object, or the cast throws
     * ClassCastException. Missing numeric fields read as 0 through optInt and optLong.
     */
    public static Object parseBalanceResponse(String response) throws JSONException {
        int i;
        BalanceResult result = new BalanceResult();
        List<PayChannel> listPayChannels = new ArrayList();
        List<RewardItem> listRewardItem = new ArrayList();
        JSONObject json = new JSONObject(response);
        boolean success = json.optBoolean("result");
        result.setResult(success);
        result.setMsg(json.optString("msg"));
        if (success) {
            JSONObject js = json.optJSONObject("data");
            result.setGold(js.optInt("glod"));
            result.setMoney(js.optInt("money"));
            result.setRate(js.optInt("rate"));
            result.setActivity(js.optString("activity"));
            // The pay page URL is stored in the shared AppConfig rather than on the result, so it
            // changes for every later reader.
            AppConfig.payPageUrl = js.optString("purl");
            JSONArray paylist = js.optJSONArray("paylist");
            for (i = 0; i < paylist.length(); i++) {
                JSONObject pay = (JSONObject) paylist.opt(i);
                PayChannel paychannel = new PayChannel();
                paychannel.setOverdrawn(pay.optLong("overdrawn"));
                paychannel.setPayChar(pay.optString("paychar"));
                paychannel.setPayName(pay.optString("payname"));
                listPayChannels.add(paychannel);
            }
            result.setPayList(listPayChannels);
            JSONArray reward = js.optJSONArray("reward");
            for (i = 0; i < reward.length(); i++) {
                JSONObject rewardJson = (JSONObject) reward.opt(i);
                RewardItem rewardItem = new RewardItem();
                rewardItem.setAmount(rewardJson.optInt("amount"));
                // award is read as a double while amount is an int; a missing award gives NaN from
                // optDouble.
                rewardItem.setAward(rewardJson.optDouble("award"));
                listRewardItem.add(rewardItem);
            }
            result.setRewardList(listRewardItem);
        }
        return result;
    }

    /**
     * On success data must be present; absent string fields become empty strings through
     * optString.
     */
    public static Object parseInitResponse(String response) throws JSONException {
        InitResponse result = new InitResponse();
        JSONObject json = new JSONObject(response);
        boolean success = json.optBoolean("result");
        result.setResult(success);
        result.setMsg(json.optString("msg"));
        if (success) {
            JSONObject js = json.optJSONObject("data");
            result.setToken(js.optString("token"));
            result.setSessid(js.optString("sessid"));
            result.setQq(js.optString("qq"));
            result.setPhone(js.optString("phone"));
            result.setFpwd(js.optString("fpwd"));
            result.setDscret(js.optString("dscret"));
            result.setLibaoFloat(js.optString("libaofloat"));
            result.setUserFloat(js.optString("userfloat"));
            result.setServiceFloat(js.optString("servicefloat"));
            result.setTuijianFloat(js.optString("tuijianfloat"));
            result.setLibaoNew(js.optString("libaonew"));
            result.setServiceNew(js.optString("servicenew"));
            result.setAgree(js.optString("agree"));
        }
        return result;
    }

    /**
     * Reads only the envelope and ignores any data, for replies that carry just a status and a
     * message.
     */
    public static Object parseSimpleResponse(String response) throws JSONException {
        ErrorResponse result = new ErrorResponse();
        JSONObject json = new JSONObject(response);
        result.setResult(json.optBoolean("result"));
        result.setMsg(json.optString("msg"));
        return result;
    }

    /**
     * A successful reply without a data object throws NullPointerException at the first field
     * read.
     */
    public static Object parseLoginResponse(String response) throws JSONException {
        LoginResult result = new LoginResult();
        JSONObject json = new JSONObject(response);
        boolean success = json.optBoolean("result");
        result.setResult(success);
        result.setMsg(json.optString("msg"));
        if (success) {
            JSONObject js = json.optJSONObject("data");
            result.setGameToken(js.optString("gametoken"));
            result.setTime(js.optString("time"));
            result.setUid(js.optString("uid"));
            result.setUserUrl(js.optString("userurl"));
            result.setOrderUrl(js.optString("orderurl"));
            result.setUname(js.optString("uname"));
            result.setPwd(js.optString("pwd"));
            result.setLibaoUrl(js.optString("libaourl"));
            result.setService(js.optString("service"));
            result.setTuijian(js.optString("tuijian"));
            result.setValid(js.optString("valid"));
            result.setGameUrl(js.optString("gameurl"));
        }
        return result;
    }

    /**
     * The code sits at data.code; success without a data object throws NullPointerException.
     */
    public static Object parseCodeResponse(String response) throws JSONException {
        CodeResult result = new CodeResult();
        JSONObject json = new JSONObject(response);
        boolean success = json.optBoolean("result");
        result.setResult(success);
        result.setMsg(json.optString("msg"));
        if (success) {
            result.setCode(json.optJSONObject("data").optString("code"));
        }
        return result;
    }

    /**
     * Reads only data.valid as a string; success without a data object throws
     * NullPointerException.
     */
    public static Object parseValidResponse(String response) throws JSONException {
        JsonResponse result = new JsonResponse();
        JSONObject json = new JSONObject(response);
        boolean success = json.optBoolean("result");
        result.setResult(success);
        result.setMsg(json.optString("msg"));
        if (success) {
            result.setValid(json.optJSONObject("data").optString("valid"));
        }
        return result;
    }

    /**
     * "announcemenstatus" is read as spelled, and both boolean flags default to false when absent.
     */
    public static Object parseUpdateResponse(String response) throws JSONException {
        ConfigResponse result = new ConfigResponse();
        JSONObject json = new JSONObject(response);
        boolean success = json.optBoolean("result");
        result.setResult(success);
        result.setMsg(json.optString("msg"));
        if (success) {
            JSONObject js = json.optJSONObject("data");
            result.setAnnouncementStatus(js.optBoolean("announcemenstatus"));
            result.setAnnouncementUrl(js.optString("announcementurl"));
            result.setUpdateContent(js.optString("updatecontent"));
            result.setNewVersion(js.optBoolean("newversion"));
            result.setVersionUrl(js.optString("versionurl"));
            // Unlike the other fields, updatetype uses getString, so a successful reply without it
            // throws JSONException instead of storing an empty string.
            result.setUpdateType(js.getString("updatetype"));
        }
        return result;
    }
}
