package com.zallazo.sdk;

/**
 * The ad the page asks to load (sent as JSON).
 */
public class AdvertiseEntity {
}
