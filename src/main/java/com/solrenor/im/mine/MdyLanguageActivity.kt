/*
 * Shows the language screen with a single ListItem marked as selected. The title-bar icon only
 * closes the screen. No language setting is read or written here.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solrenor.R
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.vm.DefaultViewModel

/**
 * 切换语言
 */
class MdyLanguageActivity: BaseStatefulActivity<DefaultViewModel>(){

    companion object {

        fun start(context: Context?) {
            context?.let {
                val intent = Intent(context, MdyLanguageActivity::class.java)
                context.startActivity(intent)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_language)
        getTitleBar().addIconMenu(R.mipmap.dy_mo2, View.OnClickListener {
            finish()
        })
        // The tick image is set every time, so accountView always shows as the chosen entry.
        findViewById<ListItem>(R.id.accountView).setImageResource(R.mipmap.icon_select_yes)
        findViewById<ListItem>(R.id.accountView).setOnClickListener {

        }

    }
}
