/*
 * Loads a team's roster, with its manager and players, through the shared Model and exposes it on
 * teamMember. A success posts the TeamMember and a failure posts null.
 */
package com.velvera.live.league.info.team.member

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.TeamMember

class TeamMemberViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model = Model

    val teamMember by lazy {
        MutableLiveData<TeamMember>()
    }

    /**
     * Repeated calls each start a new request, and whichever response arrives last sets the value.
     */
    fun getTeamPlayers(type: Int?, teamId: String?) {
        model.getTeamPlayers(type, teamId)
            .subscribe(object : RequestListener<TeamMember>(this) {
                override fun onFail(e: Throwable) {
                    teamMember.value = null
                }

                override fun onSuccess(result: TeamMember) {
                    teamMember.value = result
                }
            })
    }

}
