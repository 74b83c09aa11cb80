/*
 * Loads the task list from the shared Model into tasks and claims task rewards. A failed load
 * posts null so observers can clear or hide the list. A successful claim refreshes global user
 * info and then reloads tasks, so both the balance and the task statuses update.
 */
package com.velvera.live.main.mine.wallet

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Task

class WalletViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model {
        return Model
    }

    val tasks by lazy { MutableLiveData<List<Task>>() }

    fun getTask() {
        model.getTask()
            .subscribe(object : RequestListener<List<Task>>() {
                override fun onFail(e: Throwable?) {
                    // Null, not an empty list, is what marks a failed load for observers.
                    tasks.value = null
                }

                override fun onSuccess(result: List<Task>?) {
                    tasks.value = result
                }
            })
    }

    fun rewardTask(taskId: String) {
        model.rewardTask(taskId).subscribe(object : RequestListener<Boolean>(this) {
            override fun onSuccess(result: Boolean?) {
                GlobalViewModel.getUserInfo()
                getTask()
            }

            override fun onFail(e: Throwable?) {

            }

        })
    }
}
