/*
 * Declares the callbacks OnlySDK uses to report init, login, auth, logout, account-switch, product
 * and ad results.
 */
package com.zallazo.sdk.base;

import com.zallazo.sdk.ProductQueryResult;
import com.zallazo.sdk.verify.OToken;

import java.util.List;

/**
 * What OnlySDK reports to the platform layer (OnlyPlatform).
 */
public interface IOnlySDKListener {
    void onResult(int code, String msg);

    void onLogout();

    /**
     * Sent when a switch begins, carrying no data.
     */
    void onSwitchAccount();

    void onLoginResult(String data);

    /**
     * Sent in place of onLoginResult for the first login after a switch, with that login's data.
     */
    void onSwitchAccount(String data);

    /**
     * OnlySDK calls this from a background thread.
     */
    void onAuthResult(OToken authResult);

    void onProductQueryResult(List<ProductQueryResult> result);

    void onAdResult(int code, String msg);
}
