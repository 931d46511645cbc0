/*
 * Retrofit callback that passes the response body to response only when Util.askSuccess accepts
 * the response. Otherwise, and on any network failure, it shows a toast, so subclasses only ever
 * see accepted bodies.
 */
package com.video.buy.util;

import abs.util.Util;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class AskBack<T> implements Callback<T> {

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        if(Util.askSuccess(response)){
            response(response.body());
        }else{
            Util.toast(response);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        Util.toast("服务器繁忙，请稍后再试！");
    }

    public abstract void response(T data);
}
