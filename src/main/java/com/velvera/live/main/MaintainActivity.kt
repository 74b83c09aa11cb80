/*
 * Maintenance screen that only loads an animated GIF from the app's assets into its image view
 * through Glide.
 */
package com.velvera.live.main

import android.os.Bundle
import com.bumptech.glide.Glide
import com.solrenor.lib.activity.BaseActivity
import com.velvera.base.widget.RatioImageView
import com.velvera.live.R

class MaintainActivity : BaseActivity<MainViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintain)
        Glide.with(this)
            .asGif()
            .load("file:///android_asset/robbot.gif")
            .into(findViewById<RatioImageView>(R.id.ivImage))
    }
}
