/*
 * Connects the ball circle screens to Model. The list and detail requests publish their results
 * into lazily created LiveData, and a failure is published as null, so observers receive a value
 * either way. The like, comment and comment-list calls return the Observable unsubscribed, so
 * nothing is sent until the caller subscribes.
 */
package com.velvera.live.main.home

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.net.Response
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.BallCircle
import com.velvera.live.entity.BallCircleDiscussInfo
import com.velvera.live.entity.BallCircleInfo
import com.velvera.live.entity.User
import rx.Observable

class BallCircleViewModel : BaseViewModel<Model>() {
    override fun createModel(): Model {
        return Model
    }

    val ballCircleList by lazy { MutableLiveData<BallCircleInfo>() }
    fun getBallList(page: Int, limit: Int) {
        // Sends the user's id and token with the paging values, using empty strings when either
        // one is null.
        model.getBallList(page, limit, User.id?.toString().orEmpty(), User.token.orEmpty()).subscribe(object : RequestListener<BallCircleInfo>(this){
            override fun onSuccess(result: BallCircleInfo?) {
                ballCircleList.value = result
            }

            override fun onFail(e: Throwable?) {
                ballCircleList.value = null
            }
        })
    }

    /**
     * BallCircleFragment subscribes to this result when a like is toggled, and that subscription
     * sends the request.
     */
    fun ballNewsZan(id:Int, type: Int, zanType: Int): Observable<Response<Any>>{
        return model.ballNewsZan(id, type, zanType)
    }

    fun ballNewsComment(id: Int, comment_id: Int, content: String):Observable<Response<Any>> {
        return model.ballNewsComment(id, comment_id, content)
    }

    val ballCircleDetail by lazy { MutableLiveData<BallCircle>() }
    fun ballNewsDetail(id: Int) {
        model.ballNewsDetail(id).subscribe(object :RequestListener<BallCircle>(this){
            override fun onSuccess(result: BallCircle?) {
                ballCircleDetail.value = result
            }

            override fun onFail(e: Throwable?) {
                ballCircleDetail.value = null
            }
        })
    }

    fun ballNewsCommentList(id: Int, comment_id: Int, page: Int, limit: Int):Observable<Response<BallCircleDiscussInfo?>> {
        return model.ballNewsCommentList(id, comment_id, page, limit)
    }
}
