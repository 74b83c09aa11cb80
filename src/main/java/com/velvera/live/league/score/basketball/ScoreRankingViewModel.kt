/*
 * Loads a league's basketball ranking and then the teams it mentions, using two requests in
 * sequence. The ranking is published first, and the second request runs only with that ranking's
 * team ids. Results go into two LiveData that the fragment observes, and failures change neither.
 */
package com.velvera.live.league.score.basketball

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.BasketballScoreRanking
import com.velvera.live.entity.Team

class ScoreRankingViewModel : BaseViewModel<Model>() {
    override fun createModel(): Model {
        return Model
    }

    val ranking by lazy { MutableLiveData<List<Any>>() }
    val teams by lazy { MutableLiveData<List<Team>>() }

    fun getLeagueRanking( leagueId: String?) {
        model.getBasketballScoreRanking(leagueId)
            .subscribe(object : RequestListener<List<Any>>(this) {
                override fun onSuccess( result: List<Any>?) {
                    ranking.value = result
                    // Only Row items give ids, and nulls and empty ids are dropped; a header plus
                    // rows with ids "a" and "b" yields "a,b".
                    val ids = result?.map {
                        if (it is BasketballScoreRanking.Row) it.teamId else null
                    }?.filter { !it.isNullOrEmpty() }?.joinToString(",") ?: return
                    getTeamById(ids)
                }

                override fun onFail( e: Throwable?) {

                }
            })
    }


    fun getTeamById( teamIds: String) {
        model.getTeamById(2, teamIds)
            .subscribe(object : RequestListener<List<Team>>() {
                override fun onSuccess( result: List<Team>?) {
                    teams.value = result
                }

                override fun onFail( e: Throwable?) {

                }
            })
    }
}
