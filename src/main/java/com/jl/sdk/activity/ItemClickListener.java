/*
 * Turns a tap in the payment-channel list into a payment request. The tapped position selects a
 * channel from JlPaymentActivity's channel list, and the channel's type string decides which start
 * method runs and which code ("2" or "5") goes with it.
 */
package com.jl.sdk.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jl.sdk.json.PayChannel;

public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final JlPaymentActivity activity;

    public ItemClickListener(JlPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PayChannel payChannel = JlPaymentActivity.getPayChannels(activity).get(position);
        // The type is matched exactly and is case-sensitive. Only "platform" uses startPayment
        // with "2". "smspay" and "wechatxcx" go to startSpecialPayment with "5". Every other type
        // uses startPayment with "5".
        if (payChannel.getType().equals("platform")) {
            JlPaymentActivity.startPayment(activity, "2", payChannel.getType());
        } else if (payChannel.getType().equals("smspay")) {
            JlPaymentActivity.startSpecialPayment(activity, "5", payChannel.getType());
        } else if (payChannel.getType().equals("wechatxcx")) {
            JlPaymentActivity.startSpecialPayment(activity, "5", payChannel.getType());
        } else {
            JlPaymentActivity.startPayment(activity, "5", payChannel.getType());
        }
    }
}
