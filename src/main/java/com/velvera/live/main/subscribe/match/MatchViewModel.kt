/*
 * Publishes a list of today's matches to todayHotMatch, falling back to the schedule request when
 * the hot list comes back null, empty or fails. getTodayHotMatch is the entry point. Each of its
 * paths sets the value once: either the hot list, or what getSchedule writes (filtered matches, or
 * null on failure).
 */
package com.velvera.live.main.subscribe.match

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Match

class MatchViewModel : BaseViewModel<Model>(), SubscribeMatchViewModel {

    //今日热门赛事列表
    val todayHotMatch by lazy {
        MutableLiveData<List<Match>>()
    }

    override fun createModel(): Model {
        return Model
    }

    fun getTodayHotMatch() {
        model.getTodayHotMatch().subscribe(object : RequestListener<List<Match>>() {
            override fun onSuccess(result: List<Match>?) {
                // Fall back to the schedule when there are no hot matches
                if (result == null || result.isEmpty()) {
                    getSchedule()
                } else {
                    todayHotMatch.value = result
                }
            }

            override fun onFail(throwable: Throwable?) {
                getSchedule()
            }
        })
    }

    fun getSchedule() {
        model.getSchedule(1).subscribe(object : RequestListener<List<Match>>() {
            override fun onSuccess(result: List<Match>?) {
                // Drops null entries and matches whose notFinished() is false, then keeps the
                // first ten in their existing order; e.g. 15 entries with 3 finished leave 12, cut
                // to 10. A null result stays null.
                todayHotMatch.value = result?.filter { it != null && it.notFinished() }?.take(10)
            }
            override fun onFail(throwable: Throwable?) {
                todayHotMatch.value = null
            }
        })
    }

    override fun getViewModel(): MatchViewModel {
        return this
    }

}
