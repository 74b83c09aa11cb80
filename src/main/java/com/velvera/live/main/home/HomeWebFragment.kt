/*
 * Shows the home screen as an H5 page inside the shared web fragment, and loads its home route
 * once a login-free event arrives or the H5 address is already known. On view creation the
 * fragment registers with EventBus, which it leaves in onDestroy, and adds an "android" object for
 * page scripts. Calls to that object open an in-app web page. onEventLoginFree appends the user
 * and session values from getData to the route and loads the result.
 */
package com.velvera.live.main.home

import android.content.Context
import android.view.View
import android.webkit.JavascriptInterface

import com.solrenor.im.IMApp
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.fim.FIMUtils
import com.just.agentweb.AgentWeb
import com.velvera.base.R
import com.velvera.base.fragment.WebViewFragment
import com.velvera.live.entity.User
import com.velvera.live.event.LoginFreeLanEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeWebFragment : WebViewFragment() {
    override fun getContentLayout(): Int {
        return R.layout.fragment_home_web
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // EventBus throws if the same subscriber registers twice, and the content view can be
        // created again for one fragment instance, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // When the fragment has no context, null is passed in place of the interface object.
        agentWeb.jsInterfaceHolder.addJavaObject(
            "android", context?.let {
                AndroidInterface(agentWeb, it, object : AgentWebJsInterfaceCallback {
                    override fun toWeb(url: String, data: String) {
                        WebActivity.start(context, url)
                    }

                    override fun toBrowser(url: String) {
                        FIMUtils.openUrl(context, url)
                    }
                })
            })
        // A page made after the login has its address already.
        if (IMApp.webH5Url != null) onEventLoginFree(LoginFreeLanEvent)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it drives the WebView loader.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLoginFree(event: LoginFreeLanEvent) {
        // The address takes the form
        // "{webH5Url}#/home/{channel}/{id}/{token}/1/{phone}/{fastKey}/{uid}/ios", with the
        // segments coming from getData.
        val currentUrl = "${IMApp.webH5Url}#/home/${getData()}"
        agentWeb.urlLoader.loadUrl(currentUrl)
    }

    // Builds the path segments appended to the H5 home route
    private fun getData(): String {
        val uid = UserData.uid
        // When there is no user, phone is empty. When the user exists but phonenum is null,
        // Kotlin's nullable toString yields the text "null".
        val phone: String = if (UserData.getUser() != null) UserData.getUser()?.phonenum.toString() else ""
        val id: String = if (User.id != null) User.id.toString() else ""
        var token = ""
        if (User.token != null) {
            token = User.token!!
        }
        // Segments are joined with "/" and are not encoded, so any value that contains "/" shifts
        // the positions of the later segments.
        return  FUIKit.getChannel() + "/" + id + "/" + token + "/1/" +
                phone + "/" + UserData.fastKey + "/" + uid + "/ios"
    }


    interface AgentWebJsInterfaceCallback {
        fun toBrowser(url: String)

        fun toWeb(url: String, data: String)
    }

    class AndroidInterface(
        var agent: AgentWeb,
        var context: Context,
        var interfaceCallBack: AgentWebJsInterfaceCallback
    ) {
        @JavascriptInterface
        fun toWeb(path: String, data: String) {
            interfaceCallBack.toWeb(path, data)
        }
    }
}
