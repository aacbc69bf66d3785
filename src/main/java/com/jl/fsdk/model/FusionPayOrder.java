/*
 * Holds six values of a pay order's outcome, each filled by its own setter; with no getters, only
 * the public orderid field can be read back from outside.
 */
package com.jl.fsdk.model;

/**
 * 融合支付下单结果
 */
public class FusionPayOrder {
    /**
     * Public as well as settable, so callers may assign it directly and bypass setOrderid.
     */
    public String orderid;
    private boolean result;
    private String msg;
    private String uid;
    private String payself;
    private String purl;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPayself(String payself) {
        this.payself = payself;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }
}
