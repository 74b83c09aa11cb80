/*
 * Settings screen that shows the user's fid, nickname and avatar, and opens editors for the
 * nickname, signature, address and QR code. refresh reads UserData afresh each time. It runs once
 * in onCreate and again on every UserChangeEvent, which arrives on the main thread between
 * registration in onCreate and unregistration in onDestroy. Tapping the avatar row opens a content
 * picker. The picked Uri is uploaded through FIMManager, and the returned file URL is passed to
 * setHeadUrl. The QR row opens login instead when the user is not logged in.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.solrenor.R
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.UserChangeEvent
import com.solrenor.lib.getDimen
import com.solrenor.lib.http.api.been.UpLoadBean
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.vm.DefaultViewModel
import com.solrenor.lib.activity.BaseStatefulActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observer

class UserSettingActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, UserSettingActivity::class.java))
        }
    }

    /**
     * Ties the picker launched in selectPhoto to its result in onActivityResult.
     */
    private val REQUEST_CODE_PHOTO = 1013

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_userinfo)

        findViewById<ListItem>(R.id.header).setOnClickListener {
            selectPhoto()
        }
        findViewById<ListItem>(R.id.nickName).setOnClickListener {
            MdyNickActivity.start(it.context)
        }
        findViewById<ListItem>(R.id.qrcode).setOnClickListener {
            if (UserData.isLogin()) {
                MQrCodeActivity.start(it.context)
            } else {
                LoginActivity.start(it.context)
            }
        }

        findViewById<ListItem>(R.id.personSign).setOnClickListener {
            MdySignActivity.start(it.context)
        }

        findViewById<ListItem>(R.id.myAddress).setOnClickListener {
            MdyAddrActivity.start(it.context)
        }

        EventBus.getDefault().register(this)
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserChangeEvent(event: UserChangeEvent) {
        refresh()
    }

    private fun refresh() {
        // With no user, the null fid is turned into the text "null" by toString.
        findViewById<ListItem>(R.id.fidText).setEndTitle(UserData.getUser()?.fid.toString() + "")
        findViewById<ListItem>(R.id.nickName).setEndTitle(UserData.getUser()?.nickname)
        // The avatar's end view is resized to a dp30 square before the image is loaded into it,
        // with dp15 passed to setEndImage.
        findViewById<ListItem>(R.id.header).apply {
            val params = endView.layoutParams
            params.width = getDimen(R.dimen.dp30)
            params.height = getDimen(R.dimen.dp30)
            endView.layoutParams = params
        }.setEndImage(UserData.getUser()?.headurl, getDimen(R.dimen.dp15))
    }

    private fun selectPhoto() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The picked content comes back to onActivityResult under REQUEST_CODE_PHOTO.
        startActivityForResult(intent, REQUEST_CODE_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        println("=============>$requestCode======>$requestCode")
        // Only the request code and a non-null intent are checked; the result code is not.
        if (requestCode == REQUEST_CODE_PHOTO && data != null) {
            data.data?.let {
                // Upload the picked image and use it as the new avatar.
                uploadHeadImg(it)
            }
        }
    }

    private fun uploadHeadImg(uri: Uri) {
        // If uploadFile returns null, the safe call skips the subscription and nothing is
        // uploaded.
        FIMManager.getInstance().uploadFile(uri)?.subscribe(object : Observer<UpLoadBean> {
            // Upload errors are only printed, and the avatar stays unchanged.
            override fun onError(e: Throwable?) {
                println("=========>" + e?.toString())
            }

            override fun onNext(t: UpLoadBean?) {
                println("=========>" + t?.fileurl)
                // fileurl may be null here, and it is passed to setHeadUrl as is.
                FIMManager.getInstance().setHeadUrl(t?.fileurl)
            }

            override fun onCompleted() {

            }

        })
    }

}
