package com.velvera.live.main.home.news

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.News2

/**
 * Shares the Model object with other view models, since createModel returns it directly rather
 * than building a new one.
 */
class NewsListViewModel: BaseViewModel<Model>() {

    val newsList: MutableLiveData<News2> by lazy { MutableLiveData<News2>() }

    /** The page number of a request that failed. */
    val failedPage: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    override fun createModel(): Model {
        return Model
    }

    fun getNewsList(pageNum: Int) {
        model.getNewsList(pageNum)
            .subscribe(object : RequestListener<News2>(this) {
                override fun onSuccess(result: News2) {
                    newsList.value = result
                }

                // A failed page leaves newsList unchanged; observers learn of it through failedPage.
                override fun onFail(e: Throwable) {
                    println(e.toString())
                    failedPage.value = pageNum
                }
            })
    }
}
