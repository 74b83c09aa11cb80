/*
 * Fetches match index entries through the model and merges them into one Index per companyId,
 * published on data. A failed request publishes null, so observers can tell failure apart from an
 * empty result.
 */
package com.velvera.live.match.index

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Index

class IndexViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model = Model

    val data: MutableLiveData<List<Index>> by lazy {
        MutableLiveData<List<Index>>()
    }

    fun getIndex(matchType: Int?, matchId: String?) {
        model.getIndex(matchType, matchId).subscribe(object : RequestListener<List<Index>>(this) {
            override fun onSuccess(result: List<Index>?) {
                // one entry per company, holding its initial and real-time index
                val set = hashMapOf<Int?, Index>()
                result?.forEach {
                    // The first entry seen for a company becomes the stored item, and it is also
                    // assigned to its own slot: A(id 5, initial) then B(id 5, real-time) gives A
                    // with init=A and realTime=B.
                    set.getOrPut(it?.companyId) { it }?.let { item ->
                        if (it?.isInitial == 1) {
                            item.init = it
                        } else {
                            item.realTime = it
                        }
                    }
                }
                // List order follows the HashMap's iteration, not the order the server sent. A
                // null result publishes an empty list.
                data.value = set.values.toList()
            }

            override fun onFail(e: Throwable) {
                data.value = null
            }
        })
    }
}
