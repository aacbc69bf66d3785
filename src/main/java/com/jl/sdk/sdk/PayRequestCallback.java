/*
 * Turns the reply to a pay request into a result for PayDataRequest's stored callback. A failure
 * or a null reply gives code 20 with a network message, a successful reply gives 1002 with the
 * parsed response, and any other reply gives 1004 with its message.
 */
package com.jl.sdk.sdk;

import com.jl.sdk.json.JsonResponse;
import com.jl.sdk.json.ResponseParser;
import com.jl.sdk.json.StringResponseParser;

import org.json.JSONException;

public class PayRequestCallback extends StringResponseParser
{
  @Override
  public void onFailure(int statusCode, String msg) {
    PayDataRequest.sendResult(20, "网络连接失败，请检查您的网络连接!", PayDataRequest.getCallback());
  }

  @Override
  public void onResponse(String json) {
    if (json != null)
      try
      {
        JsonResponse jsonResp = (JsonResponse)ResponseParser.parseValidResponse(json);
        if (jsonResp.isSuccess())
          PayDataRequest.sendResult(1002, jsonResp, PayDataRequest.getCallback());
        else
          PayDataRequest.sendResult(1004, jsonResp.getMessage(), PayDataRequest.getCallback());
      } catch (JSONException e) {
        // A parse error is only printed, so in that case no result reaches the callback.
        e.printStackTrace();
      }
    else
      PayDataRequest.sendResult(20, "网络连接失败，请检查您的网络连接!", PayDataRequest.getCallback());
  }
}
