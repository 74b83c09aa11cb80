/*
 * Builds the JSON envelope the server expects and offers one wrapper per remote operation. Each
 * wrapper passes a dotted method name and a string map to getRequestData. That function adds app,
 * device and user fields and nests the map under param. The wrapper then sends the resulting
 * string through an Apis form call. Every wrapper runs the request on the IO scheduler and
 * delivers results on the Android main thread, so subscribers may update views directly. The Apis
 * proxy is created once, on first use, from RetrofitMgr's Retrofit.
 */
package com.solrenor.lib.http.api

import android.util.Base64

import com.solrenor.im.entity.IMVersion
import com.solrenor.im.util.ClipboardUtil
import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.AgoraToken
import com.solrenor.lib.data.GroupQRCode
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.InviteData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.http.Response
import com.solrenor.lib.http.RetrofitMgr
import com.solrenor.lib.http.api.been.UserBean
import com.solrenor.lib.model.BaseModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object Model : BaseModel() {
    /**
     * by lazy is synchronized by default, so concurrent first requests still create a single
     * proxy. RetrofitMgr must be able to supply a configured Retrofit before the first wrapper is
     * called.
     */
    private val apis: Apis by lazy {
        RetrofitMgr.getRetrofit().create(Apis::class.java)
    }

    /**
     * Returns the string sent as win_param. Example: method IMTools.getValid with data {zone=86}
     * gives the context fields, then "method":"IMTools.getValid", then "param":{"zone":"86"}.
     */
    fun getRequestData(method: String, data: Map<String, String>): String {
        val requestData = JsonObject()
        requestData.addProperty("siteid", FUIKit.getPfid())
        requestData.addProperty("version", FUIKit.getVersion())
        requestData.addProperty("deviceid", FUIKit.getUniqueId())
        requestData.addProperty("ip", FUIKit.getCurrentDomain())
        requestData.addProperty("channel", FUIKit.getChannel())
        requestData.addProperty("brand", FUIKit.getBrand())
        requestData.addProperty("os", FUIKit.getOs())
        // The invitefid value is fetched through ClipboardUtil with the application context on
        // every call and is not cached.
        requestData.addProperty(
            "invitefid",
            ClipboardUtil.getClipBoardInviteFid(FUIKit.getApplicationContext())
        )

        requestData.addProperty("method", method)
        // uid is added only when a user is stored and its uid is non-null. Calls made before login
        // simply leave the key out.
        UserData.getUser()?.uid?.let {
            requestData.addProperty("uid", it)
        }

        // The map goes through a Gson serialize-and-parse round trip to become a JSON tree. A Map
        // always serializes to an object, so asJsonObject succeeds. An empty map yields
        // "param":{}, never a missing key.
        val jsonObject = JsonParser().parse(Gson().toJson(data))
        requestData.add("param", jsonObject.asJsonObject)
        return requestData.toString()
    }

    /**
     * Posted through apis.passwdLogin, which has the same path and field as every other form call.
     * Only the IMUser.verifyLogin name inside the envelope marks this as a code login.
     */
    fun verifyLogin(uno: String, zone: String, verifycode: String): Observable<UserBean> {
        val requestData = getRequestData(
            "IMUser.verifyLogin",
            mutableMapOf("uno" to uno, "zone" to zone, "verifycode" to verifycode)
        )
        // subscribeOn runs the HTTP call on the IO pool, and observeOn delivers onNext and onError
        // on the main thread. The same pair follows every wrapper below.
        return apis.passwdLogin(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * uno and loginpasswd are the key names placed under param.
     */
    fun passwdLogin(uno: String, password: String): Observable<UserBean> {
        val requestData = getRequestData(
            "IMUser.passwdLogin",
            mutableMapOf("uno" to uno, "loginpasswd" to password)
        )
        return apis.passwdLogin(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The caller supplies the whole param map, and no required keys are checked here. The same
     * holds for every map-taking wrapper below.
     */
    fun fastLogin(data: Map<String, String>): Observable<UserBean> {
        val requestData = getRequestData("IMUser.fastLogin", data)
        return apis.fastLogin(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun guestLogin(data: Map<String, String>): Observable<UserBean> {
        val requestData = getRequestData("IMUser.guestLogin", data)
        return apis.guestLogin(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun register(data: Map<String, String>): Observable<UserBean> {
        val requestData = getRequestData("IMUser.registerUser", data)
        return apis.register(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun identifyingCode(data: Map<String, String>): Observable<Response<Boolean>> {
        val requestData = getRequestData("IMTools.getValid", data)
        return apis.identifyingCode(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun setLoginPassWD(data: Map<String, String>): Observable<HttpData<Int>> {
        val requestData = getRequestData("IMTools.setLoginPassWD", data)
        return apis.setLoginPassWD(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun modifyLoginPassWD(data: Map<String, String>): Observable<HttpData<Int>> {
        val requestData = getRequestData("IMTools.modifyLoginPassWD", data)
        return apis.modifyLoginPassWD(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLoginPasswdState(data: Map<String, String>): Observable<HttpData<Int>> {
        val requestData = getRequestData("IMTools.getLoginPasswdState", data)
        return apis.getLoginPasswdState(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun forgetLoginPassWD(data: Map<String, String>): Observable<HttpData<Int>> {
        val requestData = getRequestData("IMTools.forgetLoginPassWD", data)
        return apis.forgetLoginPassWD(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Passes an empty map, so the envelope carries "param":{}.
     */
    fun getInviteData(): Observable<HttpData<InviteData>> {
        val requestData = getRequestData("IMTools.getInviteData", mutableMapOf())
        return apis.getInviteData(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Before sending, the text is converted to UTF-8 bytes and Base64-encoded with Base64.DEFAULT,
     * which wraps lines and appends a newline. Example: "abc" becomes "YWJj\n".
     */
    fun saveClientErrorLog(err: String): Observable<HttpData<Int>> {
        val data = mutableMapOf<String, String>()
        data["data"] = Base64.encodeToString(err.toByteArray(), Base64.DEFAULT)
        val requestData = getRequestData("IMTools.saveClienterrorlog", data)
        return apis.saveClientErrorLog(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun complaint(data: Map<String, String>): Observable<HttpData<Boolean>> {
        val requestData = getRequestData("IMTools.complaint", data)
        return apis.complaint(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getQRCodeContent(data: Map<String, String>): Observable<HttpData<Any>> {
        val requestData = getRequestData("IMTools.getQRCodeContent", data)
        return apis.getQRCodeContent(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Uses the same IMTools.getValid method as identifyingCode. The only difference is that the
     * reply is decoded as HttpData<Int> instead of Response<Boolean>.
     */
    fun getValidCode(data: Map<String, String>): Observable<HttpData<Int>> {
        val requestData = getRequestData("IMTools.getValid", data)
        return apis.getValidCode(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun setPayPassWD(data: Map<String, String>): Observable<HttpData<Int>> {
        val requestData = getRequestData("IMTools.setPayPassWD", data)
        return apis.getValidCode(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun forgetPayPassWD(data: Map<String, String>): Observable<HttpData<Int>> {
        val requestData = getRequestData("IMTools.forgetPayPassWD", data)
        return apis.forgetPayPassWD(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun modifyPayPassWD(data: Map<String, String>): Observable<HttpData<Int>> {
        val requestData = getRequestData("IMTools.modifyPayPassWD", data)
        return apis.modifyPayPassWD(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Uses the IMUser namespace, unlike the IMTools password calls around it.
     */
    fun setFName(data: Map<String, String>): Observable<HttpData<Int>> {
        val requestData = getRequestData("IMUser.setFname", data)
        return apis.setFName(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends no param fields. Any account context must come from envelope fields such as uid, which
     * is present only once a user is stored.
     */
    fun getPayPasswdState(): Observable<HttpData<Int>> {
        val requestData = getRequestData("IMTools.getPayPasswdState", mutableMapOf())
        return apis.getValidCode(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getGroupCodeByGroupKey(data: Map<String, String>): Observable<HttpData<String>> {
        val requestData = getRequestData("IMTools.getGroupCodeByGroupKey", data)
        return apis.getGroupCodeByGroupKey(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The method name sent is IMUser.getGroupQRcode, with that exact casing. The reply is decoded
     * as a whole GroupQRCode.
     */
    fun getGroupQRCode(data: Map<String, String>): Observable<GroupQRCode> {
        val requestData = getRequestData("IMUser.getGroupQRcode", data)
        return apis.getGroupQRCode(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The returned AgoraToken is the whole decoded body. The token request depends only on the
     * supplied map and the envelope fields.
     */
    fun getAgoraToken(data: Map<String, String>): Observable<AgoraToken> {
        val requestData = getRequestData("IMTools.getAgoraToken", data)
        return apis.getAgoraToken(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The envelope's version field already carries FUIKit.getVersion(), so data needs to hold only
     * the extra parameters.
     */
    fun checkVersion(data: Map<String, String>): Observable<IMVersion> {
        val requestData = getRequestData("IMTools.checkVersion", data)
        return apis.checkVersion(requestData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
