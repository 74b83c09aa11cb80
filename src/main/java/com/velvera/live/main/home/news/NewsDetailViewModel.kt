/*
 * Fetches a single news item by id through Model and publishes it on detail, which
 * NewsDetailActivity observes. onFail does nothing, so after a failed request detail keeps
 * whatever value it had before, or none.
 */
package com.velvera.live.main.home.news

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.NewsDetail

class NewsDetailViewModel : BaseViewModel<Model>() {

    val detail: MutableLiveData<NewsDetail> by lazy {
        MutableLiveData<NewsDetail>()
    }

    override fun createModel(): Model {
        return Model
    }

    fun getNewsDetail(id: String?) {
        model.getNewsDetail(id).subscribe(object : RequestListener<NewsDetail>(this) {
            override fun onSuccess(result: NewsDetail?) {
                // A null result is published as is, and the observer then loads empty HTML.
                detail.value = result
            }

            override fun onFail(e: Throwable?) {
            }
        })
    }
}
