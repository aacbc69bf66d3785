/*
 * Base for the parsed answers here: result decides isSuccess(), msg is what getMessage() returns,
 * and valid is stored without a getter.
 */
package com.jl.sdk.json;

/**
 * 接口返回的 result 与 msg；其他返回结果在此之上增加各自的数据
 */
public class JsonResponse {
    /**
     * Defaults to false, so an answer that never sets it counts as a failure.
     */
    private boolean result;
    private String msg;
    private String valid;

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return msg;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }
}
