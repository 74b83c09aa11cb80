/*
 * Lets the user edit one user's alias. The field is prefilled with the current alias, and a
 * title-bar icon sends the edited text to modifyAlias. The outcome is handled when an
 * AliasChangeEvent arrives on the main thread. Success shows a toast and closes the screen, while
 * failure shows a toast and keeps the screen open for another try. The subscription is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.solrenor.im.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.event.AliasChangeEvent
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RemarkMdyActivity : BaseStatefulActivity<DefaultViewModel>() {
    /**
     * A missing or null extra reads as 0.
     */
    private val userId by lazy { intent.getLongExtra("userId", 0) }

    companion object {
        fun start(context: Context, userId: Long?) {
            val intent = Intent(context, RemarkMdyActivity::class.java)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mdy_remark)

        titleBar.addIconMenu(R.mipmap.dy_mo2, object : View.OnClickListener {
            override fun onClick(v: View?) {
                val text = findViewById<EditText>(R.id.mdyRemark).text.toString()
                // The alias calls take an Int id, so the Long extra is narrowed. The click only
                // sends the request, and closing is left to the event handler.
                FIMManager.getInstance().modifyAlias(userId.toInt(), text)
            }
        })
        EventBus.getDefault().register(this)
        val name = FIMManager.getInstance().getAlias(userId.toInt())
        findViewById<EditText>(R.id.mdyRemark).setText(name)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAliasModify(event: AliasChangeEvent) {
        // A null user in the event is the failure case.
        if (event.user != null) {
            ToastUtil.toastShortMessage("设置成功")
            finish()
        } else {
            ToastUtil.toastShortMessage("设置失败")
        }
    }
}
