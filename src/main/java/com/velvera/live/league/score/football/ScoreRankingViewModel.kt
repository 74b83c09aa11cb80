/*
 * Loads a league ranking and then the teams it references, and publishes each result through its
 * own LiveData. getLeagueRanking publishes the raw list first. It then gathers the team ids of Row
 * items and passes them, comma-joined, to getTeamById. Both onFail handlers are empty, so on
 * failure the LiveData keeps its previous value.
 */
package com.velvera.live.league.score.football

import androidx.lifecycle.MutableLiveData

import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.ScoreRanking
import com.velvera.live.entity.Team

class ScoreRankingViewModel : BaseViewModel<Model>() {

    val ranking by lazy {
        MutableLiveData<List<Any>>()
    }

    val teams by lazy {
        MutableLiveData<List<Team>>()
    }

    override fun createModel(): Model {
        return Model
    }

    fun getLeagueRanking(id: String?) {
        model.getFootballScoreRanking(id).subscribe(object : RequestListener<List<Any>>(this) {
            override fun onFail(throwable: Throwable) {

            }

            override fun onSuccess(t: List<Any>?) {
                // Ranking is published before teams arrive, so rows first bind with blank names.
                ranking.value = t
                if (t != null) {
                    // For example, Row ids "12", null, "34" and a Group item give "12,34". Null
                    // and empty ids are dropped.
                    getTeamById(
                        t.map {
                            if (it is ScoreRanking.Row) {
                                it.teamId
                            } else {
                                null
                            }
                        }.mapNotNull {
                            if (it.isNullOrEmpty()) {
                                null
                            } else {
                                it
                            }
                        }.joinToString(separator = ",")
                    )
                }
            }
        })
    }

    fun getTeamById(id: String?) {
        model.getTeamById(1, id).subscribe(object : RequestListener<List<Team>>() {
            override fun onFail(throwable: Throwable) {

            }

            override fun onSuccess(t: List<Team>?) {
                // A null result is published too, which makes the adapter clear every team's name
                // and logo.
                teams.value = t
            }
        })
    }
}
