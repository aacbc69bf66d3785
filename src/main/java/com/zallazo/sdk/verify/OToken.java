package com.zallazo.sdk.verify;

/**
 * The Only server's answer to a login: the user, or isSuc() false when it refused.
 */
public class OToken {
    /**
     * All fields are final and set only through the constructor. userID and newUser hold whatever
     * was passed, even when suc is false.
     */
    private final boolean suc;
    private final int userID;
    private final boolean newUser;
    private final String accountChannelId;

    public OToken(boolean suc, int userID, boolean newUser, String accountChannelId) {
        this.suc = suc;
        this.userID = userID;
        this.newUser = newUser;
        this.accountChannelId = accountChannelId;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getUserID() {
        return userID;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public String getAccountChannelId() {
        return accountChannelId;
    }
}
