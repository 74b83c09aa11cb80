/*
 * Shows the incoming friend applications and lets the user accept them or scan a QR code. The list
 * is filled from two sources, and each replaces the adapter's data: the IMApp.application live
 * data observed in onCreate, and the sticky ApplyFriendEvent that follows the
 * FIMManager.getApplyFriendList request made in onResume. Accepting a row calls
 * FIMManager.handleFriendApply, and the ApplyHandleEvent that comes back updates the matching rows
 * and lowers the unread count. Scanned text reaches handlerContent in one of two ways: directly as
 * ScanResult JSON, or, for recognised links, after FIMManager resolves them and posts a ScanEvent.
 */
package com.solrenor.im.friends

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.im.conversion.AddFriendActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.data.ScanResult
import com.solrenor.lib.entity.FriendApply
import com.solrenor.lib.event.ApplyFriendEvent
import com.solrenor.lib.event.ApplyHandleEvent
import com.solrenor.lib.event.ScanEvent
import com.solrenor.lib.utils.StringUitls
import com.solrenor.lib.utils.TimeUtil
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.zxing.activity.CaptureActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApplicationActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Resolved lazily, so it must first be touched after setContentView has run in onCreate.
     */
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    /**
     * Row data and the child click listener live on its inner Adapter, reached here as
     * adapter.adapter.
     */
    private val adapter by lazy { ApplicationAdapter() }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ApplicationActivity::class.java))
        }
    }
    private val REQ_QR_CODE = 11002
    private val REQ_PERM_CAMERA = 11003
    private val REQ_PERM_EXTERNAL_STORAGE = 11004
    private val INTENT_EXTRA_KEY_QR_SCAN: String = "qr_scan_result"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_apply_list)
        titleBar.addIconMenu(R.mipmap.icon_rig_sao, View.OnClickListener { view ->
            // 跳转到扫码页面
            startQrCode()
        })
        // Child clicks are registered per row only for buttonAccept in onBindViewHolder, and
        // getOrNull skips a position that no longer exists in the data.
        adapter.adapter.setOnItemChildClickListener { view, i ->
            adapter.adapter.data?.getOrNull(i)?.let {
                if (it is FriendApply) {
                    if (view.id == R.id.buttonAccept) {
                        accept(it)
                    }
                }
            }
        }
        // Inside apply, a bare adapter means RecyclerView.adapter, so the qualified this is needed
        // to pick the activity's field.
        recyclerView.apply {
            adapter = this@ApplicationActivity.adapter
        }
        // Each emission replaces the whole list, and the data setter then calls onDataChanged.
        IMApp.application.observe(this, Observer {
                t -> adapter.adapter.data = t
        })
        findViewById<LinearLayout>(R.id.search).setOnClickListener {
            AddFriendActivity.start(it.context)
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscriptions are active only between onResume and onPause, and registering delivers the
        // last sticky ApplyFriendEvent at once.
        EventBus.getDefault().register(this)
        // The answer comes back as an ApplyFriendEvent, not as a return value.
        FIMManager.getInstance().getApplyFriendList()
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Camera permission is checked first and storage permission second, and each request returns
     * without opening the scanner, which only starts when both are already granted.
     */
    private fun startQrCode() {
        // 申请权限
        // 申请 CAMERA 权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.CAMERA),
                REQ_PERM_CAMERA)
            return
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                REQ_PERM_EXTERNAL_STORAGE)
            return
        }
        // 二维码扫码
        var intent = Intent(this, CaptureActivity::class.java)
        startActivityForResult(intent, REQ_QR_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //扫描二维码/条码回传
        if (requestCode == REQ_QR_CODE && resultCode == RESULT_OK) {
            // The scanner puts its text under the INTENT_EXTRA_KEY_QR_SCAN extra.
            val bundle = data!!.extras
            val scanResult = bundle!!.getString(INTENT_EXTRA_KEY_QR_SCAN)
            System.out.println(scanResult)

            barcodeReceived(scanResult)

        }
    }

    /**
     * Empty text shows a toast, and http or https links are checked for key freelan. Any other
     * text is parsed as ScanResult JSON. For example, a link with key freelan and type 4, or with
     * no numeric type, falls through to WebActivity, while type 2 is sent to FIMManager.
     */
    private fun barcodeReceived(result: String?) {
        if (result == null || result.isEmpty()) {
            ToastUtil.toastShortMessage("无效二维码")
        } else if (result.startsWith("https://") || result.startsWith("http://")) {

            val key = StringUitls.getQueryVariable(result, "key")
            if (key == "freelan"){

                val type = StringUitls.getQueryVariable(result, "type")
                // A missing or non-numeric type is treated as an unknown type.
                when (type?.toIntOrNull()) {
                    1, 3, 2, 5 -> {
                        // The resolved content arrives later through onQRCodeEvent as a ScanEvent.
                        FIMManager.getInstance().getQRCodeContent(result)
                        return
                    }
                }

            }
            // Reached for every link that is not a freelan link of type 1, 2, 3 or 5.
            WebActivity.start(this, result)

        } else {
            // Plain text is expected to be ScanResult JSON; malformed JSON is shown as an invalid code.
            val scanResult: ScanResult = try {
                Gson().fromJson(result, ScanResult::class.java)
            } catch (e: JsonSyntaxException) {
                ToastUtil.toastShortMessage("无效二维码")
                return
            }
            handlerContent(scanResult)
        }
    }

    private fun accept(application: FriendApply) {
        handleApply(1, application)
    }

    /**
     * Accept passes type 1, which later comes back as ApplyHandleEvent.handleType.
     */
    private fun handleApply(type: Int, application: FriendApply) {
        FIMManager.getInstance().handleFriendApply(application.uid, type)
    }

    /**
     * Because it is sticky, a list posted while the activity was paused is still delivered when it
     * registers again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onApplyFriendListEvent(event: ApplyFriendEvent) {
        adapter.adapter.data = event.applyList
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplyHandleEvent(event: ApplyHandleEvent) {
        // The same row objects are copied into a new list, with applyState changed in place for
        // the matching uid. Assigning the list goes through the setter so the rows redraw, and a
        // handled row with type 1 then shows buttonAddText instead of buttonAccept.
        hideLoading()
        val newList = mutableListOf<FriendApply>()
        adapter.adapter.data?.forEach {
            if (it.uid == event.uid) {
                it.applyState = event.handleType
            }
            newList.add(it)
        }
        adapter.adapter.data = newList
        // The count is lowered once per handled event and never goes below zero.
        if(IMApp.applicationUnreadCount > 0){
            IMApp.applicationUnreadCount = IMApp.applicationUnreadCount - 1
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQRCodeEvent(event: ScanEvent) {
        // A result of 0 means FIMManager parsed the content; any other value shows the failure
        // toast.
        if (event.result == 0) {
            val scanResult = event.scanResult
            handlerContent(scanResult)
        } else {
            ToastUtil.toastLongMessage("二维码内容解析失败")
        }
    }

    /**
     * Content whose key is not freelan is ignored without any message. Types 1 and 6 open member
     * details by uid or by fid.
     */
    private fun handlerContent(result: ScanResult) {
        if (result.key == "freelan") {
            // 我们自己的二维码，尝试解析
            if (result.type == 1) {
                //个人二维码
                MemberDetailActivity.start(this@ApplicationActivity, result.uid.toLong(), 0, result.phonenum)
            } else if (result.type == 6) {
                MemberDetailActivity.start(this@ApplicationActivity, 0, result.fid.toLong(), "")
            } else if (result.type == 3) {
                // 入群二维码
                val now = TimeUtil.getCurrentTime() / 1000
                val expiretime: Long = result.expiretm.toLong()
                if (now > expiretime) {
                    ToastUtil.toastShortMessage("该群二维码已过期")
                } else {
                    GroupJoinConfirmActivity.start(this, result.groupkey.toLong(), result.expiretm, result.verify, result.uid, result.type)
                }
            } else if (result.type == 5) {
                // APP 扫码登录 PC/WEB 端
                AuthScanLoginActivity.start(this@ApplicationActivity, result.pcflow, result.expiretm, result.pckey)
            } else {
                // Any type other than 1, 3, 5 or 6 ends here.
                ToastUtil.toastShortMessage("APP版本太低，无法识别此二维码")
            }
        }
    }
}
