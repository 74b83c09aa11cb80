/*
 * Holds the league schedule's stage and match lists as LiveData and fills them from the Model's
 * league requests. Each request writes its list on success or null on failure, and the observing
 * fragment reads null as the error case.
 */
package com.velvera.live.league.schedule

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Match
import com.velvera.live.entity.Stage

class LeagueScheduleViewModel : BaseViewModel<Model>(), SubscribeMatchViewModel {
    /**
     * Null means the last stage request failed, which observers must tell apart from an empty
     * list.
     */
    val stages by lazy {
        MutableLiveData<List<Stage>?>()
    }
    val matches by lazy {
        MutableLiveData<List<Match>?>()
    }

    override fun createModel(): Model {
        return Model
    }

    fun getLeagueStage(matchType: Int?, leagueId: String?) {
        model.getLeagueStage(matchType, leagueId).subscribe(object : RequestListener<List<Stage>>(this) {
            override fun onSuccess(t: List<Stage>) {
                stages.value = t
            }

            override fun onFail(e: Throwable?) {
                stages.value = null
            }
        })
    }

    fun getLeagueMatch(type: Int?, leagueId: String?, stageId: String?, round: String?) {
        // Each call overwrites matches, so the list holds whichever request finished last.
        model.getLeagueMatch(type, leagueId, stageId, round).subscribe(object : RequestListener<List<Match>>(this) {
            override fun onSuccess(t: List<Match>) {
                matches.value = t
            }

            override fun onFail(e: Throwable?) {
                matches.value = null
            }
        })
    }

    /**
     * Returns this instance to meet the SubscribeMatchViewModel contract.
     */
    override fun getViewModel(): LeagueScheduleViewModel {
        return this
    }
}
