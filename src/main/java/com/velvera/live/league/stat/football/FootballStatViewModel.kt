/*
 * Loads one league's football stats once and turns them into ranked player and team lists for the
 * UI. getFootballStat fetches the stats and caches them in data. getPlayerStat and getTeamStat
 * remember the requested type, copy the chosen field into each stat's value and sort in descending
 * order into playerStat or teamStat. Because the type is stored before data is checked, a type
 * picked before loading finishes is applied when the fetch succeeds.
 */
package com.velvera.live.league.stat.football

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.FootballStat
import rx.Observer

class FootballStatViewModel(var leagueId: String?) : BaseViewModel<Model>() {

    val playerStat: MutableLiveData<List<FootballStat.Stat>?> by lazy {
        MutableLiveData<List<FootballStat.Stat>?>()
    }

    val teamStat: MutableLiveData<List<FootballStat.Stat>?> by lazy {
        MutableLiveData<List<FootballStat.Stat>?>()
    }

    /**
     * Set while a request runs, so repeated calls to getFootballStat start no second request.
     */
    var loading = false

    var data: FootballStat? = null
    var playerStatType: String? = null
    var teamStatType: String? = null

    override fun createModel(): Model {
        return Model
    }

    fun getFootballStat() {
        // Fetches only once: after a success data stays set and later calls do nothing, while a
        // failure leaves data null so a later call tries again.
        if (!loading && data == null) {
            loading = true
            model.getFootballStat(leagueId)
                .subscribe(object : RequestListener<FootballStat>(this) {
                    override fun onSuccess(result: FootballStat) {
                        data = result
                        getPlayerStat(playerStatType)
                        getTeamStat(teamStatType)
                    }

                    override fun onFail(e: Throwable) {
                        playerStat.value = null
                        teamStat.value = null
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Cleared here so that a later call is not blocked by the guard above.
                        loading = false
                    }
                })
        }
    }

    fun getPlayerStat(type: String?) {
        if (type.isNullOrEmpty()) {
            return
        }
        playerStatType = type
        if (data?.playersStats.isNullOrEmpty()) {
            return
        }
        data.rx({
            it?.playersStats
                ?.map {
                    // Each stat object is changed in place, so its value holds the field for the
                    // most recent type and is shared with data.
                    it.leagueId = leagueId
                    // Example: goals of 3, 5 and 1 under the matching label give values 3, 5 and
                    // 1, and the list orders them 5, 3, 1; an unmatched label sets every value to
                    // 0.
                    it.value = when (type) {
                        "射手" -> it.goals
                        "助攻" -> it.assists
                        "关键传球" -> it.keyPasses
                        "过人" -> it.dribbleSucc
                        "扑救" -> it.saves
                        "抢断" -> it.tackles
                        else -> 0
                    }
                    it
                }
                ?.sortedByDescending {
                    it.value
                }
        }, object : Observer<List<FootballStat.Stat>?> {
            override fun onNext(t: List<FootballStat.Stat>?) {
                playerStat.value = t
            }

            override fun onError(e: Throwable) {
                playerStat.value = null
            }

            override fun onCompleted() {

            }
        })
    }

    fun getTeamStat(type: String?) {
        if (type.isNullOrEmpty()) {
            return
        }
        teamStatType = type
        if (data?.teamsStats.isNullOrEmpty()) {
            return
        }
        data.rx({
            it?.teamsStats
                ?.map {
                    it.leagueId = leagueId
                    // Same scheme as for players, using team fields; an unknown label gives 0 to
                    // every team.
                    it.value = when (type) {
                        "进球" -> it.goals
                        "失球" -> it.goalsAgainst
                        "关键传球" -> it.keyPasses
                        "拦截" -> it.interceptions
                        "红牌" -> it.redCards
                        "黄牌" -> it.yellowCards
                        "解围" -> it.clearances
                        "点球" -> it.penalty
                        "射门" -> it.shots
                        else -> 0
                    }
                    it
                }
                ?.sortedByDescending {
                    it.value
                }
        }, object : Observer<List<FootballStat.Stat>?> {
            override fun onNext(t: List<FootballStat.Stat>?) {
                teamStat.value = t
            }

            override fun onError(e: Throwable) {
                // A failure in mapping or sorting clears the team list rather than keeping a stale
                // one.
                teamStat.value = null
            }

            override fun onCompleted() {

            }
        })
    }
}
