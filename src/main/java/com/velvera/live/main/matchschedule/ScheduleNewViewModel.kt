/*
 * Holds schedule state for one match type: a lazily created LiveData of matches and a mutable
 * allData list. getNewSchedule hands the paging request to the shared Model, adding this view
 * model's type.
 */
package com.velvera.live.main.matchschedule

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.Response
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Match
import rx.Observable

class ScheduleNewViewModel(val type: Int) : BaseViewModel<Model>(), SubscribeMatchViewModel {
    val schedule: MutableLiveData<List<Match>> by lazy { MutableLiveData<List<Match>>() }
    override fun getViewModel(): ScheduleNewViewModel = this
    var allData = arrayListOf<Match>()
    override fun createModel(): Model = Model

    /**
     * The constructor's type goes first, and time is passed after dateType, so the argument order
     * differs from this method's own parameters.
     */
    fun getNewSchedule(time: Long, dateType: Int, page: Int, limit: Int): Observable<Response<List<Match>>> =
        model.getNewSchedule(type, dateType,time, page, limit)
}
