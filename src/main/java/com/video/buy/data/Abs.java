/*
 * Unpaged reply wrapper: result maps straight onto the payload that data() returns.
 */
package com.video.buy.data;

import abs.data.Ibs;
import abs.util.Util;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Abs<T> implements Ibs<T> {
    @SerializedName("returnCode")
    public int code;
    @SerializedName("errorMsg")
    public String msg;
    @SerializedName("serviceName")
    public String service;
    @SerializedName("result")
    public T data;

    /**
     * Checks only the code, so code 0 with an empty list still succeeds; callers must test empty()
     * on their own.
     */
    @Override
    public boolean success() {
        return code == 0;
    }

    @Override
    public boolean empty() {
        return data instanceof List<?> && ((List<?>) data).size() == 0;
    }

    @Override
    public T data() {
        return data;
    }

    @Override
    public int code() {
        return code;
    }

    /**
     * Returns a fixed busy-server message when errorMsg is empty.
     */
    @Override
    public String msg() {
        return Util.isEmpty(msg) ? "服务器繁忙，请稍后再试！" : msg;
    }
}
