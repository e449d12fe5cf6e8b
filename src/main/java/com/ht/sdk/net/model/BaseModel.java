/*
 * The envelope of every server reply, filled by Gson: {"code": 200, "msg": "...", "data": ...}.
 * code 200 means success and anything else is a failure whose msg is shown or logged; data is
 * the payload, typed by T (for example BaseModel<GameConfig>) and null when the reply has none.
 */
package com.ht.sdk.net.model;

public class BaseModel<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseModel{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
