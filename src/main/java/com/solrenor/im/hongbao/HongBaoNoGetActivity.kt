/*
 * An activity opened with a chat id that shows its layout and stays registered with EventBus from
 * onCreate until onDestroy.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus

class HongBaoNoGetActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        /**
         * A null chatId is stored as a null extra, so the lazy reader below gets the default 0.
         */
        fun start(context: Context, chatId: Long?) {
            val intent = Intent(context, HongBaoNoGetActivity::class.java)
            intent.putExtra("chatId", chatId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_hongbao_not_get)
        EventBus.getDefault().register(this)
    }

    private val chatId: Long by lazy {
        intent.getLongExtra("chatId", 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
