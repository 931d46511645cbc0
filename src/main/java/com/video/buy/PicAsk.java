/*
 * Retrofit client for multipart file upload: upload sends the uid and the file body as parts to
 * the diskFileUpload endpoint and returns a call that yields Abs of Upload.
 */
package com.video.buy;

import com.squareup.okhttp.RequestBody;
import com.video.buy.data.Abs;
import com.video.buy.data.Upload;
import com.video.buy.util.Api;

import retrofit.Call;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;

public class PicAsk extends Api.Ask<PicAsk.Ask> {

    @Override
    protected String bindUrl() {
        // The buy.api.host system property overrides the default base URL.
        return System.getProperty("buy.api.host", "http://192.168.1.100:8080/");
    }

    public Call<Abs<Upload>> upload(String uid, RequestBody file) {
        return service().upload(uid, file);
    }

    public interface Ask {
        @Multipart
        @POST("btcs/service/diskFileUpload")
        Call<Abs<Upload>> upload(
                @Part("uid") String uid,
                @Part("file") RequestBody file);
    }

}
