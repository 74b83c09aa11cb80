/*
 * Fetches integral records through Model and publishes them in integralList. IntegralActivity
 * observes that list and then calls getIntegralList() to fill its adapter.
 */
package com.velvera.live.main.mine.shopmall

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.IntegralDetail

class IntegralViewModel: BaseViewModel<Model>() {

    override fun createModel(): Model = Model

    val integralList by lazy {
        MutableLiveData<List<IntegralDetail>>()
    }

    fun getIntegralList(){
        model.getIntegralList().subscribe(object : RequestListener<List<IntegralDetail>>(this){
            override fun onSuccess(result: List<IntegralDetail>?) {
                // A null result is posted as is. The activity shows it as an empty list.
                integralList.value = result
            }

            // On failure nothing is posted, and the screen keeps its current rows.
            override fun onFail(e: Throwable?) {}
        })
    }
}
