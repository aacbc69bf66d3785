/*
 * Runs the payment activity's reactions to results posted as Messages, choosing a branch by
 * msg.what. The caller must put the matching payload type in msg.obj for each code: a String for 9
 * and 7, a PayResult for 8, 18 and 21, and a BalanceResult for 6. An unknown code is ignored.
 */
package com.jl.sdk.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.BalanceResult;
import com.jl.sdk.json.PayResult;

public class MessageHandler extends Handler {
    private final JlPaymentActivity activity;

    public MessageHandler(JlPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9:
                String url = (String) msg.obj;
                // If AppConfig.payPageUrl is set, the URL in the message is dropped. The activity
                // reports "close", opens the configured page and then finishes. Only an empty or
                // null payPageUrl lets the activity load the message URL itself.
                if (TextUtils.isEmpty(AppConfig.payPageUrl)) {
                    activity.loadUrl(url);
                } else {
                    activity.sendStatus("close");
                    activity.openPage(AppConfig.payPageUrl);
                    activity.finish();
                }

                break;
            // Shows the text and reports "close" before finish(), so the status is sent while the
            // activity still exists.
            case 7:

                String bonddata = (String) msg.obj;
                activity.showMsg(bonddata);
                activity.sendStatus("close");
                activity.finish();
                break;

            case 8:

                PayResult payResult = (PayResult) msg.obj;
                activity.notifyResult(10, payResult.getData());
                break;

            case 6:
                BalanceResult balresult = (BalanceResult) msg.obj;
                activity.handleBalance(balresult);
                break;

            case 18:
                PayResult paystatus = (PayResult) msg.obj;
                activity.loadUrl(paystatus.getUrl());
                break;

            // Code 21 only logs the result's code and message. It does not change the screen.
            case 21:

                PayResult result = (PayResult) msg.obj;

                Log.i("kk", "zhi"+ result.getCode() + result.getMessage());


                break;

            default:
                break;
        }
    }
}
