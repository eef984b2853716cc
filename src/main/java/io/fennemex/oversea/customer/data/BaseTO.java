package io.fennemex.oversea.customer.data;

import android.text.TextUtils;

/**
 * The JSON envelope of an HTTP answer: {"code":200,"msg":"...","localMsg":"...","data":{...}}.
 */
public class BaseTO<T> {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String msg;
    private String localMsg;
    private T data;

    public boolean isSusucess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    /**
     * The message to show the player: the localised one when the server sent it, else msg.
     */
    public String getLocalMsg() {
        return TextUtils.isEmpty(localMsg) ? msg : localMsg;
    }
}
