/*
 * Gives implementing view models match subscribe and unsubscribe actions built on Model requests,
 * each handled by a RequestListener bound to getViewModel(). On success both call
 * GlobalViewModel.starMatch with the match type, and subscribing also calls completeTask with "2".
 * On failure each shows a short toast.
 */
package com.velvera.live.common

import com.blankj.utilcode.util.ToastUtils
import com.solrenor.lib.model.BaseModel
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Match

interface SubscribeMatchViewModel {

    fun starMatch(match: Match?) {
        // The key joins id and type with an underscore, so id 42 and type 1 give "42_1". A null
        // match gives "null_null" through string templating.
        Model.starMatch(listOf("${match?.id}_${match?.type}"))
                ?.subscribe(object : RequestListener<Boolean?>(getViewModel()) {
                    override fun onSuccess(result: Boolean?) {
                        GlobalViewModel.starMatch(match?.type)
                        GlobalViewModel.completeTask("2")
                    }

                    override fun onFail(e: Throwable?) {
                        ToastUtils.showShort(R.string.subscribe_fail)
                    }
                })
    }

    fun unStarMatch(match: Match?) {
        // Unlike starMatch, type and id are sent as separate arguments.
        Model.unStarMatch(match?.type, match?.id)
                ?.subscribe(object : RequestListener<Boolean?>(getViewModel()) {
                    override fun onSuccess(result: Boolean?) {
                        GlobalViewModel.starMatch(match?.type)
                    }

                    override fun onFail(e: Throwable?) {
                        ToastUtils.showShort(R.string.unsubscribe_fail)
                    }
                })
    }


    fun getViewModel(): BaseViewModel<out BaseModel>

}
