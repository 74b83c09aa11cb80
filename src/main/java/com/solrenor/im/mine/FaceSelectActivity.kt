/*
 * Shows two rows that act as a two-option toggle: the chosen row carries the dy_mo2 icon and the
 * other carries dy_mo1. The follow row starts selected, and each click listener sets both icons,
 * so exactly one row looks selected. Both icons are resized to the dp16 dimension in width and
 * height, and a title-bar icon menu closes the screen.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solrenor.R
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.getDimen
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.vm.DefaultViewModel

class FaceSelectActivity : BaseStatefulActivity<DefaultViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_face)
        // The title-bar menu uses the same image as the selected state and simply finishes the
        // activity.
        titleBar.addIconMenu(R.mipmap.dy_mo2
        ) {
            finish()
        }
        findViewById<ListItem>(R.id.followView).setStartImageResource(R.mipmap.dy_mo2)
        findViewById<ListItem>(R.id.normalView).setStartImageResource(R.mipmap.dy_mo1)


        findViewById<ListItem>(R.id.followView).iconView.layoutParams.width =
            getDimen(R.dimen.dp16)
        findViewById<ListItem>(R.id.followView).iconView.layoutParams.height =
            getDimen(R.dimen.dp16)
        // Assigning the same params object back goes through setLayoutParams, which requests a
        // layout so the new width and height take effect.
        findViewById<ListItem>(R.id.followView).iconView.layoutParams =
            findViewById<ListItem>(R.id.followView).iconView.layoutParams

        findViewById<ListItem>(R.id.normalView).iconView.layoutParams.width =
            getDimen(R.dimen.dp16)
        findViewById<ListItem>(R.id.normalView).iconView.layoutParams.height =
            getDimen(R.dimen.dp16)
        findViewById<ListItem>(R.id.normalView).iconView.layoutParams =
            findViewById<ListItem>(R.id.normalView).iconView.layoutParams
        // Selecting a row sets both icons rather than one, which keeps the pair mutually
        // exclusive.
        findViewById<ListItem>(R.id.followView).setOnClickListener {
            findViewById<ListItem>(R.id.followView).setStartImageResource(R.mipmap.dy_mo2)
            findViewById<ListItem>(R.id.normalView).setStartImageResource(R.mipmap.dy_mo1)
        }
        findViewById<ListItem>(R.id.normalView).setOnClickListener {
            findViewById<ListItem>(R.id.followView).setStartImageResource(R.mipmap.dy_mo1)
            findViewById<ListItem>(R.id.normalView).setStartImageResource(R.mipmap.dy_mo2)
        }
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, FaceSelectActivity::class.java))
        }
    }

}
