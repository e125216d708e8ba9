/*
 * Carries a response's status code, error text and message, and judges success from the code
 * alone. The four constants name the codes used here, and only 200 and 201 count as success.
 */
package com.bin.data.entity;

/**
 * 描述：操作类实体基类，在此类中主要为响应码和提示信息
 */
public class ResultEntity {
    public static final int RESPONSE_STATUS_SUCCESS = 200; // 响应成功
    public static final int RESPONSE_STATUS_SUCCESS_01 = 201; // 响应成功
    public static final int RESPONSE_STATUS_ERROR = 400; // 响应失败
    public static final int RESPONSE_STATUS_ERROR_NO_PERMISSION = 401; // 无权限

    private int ResponseCode;
    private String ResponseErrors;
    private String ResponseMsg;

    public int getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(int responseCode) {
        ResponseCode = responseCode;
    }

    public String getResponseErrors() {
        return ResponseErrors;
    }

    public void setResponseErrors(String responseErrors) {
        ResponseErrors = responseErrors;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        ResponseMsg = responseMsg;
    }

    /**
     * Any other code, including 400, 401 and the default 0 of a field never set, returns false.
     */
    public boolean isSuccess() {
        return ResponseCode == RESPONSE_STATUS_SUCCESS
                || ResponseCode == RESPONSE_STATUS_SUCCESS_01;
    }
}
