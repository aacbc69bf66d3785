/*
 * Order answer from the pay request: ten setters fill string fields, but only payUrl is exposed,
 * through getUrl(), which JlPaymentActivity sends on under code 9.
 */
package com.jl.sdk.json;

/**
 * 支付下单返回结果。Nothing in the response gives getCode() or getData(); they stay unset.
 */
public class PayResult extends JsonResponse {
    private String payUrl, billNo, mchntOrderNo, mz, oid, sessid, spid, spurl, wzm, sign, code;
    private Object data;

    public void setPayUrl(String payUrl) { this.payUrl = payUrl; }
    public void setBillNo(String billNo) { this.billNo = billNo; }
    public void setMchntOrderNo(String mchntOrderNo) { this.mchntOrderNo = mchntOrderNo; }
    public void setMz(String mz) { this.mz = mz; }
    public void setOid(String oid) { this.oid = oid; }
    public void setSessid(String sessid) { this.sessid = sessid; }
    public void setSpid(String spid) { this.spid = spid; }
    public void setSpurl(String spurl) { this.spurl = spurl; }
    public void setWzm(String wzm) { this.wzm = wzm; }
    public void setSign(String sign) { this.sign = sign; }

    /**
     * Null when the answer carried no pay URL, and the handler then receives that null.
     */
    public String getUrl() { return payUrl; }
    public String getCode() { return code; }
    public Object getData() { return data; }
}
