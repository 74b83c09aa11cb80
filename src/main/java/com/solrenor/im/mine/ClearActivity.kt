/*
 * Shows the current cache size on a single row. After the user confirms a dialog, it clears cached
 * files through DataCleanManager and all messages through FIMManager. refresh reads the size
 * again, so it runs once in onCreate and again after clearing to show the new total.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solrenor.R
import com.solrenor.im.common.AskDialog
import com.solrenor.im.util.DataCleanManager
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel

class ClearActivity : BaseStatefulActivity<DefaultViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_clear)


        findViewById<ListItem>(R.id.accountView).setOnClickListener {
            showAskDialog(this)
        }
        refresh()
    }

    private fun showAskDialog(context: Context) {

        AskDialog.show(
            this,
            R.string.ask_title_unsubscribe_anchor,
            R.string.dialog_clear_cache,
            R.string.cancel,
            R.string.confirm,
            object : AskDialog.Callback {
                // Runs only on confirm; cancelling leaves the caches and messages untouched.
                override fun onPositive() {
                    DataCleanManager.clearAllCache(context)
                    FIMManager.getInstance().clearAllMessage()
                    // Reads the size again after deletion, so the row shows the cleared state
                    // before the success toast appears.
                    refresh()
                    ToastUtil.toastShortMessage("清除成功")
                }

                override fun onNegative() {
                }
            })

    }

    fun refresh() {
        // The end title shows whatever string DataCleanManager formats for the total cache size.
        findViewById<ListItem>(R.id.accountView).setEndTitle(
            DataCleanManager.getTotalCacheSize(
                this
            )
        )
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ClearActivity::class.java))
        }
    }

}
