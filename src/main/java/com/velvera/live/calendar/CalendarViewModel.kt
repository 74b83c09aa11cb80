/*
 * Loads the calendar's match list and per-day match counts from Model and publishes each result
 * through its own lazily created LiveData, posting null on failure. Each request method
 * unsubscribes its previous subscription first, so a newer call cancels an older one still in
 * flight and only the latest result lands.
 */
package com.velvera.live.calendar

import android.util.SparseIntArray

import androidx.lifecycle.MutableLiveData

import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Match

import rx.Observer
import rx.Subscription

class CalendarViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model = Model

    val schedule by lazy { MutableLiveData<List<Match>>() }

    val dayMatchCount by lazy { MutableLiveData<SparseIntArray>() }

    /**
     * Unlike getMountMatchCount, this shows no loading indicator.
     */
    fun getSchedule(type: Int?, time: Long?) {

        listSubscription?.unsubscribe()
        listSubscription = model.getSchedule(type, time).subscribe(object : RequestListener<List<Match>>(this) {

            override fun onSuccess(result: List<Match>) = schedule.setValue(result)

            override fun onFail(e: Throwable) = schedule.setValue(null)

        })
    }

    private var listSubscription: Subscription? = null

    fun getMountMatchCount(type: Int?, year: Int, month: Int, all: String?) {
        countSubscription?.unsubscribe()
        // The indicator shown here is hidden again only in onNext and onError; onCompleted does
        // nothing.
        showLoading()
        countSubscription = model.getMountMatchCount(type, year, month, all)
            .subscribe(object : Observer<SparseIntArray> {
                override fun onNext(t: SparseIntArray) {
                    hideLoading()
                    dayMatchCount.value = t
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    dayMatchCount.value = null
                }
            })
    }

    private var countSubscription: Subscription? = null
}
