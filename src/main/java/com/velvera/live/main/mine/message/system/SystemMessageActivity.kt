/*
 * Shows a title-bar screen holding one list of system messages. onCreate sets the shared recycler
 * layout, after which the lazy recyclerView is found in it and bound to a SystemMessageAdapter;
 * start opens the screen from any Context.
 */
package com.velvera.live.main.mine.message.system

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.activity.BaseTitleBarActivity
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.live.R

class SystemMessageActivity : BaseTitleBarActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SystemMessageActivity::class.java))
        }
    }

    /**
     * Found on first access, so it must not be read before setContentView has run in onCreate.
     */
    private val recyclerView: RecyclerView by lazy {
        findViewById(R.id.recycler_view)
    }

    private val adapter: SystemMessageAdapter by lazy {
        SystemMessageAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_recycler_view)
        recyclerView.setBackgroundColor(ColorUtils.getColor(R.color._F7F7F7))
        recyclerView.adapter = adapter
    }
}
