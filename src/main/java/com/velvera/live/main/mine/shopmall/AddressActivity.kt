/*
 * Opens a screen that only inflates its address layout; it is typed to the exchange view model but
 * makes no calls on it.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R

class AddressActivity : BaseStatefulActivity<ExchangeViewModel>() {

    companion object {
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, AddressActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)
    }
}
