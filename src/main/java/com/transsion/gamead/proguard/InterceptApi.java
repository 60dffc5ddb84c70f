/*
 * Retrofit builds the implementation; no request is sent until the caller executes or enqueues the
 * Call, and the answer comes wrapped in ResponseFormat.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.ActListRequestBody;
import com.transsion.gamead.bean.BackInterceptResponse;
import com.transsion.gamecore.bean.ResponseFormat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoint that posts an ActListRequestBody and gets back the activity list for the
 * body's position_type (the back-key intercept uses "intercept").
 */
public interface InterceptApi {

    /**
     * The leading slash makes Retrofit resolve the path from the root of the base URL's host.
     */
    @POST("/act/v2/list")
    Call<ResponseFormat<BackInterceptResponse>> getActList(@Body ActListRequestBody body);

}
