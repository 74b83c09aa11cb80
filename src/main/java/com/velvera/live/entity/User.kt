/*
 * Process-wide session state. A login counts only when loginInfo and its token are both non-null.
 * Setting userInfo saves its phone to Config, and exit() logs out of IM before it clears the
 * session fields and the phone.
 */
package com.velvera.live.entity

import com.solrenor.im.IMApp
import com.velvera.base.util.Config
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.event.LoginEvent
import org.greenrobot.eventbus.EventBus

object User {
    //用户登录信息
    var loginInfo: LoginInfo? = null

    //用户个人信息
    var userInfo: UserInfo? = null
        set(value) {
            field = value
            // If the phone is null, the phone saved earlier stays in Config.
            value?.phone?.let {
                Config.putString("phone", it)
            }
        }

    val id: Long?
        get() = loginInfo?.id

    val token: String?
        get() = loginInfo?.token

    fun isLogin() = loginInfo != null && loginInfo?.token != null

    fun exit() {
        // The IM logout runs first, while loginInfo still holds the session.
        IMApp.logout()
        loginInfo = null
        userInfo = null
        GlobalViewModel.exit()
        Config.putString("phone", "")
    }

    //游客登录Id
    var guestId: Long? = null
        set(value) {
            field = value
            // "" + value turns a null id into the string "null" on the LiveData.
            GlobalViewModel.guestId.postValue("" + value)
        }

    fun login() {
        EventBus.getDefault().post(LoginEvent)
    }
}
