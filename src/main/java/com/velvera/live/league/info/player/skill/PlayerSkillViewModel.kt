/*
 * Fetches a player's skills through Model and publishes the result in data for the fragment to
 * observe.
 */
package com.velvera.live.league.info.player.skill

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model

class PlayerSkillViewModel : BaseViewModel<Model>() {

    val data by lazy { MutableLiveData<List<Skill>>() }

    override fun createModel() = Model

    fun getPlayerSkill(type: Int?, playerId: String?, leagueId: String?) {
        // Success publishes the list and failure publishes null, so observers clear their rows.
        // Because setValue is used, these callbacks must run on the main thread.
        model.getPlayerSkill(type, playerId, leagueId).subscribe(object : RequestListener<List<Skill>>(this) {
            override fun onSuccess(t: List<Skill>) {
                data.value = t
            }

            override fun onFail(throwable: Throwable) {
                data.value = null
            }
        })
    }
}
