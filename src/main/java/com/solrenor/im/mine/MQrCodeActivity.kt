/*
 * Shows the current user's avatar, nickname and QR-code image. All three are read once from
 * UserData in onCreate, so changes made while the screen is open appear only after it is reopened.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.solrenor.R
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.loadRound
import com.solrenor.lib.vm.DefaultViewModel

class MQrCodeActivity : BaseStatefulActivity<DefaultViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_my_qrcode)
        loadRound(findViewById<ImageView>(R.id.header), UserData.getUser()?.headurl, R.mipmap.default_head)
        findViewById<TextView>(R.id.nickName).text = UserData.getUser()?.nickname
        // The QR code is loaded through the same round-image helper as the avatar, but without a
        // placeholder argument.
        loadRound(findViewById<ImageView>(R.id.qrcode), UserData.getUser()?.qrcode)

    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, MQrCodeActivity::class.java))
        }
    }

}
