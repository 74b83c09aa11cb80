/*
 * Shows the current user's avatar, nickname and a QR code built from their download link and fid,
 * and wires the copy-link and share buttons once invite data arrives. onCreate fills the static
 * parts from UserData, registers on the default EventBus, then asks FIMManager for invite data.
 * The reply comes back as an InviteDataEvent on the main thread, and its handler binds both
 * buttons to that data. Until an event with non-null data arrives, those two buttons have no
 * listeners. onDestroy unregisters from the bus.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.InviteData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.InviteDataEvent
import com.solrenor.lib.getDimen
import com.solrenor.lib.loadRound
import com.solrenor.lib.utils.ImageUtil
import com.solrenor.lib.utils.QRCodeUtil
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import com.solrenor.im.util.ClipboardUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ShareActivity::class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_share)


        findViewById<ImageView>(R.id.header).loadRound(UserData.getUser()?.headurl, R.mipmap.default_head)
        findViewById<TextView>(R.id.nickName).text = UserData.getUser()?.nickname

        // Registering before the request lets a reply posted during getInviteData still reach
        // onInviteDataEvent.
        EventBus.getDefault().register(this)
        // Result arrives through onInviteDataEvent
        FIMManager.getInstance().getInviteData()

        // With no user, both templates render as "null", giving "null?fid=null".
        val link = "${UserData.getUser()?.downurlcode}?fid=${UserData.getUser()?.fid}"
        // The QR code is square, dp100 on each side; a null bitmap leaves the ImageView unchanged.
        QRCodeUtil.createQRCodeBitmap(link, getDimen(R.dimen.dp100),
                getDimen(R.dimen.dp100), "UTF-8", "L", "2",
                getColor(R.color.black), getColor(R.color.white))?.let {
            findViewById<ImageView>(R.id.qrcode).setImageBitmap(it)
        }

        findViewById<ImageView>(R.id.saveImage).setOnClickListener {
            // The toast shows only when shotScreen reports success; a failure is silent.
            if (ImageUtil.shotScreen(this@ShareActivity)) {
                ToastUtil.toastLongMessage("已保存到系统相册")
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The listeners capture this inviteData, so each later event replaces them with ones bound to
     * the newer data.
     */
    private fun initData(inviteData: InviteData) {
        findViewById<ImageView>(R.id.copyLink).setOnClickListener {
            ClipboardUtil.copy(inviteData.inviteqrcodeurl, "邀请")
            ToastUtil.toastLongMessage("已复制")
        }

        findViewById<ImageView>(R.id.btnMore).setOnClickListener {
            share(inviteData.qrcodecontent)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInviteDataEvent(event: InviteDataEvent) {
        // Events without invite data are ignored, so any listeners set earlier stay in place.
        event.inviteData?.let { initData(it) }
    }


    private fun share(share: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, share)
        // The chooser title is the activity's own title.
        startActivity(Intent.createChooser(intent, title))
    }
}
