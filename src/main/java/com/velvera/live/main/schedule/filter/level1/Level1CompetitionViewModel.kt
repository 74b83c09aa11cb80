/*
 * Fetches the first-level competition list through Model and publishes it in a LiveData that the
 * filter screen observes.
 */
package com.velvera.live.main.schedule.filter.level1

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Competition

class Level1CompetitionViewModel : BaseViewModel<Model>() {

    override fun createModel() = Model

    val competitions by lazy {
        MutableLiveData<List<Competition>>()
    }

    /**
     * A failed request sets the value to null, so observers receive null instead of keeping the
     * previous list.
     */
    fun getCompetition1(matchType: Int?) {
        model.getCompetition1(matchType)
            .subscribe(object : RequestListener<List<Competition>>(this) {
                override fun onSuccess(result: List<Competition>) {
                    competitions.value = result
                }

                override fun onFail(e: Throwable) {
                    competitions.value = null
                }
            })
    }

}
