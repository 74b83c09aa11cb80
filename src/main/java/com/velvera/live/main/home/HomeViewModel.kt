/*
 * Loads the home tab list from Model and publishes it in tabs, which is set to null when the
 * request fails.
 */
package com.velvera.live.main.home

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.League

class HomeViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model = Model

    val tabs by lazy { MutableLiveData<List<League>>() }

    fun getHomeTabs() {
        model.getHomeTabs()
                .subscribe(object : RequestListener<List<League>>(this) {
                    override fun onSuccess(result: List<League>?) {
                        tabs.value = result
                    }

                    override fun onFail(e: Throwable?) {
                        tabs.value = null
                    }
                })
    }
}
