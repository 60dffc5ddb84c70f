/*
 * Retrofit service that fetches one page of float ad entries for an app key; offset and size are
 * sent as query parameters and the body arrives wrapped in ResponseFormat.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.FloatAdInfoResponse;
import com.transsion.gamecore.bean.ResponseFormat;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AdListApi {

    @GET("/game-sdk/api/ad/list")
    Call<ResponseFormat<FloatAdInfoResponse>> fetchAdList(@Query("appkey") String appKey,
                                                            @Query("offset") int offset,
                                                            @Query("size") int size);
}
