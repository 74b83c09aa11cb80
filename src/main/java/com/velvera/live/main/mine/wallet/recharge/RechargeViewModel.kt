/*
 * Fetches the charge tier list from Model and publishes it through chargeList for the activity to
 * observe. A failed request publishes null instead of keeping an older value.
 */
package com.velvera.live.main.mine.wallet.recharge

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Charge

class RechargeViewModel : BaseViewModel<Model>() {

    val chargeList: MutableLiveData<List<Charge>?> by lazy {
        MutableLiveData<List<Charge>?>()
    }

    override fun createModel(): Model {
        return Model
    }

    fun getChargeList() {
        model.getChargeList()
            .subscribe(object : RequestListener<List<Charge>?>(this) {
                override fun onSuccess(result: List<Charge>?) {
                    chargeList.value = result
                }

                override fun onFail(e: Throwable?) {
                    // Observers receive null, which RechargeAdapter treats as zero items with no
                    // selection.
                    chargeList.value = null
                }
            })
    }
}
