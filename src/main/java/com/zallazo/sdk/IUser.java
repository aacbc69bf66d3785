/*
 * Declares a channel's user operations, from login and account switching to role data, gift codes,
 * product queries and anti-addiction checks.
 */
package com.zallazo.sdk;

/**
 * The user plugin of a channel (plugin type 1).
 */
public interface IUser {
    void login();

    void loginCustom(String customData);

    void switchLogin();

    boolean showAccountCenter();

    void logout();

    void submitExtraData(UserExtraData extraData);

    void exit();

    void postGiftCode(String code);

    void realNameRegister();

    void queryAntiAddiction();

    void queryProducts();

    /**
     * Lets callers test by name whether the channel supports a method before invoking it.
     */
    boolean isSupportMethod(String methodName);
}
