/*
 * Routes account calls to the user plugin of type 1, or to OnlySDKBasic when no such plugin is
 * configured. init decides which side serves, so it must run before the other calls; until then
 * iUser is null and every call behaves as if no plugin existed. The calls with no OnlySDKBasic
 * counterpart, showAccountCenter and queryProducts, return false or do nothing when the plugin is
 * missing.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IUser;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.impl.OnlySDKBasic;
import com.zallazo.sdk.utils.Arrays;

/**
 * iUser的代理类; with no user plugin configured the BASE channel (OnlySDKBasic) serves.
 */
public class OnlyUser {
    /**
     * The methods the built-in channel supports; isSupport checks against this list when no plugin
     * is loaded.
     */
    private static final String[] BASE_METHODS = {"login", "switchLogin", "logout", "submitExtraData", "exit"};
    private static OnlyUser instance;
    private IUser iUser;

    private OnlyUser() {
    }

    public static OnlyUser getInstance() {
        if (instance == null) instance = new OnlyUser();
        return instance;
    }

    /** Loading the channel's plugin starts its init; the BASE channel is started here. */
    public void init() {
        iUser = (IUser) PluginFactory.getInstance().initPlugin(1);
        if (iUser == null) {
            OnlySDKBasic.getInstance().init();
        }
    }

    public boolean isSupport(String method) {
        if (iUser == null) {
            return Arrays.contain(BASE_METHODS, method);
        }
        return iUser.isSupportMethod(method);
    }

    public void login() {
        if (iUser == null) {
            OnlySDKBasic.getInstance().login();
        } else {
            iUser.login();
        }
    }

    public void switchLogin() {
        // OnlySDK hears of the switch before the new login starts, on both paths. The built-in
        // channel has no switch of its own and simply logs in again.
        OnlySDK.getInstance().onSwitchAccount();
        if (iUser == null) {
            OnlySDKBasic.getInstance().login();
        } else {
            iUser.switchLogin();
        }
    }

    public void logout() {
        if (iUser == null) {
            OnlySDKBasic.getInstance().logout();
        } else {
            iUser.logout();
        }
    }

    public boolean showAccountCenter() {
        return iUser != null && iUser.showAccountCenter();
    }

    public void submitExtraData(UserExtraData data) {
        if (iUser == null) {
            OnlySDKBasic.getInstance().sendExtraData(data);
        } else {
            iUser.submitExtraData(data);
        }
    }

    public void exit() {
        if (iUser == null) {
            OnlySDKBasic.getInstance().exit();
        } else {
            iUser.exit();
        }
    }

    public void queryProducts() {
        if (iUser != null) {
            iUser.queryProducts();
        }
    }
}
