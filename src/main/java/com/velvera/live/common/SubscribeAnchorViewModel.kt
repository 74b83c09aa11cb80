/*
 * Lets implementing view models follow or unfollow an anchor through Model. Follow wraps the
 * single id in a list, while unfollow passes it as is.
 */
package com.velvera.live.common

import com.solrenor.lib.model.BaseModel
import com.velvera.base.net.Response
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import rx.Observable

interface SubscribeAnchorViewModel {

    fun starAnchor(id : String) : Observable<Response<Boolean>>? {
        return Model.starAnchor(listOf(id))
    }

    fun unStarAnchor(id : String) : Observable<Response<Boolean>>? {
        return Model.unStarAnchor(id)
    }


    fun getViewModel() : BaseViewModel<out BaseModel>
}
