/*
 * Generic reply holder that pairs an integer result code and a message with a typed payload. All
 * three fields are plain mutable properties with no validation.
 */
package com.cloud.nosaas.base;

public class BaseResponse<T> {
    private int Result;
    private String Msg;
    private T data;

    public T getData() {
        return data;
    }

    public String getMsg() {
        return Msg;
    }

    public int getResult() {
        return Result;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public void setResult(int result) {
        Result = result;
    }

    @Override
    public String toString() {
        // A null payload prints as the text null, and any other payload prints through its own
        // toString.
        return "BaseResponse{" +
                "Result=" + Result +
                ", Msg='" + Msg + '\'' +
                ", data=" + (data == null ? "null" : data.toString()) +
                '}';
    }
}
