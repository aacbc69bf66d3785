package com.jl.sdk.json;

public class ChannelMapper {
    /** The channel that replaces an "appbox_" channel; no mapping ships with the SDK, so "" keeps the channel found. */
    public static String mapChannel(String name) {
        // Returns "" for every name, null included; the argument is never read.
        return "";
    }
}
