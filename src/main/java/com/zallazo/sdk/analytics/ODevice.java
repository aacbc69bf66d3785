/*
 * Carries the app and channel ids together with the device's identity, type, OS, screen and
 * network details, which ODManager fills in and submits at init.
 */
package com.zallazo.sdk.analytics;

/**
 * The device data sent to the Only server at init.
 */
public class ODevice {
    /**
     * Boxed Integers, so an unset id stays null rather than 0 and can be told apart from a real
     * value.
     */
    private Integer appID;
    private Integer channelID;
    private String subChannelID;
    private String deviceID;
    private String mac;
    private String deviceType;
    private Integer deviceOS;
    /**
     * Kept as text; no format is enforced here.
     */
    private String deviceResolution;
    private String net;

    public Integer getAppID() {
        return appID;
    }

    public void setAppID(Integer appID) {
        this.appID = appID;
    }

    public Integer getChannelID() {
        return channelID;
    }

    public void setChannelID(Integer channelID) {
        this.channelID = channelID;
    }

    /**
     * subChannelID has a setter but no getter in this class.
     */
    public void setSubChannelID(String subChannelID) {
        this.subChannelID = subChannelID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(Integer deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getDeviceResolution() {
        return deviceResolution;
    }

    public void setDeviceResolution(String deviceResolution) {
        this.deviceResolution = deviceResolution;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }
}
