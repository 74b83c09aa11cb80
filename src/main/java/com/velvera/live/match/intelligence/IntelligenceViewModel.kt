/*
 * Fetches a match's intelligence through the shared Model and publishes it on a lazily created
 * LiveData for the fragment to observe.
 */
package com.velvera.live.match.intelligence

import androidx.lifecycle.MutableLiveData

import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Intelligence

class IntelligenceViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model = Model

    val intelligence by lazy { MutableLiveData<Intelligence>() }

    fun getIntelligence(matchType: Int?, matchId: String?) {
        model.getIntelligence(matchType, matchId).subscribe(object : RequestListener<Intelligence>(this) {

            override fun onSuccess(result: Intelligence) {
                intelligence.value = result
            }

            override fun onFail(e: Throwable) {
                // A failure replaces any earlier result with null, so observers are notified but
                // have nothing to render.
                intelligence.value = null
            }
        })
    }
}
