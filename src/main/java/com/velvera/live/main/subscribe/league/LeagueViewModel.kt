/*
 * Loads the league list and submits subscriptions, exposing both results as LiveData for the
 * screen. Each loaded league has its checked flag set from GlobalViewModel.isStar, so leagues
 * already starred start out selected.
 */
package com.velvera.live.main.subscribe.league

import androidx.lifecycle.MutableLiveData

import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.League

/**
 * 赛事订阅
 */
class LeagueViewModel : BaseViewModel<Model>() {

    val starLeagueSuccess by lazy {
        MutableLiveData<Boolean>()
    }

    val allLeagueData by lazy {
        MutableLiveData<List<League?>>()
    }

    override fun createModel() = Model

    /**
     * 获取赛事列表
     */
    fun getAllLeague() {
        model.getAllLeague().subscribe(object : RequestListener<List<League?>>(this) {
            override fun onSuccess(result: List<League?>?) {
                // onEach returns the same list after marking each non-null league. For example, a
                // league that isStar reports as true arrives checked.
                allLeagueData.value = result?.onEach {
                    it?.let { league -> league.checked = GlobalViewModel.isStar(league) }
                }
            }

            override fun onFail(e: Throwable?) {
                // A null value leaves the adapter with no items and a count of 0.
                allLeagueData.value = null
            }
        })
    }

    /**
     * 订阅所选赛事
     */
    fun starLeague(ids: List<String>?) {
        // If the model returns null, nothing is subscribed and starLeagueSuccess is never updated.
        model.starLeague(ids)?.subscribe(object : RequestListener<Boolean>(this) {
            override fun onSuccess(result: Boolean?) {
                starLeagueSuccess.value = result
                // Runs after any successful response, even when the result is false or null.
                GlobalViewModel.starLeague()
            }

            override fun onFail(e: Throwable?) {
                starLeagueSuccess.value = false
            }
        })
    }
}
