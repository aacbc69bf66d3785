/*
 * Implements the user interface by delegating each supported call to KYSDK. Creating a KYUser runs
 * KYSDK.initSDK, which stores the app credentials that login and payment reuse later.
 */
package com.zallazo.sdk;

import com.zallazo.sdk.utils.Arrays;

public class KYUser implements IUser{
    /**
     * The only names isSupportMethod answers for through Arrays.contain. Methods left out here are
     * implemented as no-ops.
     */
    private String[] supportedMethods = new String[]{
            "login",
            "exit",
            "submitExtraData",
            "logout",
            "switchLogin"
    };
    public KYUser() {
        KYSDK.getInstance().initSDK();
    }

    @Override
    public void login() {
        KYSDK.getInstance().login();
    }

    @Override
    public void loginCustom(String s) {

    }

    @Override
    public void switchLogin() {
        KYSDK.getInstance().switchAccount();
    }

    @Override
    public boolean showAccountCenter() {
        KYSDK.getInstance().showAccountCenter();
        return true;
    }

    @Override
    public void logout() {
        // Goes through KYSDK.logout, which issues the same JLApi call as switchLogin.
        KYSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        KYSDK.getInstance().submitData(userExtraData);
    }

    @Override
    public void exit() {
        KYSDK.getInstance().exit();
    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void queryProducts() {

    }

    @Override
    public boolean isSupportMethod(String s) {
        return Arrays.contain(supportedMethods, s);
    }
}
