package com.zenneren.allformatplayer.allvideoplayerhd.Onliegetdata;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The config server: the body is {"package_name": ...}, the answer one JSON object of settings.
 */
public interface Api {
    @POST("getapplist")
    Call<JsonObject> doGetAppList(@Body RequestBody body);
}
