/*
 * Shows a group's QR code page. The name and avatar come from the group info FIMManager returns
 * for groupId. Two rx requests then run, each taking groupId converted to Int. The invite-code
 * request only prints its result. The QR-code request loads the image and an expiry date into the
 * layout. A failure in either request posts an InviteDataEvent carrying null instead of updating
 * this screen.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.GroupQRCode
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.event.InviteDataEvent
import com.solrenor.lib.gone
import com.solrenor.lib.load
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.solrenor.lib.utils.TimeUtil
import com.solrenor.lib.vm.DefaultViewModel

import java.util.Objects

import org.greenrobot.eventbus.EventBus

import rx.Observer

/**
 * 描述：群二维码
 */
class GQrCodeActivity : BaseStatefulActivity<DefaultViewModel>() {

    private val groupId by lazy { intent.getLongExtra("groupId", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_qrcode)

        val group = FIMManager.getInstance().getGroupsInfo(groupId)
        // The avatar view is filled only when there is at least one head URL; otherwise the
        // layout's default image stays.
        if (group.headUrls != null && group.headUrls.size > 0) {//群头像
            val default_header = findViewById<UserIconView>(R.id.header)
            default_header.setIconUrls(group.headUrls as List<Objects>)
        }
        val name = findViewById<TextView>(R.id.nickName)
        name.text = group.groupname
        val myAddress = findViewById<TextView>(R.id.myAddress)
        // The address line from the shared layout is hidden on this page.
        myAddress.gone()
        getGroupCodeByGroupKey()
        getGroupQRCode()
    }

    /**
     * 生成这个群的邀请码
     */
    private fun getGroupCodeByGroupKey() {
        // The API takes an Int, so the Long id is narrowed with toInt().
        val getTrendsDataApi = FIMManager.getInstance().getGroupCodeByGroupKey(
                groupId.toInt())
        getTrendsDataApi.subscribe(object : Observer<HttpData<String>> {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable) {
                // On failure, subscribers of InviteDataEvent receive null.
                EventBus.getDefault().post(InviteDataEvent.getInstance(null))
            }

            override fun onNext(httpData: HttpData<String>) {
                // The returned invite code is only logged and not shown.
                println("getGroupCodeByGroupKey$httpData")
            }
        })
    }

    /**
     * 生成这个群的二维码
     */
    private fun getGroupQRCode() {
        val getTrendsDataApi = FIMManager.getInstance().getGroupQRCode(groupId.toInt())
        getTrendsDataApi.subscribe(object : Observer<GroupQRCode> {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable) {
                EventBus.getDefault().post(InviteDataEvent.getInstance(null))
            }

            override fun onNext(data: GroupQRCode) {
                println("getGroupCodeByGroupKey" +  data.toString())
                val ivQrcode = findViewById<ImageView>(R.id.qrcode)
                load(ivQrcode,data.groupqrcode)
                // The month from TimeUtil gets 1 added, so a zero-based value of 0 is shown as "1
                // 月"; the day is used as returned.
                var time = (TimeUtil.getMonth(data.expiretm.toLong()) + 1).toString() + " 月 " +  TimeUtil.getDate(data.expiretm.toLong()) + " 日"
                val tvTimeOut = findViewById<TextView>(R.id.tvTimeOut)
                // The seven-day wording is fixed text; only the date in brackets comes from
                // expiretm.
                tvTimeOut.text = "该二维码7天内(" + time + ")有效，重新进入将更新"

            }
        })
    }

    companion object {

        /**
         * Passes groupId under the key that the lazy groupId property reads.
         */
        fun start(context: Context, groupId: Long?) {
            val intent = Intent(context, GQrCodeActivity::class.java)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }
}
