/*
 * Wraps a paged server reply: Gson fills code, message and service name from the annotated keys,
 * and result holds the totals plus the payload in list, which data() returns.
 */
package com.video.buy.data;

import abs.data.Ibs;
import abs.util.Util;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Abl<T> implements Ibs<T> {
    @SerializedName("returnCode")
    public int code;
    @SerializedName("errorMsg")
    public String msg;
    @SerializedName("serviceName")
    public String service;
    @SerializedName("result")
    public AList<T> data;

    public static class AList<T> {
        @SerializedName("totalResults")
        public int total;
        @SerializedName("talPicResults")
        public int pics;
        public T list;
    }

    /**
     * True only for code 0 with a payload that empty() does not flag, so code 0 with a zero-size
     * list gives false.
     */
    @Override
    public boolean success() {
        return code == 0 && !empty();
    }

    @Override
    public boolean empty() {
        // A payload that is not a List never counts as empty.
        if (data.list instanceof List<?>) {
            return ((List<?>) data.list).size() == 0;
        }
        return false;
    }

    @Override
    public T data() {
        return data.list;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String msg() {
        return Util.isEmpty(msg) ? "服务器繁忙，请稍后再试！" : msg;
    }
}
