/*
 * Fetches the list of match types through the shared Model and publishes it to observers as
 * LiveData.
 */
package com.velvera.live.main.schedule

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.MatchType

class ScheduleViewModel: BaseViewModel<Model>() {

    val matchTypes by lazy { MutableLiveData<List<MatchType>>() }

    override fun createModel(): Model {
        return Model
    }

    fun getMatchType() {
        model.getMatchType().subscribe(object : RequestListener<List<MatchType>>(this) {
            override fun onFail(e: Throwable) {
                // Failure publishes null rather than keeping the previous list, so observers must
                // treat null as a failed load.
                matchTypes.value = null
            }

            override fun onSuccess(result: List<MatchType>) {
                matchTypes.value = result
            }
        })
    }
}
