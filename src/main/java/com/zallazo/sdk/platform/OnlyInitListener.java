/*
 * Callback interface through which the SDK reports init, login, pay, logout, account switch,
 * product query and ad results; h5Activity implements it and forwards each call to the web page.
 */
package com.zallazo.sdk.platform;

import com.zallazo.sdk.ProductQueryResult;
import com.zallazo.sdk.verify.OToken;

import java.util.List;

/**
 * The game's callback: init 1/2, login 4 (token) / 5, pay 10/11/33/34/35, other codes in onResult.
 */
public interface OnlyInitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, OToken token);

    void onPayResult(int code, String msg);

    void onResult(int code, String msg);

    void onLogout();

    void onSwitchAccount(OToken token);

    void onProductQueryResult(List<ProductQueryResult> result);

    void onAdResult(int code, String msg);
}
