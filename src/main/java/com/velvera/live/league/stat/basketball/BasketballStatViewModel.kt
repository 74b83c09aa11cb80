/*
 * Loads one league's basketball statistics once, keeps them in `data`, and publishes ranked player
 * and team lists through LiveData for the ranking type a caller picks. `getBasketballStat` fetches
 * the league data; its success handler reapplies the last chosen ranking types and requests team
 * and player details by id. `getPlayerStat` and `getTeamStat` can be called again with a new type,
 * and each re-sorts the cached entries. The `loading` flag and `data` together make the fetch
 * happen at most once, unless it fails.
 */
package com.velvera.live.league.stat.basketball

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.velvera.base.util.toFixed
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.BasketballStat
import com.velvera.live.entity.PlayerStat
import com.velvera.live.entity.Team
import com.velvera.live.entity.TeamStat
import rx.Observer

class BasketballStatViewModel(
    var leagueId: String?
) : BaseViewModel<Model>() {

    /**
     * Filled by `getPlayerStat`, which sorts by per-match value, highest first; set to null when
     * the fetch or the transform fails.
     */
    val playerStat by lazy {
        MutableLiveData<List<PlayerStat?>>()
    }
    val teamStat by lazy {
        MutableLiveData<List<TeamStat?>>()
    }
    val teams by lazy {
        MutableLiveData<List<Team?>>()
    }
    /**
     * Holds the result of `getPlayerById`, even though its element type is `Team`.
     */
    val players by lazy {
        MutableLiveData<List<Team>>()
    }

    /**
     * Remembered even when called before data arrives, so the success handler can apply the
     * ranking the caller already picked.
     */
    var playerStatType: String? = null
    var teamStatType: String? = null

    /**
     * While true, or once `data` is set, `getBasketballStat` returns at once, so repeated calls
     * start no second request.
     */
    var loading = false
    var data: BasketballStat? = null

    override fun createModel(): Model {
        return Model
    }

    fun getBasketballStat() {
        // A failed fetch leaves `data` null and `onFinish` clears `loading`, so a later call can
        // retry.
        if (loading || data != null) return
        loading = true
        model.getBasketballStat(leagueId)
            .subscribe(object : RequestListener<BasketballStat>(this) {
                override fun onSuccess(result: BasketballStat) {
                    data = result
                    // Uses the stored types; if none was chosen yet, these calls return without
                    // publishing anything.
                    getPlayerStat(playerStatType)
                    getTeamStat(teamStatType)
                    getTeamById()
                    getPlayerById()
                }

                override fun onFail(e: Throwable) {
                    // Only the two stat lists are cleared here, and `teams` and `players` keep any
                    // earlier value.
                    playerStat.value = null
                    teamStat.value = null
                }

                override fun onFinish() {
                    super.onFinish()
                    loading = false
                }
            })
    }

    fun getPlayerStat(type: String?) {
        if (type.isNullOrEmpty()) return
        // The type is stored before the empty check, so a type chosen while data is still loading
        // is not lost.
        playerStatType = type
        val stats: List<PlayerStat>? = data?.playerStats
        if (stats.isNullOrEmpty()) return
        data.rx(
            {
                // per-match average for the chosen ranking, unknown rankings get 0
                it?.playerStats?.map {
                    // `map` returns the same entries changed in place, so `value` from the
                    // previous ranking is overwritten on the cached objects.
                    it.leagueId = leagueId
                    // For example, 250 points over 10 matches gives 25.0, and a null `matches`
                    // divides by 1. Because the division is in floats, 0 matches gives infinity,
                    // which sorts first.
                    it.value = when (type) {
                        "得分榜" -> (it.point ?: 0) * 1F / (it.matches ?: 1)
                        "助攻榜" -> (it.assists ?: 0) * 1F / (it.matches ?: 1)
                        "篮板榜" -> (it.rebounds ?: 0) * 1F / (it.matches ?: 1)
                        "抢断榜" -> (it.steals ?: 0) * 1F / (it.matches ?: 1)
                        "封盖榜" -> (it.blocks ?: 0) * 1F / (it.matches ?: 1)
                        "失误榜" -> (it.turnovers ?: 0) * 1F / (it.matches ?: 1)
                        "犯规榜" -> (it.personalFouls ?: 0) * 1F / (it.matches ?: 1)
                        "贡献值" -> (it.point ?: 0) * 1F / (it.matches ?: 1)
                        else -> 0F
                    }
                    it
                }?.sortedByDescending { it.value }
            },
            object : Observer<List<PlayerStat?>?> {
                override fun onNext(t: List<PlayerStat?>?) {
                    playerStat.value = t
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    playerStat.value = null
                }
            })
    }

    fun getTeamStat(type: String?) {
        if (type.isNullOrEmpty()) return
        teamStatType = type
        val stats: List<TeamStat>? = data?.teamStats
        if (stats.isNullOrEmpty()) return
        data.rx(
            {
                // Unlike the player branch, an unknown type writes nothing, so `value` and
                // `valueString` keep what an earlier ranking set. Those stale values then decide
                // the order.
                it?.teamStats?.map {
                    it.leagueId = leagueId
                    when (type) {
                        "得分榜" -> {
                            it.value = (it.points ?: 0) * 1F / (it.matches ?: 1)
                            it.valueString = "${it.value.toFixed(1)}"
                        }
                        "助攻榜" -> {
                            it.value = (it.assists ?: 0) * 1F / (it.matches ?: 1)
                            it.valueString = "${it.value.toFixed(1)}"
                        }
                        "篮板榜" -> {
                            it.value = (it.rebounds ?: 0) * 1F / (it.matches ?: 1)
                            it.valueString = "${it.value.toFixed(1)}"
                        }
                        "抢断榜" -> {
                            it.value = (it.steals ?: 0) * 1F / (it.matches ?: 1)
                            it.valueString = "${it.value.toFixed(1)}"
                        }
                        "盖帽榜" -> {
                            it.value = (it.blocks ?: 0) * 1F / (it.matches ?: 1)
                            it.valueString = "${it.value.toFixed(1)}"
                        }
                        "投篮命中率" -> {
                            // Accuracy rankings use the stored percentage without dividing by
                            // matches. For example, 45 is shown as "45.0%".
                            it.value = (it.fieldGoalsAccuracy ?: 0).toFloat()
                            it.valueString = "${it.value.toFixed(1)}%"
                        }
                        "三分命中率" -> {
                            it.value = (it.threePointersAccuracy ?: 0).toFloat()
                            it.valueString = "${it.threePointersAccuracy.toFixed(1)}%"
                        }
                        else -> {
                        }
                    }
                    it
                }?.sortedByDescending { it.value }
            },
            object : Observer<List<TeamStat?>?> {
                override fun onNext(t: List<TeamStat?>?) {
                    teamStat.value = t
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    teamStat.value = null
                }
            })
    }

    fun getTeamById() {
        // Every team id that is not null or empty is joined with commas into a single request. A
        // failure is ignored and leaves `teams` unchanged.
        if (data?.teamStats.isNullOrEmpty()) return
        model.getTeamById(
            2, data?.teamStats?.map {
                it.teamId
            }?.filter {
                !it.isNullOrEmpty()
            }?.joinToString(","))
            .subscribe(object : RequestListener<List<Team?>?>() {
                override fun onSuccess(result: List<Team?>?) {
                    teams.value = result
                }

                override fun onFail(e: Throwable) {
                }
            })
    }

    fun getPlayerById() {
        // This works like `getTeamById`, using player ids. A failure leaves `players` unchanged.
        if (data?.playerStats.isNullOrEmpty()) return
        model.getPlayerById(
            2, data?.playerStats?.map {
                it.playerId
            }?.filter {
                !it.isNullOrEmpty()
            }?.joinToString(","))
            .subscribe(object : RequestListener<List<Team>?>() {
                override fun onSuccess(result: List<Team>?) {
                    players.value = result
                }

                override fun onFail(e: Throwable) {
                }
            })
    }
}
