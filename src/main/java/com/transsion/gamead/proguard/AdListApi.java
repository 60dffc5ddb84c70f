/*
 * Retrofit endpoint posting a RequestFormat to the ad list path; the returned Call sends nothing
 * until executed or enqueued.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamecore.bean.EncryptResponseFormat;
import com.transsion.gamecore.bean.RequestFormat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AdListApi {

    @POST("/ad/v2/list")
    Call<EncryptResponseFormat> requestAdList(@Body RequestFormat request);

}
