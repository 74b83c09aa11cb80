/*
 * Shows a single language row that opens MdyLanguageActivity when tapped. The companion start
 * helper launches this screen and ignores a null context.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solrenor.R
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.vm.DefaultViewModel

class LanguageActivity : BaseStatefulActivity<DefaultViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_language)


        findViewById<ListItem>(R.id.accountView).setOnClickListener {
            // Uses the clicked view's context, which is this activity.
            MdyLanguageActivity.start(it.context)
        }

    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, LanguageActivity::class.java))
        }
    }

}
