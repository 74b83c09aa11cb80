/*
 * Fetches three lists for a given type through Model and publishes each one in its own LiveData. A
 * failed request publishes null. Today's leagues are not fetched directly; they are built from the
 * schedule's matches by grouping them on competition id and counting matches per league.
 */
package com.velvera.live.main.schedule.library

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Area
import com.velvera.live.entity.League
import com.velvera.live.entity.Match
import rx.Observer

class LeagueLibraryViewModel : BaseViewModel<Model>() {

    override fun createModel() = Model

    val todayLeague: MutableLiveData<List<League>> by lazy { MutableLiveData<List<League>>() }
    val hotLeague: MutableLiveData<List<League>> by lazy { MutableLiveData<List<League>>() }
    val area: MutableLiveData<List<Area>> by lazy { MutableLiveData<List<Area>>() }

    fun getTodayLeague(type: Int) {
        model.getSchedule(type).subscribe(object : RequestListener<List<Match>>(this) {
            override fun onSuccess(result: List<Match>) {
                getTodayLeague(result)
            }

            override fun onFail(e: Throwable) {
                todayLeague.value = null
            }
        })
    }

    /**
     * Example: matches with competition ids A, A and B become two leagues, whose counts rise by 2
     * and 1.
     */
    private fun getTodayLeague(result: List<Match>) {
        // rx receives the match list, the grouping block and an observer that gets the block's
        // result or its error.
        rx(result, { l ->
            val leagues = HashMap<String, League>()
            l?.forEach {
                // Matches that are null or have no competitionId are skipped.
                val id = it?.competitionId ?: return@forEach
                // The first match seen for an id supplies the league's type, name and logo. Later
                // matches with the same id only add to count.
                val league = leagues[id] ?: League().apply {
                    this.id = id
                    this.type = it.type
                    this.name = it.shortNameZh
                    this.logo = it.competitionLogo
                    leagues[id] = this
                }
                league.count++
            }
            // The order comes from the HashMap, not from the order of the matches.
            leagues.values.toList()
        }, object : Observer<List<League>> {
            override fun onNext(t: List<League>) {
                todayLeague.value = t
            }

            override fun onError(e: Throwable) {
                // A failure in the grouping step publishes null, just as a failed schedule request
                // does.
                todayLeague.value = null
            }

            override fun onCompleted() {
            }
        })
    }

    fun getLeagueList(type: Int) {
        model.getLeagueList(type).subscribe(object : RequestListener<List<League>>() {
            override fun onSuccess(result: List<League>) {
                hotLeague.value = result
            }

            override fun onFail(e: Throwable) {
                hotLeague.value = null
            }
        })
    }

    fun getAreaList(type: Int) {
        model.getAreaList(type).subscribe(object : RequestListener<List<Area>>() {
            override fun onSuccess(result: List<Area>) {
                area.value = result
            }

            override fun onFail(e: Throwable) {
                area.value = null
            }
        })
    }
}
