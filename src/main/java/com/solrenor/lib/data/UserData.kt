/*
 * Holds the logged-in session in memory: the user record, the last `ret`, the fast-login key, the
 * server list and the customer-service list. Each login method sends a request, then on `ret` 0
 * calls `copy` before the callback and caches the whole response under "USER_INFO". `fastLogin`
 * falls back to that cache when its request fails. The setters for the user and the fast-login key
 * also store the phone number and the key in `Config`. The group-role checks and `uid` need a user
 * to be loaded first.
 */
package com.solrenor.lib.data

import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.FIMCallBack
import com.solrenor.lib.FIMERRCODE
import com.solrenor.lib.FUIKit
import com.solrenor.lib.entity.Group
import com.solrenor.lib.http.api.Model
import com.solrenor.lib.http.api.been.CustomService
import com.solrenor.lib.http.api.been.ServerBeen
import com.solrenor.lib.http.api.been.UserBean
import com.solrenor.lib.http.api.been.UserInfo
import com.solrenor.lib.utils.Config
import com.solrenor.lib.vm.BaseViewModel
import rx.Observable
import rx.Observer

object UserData: BaseViewModel<Model>() {
    /**
     * Assigning a user with a phone number stores it under "phone". Assigning null, as `clear`
     * does, leaves the stored value in place.
     */
    private var user: UserInfo? = null
        set(value) {
            field = value
            field?.phonenum?.let { Config.putString("phone",it) }
        }
    var ret: Int = -1
    var fastKey: String? = null
        set(value) {
            field = value
            value?.let { Config.putString("fastkey",it) }
        }
    private var server: List<ServerBeen>? = null

    private var customInfoList: List<CustomService>? = null

    override fun createModel(): Model = Model

    fun setCustomInfoList(info: List<CustomService>) {
        customInfoList = info
    }

    /**
     * Returns false when no user is set or its phone number is null, and otherwise true only if
     * the number is non-empty.
     */
    fun isLogin(): Boolean {
        return (user?.phonenum ?: return false).isNotEmpty()
    }

    /**
     * Returns the uid of the first entry with `customType` 1. With no list loaded, or no such
     * entry, it returns 10000.
     */
    fun getCustomUid(): Int {
        customInfoList?.forEach {
            if (it.customType == 1) {
                return it.uid
            }
        }
        return 10000
    }

    /**
     * The user is replaced first, so the share URL, the code and the fallback key are written onto
     * the new record. The record's own `fastkey` is kept unless it is null or empty.
     */
    fun copy(u: UserBean) {
        user = u.user
        ret = u.ret
        fastKey = u.fastkey
        server = u.server
        user?.shareurl = u.shareurl?.downurl
        user?.downurlcode = u.downurlcode
        if (user?.fastkey.isNullOrEmpty()) {
            user?.fastkey = u.fastkey
        }
    }


    fun getUser(): UserInfo? = user

    /**
     * Throws if no user is set or the user has no id.
     */
    val uid: Long
        get() = user!!.uid!!

    fun isMe(uid: Long): Boolean {
        // Returning early on 0 means `isMe(0)` works even when no user is loaded.
        if (uid == 0L)
            return false
        return this.uid == uid
    }

    fun getDefaultServer(): ServerBeen? {
        // Returns null when no list is set, and throws on an empty list.
        return server?.get(0)
    }





    /**
     * For type 0 the third argument is a verification code. For any other type it is sent as a
     * password, and `zone` is not used.
     */
    private fun frLogin(zone:String, phone: String, verifyCode: String, loginType: Int): Observable<UserBean>? {
        return when (loginType) {
            0 -> {
                model.verifyLogin(phone,zone,verifyCode)
            }
            else -> {
                model.passwdLogin(phone,verifyCode)
            }
        }

    }

    // 手机号登录：loginType 为 0 时用验证码，否则用密码
    fun login(zone:String, phone: String, verifyCode: String, loginType: Int, callback: FIMCallBack) {
        val observable = frLogin(zone,phone, verifyCode,loginType)
        observable?.subscribe(object : Observer<UserBean> {
            override fun onNext(data: UserBean?) {

                if (data != null && data.ret == 0) {
                    copy(data)
                    callback.onSuccess()
                    Config.putObject("USER_INFO", data)
                } else {
                    // A null response reaches this branch and throws at `data!!`.
                    callback.onError(data!!.ret, data.msg)
                }
            }

            override fun onError(e: Throwable?) {
                callback.onError(FIMERRCODE.LOGIN_ERROR.errorCode, FIMERRCODE.LOGIN_ERROR.message)
            }

            override fun onCompleted() {
            }

        })
    }

    //    手机登陆快捷key
    fun fastLogin(phone: String, fastKey: String, callback: FIMCallBack) {
        val map = mutableMapOf<String, String>()
        map["uno"] = phone
        map["fastkey"] = fastKey
        val observable = model.fastLogin(map)
        observable?.subscribe(object : Observer<UserBean> {
            override fun onNext(data: UserBean?) {

                if (data != null && data.ret == 0) {
                    copy(data)
                    callback.onSuccess()
                    Config.putObject("USER_INFO", data)
                } else {
                    callback.onError(data!!.ret, data.msg)
                }
            }

            override fun onError(e: Throwable?) {
                // When the request fails, the last successful login cached under "USER_INFO" is
                // loaded and reported as success.
                val userBean = Config.getObject("USER_INFO", UserBean::class.java)
                if (userBean != null) {
                    copy(userBean)
                    callback.onSuccess()
                } else {
                    callback.onError(FIMERRCODE.LOGIN_ERROR.errorCode, FIMERRCODE.LOGIN_ERROR.message)
                }

            }

            override fun onCompleted() {
            }

        })
    }
    //游客登陆
    fun guestLogin(callback: FIMCallBack) {
        val map = mutableMapOf<String, String>()
        val observable = model.guestLogin(map)
        observable?.subscribe(object : Observer<UserBean> {
            override fun onNext(data: UserBean?) {

                if (data != null && data.ret == 0) {
                    copy(data)
                    callback.onSuccess()
                    Config.putObject("USER_INFO", data)
                } else {
                    callback.onError(data!!.ret, data.msg)
                }
            }

            override fun onError(e: Throwable?) {
                callback.onError(FIMERRCODE.LOGIN_ERROR.errorCode, FIMERRCODE.LOGIN_ERROR.message)
            }

            override fun onCompleted() {
            }

        })
    }

    /**
     * Only opens the login screen. The session fields stay as they are unless `clear` is also
     * called.
     */
    fun logout() {
        LoginActivity.start(FUIKit.getApplicationContext())

    }

    fun clear() {
        user = null
        fastKey = null
    }

    fun isHost(group: Group?):Boolean{
        // For a non-null group, this reads `uid` and needs a loaded user.
        return group != null && group.grouphost.toLong() == this.uid
    }

    fun isAdmin(group: Group?):Boolean{
        if (group != null) {
            // Throws if a non-null group has no admin list. Null entries in the list are skipped.
            group.groupAdmins!!.forEach {
                if(it != null && it.userId == this.uid){
                    return true
                }
            }
        }
        return false
    }
    fun isAdminUser(group: Group?,uid: Long):Boolean{
        if (group != null) {
            group.groupAdmins!!.forEach {
                if(it != null && it.userId == uid){
                    return true
                }
            }
        }
        return false
    }
    fun isHostUser(group: Group?,uid: Long):Boolean{
        // A null group or null host gives null, which never equals `uid`, so the result is false.
        return group?.grouphost?.toLong() == uid
    }

    fun getPayPasswdState(){
        model.getPayPasswdState().subscribe(object:Observer<HttpData<Int>>{
            override fun onError(e: Throwable?) {

            }

            override fun onNext(t: HttpData<Int>?) {
                // Only sets the flag to true, and only when `ret` is 0 and `isset` is 1. It never
                // resets the flag to false, and errors are ignored.
                if(t != null
                    && t.ret == 0
                    && t.isset == 1){
                    user?.apply {
                        pay_pwd_flag = true
                    }
                }
            }

            override fun onCompleted() {
            }

        })
    }
}
