/*
 * A centered dialog for opening one red packet. show() packs the packet id, group id and text into
 * the fragment arguments; once the view exists, the dialog requests the packet info and registers
 * with EventBus, and tapping imgOpen asks FIMManager to claim the packet. The claim answer arrives
 * as a RedBagGetEvent, whose result code decides the stored packet status, any toast, which screen
 * opens next and whether the dialog closes. Registration lasts until onDestroy.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseDialog
import com.solrenor.lib.data.RedBagInfo
import com.solrenor.lib.entity.MessageRedBag
import com.solrenor.lib.event.RedBagGetEvent
import com.solrenor.lib.event.RedBagInfoEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.loadRound
import com.solrenor.lib.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HongBaoDialog : BaseDialog() {
    companion object {
        /**
         * Does nothing unless context is an AppCompatActivity, since showing needs its
         * supportFragmentManager; the tag is the new fragment's hash code.
         */
        fun show(context: Context, redBagId: Int, content: String, groupId: Long) {
            (context as? AppCompatActivity)?.apply {
                val dialogFragment = HongBaoDialog()
                dialogFragment.callback = dialogFragment.callback
                val arg = Bundle().apply {
                    putInt("redBagId", redBagId)
                    putLong("groupId", groupId)
                    putString("content", content)
                }
                dialogFragment.arguments = arg
                dialogFragment.show(supportFragmentManager, dialogFragment.hashCode().toString())
            }
        }
    }

    interface Callback {
        fun onPositive(password: String)
        fun onNegative()
    }

    private var callback: Callback? = null

    override fun getGravity(): Int = Gravity.CENTER
    override fun getLayout(): Int = R.layout.dialog_fr_get_hongbao

    /**
     * Each argument is read lazily; with no arguments the id falls back to 0, the group id to 0L
     * and the text to null.
     */
    private val redBagId: Int by lazy { arguments?.getInt("redBagId") ?: 0 }
    private val groupId: Long by lazy { arguments?.getLong("groupId") ?: 0L }
    private val content: String? by lazy { arguments?.getString("content") }

    override fun getMargin(): Int {
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.imgOpen)
            .setOnClickListener {
                FIMManager.getInstance().getRedBag(redBagId)
            }
        view.findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener {
                dismiss()
            }

        view.findViewById<TextView>(R.id.tvSubTitle).text = content
        FIMManager.getInstance().getRedBagInfo(redBagId)

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private var bagInfo: RedBagInfo? = null

    /**
     * Stores the received info and fills in the sender's avatar and name; events without bagInfo
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayAuth(event: RedBagInfoEvent) {
        if (event.bagInfo == null) {
            return
        }
        bagInfo = event.bagInfo
        view!!.findViewById<ImageView>(R.id.header).loadRound(event.bagInfo.headurl)
        view!!.findViewById<TextView>(R.id.tvNickName).text = event.bagInfo.nickname + "发出的红包"
    }

    /**
     * Overloaded by event type, so EventBus sends claim results here and info results to the
     * handler above. Any result other than 1, 5, 4 or 8 leaves the dialog open with nothing
     * changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayAuth(event: RedBagGetEvent) {
        // Result 1 stores status 1 and opens the group detail screen when FIMUtils says groupId is
        // a group, otherwise the single-packet detail screen.
        if (event.result == 1) {
            MessageRedBag.setRedBagStatus(redBagId, 1)

            context?.let {
                if (FIMUtils.isGroup(groupId)) {
                    HongBaoPSQDetailActivity.start(it, redBagId, content)
                } else {
                    HongBaoDetailActivity.start(it, redBagId)
                }
            }
            dismiss()
            return
        }

        // Result 5 also stores status 1 but always opens the single-packet detail screen, after a
        // toast and dismissal.
        if (event.result == 5) {
            MessageRedBag.setRedBagStatus(redBagId, 1)
            ToastUtil.toastShortMessage("您已经领取过该红包")
            dismiss()

            context?.let {
                HongBaoDetailActivity.start(it, redBagId)
            }
            return
        }

        // Result 4 requests the info again, replaces this dialog with HongBaoOpenedDialog and
        // stores status 4.
        if (event.result == 4) {
            //领取完了
            FIMManager.getInstance().getRedBagInfo(redBagId)
            dismiss()
            context?.let {
                HongBaoOpenedDialog.show(it, redBagId, content)
            }
            MessageRedBag.setRedBagStatus(redBagId, 4)
            return
        }

        // Result 8 shows a toast, stores status 8 and only closes, opening no other screen.
        if (event.result == 8) {
            ToastUtil.toastShortMessage("该红包已过期")
            MessageRedBag.setRedBagStatus(redBagId, 8)
            dismiss()
            return
        }
    }

}
