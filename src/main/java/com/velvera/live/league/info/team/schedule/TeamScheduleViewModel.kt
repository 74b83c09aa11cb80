/*
 * Loads a team's matches for one league through the model, caches each league's list in a sparse
 * array, and publishes filtered views through LiveData. getTeamMatch posts the league key to
 * dataChanged on a cache hit or after a successful load. filter reads only that cache, so a league
 * yields nothing until a load has stored it. Failures on either path post null to matches.
 */
package com.velvera.live.league.info.team.schedule

import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Match
import rx.Observer

class TeamScheduleViewModel : BaseViewModel<Model>(), SubscribeMatchViewModel {

    override fun getViewModel(): TeamScheduleViewModel {
        return this
    }

    override fun createModel(): Model {
        return Model
    }

    var teamId: String? = null

    val matches by lazy { MutableLiveData<List<Match>?>() }
    val dataChanged by lazy { MutableLiveData<Int>() }
    private val data by lazy { SparseArray<List<Match>>() }

    fun getTeamMatch(type: Int?, teamId: String?, league: Int) {
        this.teamId = teamId
        // A cached league skips the request. A failed load is never stored, so the next call for
        // that league requests it again.
        if (data[league] != null) {
            dataChanged.value = league
            return
        }

        model.getTeamMatch(type, teamId, league)
                .subscribe(object : RequestListener<List<Match>>(this) {
                    override fun onSuccess(result: List<Match>) {
                        data.put(league, result)
                        dataChanged.value = league
                    }

                    override fun onFail(e: Throwable) {
                        matches.value = null
                    }
                })
    }

    fun filter(finished: Boolean = false, isHome: Boolean? = null, league :Int = 0, count: Int = 0) {
        val list = data[league]
        // A league not yet loaded leaves matches untouched; one loaded with no matches posts an
        // empty list.
        if (list == null) return
        rx(list, { _ ->
            var result = if (finished) list.filter { it.finished() } else list.filter { !it.finished() }
            // The home/away check compares against teamId, which is taken from the most recent
            // getTeamMatch call.
            isHome?.let {
                result = if (it) {
                    result.filter { match -> match.homeId == teamId }
                } else result.filter { match -> match.awayId == teamId }
            }
            // The list is trimmed before sorting, keeping its last entries. For example, 10
            // finished matches with count 3 keep the final three in list order. Those three are
            // then sorted newest first by matchTime.
            if (count > 0 && result.size > count) {
                result = result.takeLast(count)
            }
            if (finished) result.sortedByDescending { it.matchTime } else result
        }, object : Observer<List<Match>> {
            override fun onCompleted() {

            }

            override fun onNext(t: List<Match>) {
                matches.value = t
            }

            override fun onError(e: Throwable?) {
                matches.value = null
            }

        })

    }


}
