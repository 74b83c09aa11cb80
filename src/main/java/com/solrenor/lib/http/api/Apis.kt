/*
 * Retrofit service for the app's HTTP calls. The form methods all POST to one script with a single
 * win_param field that carries the whole serialized request, and each reply is parsed into the
 * declared return type. Three multipart methods post to an upload script. One suspend GET streams
 * a file from an absolute URL. The Rx methods return cold Observables, so nothing is sent until
 * they are subscribed, and each subscription sends the request again.
 */
package com.solrenor.lib.http.api

import com.solrenor.im.entity.IMVersion
import com.solrenor.lib.data.AgoraToken
import com.solrenor.lib.data.GroupQRCode
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.InviteData
import com.solrenor.lib.http.Response
import com.solrenor.lib.http.api.been.UpLoadBean
import com.solrenor.lib.http.api.been.UserBean

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

import rx.Observable

/**
 * Every form method here shares the same path and field name. The server can therefore tell
 * requests apart only by what is inside win_param. Choosing one interface method over another
 * changes only how the reply body is decoded.
 */
interface Apis {

    // FormUrlEncoded 表示是表单提交
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun register(@Field("win_param") params: String): Observable<UserBean>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun passwdLogin(@Field("win_param") params: String): Observable<UserBean>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun fastLogin(@Field("win_param") params: String): Observable<UserBean>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun guestLogin(@Field("win_param") params: String): Observable<UserBean>

    /**
     * Unlike the HttpData methods below, this reply is decoded into the Response<Boolean> wrapper.
     * Callers read the result through that type's fields.
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun identifyingCode(@Field("win_param") params: String): Observable<Response<Boolean>>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun setLoginPassWD(@Field("win_param") params: String): Observable<HttpData<Int>>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun modifyLoginPassWD(@Field("win_param") params: String): Observable<HttpData<Int>>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getLoginPasswdState(@Field("win_param") params: String): Observable<HttpData<Int>>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun forgetLoginPassWD(@Field("win_param") params: String): Observable<HttpData<Int>>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getInviteData(@Field("win_param") params: String): Observable<HttpData<InviteData>>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun saveClientErrorLog(@Field("win_param") params: String): Observable<HttpData<Int>>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun complaint(@Field("win_param") params: String): Observable<HttpData<Boolean>>

    /**
     * The HttpData<Any> payload type leaves the content open, so callers must inspect and cast the
     * decoded payload themselves.
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getQRCodeContent(@Field("win_param") params: String): Observable<HttpData<Any>>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getValidCode(@Field("win_param") params: String): Observable<HttpData<Int>>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun forgetPayPassWD(@Field("win_param") params: String): Observable<HttpData<Int>>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun modifyPayPassWD(@Field("win_param") params: String): Observable<HttpData<Int>>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun setFName(@Field("win_param") params: String): Observable<HttpData<Int>>

    /**
     * The reply is decoded straight into IMVersion, with no HttpData wrapper around it.
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun checkVersion(@Field("win_param") params: String): Observable<IMVersion>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getGroupCodeByGroupKey(@Field("win_param") params: String): Observable<HttpData<String>>

    /**
     * GroupQRCode and AgoraToken below are decoded as the whole body, not as an HttpData payload.
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getGroupQRCode(@Field("win_param") params: String): Observable<GroupQRCode>

    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getAgoraToken(@Field("win_param") params: String): Observable<AgoraToken>

    //上传图片单个
    @Multipart
    @POST("/upload/upload.php")
    fun upLoad(
        @Part("key") key: RequestBody?,
        @Part file: MultipartBody.Part?
    ): Observable<UpLoadBean>

    /**
     * Sends a caller-built list of parts unchanged. Field names, file names and content types all
     * come from each MultipartBody.Part itself.
     */
    @Multipart
    @POST("/upload/upload.php")
    fun uploadPicData(
        @Part parts: List<MultipartBody.Part?>?
    ):Observable<UpLoadBean>

    /**
     * Uses the same upload path as upLoad, with named uid and pic text parts beside the file. The
     * unnamed file part must be a MultipartBody.Part so that it brings its own
     * Content-Disposition.
     */
    @Multipart
    @POST("/upload/upload.php")
    fun commonUploadFileBatch(
        @Part file: MultipartBody.Part?,
        @Part("uid") uid: RequestBody?,
        @Part("pic") pic: RequestBody?
    ): Observable<UpLoadBean>

    @Streaming
    @GET
    suspend fun downloadFile(@Url url: String): retrofit2.Response<ResponseBody>
}
