/*
 * Loads a player's details and then that player's team, publishing each through its own LiveData.
 * A successful player load stamps the request type on the result and chains a team lookup with the
 * same type and the player's teamId. Any failure posts null.
 */
package com.velvera.live.league.info.player

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.PlayerInfo
import com.velvera.live.entity.Team

class PlayerInfoViewModel : BaseViewModel<Model>() {
    override fun createModel(): Model = Model

    val playerInfo by lazy { MutableLiveData<PlayerInfo>() }

    val team by lazy { MutableLiveData<Team>() }

    fun getPlayerInfo(type: Int?, playerId: String?) {
        model.getPlayerInfo(type, playerId).subscribe(object : RequestListener<PlayerInfo>() {
            override fun onFail(e: Throwable?) {
                playerInfo.value = null
            }

            override fun onSuccess(result: PlayerInfo?) {
                // getTeam starts inside also, before playerInfo is assigned. A null result skips
                // the team request and posts null.
                playerInfo.value = result?.also {
                    it.type = type
                    getTeam(type, it.teamId)
                }
            }
        })
    }

    fun getTeam(type: Int?, teamId: String?) {
        model.getTeamById(type, teamId).subscribe(object : RequestListener<List<Team>>() {
            override fun onFail(e: Throwable?) {
                team.value = null
            }

            override fun onSuccess(result: List<Team>?) {
                // The endpoint returns a list, so the entry whose id equals teamId is chosen. No
                // match posts null, just as a failure does.
                team.value = result?.find { it.id == teamId }
            }
        })
    }

}
