/*
 * A read-only view of one role report. It wraps a UserExtraData, adds the user, app and channel
 * ids and the device id that ODAgent supplies, and reads the role fields through on each getter
 * call. It keeps a reference, not a copy, so later changes to the wrapped data show up in the
 * report.
 */
package com.zallazo.sdk.analytics;

import com.zallazo.sdk.UserExtraData;

/**
 * One role report (op type = the role data's dataType) of a logged-in user.
 */
public class OnlyUserLog {
    private final UserExtraData data;
    /**
     * 0 when no verified token existed at submit time.
     */
    private final int userID;
    private final int appID;
    private final int channelID;
    private final String deviceID;

    public OnlyUserLog(UserExtraData data, int userID, int appID, int channelID, String deviceID) {
        this.data = data;
        this.userID = userID;
        this.appID = appID;
        this.channelID = channelID;
        this.deviceID = deviceID;
    }

    public int getOpType() {
        return data.getDataType();
    }

    public int getUserID() {
        return userID;
    }

    public int getAppID() {
        return appID;
    }

    public int getChannelID() {
        return channelID;
    }

    public String getServerID() {
        // Turns the int server id into text, so 7 becomes "7".
        return "" + data.getServerID();
    }

    public String getServerName() {
        return data.getServerName();
    }

    public String getRoleID() {
        return data.getRoleID();
    }

    public String getRoleName() {
        return data.getRoleName();
    }

    public String getRoleLevel() {
        return data.getRoleLevel();
    }

    public String getDeviceID() {
        return deviceID;
    }

    public int getMoneyNum() {
        return data.getMoneyNum();
    }

    public long getRoleCreateTime() {
        return data.getRoleCreateTime();
    }

    public String getVip() {
        return data.getVip();
    }
}
