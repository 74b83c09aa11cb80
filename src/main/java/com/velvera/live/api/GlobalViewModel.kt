/*
 * Holds app-wide LiveData state and fires the network calls that fill it: starred anchors, leagues
 * and matches, user info, gifts, and share, server and banned-word settings. Each public loader
 * asks the shared Model for an rx Observable and subscribes with a RequestListener whose callbacks
 * push the result, or null on failure, into the matching LiveData. Starred data and user info are
 * guarded by login state and by in-flight flags, so repeated calls while a request runs are
 * dropped. An EventBus subscription turns an IM login event into a guest or customer free login,
 * which stores login info and builds wallet and VIP page URLs.
 */
package com.velvera.live.api

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.solrenor.im.IMApp
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.FUIKit
import com.solrenor.lib.event.IMLoginEvent
import com.solrenor.lib.utils.Config
import com.solrenor.lib.utils.ImageUtil
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.net.RequestListener
import com.velvera.base.net.Response
import com.velvera.base.util.App
import com.velvera.im.IMViewModel
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.CheckUpdate
import com.velvera.live.entity.Gift
import com.velvera.live.entity.League
import com.velvera.live.entity.Live
import com.velvera.live.entity.LoginInfo
import com.velvera.live.entity.Match
import com.velvera.live.entity.ServerConfig
import com.velvera.live.entity.ShareConfig
import com.velvera.live.entity.SystemMessage
import com.velvera.live.entity.User
import com.velvera.live.entity.UserInfo
import com.velvera.live.event.LoginFreeLanEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable

/**
 * A single process-wide instance, so every screen observes the same LiveData and shares the
 * loading flags below.
 */
object GlobalViewModel : IMViewModel<Model>() {

    // 星标主播
    val starAnchor: MutableLiveData<List<Live>> by lazy { MutableLiveData<List<Live>>() }
    /**
     * Set before the starred-anchor request and cleared in onFinish, so a second call made while
     * the request is pending returns without starting another.
     */
    private var isLoadingStarAnchor = false

    // 星标联赛
    val starLeague: MutableLiveData<List<League>> by lazy { MutableLiveData<List<League>>() }
    private var isLoadingStarLeague = false

    // 星标赛事
    val starMatchChanged: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    /**
     * Cache of starred matches keyed by match type; observers learn which key changed through
     * starMatchChanged rather than by observing the map itself.
     */
    val starMatch = HashMap<Int?, List<Match>?>()
    /**
     * Loading flags per type, so requests for different types can run at the same time while a
     * repeat for the same type is ignored.
     */
    private val isLoadingStarMatch = HashMap<Int?, Boolean>()

    // 用户信息
    @get:JvmName("getUserInfoData")
    val userInfo: MutableLiveData<UserInfo> by lazy { MutableLiveData<UserInfo>() }
    private var isLoadingUserInfo = false

    val systemMessages: MutableLiveData<List<SystemMessage>> by lazy { MutableLiveData<List<SystemMessage>>() }
    @get:JvmName("getGiftData")
    val gift: MutableLiveData<List<Gift>> by lazy { MutableLiveData<List<Gift>>() }
    val mainTab: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val anchorTab: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    @get:JvmName("getShareConfigData")
    val shareConfig: MutableLiveData<ShareConfig> by lazy { MutableLiveData<ShareConfig>() }
    @get:JvmName("getServerConfigData")
    val serverConfig: MutableLiveData<ServerConfig> by lazy { MutableLiveData<ServerConfig>() }
    var bannedWords: List<String>? = null
    val guestId: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Guards register so the object is never subscribed to EventBus twice, since the default
     * EventBus rejects a second registration of the same subscriber.
     */
    private var isRegister = false

    override fun createModel() = Model

    /**
     * 获取星标主播
     */
    fun starAnchor() {
        // Logged-out users get null pushed straight away, so observers clear their lists without a
        // network call.
        if (!User.isLogin()) return starAnchor.setValue(null)
        if (isLoadingStarAnchor) return
        isLoadingStarAnchor = true
        model.starAnchor()?.subscribe(object : RequestListener<List<Live>>(this) {
            override fun onFail(e: Throwable) {
                starAnchor.setValue(null)
            }

            override fun onSuccess(result: List<Live>?) {
                starAnchor.setValue(result)
            }

            override fun onFinish() {
                super.onFinish()
                isLoadingStarAnchor = false
            }
        })
    }

    /**
     * 获取星标联赛
     */
    fun starLeague() {
        if (!User.isLogin()) return starLeague.setValue(null)
        if (isLoadingStarLeague) return
        isLoadingStarLeague = true
        model.starLeague()?.subscribe(object : RequestListener<List<League>>(this) {
            override fun onFail(e: Throwable) {
                starLeague.setValue(null)
            }

            override fun onSuccess(result: List<League>?) {
                starLeague.setValue(result)
            }

            override fun onFinish() {
                super.onFinish()
                isLoadingStarLeague = false
            }
        })
    }

    /**
     * 获取星标赛事
     */
    fun starMatch(type: Int?) {
        // User info is refreshed on every call, before the login check, so its starMatch keys used
        // by isStar(match) stay current.
        this.getUserInfo()
        if (!User.isLogin()) {
            // Logging out wipes the cache for every type, yet only the requested type is announced
            // as changed.
            starMatch.clear()
            return starMatchChanged.setValue(type)
        }
        if (isLoadingStarMatch[type] == true) return
        isLoadingStarMatch[type] = true
        model.starMatch(type)?.subscribe(object : RequestListener<List<Match>>(this) {
            override fun onFail(e: Throwable) {
                // A failure stores null for the type rather than leaving the old list, then still
                // notifies observers.
                starMatch[type] = null
                starMatchChanged.setValue(type)
            }

            override fun onSuccess(result: List<Match>?) {
                starMatch[type] = result
                starMatchChanged.setValue(type)
            }

            override fun onFinish() {
                super.onFinish()
                isLoadingStarMatch[type] = false
            }
        })
    }

    fun register() {
        if (isRegister) return
        EventBus.getDefault().register(this)
        isRegister = true
    }

    /**
     * The flag is reset before unregistering, so register works again afterwards.
     */
    fun unRegister() {
        isRegister = false
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLogin(event: IMLoginEvent) {
        // Only a result of 1 is handled; any other result is ignored.
        if (event.result == 1) {
            val iMUser = event.user
            val phone = iMUser?.phonenum
            // A user with a non-empty phone number takes the customer path; the return below skips
            // the guest path even when uid or fastkey is null, in which case no login request is
            // sent at all.
            if (iMUser != null && phone != null && phone.isNotEmpty()) {
                val customerId = iMUser.uid
                val token = iMUser.fastkey
                if (token != null && customerId != null) encryptionCustomerLoginFree(
                    phone,
                    customerId,
                    token
                )
                return
            }
            iMUser?.uid?.let {
                encryptionTouristsFree(it)
            }
        }
    }

    private fun encryptionTouristsFree(customerId: Long) {
        // The map step saves the response data into User.loginInfo before the listener sees it, so
        // it is stored even if the listener later fails.
        model.encryptionTouristsFree(customerId).map {
            User.loginInfo = it?.data
            return@map it
        }.subscribe(object : RequestListener<LoginInfo>() {
            override fun onFail(e: Throwable) {
                loginSuccess.setValue(false)
            }

            override fun onSuccess(result: LoginInfo?) {
                loginSuccess.setValue(true)
                result?.let {
                    User.guestId = it.id
                    // Builds the wallet page URL from the H5 base, a fragment route, the channel,
                    // the login id and token, and a trailing 1; the VIP URL below differs only in
                    // its route.
                    IMApp.setWalletUrl(it.score_h5_url + "#/integralwallet/" + FUIKit.getChannel() + "/" + it.id + "/" + it.token + "/" + "1")
                    IMApp.setVipLevelUrl(it.score_h5_url + "#/viplevel/" + FUIKit.getChannel() + "/" + it.id + "/" + it.token + "/" + "1")
                }
                EventBus.getDefault().post(LoginFreeLanEvent)
            }
        })
    }

    private fun encryptionCustomerLoginFree(phone: String, customerId: Long, token: String) {
        model.encryptionCustomerLoginFree(phone, customerId, token).map {
            User.loginInfo = it?.data
            return@map it
        }.subscribe(object : RequestListener<LoginInfo>() {
            override fun onFail(e: Throwable) {
                loginSuccess.setValue(false)
            }

            override fun onSuccess(result: LoginInfo?) {
                loginSuccess.setValue(true)
                result?.let {
                    // Unlike the guest path, the customer path also sets the web H5 base and then
                    // refreshes user info before posting LoginFreeLanEvent.
                    IMApp.setWebH5Url(it.score_h5_url)
                    IMApp.setWalletUrl(it.score_h5_url + "#/integralwallet/" + FUIKit.getChannel() + "/" + it.id + "/" + it.token + "/" + "1")
                    IMApp.setVipLevelUrl(it.score_h5_url + "#/viplevel/" + FUIKit.getChannel() + "/" + it.id + "/" + it.token + "/" + "1")
                }
                getUserInfo()
                EventBus.getDefault().post(LoginFreeLanEvent)
            }
        })
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        // Same pattern as the starred loaders: null when logged out, single request at a time,
        // null on failure.
        if (!User.isLogin()) return userInfo.setValue(null)
        if (isLoadingUserInfo) return
        isLoadingUserInfo = true
        model.getUserInfo()?.subscribe(object : RequestListener<UserInfo>(this) {
            override fun onFail(e: Throwable) {
                userInfo.setValue(null)
            }

            override fun onSuccess(result: UserInfo?) {
                userInfo.setValue(result)
            }

            override fun onFinish() {
                super.onFinish()
                isLoadingUserInfo = false
            }
        })
    }

    /**
     * 获取礼物
     */
    fun getGift() {
        model.getGift()?.subscribe(object : RequestListener<List<Gift>>(this) {
            override fun onFail(e: Throwable) {
                gift.setValue(null)
            }

            override fun onSuccess(result: List<Gift>?) {
                gift.setValue(result)
            }
        })
    }

    /**
     * 送礼
     */
    fun sendGift(gift: Gift, roomId: String?) {
        // Both callbacks are empty, so callers get no result or error from sending a gift.
        model.sendGift(gift.id, roomId)?.subscribe(object : RequestListener<Boolean>(this) {
            override fun onFail(e: Throwable) {
            }

            override fun onSuccess(result: Boolean?) {
            }
        })
    }

    /**
     * 获取分享配置
     */
    private fun getShareConfig() {
        model.getShareConfig().subscribe(object : RequestListener<ShareConfig>() {
            override fun onSuccess(result: ShareConfig?) {
                shareConfig.setValue(result)
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    /**
     * 获取服务配置
     */
    fun getServerConfig() {
        model.getServerConfig().subscribe(object : RequestListener<ServerConfig>() {
            override fun onFail(e: Throwable) {
                ToastUtil.toastLongMessage("网络连接异常,请检查您的网络")
            }

            override fun onSuccess(result: ServerConfig?) {
                serverConfig.setValue(result)
                // Reads back the value just set, since setValue updates LiveData synchronously;
                // the start-up image and URL are stored under fixed Config keys and the image is
                // then downloaded.
                Config.putString("LAUNCH_UP_IMG", serverConfig.value?.start_up_img)
                Config.putString("LAUNCH_UP_URL", serverConfig.value?.start_up_url)
                ImageUtil.downImage(serverConfig.value?.start_up_img,null)
            }
        })
    }

    /**
     * 获取APP版本升级信息
     * @param version 版本号
     * @param uid 会员ID或游客标识
     * @param check_type 1:游客获取接口 2:会员获取接口
     *
     */
    private fun getVersionApp(version: String, uid: String, check_type: Int): Observable<Response<CheckUpdate>> {
        return model.getVersionApp(version, uid, check_type)
    }

    /**
     * 敏感词
     */
    private fun loadBannedWords() {
        model.getBannedWords().subscribe(object : RequestListener<List<String>>() {
            override fun onSuccess(result: List<String>?) {
                // A null result keeps the previous list; bannedWords stays null until the first
                // successful load.
                result?.let { bannedWords = result }
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    /**
     * 获取系统消息
     */
    private fun getSystemMessage() {
        model.getSystemMessage().subscribe(object : RequestListener<List<SystemMessage>>() {
            override fun onSuccess(result: List<SystemMessage>?) {
                systemMessages.setValue(result)
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    /**
     * 完成任务
     */
    fun completeTask(taskId: String?) {
        model.completeTask(taskId)?.subscribe(object : RequestListener<Boolean>() {
            override fun onSuccess(result: Boolean?) {
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    fun isStar(anchorUserId: String?): Boolean {
        // Parses the id with toLong, which throws NumberFormatException for a non-numeric string;
        // an empty or unloaded list gives false.
        return starAnchor.value?.takeIf { !it.isNullOrEmpty() }?.firstOrNull { it?.userId == anchorUserId?.toLong() } != null
    }

    fun isStar(league: League?): Boolean {
        // Relies on League equality in contains; an empty or missing list gives false.
        return starLeague.value?.takeIf { !it.isNullOrEmpty() }?.contains(league) == true
    }

    fun isStar(match: Match?): Boolean {
        // Looks for the key built as id, underscore, type; for id 5 and type 2 that is "5_2".
        return userInfo.value?.starMatch?.contains(match?.id.toString() + "_" + match?.type) == true
    }

    /**
     * Starts four independent requests; nothing orders their completion.
     */
    fun sync() {
        getShareConfig()
        getSystemMessage()
        getServerConfig()
        loadBannedWords()
    }

    /**
     * Clears starred data and user info on logout; starMatchChanged is signalled with 1 so
     * observers re-read the emptied map.
     */
    fun exit() {
        starAnchor.setValue(null)
        starLeague.setValue(null)
        starMatch.clear()
        starMatchChanged.setValue(1)
        userInfo.setValue(null)
    }

    /**
     * 是否过期
     * @param msgTime 消息发送时间(s)
     *
     */
    fun isOutOfDate(msgTime: Long): Boolean {
        // messageOverTime is in days and msgTime in seconds; with msgTime 1000 and 2 days the
        // deadline is (1000 + 172800) × 1000 = 173,800,000 ms, and a value of 0 or a missing
        // config means messages never expire.
        val messageOverTime = serverConfig.value?.messageOverTime ?: 0
        return messageOverTime > 0 && System.currentTimeMillis() - (msgTime + messageOverTime * 24 * 60 * 60) * 1000 > 0
    }

    /**
     * 检查更新
     */
    fun checkUpdate(context: Context) {
        val checkType: Int
        val id: String?
        if (User.isLogin()) {
            checkType = 2
            id = User.id.toString()
        } else {
            checkType = 1
            id = User.loginInfo?.identifier
        }
        if (id != null) {
            getVersionApp(FUIKit.getVersion(), id, checkType).subscribe(object : RequestListener<CheckUpdate>() {
                override fun onSuccess(result: CheckUpdate?) {
                    object : AskDialog.Callback {
                        override fun onPositive() {
                            result?.let { FUIKit.openBrowser(context, it.up_url) }
                        }

                        override fun onNegative() {
                        }

                    }.let { callback ->
                        result?.up_notice?.let {
                            // A forced update takes precedence over an optional one, and no dialog
                            // is shown when up_notice is null.
                            if (result.is_force == 1) {
                                AskDialog.showForceUpdate(context, it, callback)
                            } else if (result.is_up == 1) {
                                AskDialog.showUpdate(context, it, callback)
                            }
                        }
                    }
                }

                override fun onFail(e: Throwable) {
                }
            })
        }
    }

    /**
     * 是否已登录，未登录时打开登录页
     */
    fun checkLogin(): Boolean {
        if (User.isLogin()) {
            return true
        }
        // Uses the application context to open the login screen, and still returns false so
        // callers stop their action.
        LoginActivity.start(App.getApplicationContext())
        return false
    }

    /**
     * 用星号屏蔽内容中的敏感词
     */
    fun secretContent(content: String): String {
        var newContent = content
        // Words are replaced in list order, so later words are matched against text where earlier
        // ones are already masked; "abc" becomes "***".
        bannedWords?.filterNotNull()?.takeIf { it.isNotEmpty() }?.let {
            it.forEach { bannedWord ->
                newContent = newContent.replace(bannedWord, secret(bannedWord))
            }
        }
        return newContent
    }

    private fun secret(word: String?): String {
        // Words of 1 to 9 characters get one star per character; longer words, or a null word, get
        // exactly ten stars.
        return when (word?.length) {
            1 -> {
                "*"
            }
            2 -> {
                "**"
            }
            3 -> {
                "***"
            }
            4 -> {
                "****"
            }
            5 -> {
                "*****"
            }
            6 -> {
                "******"
            }
            7 -> {
                "*******"
            }
            8 -> {
                "********"
            }
            9 -> {
                "*********"
            }
            else -> {
                "**********"
            }
        }
    }
}
