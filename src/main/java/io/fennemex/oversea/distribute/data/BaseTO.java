package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every publishing-API reply: {@code {"code": int, "msg": string, "data": T}}; code 200 is
 * success.
 */
public class BaseTO<T> {
    public static final int CODE_SUCCESS = 200;

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
