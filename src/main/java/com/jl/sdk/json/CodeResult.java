/*
 * Adds one string code to the inherited result and message.
 */
package com.jl.sdk.json;

public class CodeResult extends JsonResponse {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
